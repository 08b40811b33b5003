// Stand-in for the crypto entity: a name whose bytes are authenticated with the data.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class c {
    private final String name;

    public c(String name) {
        this.name = name;
    }

    public byte[] a() {
        return name.getBytes(StandardCharsets.UTF_8);
    }
}
