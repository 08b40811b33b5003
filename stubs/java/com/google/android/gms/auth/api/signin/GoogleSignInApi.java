// Stand-in for the sign-in API: the result intent decides success; a success is remembered
// (signedIn) for silent sign-in (b) until sign-out (c).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.e;

public final class GoogleSignInApi {
    public static volatile b signedIn;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public b getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(Auth.EXTRA_ID);
        if (id == null) {
            return new b(new Status(false), null);
        }
        b result = new b(new Status(true), new GoogleSignInAccount(id, data.getStringExtra(Auth.EXTRA_SERVER_AUTH_CODE)));
        signedIn = result;
        return result;
    }

    public e<b> b(GoogleApiClient client) {
        b result = signedIn;
        return result != null ? new e<>(result, true) : new e<>(new b(new Status(false), null), false);
    }

    public void c(GoogleApiClient client) {
        signedIn = null;
    }
}
