/*
 * Holds one request: the method, the URL, the body bytes and the value sent as Content-Length.
 */
package jp.co.mellenex.grimms;

public final class HttpRequest {
    int contentLength;
    byte[] body;
    String method;
    String url;
}
