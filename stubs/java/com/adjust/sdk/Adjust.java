// Stand-in for the Adjust SDK: records the environment and every tracked event.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    public static String environment;
    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    public static void onCreate(AdjustConfig c) {
        environment = c.environment;
    }

    public static void trackEvent(AdjustEvent e) {
        // Records the event only; the SDK sends it.
        events.add(e);
    }

    public static void onPause() {}

    public static void onResume() {}
}
