/*
 * Runs the update check on a repeating inexact alarm, and holds the helper that both receivers use
 * to move their work off the main thread. onReceive fetches the server info and calls
 * UpdateNotifier only for a strictly higher version code.
 */
package com.galmeren.play;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The periodic update check. A repeating alarm fires this receiver, which asks the server off the main
 * thread and hands a newer version to UpdateNotifier.
 */
public class UpdateCheckWorker extends BroadcastReceiver {

    /** The app's own versionCode, as MainActivity passes it to UpdateChecker. */
    static final int APP_VERSION_CODE = 3;

    /** Sets the repeating check; the same PendingIntent each time, so a new schedule replaces the old one. */
    public static void schedule(Context ctx) {
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, UpdateCheckWorker.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first check comes half a day after scheduling, then roughly every half day; the
        // system may batch or delay inexact alarms.
        ctx.getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_HALF_DAY, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context ctx = context.getApplicationContext();
        runInBackground(goAsync(), () -> {
            UpdateChecker.ServerInfo info = UpdateChecker.fetch(UpdateChecker.apiUrl());
            // A failed fetch gives null and nothing happens. An equal version code also posts
            // nothing, e.g. 3 against 3.
            if (info != null && info.versionCode > APP_VERSION_CODE) {
                UpdateNotifier.maybeNotify(ctx, info.versionCode, info.versionName, info.message, info.downloadUrl);
            }
        });
    }

    /** Runs work off the main thread and keeps the broadcast alive until it ends. */
    static void runInBackground(PendingResult pending, Runnable work) {
        // One new thread per broadcast. pending.finish sits in finally so the broadcast ends even
        // when work throws. pending must be the result of goAsync taken in the same onReceive.
        new Thread(() -> {
            try {
                work.run();
            } finally {
                pending.finish();
            }
        }).start();
    }
}
