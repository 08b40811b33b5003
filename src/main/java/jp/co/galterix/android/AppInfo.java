/*
 * Holds one app's tracking settings as an immutable value: app id, device unique id, tracking id,
 * the User-Agent to send with, and whether sending is on. The constructor sets every field once,
 * and the getters return them unchanged.
 */
package jp.co.galterix.android;

/**
 * トラッキングに使うアプリ情報
 */
public final class AppInfo {
    private final String appId;
    private final String uniqueId;
    private final String trackingId;
    private final String userAgent;
    /**
     * Only stored and returned here, so each caller must check isSendEnabled itself before
     * sending.
     */
    private final boolean sendEnabled;

    /**
     * No argument is checked, so null strings are stored and returned as given.
     */
    public AppInfo(String appId, String uniqueId, String trackingId, String userAgent, boolean sendEnabled) {
        this.appId = appId;
        this.uniqueId = uniqueId;
        this.trackingId = trackingId;
        this.userAgent = userAgent;
        this.sendEnabled = sendEnabled;
    }

    /**
     * @return アプリID
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * @return 端末のユニークID
     */
    public final String getUniqueId() {
        return uniqueId;
    }

    /**
     * @return トラッキングID
     */
    public final String getTrackingId() {
        return trackingId;
    }

    /**
     * @return 送信に使うUserAgent
     */
    public final String getUserAgent() {
        return userAgent;
    }

    /**
     * @return 送信する場合はtrue
     */
    public final boolean isSendEnabled() {
        return sendEnabled;
    }
}
