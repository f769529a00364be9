/*
 * Tests MainActivity under Robolectric through its shadow WebView, WebViewClient and
 * WebChromeClient, calling page callbacks by hand because nothing really loads. start builds and
 * sets up a fresh activity and stores the controller, activity and WebView that the helpers read;
 * every test begins online unless it turns the network off. The tests cover the warmup-then-index
 * load, the offline error view and retry, deep links and link routing by host, and back
 * navigation. They also cover page permission and file-chooser requests, notification channels and
 * permission prompts, and saving, restoring and tearing down state.
 */
package com.galmeren.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.InstallListenerRegistry;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Loaded first on every normal start; INDEX follows once it finishes.
     */
    private static final String WARMUP = "https://webapp.example/app/warmup.php";
    private static final String INDEX = "https://webapp.example/app/index.php";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView web;

    @Before
    public void online() {
        TestSupport.setOnline(true);
    }

    /**
     * Replaces controller, activity and web, so a second call in one test drops the handles to the
     * first activity.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.webView);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    /**
     * A stub request in which only the URL and the main-frame flag vary; the other answers are
     * fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * The error itself doesn't matter here; the tests vary only whether the failed request is for
     * the main frame.
     */
    private static final WebResourceError ERROR = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    @Test
    public void startLoadsWarmupThenIndexAndPadsForSystemBars() {
        start(null);
        assertEquals(WARMUP, loaded());
        client().onPageStarted(web, WARMUP, null);
        client().onPageFinished(web, WARMUP);
        assertEquals(INDEX, loaded());
        // The progress bar stays up across the hop from warmup to index and hides once index
        // finishes.
        assertEquals(View.VISIBLE, visibility(R.id.progressBar));
        client().onPageStarted(web, INDEX, null);
        client().onPageFinished(web, INDEX);
        assertEquals(View.GONE, visibility(R.id.progressBar));
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof MainActivity.AndroidBridge);
        // The same bridge object is registered under both names.
        assertSame(shadowOf(web).getJavascriptInterface("Android"), shadowOf(web).getJavascriptInterface("NativeBridge"));

        View root = activity.findViewById(android.R.id.content);
        // A status bar of 40 at the top and a navigation bar of 20 at the bottom must become the
        // content root's top and bottom padding.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 40, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 20)).build());
        assertEquals(40, root.getPaddingTop());
        assertEquals(20, root.getPaddingBottom());
    }

    @Test
    public void offlineShowsErrorViewAndRetryLoadsTheApp() {
        TestSupport.setOnline(false);
        start(null);
        assertEquals(View.VISIBLE, visibility(R.id.errorView));
        assertEquals(View.GONE, visibility(R.id.webView));
        assertNull(loaded());

        TestSupport.setOnline(true);
        // Retry checks the network again, so it must be back on before the click.
        activity.findViewById(R.id.retryButton).performClick();
        assertEquals(WARMUP, loaded());
        assertEquals(View.GONE, visibility(R.id.errorView));
        assertEquals(View.VISIBLE, visibility(R.id.webView));
    }

    @Test
    public void onlyMainFrameErrorsShowTheErrorView() {
        start(null);
        client().onPageStarted(web, INDEX, null);
        // A failed subresource request, not for the main frame, leaves the page showing.
        client().onReceivedError(web, request("https://webapp.example/app/logo.png", false), ERROR);
        client().onPageFinished(web, INDEX);
        assertEquals(View.GONE, visibility(R.id.errorView));

        client().onPageStarted(web, INDEX, null);
        client().onReceivedError(web, request(INDEX, true), ERROR);
        client().onPageFinished(web, INDEX);
        assertEquals(View.VISIBLE, visibility(R.id.errorView));
        assertEquals(View.GONE, visibility(R.id.webView));
    }

    @Test
    public void deepLinksLoadOnlyHttpLinksOnTheAppHost() {
        // The host check ignores case, and the URL is loaded exactly as given.
        start(new Intent().putExtra("open_url", "https://WEBAPP.example/app/result.php?d=1"));
        assertEquals("https://WEBAPP.example/app/result.php?d=1", loaded());
        // None of these may replace the loaded page: another scheme, another host, a subdomain, or
        // an empty value.
        for (String untrusted : new String[]{"javascript:alert(1)", "file:///sdcard/x.html",
                "https://evil.example/app/", "https://sub.webapp.example/", ""}) {
            controller.newIntent(new Intent().putExtra("open_url", untrusted));
            assertEquals("https://WEBAPP.example/app/result.php?d=1", loaded());
        }
        // Plain http on the app host is also accepted through onNewIntent.
        controller.newIntent(new Intent().putExtra("open_url", "http://webapp.example/app/news.php"));
        assertEquals("http://webapp.example/app/news.php", loaded());

        // On a cold start, a rejected link falls back to the normal warmup start.
        start(new Intent().putExtra("open_url", "https://evil.example/app/"));
        assertEquals(WARMUP, loaded());
    }

    @Test
    public void sameHostLinksStayAndOtherLinksOpenAnotherApp() {
        // Granting notifications first keeps the permission screen out of the started-activity
        // queue, so the checks below see only what link handling started.
        shadowOf(TestSupport.app()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        start(null);
        // false leaves the same-host URL to the WebView; true means the activity handed the URL to
        // ACTION_VIEW instead.
        assertFalse(client().shouldOverrideUrlLoading(web, request("https://webapp.example/app/x.php", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String url : new String[]{"https://sub.webapp.example/", "mailto:help@webapp.example"}) {
            assertTrue(client().shouldOverrideUrlLoading(web, request(url, true)));
            Intent external = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, external.getAction());
            assertEquals(url, external.getDataString());
        }
    }

    @Test
    public void backGoesBackInTheWebViewThenFinishes() {
        start(null);
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /** A page's permission request that records the answer: TRUE granted, FALSE denied. */
    private static final class PageRequest extends PermissionRequest {
        final String[] resources;
        Boolean granted;
        String[] grantedResources;

        PageRequest(String... resources) { this.resources = resources; }
        public Uri getOrigin() { return Uri.parse(INDEX); }
        public String[] getResources() { return resources; }
        public void grant(String[] resources) { granted = true; grantedResources = resources; }
        public void deny() { granted = false; }
    }

    /** Answers the open permission request as the system's permission screen does. */
    private void answerPermission(int result) {
        // The permission screen is the next started activity. The reply echoes its permission
        // names with one result, as only one permission is asked.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void pageCameraRequestFollowsTheCameraPermission() {
        // Granted ahead so the next started activity is the camera request, not the notification
        // request.
        shadowOf(TestSupport.app()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        start(null);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        PageRequest mic = new PageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        // A microphone-only request is denied at once, without asking the user.
        chrome.onPermissionRequest(mic);
        assertEquals(false, mic.granted);

        PageRequest denied = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(denied);
        assertArrayEquals(new String[]{"android.permission.CAMERA"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Still unanswered while the camera permission screen is open.
        assertNull(denied.granted);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(false, denied.granted);

        // Camera and microphone together: only the camera is granted
        String[] cameraOnly = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        PageRequest allowed = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE,
                PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome.onPermissionRequest(allowed);
        // Granting the camera grants only the video resource; the audio part is dropped.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(cameraOnly, allowed.grantedResources);

        // With the camera already held, the request is answered at once, still without audio and
        // whatever the resource order.
        shadowOf(TestSupport.app()).grantPermissions("android.permission.CAMERA");
        PageRequest again = new PageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE,
                PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(again);
        assertArrayEquals(cameraOnly, again.grantedResources);
    }

    /**
     * Opens the page's file chooser and returns the list its callback fills. An empty list means
     * not answered yet, and a null entry means cancelled.
     */
    private List<Uri[]> choose() {
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        return answers;
    }

    private void answerChooser(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // Delivers the result under the request code the activity itself used.
        shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, data);
    }

    @Test
    public void fileChooserAnswersThePageWithPicksOrCancel() {
        start(null);
        Uri a = Uri.parse("content://media/external/images/1");
        Uri b = Uri.parse("content://media/external/images/2");

        List<Uri[]> one = choose();
        answerChooser(Activity.RESULT_OK, new Intent().setData(a));
        assertArrayEquals(new Uri[]{a}, one.get(0));

        List<Uri[]> several = choose();
        // Several picks arrive as ClipData and keep their order.
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent picks = new Intent();
        picks.setClipData(clip);
        answerChooser(Activity.RESULT_OK, picks);
        assertArrayEquals(new Uri[]{a, b}, several.get(0));

        List<Uri[]> cancelled = choose();
        // Cancelling answers null exactly once.
        answerChooser(Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.size());
        assertNull(cancelled.get(0));

        List<Uri[]> stillOpen = choose();
        // Opening a chooser while one is pending answers the pending callback with null, and the
        // new one keeps waiting.
        List<Uri[]> next = choose();
        assertEquals(1, stillOpen.size());
        assertNull(stillOpen.get(0));
        assertTrue(next.isEmpty());
    }

    @Test
    public void startCreatesChannelsAsksForNotificationsThenOnceForExactAlarms() {
        // Without exact-alarm access the activity asks for it, but only after the notification
        // question is answered.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        start(null);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        for (String channel : new String[]{"lottery369_app", "app_updates", "result_alerts"}) {
            assertNotNull(channel, nm.getNotificationChannel(channel));
        }
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No exact-alarm prompt appears while the notification permission screen is still open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(TestSupport.app()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // The prompt appears only after queued main-looper work has run.
        TestSupport.idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Result alerts on time", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the exact-alarm settings page for this package.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        assertEquals("package:com.galmeren.play", settings.getDataString());

        ShadowAlertDialog.reset();
        // A second start shows no prompt, so the exact-alarm question is asked only once.
        start(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void stateIsRestoredAndDestroyCleansUp() {
        start(new Intent().putExtra("open_url", "https://webapp.example/app/result.php"));
        // History is pushed so that the saved state has a page entry to restore.
        shadowOf(web).pushEntryToHistory("https://webapp.example/app/result.php");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);

        // An install-state broadcast with this status makes the activity show a restart dialog.
        TestSupport.app().sendBroadcast(new Intent(InstallListenerRegistry.ACTION_INSTALL_STATE)
                .putExtra(InstallListenerRegistry.EXTRA_INSTALL_STATUS, 11));
        TestSupport.idle();
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(restart.isShowing());
        // Destroy dismisses the dialog and unregisters the install-state receiver.
        controller.pause().stop().destroy();
        assertFalse(restart.isShowing());
        assertFalse(shadowOf(TestSupport.app()).hasReceiverForIntent(
                new Intent(InstallListenerRegistry.ACTION_INSTALL_STATE)));

        // Setting up with the saved bundle restores the saved page instead of starting with a
        // fresh warmup load.
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        web = controller.get().findViewById(R.id.webView);
        assertEquals("https://webapp.example/app/result.php", web.getUrl());
    }
}
