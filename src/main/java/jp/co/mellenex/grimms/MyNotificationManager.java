/*
 * Turns an incoming push broadcast into a status-bar notification whose text is the intent's
 * "gcm.notification.body" extra and which opens MainActivity when tapped. Each push is posted with
 * the tag REMOTE_PUSH in one group. On Android M and later, once more than one of the app's
 * notifications is active, a group summary listing their texts is posted under a fixed id. Both
 * notifications are built by createBaseBuilder, which also creates the notification channel on
 * Android O and later. The system manager is fetched once and cached, and any exception ends
 * handling silently.
 */
package jp.co.mellenex.grimms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.flerogames.aos.gs.grimmsnotes.R;

import java.util.ArrayList;

public class MyNotificationManager extends BroadcastReceiver {
    /**
     * Filled on first use by getNotificationManager and reused by this receiver instance's later
     * calls.
     */
    NotificationManager notificationManager = null;

    @Override public void onReceive(Context context, Intent intent) {
        try {
            // Missing extras or a missing body key throws here, and the empty catch then posts
            // nothing and leaves the broadcast to later receivers.
            String body = intent.getExtras().get("gcm.notification.body").toString();
            if (context != null) {
                NotificationManager manager = getNotificationManager(context);
                NotificationCompat.Builder builder = createBaseBuilder(context);
                Intent launchIntent = new Intent(context, MainActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT makes all pushes share one
                // PendingIntent, which is refreshed each time.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentText(body).setContentIntent(pendingIntent);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                // The full body is stored as big text, which showStackedNotification later reads
                // back from the extras.
                style.bigText(body);
                builder.setStyle(style);
                // Public visibility shows the whole body on the lock screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                // The id is the current time in seconds, so two pushes within the same second
                // share an id and the second replaces the first.
                manager.notify("REMOTE_PUSH", (int) (System.currentTimeMillis() / 1000L), builder.build());
            }
            // Runs after posting, so the new push is already counted among the active
            // notifications.
            showStackedNotification(context);
            // Only a push shown here stops later receivers of an ordered broadcast; one that fails
            // above goes on to them.
            abortBroadcast();
        } catch (Exception e) {
        }
    }

    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    }

    //
    // バースタイルBuilderを作成
    //
    private NotificationCompat.Builder createBaseBuilder(Context context) {
        NotificationManager manager = getNotificationManager(context);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name are both the app name; creating a channel whose id already
            // exists does not make a second channel.
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.app_name), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // Lollipop and later get the dedicated notification icon; older versions use the launcher
        // icon.
        int smallIconId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.mipmap.notification_icon : R.mipmap.ic_launcher;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder = builder.setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(smallIconId)          // small_iconのパスを設定
                .setSound(defaultSoundUri)          // default_soundのパスを設定
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());  // 通知を受け取った時間を設定
        // Pushes and the summary use the same group key, so the summary bundles them.
        builder.setGroup("REMOTE_PUSH");
        builder.b();
        return builder;
    }

    //
    // スタイルBuilderを作成
    //   規定数以上のメッセージの場合通知をまとめる
    //
    private void showStackedNotification(Context context) {
        NotificationManager manager = getNotificationManager(context);
        NotificationCompat.Builder builder = createBaseBuilder(context);
        // getActiveNotifications needs API 23, so older devices never get a summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<StatusBarNotification> activeNotifications = new ArrayList<StatusBarNotification>();
            for (StatusBarNotification notification : manager.getActiveNotifications()) {
                // Skips the summary's fixed id, so the summary does not count itself.
                if (notification.getId() != -1000) {
                    activeNotifications.add(notification);
                }
            }
            // A summary appears only from two notifications on; with 3 active, the stack_push text
            // is formatted with 3.
            if (activeNotifications.size() > 1) {
                String title = String.format(context.getString(R.string.stack_push), activeNotifications.size());
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                for (StatusBarNotification notification : activeNotifications) {
                    // Reads back the big text set in onReceive; notifications without it add no
                    // line.
                    String bigText = (String)notification.getNotification().extras.get("android.bigText");
                    if (bigText != null) style.addLine(bigText);
                }
                style.setBigContentTitle(title);
                Intent launchIntent = new Intent(context, MainActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code is the current second, and FLAG_ONE_SHOT lets the intent fire
                // only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)(System.currentTimeMillis() / 1000L), launchIntent, PendingIntent.FLAG_ONE_SHOT);
                builder = builder.setContentText(title).setStyle(style);
                builder.setContentIntent(pendingIntent);
                builder.setGroupSummary(true);
                // The same tag and id are used each time, so a new summary replaces the previous
                // one.
                manager.notify("REMOTE_PUSH", -1000, builder.build());
            }
        }
    }
}
