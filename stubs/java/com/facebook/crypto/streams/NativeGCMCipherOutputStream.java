// Stand-in for the crypto library's encrypting stream: close() writes the rest and the tag.
package com.facebook.crypto.streams;

import com.facebook.crypto.cipher.NativeGCMCipher;
import java.io.IOException;
import java.io.OutputStream;

public class NativeGCMCipherOutputStream extends OutputStream {
    private final OutputStream out;
    private final NativeGCMCipher cipher;
    private boolean closed;

    public NativeGCMCipherOutputStream(OutputStream out, NativeGCMCipher cipher) {
        this.out = out;
        this.cipher = cipher;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(cipher.update(b, off, len));
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            out.write(cipher.doFinal());
            out.close();
        }
    }
}
