// Stand-in for the Play services precondition checks.
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static <T> T checkNotNull(T o) {
        if (o == null) {
            throw new NullPointerException();
        }
        return o;
    }

    public static <T> T checkNotNull(T o, Object message) {
        if (o == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return o;
    }

    public static void checkArgument(boolean ok, Object message) {
        if (!ok) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
