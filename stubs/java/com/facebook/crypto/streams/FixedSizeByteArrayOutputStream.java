// Stand-in for the crypto library's byte output buffer.
package com.facebook.crypto.streams;

import java.io.ByteArrayOutputStream;

public class FixedSizeByteArrayOutputStream extends ByteArrayOutputStream {
    public FixedSizeByteArrayOutputStream(int size) {
        super(Math.max(size, 0));
    }

    public byte[] getBytes() {
        return toByteArray();
    }
}
