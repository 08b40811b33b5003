// Stand-in for an OAuth scope.
package com.google.android.gms.common.api;

public final class Scope {
    /**
     * The uri is dropped, while the library's Scope keeps it.
     */
    public Scope(String uri) {
    }
}
