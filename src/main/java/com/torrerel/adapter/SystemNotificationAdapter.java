/*
 * Binds system notifications to HolderNotificationItem rows in a RecyclerView. setData keeps the
 * list reference without notifying the view, and a null list counts as empty.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderNotificationItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.ENotification;

import java.util.List;

public class SystemNotificationAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    List<ENotification> mData = null;
    Context mContext = null;

    private OnItemClickListener itemClickListener = null;

    public SystemNotificationAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<ENotification> items) {
        mData = items;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout root's own layout attributes have no parent
        // params to apply to.
        BaseRecyclerHolder holder = new HolderNotificationItem(LayoutInflater.from(mContext).inflate(R.layout.holder_notification_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int i) {
        // Each notification is handed to the holder as is, and the holder decides how to draw it.
        ENotification item = mData.get(i);
        holder.fillHolder(item);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
