/*
 * Adds a List<EBrand> result to BaseResponse; the field is package-private and reads null until
 * setResult is called.
 */
package com.torrerel.response;

import com.torrerel.response.entity.EBrand;

import java.util.List;

public class BrandResponse extends BaseResponse {

    List<EBrand> result;

    public List<EBrand> getResult() {
        return result;
    }

    public void setResult(List<EBrand> result) {
        this.result = result;
    }

}
