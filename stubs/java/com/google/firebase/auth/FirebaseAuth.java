// Stand-in for the auth service: a credential signs in at once (a_4 = user "uid-<token>").
package com.google.firebase.auth;

import com.google.android.gms.internal.br;
import com.google.android.gms.tasks.Task;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    public volatile d a_4;
    public final br b = new br();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<Object> signInWithCredential(AuthCredential credential) {
        d user = new d("uid-" + credential.token);
        b.values.put("com.google.firebase.auth.FIREBASE_USER", user.b());
        b.values.put("com.google.firebase.auth.GET_TOKEN_RESPONSE." + user.b(), String.valueOf(credential.token));
        a(user);
        return new Task<>(true);
    }

    public void a(d user) {
        a_4 = user;
    }

    public void b(d user) {
        a_4 = null;
    }
}
