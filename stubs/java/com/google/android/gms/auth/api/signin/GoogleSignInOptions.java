// Stand-in for sign-in options: the default options, the profile scope and the builder.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    public static final Scope SCOPE_PROFILE = new Scope("profile");
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public final Set<Scope> scopes = new HashSet<>();
        public boolean serverAuthCodeRequested;
        public String serverClientId;

        public Builder(GoogleSignInOptions options) {
        }

        /**
         * The scopes, server auth code request and client id set on this builder are ignored,
         * while the library's build() keeps them in the options.
         */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
