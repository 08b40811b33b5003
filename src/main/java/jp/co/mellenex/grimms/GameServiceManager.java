/*
 * Holds the connection state that GameServiceConnectionCallbacks and
 * GameServiceConnectionFailedListener read and change. It also has static helpers that turn a
 * failed ConnectionResult into a resolution screen or an error dialog titled with the game_service
 * string. The request codes tell the activity which screen is reporting back.
 */
package jp.co.mellenex.grimms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;

import com.flerogames.aos.gs.grimmsnotes.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GameServiceManager {
    private static String TAG = "GameServiceManager";
    /**
     * The failure listener passes this as the request code of the resolution screen.
     */
    static int resolveRequestCode = 9001;
    static int signInRequestCode = 123;
    /**
     * The achievements screen reports back to the activity with this request code.
     */
    static int REQUEST_ACHIEVEMENTS = 5001;
    /**
     * The failure listener sets this while it resolves a failure, and ignores further failures
     * while it is true.
     */
    boolean resolvingError = false;
    GoogleApiClient apiClient;
    Activity activity;
    Context context;
    GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    boolean shouldResolve = true;
    boolean signInClicked = false;

    public final void disconnect() {
        if (this.apiClient != null) {
            this.apiClient.disconnect();
        }
    }

    static Dialog createErrorDialog(Activity activity, String errorMessage) {
        return new AlertDialog.Builder(activity).setMessage(errorMessage).setTitle(activity.getString(R.string.game_service)).setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * Returns true only when a resolution activity was started. If the Intent cannot be sent, it
     * reconnects the client and returns false. With no resolution it shows the Play Services error
     * dialog, or a plain dialog with title and errorMessage when none is available, and returns
     * false.
     */
    static boolean resolveConnectionFailure(Activity activity, GoogleApiClient apiClient, ConnectionResult connectionResult, int requestCode, String title, String errorMessage) {
        boolean resolved = false;
        if (connectionResult.hasResolution()) {
            try {
                if (connectionResult.hasResolution()) {
                    activity.startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), requestCode, null, 0, 0, 0);
                }
                resolved = true;
            } catch (IntentSender.SendIntentException e) {
                apiClient.connect();
            }
        } else {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), activity, requestCode);
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                new AlertDialog.Builder(activity).setMessage(errorMessage).setTitle(title).setNeutralButton(android.R.string.ok, null).create().show();
            }
        }
        return resolved;
    }
}
