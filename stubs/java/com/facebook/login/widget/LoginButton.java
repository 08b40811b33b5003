// Stand-in for the Facebook SDK login button: a click asks LoginManager to log in from its Activity.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;
import com.facebook.login.LoginManager;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        // Every click starts a login here, while the SDK's button offers logging out when a token
        // is current.
        setOnClickListener(v -> {
            Context c = getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c instanceof Activity) {
                LoginManager.getInstance().logIn((Activity) c);
            }
        });
    }
}
