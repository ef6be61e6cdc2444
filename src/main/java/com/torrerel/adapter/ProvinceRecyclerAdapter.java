/*
 * Lists provinces in a RecyclerView, one row per EProvinceCity showing its name. A row tap reports
 * the row's view and position to an optional OnItemClickListener set by the caller.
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

public class ProvinceRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<EProvinceCity> mProvinces;
    /**
     * Stays null until set; taps are ignored until a listener is set.
     */
    private OnItemClickListener mItemClicker = null;

    public ProvinceRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Set item click listener to notify adapter
     */
    public void setOnItemClickListener(OnItemClickListener o) {
        mItemClicker = o;
    }

    public void setProvinces(List<EProvinceCity> datas) {
        // Stores the list by reference without notifying, so the caller must refresh after
        // changing it.
        mProvinces = datas;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root params are not resolved against the
        // RecyclerView.
        HolderProvinceCityItem holder = new HolderProvinceCityItem(mInflater.inflate(R.layout.holder_province_city, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder, final int pos) {
        // The bound check skips positions past the end of the list, for example if the list shrank
        // before a refresh.
        if (pos < mProvinces.size()) {
            EProvinceCity item = mProvinces.get(pos);
            holder.fillHolder(item.getName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mItemClicker) {
                        // The position is captured when the row is bound, so it is the position at
                        // bind time.
                        mItemClicker.onItemClicked(v, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached while mProvinces is
        // null.
        return mProvinces == null ? 0 : mProvinces.size();
    }
}
