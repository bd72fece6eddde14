// Stand-in for Play Billing 2.x's com.android.billingclient.api.ConsumeParams.
package com.android.billingclient.api;

/**
 * Unlike Play Billing 2.x, this stub has no developer payload field.
 */
public final class ConsumeParams {
    private String purchaseToken;

    private ConsumeParams() {
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
