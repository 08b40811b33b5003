// Stand-in for a completed task: listeners run at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Task<T> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * The listener runs synchronously on the calling thread, while the library posts it to the
     * main thread.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
