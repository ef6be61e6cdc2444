/*
 * Adds a result list of ELeaveMessage entries to BaseResponse, with a getter that returns the
 * stored list, or null if unset.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ELeaveMessage;

import java.util.List;

public class LeaveMessageResponse extends BaseResponse {

    List<ELeaveMessage> result;

    public List<ELeaveMessage> getResult() {
        return result;
    }

    public void setResult(List<ELeaveMessage> result) {
        this.result = result;
    }

}
