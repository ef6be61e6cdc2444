/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.UsersAPI: show(uid) answers on the
 * main looper like Weibo's users/show for the signed-in user: {"id", "idstr", "name",
 * "screen_name", "avatar_hd"}, the name from system property stub.wb.name (default "微博用户") and
 * the picture from stub.wb.avatar (default "http://backend.example:9999/images/stub/wb.png").
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

    private final Oauth2AccessToken token;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onWeiboException(new WeiboException("invalid access token"));
                    return;
                }
                String name = System.getProperty("stub.wb.name", "微博用户");
                try {
                    listener.onComplete(new JSONObject().put("id", uid).put("idstr", String.valueOf(uid))
                            .put("name", name).put("screen_name", name)
                            .put("avatar_hd", System.getProperty("stub.wb.avatar",
                                    "http://backend.example:9999/images/stub/wb.png")).toString());
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
            }
        });
    }
}
