/*
 * Adds a List<EUnreadComment> result to BaseResponse; the field is package-private and null until
 * setResult is called.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EUnreadComment;

import java.util.List;

public class UnreadCommentResponse extends BaseResponse {
    List<EUnreadComment> result;


    public List<EUnreadComment> getResult() {
        return result;
    }

    public void setResult(List<EUnreadComment> result) {
        this.result = result;
    }
}
