// Stand-in for the native engine (libc++_shared and libjniproxy): a Robolectric shadow of Native that skips
// the library loading, prints each call with its arguments and keeps it in calls, where tests read it.
package jp.co.mellenex.grimms;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(Native.class)
public class ShadowNative {

    /** One call from Java to the engine. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            String text = Arrays.deepToString(args);
            return name + "(" + text.substring(1, text.length() - 1) + ")";
        }
    }

    /** Every call so far, oldest first. */
    public static final List<Call> calls = new ArrayList<>();

    private static void record(String name, Object... args) {
        Call call = new Call(name, args);
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("Native." + call);
    }

    /** The newest call of that name, waiting up to five seconds for it (GL-thread calls arrive late); else null. */
    public static Call await(String name) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (calls) {
                for (int n = calls.size() - 1; n >= 0; n--) {
                    if (calls.get(n).name.equals(name)) {
                        return calls.get(n);
                    }
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Forgets every call; Launch.launch() does this first. */
    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
    }

    /**
     * Robolectric runs this empty method in place of Native's static initializer, so none of that
     * initializer's work happens.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void bindAssetManager(String soDir, String cacheDir, AssetManager assetManager, int apiLevel) {
        record("bindAssetManager", soDir, cacheDir, assetManager, apiLevel);
    }

    @Implementation
    protected static void surfaceCreated(int deviceClass, int designBoxHeight, int deviceBoxHeight) {
        record("surfaceCreated", deviceClass, designBoxHeight, deviceBoxHeight);
    }

    @Implementation
    protected static void surfaceChanged(int surfaceWidth, int surfaceHeight) {
        record("surfaceChanged", surfaceWidth, surfaceHeight);
    }

    @Implementation
    protected static void terminate() {
        record("terminate");
    }

    @Implementation
    protected static void loadApplication(String libraryPath) {
        record("loadApplication", libraryPath);
    }

    @Implementation
    protected static void paintWindow(long elapsedSinceLastMillis) {
        record("paintWindow", elapsedSinceLastMillis);
    }

    @Implementation
    protected static void cancelTouches() {
        record("cancelTouches");
    }

    @Implementation
    protected static void beginTouches(int id, int x, int y) {
        record("beginTouches", id, x, y);
    }

    @Implementation
    protected static void moveTouches(int id, int x, int y) {
        record("moveTouches", id, x, y);
    }

    @Implementation
    protected static void endTouches(int id, int x, int y) {
        record("endTouches", id, x, y);
    }

    @Implementation
    protected static void notifyLowMemory() {
        record("notifyLowMemory");
    }

    @Implementation
    protected static void notifyBackPressed() {
        record("notifyBackPressed");
    }

    @Implementation
    protected static void notifySoundResult(Object callerPtr, int command) {
        record("notifySoundResult", callerPtr, command);
    }

    @Implementation
    protected static void notifyNativeResult(Object callerPtr, boolean data) {
        record("notifyNativeResult", callerPtr, data);
    }

    @Implementation
    protected static void notifyValueByGrowthBeatMessage(String message) {
        record("notifyValueByGrowthBeatMessage", message);
    }

    @Implementation
    protected static void notifyTransitSceneNameByGrowthBeatMessage(String message) {
        record("notifyTransitSceneNameByGrowthBeatMessage", message);
    }

    @Implementation
    protected static void notifyShouldTransitByGrowthBeatMessage(boolean active) {
        record("notifyShouldTransitByGrowthBeatMessage", active);
    }

    @Implementation
    protected static void notifyIsGrowthBeatMessagePushed(boolean active) {
        record("notifyIsGrowthBeatMessagePushed", active);
    }

    @Implementation
    protected static void notifyHasGrowthBeatHundler(boolean active) {
        record("notifyHasGrowthBeatHundler", active);
    }

    @Implementation
    protected static void notifyGrowthBeatClientID(String message) {
        record("notifyGrowthBeatClientID", message);
    }

    @Implementation
    protected static void notifyDeviceModelName(String message) {
        record("notifyDeviceModelName", message);
    }

    @Implementation
    protected static void notifyWebViewResult(boolean result, String string) {
        record("notifyWebViewResult", result, string);
    }

    @Implementation
    protected static void notifyEditTextResult(String string) {
        record("notifyEditTextResult", string);
    }

    @Implementation
    protected static void notifyLocalPushScheduledIDList(int[] id) {
        record("notifyLocalPushScheduledIDList", id);
    }

    @Implementation
    protected static void notifyPushNotifyResult(boolean result, String success) {
        record("notifyPushNotifyResult", result, success);
    }

    @Implementation
    protected static void notifyGameCenterLoginResult() {
        record("notifyGameCenterLoginResult");
    }

    @Implementation
    protected static void notifyGameCenterShowAchievementResult() {
        record("notifyGameCenterShowAchievementResult");
    }

    @Implementation
    protected static void notifyHttpConnectionResult(int statusCode, int size, byte[] body) {
        record("notifyHttpConnectionResult", statusCode, size, body);
    }

    @Implementation
    protected static void notifyGrowthBeatHundlerReturn() {
        record("notifyGrowthBeatHundlerReturn");
    }

    @Implementation
    protected static void notifyWindowFocusChanged() {
        record("notifyWindowFocusChanged");
    }

    @Implementation
    protected static void notifyActiveApp() {
        record("notifyActiveApp");
    }

    @Implementation
    protected static void notifyStoreCheckProductListResult(int result, String productList) {
        record("notifyStoreCheckProductListResult", result, productList);
    }

    @Implementation
    protected static void notifyStoreBuyProductResult(int result, String product, String transactionIdentifier, String transactionReceipt) {
        record("notifyStoreBuyProductResult", result, product, transactionIdentifier, transactionReceipt);
    }

    @Implementation
    protected static void notifyStoreConsumeProductResult(int result, String productIdentifier) {
        record("notifyStoreConsumeProductResult", result, productIdentifier);
    }

    @Implementation
    protected static void notifyStoreCheckHistoryResult(int result, String productList, String transactionReceiptList) {
        record("notifyStoreCheckHistoryResult", result, productList, transactionReceiptList);
    }

    @Implementation
    protected static void notifySavedNativeValue(String key) {
        record("notifySavedNativeValue", key);
    }

    @Implementation
    protected static void notifyLoadedNativeValue(boolean result, String key, int value) {
        record("notifyLoadedNativeValue", result, key, value);
    }

    @Implementation
    protected static void initialize(String deviceType, String systemLanguage, int gameButtonHeight) {
        record("initialize", deviceType, systemLanguage, gameButtonHeight);
    }

    @Implementation
    protected static void SuccessLogin(String tokenString, int accountType, int userCode, boolean isSuccess) {
        record("SuccessLogin", tokenString, accountType, userCode, isSuccess);
    }

    @Implementation
    protected static void bindMainActivity(Object activity) {
        record("bindMainActivity", activity);
    }

    @Implementation
    protected static void resetWindow() {
        record("resetWindow");
    }

    @Implementation
    protected static void resolveJavaMethod() {
        record("resolveJavaMethod");
    }
}
