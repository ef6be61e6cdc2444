/*
 * Extends BaseResponse with a result that is a list of EOtherProfile entries, not a single object;
 * it is null until set.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EOtherProfile;

import java.util.List;

public class OtherProfileResponse extends BaseResponse {

    List<EOtherProfile> result;

    public List<EOtherProfile> getResult() {
        return result;
    }

    public void setResult(List<EOtherProfile> result) {
        this.result = result;
    }
}
