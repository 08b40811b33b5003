// Stand-in for the Facebook SDK login manager (obfuscated form). No nested classes: i$1 is its own class.
package com.facebook.login;

import com.facebook.a_2;

public class i {
    public static i b() {
        return LoginManager.getInstance();
    }

    public void c() {
        a_2.current = null;
    }
}
