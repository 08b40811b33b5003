// Stand-in for the Adjust SDK's config: holds the environment.
package com.adjust.sdk;

import android.content.Context;

public final class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        // Context and appToken are dropped here.
        this.environment = environment;
    }
}
