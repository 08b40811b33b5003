// Stand-in for a service call's result type.
package com.google.android.gms.common.api;

public interface Result {
}
