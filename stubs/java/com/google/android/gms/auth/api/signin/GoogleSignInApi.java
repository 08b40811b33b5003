// Stand-in for the sign-in API: the result intent decides success; a success is remembered
// (signedIn) for silent sign-in until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static volatile GoogleSignInResult signedIn;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(Auth.EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(new Status(false), null);
        }
        GoogleSignInResult result = new GoogleSignInResult(new Status(true),
                new GoogleSignInAccount(id, data.getStringExtra(Auth.EXTRA_SERVER_AUTH_CODE)));
        signedIn = result;
        return result;
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInResult result = signedIn;
        return result != null ? new OptionalPendingResult<>(result, true)
                : new OptionalPendingResult<>(new GoogleSignInResult(new Status(false), null), false);
    }

    /**
     * This only forgets the remembered result and returns nothing, while the library's signOut
     * returns a PendingResult of Status.
     */
    public void signOut(GoogleApiClient client) {
        signedIn = null;
    }
}
