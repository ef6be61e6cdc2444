/*
 * Holds the header of a sorted city list, whose hot-city section can be shown or hidden. The
 * holder is stored as the inflated root's tag, so get reuses it for a recycled view.
 * changeHotTipStatus toggles the hotRoot section.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderSortCityHeader {

    static final String TAG = "** HolderSortCityHeader";

    @Bind(R.id.hot_root)
    LinearLayout hotRoot;

    View mConvertView;

    public HolderSortCityHeader(Context context, ViewGroup parent, int layoutRes) {
        mConvertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ButterKnife.bind(this, mConvertView);
        mConvertView.setTag(this);
    }

    public static HolderSortCityHeader get(Context context, View convertView, ViewGroup parent, int layoutRes) {
        HolderSortCityHeader holder;
        if (null == convertView) {
            holder = new HolderSortCityHeader(context, parent, layoutRes);
        } else {
            holder = (HolderSortCityHeader) convertView.getTag();
        }
        return holder;
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so when show is false the hot section takes no space
     * in the header.
     */
    public void changeHotTipStatus(boolean show) {
        if (show) {
            hotRoot.setVisibility(View.VISIBLE);
        } else {
            hotRoot.setVisibility(View.GONE);
        }
    }

    public View getConvertView() {
        return mConvertView;
    }
}
