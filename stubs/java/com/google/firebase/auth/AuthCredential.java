// Stand-in for a sign-in credential holding a provider token.
package com.google.firebase.auth;

public abstract class AuthCredential {
    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
