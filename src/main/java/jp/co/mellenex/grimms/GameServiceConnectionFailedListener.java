/*
 * Passes Google API connection failures to GameServiceManager.resolveConnectionFailure, guarded by
 * the manager's flags so that only one resolution runs at a time.
 */
package jp.co.mellenex.grimms;

import com.flerogames.aos.gs.grimmsnotes.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class GameServiceConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final GameServiceManager manager;

    GameServiceConnectionFailedListener(GameServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        if (!this.manager.resolvingError) {
            // Both flags are cleared before resolving, and shouldResolve starts true, so the first
            // failure is resolved without a click.
            if (this.manager.signInClicked || this.manager.shouldResolve) {
                this.manager.shouldResolve = false;
                this.manager.signInClicked = false;
                // This is set before the call so that failures arriving meanwhile are ignored. It
                // is reset when resolveConnectionFailure returns false, because a dialog was shown
                // instead.
                this.manager.resolvingError = true;
                if (!GameServiceManager.resolveConnectionFailure(this.manager.activity, this.manager.apiClient, result, GameServiceManager.resolveRequestCode, this.manager.context.getString(R.string.game_service), "Unknown error")) {
                    this.manager.resolvingError = false;
                }
            }
        }
    }
}
