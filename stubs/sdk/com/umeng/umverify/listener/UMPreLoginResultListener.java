// Stand-in for the Umeng one-key sign-in pre-login listener.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);
    void onTokenFailed(String vendor, String message);
}
