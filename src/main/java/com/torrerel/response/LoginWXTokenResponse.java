/*
 * Extends BaseWXResponse rather than BaseResponse, unlike the other response classes here, and
 * holds a single EWXLoginToken result.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EWXLoginToken;

public class LoginWXTokenResponse extends BaseWXResponse {

    EWXLoginToken result;

    public EWXLoginToken getResult() {
        return result;
    }

    public void setResult(EWXLoginToken result) {
        this.result = result;
    }

}
