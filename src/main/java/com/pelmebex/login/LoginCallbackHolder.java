/*
 * Holds the caller's request code and listener, and later the parsed User, while a third-party
 * login request runs, so UserManager can answer the original caller.
 */
package com.pelmebex.login;

import android.content.Context;

import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ResponseListener;

class LoginCallbackHolder {
    int requestCode;
    User user;
    ResponseListener callback;
    public LoginCallbackHolder(int requestCode, ResponseListener callback, Context context, User user) {
        this.requestCode = requestCode;
        this.user = user;
        this.callback = callback;
    }
}
