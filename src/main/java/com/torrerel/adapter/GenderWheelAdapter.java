/*
 * Supplies a wheel with one entry per EGender, labelled by its getGender text, in list order.
 */
package com.torrerel.adapter;

import android.content.Context;

import com.torrerel.response.entity.EGender;
import com.torrerel.widget.wheel.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * Gender wheel: shows each gender's name.
 */
public class GenderWheelAdapter extends AbstractWheelTextAdapter {

    private ArrayList<EGender> mDatas;

    public GenderWheelAdapter(Context context, ArrayList<EGender> datas) {
        super(context);
        mDatas = datas;
    }

    @Override
    public int getItemsCount() {
        // The list must not be null; unlike ProvinceWheelAdapter there is no null check here.
        return mDatas.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mDatas.get(index).getGender();
    }
}
