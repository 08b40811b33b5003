// Stand-in for the Facebook SDK result callback (obfuscated form): gets the login result.
package com.facebook;

public interface f {
    void a(Object result);
}
