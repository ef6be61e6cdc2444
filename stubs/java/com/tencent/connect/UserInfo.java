/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.UserInfo: getUserInfo answers on the main
 * looper like QQ for the signed-in user: {"ret":0, "nickname", "figureurl_qq_2"}, from system
 * properties stub.qq.nickname (default "QQ用户") and stub.qq.figure (default
 * "http://backend.example:9999/images/stub/qq.png").
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.getOpenId() == null || token.getOpenId().isEmpty()) {
                    listener.onError(new UiError(100030, "not signed in", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0)
                            .put("nickname", System.getProperty("stub.qq.nickname", "QQ用户"))
                            .put("figureurl_qq_2", System.getProperty("stub.qq.figure",
                                    "http://backend.example:9999/images/stub/qq.png")));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
