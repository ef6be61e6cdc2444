/*
 * Holds one ECommentUser result on top of BaseResponse, not a list; it is null until setResult is
 * called.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ECommentUser;

public class CommentResponse extends BaseResponse {

    ECommentUser result;

    public ECommentUser getResult() {
        return result;
    }

    public void setResult(ECommentUser result) {
        this.result = result;
    }
}
