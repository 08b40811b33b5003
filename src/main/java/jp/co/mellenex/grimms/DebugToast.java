/*
 * Shows a long toast reading "tag : text" on the UI thread, but only while enabled is true and
 * MainActivity.instance is set.
 */
package jp.co.mellenex.grimms;

import android.widget.Toast;

public final class DebugToast {

    /** タイトル. */
    private static String title = "";
    /** メッセージ. */
    private static String message = "";

    /** デバッグ用トーストがtrueの場合に表示されます. */
    public static boolean enabled = false;

    /** デバッグ用トースト表示. */
    public static final void showMessage(final String tag, final String text) {
        // The posted Runnable reads these static fields when it runs. So a second call made before
        // then makes both toasts show the newer text.
        title = tag;
        message = text;

        if (MainActivity.instance != null && enabled) {
            // UIスレッドでトーストを表示する
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(MainActivity.instance.getApplicationContext(),
                        title + " : " + message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
