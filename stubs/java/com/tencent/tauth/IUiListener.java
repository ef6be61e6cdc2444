/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener: the answer to a QQ request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
