/*
 * Robolectric tests of the two alarm-driven receivers, UpdateCheckWorker and ResultCheckWorker.
 * The app is started so it sets their alarms, the local server is given an answer, and
 * TestSupport.fireAlarm runs the receiver to the end. What each firing posts is read from the
 * shadow NotificationManager. Calling cancelAll between firings leaves only the next firing's
 * notifications in the count, which is how the tests show that a repeated version or result posts
 * nothing.
 */
package com.galmeren.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Jobs 15 and 16: the scheduled update and result checks, fired as the system fires their alarms. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    private final NotificationManager manager = TestSupport.app().getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.setOnline(true);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static void startApp() {
        // Setup and idle let the app set its alarms; fireAlarm and alarmFor fail when none is set.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
    }

    /**
     * serverVersion(5) answers versionCode 5, named 5.0, with the fixed download url and message.
     */
    private static void serverVersion(int code) {
        TestSupport.answer("version_369.php", 200, "{\"versionCode\":" + code + ",\"versionName\":\"" + code
                + ".0\",\"downloadUrl\":\"https://webapp.example/app/app.apk\",\"message\":\"New draws\"}");
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static Intent target(android.app.PendingIntent pi) {
        return shadowOf(pi).getSavedIntent();
    }

    @Test
    public void updateCheckPostsTheUpdateNotificationThrottledPerVersion() throws Exception {
        startApp();
        // Clears anything the start posted, so get(0) below is the check's own notification.
        manager.cancelAll();
        serverVersion(4);
        TestSupport.fireAlarm(UpdateCheckWorker.class);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Version 4.0 is available", title(n));
        assertEquals("Update now", n.actions[0].title.toString());
        assertEquals("https://webapp.example/app/app.apk", target(n.actions[0].actionIntent).getDataString());

        manager.cancelAll();
        // Version 4 again: nothing new is posted.
        TestSupport.fireAlarm(UpdateCheckWorker.class);
        assertEquals(0, notifications.size());

        // No cancelAll is needed here because the version 4 notification was already cleared;
        // version 5 posts again.
        serverVersion(5);
        TestSupport.fireAlarm(UpdateCheckWorker.class);
        assertEquals("Version 5.0 is available", title(notifications.getAllNotifications().get(0)));

        manager.cancelAll();
        // A versionCode lower than the one last reported posts nothing.
        serverVersion(3);
        TestSupport.fireAlarm(UpdateCheckWorker.class);
        assertEquals(0, notifications.size());
    }

    @Test
    public void updateNotifierFallsBackToGenericTextAndThePlayStorePage() {
        // An empty name, a message of only spaces and an empty url all fall back to defaults.
        // Blank text counts as missing, and the action opens the market details page in package
        // com.android.vending.
        UpdateNotifier.maybeNotify(TestSupport.app(), 6, "", "  ", "");
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("A new version is available", title(n));
        assertEquals("Update now to get the latest features and fixes.",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent store = target(n.actions[0].actionIntent);
        assertEquals("market://details?id=com.galmeren.play", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void resultCheckPostsEachNewResultOnce() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        startApp();
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, TestSupport.alarmFor(ResultCheckWorker.class).getWindowLengthMs());
        TestSupport.answer("result_369.php", 200, "{\"id\":\"r1\",\"title\":\"Draw 12\",\"badge\":\"NEW\","
                + "\"line\":\"7 14 21\",\"rows\":[\"First: 7\",\"Second: 14\"]}");
        TestSupport.fireAlarm(ResultCheckWorker.class);
        Notification n = notifications.getNotification(369_002);
        assertEquals("result_alerts", n.getChannelId());
        assertEquals(MainActivity.class.getName(), target(n.contentIntent).getComponent().getClassName());
        // RemoteViews are applied into a throwaway parent so the texts they set can be read.
        View small = n.contentView.apply(TestSupport.app(), new FrameLayout(TestSupport.app()));
        assertEquals("Draw 12", text(small, R.id.r_title));
        assertEquals("7 14 21", text(small, R.id.r_line));
        View big = n.bigContentView.apply(TestSupport.app(), new FrameLayout(TestSupport.app()));
        assertEquals("NEW", text(big, R.id.r_badge));
        assertEquals("Second: 14", text(big, R.id.row2));
        // Only two rows came, so the third row view is hidden.
        assertEquals(View.GONE, big.findViewById(R.id.row3).getVisibility());

        manager.cancelAll();
        // Result r1 again: no second notification.
        TestSupport.fireAlarm(ResultCheckWorker.class);
        assertEquals(0, notifications.size());

        // A new id posts once, even with no rows.
        TestSupport.answer("result_369.php", 200, "{\"id\":\"r2\",\"title\":\"Draw 13\",\"rows\":[]}");
        TestSupport.fireAlarm(ResultCheckWorker.class);
        assertEquals(1, notifications.size());
    }

    @Test
    public void aFailedResultCheckPostsNothingAndSetsTheNextCheck() throws Exception {
        // Without exact-alarm permission, the app sets a windowed alarm instead.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        startApp();
        assertTrue(TestSupport.alarmFor(ResultCheckWorker.class).getWindowLengthMs() != ShadowAlarmManager.WINDOW_EXACT);
        manager.cancelAll();
        TestSupport.answer("result_369.php", 500, "");
        TestSupport.fireAlarm(ResultCheckWorker.class);
        assertEquals(0, notifications.size());
        // Time left until the next alarm, taken from its trigger time. It must lie past 29 minutes
        // (1,740,000 ms) and within INTERVAL_MS, so a failed check still sets the following one.
        long next = TestSupport.alarmFor(ResultCheckWorker.class).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(next > 29 * 60 * 1000 && next <= ResultCheckWorker.INTERVAL_MS);
    }
}
