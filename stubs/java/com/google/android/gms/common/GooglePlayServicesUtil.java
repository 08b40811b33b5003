// Stand-in for the Play services error-dialog helper: no platform dialog, so it returns null.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // This is always null, even for errors the library would show a dialog for.
        return null;
    }
}
