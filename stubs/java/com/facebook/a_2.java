// Stand-in for the Facebook SDK access-token holder: keeps the current token (null when logged out).
package com.facebook;

public class a_2 {
    public static a_2 current;
    public final String d;

    public a_2(String token) {
        d = token;
    }

    public static a_2 a() {
        return current;
    }
}
