/*
 * Shows EBlackList entries in HolderBlackListItem rows. Taps on each row's remove control are
 * forwarded to a caller-set listener together with the row position.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderBlackListItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EBlackList;

import java.util.List;

public class BlackListRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    List<EBlackList> mItems = null;
    /**
     * Optional. Taps on remove do nothing while it is null.
     */
    private OnItemClickListener itemClickListener = null;

    public BlackListRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Stores the caller's list itself. getItemCount reads it on every call, so the caller has to
     * notify the adapter after changing it.
     */
    public void setItems(List<EBlackList> list) {
        mItems = list;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderBlackListItem(mInflater.inflate(R.layout.holder_blacklist_likes_item, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {

        // Positions beyond the list are left unbound.
        if (position < mItems.size()) {
            holder.fillHolder(mItems.get(position));
            ((HolderBlackListItem) holder).removeList.setTag(position);
            ((HolderBlackListItem) holder).removeList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the position captured at bind time, which is also stored as the
                        // remove view's tag.
                        itemClickListener.onItemClicked(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mItems == null ? 0 : mItems.size();
    }

}
