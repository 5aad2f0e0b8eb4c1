// Stand-in for Play Billing's Purchase (not served here): read from its JSON (productIds or productId,
// purchaseToken, purchaseTime, purchaseState holding a PurchaseState value, acknowledged).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final JSONObject mJson;

    /**
     * The signature is dropped here, unlike Play Billing, which keeps it for getSignature.
     */
    public Purchase(@NonNull String jsonPurchaseInfo, @NonNull String signature) throws JSONException {
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = mJson.optJSONArray("productIds");
        if (ids == null) products.add(mJson.optString("productId"));
        else for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        return products;
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
