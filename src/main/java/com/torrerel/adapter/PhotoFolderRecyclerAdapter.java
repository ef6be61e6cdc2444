/*
 * Lists photo folders in a RecyclerView. HolderPhotoFolder fills each row, inflated from
 * holder_photo_folder_item, from the list passed to setData. Row taps are forwarded with their
 * position to the listener set through setOnItemClickListener, if one is set.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderPhotoFolder;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EImageFolder;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolderRecyclerAdapter extends
        RecyclerView.Adapter<BaseRecyclerHolder> {

    private Context mContext = null;
    /**
     * Starts empty so the adapter shows no rows before setData. setData keeps the caller's list
     * object and may set it to null, which getItemCount treats as zero rows.
     */
    private List<EImageFolder> mImageFolders = new ArrayList<EImageFolder>();
    private LayoutInflater mInflater = null;
    private OnItemClickListener itemClickListener = null;

    public PhotoFolderRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<EImageFolder> folders) {
        mImageFolders = folders;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderPhotoFolder(mContext,
                mInflater.inflate(R.layout.holder_photo_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
        // Binds only positions inside the list. The click listener reports the position captured
        // at bind time, not one read at tap time.
        if (position < mImageFolders.size()) {
            ((HolderPhotoFolder) holder).fillHolder(mImageFolders.get(position), position);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClicked(view, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return null == mImageFolders ? 0 : mImageFolders.size();
    }
}
