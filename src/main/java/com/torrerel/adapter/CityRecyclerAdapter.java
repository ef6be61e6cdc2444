/*
 * Lists province or city names in a RecyclerView, taking the list from setCities and an optional
 * click listener from setOnItemClickListener. Until a list is set, the count is zero and nothing
 * is bound. Each bind attaches a new click listener that captures that row's position and forwards
 * the tapped view and position to the listener.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderProvinceCityItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EProvinceCity;

import java.util.List;

public class CityRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<EProvinceCity> mCities = null;
    private OnItemClickListener mItemClicker = null;

    public CityRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClicker = listener;
    }

    /**
     * Only stores the reference and does not notify the RecyclerView, so the caller has to trigger
     * a refresh after changing the list.
     */
    public void setCities(List<EProvinceCity> items) {
        mCities = items;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HolderProvinceCityItem holder = new HolderProvinceCityItem(mInflater.inflate(R.layout.holder_province_city, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
        // Positions past the current list size are skipped, so such a holder keeps whatever it
        // showed before.
        if(position < mCities.size()) {
            final EProvinceCity entity = mCities.get(position);
            holder.fillHolder(entity.getName());
            // This replaces the row's listener on every bind, so a recycled view always reports
            // the position of its latest binding.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClicker != null) {
                        mItemClicker.onItemClicked(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps the RecyclerView from calling onBindViewHolder
        // before setCities.
        return mCities == null ? 0 : mCities.size();
    }

}
