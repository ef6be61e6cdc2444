/*
 * Carries a List<ELoginOpenID> result on top of BaseResponse; the list is stored and returned by
 * reference.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ELoginOpenID;

import java.util.List;

public class LoginOpenIDResponse extends BaseResponse {

    List<ELoginOpenID> result;

    public List<ELoginOpenID> getResult() {
        return result;
    }

    public void setResult(List<ELoginOpenID> result) {
        this.result = result;
    }

}
