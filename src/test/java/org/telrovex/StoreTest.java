/*
 * Exercises the Store activity against the test BillingClient and the local GameServer. The static
 * setPaying switch decides whether a purchase flow completes, and tearDown turns it off so it does
 * not carry into later tests. A completed purchase leads to a creditPlatos request, which CREDIT
 * matches and awaitCredit checks. The server's answer then decides which alert the store shows.
 * Each test runs as userid 12 with no special offer unless it changes that itself.
 */
package org.telrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Group 1 is the 32-hex-digit payload, group 2 is the product id platos_ followed by one
     * digit, and group 3 is the number sent with it. The orderId must start with GPA. followed by
     * hex digits and dashes.
     */
    private static final Pattern CREDIT = Pattern.compile("http://www\\.pitchapp\\.example/Android/creditPlatos\\.php\\?userid=12"
            + "&payload=([0-9a-f]{32})&purchase=(platos_\\d)&orderId=GPA\\.[-0-9a-f]+&number=(\\d+)");

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        User.userid = 12;
        User.specialOffer = 0;
    }

    @After
    public void tearDown() {
        BillingClient.setPaying(false);
    }

    private static ListView list(Store store) {
        return store.findViewById(R.id.itemview);
    }

    private static TextView line(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter for the given position and reads one of its
        // text views, without relying on the list having laid out its rows.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static void tap(ListView list, int position) {
        // Passes the position as both the position and the id, with no view.
        list.performItemClick(null, position, position);
    }

    /** Waits for the credit request and checks its payload against its userid and time. */
    private static String awaitCredit() throws Exception {
        GameServer.await(() -> GameServer.requests.stream().anyMatch(r -> CREDIT.matcher(r).matches()));
        // Although the wait accepts any matching request, only the first recorded request is read.
        // The credit must therefore be the earliest request since GameServer.start cleared the
        // list.
        Matcher credit = CREDIT.matcher(GameServer.requests.get(0));
        assertTrue(credit.matches());
        // The payload must equal the MD5 of "12_" plus the number field; for number 1700 it would
        // be md5("12_1700").
        assertEquals(GameServer.md5("12_" + credit.group(3)), credit.group(1));
        return credit.group(2);
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listsTheOffersAndConsumesWhatIsStillOwned() throws Exception {
        // Pays for platos_4 with a do-nothing listener before the store opens, so the item is
        // still owned when Store starts. The store is then expected to credit it on its own.
        BillingClient.setPaying(true);
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((result, purchases) -> { }).build()
                .launchBillingFlow(null, BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails("{\"productId\":\"platos_4\"}")).build());
        BillingClient.setPaying(false);
        // The special offer adds the red Starter Pack row at the top, giving five rows instead of
        // the usual four.
        User.specialOffer = 1;

        ListView list = list(Robolectric.buildActivity(Store.class).setup().get());

        assertEquals("platos_4", awaitCredit());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(line(list, i, R.id.firstLine).getText().toString());
        }
        assertEquals(List.of("Starter Pack (Special Offer)", "2500 Platos", "1200 Platos", "500 Platos", "Free Platos"), titles);
        assertEquals(Color.RED, line(list, 0, R.id.firstLine).getCurrentTextColor());
        // Row 1, 2500 Platos, shows its formatted price on the second line.
        assertEquals("19,99 €", line(list, 1, R.id.secondLine).getText().toString());
    }

    @Test
    public void paidPurchaseIsConsumedAndCredited() throws Exception {
        GameServer.answer = "Purchase completed: 2500";
        ListView list = list(Robolectric.buildActivity(Store.class).setup().get());
        // Without the special offer there are four rows, and row 0 is 2500 Platos, bought as
        // platos_6.
        assertEquals(4, list.getCount());
        BillingClient.setPaying(true);

        tap(list, 0);

        // A progress dialog announces the crediting while the credit request runs.
        assertEquals("Wait while crediting...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals("platos_6", awaitCredit());
        // The answer "Purchase completed: 2500" leads to the success alert.
        assertEquals("Purchase successful", latestAlert());
    }

    @Test
    public void unpaidPurchaseCreditsNothingAndAFailedCreditSaysSo() throws Exception {
        ListView list = list(Robolectric.buildActivity(Store.class).setup().get());

        // With paying off, the flow does not complete, so no request is sent and no alert appears.
        tap(list, 1);
        assertEquals(List.of(), GameServer.requests);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The server now answers "Invalid payload", which the store reports as a failed purchase
        // after crediting platos_5 from row 1.
        GameServer.answer = "Invalid payload";
        BillingClient.setPaying(true);
        tap(list, 1);
        assertEquals("platos_5", awaitCredit());
        assertEquals("Purchase failed", latestAlert());
    }

    @Test
    public void rewardedItemLoadsThenIsBought() throws Exception {
        GameServer.answer = "Purchase completed";
        ListView list = list(Robolectric.buildActivity(Store.class).setup().get());
        BillingClient.setPaying(true);

        // Row 3 is Free Platos, a rewarded item. An ad is loaded first behind a progress dialog,
        // and then the purchase of platos_3 is credited.
        tap(list, 3);

        // The first dialog shown is the ad-loading one, read from the shown list because later
        // dialogs would replace it as the latest.
        assertEquals("Wait while loading ad...", shadowOf((ProgressDialog) ShadowDialog.getShownDialogs().get(0)).getMessage());
        assertEquals("platos_3", awaitCredit());
    }

    @Test
    public void rewardedItemThatCannotLoadIsNotAvailable() throws Exception {
        Store store = Robolectric.buildActivity(Store.class).setup().get();
        // startPurchaseFlow is private, so it is reached by reflection and called with a position
        // and a list of SKU details.
        Method startPurchaseFlow = Store.class.getDeclaredMethod("startPurchaseFlow", int.class, List.class);
        startPurchaseFlow.setAccessible(true);

        // A rewarded SKU, platos_9, whose ad cannot load, is passed at position 0. The store is
        // expected to report "Item not available" instead of buying it.
        startPurchaseFlow.invoke(store, 0, List.of(new SkuDetails("{\"productId\":\"platos_9\",\"rewarded\":true}")));

        assertEquals("Item not available", latestAlert());
    }
}
