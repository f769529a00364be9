/*
 * Checks for a new result on a self-renewing chain of one-shot alarms. onReceive hands check to a
 * background thread through UpdateCheckWorker.runInBackground, and schedule runs in a finally, so
 * the next alarm is set whether check returns or throws. check fetches JSON and compares its id
 * with the one kept in shared preferences. Only a post that ResultNotifier accepts moves that
 * stored id forward.
 */
package com.galmeren.play;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The result check. An alarm fires this receiver every 30 minutes; it fetches the latest result off the main
 * thread, posts it through ResultNotifier unless it is the one posted last, and sets the next check.
 */
public class ResultCheckWorker extends BroadcastReceiver {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms between checks.
     */
    static final long INTERVAL_MS = 30L * 60 * 1000;
    private static final String PREFS = "result_alerts";
    private static final String KEY_LAST_ID = "last_result_id";

    /** Sets the next check, exact when the app may schedule exact alarms, else inexact. */
    public static void schedule(Context ctx) {
        AlarmManager am = ctx.getSystemService(AlarmManager.class);
        // Request code 0 and the same explicit intent yield the same PendingIntent on every call,
        // so the new alarm replaces any pending one instead of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, ResultCheckWorker.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long at = System.currentTimeMillis() + INTERVAL_MS;
        // Without exact-alarm access, the inexact call may fire later than INTERVAL_MS.
        if (am.canScheduleExactAlarms()) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi);
        } else {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi);
        }
    }

    /** URL of result_369.php, in the same folder as the site's index page. */
    static String apiUrl() {
        return "https://webapp.example/app/result_369.php";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is taken because the check keeps running on its thread after
        // onReceive has returned.
        Context ctx = context.getApplicationContext();
        UpdateCheckWorker.runInBackground(goAsync(), () -> {
            try {
                check(ctx);
            } finally {
                schedule(ctx);
            }
        });
    }

    /** A failed fetch, an answer without id, or the id posted last posts nothing. */
    private static void check(Context ctx) {
        JSONObject j = UpdateChecker.fetchJson(apiUrl());
        // optString yields "" for a missing id, so a null answer and an answer without an id both
        // stop at the next line.
        String id = j == null ? "" : j.optString("id", "");
        if (id.isEmpty()) return;
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The stored id is null before the first successful post, so the first result always
        // reaches the notifier.
        if (id.equals(prefs.getString(KEY_LAST_ID, null))) return;

        List<String> rows = new ArrayList<>();
        // A missing or non-array "rows" gives null and so an empty list. Elements go through
        // optString, so ["1-2-3", 45] gives "1-2-3" and "45".
        JSONArray array = j.optJSONArray("rows");
        for (int i = 0; array != null && i < array.length(); i++) rows.add(array.optString(i));
        // Saved only after a successful post, so a blocked post is tried again on the next check.
        if (ResultNotifier.post(ctx, j.optString("title", ""), j.optString("badge", ""),
                j.optString("line", ""), rows)) {
            prefs.edit().putString(KEY_LAST_ID, id).apply();
        }
    }
}
