/*
 * Extends BaseResponse with a List<EProvinceCity> result; the package-private field can also be
 * reached directly from within this package.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EProvinceCity;

import java.util.List;

public class ProvinceCityResponse extends BaseResponse {

    List<EProvinceCity> result;

    public List<EProvinceCity> getResult() {
        return result;
    }

    public void setResult(List<EProvinceCity> result) {
        this.result = result;
    }

}
