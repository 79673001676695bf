// Stand-in for Google Play Billing's RewardResponseListener (not served here).
package com.android.billingclient.api;

public interface RewardResponseListener {
    void onRewardResponse(BillingResult billingResult);
}
