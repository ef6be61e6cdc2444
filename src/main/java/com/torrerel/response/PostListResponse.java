/*
 * Carries a list of EPost entries; PublishPostResponse uses the same EPost type for a single
 * result.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EPost;

import java.util.List;

public class PostListResponse extends BaseResponse {

    List<EPost> result;

    public List<EPost> getResult() {
        return result;
    }

    public void setResult(List<EPost> result) {
        this.result = result;
    }

}
