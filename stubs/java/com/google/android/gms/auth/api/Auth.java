// Stand-in for the sign-in entry point: the sign-in Api and API; EXTRA_* name the result intent's extras.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";
    public static final Api GOOGLE_SIGN_IN_API = new Api();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
