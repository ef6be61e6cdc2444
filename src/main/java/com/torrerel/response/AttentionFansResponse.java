/*
 * Extends BaseResponse with a list of EAttentionFans as its result; getResult returns the stored
 * list itself, null until set.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EAttentionFans;

import java.util.List;

public class AttentionFansResponse extends BaseResponse {

    List<EAttentionFans> result;

    public List<EAttentionFans> getResult() {
        return result;
    }

    public void setResult(List<EAttentionFans> result) {
        this.result = result;
    }

}
