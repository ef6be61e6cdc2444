/*
 * Extends BaseResponse with a list of EMessageItem entries as its result, passed in and out by
 * reference.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EMessageItem;

import java.util.List;

public class MessageResponse extends BaseResponse {

    List<EMessageItem> result;

    public List<EMessageItem> getResult() {
        return result;
    }

    public void setResult(List<EMessageItem> result) {
        this.result = result;
    }

}
