// Stand-in for the ad SDK's manager: holds the tracking library's app info.
package jp.appAdForce.android;

import jp.co.galterix.android.AppInfo;

public class a {
    public AppInfo a;

    public a(AppInfo appInfo) {
        a = appInfo;
    }
}
