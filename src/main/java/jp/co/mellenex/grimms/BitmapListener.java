package jp.co.mellenex.grimms;

import android.graphics.Bitmap;

import java.util.EventListener;

/**
 * ビットマップリスナー.
 */
public interface BitmapListener extends EventListener {

    /**
     * ビットマップを受け取るコールバック.
     * @param bitmap ビットマップ
     */
    void onBitmapLoaded(Bitmap bitmap);

}
