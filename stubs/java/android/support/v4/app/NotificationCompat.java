// Stand-in for the support library's NotificationCompat: builds through android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class NotificationCompat {

    public static Bundle getExtras(Notification notification) {
        return notification.extras;
    }

    /**
     * Only the setters below exist here; the support library's builder has many more, such as
     * setLargeIcon and addAction.
     */
    public static class Builder {
        private final Notification.Builder nb;
        private Style style;
        private PendingIntent contentIntent;
        private int visibility;
        private String group;
        private boolean groupSummary;

        public Builder(Context context) {
            nb = new Notification.Builder(context);
        }

        /**
         * Calls the platform two-argument constructor, which exists only from API 26; the support
         * library's builder accepts a channel id on any API level.
         */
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
            contentIntent = pi;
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
            this.visibility = visibility;
            return this;
        }

        public Builder setGroup(String groupKey) {
            group = groupKey;
            return this;
        }

        public Builder setGroupSummary(boolean isGroupSummary) {
            groupSummary = isGroupSummary;
            return this;
        }

        public Builder setStyle(Style s) {
            style = s;
            return this;
        }

        public Builder b() {
            return this;
        }

        public Notification build() {
            nb.setContentIntent(contentIntent);
            nb.setVisibility(visibility);
            nb.setGroup(group);
            nb.setGroupSummary(groupSummary);
            nb.setStyle(style == null ? null : style.platform());
            return nb.build();
        }
    }

    public abstract static class Style {
        abstract Notification.Style platform();
    }

    public static class BigTextStyle extends Style {
        private CharSequence bigText;

        public BigTextStyle bigText(CharSequence text) {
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

        public InboxStyle setBigContentTitle(CharSequence bigTitle) {
            title = bigTitle;
            return this;
        }

        public InboxStyle addLine(CharSequence line) {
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
