/*
 * Untitled dialog with a transparent background that shows the custom_dialog layout. Back and
 * outside touches do not close it, so the code that shows it must dismiss it.
 */
package jp.co.mellenex.grimms;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.flerogames.aos.gs.grimmsnotes.R;

public final class LoadingDialog extends Dialog {

    /**
     * Activityのインスタンスをコンストラクタで受け取って置く必要あり
     * @param context コンテキスト
     */
    public LoadingDialog(final Context context) {
        super(context);
        // This must run before setContentView, or Android rejects the feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.custom_dialog);
        // ダイアログ背景を透明にする
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 画面・透明部分タッチでキャンセルさせない
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

}
