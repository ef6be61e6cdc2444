/*
 * Shows ETopic entries in HolderDiscoveryItem rows, one per topic. Tap handling is left to the
 * holder, which receives the caller's listener on each bind.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderDiscoveryItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.ETopic;

import java.util.List;

public class BrandTopicRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private static final String TAG = "BrandPostRecyclerAdapter";

    private Context mContext;

    List<ETopic> mItems = null;

    private OnItemClickListener itemClickListener = null;

    public BrandTopicRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<ETopic> list) {
        mItems = list;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.holder_discovery_item, parent, false);
        BaseRecyclerHolder holder = new HolderDiscoveryItem(v);
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int p) {
        // Binds by adapter position with no header or bounds check. While mItems is null,
        // getItemCount gives zero rows, so this is not reached.
        holder.fillHolder(mItems.get(p));
        // Set on every bind, so a listener changed through setOnItemClickListener reaches each
        // holder once it is bound again.
        holder.setOnItemClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

}
