/*
 * Holds a single ELikesUser result on top of BaseResponse; LikesResponse keeps the same type in a
 * list.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ELikesUser;

public class SetLikeResponse  extends BaseResponse {

    ELikesUser result;

    public ELikesUser getResult() {
        return result;
    }

    public void setResult(ELikesUser result) {
        this.result = result;
    }

}
