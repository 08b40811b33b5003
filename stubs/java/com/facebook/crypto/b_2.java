// Stand-in for the crypto object: always available.
package com.facebook.crypto;

public class b_2 {
    public final a_2 a;

    public b_2(com.facebook.android.crypto.keychain.a keyChain, com.facebook.crypto.util.c lib) {
        a = new a_2(keyChain, lib);
    }

    public boolean a() {
        return true;
    }
}
