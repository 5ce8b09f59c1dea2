// Stand-in for the QQ connect SDK result listener (the pre-3.5 form, without onWarning).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError error);
    void onCancel();
}
