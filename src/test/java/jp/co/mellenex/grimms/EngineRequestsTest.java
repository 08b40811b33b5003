/*
 * Drives MainActivity's engine commands through procNativeCommands and its request methods, then
 * checks what reaches the device and the recording doubles. Commands that post work to the main
 * thread need idle() before their effect is visible. Results meant for the engine are awaited on
 * ShadowNative. Each test gets a freshly launched activity from launch().
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.glink.android.sdk.Glink;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Device-side engine requests: clipboard, saved integers, toasts, sleep, finish, community pages, event log. */
@RunWith(RobolectricTestRunner.class)
public class EngineRequestsTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Launch.launch().get();
    }

    private static void idle() {
        // Runs everything posted to the paused main looper, so commands that hand their work to
        // the UI thread have finished before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copyPutsTextOnClipboard() {
        // The copy is posted to the main thread, hence idle() before the clipboard is read.
        activity.requestCopyPaste(MainActivity.Commands.COPY_PASTE_COPY, "friend-123");
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("friend-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nativeIntegerSavesAndLoads() throws Exception {
        String key = "{\"native_key\":\"stage\"}";
        // Loading before any save reports false with the value 0; after 42 is saved under "stage",
        // the same load reports true and 42.
        activity.procNativeCommands(MainActivity.Commands.LOAD_NATIVE_INTEGER, key);
        assertEquals("[false, stage, 0]", Arrays.toString(ShadowNative.await("notifyLoadedNativeValue").args));
        activity.procNativeCommands(MainActivity.Commands.SAVE_NATIVE_INTEGER, "{\"native_key\":\"stage\",\"native_value\":42}");
        assertEquals("stage", ShadowNative.await("notifySavedNativeValue").args[0]);
        activity.procNativeCommands(MainActivity.Commands.LOAD_NATIVE_INTEGER, key);
        assertEquals("[true, stage, 42]", Arrays.toString(ShadowNative.await("notifyLoadedNativeValue").args));
    }

    @Test
    public void toasts() {
        // The settings asset turns debug toasts on; the launch shows the language one.
        assertTrue(ShadowToast.showedToast("Language Code : en - 0"));

        activity.procNativeCommands(MainActivity.Commands.DISP_TOAST, "Event", "Starts today");
        idle();
        // The toast joins title and body with a blank line, and the same pair becomes the title
        // and text of a posted notification.
        assertEquals("Event\n\nStarts today", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Event", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Starts today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        activity.procNativeCommands(MainActivity.Commands.SHOW_PUSH_AGREE);
        idle();
        // The toast text doubles as the failure message, so a mismatch shows what was actually
        // shown. The pattern expects a parenthesised dotted stamp of four, two and two digits
        // before the sentence.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().matches("\\(\\d{4}\\.\\d{2}\\.\\d{2}\\) You agreed to receive all notifications\\."));
    }

    @Test
    public void deviceSleepSetsAndClearsKeepScreenOn() {
        // false keeps the screen on by setting FLAG_KEEP_SCREEN_ON; true clears the flag again.
        activity.procNativeCommands(MainActivity.Commands.DEVICE_SLEEP, false);
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.procNativeCommands(MainActivity.Commands.DEVICE_SLEEP, true);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void finishAppFinishesActivity() {
        activity.procNativeCommands(MainActivity.Commands.FINISH_APP);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void naverOpensCommunityPagesElseArticle() {
        // Codes 0 to 4 select the named pages; any other code n opens "article:n", as 5 and 1234
        // show.
        String[] pages = {"home", "notice", "event", "menu", "profile", "article:5", "article:1234"};
        int[] codes = {0, 1, 2, 3, 4, 5, 1234};
        for (int i = 0; i < codes.length; i++) {
            // Cleared each round so a page left over from the previous code cannot let a command
            // that opens nothing pass.
            Glink.lastPage = null;
            activity.procNativeCommands(MainActivity.Commands.SHOW_NAVER_SDK, codes[i]);
            assertEquals(pages[i], Glink.lastPage);
        }
    }

    @Test
    public void smartbeatLogLogsListedEventsOnly() {
        // These recorders are static and keep entries across tests and the launch, so they are
        // emptied first.
        AppEventsLogger.LOGGED.clear();
        Adjust.events.clear();
        FirebaseAnalytics.events.clear();
        activity.procNativeCommands(MainActivity.Commands.SMARTBEAT_LOG, "Gacha_First");
        // The event name arrives lower-cased as gacha_first and goes to all three recorders, with
        // gch001 as both the Adjust token and the Firebase event_code.
        assertEquals(Arrays.asList("event gacha_first"), AppEventsLogger.LOGGED);
        assertEquals("gch001", Adjust.events.get(0).token);
        assertEquals(1, FirebaseAnalytics.events.size());
        assertEquals("user_event", FirebaseAnalytics.events.get(0).name);
        assertEquals("gch001", FirebaseAnalytics.events.get(0).params.getString("event_code"));
        assertEquals("gacha_first", FirebaseAnalytics.events.get(0).params.getString("event_key"));

        activity.procNativeCommands(MainActivity.Commands.SMARTBEAT_LOG, "no_such_event");
        // A name with no entry adds nothing to any recorder, so each still holds exactly one
        // entry.
        assertEquals(1, AppEventsLogger.LOGGED.size());
        assertEquals(1, Adjust.events.size());
        assertEquals(1, FirebaseAnalytics.events.size());
    }
}
