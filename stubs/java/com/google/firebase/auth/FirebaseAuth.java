// Stand-in for the auth service: a credential signs in at once (currentUser = user "uid-<token>"),
// and the user and its token are kept in dataStore. No listeners are registered here.
package com.google.firebase.auth;

import com.google.android.gms.internal.UserDataStore;
import com.google.android.gms.tasks.Task;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    public volatile FirebaseUser currentUser;
    public final UserDataStore dataStore = new UserDataStore();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<Object> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = new FirebaseUser("uid-" + credential.token);
        dataStore.values.put("com.google.firebase.auth.FIREBASE_USER", user.getUid());
        dataStore.values.put("com.google.firebase.auth.GET_TOKEN_RESPONSE." + user.getUid(), String.valueOf(credential.token));
        currentUser = user;
        return new Task<>(true);
    }

    /**
     * The empty bodies notify no one, while the service calls its registered listeners.
     */
    public void notifyIdTokenListeners(FirebaseUser user) {
    }

    public void notifyAuthStateListeners(FirebaseUser user) {
    }
}
