/*
 * Extends BaseResponse with a List<EBrandSeries> result, exposed through a plain getter and setter
 * with no checks or copying.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EBrandSeries;

import java.util.List;

public class BrandSeriesResponse extends BaseResponse {

    List<EBrandSeries> result;

    public List<EBrandSeries> getResult() {
        return result;
    }

    public void setResult(List<EBrandSeries> result) {
        this.result = result;
    }

}
