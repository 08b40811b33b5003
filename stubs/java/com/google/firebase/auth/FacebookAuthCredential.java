// Stand-in for a credential from an access token.
package com.google.firebase.auth;

public class FacebookAuthCredential extends AuthCredential {
    public FacebookAuthCredential(String token) {
        super(token);
    }
}
