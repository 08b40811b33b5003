// Stand-in for the obfuscated activity holder given to the client builder.
package com.google.android.gms.internal;

import android.app.Activity;

public final class ie {
    public final Activity a;

    public ie(Activity activity) {
        this.a = activity;
    }
}
