/*
 * Shows a list of EPost items in a RecyclerView, binding each one into a HolderHomeItem built from
 * the holder_home_item layout. setData keeps the caller's list by reference and does not notify
 * the view, so the caller triggers a refresh after swapping it. Row taps go to the registered
 * OnItemClickListener with the bound position.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderHomeItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EPost;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class SearchPostRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private static final String TAG = "HomeRecyclerAdapter";

    private OnItemClickListener itemClickListener = null;
    private List<EPost> mItems;
    private Context mContext;

    public SearchPostRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<EPost> items) {
        mItems = items;
    }

    public List<EPost> getData() {
        return mItems;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(mContext).inflate(R.layout.holder_home_item, viewGroup, false);
        HolderHomeItem item = new HolderHomeItem(mContext, v, false);
        return item;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
        // A position past the list end is logged and left unbound.
        if (position >= mItems.size()) {
            TraceLog.W(TAG, "invalid position");
        } else {
            HolderHomeItem item = (HolderHomeItem)holder;
            item.fillHolder(mItems.get(position));
            // The listener is set again on every bind, so a recycled row reports the position it
            // was last bound to. With no listener registered, taps are ignored.
            item.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClicked(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called, counts as zero rows, so the RecyclerView binds
        // nothing.
        return mItems == null ? 0 : mItems.size();
    }
}
