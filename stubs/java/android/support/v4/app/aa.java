// Stand-in for the support library's obfuscated NotificationManagerCompat (aa).
// The side channel (aa.c) is never used here: it only posts to a no-op handler.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class aa {
    public static final Object c = new Object();
    public static c d;
    public final Context a_4;
    public final NotificationManager b;

    private aa(Context context) {
        a_4 = context;
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static aa a(Context context) {
        return new aa(context);
    }

    public static final class a {
        public final String packageName;
        public final int id;
        public final Notification notification;

        public a(String packageName, int id, Notification notification) {
            this.packageName = packageName;
            this.id = id;
            this.notification = notification;
        }
    }

    public static final class c {
        public final Handler a_4;

        public c(Context context) {
            a_4 = new Handler(Looper.getMainLooper());
        }
    }
}
