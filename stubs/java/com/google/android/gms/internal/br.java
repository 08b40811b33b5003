// Stand-in for the obfuscated auth token store: a key/value map; a(key) removes a key.
package com.google.android.gms.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class br {
    public final Map<String, String> values = Collections.synchronizedMap(new HashMap<>());

    public void a(String key) {
        values.remove(key);
    }
}
