/*
 * Holds a list of EUnreadLikes, whose type is imported from the adapter.holder package rather than
 * response.entity.
 */
package com.torrerel.response;

import com.torrerel.adapter.holder.EUnreadLikes;

import java.util.List;

public class UnreadLikesResponse extends BaseResponse {

    List<EUnreadLikes> result;

    public List<EUnreadLikes> getResult() {
        return result;
    }

    public void setResult(List<EUnreadLikes> result) {
        this.result = result;
    }

}
