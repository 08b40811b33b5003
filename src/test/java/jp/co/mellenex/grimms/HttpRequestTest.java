/*
 * Runs requestHttpConnection against a loopback HTTP server and checks both what the server
 * received and what notifyHttpConnectionResult reports. The handler records the request into
 * received and echoes the body after "answer ", replying 404 for /missing and 200 otherwise.
 * request() builds the JSON the engine would send and runs the task. It then idles the main looper
 * so the result callback fires, and returns that recorded call.
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    /** The last request's method, Authorization, X-Game, User-Agent and body, one a line. */
    private volatile String received;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Headers in = exchange.getRequestHeaders();
            received = String.join("\n", exchange.getRequestMethod(), in.getFirst("Authorization"), in.getFirst("X-Game"),
                    in.getFirst("User-Agent"), body);
            byte[] answer = ("answer " + body).getBytes(StandardCharsets.UTF_8);
            // The response length is the echo's byte count, so an empty request body gives the 7
            // bytes of "answer ".
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // doInBackground runs in execute(); onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears any process-wide default Authenticator so credentials from one test do not apply
        // in the next.
        Authenticator.setDefault(null);
    }

    private ShadowNative.Call request(MainActivity activity, String path, String method, String user, byte[] body) throws Exception {
        // size is the body length, or 0 for no body. The "broken" header has no colon and must not
        // stop the request. X-Game keeps its value "grimms:1", so only the first colon separates
        // name from value.
        String json = "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + path + "\",\"method_type\":\"" + method
                + "\",\"size\":\"" + (body == null ? 0 : body.length) + "\",\"user_agent\":\"GameAgent\",\"basic_user\":\"" + user
                + "\",\"basic_password\":\"pass\",\"header_field\":[\"X-Game:grimms:1\",\"broken\"]}";
        // Reset first so the await below returns this request's result rather than an earlier one.
        ShadowNative.reset();
        activity.requestHttpConnection(MainActivity.Commands.HTTP_CONNECTION, json, body);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowNative.await("notifyHttpConnectionResult");
    }

    @Test
    public void getAndPostSendHeadersAuthAndBodyAndReturnResponse() throws Exception {
        MainActivity activity = Launch.launch().get();
        ShadowNative.Call result = request(activity, "/get", "GET", "user", null);
        // The arguments are status, length and body bytes: 200, then the 7 bytes of "answer ",
        // since the GET sent no body.
        assertEquals("notifyHttpConnectionResult(200, 7, [97, 110, 115, 119, 101, 114, 32])", result.toString());
        // With basic_user "user" and password "pass" the server sees a Basic Authorization header
        // built from both; the body line is empty.
        assertEquals("GET\nBasic dXNlcjpwYXNz\ngrimms:1\nGameAgent\n", received);

        result = request(activity, "/post", "POST", "", "a=1&b=2".getBytes(StandardCharsets.UTF_8));
        assertEquals("answer a=1&b=2", new String((byte[]) result.args[2], StandardCharsets.UTF_8));
        // An empty basic_user sends no Authorization header, which the server records as null.
        assertEquals("POST\nnull\ngrimms:1\nGameAgent\na=1&b=2", received);
    }

    @Test
    public void errorStatusReturnsCodeAndErrorBody() throws Exception {
        MainActivity activity = Launch.launch().get();
        ShadowNative.Call result = request(activity, "/missing", "GET", "", null);
        assertEquals(404, result.args[0]);
        // A 404 still returns its status and the error body.
        assertEquals("answer ", new String((byte[]) result.args[2], StandardCharsets.UTF_8));

        // With the server stopped the connection fails, which is reported as status 0 and a null
        // body.
        server.stop(0);
        result = request(activity, "/get", "GET", "", null);
        assertEquals(0, result.args[0]);
        assertNull(result.args[2]);
    }
}
