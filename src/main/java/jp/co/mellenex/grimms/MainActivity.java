/*
 * Runs the main activity that connects a native game engine to Android and to outside services.
 * Native calls come in through the request and proc methods, keyed by the Commands enum, and
 * answers go back through Native notify methods, some of them queued onto the MainView GL thread.
 * onCreate sets things up in a fixed order: native and asset binding, a device UUID kept encrypted
 * in preferences, sound, billing, Play Games, Google, Facebook and Firebase login, analytics and
 * the Glink widget. onDestroy takes the same parts down. Shared state lives in fields such as the
 * billing manager's per-purchase payload, product id and listener, the login type in SP_DATA
 * preferences, and the static instance used by callbacks and static helpers.
 */
package jp.co.mellenex.grimms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.IInAppBillingService;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoAlgoGcm;
import com.facebook.crypto.Entity;
import com.facebook.crypto.cipher.NativeGCMCipher;
import com.facebook.crypto.cipher.NativeGCMCipherException;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.streams.FixedSizeByteArrayOutputStream;
import com.facebook.crypto.streams.NativeGCMCipherInputStream;
import com.facebook.crypto.streams.NativeGCMCipherOutputStream;
import com.facebook.crypto.util.Assertions;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.flerogames.aos.gs.grimmsnotes.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.games.Games;
import com.google.android.gms.internal.UserDataStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.naver.glink.android.sdk.Glink;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリケーションの起動/終了や終了通知など上位の処理を行うクラス。
 * C/C++で記述されている処理を呼び出す。
 */
public class MainActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        BitmapListener,
        BaseListener
{
    /**
     * When true, sendStoreResult sends a STORE_CONSUME_PRODUCT request for each entry returned by
     * a history check. When false, the native side receives the history and has to ask for
     * consumption itself.
     */
    private static final Boolean CONSUME_AFTER_CHECK = false; // 購入確認後にコンシューム(消費)させるかどうか

    /**
     * Set in onCreate. Static helpers such as saveLoginType and many callbacks reach the
     * activity's fields through it.
     */
    public static MainActivity instance = null;

    private FirebaseAuth firebaseAuth;

    // Firebase 분석
    FirebaseAnalytics firebaseAnalytics;

    // サウンド管理
    private SoundManager soundManager = null;

    // スクリーンショット取得
    private boolean captureRequested = false;
    /**
     * Holds the last screenshot delivered to onBitmapLoaded until onDestroy drops the reference.
     */
    private Bitmap captureBitmap = null;

    // Android OSとの連携(ハンドラ/レシーバ)
    private Handler mainHandler = new Handler();
    /**
     * Registered in onCreate for ringer-mode and headset broadcasts and unregistered in onDestroy;
     * it passes each change on to soundManager.
     */
    private RingerHeadsetReceiver ringerReceiver = null;

    // ライフサイクル
    private boolean savingState = false;

    // アプリ内課金
    private BillingManager billing = null;

    // クリップボード
    private String clipboardText = null;

    // レガシーフラグ
    private boolean legacyFlag = false;

    // 画面方向
    private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    // GameCenter
    private GameServiceManager gameCenter = null;

    // MainView
    private boolean layoutInitialized = false;
    /**
     * Set by onPause so the first focus gain after resuming skips Native.notifyWindowFocusChanged;
     * onWindowFocusChanged reads the flag and clears it.
     */
    private boolean resumedFromPause = false;

    /**
     * Id for the next DISP_TOAST notification. It is incremented after each post, so successive
     * notifications get ids 0, 1, 2 and so on and do not replace one another. It starts again at 0
     * with each new activity instance.
     */
    private int notificationId = 0;

    // google,facebook 로그인
    GoogleApiClient googleApiClient = null;
    LoginHelper googleLogin = null;
    private LoadingDialog loginDialog = null;
    /**
     * Set by LOGOUT when the Google client is not yet connected; onConnected then signs out and
     * clears it.
     */
    boolean googleLoginPending = false;
    /**
     * Must receive every onActivityResult call so the Facebook SDK can finish its login flows.
     */
    private CallbackManager callbackManager = null;
    /**
     * SP_DATA preferences keep the saved login type under LOGIN_TYPE. saveLoginType writes it and
     * SHOW_LOGIN_VIEW reads it: 1 means Google, 2 means Facebook, and 0 means neither.
     */
    private SharedPreferences prefs = null;

    // 起動ボタン押下時に設定したい情報が設定されていなかったときにロードしなおしたい起動ボタンの種類
    public int pendingLoginCode = 0;

    private View decorView = null;

    /**
     * Carries the message from showToast to its UI-thread runnable.
     */
    String toastMessage = "";

    private static final String PRE_NAME = "SP_DATA";

    private static final String PRE_TYPE_LOGIN = "LOGIN_TYPE";

    /**
     * 화면 정방향 설정값 가져와서 방향 설정
     */
    private void applyScreenOrientation() {
        // ACCELEROMETER_ROTATION is 1 when the user has auto-rotate on; then either landscape
        // direction is allowed, otherwise the screen is held in the default landscape. Comparing
        // with currentOrientation first avoids asking again for an orientation that is already
        // set.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        } else {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    /**
     * メインアクティビティ生成イベント
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Load debugging toast display conditions
        DebugToast.enabled = ConfigLoader.load(this);

        // DebugToast.enabled is loaded before anything else, so later DebugToast calls, such as
        // the one in getLanguageCode, already see the setting.
        super.onCreate(savedInstanceState);

        // 画面方向
        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        // currentOrientation is reset first, so applyScreenOrientation always issues one
        // setRequestedOrientation call for a new activity instance.
        applyScreenOrientation();

        // requestWindowFeature has to run before setContentView, which follows a few steps later;
        // the platform does not accept it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        // 音量ボタンをメディア音量として扱う
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // リソース設定
        setContentView(R.layout.activity_main);

        // リソースロード
        Native.loadApplication(getPackageName());
        // Both directories go to the native side as plain path strings. The files directory is
        // also the root under which SoundPlayer is set up.
        File files = this.getFilesDir();
        File cache = this.getCacheDir();

        // 内部/外部ストレージのセットアップ
        if (files != null && cache != null) {
            // getLanguageCode returns 1 for Korean and 0 otherwise. The same value is given to
            // Native.initialize and decides the Glink channel further down.
            Native.bindAssetManager(files.toString(), cache.toString(), getAssets(), getLanguageCode());
        }

        // サウンド管理(サウンドファイルは内部ストレージ以下に置かれる)
        soundManager = new SoundManager();
        soundManager.player = new SoundPlayer();
        // The player is set up with the internal files path. onDestroy and the lifecycle handlers
        // reach it later through soundManager.player.
        soundManager.player.setup(this, files.toString());

        // マナーモードとイヤホン接続を監視
        ringerReceiver = new RingerHeadsetReceiver();
        ringerReceiver.activity = this;
        IntentFilter ringerFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        ringerFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // One filter carries both actions, so a single receiver applies ringer-mode and headset
        // changes to soundManager for as long as the activity lives.
        registerReceiver(ringerReceiver, ringerFilter);

        Context context = getApplicationContext();
        // loadStoredUuid returns null when no UUID was saved yet or when the saved one cannot be
        // decrypted. In both cases the block below makes a new random UUID and tries to store it.
        String androidUuid = loadStoredUuid(context);

        if (androidUuid == null) {
            // A random UUID string is always 36 ASCII characters, so the encrypted blob built
            // below is 66 bytes before Base64.
            androidUuid = UUID.randomUUID().toString();

            String tokenAccessKey = context.getString(R.string.token_access_key);
            String preferenceKeyString = context.getString(R.string.uuid);
            // Uses the same preference file and keys that loadStoredUuid reads, so the value
            // written here is what the next launch decrypts.
            SharedPreferences.Editor convertedKeyEditor = context.getSharedPreferences(preferenceKeyString, MODE_PRIVATE).edit();

            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());
            // When native crypto is unavailable nothing is saved; the fresh UUID is used only for
            // this run and another is generated at the next launch.
            if (crypto.isAvailable()) {
                try {
                    byte[] plainText = androidUuid.getBytes();
                    // The entity made from the token access key goes into the GCM additional data.
                    // Decryption therefore only succeeds with the same key string, which is saved
                    // next to the ciphertext.
                    Entity entity = new Entity(tokenAccessKey);

                    // バージョン/暗号ID(2) + IV(12) + タグ(16) 分を加えた出力バッファ
                    FixedSizeByteArrayOutputStream outputBuffer = new FixedSizeByteArrayOutputStream(plainText.length + 30);
                    CryptoAlgoGcm cryptoAlgo = crypto.cryptoAlgo;
                    // Version byte 1 and cipher id 1; loadStoredUuid rejects any blob whose first
                    // two bytes differ.
                    outputBuffer.write(1);
                    outputBuffer.write(1);
                    byte[] iv = cryptoAlgo.keyChain.getNewIV();
                    NativeGCMCipher cipher = new NativeGCMCipher(cryptoAlgo.nativeCryptoLibrary);
                    byte[] key = cryptoAlgo.keyChain.getCipherKey();
                    // The cipher must still be uninitialized and the native library loaded. A
                    // failed native init throws NativeGCMCipherException before any byte is
                    // encrypted, and the catch below then skips saving.
                    Assertions.checkState(cipher.currentState == NativeGCMCipher.STATE.UNINITIALIZED,
                            "Cipher has already been initialized");
                    cipher.nativeCryptoLibrary.ensureCryptoLoaded();
                    if (cipher.nativeEncryptInit(key, iv) == NativeGCMCipher.nativeFailure()) {
                        throw new NativeGCMCipherException("encryptInit");
                    }
                    // Marking the cipher as encrypt-initialized comes before the AAD is computed
                    // and the stream uses the cipher.
                    cipher.currentState = NativeGCMCipher.STATE.ENCRYPT_INITIALIZED;
                    // The IV comes right after the two header bytes; the decryptor reads exactly
                    // 12 bytes from this position.
                    outputBuffer.write(iv);
                    CryptoAlgoGcm.computeCipherAad(cipher, (byte) 1, (byte) 1, entity.getBytes());
                    OutputStream cipherStream = new NativeGCMCipherOutputStream(outputBuffer, cipher);
                    cipherStream.write(plainText);
                    // Closing the cipher stream finishes GCM, so the authentication tag lands in
                    // the buffer after the ciphertext. The buffer is complete only after this
                    // call.
                    cipherStream.close();
                    byte[] cipherText = outputBuffer.getBytes();

                    // Save the extra info.
                    convertedKeyEditor.putString(context.getString(R.string.token_access_key), tokenAccessKey);
                    convertedKeyEditor.putString(context.getString(R.string.encrypted_key),
                            Base64.encodeToString(cipherText, Base64.DEFAULT));
                } catch (CryptoInitializationException | KeyChainException | IOException e) {
                }
                // apply sits outside the try. After any failure nothing was put into the editor,
                // so the call writes nothing and earlier entries, if any, stay as they were.
                convertedKeyEditor.apply();
            }
        }

        // Native初期化
        Native.initialize(androidUuid, getVersionName(getApplicationContext()), getLanguageCode());
        // Native.initialize has received the UUID found above, the version name (empty if it
        // cannot be found) and the language code. Binding this activity and resolving the Java
        // method IDs follow in that order.
        Native.bindMainActivity(this);

        // JNIクラス/メソッドIDの解決
        Native.resolveJavaMethod();

        Native.notifyDeviceModelName(Build.MODEL);

        // 状態リセット
        layoutInitialized = false;
        // Both flags start as false, so the first onWindowFocusChanged fits the GL view and also
        // notifies the native side of focus.
        resumedFromPause = false;

        // アプリ内課金
        billing = new BillingManager();
        if (billing != null) {
            final BillingManager billingManager = billing;
            if (billingManager.context != null && billingManager.context != this) {
                billingManager.dispose();
            }
            billingManager.context = this;
            // The connection callbacks only swap the service field. Purchase, history, consume and
            // product-list tasks take billingManager.service when requestStore creates them, so a
            // request made before the bind completes gets null.
            billingManager.serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    billingManager.service = IInAppBillingService.Stub.asInterface(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    billingManager.service = null;
                }
            };
            // The explicit package limits the bind to the Play Store billing service.
            // BIND_AUTO_CREATE starts the service if needed, and onDestroy disposes the manager.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            billingManager.context.bindService(serviceIntent, billingManager.serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // GameCenter
        gameCenter = new GameServiceManager();
        if (gameCenter != null) {
            final GameServiceManager gameService = gameCenter;
            gameService.context = this;
            gameService.activity = this;
            gameService.apiClient = null;
            gameService.disconnect();
            gameService.connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    // A successful connection ends a sign-in the user started, so later failures
                    // no longer open the resolution screen.
                    gameService.signInClicked = false;
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    // A suspended connection is retried at once on the same client.
                    gameService.apiClient.connect();
                }
            };
            gameService.connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    // resolvingError prevents a second resolution from starting while one is
                    // showing; onActivityResult clears it when the resolution screen returns.
                    if (gameService.resolvingError) {
                        return;
                    }
                    // The resolution screen opens only for sign-ins the user started
                    // (signInClicked, set by GAME_CENTER_SHOW_ACHIEVEMENT) and only when the
                    // failure can be resolved. Its result comes back in onActivityResult under
                    // resolveRequestCode.
                    if (gameService.signInClicked && result.hasResolution()) {
                        gameService.resolvingError = true;
                        try {
                            result.startResolutionForResult(gameService.activity, GameServiceManager.resolveRequestCode);
                        } catch (IntentSender.SendIntentException e) {
                            // If the resolution screen cannot be launched, the flag is cleared so
                            // later failures are handled again, and a plain reconnect is tried.
                            gameService.resolvingError = false;
                            gameService.apiClient.connect();
                        }
                    }
                }
            };
            // The client is built with the Games API and the games scope. onStart connects it and
            // onStop disconnects it, so it is only connected while the activity is started.
            GoogleApiClient.Builder gameApiBuilder = new GoogleApiClient.Builder(gameService.context)
                    .addConnectionCallbacks(gameService.connectionCallbacks)
                    .addOnConnectionFailedListener(new GameServiceConnectionFailedListener(gameService))
                    .addApi(Games.API);
            Scope gameScope = Games.SCOPE_GAMES;
            Preconditions.checkNotNull(gameScope, "Scope must not be null");
            // The games scope is added straight to the builder's scope set after its null check.
            gameApiBuilder.scopes.add(gameScope);
            gameService.apiClient = gameApiBuilder.build();
        }

        // Installs a process-wide java.net cookie store for java.net connections. It is separate
        // from the WebView cookie manager that DELETE_COOKIE clears.
        CookieHandler.setDefault(new CookieManager());

        // google,facebook 로그인
        instance = this;

        googleLogin = new LoginHelper();

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        String serverClientId = getString(R.string.google_client_id);

        GoogleSignInOptions.Builder gsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsBuilder.scopes.add(GoogleSignInOptions.SCOPE_PROFILE);

        // Requesting a server auth code makes Google sign-in return a code meant for the server
        // client id set below.
        gsBuilder.serverAuthCodeRequested = true;

        Preconditions.checkNotNull(serverClientId);
        // The check accepts the same id twice but rejects a different one; a fresh builder has no
        // server client id yet, so it passes here.
        Preconditions.checkArgument((gsBuilder.serverClientId == null) || gsBuilder.serverClientId.equals(serverClientId), "two different server client ids provided");
        gsBuilder.serverClientId = serverClientId;

        GoogleSignInOptions options = gsBuilder.build();

        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this);

        int clientId = 0;
        LifecycleActivity lifecycleActivity = new LifecycleActivity(this);
        // clientId 0 passes the non-negative check. This activity serves as the connection
        // callback, whose onConnected finishes a pending sign-out, and as the listener for
        // failures that have no resolution.
        Preconditions.checkArgument(true, "clientId must be non-negative");
        apiClientBuilder.clientId = clientId;
        apiClientBuilder.unresolvedConnectionFailedListener = this;
        apiClientBuilder.lifecycleActivity = lifecycleActivity;
        apiClientBuilder.addConnectionCallbacks(this);

        // This client carries only the Google Sign-In API: SHOW_LOGIN_VIEW uses it for silent
        // sign-in and LOGOUT for sign-out.
        googleApiClient = apiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, options).build();

        prefs = getSharedPreferences(PRE_NAME, MODE_PRIVATE);

        callbackManager = new CallbackManagerImpl();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // 멀플 SDK 초기화 (context, client id, client secret, 게임 ID)
        Glink.init(this, "YOUR_GLINK_CLIENT_ID", "YOUR_GLINK_CLIENT_SECRET", 0);
        Glink.initGlobal(this, "YOUR_GLINK_GLOBAL_CLIENT_ID", 0);
        String channelCode = "";
        // Language code 1 (Korean) selects the ko channel; every other language, for example ja or
        // en, gets en.
        if (getLanguageCode() == 1) {
            channelCode = "ko";
        } else {
            channelCode = "en";
        }
        Glink.setChannelCode(channelCode);

        // 위젯 위치 (true : 왼쪽, 시작 y 위치)
        Glink.setWidgetStartPosition(this, true, 90);
        // Glink screenshot and video recording are turned off before the widget is started.
        Glink.setUseScreenshot(this, false);
        Glink.setUseVideoRecord(this, false);

        // Widget 사용
        Glink.startWidget(this);

        // 푸시 메시지를 받기 위해 Firebase 의 instanceId(token)을 요청한다.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // getToken can return null before Firebase has produced a token. Then nothing is sent
        // here, and the native side has to ask again with PUSH_NOTIFY_REGIST_TOKEN.
        if (refreshedToken != null) {
            Native.notifyPushNotifyResult(true, refreshedToken);
        }

        // 計測ツール
        AnalyticsManager.getInstance().init(this);

        decorView = getWindow().getDecorView();

        // In immersive mode a swipe can bring the navigation bar back. Whenever the
        // hide-navigation bit disappears from the visibility flags, the bars are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // ナビゲーションバーが表示されたら再度隠す
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    MainActivity.instance.hideSystemUi();
                }
            }
        });

        hideSystemUi();

        // 常時スリープ無効
        MainActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hands results to the three flows that start activities for a result: in-app purchase, Play
     * Games sign-in and achievements, and Facebook login. The purchase part sits in a labeled
     * block, so any parse failure reports RESULT_JSON_ERROR and leaves with break billingResult.
     * The Game Center and Facebook parts still run afterwards.
     */
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);

        // アプリ内課金
        billingResult:
        if (billing != null) {
            BillingManager billingManager = billing;
            if (request == BillingManager.REQUEST_PURCHASE) {
                // Without a data intent the response code defaults to 0.
                int responseCode = (data != null) ? data.getIntExtra("RESPONSE_CODE", 0) : 0;
                // A non-OK activity result is reported with the billing response code. If that
                // code itself says OK, the contradiction is reported as RESULT_INVALID_REQUEST
                // instead.
                if (response != RESULT_OK) {
                    if (responseCode != BillingManager.RESPONSE_OK.intValue()) {
                        if (billingManager.purchaseListener != null) {
                            billingManager.purchaseListener.onPurchaseResult(responseCode, null);
                        }
                    } else if (billingManager.purchaseListener != null) {
                        billingManager.purchaseListener.onPurchaseResult(BillingManager.RESULT_INVALID_REQUEST, null);
                    }
                } else {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    // Both the purchase JSON and its signature are needed; if either is missing,
                    // RESULT_NO_PURCHASE_DATA is reported.
                    if (purchaseData != null && dataSignature != null) {
                        JSONObject purchaseJson;
                        try {
                            purchaseJson = new JSONObject(purchaseData);
                        } catch (JSONException e) {
                            if (billingManager.purchaseListener != null) {
                                billingManager.purchaseListener.onPurchaseResult(BillingManager.RESULT_JSON_ERROR, null);
                            }
                            break billingResult;
                        }
                        String payload;
                        try {
                            payload = purchaseJson.getString("developerPayload");
                        } catch (JSONException e) {
                            if (billingManager.purchaseListener != null) {
                                billingManager.purchaseListener.onPurchaseResult(BillingManager.RESULT_JSON_ERROR, null);
                            }
                            break billingResult;
                        }
                        // The payload returned by the store must equal the one requestStore set
                        // for this purchase; a stored null skips the check. On a mismatch no token
                        // is read and no analytics event is sent.
                        if (billingManager.developerPayload != null && !billingManager.developerPayload.equals(payload)) {
                            if (billingManager.purchaseListener != null) {
                                billingManager.purchaseListener.onPurchaseResult(BillingManager.RESULT_PAYLOAD_MISMATCH, null);
                            }
                        } else {
                            String purchaseToken;
                            try {
                                purchaseToken = purchaseJson.getString("purchaseToken");
                            } catch (JSONException e) {
                                if (billingManager.purchaseListener != null) {
                                    billingManager.purchaseListener.onPurchaseResult(BillingManager.RESULT_JSON_ERROR, null);
                                }
                                break billingResult;
                            }
                            // purchaseState is only checked to be present; its value does not
                            // change the outcome.
                            try {
                                purchaseJson.getInt("purchaseState");
                            } catch (JSONException e) {
                                if (billingManager.purchaseListener != null) {
                                    billingManager.purchaseListener.onPurchaseResult(BillingManager.RESULT_JSON_ERROR, null);
                                }
                                break billingResult;
                            }
                            String[] keys = {"orderId", "packageName", "productId", "purchaseTime", "purchaseState",
                                    "developerPayload", "purchaseToken"};
                            for (int i = 0; i < 7; i++) {
                                String value;
                                try {
                                    value = purchaseJson.getString(keys[i]);
                                } catch (JSONException e) {
                                    continue;
                                }
                                String.format("%s = %s", keys[i], value);
                            }
                            String.format("BuyResult OK!:%s", billingManager.productId);

                            // 購入イベントの計測
                            try {
                                // All analytics run inside one catch-all try. A missing product
                                // list or SKU entry, a missing field or an unknown currency code
                                // throws and is swallowed, so the success below is still reported
                                // to the listener.
                                JSONObject skuDetails = billingManager.skuDetailsMap.get(billingManager.productId);
                                // Prices come in micros: a price_amount_micros of 1990000 gives
                                // 1.99 in the SKU's currency.
                                double price = skuDetails.getDouble("price_amount_micros") / 1E06;
                                String currencyCode = skuDetails.getString("price_currency_code");
                                AnalyticsManager analytics = AnalyticsManager.getInstance();
                                String productId = billingManager.productId;
                                if (analytics.appEventsLogger == null) {
                                    analytics.appEventsLogger = AppEventsLogger.newLogger(instance);
                                }
                                // Each listed product id has its own Adjust event token; any other
                                // id, or a null id, uses the generic purchase token.
                                String eventToken;
                                if (productId != null) {
                                    if (productId.equals("com.flerogames.aos.gs.grimmsnotes.jewel33")) {
                                        eventToken = "husd6g";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.jewel55")) {
                                        eventToken = "n1b2lc";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.jewel110")) {
                                        eventToken = "ncrs4b";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.jewel330")) {
                                        eventToken = "mqr6zr";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.jewel550")) {
                                        eventToken = "4qxba8";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.jewel1100")) {
                                        eventToken = "sw33ii";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.fixed1")) {
                                        eventToken = "73ni16";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.fixed2")) {
                                        eventToken = "knt488";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.fixed3")) {
                                        eventToken = "ta19cx";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.pack1")) {
                                        eventToken = "oj4kvo";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.pack2")) {
                                        eventToken = "82lm2x";
                                    } else if (productId.equals("com.flerogames.aos.gs.grimmsnotes.pack3")) {
                                        eventToken = "a8yefo";
                                    } else {
                                        eventToken = "purchase";
                                    }
                                } else {
                                    eventToken = "purchase";
                                }
                                AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                                // The revenue is attached in the SKU's currency before the Adjust
                                // event is tracked.
                                adjustEvent.setRevenue(price, currencyCode);
                                Adjust.trackEvent(adjustEvent);
                                AppEventsLogger logger = analytics.appEventsLogger;
                                // The same price and currency go to the Facebook logger and, as
                                // strings, to Firebase under PurchaseEvent.
                                BigDecimal amount = BigDecimal.valueOf(price);
                                Currency currency = Currency.getInstance(currencyCode);
                                AutomaticAnalyticsLogger.isImplicitPurchaseLoggingEnabled();
                                logger.logPurchase(amount, currency, null, false);
                                Bundle bundle = new Bundle();
                                bundle.putString("product_id", productId);
                                bundle.putString("currency", currencyCode);
                                bundle.putString("price", String.valueOf(price));
                                instance.firebaseAnalytics.logEvent("PurchaseEvent", bundle);
                                String.format("SendPurchaseEvent: %s %s product_id: %s", currencyCode, price, productId);
                            } catch (Exception e) {
                            }
                            if (billingManager.purchaseListener != null) {
                                // The success result carries the product id remembered at request
                                // time together with the raw purchase JSON, signature and token;
                                // requestStore's listener sends them on to the native side.
                                BillingManager.PurchaseData purchase = new BillingManager.PurchaseData();
                                purchase.productId = billingManager.productId;
                                purchase.purchaseData = purchaseData;
                                purchase.signature = dataSignature;
                                purchase.purchaseToken = purchaseToken;
                                billingManager.purchaseListener.onPurchaseResult(BillingManager.RESULT_SUCCESS, purchase);
                            }
                        }
                    } else if (billingManager.purchaseListener != null) {
                        billingManager.purchaseListener.onPurchaseResult(BillingManager.RESULT_NO_PURCHASE_DATA, null);
                    }
                }
            }
        }

        // GameCenter認証完了
        if (gameCenter != null) {
            GameServiceManager gameService = gameCenter;
            // This is the return from the resolution screen opened in onConnectionFailed. Both
            // flags are cleared so a new sign-in can start, and an OK result reconnects.
            if (request == GameServiceManager.resolveRequestCode) {
                gameService.signInClicked = false;
                gameService.resolvingError = false;
                if (response == RESULT_OK) {
                    gameService.apiClient.connect();
                } else {
                    Activity activity = gameService.activity;
                    if (activity != null) {
                        Dialog dialog = null;
                        // Only these three result codes get an error dialog, each naming its case;
                        // other failures close without a message.
                        switch (response) {
                            case 10002:
                                dialog = GameServiceManager.createErrorDialog(activity,
                                        activity.getString(R.string.sign_in_failed) + " - SIGN_IN_FAILED");
                                break;
                            case 10003:
                                dialog = GameServiceManager.createErrorDialog(activity,
                                        activity.getString(R.string.sign_in_failed) + " - LICENSE_FAILED");
                                break;
                            case 10004:
                                dialog = GameServiceManager.createErrorDialog(activity,
                                        activity.getString(R.string.sign_in_failed) + " - APP_MISCONFIGURED");
                                break;
                            default:
                                break;
                        }
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }
            } else if (request == GameServiceManager.REQUEST_ACHIEVEMENTS && response == 10001
                    && gameService.apiClient != null) {
                // Result 10001 from the achievements screen disconnects the client; onStart
                // connects it again the next time the activity starts.
                gameService.apiClient.disconnect();
            }
        }

        // 페이스북 callback
        if (callbackManager != null) {
            callbackManager.onActivityResult(request, response, data);
        }

    }

    /**
     * メインアクティビティ破棄イベント
     */
    @Override
    protected void onDestroy() {
        // レシーバを登録解除
        if (ringerReceiver != null) {
            // The receiver registered in onCreate is removed first, so no ringer or headset
            // broadcast reaches the sound manager while it is being released.
            unregisterReceiver(ringerReceiver);
        }

        // サウンドを解放
        if (soundManager != null) {
            if (soundManager.player != null) {
                SoundPlayer player = soundManager.player;
                // A BGM that is still loading cannot be released yet, so a flag asks the loader to
                // release it; otherwise it is released now. Voice below follows the same rule.
                if (player.bgmLoading) {
                    player.bgmReleaseRequested = true;
                } else if (player.bgmPlayer != null) {
                    player.bgmPlayer.release();
                    player.bgmPlayer = null;
                }
                if (player.soundPool != null) {
                    // Every loaded effect id up to soundCount is unloaded before the pool itself
                    // is released.
                    for (int i = 0; i < player.soundCount; i++) {
                        player.soundPool.unload(player.soundIds[i]);
                    }
                    player.soundPool.release();
                    player.soundPool = null;
                }
                if (player.voiceLoading) {
                    player.voiceReleaseRequested = true;
                } else if (player.voicePlayer != null) {
                    player.voicePlayer.release();
                    player.voicePlayer = null;
                }
                soundManager.player = null;
            }
            soundManager = null;
        }

        // アプリ内課金
        if (billing != null) {
            // Disposes the manager that onCreate bound to the billing service, then drops the
            // reference.
            billing.dispose();
            billing = null;
        }

        // スクリーンショットバッファを解放
        captureBitmap = null;

        // 描画タイマーのスレッドを停止
        MainView mainView = (MainView) this.findViewById(R.id.mainView1);
        if (mainView != null) {
            // Stops the view's scheduler threads before Native.terminate runs below.
            mainView.scheduler.shutdownNow();
        }

        // ハンドラ解除
        mainHandler = null;

        // 終了処理化(GL画像オブジェクトなど解放)
        Native.terminate();

        // Native.terminate comes after the Java resources above are released and before
        // super.onDestroy.
        super.onDestroy();
    }

    /**
     * 有効化イベント
     */
    @Override
    protected void onStart() {
        super.onStart();

        // GameCenterに接続
        if (gameCenter != null) {
            if (gameCenter.apiClient != null) {
                // The Play Games client connects on every start and disconnects in onStop.
                gameCenter.apiClient.connect();
            }
        }

        // Firebase のログイン中ユーザー
        FirebaseUser user = firebaseAuth.getCurrentUser();
    }

    /**
     * 無効化イベント
     */
    @Override
    protected void onStop() {
        super.onStop();

        // GameCenterから切断
        if (gameCenter != null) {
            gameCenter.disconnect();
        }
    }

    /**
     * 再起動イベント
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 停止状態に遷移した
     */
    @Override
    protected void onPause() {
        // Set before anything else, so the focus loss and regain that come with this pause do not
        // send a native focus notification; see onWindowFocusChanged.
        resumedFromPause = true;

        super.onPause();

        // サウンドを一時停止
        if (soundManager != null) {
            if (soundManager.player != null) {
                SoundPlayer player = soundManager.player;
                player.inBackground = true;
                // The paused flags record which players were actually playing, so onResume
                // restarts only those and leaves stopped tracks stopped.
                if (player.bgmPlayer != null && player.bgmPlayer.isPlaying()) {
                    player.bgmPlayer.pause();
                    player.bgmPaused = true;
                }
                if (player.voicePlayer != null && player.voicePlayer.isPlaying()) {
                    player.voicePlayer.pause();
                    player.voicePaused = true;
                }
                // autoPause pauses all active effect streams at once; autoResume in onResume
                // restarts them.
                player.soundPool.autoPause();
            }
        }

        // GLViewの状態
        MainView mainView = (MainView) this.findViewById(R.id.mainView1);
        if (mainView != null) {
            // The GL view is paused together with the activity.
            mainView.onPause();
        }

        // Forground state support
        Adjust.onPause();
    }

    /**
     * レジュームされた(画面に遷移した/フォアグラウンドに復帰した)
     */
    @Override
    protected void onResume() {
        // Cleared on every resume; only onSaveInstanceState sets it again.
        savingState = false;

        super.onResume();

        // サウンド再生
        if (soundManager != null) {
            if (soundManager.player != null) {
                SoundPlayer player = soundManager.player;
                player.inBackground = false;
                if (player.bgmPlayer != null && player.bgmPaused) {
                    player.bgmPlayer.start();
                    player.bgmPaused = false;
                }
                if (player.voicePlayer != null && player.voicePaused) {
                    player.voicePlayer.start();
                    player.voicePaused = false;
                }
                if (player.soundPool != null) {
                    player.soundPool.autoResume();
                }
            }
        }

        // GLViewを復帰
        MainView mainView = (MainView) this.findViewById(R.id.mainView1);
        if (mainView != null) {
            mainView.onResume();
        }

        // アクティブ通知
        Native.notifyActiveApp();

        // Forground state support
        Adjust.onResume();

        // Immersive mode is applied again because the system bars can come back while the activity
        // is away.
        hideSystemUi();
    }

    /**
     * 通知タップ/インテントの引き渡しが発生した
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return the newest notification tap
        // instead of the launch intent.
        this.setIntent(intent);
    }

    /**
     * ステートの保存を行う
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        savingState = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * ステートの復元を行う
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 物理Backボタン押しきり
     */
    @Override
    public void onBackPressed() {
        //フォアグラウンドfragment取得
        FragmentManager manager = getFragmentManager();
        // Only the fragment back stack is popped. With an empty stack nothing happens, and super
        // is not called, so this method never closes the activity. The hardware back key is
        // handled in onKeyDown.
        if (manager != null) {
            String.format("  BackStackCount: %d", manager.getBackStackEntryCount());

            //backstackで管理してるので後入れ先出しで順番にPopする
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            }
        }
    }

    /**
     * Runs on every focus change: it applies the orientation setting again, fits the GL view once
     * per activity, and on a focus gain notifies the native side unless the gain follows a pause.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        String.format("onWindowFocusChanged(%b)", hasFocus);
        super.onWindowFocusChanged(hasFocus);

        applyScreenOrientation();

        MainView mainView = (MainView) this.findViewById(R.id.mainView1);
        if (mainView != null) {
            // 解像度に基づき、3Dビューの表示位置を補正
            if (!layoutInitialized) {
                // The root layout is measured at the first focus change, when it already has its
                // laid-out size; during onCreate its width and height are still 0.
                RelativeLayout rootLayout = (RelativeLayout) this.findViewById(R.id.relativelayout1);
                if (rootLayout != null) {
                    int lw = rootLayout.getWidth();
                    int lh = rootLayout.getHeight();
                    RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(lw, lh);
                    lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    Point res = MainView.fitAspectSize(lw, lh);
                    // Equal margins centre the fitted view. With a 2400x1080 root and a fitted
                    // size of 1920x1080, px is 240 and py is 0, leaving 240-pixel bars on the left
                    // and right.
                    int px = (lw - res.x) / 2;
                    int py = (lh - res.y) / (2);
                    lparams.setMargins(px, py, px, py);
                    mainView.setLayoutParams(lparams);
                    mainView.bringToFront();
                    // The view is brought in front of its siblings but not above the window
                    // surface, then made visible with a transparent background.
                    mainView.setZOrderOnTop(false);
                    mainView.setVisibility(View.VISIBLE);
                    // 背景透過
                    mainView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Set even when the root layout is missing, so the fit is tried only once per
                // activity.
                layoutInitialized = true;
            }

            if (hasFocus) {
                String.format("View: [width:%d height:%d]", mainView.getWidth(), mainView.getHeight());

                // This gain belongs to a resume that onResume already reported with
                // notifyActiveApp, so the native focus notification is skipped this once.
                if (resumedFromPause) { // @see onPause()
                    resumedFromPause = false;
                } else {
                    Native.notifyWindowFocusChanged();
                }

                // 常にフルスクリーン状態を継続
                hideSystemUi();
            }
        }
    }

    /**
     * 物理Backボタン
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the native side is notified and true is returned without calling super,
        // so the platform's default back handling does not start from here. All other keys go to
        // super.
        boolean detected = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Native.notifyBackPressed();
            detected = true;
        } else {
            detected = super.onKeyDown(keyCode, event);
        }
        return detected;
    }

    /**
     * メモリが低下した
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded to the native side after super.
        Native.notifyLowMemory();
    }

    /**
     * スクリーンショット取得
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // スクリーンショットのBitmapを保持
        captureBitmap = bitmap;

        // The bitmap arriving here answers a CAPTURE request. The native side is sent a CAPTURE
        // success, and the bitmap stays referenced until onDestroy.
        Native.notifyNativeResult(MainActivity.Commands.CAPTURE, true);
    }

    /**
     * テキスト入力画面表示
     */
    public void showEditText(Commands command, String input, int maxLength, int maxBytes, int style) {
        // Only EDIT_TEXT is handled; input, maxLength, maxBytes and style go to the fragment
        // unchanged.
        switch (command) {
            case EDIT_TEXT:
                // テキスト入力表示
                FragmentManager fragmentManager = this.getFragmentManager();
                if (fragmentManager != null) {
                    //重複したタグのダイアログを出さない
                    if (null == fragmentManager.findFragmentByTag("input_edit_text")) {
                        InputEditTextFragment textFragment = InputEditTextFragment.newInstance(input, maxLength, maxBytes, style);
                        textFragment.show(fragmentManager, "input_edit_text");
                    }
                }
                break;
        }
    }

    /**
     * HTTP通信要求
     */
    public void requestHttpConnection(Commands command, String json, byte[] binary) {
        // Builds one HttpRequestTask from the JSON settings and attaches response and cancel
        // callbacks that report to the native side on the GL thread. A JSONException stops parsing
        // at the first missing key: fields set before it keep their values, later ones keep their
        // defaults, and the request is still prepared.
        final HttpRequestTask httpRequestTask = new HttpRequestTask();

        String url = null;
        String method = null;
        int size = 0;
        String p12Path = null;
        String password = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            String.format("requestHttpConnection(): json:%s", jsonObj.toString());
            url = jsonObj.getString("url");
            method = jsonObj.getString("method_type");
            // size arrives as a string and is parsed to an int; below it decides whether the
            // binary body is attached.
            size = Integer.parseInt(jsonObj.getString("size"));
            // The client-certificate path and password are optional and read only when present.
            if (jsonObj.has("p12_path")) {
                p12Path = jsonObj.getString("p12_path");
            }
            if (jsonObj.has("p12_password")) {
                password = jsonObj.getString("p12_password");
            }

            // UserAgent
            httpRequestTask.userAgent = jsonObj.getString("user_agent");

            // Self Signed
            if (jsonObj.has("self_signed")) {
                httpRequestTask.trustAllCertificates = jsonObj.getBoolean("self_signed");
            }

            // Basic認証
            String basicUser = jsonObj.getString("basic_user");
            String basicPass = jsonObj.getString("basic_password");
            httpRequestTask.username = basicUser;
            httpRequestTask.password = basicPass;

            // ヘッダーフィールド
            JSONArray headerJsonArray = jsonObj.getJSONArray("header_field");
            int headerCount = headerJsonArray.length();
            for (int i = 0; i < headerCount; ++i) {
                String headerString = headerJsonArray.getString(i);
                // Each header is split at its first colon only. "Accept: a:b" gives the key
                // "Accept" and the value " a:b" with its leading space kept; entries without a
                // colon are skipped.
                String[] keyValue = headerString.split(":", 2);
                if (keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    httpRequestTask.headers.put(key, value);
                }
            }

        } catch (JSONException e) {
            //弾かれる
        }
        // The path is relative to the APK assets; if it cannot be opened, the task runs without a
        // client certificate.
        if (p12Path != null && !p12Path.equals("")) {
            //.p12クライアント証明書
            try {
                InputStream p12FileInputStream = this.getAssets().open(p12Path);
                if (p12FileInputStream != null) {
                    httpRequestTask.clientCertStream = p12FileInputStream;
                    httpRequestTask.clientCertPassword = password;
                }
            } catch (IOException e) {
                //クライアント証明書が存在しなかった場合、jsonで指定されたパスがおかしかった場合はこちらに来る
            }
        }

        // レスポンスコールバック
        final HttpRequestTask.ResponseCallback callback = new HttpRequestTask.ResponseCallback() {
            @Override
            public void onResponse(final HttpResponse response) {
                String.format("Connection responce StatusCode:%d", response.statusCode);

                // C++側へはGLスレッドを通して反映
                MainView mainView = (MainView) MainActivity.this.findViewById(R.id.mainView1);
                if (mainView != null) {
                    mainView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            Native.notifyHttpConnectionResult(response.statusCode, response.totalBytes, response.body);
                        }
                    });
                }
            }
        };
        httpRequestTask.callback = callback;
        // キャンセル(エラー)レスポンスコールバック
        final HttpRequestTask.CancelCallback cancelCallback = new HttpRequestTask.CancelCallback() {
            @Override
            public void onCancel() {
                //スレッドの例外・キャンセル時に0を返す
                final int statusCode = 0;
                final int totalBytes = 0;
                final byte[] resBody = null;

                // C++側へ渡す
                MainView mainView = (MainView) MainActivity.this.findViewById(R.id.mainView1);
                if (mainView != null) {
                    mainView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            Native.notifyHttpConnectionResult(statusCode, totalBytes, resBody);
                        }
                    });
                }
            }
        };
        httpRequestTask.cancelCallback = cancelCallback;

        switch (command) {
            case HTTP_CONNECTION:

                // 通信要求リクエスト情報
                HttpRequest request = new HttpRequest();

                request.method = method;
                request.url = url;

                // コンテントサイズ
                request.contentLength = size;
                // POSTデータ
                if (size > 0) {
                    request.body = binary;
                } else {
                    request.body = null;
                }

                // 通信開始
                httpRequestTask.execute(new HttpRequest[]{request});

                break;
        }
    }

    /**
     * Store応答返却
     */
    private void sendStoreResult(Commands command, Integer resCode, String jnistr1, String jnistr2, String jnistr3, ArrayList<BillingManager.PurchaseData> history) {

        // Null strings become empty ones, so the native notify calls always receive non-null
        // strings.
        if (jnistr1 == null) {
            jnistr1 = "";
        }
        if (jnistr2 == null) {
            jnistr2 = "";
        }
        if (jnistr3 == null) {
            jnistr3 = "";
        }

        String.format("returnStoreResult:%d: code:%s:%s:%s:%s",
                command.ordinal(),
                resCode.toString(),
                jnistr1,
                jnistr2,
                jnistr3);

        // Sends the result to the native callback of the command that caused it; commands without
        // a case are dropped.
        switch (command) {
            case STORE_BUY_PRODUCT: {
                Native.notifyStoreBuyProductResult(resCode, jnistr1, jnistr2, jnistr3);
                break;
            }
            case STORE_CHECK_HISTORY: {
                String jsonString;
                // The history is built by hand into a JSON array such as
                // [{"purchase_data":"...","data_signature":"...","purchase_token":"..."}]; a null
                // or empty list gives "[]".
                jsonString = "[";
                if (history != null) {
                    int historySize = history.size();

                    for (int i = 0; i < historySize; i++) {
                        BillingManager.PurchaseData element = history.get(i);

                        // 購入原文
                        jsonString += "{";
                        jsonString += "\"purchase_data\":";
                        jsonString += "\"";

                        // 購入原文 Base64
                        String encoded = Base64.encodeToString(element.purchaseData.getBytes(), Base64.NO_WRAP);
                        jsonString += encoded;

                        jsonString += "\",";

                        // データ署名
                        jsonString += "\"data_signature\":";
                        jsonString += "\"";
                        jsonString += element.signature;
                        jsonString += "\",";

                        // 購入トークン
                        jsonString += "\"purchase_token\":";
                        jsonString += "\"";
                        jsonString += element.purchaseToken;
                        jsonString += "\"";

                        // A comma follows every entry except the last: three entries give },{
                        // twice and a final }.
                        if (i == historySize - 1) {
                            jsonString += "}";
                        } else {
                            jsonString += "},";
                        }

                        // 購入履歴チェック後の消費処理
                        if (CONSUME_AFTER_CHECK == true) {
                            // コンシューム要求
                            String json = "{\"purchase_token\":\"" + element.purchaseToken + "\"}";
                            this.requestStore(Commands.STORE_CONSUME_PRODUCT, json);
                        }
                    }
                }
                jsonString += "]";

                // For history results, jnistr1 carries the message from the history task.
                Native.notifyStoreCheckHistoryResult(resCode, jsonString, jnistr1);
                break;
            }
            case STORE_CONSUME_PRODUCT: {
                Native.notifyStoreConsumeProductResult(resCode, jnistr1);
                break;
            }
            case SOTRE_CHECK_PRODUCT_LIST: {
                Native.notifyStoreCheckProductListResult(resCode, jnistr1);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Store要求
     */
    public void requestStore(Commands command, String json) {
        // Every command is answered through sendStoreResult: at once for a missing manager, bad
        // JSON or an unsupported command, otherwise later from the task callbacks.
        if (billing == null) {
            sendStoreResult(command,
                    BillingManager.RESULT_MANAGER_NULL,
                    "manager is null.",
                    "",
                    "",
                    null);
            return;
        }
        switch (command) {
            case STORE_BUY_PRODUCT: {
                // コールバック(キャンセル)
                final BillingManager.CancelListener cancelCallback = new BillingManager.CancelListener() {
                    @Override
                    public void onCancel() {

                        sendStoreResult(Commands.STORE_BUY_PRODUCT,
                                BillingManager.RESULT_CANCELLED,
                                "cancelled.",
                                "",
                                "",
                                null);
                    }
                };
                // コールバック(決済完了)
                final BillingManager.PurchaseListener purchaseCallback = new BillingManager.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(Integer resCode, BillingManager.PurchaseData data) {

                        // A successful purchase sends the purchase JSON in DEFAULT Base64, which
                        // can contain line breaks, plus the signature and token; a failure sends
                        // three empty strings.
                        if (data != null) {
                            sendStoreResult(Commands.STORE_BUY_PRODUCT,
                                    resCode,
                                    Base64.encodeToString(data.purchaseData.getBytes(), Base64.DEFAULT), // 購入原文をBase64エンコード
                                    data.signature,
                                    data.purchaseToken,
                                    null);
                        } else {

                            sendStoreResult(Commands.STORE_BUY_PRODUCT,
                                    resCode,
                                    "",
                                    "",
                                    "",
                                    null);
                        }
                    }
                };

                String itemId = null;
                String developerPayload = null;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String.format("requestStore(): json:%s", jsonObj.toString());

                    // item_id and developer_payload are both required; a missing key answers
                    // RESULT_JSON_ERROR and nothing is bought.
                    itemId = jsonObj.getString("item_id");

                    developerPayload = jsonObj.getString("developer_payload");

                } catch (JSONException e) {
                    sendStoreResult(command,
                            BillingManager.RESULT_JSON_ERROR,
                            "json error.",
                            "",
                            "",
                            null);

                    break;
                }

                if (itemId != null) {
                    // 購入要求
                    BillingManager billingManager = billing;
                    if (developerPayload != null) {
                        // onActivityResult later reads these three fields to check the payload,
                        // choose the analytics event and fill PurchaseData. A second purchase
                        // started before the first returns overwrites them.
                        billingManager.developerPayload = developerPayload;
                    } else {
                        billingManager.developerPayload = BillingManager.createDeveloperPayload();
                    }
                    billingManager.purchaseListener = purchaseCallback;
                    billingManager.productId = itemId;
                    // PurchaseTask receives the service bound in onCreate, which is null if the
                    // bind has not completed yet.
                    billingManager.new PurchaseTask(billingManager.context, billingManager.service, itemId,
                            billingManager.developerPayload, purchaseCallback, cancelCallback).execute();
                } else {
                    sendStoreResult(command,
                            BillingManager.RESULT_INVALID_REQUEST,
                            "not find item_id from json.",
                            "",
                            "",
                            null);
                }
                break;
            }
            case STORE_CHECK_HISTORY: {
                // コールバック(キャンセル)
                final BillingManager.CancelListener cancelCallback = new BillingManager.CancelListener() {
                    @Override
                    public void onCancel() {

                        sendStoreResult(Commands.STORE_CHECK_HISTORY,
                                BillingManager.RESULT_CANCELLED,
                                "cancelled.",
                                "",
                                "",
                                null);
                    }
                };

                // コールバック(購入履歴取得完了)
                final BillingManager.HistoryListener historyCallback = new BillingManager.HistoryListener() {
                    @Override
                    public void onHistoryResult(Integer resCode, ArrayList<BillingManager.PurchaseData> history, String message) {

                        // The history task's message travels as jnistr1 and its list as history.
                        sendStoreResult(Commands.STORE_CHECK_HISTORY,
                                resCode,
                                message,
                                "",
                                "",
                                history);
                    }
                };

                // 購入履歴チェック
                BillingManager billingManager = billing;
                new BillingManager.HistoryTask(billingManager.context, billingManager.service, historyCallback, cancelCallback).execute();
                break;
            }
            case STORE_CONSUME_PRODUCT: {
                // コールバック(キャンセル)
                final BillingManager.CancelListener cancelCallback = new BillingManager.CancelListener() {
                    @Override
                    public void onCancel() {

                        sendStoreResult(Commands.STORE_CONSUME_PRODUCT,
                                BillingManager.RESULT_CANCELLED,
                                "cancelled.",
                                "",
                                "",
                                null);
                    }
                };
                // コールバック(完了)
                final BillingManager.StringResultListener resultCallback = new BillingManager.StringResultListener() {
                    @Override
                    public void onResult(Integer resCode, String message) {

                        // The consume result always carries this fixed message; the task's own
                        // message is not passed on.
                        sendStoreResult(Commands.STORE_CONSUME_PRODUCT,
                                resCode,
                                "consume product finished",
                                "",
                                "",
                                null);
                    }
                };

                String purchaseToken = null;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String.format("requestStore(): json:%s", jsonObj.toString());
                    // purchase_token is required; the consume task receives only this token, the
                    // package name and the service.
                    purchaseToken = jsonObj.getString("purchase_token");

                } catch (JSONException e) {
                    sendStoreResult(command,
                            BillingManager.RESULT_JSON_ERROR,
                            "json error.",
                            "",
                            "",
                            null);
                    break;
                }

                if (purchaseToken != null) {
                    // 商品コンシューム処理
                    BillingManager billingManager = billing;
                    billingManager.new ConsumeTask(billingManager.context.getPackageName(), billingManager.service,
                            purchaseToken, resultCallback, cancelCallback).execute();
                } else {
                    sendStoreResult(command,
                            BillingManager.RESULT_INVALID_REQUEST,
                            "not find purchase_token from json.",
                            "",
                            "",
                            null);
                }
                break;
            }
            case SOTRE_CHECK_PRODUCT_LIST: {
                // The raw JSON string goes to ProductListTask unchanged; only a null string is
                // rejected here.
                if (json != null) {
                    // コールバック(キャンセル)
                    final BillingManager.CancelListener cancelCallback = new BillingManager.CancelListener() {
                        @Override
                        public void onCancel() {

                            sendStoreResult(Commands.SOTRE_CHECK_PRODUCT_LIST,
                                    BillingManager.RESULT_CANCELLED,
                                    "cancelled.",
                                    "",
                                    "",
                                    null);
                        }
                    };

                    // コールバック(完了)
                    final BillingManager.StringResultListener resultCallback = new BillingManager.StringResultListener() {
                        @Override
                        public void onResult(Integer resCode, String message) {

                            sendStoreResult(Commands.SOTRE_CHECK_PRODUCT_LIST,
                                    resCode,
                                    message,
                                    "",
                                    "",
                                    null);
                        }
                    };

                    // 各SKU情報のMapインスタンス生成
                    BillingManager billingManager = billing;
                    // A fresh map replaces the old one before each query, and ProductListTask
                    // receives it to fill. onActivityResult looks up prices there by product id,
                    // so purchase revenue is logged only after a product list has been fetched.
                    billingManager.skuDetailsMap = new HashMap<String, JSONObject>();

                    // 商品リスト問い合わせ
                    billingManager.new ProductListTask(billingManager.context, billingManager.service, json,
                            resultCallback, cancelCallback, billingManager.skuDetailsMap).execute();
                } else {
                    sendStoreResult(command,
                            BillingManager.RESULT_INVALID_REQUEST,
                            "request string is null.",
                            "",
                            "",
                            null);
                }
                break;
            }
            default:
                sendStoreResult(command,
                        BillingManager.RESULT_INVALID_REQUEST,
                        "not support cmd.",
                        "",
                        "",
                        null);
                break;
        }
    }

    /**
     * プッシュ通知関連
     */
    public void requestPushNotify(Commands command) {
        String.format("requestPushNotify():%d", command.ordinal());
        switch (command) {
            // Registration reads the current Firebase token and reports a null token as a failure
            // with an empty string. Unregister, and any other command, only report failure;
            // nothing is removed from Firebase.
            case PUSH_NOTIFY_REGIST_TOKEN: {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();

                if (refreshedToken != null) {
                    Native.notifyPushNotifyResult(true, refreshedToken);
                } else {
                    Native.notifyPushNotifyResult(false, "");
                }
                break;
            }

            case PUSH_NOTIFY_UNREGIST_TOKEN:
                Native.notifyPushNotifyResult(false, "");
                break;
            default:
                Native.notifyPushNotifyResult(false, "");
                break;
        }
    }

    /**
     * 効果測定関連
     */
    public void requestEffectMeasurement(Commands command, String jnistr, int jniint) {
        String.format("requestEffectMeasurement():%d(%s)", jniint, jnistr);
        switch (command) {
            case EFFECT_MEASUREMENT_SEND_LTV:
                break;
        }
    }

    /**
     * 文字列クリップボードコピー連携
     */
    public void requestCopyPaste(Commands command, String jnistr) {
        switch (command) {
            case COPY_PASTE_COPY:
                // The text reaches the runnable through clipboardText; on the UI thread it becomes
                // the primary plain-text clip.
                this.clipboardText = jnistr;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // コピー処理
                        ClipData.Item item = new ClipData.Item(clipboardText);

                        ClipData copyClipData;

                        copyClipData = ClipData.newPlainText("simple text", clipboardText);

                        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cbm.setPrimaryClip(copyClipData);
                    }
                });
                break;
        }
    }

    /**
     * サウンド再生
     */
    public void playNativeSound(Commands cmd, int num, boolean loop) {
        // With no sound manager, the native side is told at once with the same command and number,
        // so a completion is still reported.
        if (soundManager == null) {
            Native.notifySoundResult(cmd, num);
            return;
        }

        switch (cmd) {
            case BGM:
                // num indexes the Bgm, Se or Voice enum in declaration order; a number at or
                // beyond the end is ignored.
                if (num < Bgm.values().length) {
                    soundManager.playBgm(Bgm.values()[num], loop);
                }
                break;
            case SE: {
                if (num < Se.values().length) {
                    Se se = Se.values()[num];
                    if (soundManager.player != null) {
                        // A constant whose toString is empty maps to no file and is not played;
                        // the native side is still notified.
                        if (se.toString().length() != 0) {
                            soundManager.player.playSe("data/sound/se" + File.separator + se.toString(), loop);
                        }
                    }
                    // Effects are reported to the native side as soon as they start, not when they
                    // end.
                    Native.notifySoundResult(Commands.SE, num);
                }

                break;
            }
            case VOICE: {
                if (num < Voice.values().length) {
                    Voice voice = Voice.values()[num];

                    if (soundManager.player != null) {
                        // When muted, or when playVoice returns false, the voice result is sent at
                        // once. On success the voice is kept in soundManager.voice and no
                        // immediate result is sent.
                        if (!soundManager.isMuted()
                                && soundManager.player.playVoice("data/sound/voice" + File.separator + voice.toString())) {
                            soundManager.voice = voice;
                            break;
                        }
                        // 再生できなかった場合は即時通知
                        Native.notifySoundResult(Commands.VOICE, voice.ordinal());
                    }
                }

                break;
            }
        }
    }

    /**
     * Stops playback per channel: BGM and voice ignore num, and SE uses it to choose between one
     * effect and all of them.
     */
    public void stopNativeSound(Commands cmd, int num) {
        if (soundManager == null) {
            Native.notifySoundResult(cmd, num);
            return;
        }

        switch (cmd) {
            case BGM: {
                if (soundManager.player != null) {
                    soundManager.player.stopBgm(false);
                }
                break;
            }
            case SE: {
                // An out-of-range number such as -1 stops every effect; a valid one stops only
                // that effect's file.
                if (num < 0 || num >= Se.values().length) {
                    if (soundManager.player != null) {
                        soundManager.player.stopAllSe();
                    }
                } else {
                    Se se = Se.values()[num];
                    if (soundManager.player != null) {
                        soundManager.player.stopSe("data/sound/se" + File.separator + se.toString());
                    }
                }
                break;
            }
            case VOICE: {
                if (soundManager.player != null) {
                    soundManager.player.stopVoice(false);
                }
                break;
            }
        }
    }

    /**
     * Returns the stored 0..1 volume of the given channel, or 0 when there is no manager, no
     * player or no matching case.
     */
    public float getNativeSoundVolume(Commands cmd) {
        if (soundManager == null) {
            return 0.0F;
        }

        float value = 0.0F;
        switch (cmd) {
            case BGM: {
                if (soundManager.player != null) {
                    value = soundManager.player.bgmVolume;
                }
                break;
            }
            case SE: {
                if (soundManager.player != null) {
                    value = soundManager.player.seVolume;
                }
                break;
            }
            case VOICE: {
                if (soundManager.player != null) {
                    value = soundManager.player.voiceVolume;
                }
                break;
            }
        }

        return value;
    }

    public void setNativeSoundVolume(Commands cmd, float gain) {
        if (soundManager == null) {
            return;
        }

        switch (cmd) {
            case BGM: {
                if (soundManager.player != null) {
                    SoundPlayer player = soundManager.player;
                    // Gains are clamped to 0..1: 1.5 becomes 1.0 and -0.2 becomes 0.0.
                    float volume = Math.max(0.0F, Math.min(gain, 1.0F));
                    player.bgmVolume = volume;
                    // The stored volume is always updated, but the live player changes only when
                    // it is loaded and sound is audible, that is with a headset plugged in or not
                    // muted.
                    if (player.bgmPlayer != null && !player.bgmLoading && (player.headsetPlugged || !player.muted)) {
                        player.bgmPlayer.setVolume(volume, volume);
                    }
                }
                break;
            }
            case SE: {
                if (soundManager.player != null) {
                    // Effects only store the volume; no playing stream is changed here.
                    soundManager.player.seVolume = Math.max(0.0F, Math.min(gain, 1.0F));
                }
                break;
            }
            case VOICE: {
                if (soundManager.player != null) {
                    SoundPlayer player = soundManager.player;
                    float volume = Math.max(0.0F, Math.min(gain, 1.0F));
                    player.voiceVolume = volume;
                    if (player.voicePlayer != null && (player.headsetPlugged || !player.muted)) {
                        player.voicePlayer.setVolume(volume, volume);
                    }
                }
                break;
            }
        }
    }

    /*
     * Webブラウザ系連携
     */

    // JSON形式のコマンドを受け取ったときに処理を行う
    public void procWebCommands(Commands command, String json) {
        try {
            // url and has_scheme_url are read for every command, so JSON without them stops even
            // DELETE_COOKIE. Any JSONException ends the method without effect.
            JSONObject jsonObj = new JSONObject(json);
            String.format("procWebCommands(): json:%s", jsonObj.toString());

            String url = jsonObj.getString("url");
            boolean hasSchemeUrl = jsonObj.getBoolean("has_scheme_url");

            switch (command) {
                case WEB_BROWSE:
                    if (hasSchemeUrl) {
                        // スキーム指定のアプリ起動リクエスト
                        String schemeUrl = jsonObj.getString("scheme_url");
                        String packageName = jsonObj.getString("package_name");

                        Context context = this.getApplicationContext();

                        String loadUrl;
                        // getLaunchIntentForPackage is non-null only when the package is installed
                        // and launchable; then the scheme URL opens that app, otherwise the web
                        // URL opens in whatever handles it.
                        if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                            /*
                             * インストール済みの場合、外部アプリ起動
                             * 未インストールの場合、URLを開く
                             */
                            loadUrl = schemeUrl;
                        } else {
                            loadUrl = url;
                        }

                        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl)));

                    } else {
                        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    break;

                case WEB_VIEW:
                    if (this.getFragmentManager() != null) {

                        String methodType = jsonObj.getString("method_type");
                        String sendData = jsonObj.getString("send_data");

                        // method_type and send_data are passed to the dialog together with the
                        // URL.
                        WebViewDialog webViewDialog = WebViewDialog.newInstance(methodType, sendData, url);

                        webViewDialog.show(this.getFragmentManager(), "webview_dialog");
                    }
                    break;
                case DELETE_COOKIE:

                    //ドメインリストが空であれば対象は存在しないため無視
                    if (jsonObj.getBoolean("domain_list_empty"))
                        break;

                    // On Lollipop and later, cookies are removed asynchronously from the main
                    // looper; older versions run the removal between startSync and stopSync of
                    // CookieSyncManager.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // メインスレッドで実行する
                        Handler handler = new Handler(Looper.getMainLooper());

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                android.webkit.CookieManager.getInstance().removeAllCookies(new ValueCallback() {
                                    @Override
                                    public void onReceiveValue(Object value) {
                                        Boolean boolValue = (Boolean) value;
                                        String.format("removeAllCookies::onReceiveValue %s", boolValue);
                                    }
                                });
                            }
                        };

                        handler.post(runnable);
                    } else { // Lollipop未満
                        // Cookieインスタンス生成
                        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
                        // WebViewのCookieと同期
                        cookieSyncManager.startSync();
                        // Cookieを取得
                        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                        // Cookie消して
                        cookieManager.removeAllCookie();
                        // 同期終了
                        cookieSyncManager.stopSync();
                    }
                    break;

            }
        } catch (JSONException e) {
            //弾かれる
        }
    }

    /*
     * その他ユーティリティ系連携
     */

    public void procNativeCommands(Commands command, int value) {
        switch (command) {
            case CHANGE_FPS: {
                // ゲームのフレームレート値を設定
                MainView mainView = (MainView) instance.findViewById(R.id.mainView1);
                if (mainView != null) {
                    mainView.setFrameRate(value);
                }
                break;
            }
            case CANCEL_LOCAL_PUSH: {
                // This intent matches the one built in RESERVE_LOCAL_PUSH by target class and
                // request code, and intent matching ignores extras, so the same queue id finds and
                // cancels that alarm.
                Intent pushIntent = new Intent(MainActivity.instance.getApplicationContext(), LocalNotificationReceiver.class);
                PendingIntent broadcast = PendingIntent.getBroadcast(MainActivity.instance.getApplicationContext(), value, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) MainActivity.instance.getSystemService(ALARM_SERVICE);
                alarmManager.cancel(broadcast);

                LocalPushScheduler.removeSchedule(MainActivity.instance.getApplicationContext(), value);

                break;
            }
            case SHOW_LOGIN_VIEW: {

                // value selects the login action. 100 logs in again with the saved type, 200 to
                // 202 save login type 0 to 2, and any other value is kept in pendingLoginCode and
                // opens LoginActivity.
                if (value == 100) {

                    instance.pendingLoginCode = 0;

                    int loginType = prefs.getInt(PRE_TYPE_LOGIN, 0);

                    // 이전 로그인 타입으로 다시 로그인
                    if (loginType == 1) {
                        // Silent sign-in shows no account picker. The loading dialog covers the
                        // wait and is dismissed on both the immediate path and the callback path.
                        showLoginDialog();
                        OptionalPendingResult<GoogleSignInResult> opr =
                                Auth.GoogleSignInApi.silentSignIn(googleApiClient);
                        if (opr.isDone()) {
                            // キャッシュされた認証情報が有効なら結果がすぐに得られる
                            LoginHelper.handleGoogleSignIn(opr.get());
                            dismissLoginDialog();

                        } else {
                            // 非同期でサイレントサインインを試みる
                            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {

                                @Override
                                public void onResult(GoogleSignInResult result) {
                                    LoginHelper.handleGoogleSignIn(result);
                                    dismissLoginDialog();
                                }
                            });
                        }

                    } else if (loginType == 2) {
                        showLoginDialog();
                        LoginHelper.handleFacebookLogin();
                        dismissLoginDialog();

                    } else {
                        Native.SuccessLogin(new String(""), 0, 0, true);
                    }
                } else if (value == 200) {
                    saveLoginType(0);
                } else if (value == 201) {
                    saveLoginType(1);
                } else if (value == 202) {
                    saveLoginType(2);
                } else {
                    instance.pendingLoginCode = value;
                    startActivity(new Intent(MainActivity.instance, LoginActivity.class));
                }

                break;
            }
            case SHOW_NAVER_SDK: {

                // Values 0 to 4 open fixed Glink screens; any other value is taken as an article
                // id.
                switch (value) {
                    case 0:
                        Glink.startHome(this);
                        break;
                    case 1:
                        Glink.startNotice(this);
                        break;
                    case 2:
                        Glink.startEvent(this);
                        break;
                    case 3:
                        Glink.startMenu(this);
                        break;
                    case 4:
                        Glink.startProfile(this);
                        break;
                    default:
                        Glink.startArticle(this, value);
                        break;
                }

                break;
            }
        }
    }

    public void procNativeCommands(Commands command, boolean isEnabled) {
        switch (command) {
            case CAPTURE: {
                // スクリーンショットをキャプチャ（非同期(次のフレーム時)）
                captureRequested = isEnabled;

                // OpenGLビューにスクリーンショットリスナを登録
                MainView mainView = (MainView) instance.findViewById(R.id.mainView1);
                if (mainView != null) {
                    // Registering this activity routes the captured bitmap to onBitmapLoaded; a
                    // false isEnabled clears a pending capture on the renderer.
                    mainView.setCaptureListener(this);

                    if (mainView.renderer != null) {
                        mainView.renderer.capturePending = isEnabled;
                    }
                }

                break;
            }
            case MULTI_TOUCH: {
                MainView mainView = (MainView) instance.findViewById(R.id.mainView1);
                if (mainView != null) {
                    mainView.setEnabledMultiTouch(isEnabled);
                }
                break;
            }
            case DEVICE_SLEEP: {
                // スリープを許可/阻止
                if (MainActivity.instance.mainHandler != null) {
                    final boolean keepScreenOn = !isEnabled; // 有効化すると「スリープしない」
                    MainActivity.instance.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (keepScreenOn) {
                                MainActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            } else {
                                MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    });
                }

                break;
            }
        }
    }

    public void procNativeCommands(Commands command) {
        switch (command) {
            case FINISH_APP:
                // ***** ネイティブの終了処理 *****
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish(); // ActivityのUIスレッドに対しfinish()を依頼 ⇒ onDestroy()走る
                    }
                });
                break;

            case REQUEST_LOCAL_PUSH_SCHEDULE: {
                // The schedule list is stored as a count plus one key per index. For count 3 the
                // ids come from local_push_schedlue_id_0 to _2, and a missing file gives an empty
                // array.
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("local_push_schedlue_save_data", MODE_PRIVATE);
                int count = preferences.getInt("local_push_schedlue_count", 0);
                int[] scheduledIds = new int[count];
                for (int i = 0; i < count; ++i) {
                    scheduledIds[i] = preferences.getInt("local_push_schedlue_id_" + i, 0);
                }
                Native.notifyLocalPushScheduledIDList(scheduledIds);
                break;
            }

            case LOGOUT: {

                // Login type 0 is saved first, so a later SHOW_LOGIN_VIEW with 100 does not sign
                // in again.
                saveLoginType(0);

                // google,facebook 로그아웃
                if (instance.googleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(instance.googleApiClient);
                } else {
                    // 接続後に onConnected でサインアウトする
                    instance.googleApiClient.connect();
                    instance.googleLoginPending = true;
                }
                LoginManager.getInstance().logOut();

                // 파이어베이스 로그아웃
                FirebaseAuth auth = FirebaseAuth.getInstance();
                // Firebase sign-out works directly on the auth object's fields: the cached token
                // response for the current uid and the stored user are removed, the current user
                // is cleared, and the token and auth-state listeners are told there is no user.
                if (auth.currentUser != null) {
                    UserDataStore tokenStore = auth.dataStore;
                    FirebaseUser currentUser = auth.currentUser;
                    Preconditions.checkNotNull(currentUser);
                    tokenStore.remove(String.format("com.google.firebase.auth.GET_TOKEN_RESPONSE.%s", currentUser.getUid()));
                    auth.currentUser = null;
                }
                auth.dataStore.remove("com.google.firebase.auth.FIREBASE_USER");
                auth.notifyIdTokenListeners(null);
                auth.notifyAuthStateListeners(null);

                break;
            }

            case SHOW_PUSH_AGREE: {
                //현재 날짜를 Toast 메세지로 띄워주기
                Date time = new Date(System.currentTimeMillis());

                // The toast shows the date as year.month.day in parentheses, followed by the
                // localized all_push_agree text.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                String currentDate = dateFormat.format(time);

                String pushAllAgreeTitle = "";
                pushAllAgreeTitle = getString(R.string.all_push_agree);

                String completeStr = "(" + currentDate + ") " + pushAllAgreeTitle;

                showToast(completeStr);
                break;
            }
        }
    }

    public void procNativeCommands(Commands command, int queueID, String json) {
        switch (command) {
            case RESERVE_LOCAL_PUSH: {
                // 現在の日時を取得
                Calendar calendar = Calendar.getInstance();

                // The JSON gives year, month, day, hour, minute and second. Its month starts at 1
                // while Calendar's starts at 0, so JSON month 12 becomes 11 (December);
                // milliseconds keep the current value.
                try {
                    // JSONフォーマットを解析
                    JSONObject jsonObj = new JSONObject(json);

                    // 日時を設定
                    calendar.set(jsonObj.getInt("year"),
                            jsonObj.getInt("month") - 1,
                            jsonObj.getInt("day"),
                            jsonObj.getInt("hour"),
                            jsonObj.getInt("minute"),
                            jsonObj.getInt("second"));

                    // アラーム設定
                    Intent pushIntent = new Intent(MainActivity.instance.getApplicationContext(), LocalNotificationReceiver.class);
                    // These extras are delivered to LocalNotificationReceiver with the alarm.
                    // FLAG_UPDATE_CURRENT replaces them when a pending intent for the same queue
                    // id already exists.
                    pushIntent.putExtra("scheduleID", queueID);
                    pushIntent.putExtra("scheduleTitleText", jsonObj.getString("title_text"));
                    pushIntent.putExtra("scheduleTimeText", jsonObj.getString("time_text"));

                    PendingIntent broadcast = PendingIntent.getBroadcast(MainActivity.instance.getApplicationContext(), queueID, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) MainActivity.instance.getSystemService(ALARM_SERVICE);

                    // From KitKat on, set may be delayed by the system, so setExact keeps the
                    // chosen time; RTC_WAKEUP wakes the device.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
                    }

                    SharedPreferences.Editor localPushScheduleEditor = MainActivity.instance.getApplicationContext().getSharedPreferences("local_push_schedlue_save_data", MODE_PRIVATE).edit();

                    SharedPreferences preferences = MainActivity.instance.getApplicationContext().getSharedPreferences("local_push_schedlue_save_data", MODE_PRIVATE);

                    // The id list grows only when the queue id is new. With count 2 holding 5 and
                    // 7, id 9 is stored as _2 and count becomes 3, while 7 again leaves the list
                    // unchanged.
                    int count = preferences.getInt("local_push_schedlue_count", 0);
                    if (count < 0) {
                        String.format("local_push_schedlue_count is wrong value[%d]", count);
                    } else {
                        boolean exist = false;
                        for (int i = 0; i < count && count > 0; ++i) {
                            int id = preferences.getInt("local_push_schedlue_id_" + i, 0);
                            if (queueID == id) {
                                exist = true;
                                break;
                            }
                        }

                        if (exist == false) {
                            localPushScheduleEditor.putInt("local_push_schedlue_count", count + 1);
                            localPushScheduleEditor.putInt("local_push_schedlue_id_" + count, queueID);
                            // commit writes synchronously, so a following
                            // REQUEST_LOCAL_PUSH_SCHEDULE sees the new entry.
                            localPushScheduleEditor.commit();

                            {
                                String.format("local_push_schedlue_count: %d", preferences.getInt("local_push_schedlue_count", 0));
                                for (int i = 0; i < preferences.getInt("local_push_schedlue_count", 0); ++i) {
                                    String.format("local_push_schedlue_id_: %d", preferences.getInt("local_push_schedlue_id_" + i, 0));
                                }

                                String.format("time: y:%d m:%d d:%d h:%d m:%d s:%d]",
                                        jsonObj.getInt("year"),
                                        jsonObj.getInt("month"),
                                        jsonObj.getInt("day"),
                                        jsonObj.getInt("hour"),
                                        jsonObj.getInt("minute"),
                                        jsonObj.getInt("second"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    //異常発生
                }

                break;
            }
        }
    }

    public void procNativeCommands(Commands command, String jnistr) {
        switch (command) {
            case SMARTBEAT_LOG: {
                // 計測ツールを用いたアクションログ取得
                AnalyticsManager analytics = AnalyticsManager.getInstance();
                // The Facebook logger is created lazily, here and in onActivityResult.
                if (analytics.appEventsLogger == null) {
                    analytics.appEventsLogger = AppEventsLogger.newLogger(instance);
                }
                if (analytics.adjustList != null && analytics.adjustList.size() > 0) {
                    // Event names are matched in lower case. Entry 1 of the array is the Facebook
                    // event and entry 2 the Adjust token; an empty or null entry skips that
                    // service, and an unknown name sends nothing.
                    String[] eventKeys = analytics.adjustList.get(jnistr.toLowerCase());
                    if (eventKeys != null) {
                        String facebookEvent = eventKeys[1];
                        String adjustEvent = eventKeys[2];
                        if (facebookEvent != null && !facebookEvent.isEmpty()) {
                            analytics.appEventsLogger.logEvent(facebookEvent.trim(), null);
                        }
                        if (adjustEvent != null && !adjustEvent.isEmpty()) {
                            Adjust.trackEvent(new AdjustEvent(adjustEvent.trim()));
                        }
                        Bundle bundle = new Bundle();
                        // Firebase receives the untrimmed values under user_event.
                        bundle.putString("event_code", adjustEvent);
                        bundle.putString("event_key", facebookEvent);
                        instance.firebaseAnalytics.logEvent("user_event", bundle);
                        String.format("Facebook Event : %s   Adjust Event : %s", facebookEvent, adjustEvent);
                    }
                }
                break;
            }
            case LOAD_NATIVE_INTEGER: {
                try {
                    JSONObject jsonObj = new JSONObject(jnistr);
                    String key = jsonObj.getString("native_key");
                    // Each value lives in a preference file named after its own key, under that
                    // same key. contains tells a missing value, reported as false with 0, from a
                    // stored 0.
                    SharedPreferences pref = this.getApplicationContext().getSharedPreferences(key, MODE_PRIVATE);
                    if (pref.contains(key)) {
                        int value = pref.getInt(key, 0);
                        Native.notifyLoadedNativeValue(true, key, value);
                    } else {
                        Native.notifyLoadedNativeValue(false, key, 0);
                    }
                } catch (JSONException e) {
                    //異常発生
                }
                break;
            }
            case SAVE_NATIVE_INTEGER: {
                try {
                    JSONObject jsonObj = new JSONObject(jnistr);
                    String key = jsonObj.getString("native_key");
                    int value = jsonObj.getInt("native_value");
                    SharedPreferences pref = this.getApplicationContext().getSharedPreferences(key, MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt(key, value);
                    // apply writes in the background; the native side is notified right away.
                    editor.apply();
                    Native.notifySavedNativeValue(key);
                } catch (JSONException e) {
                    //異常発生
                }
                break;
            }
        }
    }

    public void procNativeCommands(Commands command, String title, String text) {
        switch (command) {
            case DISP_TOAST: {
                // The same title and text are shown as a long toast and also posted as a
                // notification.
                String message = title + "\n\n" + text;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int duration = Toast.LENGTH_LONG;
                        android.widget.Toast toast = android.widget.Toast.makeText(getApplicationContext(), message, duration);
                        toast.show();
                    }
                });

                // The notification uses the application context and the launcher icon; it has no
                // content intent, so tapping it opens nothing.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentTitle(title);
                builder.setContentText(text);

                NotificationManagerCompat manager = NotificationManagerCompat.from(this.getApplicationContext());

                int id = notificationId;

                Notification notification = builder.build();

                Bundle extras = NotificationCompat.getExtras(notification);
                // Notifications flagged for the side channel are queued to the side-channel
                // manager, which is created on first use under its lock, and any copy posted
                // directly is cancelled. All others are posted through the platform notification
                // manager with a null tag.
                if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                    NotificationManagerCompat.NotifyTask task = new NotificationManagerCompat.NotifyTask(manager.context.getPackageName(), id, notification);
                    synchronized (NotificationManagerCompat.sideChannelLock) {
                        if (NotificationManagerCompat.sideChannelManager == null) {
                            NotificationManagerCompat.sideChannelManager = new NotificationManagerCompat.SideChannelManager(manager.context.getApplicationContext());
                        }
                        NotificationManagerCompat.sideChannelManager.handler.obtainMessage(0, task).sendToTarget();
                    }
                    manager.notificationManager.cancel(null, id);
                } else {
                    manager.notificationManager.notify(null, id, notification);
                }
                ++notificationId;
                break;
            }
        }
    }

    public void procNativeCommands(Commands command, String campaignID, String placementID, boolean isSilent) {
        switch (command) {
            case SILENT_MODE: {
                break;
            }
        }
    }

    public void requestGameCenter(Commands command, String argString, boolean argBoolean, float argFloat) {
        String.format("requestGameCenter:%s", command);
        switch (command) {
            case GAME_CENTER_SHOW_ACHIEVEMENT: {
                if (gameCenter != null) {
                    GameServiceManager gameService = gameCenter;
                    if (gameService.apiClient != null) {
                        // When the client is not connected, signInClicked lets the failure
                        // listener open the sign-in resolution, but the achievements screen is not
                        // opened after that connect. The native side is notified at once in every
                        // case.
                        if (gameService.apiClient.isConnected()) {
                            gameService.activity.startActivityForResult(
                                    Games.Achievements.getAchievementsIntent(gameService.apiClient),
                                    GameServiceManager.REQUEST_ACHIEVEMENTS);
                        } else if (gameService.apiClient != null) {
                            // 未接続なら接続を開始
                            gameService.signInClicked = true;
                            gameService.apiClient.connect();
                        }
                    }
                }
                Native.notifyGameCenterShowAchievementResult();
                break;
            }
            case GAME_CENTER_REPORT_ACHIEVEMENT: {
                if (gameCenter != null) {
                    GameServiceManager gameService = gameCenter;
                    // 100 means complete and unlocks the achievement. Any other value is truncated
                    // and set as the step count, so 42.7 sets 42. Reports made while disconnected
                    // are dropped.
                    if (argFloat == 100.0f) {
                        if (gameService.apiClient != null && gameService.apiClient.isConnected()) {
                            Games.Achievements.unlock(gameService.apiClient, argString);
                        }
                    } else {
                        if (gameService.apiClient != null && gameService.apiClient.isConnected()) {
                            Games.Achievements.setSteps(gameService.apiClient, argString, (int) argFloat);
                        }
                    }
                }
                break;
            }
            case GAME_CENTER_LOGIN: {
                Native.notifyGameCenterLoginResult();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 保存されているUUIDを取得する
     *
     * @param context Context
     * @return UUID もしくは null
     */
    private static String loadStoredUuid(Context context) {
        // Reads the blob written in onCreate: [1][1][12-byte IV][ciphertext][16-byte tag],
        // Base64-encoded in preferences and authenticated with the stored token access key. A
        // missing entry, unavailable crypto or a failed check or decryption yields null.
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.uuid), MODE_PRIVATE);

        final String tokenAccessKey = pref.getString(context.getString(R.string.token_access_key), null);
        final String encryptedKey = pref.getString(context.getString(R.string.encrypted_key), null);
        if (encryptedKey != null && tokenAccessKey != null) {
            byte[] encryptedKeyBytes = Base64.decode(encryptedKey, Base64.DEFAULT);
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());
            if (!crypto.isAvailable()) {
                return null;
            }
            try {
                Entity entity = new Entity(tokenAccessKey);

                // 先頭2バイトはバージョンと暗号ID
                byte version = encryptedKeyBytes[0];
                byte cipherId = encryptedKeyBytes[1];
                int length = encryptedKeyBytes.length;
                // The stream starts after the two header bytes and runs to the end of the array,
                // because ByteArrayInputStream limits the count to the array length.
                InputStream inputStream = new ByteArrayInputStream(encryptedKeyBytes, 2, length);
                CryptoAlgoGcm cryptoAlgo = crypto.cryptoAlgo;
                // Both header bytes must be 1, matching what onCreate writes.
                Assertions.checkArgumentForIO(version == 1, "Unexpected crypto version " + version);
                Assertions.checkArgumentForIO(cipherId == 1, "Unexpected cipher ID " + cipherId);
                byte[] iv = new byte[12];
                // Fewer than 12 IV bytes means a truncated blob and throws IOException.
                int ivSize = inputStream.read(iv);
                if (ivSize != 12) {
                    throw new IOException("Not enough bytes for iv: " + ivSize);
                }
                NativeGCMCipher cipher = new NativeGCMCipher(cryptoAlgo.nativeCryptoLibrary);
                byte[] key = cryptoAlgo.keyChain.getCipherKey();
                Assertions.checkState(cipher.currentState == NativeGCMCipher.STATE.UNINITIALIZED,
                        "Cipher has already been initialized");
                cipher.nativeCryptoLibrary.ensureCryptoLoaded();
                if (cipher.nativeDecryptInit(key, iv) == NativeGCMCipher.nativeFailure()) {
                    throw new NativeGCMCipherException("decryptInit");
                }
                cipher.currentState = NativeGCMCipher.STATE.DECRYPT_INITIALIZED;
                // The AAD is rebuilt from the header bytes and the entity; if any of them differs
                // from the values used when encrypting, decryption fails.
                CryptoAlgoGcm.computeCipherAad(cipher, version, cipherId, entity.getBytes());
                InputStream cipherStream = new NativeGCMCipherInputStream(inputStream, cipher);

                // The plaintext is the blob minus 2 header, 12 IV and 16 tag bytes: a 66-byte blob
                // gives 36 bytes, one UUID string.
                FixedSizeByteArrayOutputStream decryptedBuffer = new FixedSizeByteArrayOutputStream(length - 30);
                byte[] tmpBuffer = new byte[1024];
                // Reads in 1024-byte chunks until the end of the stream.
                while (true) {
                    int readSize = cipherStream.read(tmpBuffer);
                    if (readSize == -1) {
                        break;
                    }
                    // 書き込み
                    decryptedBuffer.write(tmpBuffer, 0, readSize);
                }
                // close finishes the stream. Decryption or tag errors surface as IOException and
                // end in the null return below.
                cipherStream.close();
                return new String(decryptedBuffer.getBytes());
            } catch (UnsupportedEncodingException e) {
                return null;
            } catch (CryptoInitializationException e) {
                return null;
            } catch (KeyChainException e) {
                return null;
            } catch (IOException e) {
                // 復号に失敗した場合は null
            }
        }
        return null;
    }

    /**
     * インストールされているアプリのバージョン名を返します
     * 取得に失敗した場合は空文字を返します
     *
     * @param context コンテキスト
     * @return バージョン名
     */
    private static String getVersionName(Context context) {
        // An unknown package leaves the empty string, and Native.initialize receives that as the
        // version.
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return versionName;
    }

    /**
     * 로그인 중 로딩 다이얼로그 표시
     */
    private void showLoginDialog() {
        // Created on first use on the UI thread and reused for later logins; dismissLoginDialog
        // does nothing before it exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginDialog == null) {
                    loginDialog = new LoadingDialog(instance);
                }
                loginDialog.show();
            }
        });
    }

    /**
     * 로그인 중 로딩 다이얼로그 닫기
     */
    final void dismissLoginDialog() {
        runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                }
            }
        );
    }

    /**
     * GoogleApiClient 접속 완료. 로그아웃 대기 중이면 로그아웃한다.
     */
    @Override
    public final void onConnected(Bundle bundle) {
        if (googleLoginPending) {
            Auth.GoogleSignInApi.signOut(instance.googleApiClient);
            googleLoginPending = false;
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        String.format("onConnectionFailed:%s", connectionResult);
    }

    private int getLanguageCode() {
        // Android 7 and later read the first of the user's preferred locales; older versions read
        // the single configured locale. ko or kr gives 1; anything else, for example en or ja,
        // gives 0.
        String language = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        else {
            language = getResources().getConfiguration().locale.getLanguage();
        }

        int languageCode = 0;
        if (language.equals("kr") || language.equals("ko")) {
            languageCode = 1;
        }
        DebugToast.showMessage("Language Code", language + " - " + languageCode);
        return languageCode;
    }

    public final void showToast(String message) {
        // The message reaches the runnable through toastMessage; the toast is built on the UI
        // thread with the application context.
        toastMessage = message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int duration = Toast.LENGTH_LONG;
                android.widget.Toast toast = android.widget.Toast.makeText(MainActivity.instance.getApplicationContext(), toastMessage, duration);
                toast.show();
            }
        });
    }

    private static void saveLoginType(int loginType) {
        // Depends on instance and its prefs from onCreate; commit writes synchronously.
        SharedPreferences.Editor editor = instance.prefs.edit();
        editor.putInt(PRE_TYPE_LOGIN, loginType);
        editor.commit();
    }

    /**
     * StatusBar 와 NavigationBar 숨기기 (Immersive)
     */
    private void hideSystemUi() {
        // Before KitKat this does nothing, and only FLAG_FULLSCREEN from onCreate hides the status
        // bar. IMMERSIVE_STICKY lets a swipe show the bars briefly, and the LAYOUT flags size the
        // content as if the bars were hidden, so the GL view keeps its size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide navigation
        }
    }

    /**
     * イヤホン接続と着信モードを監視するレシーバ
     */
    private final class RingerHeadsetReceiver extends BroadcastReceiver {
        /**
         * Set in onCreate before registration; onReceive reaches soundManager through it.
         */
        MainActivity activity;

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Vibrate and silent mute the game; any other mode, including -1 when the extra is
            // missing, unmutes it.
            if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                // マナーモードを検出
                int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
                if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    if (activity.soundManager != null) {
                        activity.soundManager.setMute(true);
                    }
                } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    if (activity.soundManager != null) {
                        activity.soundManager.setMute(true);
                    }
                } else {
                    if (activity.soundManager != null) {
                        activity.soundManager.setMute(false);
                    }
                }
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // イヤホン挿入を検出
                int headsetState = intent.getIntExtra("state", -1);
                // State 0 means unplugged and 1 plugged; other values, including -1 when the extra
                // is missing, leave the headset state unchanged.
                if (headsetState == 0) {
                    if (activity.soundManager != null) {
                        activity.soundManager.setHeadsetPlugged(false);
                    }
                } else if (headsetState == 1) {
                    if (activity.soundManager != null) {
                        activity.soundManager.setHeadsetPlugged(true);
                    }
                }
            }
        }
    }

    /**
     * 列挙型 - Commands
     * ネイティブ側から発行される要求の種類を識別する
     */
    public enum Commands {
        /**
         * Each dispatch method acts only on the constants it switches on and passes over the rest
         * without effect; only requestStore answers unknown ones, with RESULT_INVALID_REQUEST.
         */
        INVALID,                        // 無効値
        BGM,                            // 音楽
        SE,                             // 効果音
        VOICE,                          // ボイス
        WEB_BROWSE,                     // 外部ブラウザ
        WEB_VIEW,                       // WebView
        DELETE_COOKIE,                  // Cookie削除コマンド
        CHANGE_FPS,                     // 動作フレームレート変更
        CAPTURE,                        // スクリーンショット取得
        CAPTURE_RESET,                  // スクリーンショット取得初期化
        MULTI_TOUCH,                    // マルチタッチ
        DEVICE_SLEEP,                   // デバイスのスリープ有効化/無効化
        EDIT_TEXT,
        HTTP_CONNECTION,
        STORE_BUY_PRODUCT,
        SOTRE_CHECK_PRODUCT_LIST,
        STORE_CONSUME_PRODUCT,
        STORE_CHECK_HISTORY,
        GAME_CENTER_SHOW_ACHIEVEMENT,
        GAME_CENTER_REPORT_ACHIEVEMENT,
        GAME_CENTER_RESET_ACHIEVEMENT,
        PUSH_NOTIFY_REGIST_TOKEN,
        PUSH_NOTIFY_UNREGIST_TOKEN,
        EFFECT_MEASUREMENT_SEND_LTV,
        COPY_PASTE_COPY,
        SILENT_MODE,
        GAME_CENTER_LOGIN,
        FINISH_APP,                     // アプリケーション強制終了
        DISP_TOAST,
        SMARTBEAT_CHANGE_ENABLE,
        SMARTBEAT_USER_ID,
        SMARTBEAT_EXTRA_DATA,
        SMARTBEAT_LOG,
        GROWTHBEAT_TAG,
        GROWTHBEAT_EVENT,
        GROWTHMESSAGE_OPEN,
        RESERVE_LOCAL_PUSH,
        CANCEL_LOCAL_PUSH,
        REQUEST_LOCAL_PUSH_SCHEDULE,
        LOAD_NATIVE_INTEGER,
        SAVE_NATIVE_INTEGER,
        SHOW_LOGIN_VIEW,
        LOGOUT,
        SHOW_NAVER_SDK,
        SHOW_PUSH_AGREE,
    }
}
