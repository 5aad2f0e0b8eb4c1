// Stand-in for Firebase Auth's FirebaseUser (not served here): an anonymous user whose ID tokens are
// unsigned JWTs made locally from its uid and the time, valid for one hour.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String mUid;

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000, expiry = now + 3600;
        String claims = "{\"user_id\":\"" + mUid + "\",\"iat\":" + now + ",\"exp\":" + expiry + "}";
        return Tasks.forResult(new GetTokenResult(encode("{\"alg\":\"none\"}") + "." + encode(claims) + ".", expiry));
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
