// Stand-in for the crypto library's byte output buffer.
package com.facebook.crypto.b;

import java.io.ByteArrayOutputStream;

public class a extends ByteArrayOutputStream {
    public a(int size) {
        super(Math.max(size, 0));
    }

    public byte[] a() {
        return toByteArray();
    }
}
