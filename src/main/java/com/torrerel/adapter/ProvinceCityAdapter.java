/*
 * Supplies a two-page fragment pager: page 0 is a ProvinceFragment and page 1 is a CityFragment.
 * Each fragment is created on its first request and then reused.
 */
package com.torrerel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrerel.fragment.BaseFragment;
import com.torrerel.fragment.CityFragment;
import com.torrerel.fragment.ProvinceFragment;

/**
 * <p>Description: for province and city page</p>
 */
public class ProvinceCityAdapter extends FragmentPagerAdapter {

    /**
     * Cached page fragments, created lazily so that repeated getItem calls return the same
     * instance.
     */
    ProvinceFragment mProvince = null;
    CityFragment mCity = null;

    public ProvinceCityAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        BaseFragment f = null;
        // Any position other than 0 or 1 leaves f null; getCount keeps the pager to those two
        // pages.
        switch (pos) {
            case 0:
                if (null == mProvince) {
                    mProvince = new ProvinceFragment();
                }
                f = mProvince;
                break;
            case 1:
                if (null == mCity) {
                    mCity = new CityFragment();
                }
                f = mCity;
                break;
            default:
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
