package jp.co.galterix.android;

/**
 * トラッキングに使うアプリ情報
 */
public final class c {
    private final String appId;
    private final String uniqueId;
    private final String trackingId;
    private final String userAgent;
    private final boolean sendEnabled;

    public c(String appId, String uniqueId, String trackingId, String userAgent, boolean sendEnabled) {
        this.appId = appId;
        this.uniqueId = uniqueId;
        this.trackingId = trackingId;
        this.userAgent = userAgent;
        this.sendEnabled = sendEnabled;
    }

    /**
     * @return アプリID
     */
    public final String p() {
        return appId;
    }

    /**
     * @return 端末のユニークID
     */
    public final String o() {
        return uniqueId;
    }

    /**
     * @return トラッキングID
     */
    public final String v() {
        return trackingId;
    }

    /**
     * @return 送信に使うUserAgent
     */
    public final String k() {
        return userAgent;
    }

    /**
     * @return 送信する場合はtrue
     */
    public final boolean g() {
        return sendEnabled;
    }
}
