// Stand-in for Play Billing 2.x's com.android.billingclient.api.PurchaseHistoryRecord.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getSku() {
        return purchase.getSku();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    /**
     * Tracks acknowledge() live; Play's record JSON never changes.
     */
    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }
}
