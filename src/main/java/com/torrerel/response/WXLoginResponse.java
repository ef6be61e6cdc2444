/*
 * Extends BaseResponse, not BaseWXResponse, with a List<EWXLogin> result passed by reference
 * through its getter and setter.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EWXLogin;

import java.util.List;

public class WXLoginResponse extends BaseResponse {

    List<EWXLogin> result;

    public List<EWXLogin> getResult() {
        return result;
    }

    public void setResult(List<EWXLogin> result) {
        this.result = result;
    }

}
