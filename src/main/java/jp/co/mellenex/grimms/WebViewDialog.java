/*
 * Shows a web page inside a dialog fragment that fills most of the screen, loading it by GET, or
 * by POST when the method type is "POST" and a body is given. newInstance packs the method, body
 * and url into the argument Bundle, and onCreateDialog reads them back. onCreateDialog then looks
 * up the WebView, progress bar and close button in the layout and installs the key, client and
 * click listeners. The back-to-game link, the close button, a main-frame load error and an empty
 * finished URL each dismiss the dialog and call Native.notifyWebViewResult with the url as tag,
 * passing true for user closes and false for errors. The back key only stops loading and
 * dismisses, without that call. Views are held by weak references, and the activity is kept
 * between onAttach and onDetach so error alerts have a context.
 */
package jp.co.mellenex.grimms;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.flerogames.aos.gs.grimmsnotes.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * WebView表示用のダイアログフラグメント
 */
public final class WebViewDialog extends DialogFragment {

    /**
     * 閉じるボタンのWeakReference
     */
    private WeakReference<ImageButton> closeButton = null;

    /**
     * WebViewのWeakReference
     */
    private WeakReference<WebView> webView = null;
    /**
     * Set in onCreateDialog only when the layout's progress view is a ProgressBar; onPageStarted
     * shows it and onPageFinished hides it.
     */
    private WeakReference<ProgressBar> progressBar = null;

    /**
     * アクティビティ
     */
    private Activity activity = null;

    /**
     * Passed as the tag on every Native.notifyWebViewResult call made by this dialog.
     */
    private String webViewTag;

    /**
     * コンストラクタ
     */
    public WebViewDialog() {
    }

    /**
     * Builds the dialog with its arguments; method_type, send_data and url are read back in
     * onCreateDialog, and send_data is used only for a POST load.
     */
    public static WebViewDialog newInstance(final String method_type, final String send_data, final String url) {
        final WebViewDialog dialog = new WebViewDialog();
        final Bundle args = new Bundle();
        args.putString("method_type", method_type);
        args.putString("send_data", send_data);
        args.putString("url", url);
        dialog.setArguments(args);
        // The url is also kept as the tag passed to Native.notifyWebViewResult. onCreateDialog sets
        // it again from the arguments, so a dialog that the system recreates keeps it too.
        dialog.webViewTag = url;
        return dialog;
    }

    /**
     * アタッチ時に呼び出される。
     * @param activity アクティビティ
     */
    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * デタッチ時に呼び出される。
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * ダイアログを構築する。
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Reading from the arguments rather than fields makes a dialog recreated by the system
        // load the same request.
        final String method_type = getArguments().getString("method_type");
        final String send_data = getArguments().getString("send_data");
        final String url = getArguments().getString("url");
        webViewTag = url;

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before setContentView, because a window's features
        // are fixed once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.webview_dialog);
        // A tap outside cannot close the dialog, so it closes only through the handlers below or
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);

        // ダイアログの背景を透明にする
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ダイアログのサイズを設定する
        final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        final Resources resources = getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Each side is shrunk by one eighth using integer division; a 1080x1920 display gives 1080
        // - 135 = 945 by 1920 - 240 = 1680 pixels.
        layoutParams.width = displayMetrics.widthPixels - displayMetrics.widthPixels / 8;
        layoutParams.height = displayMetrics.heightPixels - displayMetrics.heightPixels / 8;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key-down events fall through and the back key is consumed on release, so this
                // handler's stop and dismiss replace the dialog's default cancel.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                switch(keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        stopWebViewLoading();
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // nullでないこと、正しくキャストできることを必ずチェックすること
        final View webViewCandidate = dialog.findViewById(R.id.webView1);
        // Each view is kept only if it has the expected type; otherwise its reference stays null.
        if (webViewCandidate != null && webViewCandidate instanceof  WebView) {
            this.webView = new WeakReference<WebView>((WebView)webViewCandidate);
        }
        final View progressBarCandidate = dialog.findViewById(R.id.progressBar1);
        if (progressBarCandidate != null && progressBarCandidate instanceof  ProgressBar) {
            this.progressBar = new WeakReference<ProgressBar>((ProgressBar)progressBarCandidate);
        }
        final View closeButtonCandidate = dialog.findViewById(R.id.button1);
        if (closeButtonCandidate != null && closeButtonCandidate instanceof  ImageButton) {
            this.closeButton = new WeakReference<ImageButton>((ImageButton)closeButtonCandidate);
        }

        // WebViewで指定サイトを読み込む。
        final WebView wv = webView.get();
        if (wv != null) {
            wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            wv.getSettings().setJavaScriptEnabled(true);
            // The match is exact, so "post" or a null method loads by GET and ignores send_data;
            // the POST body is encoded with the platform default charset.
            if ("POST".equals(method_type) && send_data != null) {
                wv.postUrl(url, send_data.getBytes());
            } else {
                wv.loadUrl(url);
            }
            wv.setVisibility(View.VISIBLE);

            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    final Uri uri = Uri.parse(url);
                    final String scheme = uri.getScheme();
                    final String host = uri.getHost();
                    // 復帰ボタンが押された場合
                    if ("com.square-enix.grimmsnotes-a://back_to_grimms".equals(url)) {
                        stopWebViewLoading();
                        dismissWebView();
                        Native.notifyWebViewResult(true, webViewTag);
                        return true;
                    }
                    // アプリ内アクセス
                    if (scheme.equals("http") || scheme.equals("https")) {
                        scheme.equals("http");
                        // The default returns false, so the WebView loads http and https links
                        // itself.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    // WebViewが制御できないスキームを処理する
                    try {
                        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(i);
                    } catch (final ActivityNotFoundException ex) {
                        return false;
                    }
                    // Once an external app has the link, loading stops and true keeps the current
                    // page.
                    stopWebViewLoading();
                    return true;
                }
                @Override
                public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                    final ProgressBar pb = progressBar.get();
                    if (pb != null) {
                        pb.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onPageFinished(final WebView view, final String url) {
                    // URLが空の場合は404エラーとして扱う
                    if ("".equals(url) || url == null) {
                        dismissWebView();
                        Native.notifyWebViewResult(false, webViewTag);
                        showErrorDialog(404);
                    } else {
                        super.onPageFinished(view, url);
                        final ProgressBar pb = progressBar.get();
                        if (pb != null) {
                            pb.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // Called on API 23 and later for every failed request.
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                    // Only the page itself failing closes the dialog; a failed image or script
                    // leaves it open.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    dismissWebView();
                    Native.notifyWebViewResult(false, webViewTag);
                    showErrorDialog(error.getErrorCode());
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {

                    // On M and later the framework uses the request-based overload above, so this
                    // guard keeps one failure from being handled by both.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        dismissWebView();
                        Native.notifyWebViewResult(false, webViewTag);
                        showErrorDialog(errorCode);
                    }
                }

                // Builds the alert on the attached activity, so it stays visible after the WebView
                // dialog is dismissed. ERROR_UNSUPPORTED_SCHEME gets its own text. Every other
                // code is formatted into the network message, for example 404 or
                // WebViewClient.ERROR_HOST_LOOKUP (-2).
                private void showErrorDialog(final int errorCode) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);

                    // 未対応スキームの場合
                    if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                        builder.setTitle(MainActivity.instance.getString(R.string.webview_error_title));
                        builder.setMessage(MainActivity.instance.getString(R.string.webview_error_body));
                    } else {
                        builder.setTitle(MainActivity.instance.getString(R.string.nework_error_title));
                        builder.setMessage(String.format(Locale.getDefault(), MainActivity.instance.getString(R.string.nework_error_body), errorCode));
                    }
                    // OK only closes the alert; the WebView dialog is already gone by then.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(final DialogInterface dialog, final int whichButton){
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }
        try {
            final ImageButton button = closeButton.get();
            if (button != null) {
                // Behaves like the back-to-game link: it stops loading, closes the dialog and
                // reports true.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        stopWebViewLoading();
                        dismissWebView();
                        Native.notifyWebViewResult(true, webViewTag);
                    }
                });
            }
        } catch (final NullPointerException e) {
            // 閉じるボタンが見つからなかった場合
        }

        return dialog;
    }

    /**
     * ダイアログに対し、dismissを呼び出す。
     */
    final void dismissWebView() {
        // getDialog is null before the dialog is created or after it is destroyed, and then
        // nothing happens.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
            dialog.dismiss();
        }
    }
    /**
     * WebViewの読み込みをストップさせる。
     */
    final void stopWebViewLoading() {
        // Does nothing if the WebView was never found or has already been collected.
        final WebView wv = webView.get();
        if (wv != null) {
            wv.stopLoading();
        }
    }
}
