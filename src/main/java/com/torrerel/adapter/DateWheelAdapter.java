package com.torrerel.adapter;

import android.content.Context;

import com.torrerel.widget.wheel.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * Year, month or day wheel of the birthday picker: shows the given numbers as they are.
 */
public class DateWheelAdapter extends AbstractWheelTextAdapter {

    private ArrayList<String> mDatas;

    public DateWheelAdapter(Context context, ArrayList<String> datas) {
        super(context);
        mDatas = datas;
    }

    @Override
    public int getItemsCount() {
        return mDatas.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mDatas.get(index);
    }
}
