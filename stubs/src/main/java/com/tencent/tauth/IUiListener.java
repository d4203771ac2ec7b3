// Stand-in for the Tencent QQ open SDK (open_sdk jar, not on Maven Central):
// the outcome of a QQ sign-in or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
