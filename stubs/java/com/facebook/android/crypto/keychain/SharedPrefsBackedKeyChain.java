// Stand-in for the crypto key chain: a random AES key kept in SharedPreferences, and fresh IVs.
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.facebook.crypto.exception.KeyChainException;
import java.security.SecureRandom;

public class SharedPrefsBackedKeyChain {
    public static final String PREFS = "crypto";
    public static final String KEY = "cipher_key";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final SharedPreferences prefs;

    public SharedPrefsBackedKeyChain(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized byte[] getCipherKey() throws KeyChainException {
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            try {
                return Base64.decode(stored, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                throw new KeyChainException("Bad stored key", e);
            }
        }
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        prefs.edit().putString(KEY, Base64.encodeToString(key, Base64.DEFAULT)).commit();
        return key;
    }

    public byte[] getNewIV() throws KeyChainException {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        return iv;
    }
}
