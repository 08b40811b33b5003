// Stand-in for the service API client type: connect (e), disconnect (g), isConnected (i).
package com.google.android.gms.common.api;

import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public abstract void e();

    public abstract void g();

    public abstract boolean i();

    public interface ConnectionCallbacks {
        void onConnected(Bundle hint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
