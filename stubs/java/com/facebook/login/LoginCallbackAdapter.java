// Stand-in for the Facebook SDK login manager's result adapter: an OK result with a token makes it
// current and reports a LoginResult; anything else is ignored.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

public class LoginCallbackAdapter implements CallbackManagerImpl.Callback {
    private final FacebookCallback<LoginResult> callback;

    public LoginCallbackAdapter(LoginManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        // Cancelled and failed results call nothing here, while the SDK reports them to onCancel
        // and onError.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(LoginManager.EXTRA_TOKEN)) {
            AccessToken token = new AccessToken(data.getStringExtra(LoginManager.EXTRA_TOKEN));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
