// Stand-in for Play Billing 2.x's com.android.billingclient.api.Purchase (+ PurchasesResult).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Purchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String type;
    private final long purchaseTime;
    private final String purchaseToken;
    private boolean acknowledged;

    Purchase(String orderId, String packageName, String sku, String type, long purchaseTime, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.type = type;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public synchronized boolean isAcknowledged() {
        return acknowledged;
    }

    synchronized void acknowledge() {
        acknowledged = true;
    }

    /** The purchase as the store reports it: the receipt the app sends to its server. */
    public String getOriginalJson() {
        try {
            // Rebuilt on every call with purchaseState fixed at 0, so this text and its
            // getSignature digest change once acknowledge() runs, while a Play Purchase keeps the
            // JSON it was created with.
            return new JSONObject().put("orderId", orderId).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", purchaseTime).put("purchaseState", 0).put("purchaseToken", purchaseToken)
                    .put("autoRenewing", BillingClient.SkuType.SUBS.equals(type)).put("acknowledged", isAcknowledged()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stand-in store's signature of getOriginalJson(): a base64 SHA-256 digest (there is no
     * Play signing key here).
     */
    public String getSignature() {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(getOriginalJson().getBytes("UTF-8"));
            return android.util.Base64.encodeToString(digest, android.util.Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
