package jp.co.galterix.android.tracking;

import jp.appAdForce.android.a;
import jp.co.galterix.android.AppInfo;
import jp.co.galterix.android.Tracker;

public final class AdForceTracker implements Tracker {

    private a adForce = null;
    private AppInfo appInfo = null;
    private TrackingSession tracker = null;

    private AdForceTracker(a adForce) {
        this.adForce = adForce;
        this.appInfo = adForce.a;
        // Each tracker owns one session built from adForce's app info, and start must run before
        // trackEvent or the session throws IllegalStateException.
        this.tracker = new TrackingSession(appInfo);
    }

    private void start() {
        tracker.start();
    }

    private void trackEvent(String trackingName) {
        tracker.track(trackingName);
    }

    private void stop() {
        tracker.stop();
    }
}
