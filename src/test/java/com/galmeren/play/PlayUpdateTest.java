/*
 * Robolectric tests of MainActivity's update handling. Each test drives it through a local server
 * that answers the version check and through UpdateService's static play store. A test sets the
 * store and the server's answer before building the activity, because the check runs as the
 * activity starts. Flows launched for Play are read back as IntentSenderRequests on the activity's
 * shadow and told apart by their IntentSender. The server path shows up as an AlertDialog and a
 * started ACTION_VIEW intent. Background answers arrive on the main looper, so tests wait with
 * TestSupport.waitFor or idle.
 */
package com.galmeren.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstallListenerRegistry;
import unnamed.UpdateInfo;
import unnamed.UpdateService;

/** Jobs 13 and 14: Play's in-app update on the Play stand-in, and the server fallback without Play. */
@RunWith(RobolectricTestRunner.class)
public class PlayUpdateTest {
    /**
     * The tests tell which flow was launched by comparing the request's IntentSender with these
     * two. The different request codes and actions keep them two separate PendingIntents.
     */
    private PendingIntent flexible;
    private PendingIntent immediate;
    /**
     * Kept so that helpers and tests can reach the running activity, deliver results to it, and
     * pause and resume it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.setOnline(true);
        // MainActivity checks only once per process, so without this reset an earlier test would
        // leave no check to run and no dialog or flow would appear.
        TestSupport.resetUpdateCheck();
        flexible = PendingIntent.getActivity(TestSupport.app(), 1, new Intent("flexible"), PendingIntent.FLAG_IMMUTABLE);
        immediate = PendingIntent.getActivity(TestSupport.app(), 2, new Intent("immediate"), PendingIntent.FLAG_IMMUTABLE);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
        // Put back to null so the next test runs without Play unless it sets a store itself.
        UpdateService.setPlayStore(null);
    }

    /**
     * Answers the version check with a full record: serverVersion(4, true) gives versionCode 4,
     * versionName 4.0, forceUpdate true, and the message the dialog shows as its text.
     */
    private static void serverVersion(int code, boolean force) {
        TestSupport.answer("version_369.php", 200, "{\"versionCode\":" + code + ",\"versionName\":\"4.0\","
                + "\"downloadUrl\":\"https://webapp.example/app/app-4.apk\",\"forceUpdate\":" + force
                + ",\"message\":\"Faster results\"}");
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Waits for the next update flow the activity launches after previous, and returns it. */
    private ShadowActivity.IntentSenderRequest flowAfter(ShadowActivity.IntentSenderRequest previous)
            throws InterruptedException {
        ShadowActivity shadow = shadowOf(controller.get());
        // Compared by identity, so a relaunch of the same flow still counts as new. Passing null
        // accepts the first flow launched.
        TestSupport.waitFor(() -> shadow.getLastIntentSenderRequest() != null
                && shadow.getLastIntentSenderRequest() != previous);
        return shadow.getLastIntentSenderRequest();
    }

    private static AlertDialog dialogShown() throws InterruptedException {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void withoutPlayANewerServerVersionShowsAForcedUpdateDialog() throws Exception {
        serverVersion(4, true);
        MainActivity activity = start();
        AlertDialog dialog = dialogShown();
        assertEquals("Update available — v4.0", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster results", shadowOf(dialog).getMessage().toString());
        // A forced update cannot be put off: the dialog is not cancelable and its negative button
        // is hidden.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's work before the started activity is read.
        TestSupport.idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://webapp.example/app/app-4.apk", download.getDataString());
    }

    @Test
    public void anOptionalServerUpdateCanBePutOff() throws Exception {
        serverVersion(4, false);
        start();
        AlertDialog dialog = dialogShown();
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void serverCheckReportsOnlyAHigherVersionCode() throws Exception {
        List<String> outcomes = new ArrayList<>();
        UpdateChecker.Callback callback = new UpdateChecker.Callback() {
            public void onUpdateAvailable(String name, String url, boolean force, String message) {
                outcomes.add(name + " " + url + " " + force + " " + message);
            }
            public void onNoUpdate() {
                outcomes.add("none");
            }
        };
        // Each answer is checked against the current code 3 passed to check. versionCode 3 is not
        // higher, so none. Status 500 gives none even with 9. A body that is not JSON gives none.
        // versionCode 4 reports name 4.0 with the missing url as an empty string, which is why two
        // spaces stand before false, and force defaults to false.
        String[][] answers = {{"200", "{\"versionCode\":3}"}, {"500", "{\"versionCode\":9}"}, {"200", "<html>"},
                {"200", "{\"versionCode\":4,\"versionName\":\"4.0\",\"message\":\"m\"}"}};
        for (String[] answer : answers) {
            TestSupport.answer("version_369.php", Integer.parseInt(answer[0]), answer[1]);
            // The check answers asynchronously, so the count taken before each call lets the wait
            // end on this round's outcome alone.
            int before = outcomes.size();
            UpdateChecker.check(UpdateChecker.apiUrl(), 3, callback);
            TestSupport.waitFor(() -> outcomes.size() > before);
        }
        assertEquals(List.of("none", "none", "none", "4.0  false m"), outcomes);
    }

    @Test
    public void playUpdateStartsTheForcedFlowAndStartsItAgainWhenCancelled() throws Exception {
        UpdateService.setPlayStore(new UpdateInfo(2, 0, flexible, immediate));
        serverVersion(4, true);
        start();
        ShadowActivity.IntentSenderRequest flow = flowAfter(null);
        assertEquals(immediate.getIntentSender(), flow.intentSender);

        shadowOf(controller.get()).callOnActivityResult(flow.requestCode, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentSenderRequest again = flowAfter(flow);
        assertEquals(immediate.getIntentSender(), again.intentSender);
    }

    @Test
    public void aForcedUpdatePlayDoesNotAllowFallsBackToFlexibleAndIsNotRepeated() throws Exception {
        UpdateService.setPlayStore(new UpdateInfo(2, 0, flexible, null));
        serverVersion(4, true);
        start();
        ShadowActivity.IntentSenderRequest flow = flowAfter(null);
        assertEquals(flexible.getIntentSender(), flow.intentSender);

        shadowOf(controller.get()).callOnActivityResult(flow.requestCode, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        // The same request object means no flow was launched after the cancel.
        assertSame(flow, shadowOf(controller.get()).getLastIntentSenderRequest());
    }

    @Test
    public void aDownloadedUpdateShowsTheRestartPromptOnceAndRestartCompletesIt() throws Exception {
        UpdateService.setPlayStore(new UpdateInfo(1, 0, null, null));
        start();
        // Lets the start's own check finish against the first store before it is replaced, so only
        // the broadcasts below can raise the prompt.
        TestSupport.idle();
        UpdateService.setPlayStore(new UpdateInfo(1, 11, null, null));
        for (int i = 0; i < 2; i++) {
            TestSupport.app().sendBroadcast(new Intent(InstallListenerRegistry.ACTION_INSTALL_STATE)
                    .putExtra(InstallListenerRegistry.EXTRA_INSTALL_STATUS, 11));
            TestSupport.idle();
        }
        // getShownDialogs counts every dialog of the test, so 1 also shows that the second
        // broadcast added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update downloaded", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(4, UpdateService.playStore().installStatus);
    }

    @Test
    public void resumeContinuesAForcedUpdateAndReportsADownloadedOne() throws Exception {
        UpdateService.setPlayStore(new UpdateInfo(2, 0, flexible, immediate));
        serverVersion(4, true);
        start();
        ShadowActivity.IntentSenderRequest flow = flowAfter(null);

        // A store with a different first value is set before the pause and resume, so the resume
        // checks again and must launch a new immediate flow.
        UpdateService.setPlayStore(new UpdateInfo(3, 0, flexible, immediate));
        controller.pause().resume();
        ShadowActivity.IntentSenderRequest resumed = flowAfter(flow);
        assertNotSame(flow, resumed);
        assertEquals(immediate.getIntentSender(), resumed.intentSender);

        // Install status 11 on the next resume brings up the downloaded prompt instead of a flow.
        UpdateService.setPlayStore(new UpdateInfo(3, 11, flexible, immediate));
        controller.pause().resume();
        assertEquals("Update downloaded", shadowOf(dialogShown()).getTitle().toString());
    }

    @Test
    public void noPlayUpdateCancelsTheUpdateNotification() {
        NotificationManager nm = TestSupport.app().getSystemService(NotificationManager.class);
        // Posts one update notification first, so the start with Play present has something to
        // cancel.
        UpdateNotifier.maybeNotify(TestSupport.app(), 4, "4.0", "Faster results", "");
        assertEquals(1, shadowOf(nm).size());
        UpdateService.setPlayStore(new UpdateInfo(1, 0, null, null));
        start();
        TestSupport.idle();
        assertEquals(0, shadowOf(nm).size());
    }
}
