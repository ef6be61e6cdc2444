/*
 * Extends BaseResponse with a List<ELogin> result; the package-private field reads null until
 * setResult runs.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ELogin;

import java.util.List;

public class LoginResponse extends BaseResponse {

    List<ELogin> result;

    public List<ELogin> getResult() {
        return result;
    }

    public void setResult(List<ELogin> result) {
        this.result = result;
    }

}
