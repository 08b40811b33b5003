// Stand-in for the Facebook SDK login result adapter: an OK result with a token makes it current
// and reports a LoginResult; anything else is ignored.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.a_2;
import com.facebook.f;
import com.facebook.internal.CallbackManagerImpl;

public class i$1 implements CallbackManagerImpl.Callback {
    private final f callback;

    public i$1(LoginManager manager, f callback) {
        this.callback = callback;
    }

    @Override
    public boolean a(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(LoginManager.EXTRA_TOKEN)) {
            AccessToken token = new AccessToken(data.getStringExtra(LoginManager.EXTRA_TOKEN));
            a_2.current = token;
            callback.a(new LoginResult(token));
        }
        return true;
    }
}
