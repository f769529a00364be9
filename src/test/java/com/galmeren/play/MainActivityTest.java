package com.galmeren.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsWarmupThenIndex() {
        TestSupport.setOnline(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://webapp.example/app/warmup.php", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://webapp.example/app/warmup.php");
        assertEquals("https://webapp.example/app/index.php", shadowOf(web).getLastLoadedUrl());
        assertSame(shadowOf(web).getJavascriptInterface("Android"), shadowOf(web).getJavascriptInterface("NativeBridge"));
    }
}
