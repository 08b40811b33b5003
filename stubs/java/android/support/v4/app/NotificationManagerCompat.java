// Stand-in for the support library's NotificationManagerCompat: its context, the platform manager,
// and the side channel with its lock, which is never used here: it only posts to a no-op handler.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Has no notify or cancel methods, unlike the support library's class.
 */
public final class NotificationManagerCompat {
    public static final Object sideChannelLock = new Object();
    public static SideChannelManager sideChannelManager;
    public final Context context;
    public final NotificationManager notificationManager;

    private NotificationManagerCompat(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public static final class NotifyTask {
        /**
         * Drops its arguments, unlike the library's task.
         */
        public NotifyTask(String packageName, int id, Notification notification) {
        }
    }

    public static final class SideChannelManager {
        public final Handler handler;

        public SideChannelManager(Context context) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
