package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EProvinceCity;

/**
 * One row of the alphabetical city list: the section letter (shown on the first row of its
 * letter) above the city name. The holder rides on the view's tag so get() can reuse it. It sets
 * no click listener of its own, so the ListView's item clicks reach SortCityActivity.
 */
public class HolderSortCityItem {

    @Bind(R.id.title)
    TextView catalog;

    @Bind(R.id.name)
    TextView name;

    View mConvertView;

    public HolderSortCityItem(Context context, ViewGroup parent, int layoutRes) {
        mConvertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ButterKnife.bind(this, mConvertView);
        mConvertView.setTag(this);
    }

    public static HolderSortCityItem get(Context context, View convertView, ViewGroup parent, int layoutRes) {
        HolderSortCityItem holder;
        if (null == convertView) {
            holder = new HolderSortCityItem(context, parent, layoutRes);
        } else {
            holder = (HolderSortCityItem) convertView.getTag();
        }
        return holder;
    }

    /**
     * The letter is the uppercased first character of the city's sort identifier ("#" for hot
     * cities), the same one SortCityAdapter groups by.
     */
    public void fillHolder(EProvinceCity city, boolean showSection) {
        if (showSection) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(city.getExternal_identifier().substring(0, 1).toUpperCase());
        } else {
            catalog.setVisibility(View.GONE);
        }
        name.setText(city.getName());
    }

    public View getConvertView() {
        return mConvertView;
    }
}
