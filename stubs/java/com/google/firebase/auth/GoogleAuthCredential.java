// Stand-in for a credential from an ID or access token.
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential {
    public GoogleAuthCredential(String idToken, String accessToken) {
        super(idToken != null ? idToken : accessToken);
    }
}
