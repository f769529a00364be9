/*
 * Launches MainActivity under Robolectric with options taken from system properties. It then feeds
 * the page-load callbacks by hand until no new URL is loaded. Finally it prints either the error
 * view's text and button label or the URL left on screen.
 */
package com.galmeren.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app under Robolectric, as the README's start command does, and prints what the
 * screen shows. -Dopen_url=... is the launch intent's deep link; -Doffline=true starts without a network.
 * Robolectric's WebView loads nothing, so each page is reported finished as a browser engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        // Boolean.getBoolean is false when the property is unset, so the default is online.
        TestSupport.setOnline(!Boolean.getBoolean("offline"));
        Intent launch = new Intent(Intent.ACTION_MAIN);
        String openUrl = System.getProperty("open_url", "");
        if (!openUrl.isEmpty()) launch.putExtra("open_url", openUrl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // A finished page may load another, as warmup leads to index. The loop stops once the last
        // loaded URL repeats: warmup, then index, then index again ends it after two passes. A
        // null URL, as when offline, skips the loop.
        for (String url = null; shadowOf(web).getLastLoadedUrl() != null
                && !shadowOf(web).getLastLoadedUrl().equals(url); ) {
            url = shadowOf(web).getLastLoadedUrl();
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
        // A visible error view is reported in place of the web page.
        if (activity.findViewById(R.id.errorView).getVisibility() == View.VISIBLE) {
            System.out.println("Screen: error view: \"" + ((TextView) activity.findViewById(R.id.errorText)).getText()
                    + "\" [" + ((Button) activity.findViewById(R.id.retryButton)).getText() + "]");
        } else {
            System.out.println("Screen: web page " + shadowOf(web).getLastLoadedUrl());
        }
    }
}
