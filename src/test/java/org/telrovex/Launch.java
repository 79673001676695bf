package org.telrovex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android's launcher does and prints the address its WebView was sent to. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a launcher icon sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.telrovex", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // This asserts nothing; the address is only printed to the test output. setup() has
        // already run create, start and resume.
        System.out.println(shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
