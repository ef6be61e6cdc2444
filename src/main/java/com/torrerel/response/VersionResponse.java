/*
 * Extends BaseResponse with a single EVersion result, kept in a private field unlike the
 * package-private fields of the other response classes here.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EVersion;

/**
 * @Description 版本返回
 */
public class VersionResponse extends BaseResponse {

    private EVersion result;

    public EVersion getResult() {
        return result;
    }

    public void setResult(EVersion result) {
        this.result = result;
    }

}
