// Stand-in for AndroidX's NotificationManagerCompat: posts through the framework's NotificationManager.
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationPoster {
    public final NotificationManager notificationManager;

    public NotificationPoster(Context context) {
        notificationManager = context.getSystemService(NotificationManager.class);
    }

    public void notify(int id, Notification notification) {
        notificationManager.notify(null, id, notification);
    }
}
