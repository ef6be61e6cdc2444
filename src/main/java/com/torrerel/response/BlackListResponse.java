/*
 * Extends BaseResponse with a result list of EBlackList entries; the getter hands back the same
 * list object, not a copy.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EBlackList;

import java.util.List;

public class BlackListResponse extends BaseResponse {


    List<EBlackList> result;

    public List<EBlackList> getResult() {
        return result;
    }

    public void setResult(List<EBlackList> result) {
        this.result = result;
    }


}
