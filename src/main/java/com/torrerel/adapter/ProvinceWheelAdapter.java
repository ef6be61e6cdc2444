/*
 * Supplies the province wheel with one entry per EProvinceCity, labelled by its name; the list can
 * be swapped later.
 */
package com.torrerel.adapter;

import android.content.Context;

import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.widget.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Province wheel: shows each province's name. A null list shows nothing.
 */
public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

    private List<EProvinceCity> mDatas;

    public ProvinceWheelAdapter(Context context, List<EProvinceCity> datas) {
        super(context);
        mDatas = datas;
    }

    public void setDataList(List<EProvinceCity> datas) {
        // Replaces the list by reference; nothing is notified from here. Null is allowed and gives
        // zero items.
        mDatas = datas;
    }

    @Override
    public int getItemsCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mDatas.get(index).getName();
    }
}
