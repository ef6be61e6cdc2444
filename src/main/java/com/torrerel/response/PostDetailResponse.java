/*
 * Holds a List<EPostDetail> as its result on top of BaseResponse; getResult returns the stored
 * reference as it is.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EPostDetail;

import java.util.List;

public class PostDetailResponse extends BaseResponse {

    List<EPostDetail> result;

    public List<EPostDetail> getResult() {
        return result;
    }

    public void setResult(List<EPostDetail> result) {
        this.result = result;
    }

}
