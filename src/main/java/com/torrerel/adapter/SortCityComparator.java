/*
 * Orders cities by the uppercased first character of their identifier alone. Cities sharing an
 * initial therefore compare equal, and a stable sort keeps their relative order.
 */
package com.torrerel.adapter;

import com.torrerel.response.entity.EProvinceCity;

import java.util.Comparator;

public class SortCityComparator implements Comparator<EProvinceCity> {

    @Override
    public int compare(EProvinceCity sortBean1, EProvinceCity sortBean2) {
        int ret = 0;
        char alpha1 = sortBean1.getExternal_identifier().toUpperCase().charAt(0);
        char alpha2 = sortBean2.getExternal_identifier().toUpperCase().charAt(0);

        if (alpha1 > alpha2) {
            ret = 1;
        }
        else if (alpha1 == alpha2) {
            ret = 0;
        }
        else {
            ret = -1;
        }

        return ret;
    }
}
