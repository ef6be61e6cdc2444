/*
 * Holds one EPost result on top of BaseResponse rather than a list; it is null until set.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EPost;

public class PublishPostResponse extends BaseResponse{

    EPost result;

    public EPost getResult() {
        return result;
    }

    public void setResult(EPost result) {
        this.result = result;
    }
}
