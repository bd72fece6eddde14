// Stand-in for Play Billing 2.x's com.android.billingclient.api.BillingResult.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    /**
     * Drops debugMessage, which Play Billing keeps for getDebugMessage.
     */
    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
