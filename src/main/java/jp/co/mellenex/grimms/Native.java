/*
 * Declares the static JNI entry points of the native library and loads that library when the class
 * is first initialized. Java code calls these methods to pass lifecycle, input, login, sound and
 * other results into native code. In this document, LoginHelper calls SuccessLogin and
 * SoundManager calls notifySoundResult. No method here has a Java body.
 */
package jp.co.mellenex.grimms;

import android.content.res.AssetManager;

public class Native {
    public static native void bindAssetManager(String _soDir, String _cacheDir, AssetManager _assetManager, int _apiLevel);
    public static native void surfaceCreated(int _deviceClass, int _designBoxHeight, int _deviceBoxHeight);
    public static native void surfaceChanged(int _surfaceWidth, int _surfaceHeight);
    public static native void terminate();
    public static native void loadApplication(String _libraryPath);
    public static native void paintWindow(long _elapsedSinceLastMillis);
    public static native void cancelTouches();
    public static native void beginTouches(int _id, int _x, int _y);
    public static native void moveTouches(int _id, int _x, int _y);
    public static native void endTouches(int _id, int _x, int _y);
    public static native void notifyLowMemory();
    public static native void notifyBackPressed();
    /**
     * SoundManager passes MainActivity.Commands.BGM as the caller object and the Bgm ordinal as
     * the command when BGM playback is skipped or fails.
     */
    public static native void notifySoundResult(Object _callerPtr, int _command);
    public static native void notifyNativeResult(Object _callerPtr, boolean _data);
    public static native void notifyValueByGrowthBeatMessage(String _message);
    public static native void notifyTransitSceneNameByGrowthBeatMessage(String _message);
    public static native void notifyShouldTransitByGrowthBeatMessage(boolean _active);
    public static native void notifyIsGrowthBeatMessagePushed(boolean _active);
    public static native void notifyHasGrowthBeatHundler(boolean _active);
    public static native void notifyGrowthBeatClientID(String _message);
    public static native void notifyDeviceModelName(String _message);
    public static native void notifyWebViewResult(boolean _result, String _string);
    public static native void notifyEditTextResult(String _string);
    public static native void notifyLocalPushScheduledIDList(int _id[]);
    public static native void notifyPushNotifyResult(boolean _result, String _success);
    public static native void notifyGameCenterLoginResult();
    public static native void notifyGameCenterShowAchievementResult();
    /**
     * Its parameters match HttpResponse's statusCode, totalBytes and body.
     */
    public static native void notifyHttpConnectionResult(int _statusCode, int _size, byte []_body);
    public static native void notifyGrowthBeatHundlerReturn();
    public static native void notifyWindowFocusChanged();
    public static native void notifyActiveApp();
    public static native void notifyStoreCheckProductListResult(int _result, String _productList);
    public static native void notifyStoreBuyProductResult(int _result, String _product, String _transactionIdentifier, String _transactionReceipt);
    public static native void notifyStoreConsumeProductResult(int _result, String _productIdentifier);
    public static native void notifyStoreCheckHistoryResult(int _result, String _productList, String _transactionReceiptList);
    public static native void notifySavedNativeValue(String _key);
    public static native void notifyLoadedNativeValue(boolean _result, String _key, int _value);
    public static native void initialize(String _deviceType, String _systemLanguage, int _gameButtonHeight);
    /**
     * LoginHelper passes account type 1 for Google and 2 for Facebook, or -1 with user code -1 for
     * a reported failure.
     */
    public static native void SuccessLogin(String _tokenString, int _accountType, int _userCode, boolean _isSuccess);
    public static native void bindMainActivity(Object _activity);
    public static native void resetWindow();
    public static native void resolveJavaMethod();

    static {
        // The first call to any native method initializes the class, so this block runs before
        // native code is reached. c++_shared is loaded first, so the shared C++ runtime is present
        // when jniproxy is linked. If either load fails, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("c++_shared");
        System.loadLibrary("jniproxy");

    }
}
