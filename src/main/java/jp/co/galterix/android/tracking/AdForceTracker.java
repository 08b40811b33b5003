/*
 * Builds a TrackingSession from the AppInfo read from the given object and forwards start, event
 * tracking and stop to it; events can only be tracked between start and stop, or the session
 * throws.
 */
package jp.co.galterix.android.tracking;

import jp.appAdForce.android.a;
import jp.co.galterix.android.AppInfo;
import jp.co.galterix.android.Tracker;

public final class AdForceTracker implements Tracker {

    private a adForce = null;
    private AppInfo appInfo = null;
    private TrackingSession session = null;

    private AdForceTracker(a adForce) {
        this.adForce = adForce;
        this.appInfo = adForce.a;
        this.session = new TrackingSession(appInfo);
    }

    private void start() {
        session.start();
    }

    private void trackEvent(String trackingName) {
        session.track(trackingName);
    }

    private void stop() {
        session.stop();
    }
}
