// Stand-in for the Facebook SDK access token: the same object is the current-token holder.
package com.facebook;

public class AccessToken extends a_2 {
    public final String token;

    public AccessToken(String token) {
        super(token);
        this.token = token;
    }
}
