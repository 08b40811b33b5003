// Stand-in for the crypto library's checks: a() for state, b() for stream headers.
package com.facebook.crypto.util;

import java.io.IOException;

public final class a {
    public static void a(boolean ok, String message) {
        if (!ok) {
            throw new IllegalStateException(message);
        }
    }

    public static void b(boolean ok, String message) throws IOException {
        if (!ok) {
            throw new IOException(message);
        }
    }
}
