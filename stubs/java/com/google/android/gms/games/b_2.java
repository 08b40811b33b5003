// Stand-in for the obfuscated games entry point: Api c, scope b, achievements f.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class b_2 {
    public static final Api c = new Api();
    public static final Scope b = new Scope("games");
    public static final Achievements f = new Achievements();
}
