/*
 * Backs the publish page's picture grid: one cell per picked image path, plus a trailing "add"
 * cell unless the grid is in edit mode or already holds nine images. Cell taps and delete taps go
 * to an IPublishCallback, which receives add, detail and delete events by position. getView
 * records each position's image view so that setUploadProgress can update it later. Set the data
 * and the callback before the grid is shown; cell sizes are computed once in the constructor from
 * the screen width.
 */
package com.torrerel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderPublishItem;
import com.torrerel.listener.IPublishCallback;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.ProgressImageView;
import com.torrerel.widget.HeaderGridView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>Description: to show publish page grid view </p>
 */
public class PublishGridAdapter extends BaseAdapter {
    private static final String TAG = "** PublishGridAdapter **";
    private Activity mContext;
    private List<String> mDatas;
    /**
     * Usable grid width in pixels, which is the screen width minus a margin_l on each side.
     */
    private int mWidth = 0;
    private int mCellSize = 0;
    private boolean bIsEditMode = false;
    private IPublishCallback mPublishCallback = null;
    private HeaderGridView mGridView;
    private long mNotifyDelay;
    /**
     * Maps each position to the ProgressImageView that getView last returned for it; insertion
     * order is kept.
     */
    private LinkedHashMap<Integer, ProgressImageView> mViewMap;

    public PublishGridAdapter(Activity context, boolean isEditPage) {
        mContext = context;
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.margin_l) * 2;
        // Four columns separated by three margin_m gaps. For example, width 1080 and margin_l 30
        // give 1020; with margin_m 20 the cell size is (1020 − 60) / 4 = 240.
        mCellSize = (mWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m) * 3) / 4;
        bIsEditMode = isEditPage;
        mViewMap = new LinkedHashMap<>();
    }

    /**
     * @param cb provide publish callback of publish fragment
     */
    public void setPublishCallback(IPublishCallback cb) {
        mPublishCallback = cb;
    }

    public void setData(List<String> datas) {
        mDatas = datas;
    }

    public void setGridView(HeaderGridView gridview) {
        mGridView = gridview;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (bIsEditMode) {
            count = mDatas == null ? 0 : mDatas.size();
        } else {
            // Outside edit mode one extra "add" cell follows the images, except at nine images,
            // where the grid is full: 3 images give 4 cells, 9 give 9, and null data gives only
            // the add cell.
            count = mDatas == null ? 1 : ((mDatas.size() == 9) ? mDatas.size() : mDatas.size() + 1);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dataSize() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final HolderPublishItem h = HolderPublishItem.get(mContext, convertView, parent, R.layout.holder_publish_item, pos, mCellSize);
        String data = null;
        // The add cell's position equals dataSize, so its data stays null.
        if (pos < dataSize()) {
            data = mDatas.get(pos);
        }
        fillHolder(h, data, pos);
        mViewMap.put(pos, h.image);
        return h.getConvertView();
    }

    private void fillHolder(final HolderPublishItem h, final String data, final int pos) {
        h.main.setVisibility(View.GONE);
        // The main marker is shown only on the first cell, and only when at least one image
        // exists.
        if (0 == pos && dataSize() > 0) {
            h.main.setVisibility(View.VISIBLE);
        }

        // The add cell gets a plus icon and no delete checkbox; in edit mode getCount never
        // reaches this position.
        if (pos == dataSize()) {
            h.checkbox.setVisibility(View.GONE);
            h.image.setImageResource(R.mipmap.icon_plus);
        } else {
            if (bIsEditMode)
                h.checkbox.setVisibility(View.GONE);
            else
                h.checkbox.setVisibility(View.VISIBLE);
            // The path is treated as a local file.
            ImageUtil.load(new File(data), h.image);

            // The checkbox acts as the delete button and reports the cell's position at bind time.
            h.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mPublishCallback) {
                        mPublishCallback.OnPictureDelete(pos);
                    }
                }
            });
        }

        // do not overwrite image when edit page
        if (!bIsEditMode) {
            h.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == mPublishCallback) {
                        TraceLog.W(TAG, "did not set publish callback");
                    } else {
                        // The same test as fillHolder tells the add cell from an image cell when
                        // it is tapped.
                        if (pos == dataSize()) {
                            mPublishCallback.OnPictureAdd();
                        } else {
                            mPublishCallback.OnPictureDetail(pos);
                        }
                    }
                }
            });
        }
    }

    /**
     * <p>to set upload progress </p>
     *
     * @param pos
     * @param progress
     */
    public void setUploadProgress(int pos, int progress) {
        // Positions that were never shown are ignored; otherwise the progress goes to the view
        // most recently bound at that position.
        if (mViewMap.containsKey(pos)) {
            TraceLog.E(TAG, "pos=" + pos + " | progress=" + progress);
            ProgressImageView v = mViewMap.get(pos);
            // here the holder is not valid (at current screen)
            v.setProgress(progress);
        }
    }
}
