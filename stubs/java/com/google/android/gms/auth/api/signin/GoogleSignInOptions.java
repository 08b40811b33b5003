// Stand-in for sign-in options: default options d, scope b, builder a.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    public static final Scope b = new Scope("profile");
    public static final GoogleSignInOptions d = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class a {
        public final Set<Scope> a = new HashSet<>();
        public boolean b;
        public String c;

        public a(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions b() {
            return new GoogleSignInOptions();
        }
    }
}
