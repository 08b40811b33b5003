// Stand-in for a sign-in result: status a, account b.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    public final Status a;
    public final GoogleSignInAccount b;

    public GoogleSignInResult(Status status, GoogleSignInAccount account) {
        this.a = status;
        this.b = account;
    }
}
