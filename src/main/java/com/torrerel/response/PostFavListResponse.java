/*
 * Extends BaseResponse with a list of EPostFav entries as its result, stored and returned without
 * copying.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EPostFav;

import java.util.List;

public class PostFavListResponse extends BaseResponse {

    List<EPostFav> result;

    public List<EPostFav> getResult() {
        return result;
    }

    public void setResult(List<EPostFav> result) {
        this.result = result;
    }

}
