/*
 * Connection callbacks for the manager's Google API client: a successful connection needs no extra
 * work, and a suspended one is reconnected at once through the same client.
 */
package jp.co.mellenex.grimms;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

final class GameServiceConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final GameServiceManager manager;

    GameServiceConnectionCallbacks(GameServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConnected(Bundle hint) {
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.manager.apiClient.connect();
    }
}
