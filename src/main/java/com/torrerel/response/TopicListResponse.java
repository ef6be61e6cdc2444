/*
 * Extends BaseResponse with a List<ETopic> result, stored and returned by reference through plain
 * accessors.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ETopic;

import java.util.List;

public class TopicListResponse extends BaseResponse {

    List<ETopic> result;

    public List<ETopic> getResult() {
        return result;
    }

    public void setResult(List<ETopic> result) {
        this.result = result;
    }

}
