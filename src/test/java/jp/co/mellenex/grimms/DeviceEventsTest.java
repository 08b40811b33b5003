/*
 * Checks that MainView and MainActivity turn Android input and lifecycle callbacks into engine
 * calls, read back from ShadowNative's recorded calls. Touches are fed as synthetic MotionEvents
 * while the GL thread is blocked, which shows they are queued there rather than sent from the UI
 * thread. The recorded calls are then filtered down to the *Touches ones. Each test launches the
 * activity, resets ShadowNative so startup calls do not count, and then awaits the call each step
 * should produce.
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.View.MeasureSpec;

import com.flerogames.aos.gs.grimmsnotes.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {

    /**
     * ACTION_POINTER_DOWN with pointer index 1 packed into the index bits: a second finger going
     * down while the first stays.
     */
    private static final int DOWN_1 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int UP_1 = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Pointer i has id i and sits at xy[2i], xy[2i+1]. */
    private static MotionEvent event(int action, float... xy) {
        // Integer division drops an odd trailing value; event(ACTION_MOVE, 11, 21, 51, 61) gives
        // pointer 0 at (11, 21) and pointer 1 at (51, 61).
        int count = xy.length / 2;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0 and both
        // precisions are 1, so only the action and the pointers vary.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Feeds the events while the GL thread is held, checks no touch reached the engine yet, then returns them. */
    private static List<String> touches(MainView view, MotionEvent... events) throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // Blocks the GL thread until held is counted down, so every touch queued after it has to
        // wait.
        view.queueEvent(() -> { try { held.await(); } catch (InterruptedException e) { } });
        for (MotionEvent event : events) {
            assertTrue(view.onTouchEvent(event));
        }
        // Zero calls here means onTouchEvent queued the work on the GL thread rather than calling
        // the engine directly.
        assertEquals(0, touchCalls().size());
        held.countDown();
        // Queued after the touches, so its countdown marks the point where they have run.
        view.queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return touchCalls();
    }

    private static List<String> touchCalls() {
        // Locked because the GL thread records calls into the same list while the test thread
        // reads it.
        synchronized (ShadowNative.calls) {
            return ShadowNative.calls.stream().filter(call -> call.name.endsWith("Touches"))
                    .map(ShadowNative.Call::toString).collect(Collectors.toList());
        }
    }

    private static void layout(View root) {
        // A 2400 by 1080 landscape root in exact pixels, the size the bounds assertion below is
        // worked from.
        root.measure(MeasureSpec.makeMeasureSpec(2400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY));
        root.layout(0, 0, 2400, 1080);
    }

    @Test
    public void singleTouchFollowsOnlyTheFirstPointer() throws Exception {
        MainView view = Launch.launch().get().findViewById(R.id.mainView1);
        ShadowNative.reset();
        // Only pointer 0 is followed: the second finger's down, its coordinates in the move and
        // its up are all dropped. The trace is begin at (10, 20), move to (11, 21), end at (12,
        // 22), then a new begin at (5, 6) that ACTION_CANCEL ends with cancelTouches().
        assertEquals(Arrays.asList("beginTouches(0, 10, 20)", "moveTouches(0, 11, 21)", "endTouches(0, 12, 22)",
                "beginTouches(0, 5, 6)", "cancelTouches()"),
                touches(view, event(MotionEvent.ACTION_DOWN, 10, 20), event(DOWN_1, 10, 20, 50, 60),
                        event(MotionEvent.ACTION_MOVE, 11, 21, 51, 61), event(UP_1, 11, 21, 52, 62),
                        event(MotionEvent.ACTION_UP, 12, 22), event(MotionEvent.ACTION_DOWN, 5, 6),
                        event(MotionEvent.ACTION_CANCEL, 5, 6)));
    }

    @Test
    public void lifecycleEventsReachTheEngine() throws Exception {
        ActivityController<MainActivity> controller = Launch.launch();
        MainActivity activity = controller.get();
        ShadowNative.reset();
        // True means the back key was consumed; the engine notification is awaited because it may
        // arrive after onKeyDown returns.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNotNull(ShadowNative.await("notifyBackPressed"));
        activity.onLowMemory();
        assertNotNull(ShadowNative.await("notifyLowMemory"));

        View root = activity.findViewById(R.id.relativelayout1);
        View view = activity.findViewById(R.id.mainView1);
        layout(root);
        activity.onWindowFocusChanged(true);
        assertNotNull(ShadowNative.await("notifyWindowFocusChanged"));
        // Laid out again after the focus change, and the bounds below are read from this pass.
        layout(root);
        // The 2400 by 1080 root leaves the view 1920 by 1080, a 16:9 area, centred with (2400 -
        // 1920) / 2 = 240 on the left.
        assertEquals(Arrays.asList(240, 0, 1920, 1080),
                Arrays.asList(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()));

        // Pausing resets the engine's window and resuming reports the app active; a full teardown
        // ends with terminate.
        controller.pause();
        assertNotNull(ShadowNative.await("resetWindow"));
        controller.resume();
        assertNotNull(ShadowNative.await("notifyActiveApp"));
        controller.pause().stop().destroy();
        assertNotNull(ShadowNative.await("terminate"));
    }
}
