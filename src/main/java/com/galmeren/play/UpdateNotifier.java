/*
 * Shows one high-importance notification offering a newer app version, and limits repeats per
 * version through shared preferences. maybeNotify first checks the stored version code and time,
 * then checks that notifications are enabled, then ensures the channel exists. It builds a
 * notification whose tap opens MainActivity and whose action button uses storeIntent, posts it
 * under one fixed id, and only then records the version and time. cancel removes the notification
 * posted under that same id.
 */
package com.galmeren.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.graphics.drawable.IconCompat;

import unnamed.ExpandedTextStyle;
import unnamed.NotificationAction;
import unnamed.NotificationBuilder;
import unnamed.NotificationPoster;

final class UpdateNotifier {

    /**
     * Used both to create the channel and to build the notification, so every post lands in the
     * channel createChannel sets up; the system keys user settings to this id, so changing it
     * yields a new channel.
     */
    static final String CHANNEL_ID = "app_updates";
    /**
     * Because the id never changes, each post replaces the previous update notification instead of
     * adding another, and cancel can remove it by the same id.
     */
    private static final int NOTIF_ID = 369_001;

    private static final String PREFS = "update_notifier";
    private static final String KEY_CODE = "last_notified_code";
    private static final String KEY_AT = "last_notified_at";

    /** The same version is shown again only after this much time. */
    private static final long REMIND_AFTER_MS = 72L * 60 * 60 * 1000; // 3 days

    /**
     * Private so that the class, which has only static members, is never instantiated.
     */
    private UpdateNotifier() {}

    /** Creating an existing channel is a no-op. */
    public static void createChannel(Context ctx) {
        // Importance, lights and light color take effect when the channel is first created; for an
        // id that already exists the system keeps the user's choices, so later edits here don't
        // change it.
        NotificationChannel ch = new NotificationChannel(
                CHANNEL_ID,
                ctx.getString(R.string.update_channel_name),
                NotificationManager.IMPORTANCE_HIGH
        );
        ch.setDescription(ctx.getString(R.string.update_channel_desc));
        ch.enableLights(true);
        ch.setLightColor(ctx.getColor(R.color.primary));
        ch.setShowBadge(true);

        ctx.getSystemService(NotificationManager.class).createNotificationChannel(ch);
    }

    /**
     * Shows the update notification for a new version, or again for the same version after 72 hours.
     *
     * @param versionName e.g. "6.0.3"; may be null
     * @param note        release notes; may be null/blank (falls back to generic text)
     */
    public static void maybeNotify(Context ctx, int versionCode, String versionName, String note, String downloadUrl) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        boolean sameVersion = sp.getInt(KEY_CODE, 0) == versionCode;
        // Example: if version 42 was shown 48 hours ago, a second call for 42 returns here because
        // 48 h is under the 72 h window. At 80 hours it is shown again, and a call for 43 is shown
        // at once because sameVersion is false.
        if (sameVersion && now - sp.getLong(KEY_AT, 0L) < REMIND_AFTER_MS) return;

        // Respects the system-level toggle AND the POST_NOTIFICATIONS permission.
        if (!new NotificationPoster(ctx).notificationManager.areNotificationsEnabled()) return;

        createChannel(ctx); // idempotent safety net

        String title = (versionName == null || versionName.isEmpty())
                ? ctx.getString(R.string.update_notif_title)
                : ctx.getString(R.string.update_notif_title_version, versionName);
        // A note that is only whitespace counts as blank; otherwise it is trimmed, so "  Bug fixes
        // " becomes "Bug fixes".
        String body = (note == null || note.trim().isEmpty())
                ? ctx.getString(R.string.update_notif_body)
                : note.trim();

        // Tap → open the app.
        PendingIntent openApp = PendingIntent.getActivity(ctx, 1,
                new Intent(ctx, MainActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // "Update now" → straight to the store/download.
        PendingIntent updateNow = PendingIntent.getActivity(ctx, 2,
                storeIntent(ctx, downloadUrl),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder b = new NotificationBuilder(ctx, CHANNEL_ID);
        b.notification.icon = R.drawable.ic_stat_update;
        b.color = ctx.getColor(R.color.primary);
        b.contentTitle = NotificationBuilder.limitLength(title);
        b.contentText = NotificationBuilder.limitLength(body);
        ExpandedTextStyle style = new ExpandedTextStyle();
        style.bigText = NotificationBuilder.limitLength(body);
        style.summaryText = NotificationBuilder.limitLength(ctx.getString(R.string.update_notif_summary));
        style.summaryTextSet = true;
        b.setStyle(style);
        b.category = Notification.CATEGORY_RECOMMENDATION;
        b.priority = Notification.PRIORITY_HIGH;   // pre-8.0 fallback
        b.visibility = Notification.VISIBILITY_PUBLIC;
        // Once set, FLAG_ONLY_ALERT_ONCE makes a repost under NOTIF_ID update a still-visible
        // notification without alerting again, and FLAG_AUTO_CANCEL removes it when the user taps
        // it.
        b.addFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        b.addFlag(Notification.FLAG_AUTO_CANCEL);
        b.showWhen = true;
        b.contentIntent = openApp;
        b.actions.add(new NotificationAction(R.drawable.ic_stat_update, ctx.getString(R.string.update_now), updateNow));

        // decodeResource returns null when the resource can't be decoded as a bitmap, and then the
        // notification is posted without a large icon.
        Bitmap big = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        if (big != null) {
            IconCompat icon = new IconCompat(1);
            icon.b = big;
            b.largeIcon = icon;
        }

        try {
            new NotificationPoster(ctx).notify(NOTIF_ID, b.build());
            // Written only after notify returns. If posting throws SecurityException, or
            // notifications were disabled earlier, nothing is stored, so the next call tries again
            // instead of waiting out the window.
            sp.edit().putInt(KEY_CODE, versionCode).putLong(KEY_AT, now).apply();
        } catch (SecurityException ignored) {
            // POST_NOTIFICATIONS not granted (Android 13+) — stay silent.
        }
    }

    public static void cancel(Context ctx) {
        // Cancels by NOTIF_ID with a null tag; this does nothing if no such notification is
        // showing.
        new NotificationPoster(ctx).notificationManager.cancel(null, NOTIF_ID);
    }

    private static Intent storeIntent(Context ctx, String downloadUrl) {
        Intent i;
        // A non-empty downloadUrl is opened as given by whatever app handles ACTION_VIEW for it;
        // both null and empty take the store branch.
        if (downloadUrl != null && !downloadUrl.isEmpty()) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        } else {
            // No URL from the server: open the app's page in the Play Store app.
            i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + ctx.getPackageName()))
                    .setPackage("com.android.vending");
        }
        return i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
