// Stand-in for the ad SDK's manager: holds the tracking library's app info.
package jp.appAdForce.android;

import jp.co.galterix.android.c;

public class a {
    public c a;

    public a(c appInfo) {
        a = appInfo;
    }
}
