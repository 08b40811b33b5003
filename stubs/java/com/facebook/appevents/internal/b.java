// Stand-in for an internal Facebook SDK app-events check; always true.
package com.facebook.appevents.internal;

public final class b {
    public static boolean b() {
        return true;
    }
}
