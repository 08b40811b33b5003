// Stand-in for the support library's obfuscated NotificationCompat (x) and its builder (x.c).
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

public class x {
    public static Bundle a(Notification n) {
        return n.extras;
    }

    public static class c extends NotificationCompat.Builder {
        public c(Context context) {
            super(context);
        }
    }
}
