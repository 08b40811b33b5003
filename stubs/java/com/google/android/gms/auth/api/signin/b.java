// Stand-in for the obfuscated sign-in result class.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.i;

public class b extends GoogleSignInResult implements i {
    public b(Status status, GoogleSignInAccount account) {
        super(status, account);
    }
}
