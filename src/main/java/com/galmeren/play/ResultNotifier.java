/*
 * Builds and posts the result notification from two RemoteViews layouts. The small one takes title
 * and line; the big one takes badge, title and up to six rows, with unused row views hidden. post
 * reports whether the system took the post, and ResultCheckWorker relies on that to decide whether
 * to remember the result id. createChannel must have registered CHANNEL_ID before posting, because
 * on channel-based Android versions a post to an unknown channel is not shown.
 */
package com.galmeren.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import unnamed.NotificationBuilder;
import unnamed.NotificationPoster;

/**
 * Posts the latest result: notif_result_small when collapsed, notif_result_big with up to six rows when
 * expanded. One fixed id, so a new result replaces the one shown.
 */
final class ResultNotifier {

    static final String CHANNEL_ID = "result_alerts";
    /**
     * Fixed, so each post replaces the earlier result notification instead of stacking a new one.
     */
    private static final int NOTIF_ID = 369_002;
    /**
     * Index i holds the view for row i + 1; post walks this array, so its length caps the rows
     * shown.
     */
    private static final int[] ROW_IDS = {R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6};

    /**
     * Only static members; no instances.
     */
    private ResultNotifier() {}

    /** Creating an existing channel only updates its name and description. */
    public static void createChannel(Context ctx) {
        NotificationChannel ch = new NotificationChannel(
                CHANNEL_ID,
                ctx.getString(R.string.result_channel_name),
                NotificationManager.IMPORTANCE_HIGH
        );
        ch.setDescription(ctx.getString(R.string.result_channel_desc));
        ctx.getSystemService(NotificationManager.class).createNotificationChannel(ch);
    }

    /** Rows past the sixth are left out and unused rows hidden. False when the post is not allowed. */
    static boolean post(Context ctx, String title, String badge, String line, List<String> rows) {
        RemoteViews small = new RemoteViews(ctx.getPackageName(), R.layout.notif_result_small);
        small.setTextViewText(R.id.r_title, title);
        small.setTextViewText(R.id.r_line, line);
        RemoteViews big = new RemoteViews(ctx.getPackageName(), R.layout.notif_result_big);
        big.setTextViewText(R.id.r_badge, badge);
        big.setTextViewText(R.id.r_title, title);
        // Three rows fill row1 to row3 and set row4 to row6 GONE. Eight rows fill all six and drop
        // the last two. An empty list hides all six. The views are new on each call, so no
        // visibility carries over from an earlier post.
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (i < rows.size()) {
                big.setTextViewText(ROW_IDS[i], rows.get(i));
            } else {
                big.setViewVisibility(ROW_IDS[i], View.GONE);
            }
        }

        // Tap → open the app.
        PendingIntent openApp = PendingIntent.getActivity(ctx, 3,
                new Intent(ctx, MainActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder b = new NotificationBuilder(ctx, CHANNEL_ID);
        b.notification.icon = R.mipmap.ic_launcher;
        b.color = ctx.getColor(R.color.primary);
        // Plain title and text are set alongside the custom views, both passed through
        // limitLength.
        b.contentTitle = NotificationBuilder.limitLength(title);
        b.contentText = NotificationBuilder.limitLength(line);
        b.contentView = small;
        b.bigContentView = big;
        // Priority counts only on versions without channels; elsewhere the channel's
        // IMPORTANCE_HIGH applies.
        b.priority = Notification.PRIORITY_HIGH;
        // The notification clears itself when tapped.
        b.addFlag(Notification.FLAG_AUTO_CANCEL);
        b.contentIntent = openApp;
        try {
            new NotificationPoster(ctx).notify(NOTIF_ID, b.build());
            return true;
        } catch (SecurityException e) {
            return false; // POST_NOTIFICATIONS not granted
        }
    }
}
