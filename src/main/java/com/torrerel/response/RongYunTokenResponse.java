/*
 * Extends BaseResponse with a single ERongYunToken result, not a list; the getter returns it as
 * stored.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ERongYunToken;

public class RongYunTokenResponse extends BaseResponse {

    ERongYunToken result;

    public ERongYunToken getResult() {
        return result;
    }

    public void setResult(ERongYunToken result) {
        this.result = result;
    }

}
