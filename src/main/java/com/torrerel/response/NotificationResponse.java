/*
 * Adds a List<ENotification> result to BaseResponse, with a plain getter and setter that neither
 * copy nor check the list.
 */
package com.torrerel.response;

import com.torrerel.response.entity.ENotification;

import java.util.List;

public class NotificationResponse extends BaseResponse {

    List<ENotification> result;

    public List<ENotification> getResult() {
        return result;
    }

    public void setResult(List<ENotification> result) {
        this.result = result;
    }

}
