// Stand-in for the auth service's stored user data: a key/value map; remove(key) removes a key.
package com.google.android.gms.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class UserDataStore {
    public final Map<String, String> values = Collections.synchronizedMap(new HashMap<>());

    public void remove(String key) {
        values.remove(key);
    }
}
