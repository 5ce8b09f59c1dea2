// Stand-in for the Umeng one-key sign-in token listener (results are JSON texts with a code).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);
    void onTokenFailed(String result);
}
