/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. Sign-in is not rebuilt:
 * sendReq answers, on the main looper, like WeChat for a user who approves: it starts the app's
 * <package>.wxapi.WXEntryActivity with a SendAuth answer (errCode 0 and a code), which handleIntent
 * hands to the activity's IWXAPIEventHandler. The code carries the WeChat identity, from system
 * properties stub.wx.openid (default "wx-openid-1"), stub.wx.nickname (default "微信用户") and
 * stub.wx.headimgurl (default "http://backend.example:9999/images/stub/wx.png"); the stand-in of
 * api.weixin.qq.com (stubs/server) reads it back from the code. Each request is also kept in
 * SENT_REQUESTS. isWXAppInstalled is system property stub.wx.installed (default true).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {

    /** Every request sent through any IWXAPI of this process, oldest first. */
    public static final List<SendAuth.Req> SENT_REQUESTS = new CopyOnWriteArrayList<>();

    private static final String ERR_CODE = "_wxapi_baseresp_errcode", CODE = "_wxapi_sendauth_resp_token";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return Boolean.parseBoolean(System.getProperty("stub.wx.installed", "true"));
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                SENT_REQUESTS.add(req);
                String identity = System.getProperty("stub.wx.openid", "wx-openid-1") + "\n"
                        + System.getProperty("stub.wx.nickname", "微信用户") + "\n"
                        + System.getProperty("stub.wx.headimgurl", "http://backend.example:9999/images/stub/wx.png");
                final Intent answer = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ERR_CODE, 0)
                        .putExtra(CODE, Base64.encodeToString(identity.getBytes(StandardCharsets.UTF_8),
                                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(answer);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(ERR_CODE, 0);
                resp.code = intent.getStringExtra(CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
