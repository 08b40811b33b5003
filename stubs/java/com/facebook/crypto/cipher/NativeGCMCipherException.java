// Stand-in for the crypto library's cipher failure (an IOException).
package com.facebook.crypto.cipher;

import java.io.IOException;

public class NativeGCMCipherException extends IOException {
    public NativeGCMCipherException(String message) {
        super(message);
    }
}
