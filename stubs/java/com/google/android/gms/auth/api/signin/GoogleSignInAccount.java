// Stand-in for a signed-in account: id b, server auth code c_3.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public final String b;
    public final String c_3;

    public GoogleSignInAccount(String id, String serverAuthCode) {
        this.b = id;
        this.c_3 = serverAuthCode;
    }
}
