// Stand-in for the crypto library's GCM cipher: AES/GCM/NoPadding (128-bit tag) through javax.crypto.
package com.facebook.crypto.cipher;

import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NativeGCMCipher {
    public enum STATE { UNINITIALIZED, ENCRYPT_INITIALIZED, DECRYPT_INITIALIZED }

    public STATE currentState = STATE.UNINITIALIZED;
    public final SystemNativeCryptoLibrary nativeCryptoLibrary;
    private Cipher cipher;

    public NativeGCMCipher(SystemNativeCryptoLibrary lib) {
        nativeCryptoLibrary = lib;
    }

    public static int nativeFailure() {
        return -1;
    }

    public int nativeEncryptInit(byte[] key, byte[] iv) {
        return init(Cipher.ENCRYPT_MODE, key, iv);
    }

    public int nativeDecryptInit(byte[] key, byte[] iv) {
        return init(Cipher.DECRYPT_MODE, key, iv);
    }

    private int init(int mode, byte[] key, byte[] iv) {
        try {
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            return 1;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            cipher = null;
            return nativeFailure();
        }
    }

    public void updateAad(byte[] data) throws NativeGCMCipherException {
        if (cipher == null) {
            throw new NativeGCMCipherException("updateAad: not initialized");
        }
        try {
            cipher.updateAAD(data);
        } catch (RuntimeException e) {
            throw new NativeGCMCipherException("updateAad: " + e.getMessage());
        }
    }

    public byte[] update(byte[] data, int off, int len) throws NativeGCMCipherException {
        if (cipher == null) {
            throw new NativeGCMCipherException("update: not initialized");
        }
        try {
            // While decrypting, the JDK's GCM cipher returns no plaintext from update and gives
            // all of it from doFinal once the tag checks; the native cipher returns plaintext as
            // it goes.
            byte[] out = cipher.update(data, off, len);
            return out == null ? new byte[0] : out;
        } catch (RuntimeException e) {
            throw new NativeGCMCipherException("update: " + e.getMessage());
        }
    }

    // Encrypt: the rest plus the 16-byte tag. Decrypt: the rest, or an exception if the tag fails.
    public byte[] doFinal() throws NativeGCMCipherException {
        if (cipher == null) {
            throw new NativeGCMCipherException("doFinal: not initialized");
        }
        try {
            return cipher.doFinal();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new NativeGCMCipherException("doFinal: " + e.getMessage());
        } finally {
            cipher = null;
        }
    }
}
