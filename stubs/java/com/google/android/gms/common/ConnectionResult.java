// Stand-in for a connection failure: error code b and optional resolution c_3.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
    public final int b;
    public final PendingIntent c_3;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.b = errorCode;
        this.c_3 = resolution;
    }

    public boolean a() {
        return c_3 != null;
    }

    public boolean hasResolution() {
        return a();
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (a()) {
            activity.startIntentSenderForResult(c_3.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
