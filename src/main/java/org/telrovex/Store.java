/*
 * Lists in-app products from Google Play Billing and credits the user's account after each
 * purchase. onCreate connects the BillingClient; once setup is OK it consumes leftover
 * unacknowledged purchases and queries product details, which createItemList shows in a list.
 * Tapping an item starts the billing flow, and rewarded items load an ad first. onPurchasesUpdated
 * hands finished purchases to AcknowledgePurchase, which consumes them and only after a successful
 * consume asks the server to credit them, showing the outcome in an alert.
 */
package org.telrovex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.RewardLoadParams;
import com.android.billingclient.api.RewardResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Store extends Activity implements PurchasesUpdatedListener {
    private BillingClient billingClient;

    private ListView itemListView;

    /**
     * Launching billing inside the anonymous reward listener needs the activity itself, which this
     * field holds.
     */
    private Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_platos);
        currentActivity = this;

        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On a failed setup, or a later disconnect, nothing is queried and the list stays
                // empty; no reconnect is tried.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    ConsumeExistingPurchases();
                    QueryInventory();

                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    private void  ConsumeExistingPurchases() {


        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        for(Purchase purchase : purchases) {
            // Pending purchases are skipped here; only completed ones that were never acknowledged
            // get consumed and credited.
            if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                AcknowledgePurchase(purchase);
            }
        }
    }


    private void QueryInventory() {
        List<String> skuList = new ArrayList<> ();

        // "platos_0" is offered only when the server sent specialOffer 1 in getUserData; otherwise
        // the list has the four other SKUs.
        if(User.specialOffer == 1)
            skuList.add("platos_0");
        skuList.add("platos_6");
        skuList.add("platos_5");
        skuList.add("platos_4");
        skuList.add("platos_3");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Called whatever the response code; rows keep the order of Play's list,
                        // and the same list later maps a tapped row back to its product.
                        createItemList(skuDetailsList);
                    }
                });

    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On cancel or error nothing is shown and nothing is credited.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            int responseCode = billingResult.getResponseCode();
        }
    }

    private void handlePurchase(Purchase purchase) {

        // A purchase in any other state, such as pending, is neither consumed nor credited here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchase(purchase);

            }

        } else {
            int purchaseState = purchase.getPurchaseState();
        }

    }

    /**
     * Consumes rather than only acknowledges, so the product can be bought again; the credit
     * request is sent only when the consume returns OK.
     */
    private void AcknowledgePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    //Credit platos to account

                    final ProgressDialog progressDialog = new ProgressDialog(Store.this);
                    progressDialog.setTitle("Loading");
                    progressDialog.setMessage("Wait while crediting...");
                    progressDialog.show();

                    MyAsyncTask myasync = new MyAsyncTask();
                    myasync.setListener(new OnTaskCompletedListener() {
                        @Override
                        public void onTaskCompleted(String result, int task) {
                            progressDialog.dismiss();

                            // Only a reply starting with "Purchase completed" counts as success; a
                            // timeout gives "SocketTimeoutException" and other errors give "", and
                            // both show "Purchase failed".
                            if (result.startsWith("Purchase completed")) {
                                alert("Purchase successful");
                            } else {
                                alert("Purchase failed");
                            }
                        }
                    }, 2);
                    // Whole seconds since the epoch; for example 1500000 ms becomes 1500.
                    int currentTime = (int) (new java.sql.Timestamp(System.currentTimeMillis()).getTime() / 1000);
                    // For user 42 at second 1500 the token is md5("42_1500"); the seconds also go
                    // out as "number".
                    String rawPayloadToken = Integer.toString(User.userid) + "_" + Integer.toString(currentTime);
                    String payloadToken = md5(rawPayloadToken);
                    // The userid parameter comes from User.getUserid, which reloads the stored id
                    // when the static is 0; task id 2 is above 0, so the listener above runs.
                    myasync.execute("http://www.pitchapp.example/Android/creditPlatos.php?userid=" + (User.getUserid(getApplicationContext())) + "&payload=" + payloadToken + "&purchase=" + purchase.getSku() + "&orderId=" + purchase.getOrderId() + "&number=" + currentTime);

                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }


    /**
     * itemsArray copies skuDetailsList in order, so a row's position is also its index in
     * skuDetailsList.
     */
    private void createItemList(final List<SkuDetails> skuDetailsList) {

        itemListView = findViewById(R.id.itemview);

        ArrayList<SkuDetails> itemsArray = new ArrayList<SkuDetails>();
        for (SkuDetails skuDetails : skuDetailsList) {
            itemsArray.add(skuDetails);
        }
        ListAdapter customAdapter = new CustomAdapter(this,R.layout.list_item,itemsArray, 0L);
        itemListView.setAdapter(customAdapter);

        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Start purchase flow
                startPurchaseFlow(position, skuDetailsList);

            }
        });
    }

    private void startPurchaseFlow(int position, final List<SkuDetails> skuDetailsList) {

        // The reward parameters are built for every item but used only when the item is rewarded.
        final SkuDetails skuDetails = skuDetailsList.get(position);

        RewardLoadParams.Builder rewardParams = RewardLoadParams.newBuilder();
        rewardParams.setSkuDetails(skuDetails);
        if (skuDetails.isRewarded()) {


            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Wait while loading ad...");
            progressDialog.show();

            billingClient.loadRewardedSku(rewardParams.build(), new RewardResponseListener() {
                @Override public void onRewardResponse(BillingResult billingResult) {
                    progressDialog.dismiss();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        BillingFlowParams purchaseParams =
                                BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                        // currentActivity stands in for the activity here, since "this" inside the
                        // listener is the listener.
                        billingClient.launchBillingFlow(currentActivity, purchaseParams);
                    } else {
                        alert("Item not available");
                    }
                }
            });


        } else {

            BillingFlowParams purchaseParams =
                    BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
            billingClient.launchBillingFlow(this, purchaseParams);
        }



    }



    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("alert", "Showing alert dialog: " + message);
        bld.create().show();
    }


    /**
     * Same 32-digit zero-padded hex as MainActivity.md5, but the string is encoded as UTF-8.
     */
    private String md5(final String s) {
        String digest = null;
        if (s != null) {
            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();
            }
            m.update(s.getBytes(StandardCharsets.UTF_8));
            digest = new BigInteger(1, m.digest()).toString(16);
            while(digest.length() < 32){
                digest = "0" + digest;
            }
        }
        return digest;
    }


}
