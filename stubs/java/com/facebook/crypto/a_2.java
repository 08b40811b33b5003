// Stand-in for the crypto algorithm holder: key chain, library, and the header/entity AAD.
package com.facebook.crypto;

import com.facebook.crypto.cipher.NativeGCMCipher;
import com.facebook.crypto.cipher.NativeGCMCipherException;

public class a_2 {
    public final com.facebook.android.crypto.keychain.a a;
    public final com.facebook.crypto.util.c b;

    public a_2(com.facebook.android.crypto.keychain.a keyChain, com.facebook.crypto.util.c lib) {
        a = keyChain;
        b = lib;
    }

    public static void a(NativeGCMCipher cipher, byte version, byte cipherId, byte[] entity)
            throws NativeGCMCipherException {
        cipher.updateAad(new byte[] {version, cipherId});
        cipher.updateAad(entity);
    }
}
