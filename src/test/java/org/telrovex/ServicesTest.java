/*
 * Drives the app's background components through Robolectric: the push-message service, the token
 * service and the install-referrer receiver. Each test checks what the component leaves in the
 * notification manager or in the UserData preferences. Push messages are built as Firebase
 * messaging intents that carry a page, a title and a body reading "Open " followed by the page.
 */
package org.telrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("UserData", 0);

    private static Intent message(String page, String title) {
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("page", page).putExtra("title", title).putExtra("body", "Open " + page);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsPage() {
        // All three messages go through one service instance with start ids 1 to 3. Create runs
        // once, and each startCommand handles one intent.
        ServiceController<FCMMessageReceiverService> service =
                Robolectric.buildService(FCMMessageReceiverService.class, message("club", "First")).create().startCommand(0, 1);
        service.withIntent(message("league", "Second")).startCommand(0, 2);
        service.withIntent(message("transfer_market/9", "Bid")).startCommand(0, 3);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three messages yield two notifications. The club and league messages share id 1, so the
        // later league one replaces the club one, while the transfer_market message is posted
        // under another id.
        assertEquals(2, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(1);
        // Notifications are posted on channel_1, whose visible name is "default".
        assertEquals("channel_1", notification.getChannelId());
        assertEquals("default", manager.getNotificationChannel("channel_1").getName());
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open league", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap target is the intent saved in the notification's PendingIntent. It must open
        // MainActivity with the message's page as its extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("league", tap.getStringExtra("page"));
        // Takes whichever of the two listed notifications is not the id-1 one, so the check does
        // not depend on the order the manager lists them in.
        Notification bid = shadowOf(manager).getAllNotifications().get(0) == notification
                ? shadowOf(manager).getAllNotifications().get(1) : shadowOf(manager).getAllNotifications().get(0);
        assertEquals("transfer_market/9", shadowOf(bid.contentIntent).getSavedIntent().getStringExtra("page"));

        // A message without a page still lands on id 1 and replaces the league notification with
        // the new title.
        service.withIntent(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "News")).startCommand(0, 4);
        assertEquals("News", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tokenRefreshSavesTheToken() {
        // The token service, started with the instance-id event, must store the current Firebase
        // token under notificationToken.
        Robolectric.buildService(TokenService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);

        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getString("notificationToken", null));
    }

    @Test
    public void installReferrerSavesOnlyDigits() {
        // A referrer made only of digits is saved as it is. The looper is idled so the broadcast
        // reaches the receiver before the check.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "20231"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20231", prefs.getString("referrer", null));

        // A referrer with other characters must be ignored, so the earlier "20231" stays saved.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20231", prefs.getString("referrer", null));
    }
}
