/*
 * Result of one request. statusCode stays 0 and body stays null when no response was obtained.
 */
package jp.co.mellenex.grimms;

public final class HttpResponse {
    int statusCode;
    int totalBytes;
    byte[] body;
}
