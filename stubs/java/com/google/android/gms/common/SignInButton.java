// Stand-in for the sign-in button view: a plain button showing "Google".
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Google");
    }

    /**
     * The empty body ignores the size, while the library's button resizes to it.
     */
    public void setSize(int size) {
    }
}
