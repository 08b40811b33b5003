// Stand-in for the activity holder given to the client builder.
package com.google.android.gms.common.api.internal;

import android.app.Activity;

public final class LifecycleActivity {
    public LifecycleActivity(Activity activity) {
    }
}
