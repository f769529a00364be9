// Stand-in for AndroidX's NotificationCompat.Builder: fields set by the caller, built with the framework's
// Notification.Builder.
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.List;

public final class NotificationBuilder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    /** Carries the small icon and the flags. */
    public final Notification notification = new Notification();
    /**
     * These texts are set directly, so they are cut only where the caller applies limitLength,
     * whereas NotificationCompat.Builder's setters cut them on the way in.
     */
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public int color;
    public String category;
    public int visibility;
    public boolean showWhen = true;
    public android.app.PendingIntent contentIntent;
    public final List<NotificationAction> actions = new ArrayList<>();
    public IconCompat largeIcon;
    public RemoteViews contentView;
    public RemoteViews bigContentView;
    private ExpandedTextStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Texts are cut to 5120 characters, as the platform keeps no more. */
    public static CharSequence limitLength(CharSequence text) {
        if (text == null || text.length() <= MAX_CHARSEQUENCE_LENGTH) return text;
        return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }

    public void setStyle(ExpandedTextStyle style) {
        this.style = style;
    }

    public void addFlag(int flag) {
        notification.flags |= flag;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        Notification.Builder b = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setColor(color)
                .setCategory(category)
                .setVisibility(visibility)
                .setShowWhen(showWhen)
                .setContentIntent(contentIntent)
                .setCustomContentView(contentView)
                .setCustomBigContentView(bigContentView);
        for (NotificationAction a : actions) {
            b.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, a.icon), a.title, a.intent).build());
        }
        if (largeIcon != null) b.setLargeIcon(largeIcon.b);
        if (style != null) {
            Notification.BigTextStyle big = new Notification.BigTextStyle().bigText(style.bigText);
            if (style.summaryTextSet) big.setSummaryText(style.summaryText);
            b.setStyle(big);
        }
        Notification n = b.build();
        n.flags |= notification.flags;
        return n;
    }
}
