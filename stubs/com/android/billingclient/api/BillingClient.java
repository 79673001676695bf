// Stand-in for Google Play Billing's BillingClient (not served here). Products come from catalogue.json
// beside this file; purchases live in this process. It answers unpaid: a billing flow is cancelled
// unless a test calls setPaying(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /**
     * Purchases sit in a static list shared by every client in the process and lost when it ends,
     * whereas the real client reads them from the Play Store.
     */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static boolean paying;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: whether a billing flow ends in a payment. */
    public static void setPaying(boolean pays) {
        paying = pays;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports setup as OK at once on the calling thread, whereas the real client binds to the
        // Play service and answers later, possibly with an error.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Map<String, SkuDetails> catalogue = catalogue();
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paying) {
            // The listener runs before launchBillingFlow returns, whereas the real client shows
            // the Play purchase screen and reports later.
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            Purchase purchase = new Purchase(params.getSkuDetails().getSku(), UUID.randomUUID().toString(),
                    "GPA." + UUID.randomUUID());
            owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        responseListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
    }

    public void loadRewardedSku(RewardLoadParams params, RewardResponseListener responseListener) {
        SkuDetails listed = catalogue().get(params.getSkuDetails().getSku());
        boolean loads = listed != null && listed.isRewarded();
        responseListener.onRewardResponse(new BillingResult(
                loads ? BillingResponseCode.OK : BillingResponseCode.ITEM_UNAVAILABLE));
    }

    private static Map<String, SkuDetails> catalogue() {
        Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            JSONArray items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < items.length(); i++) {
                SkuDetails details = new SkuDetails(items.getJSONObject(i).toString());
                catalogue.put(details.getSku(), details);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("catalogue.json", e);
        }
        return catalogue;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
