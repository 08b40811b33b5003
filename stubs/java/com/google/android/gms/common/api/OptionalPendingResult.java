// Stand-in for a pending result that may be ready now: isDone, get, and setResultCallback, which
// delivers it at once.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> {
    private final R result;
    private final boolean ready;

    public OptionalPendingResult(R result, boolean ready) {
        this.result = result;
        this.ready = ready;
    }

    public boolean isDone() {
        return ready;
    }

    public R get() {
        return result;
    }

    /**
     * This calls back at once even when isDone() is false, while the library waits for the result.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
