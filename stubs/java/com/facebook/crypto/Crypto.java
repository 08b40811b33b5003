// Stand-in for the crypto object: always available.
package com.facebook.crypto;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

public class Crypto {
    public final CryptoAlgoGcm cryptoAlgo;

    public Crypto(SharedPrefsBackedKeyChain keyChain, SystemNativeCryptoLibrary lib) {
        cryptoAlgo = new CryptoAlgoGcm(keyChain, lib);
    }

    public boolean isAvailable() {
        // Fixed here; the library tries to load its native code.
        return true;
    }
}
