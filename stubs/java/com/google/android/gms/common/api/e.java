// Stand-in for the obfuscated pending result: a() ready now, b() the result, a(j) delivers it at once.
package com.google.android.gms.common.api;

public class e<R extends i> {
    private final R result;
    private final boolean ready;

    public e(R result, boolean ready) {
        this.result = result;
        this.ready = ready;
    }

    public boolean a() {
        return ready;
    }

    public R b() {
        return result;
    }

    public void a(j callback) {
        callback.a(result);
    }
}
