/*
 * Extends BaseResponse with a list of ELikesUser; SetLikeResponse reuses the same element type for
 * a single result.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ELikesUser;

import java.util.List;

public class LikesResponse extends BaseResponse {

    List<ELikesUser> result;

    public List<ELikesUser> getResult() {
        return result;
    }

    public void setResult(List<ELikesUser> result) {
        this.result = result;
    }

}
