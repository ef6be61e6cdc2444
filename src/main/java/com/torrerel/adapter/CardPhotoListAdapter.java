/*
 * Feeds a RecyclerView with one image cell per URL. onCreateViewHolder builds a cell through
 * newCell, and onBindViewHolder loads the URL at that position into it through ImageUtil. Each
 * holder remembers its bound position so its click can report it to the listener. The cell size is
 * read once from a dimension resource; PicTieZhiAdapter overrides newCell for differently sized
 * cells.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrerel.R;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.utils.ImageUtil;

import java.util.List;

/**
 * Thumbnail strip of a post card: one square image cell per URL, built in code with the home
 * item image size. A click reports the thumbnail's position to the listener.
 */
public class CardPhotoListAdapter extends RecyclerView.Adapter<CardPhotoListAdapter.PhotoHolder> {

    private Context mContext;
    private List<String> mUrls;
    private OnItemClickListener mListener;
    /**
     * Side of the square cell in pixels, fixed at construction.
     */
    private int mCellSize;

    public CardPhotoListAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
        mCellSize = context.getResources().getDimensionPixelSize(R.dimen.holder_home_item_img_size);
    }

    /**
     * Takes the list by reference; the caller calls notifyDataSetChanged.
     */
    public void setData(List<String> urls) {
        mUrls = urls;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(newCell(mContext));
    }

    /** A square thumbnail cell. */
    protected ImageView newCell(Context context) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(mCellSize, mCellSize));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no cells.
        return mUrls.size();
    }

    public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        /**
         * Position from the last bind, reported on click.
         */
        int pos;

        public PhotoHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            pos = position;
            // Cells are recycled, so each bind loads the current URL over whatever the view showed
            // before.
            ImageUtil.load(mUrls.get(position), image);
        }

        @Override
        public void onClick(View v) {
            // A listener has to be set before the first click.
            mListener.onItemClicked(v, pos);
        }
    }
}
