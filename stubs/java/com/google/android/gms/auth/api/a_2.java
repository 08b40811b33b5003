// Stand-in for the obfuscated sign-in entry points: e_3 the sign-in Api, h the sign-in API.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class a_2 {
    public static final Api e_3 = new Api();
    public static final GoogleSignInApi h = Auth.GoogleSignInApi;
}
