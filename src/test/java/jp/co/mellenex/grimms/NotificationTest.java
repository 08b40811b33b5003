/*
 * Covers remote and local notifications. Remote pushes go through an ordered broadcast and the
 * main looper, and the test then inspects what Robolectric's NotificationManager was given. Local
 * pushes are reserved, cancelled and listed through MainActivity commands, which are checked
 * against the shadow AlarmManager and the id list the activity reports to ShadowNative. A fired
 * alarm is expected to post the notification and drop its id from that list.
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import jp.co.mellenex.grimms.MainActivity.Commands;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The month here is counted from 1: 5 is expected to fall on Calendar.MAY, whose constant is
     * 4. title_text becomes the notification's text.
     */
    private static final String JSON = "{\"year\":2031,\"month\":5,\"day\":6,\"hour\":7,\"minute\":8,\"second\":9,"
            + "\"title_text\":\"Come back\",\"time_text\":\"07:08\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric shadows of the real system services, so the test can see what the app posted and
     * scheduled.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** Delivers a pushed message as Android does: an ordered broadcast to the manifest's receiver. */
    private void push(Intent message) {
        app.sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"), null);
        // The receiver's work is queued on the main looper; idling runs it before the test looks
        // for notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the activity for its reserved ids and waits for the list it sends to the engine.
     */
    private int[] scheduledIds(MainActivity activity) throws InterruptedException {
        activity.procNativeCommands(Commands.REQUEST_LOCAL_PUSH_SCHEDULE);
        return (int[]) ShadowNative.await("notifyLocalPushScheduledIDList").args[0];
    }

    @Test
    public void pushTokenIsReportedOnCreateAndOnRequest() throws Exception {
        // Built before launch from the same token FirebaseInstanceId returns, so both reports must
        // carry exactly that token.
        String registered = "notifyPushNotifyResult(true, " + FirebaseInstanceId.getInstance().getToken() + ")";
        MainActivity activity = Launch.launch().get();
        assertEquals(registered, ShadowNative.await("notifyPushNotifyResult").toString());
        ShadowNative.reset();
        activity.requestPushNotify(Commands.PUSH_NOTIFY_REGIST_TOKEN);
        assertEquals(registered, ShadowNative.await("notifyPushNotifyResult").toString());
        activity.requestPushNotify(Commands.PUSH_NOTIFY_UNREGIST_TOKEN);
        // Unregistering reports false with an empty token.
        assertEquals("notifyPushNotifyResult(false, )", ShadowNative.await("notifyPushNotifyResult").toString());
    }

    @Test
    public void pushedMessagesArePostedAndSummarized() throws Exception {
        push(new Intent().putExtra("gcm.notification.body", "first"));
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("first", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A single push posts no summary under the REMOTE_PUSH tag with id -1000.
        assertNull(notifications.getNotification("REMOTE_PUSH", -1000));

        // The app ids pushes by the epoch second, so a push in the same second replaces the last.
        Thread.sleep(1001 - System.currentTimeMillis() % 1000);
        push(new Intent().putExtra("gcm.notification.body", "second"));
        Notification summary = notifications.getNotification("REMOTE_PUSH", -1000);
        // From the second push on, the summary counts the messages and lists each one.
        assertEquals("2 new messages", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String[] lines = Arrays.stream(summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES))
                .map(CharSequence::toString).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {"first", "second"}, lines);
    }

    @Test
    public void pushedMessageWithoutBodyPostsNothing() {
        push(new Intent().putExtra("gcm.notification.title", "no body"));
        // A message with a title but no gcm.notification.body posts nothing.
        assertEquals(0, notifications.size());
    }

    @Test
    public void localPushIsReservedOnceCancelledAndReported() throws Exception {
        MainActivity activity = Launch.launch().get();
        activity.procNativeCommands(Commands.RESERVE_LOCAL_PUSH, 7, JSON);
        // Reserving id 7 twice leaves one alarm for it, so three requests give two alarms.
        activity.procNativeCommands(Commands.RESERVE_LOCAL_PUSH, 7, JSON);
        activity.procNativeCommands(Commands.RESERVE_LOCAL_PUSH, 8, JSON);
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Calendar date = Calendar.getInstance();
        // clear() zeroes the milliseconds, so the expected time falls on the whole second
        // 2031-05-06 07:08:09.
        date.clear();
        date.set(2031, Calendar.MAY, 6, 7, 8, 9);
        // The app keeps the current millisecond: the alarm is for the json's second.
        assertEquals(date.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm must be exact and able to wake the device.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertArrayEquals(new int[] {7, 8}, scheduledIds(activity));

        activity.procNativeCommands(Commands.CANCEL_LOCAL_PUSH, 7);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm's PendingIntent carries the reservation id as its request code, so this shows
        // 8 is the one left.
        assertEquals(8, shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
        assertArrayEquals(new int[] {8}, scheduledIds(activity));
    }

    @Test
    public void firedLocalPushPostsTitledNotificationAndForgetsId() throws Exception {
        MainActivity activity = Launch.launch().get();
        activity.procNativeCommands(Commands.RESERVE_LOCAL_PUSH, 7, JSON);
        // Fires the alarm's PendingIntent; the resulting receiver work runs on the main looper,
        // which is idled next.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = notifications.getNotification(7);
        // The title is "Game", not text from the JSON; the JSON's title_text is the body.
        assertEquals("Game", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Once fired, an id is no longer reported as scheduled.
        assertArrayEquals(new int[0], scheduledIds(activity));
    }
}
