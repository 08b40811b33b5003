// Stand-in for the obfuscated API client: e() connects on the main looper and calls onConnected(null)
// of the builder's callbacks; it never fails by itself.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.ie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class d extends GoogleApiClient {
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    d(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void e() {
        // As with the real client, the connection completes later on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    connected = true;
                    for (ConnectionCallbacks cb : new ArrayList<>(callbacks)) {
                        cb.onConnected(null);
                    }
                }
            }
        });
    }

    @Override
    public void g() {
        connected = false;
    }

    @Override
    public boolean i() {
        return connected;
    }

    public static class a {
        public final Set<Scope> b_3 = new HashSet<>();
        public ie c;
        public int d_3;
        public OnConnectionFailedListener e;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public a(Context context) {
        }

        public a a(ConnectionCallbacks cb) {
            callbacks.add(cb);
            return this;
        }

        public a a(OnConnectionFailedListener listener) {
            return this;
        }

        public a a(Api api) {
            return this;
        }

        public a a(Api api, Object options) {
            return this;
        }

        public d b() {
            return new d(new ArrayList<>(callbacks));
        }
    }

    public interface b extends ConnectionCallbacks {
        void a(Bundle hint);

        void a(int cause);

        @Override
        default void onConnected(Bundle hint) {
            a(hint);
        }

        @Override
        default void onConnectionSuspended(int cause) {
            a(cause);
        }
    }

    public interface c extends OnConnectionFailedListener {
        void a(ConnectionResult result);

        @Override
        default void onConnectionFailed(ConnectionResult result) {
            a(result);
        }
    }
}
