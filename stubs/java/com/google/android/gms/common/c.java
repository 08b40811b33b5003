// Stand-in for the obfuscated error-dialog helper: no platform dialog, so it returns null.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class c {
    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
