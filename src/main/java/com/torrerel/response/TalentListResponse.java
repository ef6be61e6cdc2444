/*
 * Extends BaseResponse with a list of EAttentionFans, the same element type AttentionFansResponse
 * carries; it is null until set.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EAttentionFans;

import java.util.List;

public class TalentListResponse extends BaseResponse {


    List<EAttentionFans> result;

    public List<EAttentionFans> getResult() {
        return result;
    }

    public void setResult(List<EAttentionFans> result) {
        this.result = result;
    }

}
