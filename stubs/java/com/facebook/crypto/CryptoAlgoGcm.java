// Stand-in for the crypto algorithm holder: key chain, library, and the header/entity AAD.
package com.facebook.crypto;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.cipher.NativeGCMCipher;
import com.facebook.crypto.cipher.NativeGCMCipherException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

public class CryptoAlgoGcm {
    public final SharedPrefsBackedKeyChain keyChain;
    public final SystemNativeCryptoLibrary nativeCryptoLibrary;

    public CryptoAlgoGcm(SharedPrefsBackedKeyChain keyChain, SystemNativeCryptoLibrary lib) {
        this.keyChain = keyChain;
        nativeCryptoLibrary = lib;
    }

    public static void computeCipherAad(NativeGCMCipher cipher, byte version, byte cipherId, byte[] entity)
            throws NativeGCMCipherException {
        cipher.updateAad(new byte[] {version, cipherId});
        cipher.updateAad(entity);
    }
}
