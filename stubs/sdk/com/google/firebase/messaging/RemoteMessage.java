// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): the data pairs of a push message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null) mData.put(key, value);
        }
    }

    public Map<String, String> getData() {
        return mData;
    }
}
