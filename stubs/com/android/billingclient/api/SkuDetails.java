// Stand-in for Play Billing 2.x's com.android.billingclient.api.SkuDetails.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String subscriptionPeriod;

    SkuDetails(String sku, String type, String price, String subscriptionPeriod) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getOriginalJson() {
        try {
            // Built on each call, with title set to the SKU and an empty description, not the
            // store's listing text.
            return new JSONObject().put("productId", sku).put("type", type).put("price", price)
                    .put("price_currency_code", BillingClient.STORE_CURRENCY_CODE).put("title", sku).put("description", "")
                    .put("subscriptionPeriod", subscriptionPeriod).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
