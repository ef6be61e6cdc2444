/*
 * Shows a flat list of EPost entries in HolderHomeItem rows, one per post, with no header. Taps on
 * a row's gallery and on the gallery's first child go to the caller's listener with the row
 * position. The same listener is also handed to the holder on every bind.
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

import java.util.List;

public class BrandPostRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private static final String TAG = "BrandPostRecyclerAdapter";

    private Context mContext;

    List<EPost> mItems = null;

    private OnItemClickListener itemClickListener = null;

    public BrandPostRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<EPost> list) {
        mItems = list;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.holder_home_item, parent, false);
        BaseRecyclerHolder holder = new HolderHomeItem(mContext, v, false);
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int p) {
        int pos = p;

        HolderHomeItem h = (HolderHomeItem) holder;

        // The adapter position is the list index directly. mItems must hold this position, since
        // no bounds check is made.
        h.fillHolder(mItems.get(pos));

        h.setOnItemClickListener(itemClickListener);

        // The gallery and its first child each get a listener, because a child that has its own
        // click listener takes the tap and the parent's listener does not fire. Both report the
        // same position p.
        h.gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(v, p);
                }

            }
        });

        // Expects fillHolder to have left at least one child in the gallery, since getChildAt(0)
        // returns null otherwise.
        h.gallery.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(v, p);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

}
