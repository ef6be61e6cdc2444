/*
 * Lists EBrand entries in HolderBrandItem rows and reports a tap on a whole row to the caller's
 * listener with its position. getItem lets the caller look up the brand at that position.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderBrandItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EBrand;

import java.util.List;

public class BrandRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private Context mContext;
    private LayoutInflater mInflater;


    /**
     * Optional. Row taps do nothing while it is null.
     */
    private OnItemClickListener mItemClicker = null;
    private List<EBrand> mBrands;

    public BrandRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClicker = listener;
    }

    public void setBrands(List<EBrand> list) {
        mBrands = list;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderBrandItem(mInflater.inflate(R.layout.holder_brand_item, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {

        // Positions beyond the list are skipped rather than bound.
        if (position < mBrands.size()) {
            EBrand entity = mBrands.get(position);
            holder.fillHolder(entity);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClicker != null) {
                        mItemClicker.onItemClicked(view, position);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mBrands == null ? 0 : mBrands.size();
    }

    public EBrand getItem(int position) {
        // Returns null when no list is set. With a list, an out-of-range position throws from
        // List.get.
        return mBrands == null ? null : mBrands.get(position);
    }

}
