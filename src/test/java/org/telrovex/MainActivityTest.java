package org.telrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PostingWebView.class)
public class MainActivityTest {

    /** Robolectric's WebView drops postUrl; this one keeps the last POST. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData);
        }
    }

    /** The picked document and the MediaStore row it stands for; only image 42 has a row. */
    public static class Pictures extends ContentProvider {
        static String path;
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean media = uri.getAuthority().equals("media");
            MatrixCursor cursor = new MatrixCursor(media ? new String[]{"_id", "_data"} : new String[]{"document_id"});
            if (!media || args[0].equals("42"))
                cursor.addRow(media ? new Object[]{args[0], path} : new Object[]{uri.getLastPathSegment()});
            cursors.add(cursor);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("UserData", 0);

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        User.userid = 0;
        User.latestAppVersion = 0;
        User.rate = 0;
    }

    private ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent.setClassName(app, MainActivity.class.getName())).setup();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView1);
    }

    private static MainActivity.JavaScriptInterface page(Activity activity) {
        return (MainActivity.JavaScriptInterface) shadowOf(webView(activity)).getJavascriptInterface("jsinterface");
    }

    /** The bridge calls the page's methods on a thread of its own, which has no looper. */
    private static void fromBridge(Runnable call) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startsNewUserOnTheSite() {
        WebView webView = webView(launch(new Intent(Intent.ACTION_MAIN)).get());

        assertEquals("https://www.pitchapp.example/?affiliate=1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("jsinterface"));
    }

    @Test
    public void signsInReturningUserWithThePageAskedFor() throws Exception {
        prefs.edit().putInt("userid", 7).commit();
        ActivityController<MainActivity> controller = launch(new Intent().putExtra("page", "transfer_market/a b"));
        PostingWebView webView = Shadow.extract(webView(controller.get()));

        assertEquals("https://www.pitchapp.example/Android/signup.php", webView.postedUrl);
        assertEquals("userid=7&page=transfer_market%2Fa+b&secure=" + GameServer.md5("7-"), webView.postedData);

        controller.newIntent(new Intent().putExtra("page", "club"));
        assertEquals("userid=7&page=club&secure=" + GameServer.md5("7-"), webView.postedData);
    }

    @Test
    public void loadErrorSignsInAgainOnlyForTheMainPage() throws Exception {
        prefs.edit().putInt("userid", 7).commit();
        WebView view = webView(launch(new Intent().putExtra("page", "club")).get());
        PostingWebView webView = Shadow.extract(view);

        shadowOf(view).getWebViewClient().onReceivedError(view, request("https://www.pitchapp.example/", false), OFFLINE);
        assertEquals("userid=7&page=club&secure=" + GameServer.md5("7-"), webView.postedData);

        shadowOf(view).getWebViewClient().onReceivedError(view, request("https://www.pitchapp.example/", true), OFFLINE);
        assertEquals("userid=7&secure=" + GameServer.md5("7-"), webView.postedData);

        webView.postedData = null;
        shadowOf(view).getWebViewClient().onReceivedError(view, request("https://www.pitchapp.example/Android/signup.php", true), OFFLINE);
        assertNull(webView.postedData);
    }

    private static final WebResourceError OFFLINE = new WebResourceError() {
        @Override public int getErrorCode() { return -2; }
        @Override public CharSequence getDescription() { return "offline"; }
    };

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    @Test
    public void withoutSavedUserNeitherANewIntentNorALoadErrorSignsIn() {
        ActivityController<MainActivity> controller = launch(new Intent());
        WebView view = webView(controller.get());
        controller.newIntent(new Intent().putExtra("page", "club"));
        shadowOf(view).getWebViewClient().onReceivedError(view, request("https://www.pitchapp.example/?affiliate=1", true), OFFLINE);

        assertNull(((PostingWebView) Shadow.extract(view)).postedUrl);
    }

    @Test
    public void onlyTheOwnSiteLoadsInTheWebView() {
        MainActivity activity = launch(new Intent()).get();
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.pitchapp.example/club"));
        assertFalse(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.pitchapp.example/uploadPicture.php"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://pitchapp.example.other.example/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pitchapp.example.other.example/", browser.getDataString());
    }

    @Test
    public void userDataFillsUserAndOffersNewVersion() throws Exception {
        prefs.edit().putString("notificationToken", "saved-token").commit();
        MainActivity activity = launch(new Intent()).get();

        fromBridge(() -> page(activity).getUserData("{\"userid\":5,\"specialOffer\":1,\"actions\":3,\"translations\":{\"rate\":\"Rate us\"},"
                + "\"marketId\":\"org.telrovex\",\"androidVersion\":217,\"rate\":1}"));

        assertEquals(5, User.userid);
        assertEquals(1, User.specialOffer);
        assertEquals(3, User.actions);
        assertEquals(217, User.latestAppVersion);
        assertEquals("Rate us", Translations.GetTranslation("rate"));
        assertEquals(5, prefs.getInt("userid", 0));
        assertEquals("New App version available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=org.telrovex", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        GameServer.await(() -> GameServer.requests.contains(
                "https://www.pitchapp.example/Android/updateNotificationToken.php?userid=5&token=saved-token"));
    }

    @Test
    public void malformedUserDataIsCaughtAndThePushTokenIsSent() throws Exception {
        MainActivity activity = launch(new Intent()).get();

        page(activity).getUserData("{\"userid\":9,");

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        GameServer.await(() -> GameServer.requests.contains("https://www.pitchapp.example/Android/updateNotificationToken.php?userid=0&token="
                + FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void ratingYesReviewsAndCredits() throws Exception {
        MainActivity activity = launch(new Intent()).get();

        fromBridge(() -> page(activity).getUserData("{\"userid\":5,\"specialOffer\":0,\"actions\":0,\"translations\":{\"rate\":\"Rate us\","
                + "\"rate_quest\":\"Do you like it?\"},\"marketId\":\"m\",\"androidVersion\":216,\"rate\":1}"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(dialog).getTitle());
        assertEquals("Do you like it?", shadowOf(dialog).getMessage());
        assertTrue(prefs.getLong("rateDialogTime", 0) > 0);
        tap(AlertDialog.BUTTON_POSITIVE);
        GameServer.await(() -> GameServer.requests.contains("https://www.pitchapp.example/Android/creditPlatos.php?userid=5&rate=1"));
    }

    @Test
    public void ratingNoIsLoggedAndTheDialogWaitsThreeDays() throws Exception {
        MainActivity activity = launch(new Intent()).get();
        String userData = "{\"userid\":5,\"specialOffer\":0,\"actions\":0,\"translations\":{},\"marketId\":\"m\","
                + "\"androidVersion\":216,\"rate\":1}";

        page(activity).getUserData(userData);
        assertEquals("Translation is missing", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        tap(AlertDialog.BUTTON_NEGATIVE);
        GameServer.await(() -> GameServer.requests.contains("https://www.pitchapp.example/Android/log.php?userid=5&text=dont_comment"));

        ShadowAlertDialog.reset();
        page(activity).getUserData(userData);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageTracksActiveInstall() {
        page(launch(new Intent()).get()).TrackActiveInstall("42");

        assertEquals("level_up Bundle[{item_id=42}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertEquals("fb_mobile_tutorial_completion", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
    }

    @Test
    public void conversionsMapToTheirEvents() {
        MainActivity.JavaScriptInterface page = page(launch(new Intent()).get());

        page.TrackConversion("de", "active_install");
        page.TrackConversion("de", "sign_up");
        page.TrackConversion("de", "very_active_install");
        page.TrackConversion("de", "purchase");

        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(3, events.size());
        assertEquals("level_up Bundle[{item_id=de}]", events.get(0).msg);
        assertEquals("sign_up Bundle[{item_id=de}]", events.get(1).msg);
        assertEquals("tutorial_complete Bundle[{item_id=de}]", events.get(2).msg);
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
    }

    @Test
    public void pageOpensTheStore() {
        MainActivity activity = launch(new Intent()).get();

        page(activity).loadStoreUI(1);
        page(activity).loadStoreUI(0);

        assertEquals(Store.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Store.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadsThePickedPictureAndKeepsItWhenAPickIsCancelled() throws Exception {
        File picture = new File(app.getCacheDir(), "goal.png");
        Files.write(picture.toPath(), new byte[]{'P', 'N', 'G', 7});
        Pictures.path = picture.getPath();
        Robolectric.setupContentProvider(Pictures.class, "com.android.providers.media.documents");
        Robolectric.setupContentProvider(Pictures.class, "media");
        User.userid = 5;
        MainActivity activity = launch(new Intent()).get();

        page(activity).alertDialog();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(activity).callOnActivityResult(123, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
        page(activity).alertDialog();
        shadowOf(activity).callOnActivityResult(123, Activity.RESULT_CANCELED, null);
        page(activity).uploadImg();

        GameServer.await(() -> GameServer.requests.contains("https://uploads.example/test.php"));
        String body = GameServer.bodies.get(GameServer.requests.indexOf("https://uploads.example/test.php"));
        assertTrue(body.contains("name=\"name\"\r\n\r\n5\r\n"));
        assertTrue(body.contains("name=\"image\"; filename=\"goal.png\""));
        assertTrue(body.contains("PNG\u0007"));
    }

    @Test
    public void uploadWithoutAUsablePictureSendsNothingAndClosesItsCursors() {
        Robolectric.setupContentProvider(Pictures.class, "com.android.providers.media.documents");
        Robolectric.setupContentProvider(Pictures.class, "media");
        Pictures.cursors.clear();
        MainActivity activity = launch(new Intent()).get();

        page(activity).uploadImg();
        shadowOf(activity).callOnActivityResult(123, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A99")));
        page(activity).uploadImg();

        assertEquals(2, Pictures.cursors.size());
        assertTrue(Pictures.cursors.stream().allMatch(Cursor::isClosed));
        assertFalse(GameServer.requests.contains("https://uploads.example/test.php"));
    }

    @Test
    public void backGoesBackInTheWebViewThenFinishes() {
        MainActivity activity = launch(new Intent()).get();
        shadowOf(webView(activity)).pushEntryToHistory("https://www.pitchapp.example/?affiliate=1");
        shadowOf(webView(activity)).pushEntryToHistory("https://www.pitchapp.example/club");

        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logsTheHashOfEachSignature() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        MainActivity activity = launch(new Intent()).get();

        activity.printHashKey(activity);

        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[]{1, 2, 3}), 0);
        assertEquals("printHashKey() Hash Key: " + hash, ShadowLog.getLogsForTag("hashkey").get(0).msg);
    }
}
