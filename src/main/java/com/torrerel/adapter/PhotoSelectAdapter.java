/*
 * Backs a photo picker grid whose position 0 is a header with a camera button and up to four photo
 * slots, followed by the remaining photo paths. setData moves the first four entries of the
 * incoming list into the header, so any position p of 1 or more shows mDatas.get(p - 1). Selection
 * lives in the static mSelectedImage list, shared by every instance, which binding checks to mark
 * photos as selected. Taps are reported through OnImageClick with the view, the path and a
 * position.
 */
package com.torrerel.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderPhotoHeader;
import com.torrerel.adapter.holder.HolderPhotoItem;
import com.torrerel.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends
        RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Static, so selections outlive any one adapter; setSelectedImages replaces the list object
     * and clearSelected empties whichever list is current.
     */
    public static List<String> mSelectedImage = new ArrayList<String>();

    private List<String> mDatas;
    private List<String> mHeaderDatas;
    private String mDirPath;
    private Activity mContext;
    private int mWidth = 0;
    /**
     * Side length of a grid cell, a quarter of the screen width: 1080 pixels give 270.
     */
    private int mCellSize = 0;
    /**
     * Created once and returned for every header request, so the same header view is reused.
     */
    private HolderPhotoHeader mHeaderHolder = null;
    private OnItemClickListener mCallback = null;
    private OnImageClick mListener;

    private interface ViewType {
        int VIEW_HEADER = 0;
        int VIEW_ITEM = 1;
    }

    public void setOnItemClickListener(OnImageClick listener) {
        mListener = listener;
    }

    public PhotoSelectAdapter(Activity context) {
        this.mContext = context;
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mCellSize = mWidth / 4;
    }

    /**
     * Moves up to four paths from the front of the caller's list into the header, which changes
     * the list passed in: 10 paths leave 4 in the header, 6 in mDatas and 7 rows. A null list
     * leaves only the header row, with no slots filled.
     */
    public void setData(List<String> imgs) {
        if (null == mHeaderDatas) {
            mHeaderDatas = new ArrayList<String>();
        }
        else {
            mHeaderDatas.clear();
        }
        if (null != imgs) {
            for (int i = 0; i < 4 && imgs.size() > 0; i++) {
                mHeaderDatas.add(imgs.remove(0));
            }
        }
        mDatas = imgs;
    }

    public void setSelectedImages(List<String> selected) {
        if (null != selected)
            mSelectedImage = selected;
    }

    public void clearSelected() {
        mSelectedImage.clear();
    }

    public void setDir(String dir) {
        mDirPath = dir;
    }

    public List<String> getSelectedImages() {
        return mSelectedImage;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == ViewType.VIEW_HEADER) {
            if (null == mHeaderHolder) {
                View v = LayoutInflater.from(mContext).inflate(
                        R.layout.holder_photo_select_header, parent, false);
                mHeaderHolder = new HolderPhotoHeader(v);
            }
            return mHeaderHolder;
        }
        else {
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.holder_photo_item, parent, false);
            return new HolderPhotoItem(v, mCellSize);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int pos) {
        int type = getItemViewType(pos);
        if (type == ViewType.VIEW_HEADER) {
            final HolderPhotoHeader h = (HolderPhotoHeader) holder;
            // The camera reports the header's position, 0, with a null path; each header slot
            // reports its path with a fixed position from 1 to 4.
            h.camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.clickImage(h.camera, null, pos);
                    }
                }
            });

            h.item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickImage(h.item1,
                                mHeaderDatas.get(0), 1);
                    }
                }
            });

            h.item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickImage(h.item2,
                                mHeaderDatas.get(1), 2);
                    }
                }
            });

            h.item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickImage(h.item3,
                                mHeaderDatas.get(2), 3);
                    }
                }
            });

            h.item4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickImage(h.item4,
                                mHeaderDatas.get(3), 4);
                    }
                }
            });

            // A header slot is marked selected when its path is in mSelectedImage; with no
            // selection every slot stays unselected.
            if (null != mHeaderDatas) {
                boolean b = false;
                for (int i = 0; i < mHeaderDatas.size() && i < 4; i++) {
                    if (null != mSelectedImage && !mSelectedImage.isEmpty()) {
                        b = mSelectedImage.contains(mHeaderDatas.get(i));
                    }
                    h.fillHolder(i, mHeaderDatas.get(i), b);
                }
            }
        }
        else {
            // Grid cells map to mDatas at pos - 1 because the header takes position 0.
            boolean b = false;
            if (null != mSelectedImage && !mSelectedImage.isEmpty()) {
                b = mSelectedImage.contains(mDatas.get(pos - 1));
            }
            HolderPhotoItem h = (HolderPhotoItem) holder;
            // The position the holder passes back is treated as an adapter position, so pos - 1
            // again picks the path.
            h.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(View v, int pos) {
                    mListener.clickImage(v, mDatas.get(pos - 1), pos);
                }
            });
            h.fillHolder(mDatas.get(pos - 1), b);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per remaining path; with no data only the header exists.
        return null == mDatas ? 1 : mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int pos) {
        return (pos == 0 ? ViewType.VIEW_HEADER : ViewType.VIEW_ITEM);
    }

    /**
     * Item is the tapped path, or null when the camera was tapped.
     */
    public interface OnImageClick {
        public void clickImage(View v, String item, int position);
    }
}
