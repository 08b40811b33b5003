// Stand-in for the obfuscated result callback.
package com.google.android.gms.common.api;

public interface j {
    void a(i result);
}
