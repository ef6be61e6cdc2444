/*
 * Extends BaseResponse with a List<EConfig> result; the getter and setter pass the list reference
 * through unchanged.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EConfig;

import java.util.List;

public class ConfigResponse extends BaseResponse {

    List<EConfig> result;

    public List<EConfig> getResult() {
        return result;
    }

    public void setResult(List<EConfig> result) {
        this.result = result;
    }
}
