/*
 * Hosts the app's web front end in a WebView and bridges it to native features. onCreate reads the
 * stored user id from the "UserData" preferences. A known user is signed in by SignUp, which POSTs
 * to the site's signup page; otherwise the affiliate landing page loads. Page script calls the
 * "jsinterface" bridge to pick pictures, log analytics events, open Store and hand back user data.
 * getUserData fills the static User and Translations fields, may then show the update or rating
 * dialog, and sends the notification token; MyWebViewClient keeps other sites out of the WebView
 * and signs in again after main-frame load errors.
 */
package org.telrovex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Preferences file name, also used by TokenService; User.getUserid opens the same "UserData"
     * file by a literal.
     */
    public static final String PREFS_NAME = "UserData";
    private WebView webview;
    /**
     * onActivityResult stores the picked image Uri in it, and the bridge's uploadImg asks it to
     * upload.
     */
    private Helper helper;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger logger;

    /**
     * Last user JSON the page passed to getUserData, kept after its fields are copied into User.
     */
    private JSONObject userData;

    /**
     * Stored id read once in onCreate, 0 when none is stored; a positive value is what makes
     * onCreate, onNewIntent and onReceivedError sign in.
     */
    int userid;
    int actions;
    SharedPreferences settings;
    /**
     * Shared editor; getUserData commits both the user id and the rating-dialog time through it.
     */
    SharedPreferences.Editor editor;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 123 is the request code choosePicture passes, so only picker results are handled.
        switch (requestCode) {
            case 123:
                // data is null when the picker was cancelled
                if (data != null) {
                    // The Uri stays on helper until the page calls uploadImg.
                    helper.filepath = data.getData();
                }
                break;

        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A new intent carrying a "page" extra signs in again so the site opens that page; with no
        // stored id, or no such extra, the intent is ignored.
        if (userid > 0 && extras != null && extras.getString("page") != null) {
            SignUp(userid, extras.getString("page"));
        }
    }

    @Override
    public void onBackPressed() {
        // True when the WebView has history entries to go back to
        if (webview != null && webview.canGoBack())
            webview.goBack();
        else {
            // This will close the activity
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);

        // Logging an App Event
        logger = AppEventsLogger.newLogger(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Private to this app; TokenService writes "notificationToken" into the same file.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);


        userid = settings.getInt("userid", 0);
        actions = settings.getInt("actions", 0);

        editor = settings.edit();

        webview = findViewById(R.id.webView1);
        WebSettings webSetting = webview.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The bridge and the site's own scripts both need JavaScript; the DOM storage setting
        // below lets the site keep local storage.
        webSetting.setJavaScriptEnabled(true);

        webview.getSettings().setDomStorageEnabled(true);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // Page script reaches the @JavascriptInterface methods of JavaScriptInterface as
        // window.jsinterface; methods without the annotation are not exposed.
        webview.addJavascriptInterface(new JavaScriptInterface(),
                "jsinterface");

        webview.setWebViewClient(new MyWebViewClient());


        // Created before the first page load, so bridge calls from that page find helper set.
        helper = new Helper(getApplicationContext());
        // A returning user is signed in by POST with an optional page from the launch intent; a
        // new user gets the landing page, where getUserData later stores the id for the next
        // launch.
        if (userid > 0) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            String page = null;
            if (extras != null) {
                page = extras.getString("page");
            }
            SignUp(userid, page);
        } else {

            webview.loadUrl("https://www.pitchapp.example/?affiliate=1");
        }

    }

    /**
     * Opens the system chooser for any image type; the choice comes back through onActivityResult
     * under request code 123.
     */
    public void choosePicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 123);
    }

    /**
     * Asks whether to rate the app, with title and text from Translations, so both show
     * "Translation is missing" until getUserData has loaded them. Yes runs the Play in-app review
     * flow and then credits the rating on the server; No logs the refusal. Both use User.userid,
     * not the userid field.
     */
    private void AppRating() {

        new AlertDialog.Builder(this)
                .setTitle(Translations.GetTranslation("rate"))
                .setMessage(Translations.GetTranslation("rate_quest"))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ReviewManager manager = ReviewManagerFactory.create(getApplicationContext());
                        Task<ReviewInfo> request = manager.requestReviewFlow();
                        // If requesting the review info fails, nothing further happens and no
                        // credit request is sent.
                        request.addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                // We can get the ReviewInfo object
                                ReviewInfo reviewInfo = task.getResult();

                                //Launch dialog
                                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                                flow.addOnCompleteListener(task2 -> {
                                    new MyAsyncTask().execute("https://www.pitchapp.example/Android/creditPlatos.php?userid=" + User.userid + "&rate=1");
                                    // The flow has finished. The API does not indicate whether the user
                                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                                    // matter the result, we continue our app flow.
                                });
                            }
                        });

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new MyAsyncTask().execute("https://www.pitchapp.example/Android/log.php?userid=" + User.userid + "&text=dont_comment");
                    }
                })
                .show();

    }


    /**
     * Methods here run on a bridge thread, not the UI thread; the ones that build dialogs post the
     * work with runOnUiThread.
     */
    final class JavaScriptInterface {

        @JavascriptInterface
        public void alertDialog() {

            choosePicture();

        }

        @JavascriptInterface
        public void uploadImg() {

            helper.uploadImage();
        }

        @JavascriptInterface
        public void TrackActiveInstall(String country) {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", country);
            mFirebaseAnalytics.logEvent("level_up", bundle);
            logger.logEvent("fb_mobile_tutorial_completion");

        }

        @JavascriptInterface
        public void TrackConversion(String country, String Event) {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", country);
            // Only "active_install" also logs to AppEventsLogger; an event name not listed here
            // logs nothing.
            if (Event.equals("active_install")) {
                mFirebaseAnalytics.logEvent("level_up", bundle);
                logger.logEvent("fb_mobile_tutorial_completion");
            } else if (Event.equals("sign_up")) {
                mFirebaseAnalytics.logEvent("sign_up", bundle);
            } else if (Event.equals("very_active_install")) {

                mFirebaseAnalytics.logEvent("tutorial_complete", bundle);
            }

        }

        @JavascriptInterface
        public void loadStoreUI(int page) {
            loadStore(page);

        }

        @JavascriptInterface
        public void getUserData(String userDataJson) {

            try {
                userData = new JSONObject(userDataJson);
                // Written to both User and preferences so the next launch signs in; the activity's
                // userid field keeps the value onCreate read.
                User.userid = Integer.parseInt(String.valueOf(userData.get("userid")));
                editor.putInt("userid", User.userid);
                // commit writes synchronously, so the id is on disk before this call returns.
                editor.commit();
                User.specialOffer = Integer.parseInt(String.valueOf(userData.get("specialOffer")));
                User.actions = Integer.parseInt(String.valueOf(userData.get("actions")));
                // The cast throws ClassCastException if "translations" is not a JSON object,
                // leaving the fields after it unset.
                Translations.Translations = (JSONObject) userData.get("translations");
                User.marketId = (String) userData.get("marketId");
                User.latestAppVersion = Integer.parseInt(String.valueOf(userData.get("androidVersion")));
                User.rate = Integer.parseInt(String.valueOf(userData.get("rate")));

            } catch (Exception e) {
                e.printStackTrace();
            }



            try {
                // An installed versionCode below the server's androidVersion shows the
                // forced-update dialog instead of any rating prompt.
                if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < User.latestAppVersion) {
                    // The bridge calls in on a thread without a looper; dialogs are built on the UI thread
                    runOnUiThread(() -> showVersionUpdate());
                } else {

                    // 259200000 ms is 72 hours, so with rate set to 1 the prompt appears at most
                    // once every three days; the time is saved before the dialog shows, so
                    // dismissing it still counts.
                    if (User.rate == 1 && System.currentTimeMillis() - settings.getLong("rateDialogTime", 0) > 259200000) {

                        editor.putLong("rateDialogTime", System.currentTimeMillis());
                        editor.commit();


                        runOnUiThread(() -> AppRating());
                    }


                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // TokenService caches the token under this key; when nothing is cached, Firebase is
            // asked directly.
            String token = settings.getString("notificationToken", "");
            if(token == "")
                token = FirebaseInstanceId.getInstance().getToken();

            if (token != "") {
                sendRegistrationToServer(token);
            }

        }

    }


    /**
     * Both branches start the Store activity the same way, so page does not change which screen
     * opens.
     */
    public void loadStore(int page) {


        if(page == 1) {
            Intent intent = new Intent(this, Store.class);
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, Store.class);
            startActivity(intent);
        }
    }

    /**
     * Both buttons finish this activity; Yes first opens the Play listing for User.marketId, which
     * getUserData must have set.
     */
    public void showVersionUpdate() {

        new AlertDialog.Builder(this)
                .setTitle("New App version available")
                .setMessage("You have to update your app version!")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + User.marketId)));
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Sent as a GET with no listener, so MyAsyncTask drops the server's reply.
     */
    private void sendRegistrationToServer(String token) {

        new MyAsyncTask().execute("https://www.pitchapp.example/Android/updateNotificationToken.php?userid=" + User.userid + "&token=" + token);

    }

    /**
     * Decides which navigations stay inside the WebView that carries the jsinterface bridge.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) {
                // No host (about:, data:): the WebView shows it
            } else if ((host + uri.getPath()).contains("pitchapp.example/uploadPicture.php")) {
                // Returning true cancels the navigation, so the upload page is never loaded in the
                // WebView.
                return true;
            } else if (host.equals("pitchapp.example") || host.endsWith(".pitchapp.example")) {
                // Own site: let the WebView load it
            } else {
                // Other sites open in the browser, away from the jsinterface bridge
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }

            // False lets the WebView load the URL itself.
            return false;


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }


        /**
         * Example: a known user whose store page fails to load is signed in again with no page, so
         * the site's default page replaces the error page.
         */
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // Only react to errors of the main page, not of sub-resources
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !request.isForMainFrame())
                return;

            super.onReceivedError(webView, request, error);
            // A failed sign-in is not posted again, or an offline device would post forever; a new user has none
            if (userid > 0 && !request.getUrl().toString().endsWith("/Android/signup.php"))
                SignUp(userid, null);
        }
    }

    /**
     * Builds a form body such as "userid=42&page=...&secure=" plus md5("42-") and POSTs it, so the
     * WebView shows the server's response. page is URL-encoded as UTF-8; if encoding throws, the
     * raw page is sent.
     */
    private void SignUp(int userid, String page) {
        String userValues = "userid=" + userid;
        if (page != null) {
            try {
                page = URLEncoder.encode(page, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            userValues = userValues + "&page=" + page;
        }
        String postData = null;
        try {
            // The secure value depends only on the user id.
            postData = userValues + "&secure=" + md5(userid + "-");
            byte[] post = postData.getBytes("UTF-8");
            webview.postUrl("https://www.pitchapp.example/Android/signup.php", post);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the MD5 of the key's bytes in the platform default charset as lower-case hex; a null
     * key returns null.
     */
    public String md5(final String key) throws NoSuchAlgorithmException{
        String digest = null;
        if (key != null) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(key.getBytes());
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex
            // digits and the loop prepends one "0" to reach 32.
            digest = new BigInteger(1, md.digest()).toString(16);
            while (digest.length() < 32) {
                digest = "0" + digest;
            }
        }
        return digest;
    }

    /**
     * Logs, under tag "hashkey", the Base64 of a SHA-1 digest of each certificate the app is
     * signed with; any failure is logged rather than thrown.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("hashkey", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("hashkey", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("hashkey", "printHashKey()", e);
        }
    }


}
