// Stand-in for the crypto library's native loader; javax.crypto needs no loading.
package com.facebook.crypto.util;

import com.facebook.crypto.exception.CryptoInitializationException;

public class SystemNativeCryptoLibrary {
    /**
     * The empty body never loads anything and never throws, while the library's loader loads its
     * native code and throws when that fails.
     */
    public void ensureCryptoLoaded() throws CryptoInitializationException {
    }
}
