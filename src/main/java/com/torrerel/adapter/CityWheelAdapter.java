package com.torrerel.adapter;

import android.content.Context;

import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.widget.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * City wheel: shows the names of one province's cities. A null list (no province, or one without
 * cities) shows nothing.
 */
public class CityWheelAdapter extends AbstractWheelTextAdapter {

    private List<EProvinceCity> mDatas;

    public CityWheelAdapter(Context context, List<EProvinceCity> datas) {
        super(context);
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
