/*
 * Carries a list of ECommentUser as its result; CommentResponse uses the same element type for a
 * single result.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ECommentUser;

import java.util.List;

public class CommentListResponse extends BaseResponse{

    List<ECommentUser> result;

    public List<ECommentUser> getResult() {
        return result;
    }

    public void setResult(List<ECommentUser> result) {
        this.result = result;
    }

}
