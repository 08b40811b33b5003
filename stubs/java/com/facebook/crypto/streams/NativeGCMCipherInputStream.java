// Stand-in for the crypto library's decrypting stream: reads all ciphertext, checks the tag,
// then yields the plaintext (IOException when the tag does not verify).
package com.facebook.crypto.streams;

import com.facebook.crypto.cipher.NativeGCMCipher;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeGCMCipherInputStream extends InputStream {
    private final InputStream in;
    private final NativeGCMCipher cipher;
    private ByteArrayInputStream plain;

    public NativeGCMCipherInputStream(InputStream in, NativeGCMCipher cipher) {
        this.in = in;
        this.cipher = cipher;
    }

    /**
     * The whole plaintext is held in memory from the first read, where the library's stream
     * decrypts as it reads.
     */
    private ByteArrayInputStream plain() throws IOException {
        if (plain == null) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(cipher.update(chunk, 0, n));
            }
            buf.write(cipher.doFinal());
            plain = new ByteArrayInputStream(buf.toByteArray());
        }
        return plain;
    }

    @Override
    public int read() throws IOException {
        return plain().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return plain().read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
