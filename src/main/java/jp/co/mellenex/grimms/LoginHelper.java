/*
 * Turns a Google or Facebook sign-in outcome into a Native.SuccessLogin call with the token,
 * account type 1 or 2, and MainActivity.instance.pendingLoginCode as user code. A reported failure
 * sends type -1 and user code -1. Before reporting, each handler signs out of the other provider.
 * Each returns true only when it reported a success. MainActivity.instance must be set before
 * either handler runs.
 */
package jp.co.mellenex.grimms;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.flerogames.aos.gs.grimmsnotes.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * ログイン処理ヘルパー
 */
public final class LoginHelper {

    /** ログイン種別 googleログイン. */
    private static final int ACCOUNT_TYPE_GOOGLE = 1;
    /** ログイン種別 Facebookログイン. */
    private static final int ACCOUNT_TYPE_FACEBOOK = 2;
    /** ログイン種別 ログイン失敗時. */
    private static final int ACCOUNT_FAILED = -1;
    /** ログイン失敗時のユーザID. */
    private static final int USER_CODE_FAILED = -1;

    /**
     * googleログイン結果の処理
     * @param result サインイン結果
     * @return Googleログインが成功した場合はtrue、されなかった場合はfalse
     */
    public static boolean handleGoogleSignIn(final GoogleSignInResult result) {

        boolean ret = true;
        // ログインが成功している
        if (result.getStatus().isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            // IDとサーバ認証コードを確認する
            if (acct == null
                    || acct.getId() == null
                    || acct.getServerAuthCode() == null) {

                new StringBuilder().append("acct:").append(acct)
                        .append(" id: ").append(acct != null ? acct.getId() : null)
                        .append(" ServerAuthCode: ").append(acct != null ? acct.getServerAuthCode() : null);
                ret = false;

            } else {

                new StringBuilder().append("acct:").append(acct)
                        .append(" id: ").append(acct.getId())
                        .append(" ServerAuthCode: ").append(acct.getServerAuthCode());
                // Logs out of Facebook before the Google login is reported.
                LoginManager.getInstance().logOut();

                // Google OAuthトークンの取得ができた
                // Googleログイン種別
                final int userCode = MainActivity.instance.pendingLoginCode;
                // セッショントークン取得
                final String sessionToken = new String(acct.getServerAuthCode());
                // Sends acct.getServerAuthCode() as the token, ACCOUNT_TYPE_GOOGLE (1), and
                // MainActivity.instance.pendingLoginCode as the user code.
                Native.SuccessLogin(sessionToken, ACCOUNT_TYPE_GOOGLE, userCode, true);

            }
        // ログインが失敗している
        } else {

            // ログイン失敗
            String msg = MainActivity.instance.getString(R.string.google_token_err);
            MainActivity.instance.showToast(msg);
            // 失敗コードを返す
            Native.SuccessLogin(new String(""), ACCOUNT_FAILED, USER_CODE_FAILED, true);
            ret = false;

        }
        return ret;
    }

    /**
     * facebookログインの成功時のOAuth認証処理
     * @return Facebookログインが成功した場合はtrue、されなかった場合falseを返す。
     */
    public static boolean handleFacebookLogin() {

        boolean ret = true;
        // Facebookのトークンを確認する
        if (AccessToken.getCurrentAccessToken() == null) {
            // With no current Facebook token, it shows a toast and reports failure.
            String msg = MainActivity.instance.getString(R.string.facebook_token_err);
            MainActivity.instance.showToast(msg);
            // 失敗コードを返す
            Native.SuccessLogin(new String(""), ACCOUNT_FAILED, USER_CODE_FAILED, true);
            ret = false;

        } else {

            // アクセストークンの取得
            String token = AccessToken.getCurrentAccessToken().getToken();
            // A null or empty token returns false quietly, with no toast and no native call.
            if (token == null || token.isEmpty()) {
                ret = false;

            } else {

                // Googleクライアントの接続状態に応じて処理する
                if (MainActivity.instance.googleApiClient.isConnected()) {
                    // A connected Google client is signed out now. Otherwise it is connected, and
                    // googleLoginPending is set for handling once the connection is up.
                    Auth.GoogleSignInApi.signOut(MainActivity.instance.googleApiClient);
                } else {
                    // 接続されていない場合は接続し、接続後に処理するためフラグを立てる
                    MainActivity.instance.googleApiClient.connect();
                    MainActivity.instance.googleLoginPending = true;
                }

                // Facebookログイン種別
                final int userCode = MainActivity.instance.pendingLoginCode;
                // セッショントークン取得
                final String sessionToken = new String(token);
                // Reports Facebook as type 2, using the same pending user code that the Google
                // path uses.
                Native.SuccessLogin(sessionToken, ACCOUNT_TYPE_FACEBOOK, userCode, true);

            }
        }
        return ret;
    }

}
