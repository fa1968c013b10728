// Stand-in for Play Billing's Purchase: reads purchaseState (a PurchaseState value),
// purchaseToken and acknowledged from the purchase's JSON.
package com.android.billingclient.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JsonObject data;

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        // Bad JSON throws Gson's unchecked JsonSyntaxException, where Play Billing's constructor
        // declares JSONException.
        this.data = JsonParser.parseString(originalJson).getAsJsonObject();
    }

    public int getPurchaseState() {
        return data.has("purchaseState") ? data.get("purchaseState").getAsInt() : PurchaseState.UNSPECIFIED_STATE;
    }

    public String getPurchaseToken() {
        return data.has("purchaseToken") ? data.get("purchaseToken").getAsString() : null;
    }

    public boolean isAcknowledged() {
        return data.has("acknowledged") && data.get("acknowledged").getAsBoolean();
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
