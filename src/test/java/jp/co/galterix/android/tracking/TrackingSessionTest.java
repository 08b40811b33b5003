/*
 * Runs TrackingSession against a real HTTP server on a loopback port, pointing TrackingUrl at it
 * through a system property, and checks the GET requests the session sends. The server handler
 * records each request line into a queue that the tests poll. It replies only once the answer
 * latch is down, which lets a test keep a send in flight. Each test calls start() before track()
 * and reads the requests in the order they arrived.
 */
package jp.co.galterix.android.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.galterix.android.AppInfo;
import jp.co.galterix.android.TrackingUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingSessionTest {
    private HttpServer server;
    /**
     * Filled by the server thread and drained by the tests with timed polls, so a request that
     * never arrives fails as null after the wait instead of hanging the test.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /** The server answers each request once this is down. */
    private volatile CountDownLatch answer = new CountDownLatch(0);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back when the property is
        // set below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            try {
                // With the default zero-count latch this returns at once; the 10-second cap means
                // a held request is still answered if a test never counts down.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Set in @Before so it is in place before each test builds its session.
        System.setProperty(TrackingUrl.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so that a later test class does not send to this stopped port.
        System.clearProperty(TrackingUrl.SERVER_PROPERTY);
    }

    @Test
    public void tracksAreSentInOrderWithThePreviousTrack() throws Exception {
        TrackingSession session = new TrackingSession(new AppInfo("app 1", "uniq", "tid", "agent", true));
        session.start();
        session.track("a");
        session.track("b");
        session.stop();
        // The first track carries an empty _pre_xtrack and the second carries "a"; the space in
        // "app 1" arrives form-encoded as "+". stop() comes before the polls, yet both requests
        // are still expected within the waits.
        assertEquals("GET /p/track?_app=app+1&_xtid=tid&_xuniq=uniq&_xtrack=a&_pre_xtrack=",
                received.poll(5, TimeUnit.SECONDS));
        assertEquals("GET /p/track?_app=app+1&_xtid=tid&_xuniq=uniq&_xtrack=b&_pre_xtrack=a",
                received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void sendInProgressHoldsNeitherTrackNorOtherAsyncTasks() throws Exception {
        // A count of 1 makes the server hold every request until the countDown below.
        answer = new CountDownLatch(1);
        TrackingSession session = new TrackingSession(new AppInfo("app", "uniq", "tid", "agent", true));
        session.start();
        session.track("a");
        assertNotNull(received.poll(5, TimeUnit.SECONDS));  // the server holds this request
        // track("b") runs on its own thread so that, if it blocked behind the held send, join
        // would time out and isAlive would fail the test instead of hanging it.
        Thread track = new Thread(() -> session.track("b"));
        track.start();
        track.join(5000);
        assertFalse(track.isAlive());
        CountDownLatch ran = new CountDownLatch(1);
        // Passing this shows that the held send is not occupying the serial AsyncTask executor.
        AsyncTask.execute(ran::countDown);  // the app's serial AsyncTask queue
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        answer.countDown();
        session.stop();
        // The request for "a" was already taken by the first poll, so this one is "b", naming "a"
        // as its previous track.
        assertEquals("GET /p/track?_app=app&_xtid=tid&_xuniq=uniq&_xtrack=b&_pre_xtrack=a",
                received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void trackBeforeStartThrowsAndSendingOffSendsNothing() throws Exception {
        // The last AppInfo argument is false, which is the case the test name calls sending off.
        TrackingSession session = new TrackingSession(new AppInfo("app", "uniq", "tid", "agent", false));
        try {
            session.track("a");
            fail();
        } catch (IllegalStateException expected) {
        }
        session.start();
        session.track("a");
        session.stop();
        // Half a second with no request is taken to mean that nothing was sent.
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
    }
}
