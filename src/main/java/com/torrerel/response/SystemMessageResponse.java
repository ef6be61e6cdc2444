/*
 * Extends BaseResponse with a List<ESystemMessage> result; the getter and setter pass the same
 * list reference through unchanged.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ESystemMessage;

import java.util.List;

public class SystemMessageResponse extends BaseResponse {

    List<ESystemMessage> result;

    public List<ESystemMessage> getResult() {
        return result;
    }

    public void setResult(List<ESystemMessage> result) {
        this.result = result;
    }

}
