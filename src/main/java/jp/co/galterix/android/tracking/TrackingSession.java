package jp.co.galterix.android.tracking;

import android.os.AsyncTask;

import jp.co.galterix.android.AppInfo;
import jp.co.galterix.android.Tracker;
import jp.co.galterix.android.TrackingUrl;

public final class TrackingSession implements Tracker {
    private String trackingId = null;
    private AppInfo app = null;
    private String appId = null;
    private String uniqueId = null;
    private String lastTrack;
    private TrackTask sender;

    /**
     * コンストラクタ
     *
     * @param app アプリ情報
     */
    public TrackingSession(AppInfo app) {
        this.app = app;
        // Starts empty, so the first track after construction sends an empty _pre_xtrack.
        this.lastTrack = "";
        this.appId = app.getAppId();
        this.uniqueId = app.getUniqueId();
    }

    // ----------------------------------------
    // Public Method
    // ----------------------------------------

    /**
     * トラッキングの開始
     */
    public final void start() {
        // 1.トラッキングIDを取得
        trackingId = app.getTrackingId();
        // 2.キューを終了
        if (sender != null) {
            // Restarting finishes the previous worker so only one TrackTask drains URLs for this
            // session.
            sender.finish();
        }
        // 3.キューを開始
        sender = new TrackTask(app.getUserAgent());
        // The worker loops until finish, so it runs on the thread pool and leaves the app's serial
        // AsyncTask queue free.
        sender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * 任意のトラッキングデータを送信
     *
     * @param trackingName トラッキング名
     */
    public final void track(String trackingName) {
        // チェック
        if (trackingId == null) {
            // Calling track before start or after stop throws, because trackingId is null then.
            throw new IllegalStateException(
                    "tracking task is not started.");
        }

        // 計測対象のURLを作成してキューに送信.
        // 直前のtrackingNameを_pre_xtrackに指定する.
        String url = buildTrackUrl(trackingId, trackingName, lastTrack);

        // 最後の呼び出しの保存
        lastTrack = trackingName;

        // キューに追加
        if (app.isSendEnabled()) {
            sender.enqueue(url);
        }
    }

    /**
     * トラッキングの終了
     */
    public final void stop() {
        // Calling stop before start throws NullPointerException, since sender is still null.
        sender.finish();
        sender = null;
        trackingId = null;
    }

    // ----------------------------------------
    // Private Method
    // ----------------------------------------

    /**
     * トラッキングに使用するURLを作成.
     *
     * @param trackingId トラッキングID
     * @param trackingName トラッキング名
     * @param preTrackName 直前のトラッキング名
     * @return トラッキングURL
     */
    private String buildTrackUrl(String trackingId, String trackingName, String preTrackName) {
        return TrackingUrl.build("/p/track?_app={0}&_xtid={1}&_xuniq={2}&_xtrack={3}&_pre_xtrack={4}",
                new String[]{appId, trackingId, uniqueId, trackingName, preTrackName});
    }

    /**
     * @return トラッキングID
     */
    private String getTrackingId() {
        return trackingId;
    }
}
