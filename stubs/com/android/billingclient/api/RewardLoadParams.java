// Stand-in for Google Play Billing's RewardLoadParams (not served here).
package com.android.billingclient.api;

public class RewardLoadParams {
    private final SkuDetails skuDetails;

    private RewardLoadParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public RewardLoadParams build() {
            return new RewardLoadParams(skuDetails);
        }
    }
}
