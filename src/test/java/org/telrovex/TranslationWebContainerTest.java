/*
 * Checks under Robolectric that the translations activity opens its fixed admin URL in the web
 * view, shows the progress bar while a page loads and hides it once done, hands the back key to
 * the web view when it has history, and finishes when the close button is clicked.
 */
package org.telrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationWebContainerTest {

    @Test
    public void loadsTranslationsWithProgressBackAndClose() {
        TranslationWebContainer activity = Robolectric.buildActivity(TranslationWebContainer.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        View progress = activity.findViewById(R.id.progressBar1);
        String url = "https://www.pitchapp.example/Admin/translations.php";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, progress.getVisibility());

        // Two history entries give the web view a page to return to, so back is expected to reach
        // goBack exactly once.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory(url + "?lang=de");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
