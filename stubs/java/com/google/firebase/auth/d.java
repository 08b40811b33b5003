// Stand-in for the obfuscated user class; b() is the uid.
package com.google.firebase.auth;

public class d extends FirebaseUser {
    private final String uid;

    public d(String uid) {
        this.uid = uid;
    }

    public String b() {
        return uid;
    }
}
