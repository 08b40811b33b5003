/*
 * Drives MainActivity's web and text commands under Robolectric and checks what they visibly do:
 * started intents, dialog fragments found by tag, the WebView's loaded URL or POST body, cookies,
 * and the native callbacks captured by ShadowNative. Each test launches the activity through
 * Launch and issues a command with a JSON argument built by web(). It then calls shown(), which
 * settles fragment transactions and the main looper, before looking for a dialog.
 * ShadowPostWebView is installed for every test so that a POST can be read back from a static
 * field. ShadowNative.reset() is called before each new step that awaits a callback.
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flerogames.aos.gs.grimmsnotes.R;

import java.lang.reflect.Proxy;

import jp.co.mellenex.grimms.MainActivity.Commands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebAndTextTest.ShadowPostWebView.class)
public class WebAndTextTest {

    /** Robolectric's WebView shadow, also keeping what postUrl got. */
    @Implements(WebView.class)
    public static class ShadowPostWebView extends ShadowWebView {
        /**
         * Static, so it is shared by all tests and outlives each WebView; a test must null it
         * before relying on it.
         */
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            posted = url + " " + new String(data);
        }
    }

    private static final String PAGE = "http://127.0.0.1/page";
    private static final String DONE = "notifyWebViewResult(true, " + PAGE + ")";

    /**
     * Returns the dialog of the DialogFragment with this tag, or null if none is attached. Pending
     * fragment transactions run and the main looper idles first, because a dialog fragment being
     * shown or dismissed is not visible until then.
     */
    private static Dialog shown(MainActivity activity, String tag) {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    private static String web(String extra) {
        return "{\"url\":\"" + PAGE + "\",\"has_scheme_url\":" + extra + "}";
    }

    @Test
    public void webBrowseOpensSchemeUrlOnlyWhenPackageInstalled() {
        MainActivity activity = Launch.launch().get();
        // Registers a launcher activity for package app.other so that it counts as installed;
        // app.none is never registered.
        ComponentName other = new ComponentName("app.other", "app.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, launcher);

        // With the package installed, the scheme URL itself is expected to open.
        activity.procWebCommands(Commands.WEB_BROWSE, web("true,\"scheme_url\":\"other://open\",\"package_name\":\"app.other\""));
        assertEquals("other://open", shadowOf(activity).getNextStartedActivity().getDataString());
        // With the package missing, the command is expected to fall back to the page URL.
        activity.procWebCommands(Commands.WEB_BROWSE, web("true,\"scheme_url\":\"none://open\",\"package_name\":\"app.none\""));
        assertEquals(PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        // With no scheme URL at all, the page URL is expected.
        activity.procWebCommands(Commands.WEB_BROWSE, web("false"));
        assertEquals(PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Sends WEB_VIEW with the given method and body a=1, then returns the WebView inside the
     * dialog tagged webview_dialog. It throws NullPointerException if no such dialog was shown.
     */
    private static WebView open(MainActivity activity, String method) {
        activity.procWebCommands(Commands.WEB_VIEW, web("false,\"method_type\":\"" + method + "\",\"send_data\":\"a=1\""));
        return shown(activity, "webview_dialog").findViewById(R.id.webView1);
    }

    @Test
    public void webViewLoadsGetOrPostAndReportsCloseBackAndError() throws Exception {
        MainActivity activity = Launch.launch().get();
        // Cleared because the field is static and may still hold a value from an earlier test.
        ShadowPostWebView.posted = null;
        WebView view = open(activity, "GET");
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        ((View) view.getParent()).findViewById(R.id.button1).performClick();
        // Clicking button1, found through the WebView's parent layout, must report success with
        // the page URL and dismiss the dialog.
        assertEquals(DONE, ShadowNative.await("notifyWebViewResult").toString());
        assertNull(shown(activity, "webview_dialog"));

        ShadowNative.reset();
        view = open(activity, "POST");
        // POST must go through postUrl, which ShadowPostWebView records instead of loading.
        assertEquals(PAGE + " a=1", ShadowPostWebView.posted);
        // Loading the back_to_grimms scheme URL must be intercepted (true) and handled like the
        // close button.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "com.square-enix.grimmsnotes-a://back_to_grimms"));
        assertEquals(DONE, ShadowNative.await("notifyWebViewResult").toString());
        assertNull(shown(activity, "webview_dialog"));

        ShadowNative.reset();
        view = open(activity, "GET");
        WebResourceError hostLookup = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host lookup"; }
        };
        // The dialog must stay up after this error.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(false), hostLookup);  // an image or script
        assertNotNull(shown(activity, "webview_dialog"));
        // A main-frame error must close the dialog, report false with the URL and raise an alert.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(true), hostLookup);  // the page itself
        assertEquals("notifyWebViewResult(false, " + PAGE + ")", ShadowNative.await("notifyWebViewResult").toString());
        assertNull(shown(activity, "webview_dialog"));
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the code the alert text is expected to show.
        assertEquals("Could not load the page. (error -2)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Builds a WebResourceRequest through a dynamic proxy that answers every call with mainFrame.
     * Only boolean methods such as isForMainFrame can be used; getUrl and other non-boolean
     * methods would throw ClassCastException.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void recreatedWebViewStillReportsItsUrl() throws Exception {
        ActivityController<MainActivity> controller = Launch.launch();
        open(controller.get(), "GET");
        // recreate() destroys and rebuilds the activity. The restored dialog's button must still
        // report PAGE, so the URL has to be kept across recreation rather than only in the old
        // activity.
        controller.recreate();
        ShadowNative.reset();
        Dialog dialog = shown(controller.get(), "webview_dialog");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(DONE, ShadowNative.await("notifyWebViewResult").toString());
    }

    @Test
    public void deleteCookieClearsCookiesUnlessDomainListEmpty() {
        MainActivity activity = Launch.launch().get();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(PAGE, "session=1");
        // domain_list_empty true must leave the cookie in place; false must remove it.
        activity.procWebCommands(Commands.DELETE_COOKIE, web("false,\"domain_list_empty\":true"));
        // Idled so that any work posted by the command has run before the cookie is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("session=1", cookies.getCookie(PAGE));
        activity.procWebCommands(Commands.DELETE_COOKIE, web("false,\"domain_list_empty\":false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cookies.getCookie(PAGE));
    }

    @Test
    public void editTextSendsTrimmedCutTextFromButtonOrEnterWithNumberOrPasswordType() throws Exception {
        MainActivity activity = Launch.launch().get();
        // With 4 as the third argument, the typed text "  1234567  " is expected to be trimmed and
        // then cut to 1234.
        activity.showEditText(Commands.EDIT_TEXT, "", 4, 1, 1);
        Dialog dialog = shown(activity, "input_edit_text");
        EditTextEx edit = dialog.findViewById(R.id.editText1);
        // A last argument of 1 expects a number field without suggestions; 2, below, expects a
        // password text field.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, edit.getInputType());
        edit.setText("  1234567  ");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("1234", ShadowNative.await("notifyEditTextResult").args[0]);
        assertNull(shown(activity, "input_edit_text"));

        ShadowNative.reset();
        activity.showEditText(Commands.EDIT_TEXT, " xy ", 4, 1, 2);
        edit = shown(activity, "input_edit_text").findViewById(R.id.editText1);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                edit.getInputType());
        // An Enter key-down alone must be consumed (true) and submit the text; the untouched " xy
        // " arrives trimmed as xy.
        assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals("xy", ShadowNative.await("notifyEditTextResult").args[0]);
    }
}
