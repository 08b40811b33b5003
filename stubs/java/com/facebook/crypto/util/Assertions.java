// Stand-in for the crypto library's checks: checkState for state, checkArgumentForIO for stream headers.
package com.facebook.crypto.util;

import java.io.IOException;

public final class Assertions {
    public static void checkState(boolean ok, String message) {
        if (!ok) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkArgumentForIO(boolean ok, String message) throws IOException {
        if (!ok) {
            throw new IOException(message);
        }
    }
}
