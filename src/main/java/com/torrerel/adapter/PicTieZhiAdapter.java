package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrerel.listener.OnItemClickListener;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.Util;

import java.util.List;

/**
 * Sticker images of one picker page. The cells are built in code: six columns fill the screen
 * width, so a page of 12 stickers in two rows fits without scrolling. A click reports the
 * sticker's position to the listener.
 */
public class PicTieZhiAdapter extends RecyclerView.Adapter<PicTieZhiAdapter.StickerHolder> {

    private Context mContext;
    private List<String> mUrls;
    private OnItemClickListener mListener;
    private int mCellSize;

    public PicTieZhiAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
        mCellSize = context.getResources().getDisplayMetrics().widthPixels / 6;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(mCellSize, ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = Util.dip2px(mContext, 8);
        view.setPadding(padding, padding, padding, padding);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }

    public class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        int pos;

        public StickerHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            pos = position;
            ImageUtil.load(mUrls.get(position), image);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemClicked(v, pos);
        }
    }
}
