// Stand-in for the obfuscated result type.
package com.google.android.gms.common.api;

public interface i {
}
