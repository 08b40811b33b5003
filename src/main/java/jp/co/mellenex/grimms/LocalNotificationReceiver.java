/*
 * Turns a scheduled broadcast into a notification that opens MainActivity when tapped. Only
 * intents carrying a scheduleID are handled: the schedule is first removed through
 * LocalPushScheduler so it fires once, then a notification titled with the app name and showing
 * the scheduleTitleText extra is posted under that ID, so a later one with the same ID replaces
 * it.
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
import android.support.v4.app.NotificationCompat;

import com.flerogames.aos.gs.grimmsnotes.R;

/**
 * ローカル通知をしてくれる
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //メッセージ
        String message = intent.getStringExtra("scheduleTitleText");

        intent.getStringExtra("scheduleTimeText");

        // -1 is the default when the extra is absent, so such intents post nothing.
        int scheduleID = intent.getIntExtra("scheduleID", -1);

        if (scheduleID != -1) {
            // アラームを一覧から削除（1度しか鳴らさない用）
            LocalPushScheduler.removeSchedule(context, scheduleID);

            // アプリ起動のためのIntentを追加
            Intent notifyIntent = new Intent(context, MainActivity.class);
            // Using the schedule ID as request code keeps each schedule's PendingIntent separate
            // instead of reusing one.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            context, scheduleID, notifyIntent, 0);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            //アイコンをセット
            int resource = R.mipmap.ic_launcher;
            // Lollipop and later use a dedicated notification icon; older versions use the
            // launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resource = R.mipmap.notification_icon;
            }

            // 通知システムサービスを取得
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;

            // Oレベルへの対応
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the builder needs a channel; its ID and name are both the app
                // name string.
                final NotificationChannel channel =
                        new NotificationChannel(context.getString(R.string.app_name),
                                context.getString(R.string.app_name),
                                NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, channel.getId());
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            // 通知をセット
            builder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(resource)
                    .setContentIntent(pendingIntent)
                    .setSound(sound)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // カテゴリ・優先度・公開範囲の設定
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // These are set on the builder before the build passed to notify below, so they
                // apply to the posted notification.
                builder.setCategory(Notification.CATEGORY_MESSAGE);
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            // 通知
            notificationManager.notify(scheduleID, builder.build());
        }
    }
}
