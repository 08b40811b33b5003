// Stand-in for the Facebook SDK login manager: logging in starts an Intent for result; the
// result Intent carries the token in EXTRA_TOKEN.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_TOKEN = "access_token";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logIn(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN),
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        // This only clears the token, while the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
