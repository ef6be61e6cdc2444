/*
 * Feeds a grid of brands, where each cell uses the circular portrait layout sized to a quarter of
 * the screen width. setData swaps in the list, and getView fills a holder for each position from
 * it.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderDiscoveryBrand;
import com.torrerel.response.entity.EBrand;

import java.util.List;

public class DiscoveryBrandAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<EBrand> mBrands = null;
    private int mWidth = 0;
    private int mCellSize = 0;

    public DiscoveryBrandAdapter(Context context) {
        mContext = context;
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Four cells across, so a 1080px screen gives 270px per cell.
        mCellSize = mWidth/ 4;
    }

    public void setData(List<EBrand> brands) {
        mBrands = brands;
    }

    @Override
    public int getCount() {
        return mBrands == null ? 0 : mBrands.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no data has been set.
        return mBrands == null ? null : mBrands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderDiscoveryBrand viewHolder = HolderDiscoveryBrand.get(mContext, convertView, parent, R.layout.view_circle_portrait, mCellSize);
        // getView is only asked for positions below getCount, so mBrands is non-null here.
        viewHolder.fillHolder(mBrands.get(position));
        return viewHolder.getConvertView();
    }
}
