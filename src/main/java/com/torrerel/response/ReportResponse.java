/*
 * Adds a List<EReport> result to BaseResponse through a plain getter and setter; it is null until
 * set.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EReport;

import java.util.List;

public class ReportResponse extends BaseResponse {

    List<EReport> result;

    public List<EReport> getResult() {
        return result;
    }

    public void setResult(List<EReport> result) {
        this.result = result;
    }

}
