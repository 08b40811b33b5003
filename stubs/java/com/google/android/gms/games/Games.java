// Stand-in for the games entry point: its Api, scope and achievements.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final Achievements Achievements = new Achievements();
}
