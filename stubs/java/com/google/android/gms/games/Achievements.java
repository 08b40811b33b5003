// Stand-in for achievements: records steps per id in progress (an unlock records 100).
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Achievements {
    public static final Map<String, Integer> progress = Collections.synchronizedMap(new LinkedHashMap<>());

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    /**
     * This records 100 in place of sending the unlock to the games service.
     */
    public void unlock(GoogleApiClient client, String id) {
        progress.put(id, 100);
    }

    public void setSteps(GoogleApiClient client, String id, int steps) {
        progress.put(id, steps);
    }
}
