/*
 * Supplies talent portraits to a BaseScrollViewAdapter-based horizontal list, where each cell uses
 * the circular portrait layout sized to a quarter of the screen width. The context comes from the
 * superclass, and setData provides the list that the count, item lookups and views read from.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderDiscoveryTalent;
import com.torrerel.response.entity.EAttentionFans;

import java.util.List;

public class DiscoveryTalentAdapter extends BaseScrollViewAdapter {

    private List<EAttentionFans> mTalents = null;
    private int mWidth = 0;
    private int mCellSize = 0;

    public DiscoveryTalentAdapter(Context context) {
        super(context);
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Four cells per screen width, for example 270px on a 1080px screen.
        mCellSize = mWidth / 4;
    }

    public void setData(List<EAttentionFans> data) {
        mTalents = data;
    }

    @Override
    public int getCount() {
        // There is no null check, so setData must run before the count is requested.
        return mTalents.size();
    }

    @Override
    public Object getItem(int position) {
        return mTalents.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderDiscoveryTalent viewHolder = HolderDiscoveryTalent.get(mContext, convertView, parent, R.layout.view_circle_portrait, mCellSize);
        viewHolder.fillHolder(mTalents.get(position));
        return viewHolder.getConvertView();
    }
}
