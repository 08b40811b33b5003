// Stand-in for the Facebook SDK's automatic analytics check; always true.
package com.facebook.appevents.internal;

public final class AutomaticAnalyticsLogger {
    public static boolean isImplicitPurchaseLoggingEnabled() {
        // Fixed here; the SDK reads fetched app settings.
        return true;
    }
}
