package com.torrerel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderFavDetailChild;
import com.torrerel.adapter.holder.HolderFavDetailGroup;
import com.torrerel.listener.OnProductClickListener;
import com.torrerel.response.entity.EBrand;

import java.util.List;

/**
 * Product collection of one brand, grouped by series: each group is a series title, and its one
 * child is a grid of the series' products. A tap on a product reports the series index and the
 * product index to the product click listener. Only one group is meant to be open; the
 * fragment keeps its index here.
 */
public class FavExpandableAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    private List<EBrand> mSeries;
    private OnProductClickListener mProductClickListener;
    private int mCurrentExpandIndex = 0;

    public FavExpandableAdapter(Activity context) {
        mContext = context;
    }

    public void setData(List<EBrand> series) {
        mSeries = series;
    }

    public List<EBrand> getData() {
        return mSeries;
    }

    public void setOnProductClickListener(OnProductClickListener listener) {
        mProductClickListener = listener;
    }

    public int getCurrentExpandIndex() {
        return mCurrentExpandIndex;
    }

    public void setCurrentExpandIndex(int index) {
        mCurrentExpandIndex = index;
    }

    @Override
    public int getGroupCount() {
        return mSeries == null ? 0 : mSeries.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // the whole series is one grid; a group the list doesn't hold (expandGroup(0) on an empty
        // collection) has none
        return groupPosition < getGroupCount() ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSeries.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mSeries.get(groupPosition).getItems();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderFavDetailGroup holder = HolderFavDetailGroup.get(mContext, convertView, parent, R.layout.holder_fav_detail_group);
        holder.fillHolder(mSeries.get(groupPosition).getXlmc(), isExpanded);
        return holder.getConvertView();
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderFavDetailChild holder = HolderFavDetailChild.get(mContext, convertView, parent, R.layout.holder_fav_detail_child, mProductClickListener);
        holder.fillHolder(mSeries, groupPosition, childPosition);
        holder.productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mProductClickListener.onClick(view, groupPosition, position);
            }
        });
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
