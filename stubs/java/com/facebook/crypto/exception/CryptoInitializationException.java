// Stand-in for the crypto library's load failure (checked, not an IOException).
package com.facebook.crypto.exception;

public class CryptoInitializationException extends Exception {
    public CryptoInitializationException(String message) {
        super(message);
    }
}
