/*
 * Adds a list of ETagItem entries as the result of a BaseResponse, with no copying or null checks.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ETagItem;

import java.util.List;

public class TagListResponse extends BaseResponse {

    List<ETagItem> result;

    public List<ETagItem> getResult() {
        return result;
    }

    public void setResult(List<ETagItem> result) {
        this.result = result;
    }

}
