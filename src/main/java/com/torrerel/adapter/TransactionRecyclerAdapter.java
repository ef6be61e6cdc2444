/*
 * Shows EPost items as HolderTransactionItem rows in a RecyclerView and reports taps to an
 * OnItemClickListener with the row's position. setData keeps the list reference without notifying
 * the view, and a null list counts as empty.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderTransactionItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EPost;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class TransactionRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private static final String TAG = "** TransactionRecyclerAdapter";

    private OnItemClickListener itemClickListener = null;
    private List<EPost> mItems;
    private Context mContext;

    public TransactionRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<EPost> items) {
        mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the layout's own size attributes
        // apply.
        final View v = LayoutInflater.from(mContext).inflate(R.layout.holder_transaction_item, viewGroup, false);
        return new HolderTransactionItem(mContext, v);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
        // A position past the list end, or a null entry, is logged and left unbound, so that row
        // keeps whatever the recycled holder showed before.
        if (position >= mItems.size()) {
            TraceLog.W(TAG, "invalid position");
        } else {
            EPost post = mItems.get(position);
            if (post == null) {
                TraceLog.W(TAG, "empty post");
            } else {
                holder.fillHolder(post);
                // The click handler is rebuilt on every bind so the captured position matches the
                // current item. Without a listener, taps do nothing.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClicked(v, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }
}
