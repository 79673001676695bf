/*
 * Shows the site's translation admin page in a WebView with JavaScript and DOM storage on, and a
 * close button that finishes the activity. A progress bar shows while each page loads and hides
 * when loading ends. Every link loads inside the WebView, and Back steps through its history
 * before closing the screen.
 */
package org.telrovex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class TranslationWebContainer extends Activity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_web_container);
        webview = findViewById(R.id.webView1);

        WebSettings webSetting = webview.getSettings();

        webSetting.setJavaScriptEnabled(true);

        webview.getSettings().setDomStorageEnabled(true);

        // No JavaScript bridge is added here, unlike MainActivity.
        webview.setWebViewClient(new MyWebViewClient());





        webview.loadUrl("https://www.pitchapp.example/Admin/translations.php");

        // Initiate the button
        Button btnClose = findViewById(R.id.btnClose);

// Capture button clicks
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();

            }

        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // False for every URL, so any link, including one to another site, loads inside this
            // WebView.
            return false;


        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Looked up on each event; the null check lets a layout without the bar work.
            View progressBar = findViewById(R.id.progressBar1);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            View progressBar = findViewById(R.id.progressBar1);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }


        }
    }



    @Override
    public void onBackPressed() {
        if (webview.canGoBack())
            webview.goBack();
        else
            finish();
    }


}
