// Stand-in for the Facebook SDK access token; the class keeps the current token (null when logged out).
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only stores the token; the SDK also caches it and broadcasts the change.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
