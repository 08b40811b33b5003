// Stand-in for the Facebook SDK result callback: gets the login result.
package com.facebook;

public interface FacebookCallback<RESULT> {
    /**
     * The SDK's interface also declares onCancel and onError.
     */
    void onSuccess(RESULT result);
}
