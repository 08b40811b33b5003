// Stand-in for an OAuth scope.
package com.google.android.gms.common.api;

public final class Scope {
    public final String a;

    public Scope(String uri) {
        this.a = uri;
    }
}
