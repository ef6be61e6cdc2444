/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. The app holds no class
 * that receives WeChat's answer, so the stand-in only takes the request: sendReq records it in
 * SENT_REQUESTS. isWXAppInstalled is system property stub.wx.installed (default true).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {

    /** Every request sent through any IWXAPI of this process, oldest first. */
    public static final List<SendAuth.Req> SENT_REQUESTS = new CopyOnWriteArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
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
                return SENT_REQUESTS.add(req);
            }
        };
    }
}
