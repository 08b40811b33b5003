// Stand-in for the support library's NotificationCompat: builds through android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder nb;
        private Style style;
        public PendingIntent e;
        public int k;
        public String t;
        public boolean u;

        public Builder(Context context) {
            nb = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            nb = new Notification.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence s) {
            nb.setContentTitle(s);
            return this;
        }

        public Builder setContentText(CharSequence s) {
            nb.setContentText(s);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            nb.setSmallIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent pi) {
            e = pi;
            return this;
        }

        public Builder setSound(Uri sound) {
            nb.setSound(sound);
            return this;
        }

        public Builder setAutoCancel(boolean auto) {
            nb.setAutoCancel(auto);
            return this;
        }

        public Builder setWhen(long when) {
            nb.setWhen(when);
            return this;
        }

        public Builder setCategory(String category) {
            nb.setCategory(category);
            return this;
        }

        public Builder setPriority(int priority) {
            nb.setPriority(priority);
            return this;
        }

        public Builder setVisibility(int visibility) {
            k = visibility;
            return this;
        }

        public Builder setStyle(Style s) {
            style = s;
            return this;
        }

        public Builder a(CharSequence title) {
            return setContentTitle(title);
        }

        public Builder a(int icon) {
            return setSmallIcon(icon);
        }

        public Builder a() {
            return setAutoCancel(true);
        }

        public Builder a(long when) {
            return setWhen(when);
        }

        public Builder b(CharSequence text) {
            return setContentText(text);
        }

        public Builder b() {
            return this;
        }

        public Notification build() {
            nb.setContentIntent(e);
            nb.setVisibility(k);
            nb.setGroup(t);
            nb.setGroupSummary(u);
            nb.setStyle(style == null ? null : style.platform());
            return nb.build();
        }

        public Notification c() {
            return build();
        }
    }

    public abstract static class Style {
        abstract Notification.Style platform();
    }

    public static class BigTextStyle extends Style {
        private CharSequence bigText;

        public BigTextStyle a(CharSequence text) {
            bigText = text;
            return this;
        }

        Notification.Style platform() {
            return new Notification.BigTextStyle().bigText(bigText);
        }
    }

    public static class InboxStyle extends Style {
        private CharSequence title;
        private final List<CharSequence> lines = new ArrayList<>();

        public InboxStyle a(CharSequence bigTitle) {
            title = bigTitle;
            return this;
        }

        public InboxStyle b(CharSequence line) {
            lines.add(line);
            return this;
        }

        Notification.Style platform() {
            Notification.InboxStyle s = new Notification.InboxStyle();
            if (title != null) {
                s.setBigContentTitle(title);
            }
            for (CharSequence line : lines) {
                s.addLine(line);
            }
            return s;
        }
    }
}
