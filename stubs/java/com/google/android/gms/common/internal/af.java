// Stand-in for the obfuscated precondition checks.
package com.google.android.gms.common.internal;

public final class af {
    public static <T> T a(T o) {
        if (o == null) {
            throw new NullPointerException();
        }
        return o;
    }

    public static <T> T a(T o, Object message) {
        if (o == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return o;
    }

    public static void b(boolean ok, Object message) {
        if (!ok) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
