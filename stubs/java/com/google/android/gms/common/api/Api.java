// Stand-in for a service API key given to the client builder.
package com.google.android.gms.common.api;

public final class Api {
}
