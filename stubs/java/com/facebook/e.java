// Stand-in for the Facebook SDK callback manager (obfuscated form): receives activity results.
package com.facebook;

import android.content.Intent;

public interface e {
    boolean a(int requestCode, int resultCode, Intent data);
}
