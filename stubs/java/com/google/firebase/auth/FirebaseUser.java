// Stand-in for a signed-in user type.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
