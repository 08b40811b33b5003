/*
 * Drives MainView as the engine would: it issues commands through MainActivity.procNativeCommands,
 * then runs the renderer's callbacks directly or waits on MainView's GL queue. It reads the
 * effects back as the calls ShadowNative recorded. Every test relaunches the activity, and touch
 * results are drained from ShadowNative.calls between steps so that each check sees only its own
 * calls.
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.flerogames.aos.gs.grimmsnotes.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Engine requests that MainView carries out: frame rate, multi-touch and capture (the test plays the GL thread). */
@RunWith(RobolectricTestRunner.class)
public class MainViewRequestsTest {

    /**
     * Every GL10 method on this proxy returns null and does nothing, so the renderer's callbacks
     * can run on the test thread with no real GL context.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainView view;

    @Before
    public void launch() {
        controller = Launch.launch();
        activity = controller.get();
        view = (MainView) activity.findViewById(R.id.mainView1);
    }

    /**
     * Draws one frame on this thread and returns the first argument of the paintWindow call it
     * caused, which is the frame time in microseconds: 1,000,000 / 30 truncates to 33333 and
     * 1,000,000 / 60 to 16666.
     */
    private long drawnFrameTime() throws InterruptedException {
        view.renderer.onDrawFrame(GL);
        return (Long) ShadowNative.await("paintWindow").args[0];
    }

    @Test
    public void changeFpsChangesFrameTime() throws Exception {
        activity.procNativeCommands(MainActivity.Commands.CHANGE_FPS, 30);
        assertEquals(33333L, drawnFrameTime());
        activity.procNativeCommands(MainActivity.Commands.CHANGE_FPS, 60);  // the rate is static: put it back
        assertEquals(16666L, drawnFrameTime());
    }

    /**
     * The GL queue runs events in order, so once this latch counts down, everything queued earlier
     * has also run; after five seconds the test goes on either way.
     */
    private void glQueueDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    /** Two fingers: 0 down, 1 down, both move, 1 up, 0 up; returns the touch calls the engine got. */
    private List<String> twoFingers() throws InterruptedException {
        glQueueDone();  // a mode switch's reset runs on the GL thread first, as when the engine asks from there
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 100 * i;
            coords[i].y = 20;
        }
        // Each pair is an action and a pointer count; shifting 1 by 8 puts pointer index 1 in the
        // action's pointer-index bits, so these steps concern finger 1.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2},
                {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_POINTER_UP | (1 << 8), 2}, {MotionEvent.ACTION_UP, 1}};
        for (int[] step : steps) {
            // Both arrays hold two fingers, but the pointer count from the step limits
            // single-pointer events to the first entry, finger 0.
            view.onTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Touches are handed to the GL thread, so this waits for them before the recorded calls
        // are read.
        glQueueDone();
        List<String> touches = new ArrayList<>();
        // Holding the list's lock keeps the GL thread from adding a call while the list is read
        // and cleared.
        synchronized (ShadowNative.calls) {
            for (ShadowNative.Call call : ShadowNative.calls) {
                if (call.name.endsWith("Touches")) {
                    touches.add(call.toString());
                }
            }
            // Clearing makes the next twoFingers call return only its own touches.
            ShadowNative.calls.clear();
        }
        return touches;
    }

    @Test
    public void multiTouchSwitchesBetweenOneAndAllPointers() throws Exception {
        // With multi-touch off, only finger 0 reaches the engine and finger 1's down and up are
        // dropped.
        assertEquals("[beginTouches(0, 10, 20), moveTouches(0, 10, 20), endTouches(0, 10, 20)]",
                twoFingers().toString());
        activity.procNativeCommands(MainActivity.Commands.MULTI_TOUCH, true);
        // Switching the mode first cancels the touches in progress; each finger then gets its own
        // begin, move and end, and finger 1 ends before finger 0.
        assertEquals("[cancelTouches(), beginTouches(0, 10, 20), beginTouches(1, 110, 20), moveTouches(0, 10, 20),"
                + " moveTouches(1, 110, 20), endTouches(1, 110, 20), endTouches(0, 10, 20)]", twoFingers().toString());
        activity.procNativeCommands(MainActivity.Commands.MULTI_TOUCH, false);
        assertEquals("[cancelTouches(), beginTouches(0, 10, 20), moveTouches(0, 10, 20), endTouches(0, 10, 20)]",
                twoFingers().toString());
    }

    @Test
    public void captureDeliversNextFrameOnce() throws Exception {
        // Gives the renderer a surface size before the frame that is to be captured.
        view.renderer.onSurfaceChanged(GL, 4, 2);
        activity.procNativeCommands(MainActivity.Commands.CAPTURE, true);
        view.renderer.onDrawFrame(GL);
        assertEquals("notifyNativeResult(CAPTURE, true)", ShadowNative.await("notifyNativeResult").toString());

        ShadowNative.reset();
        view.renderer.onDrawFrame(GL);  // on this thread, so a second result would be recorded by now
        // Capture is one-shot: the second frame is painted but sends no further result.
        assertEquals(1, ShadowNative.calls.stream().filter(c -> c.name.equals("paintWindow")).count());
        assertEquals(0, ShadowNative.calls.stream().filter(c -> c.name.equals("notifyNativeResult")).count());
    }

    @Test
    public void destroyStopsFrameTimerThread() {
        // Runs the full teardown; the view's frame-timer executor must be shut down when the
        // activity is destroyed.
        controller.pause().stop().destroy();
        assertTrue(view.scheduler.isShutdown());
    }
}
