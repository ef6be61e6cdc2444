/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth: the sign-in request and its answer.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req {
        public String scope;
    }

    /** The answer: code is what the app trades for an access token at api.weixin.qq.com. */
    public static class Resp extends BaseResp {
        public String code;
    }
}
