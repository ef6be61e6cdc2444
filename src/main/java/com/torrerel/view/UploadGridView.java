/*
 * A nine-cell picture grid for choosing and uploading images. setUrls supplies a list of paths or
 * URLs, and notifyDataSetChanged then shows one cell per item plus a trailing add cell and loads
 * each image. Cell and checkbox clicks become add, detail and delete callbacks on an
 * IPublishCallback, keyed by each cell's index in mViews. startToUpload and uploadFinish bracket
 * an upload: clicks are ignored in between, and setProgress forwards per-cell progress. setUrls
 * must come before notifyDataSetChanged, startToUpload and setProgress, since those read the list
 * without a null check.
 */
package com.torrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.listener.IPublishCallback;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.TraceLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadGridView extends LinearLayout {
    private static final String TAG = "* UploadGridView";

    /**
     * Square cell size in pixels, computed once in init from the screen width.
     */
    int cellW, cellH;
    private Context mContext;

    @Bind(R.id.line1)
    LinearLayout line1;

    @Bind(R.id.upload1)
    UploadView upload1;

    @Bind(R.id.upload2)
    UploadView upload2;

    @Bind(R.id.upload3)
    UploadView upload3;

    @Bind(R.id.upload4)
    UploadView upload4;

    @Bind(R.id.line2)
    LinearLayout line2;

    @Bind(R.id.upload5)
    UploadView upload5;

    @Bind(R.id.upload6)
    UploadView upload6;

    @Bind(R.id.upload7)
    UploadView upload7;

    @Bind(R.id.upload8)
    UploadView upload8;

    @Bind(R.id.line3)
    LinearLayout line3;

    @Bind(R.id.upload9)
    UploadView upload9;


    private int mType = 0;      //0 means local file, otherwise remote url
    /**
     * mItems is the list passed to setUrls, held by reference. mViews fixes the index order
     * upload1 to upload9.
     */
    private List<String> mItems = null;
    private List<UploadView> mViews = null;

    /**
     * True between startToUpload and uploadFinish; while it is set, both click listeners drop
     * clicks.
     */
    boolean bUpload = false;

    private IPublishCallback mCallback = null;

    public UploadGridView(Context context) {
        super(context);
        init(context);
    }

    public UploadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UploadGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallback(IPublishCallback callback) {
        mCallback = callback;
    }

    private void init(Context context)
    {
        mContext = context;

        // Inflated without a parent and then added, so this LinearLayout wraps the layout's root.
        // ButterKnife.bind must follow addView so the ids can be found.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_upload_grid, null);
        addView(view);

        ButterKnife.bind(this);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        // Four cells share the width left after padding on both sides, and integer division
        // truncates. For example, width 1080 and padding 30 give (1080 - 60) / 4 = 255, so each
        // cell is 255 by 255.
        cellW = (width - padding*2) / 4;
        cellH = cellW;

        TraceLog.E(TAG , "upload image size: " + cellW + "," + cellH);

        upload1.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));
        upload2.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));
        upload3.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));
        upload4.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));
        upload5.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));
        upload6.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));
        upload7.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));
        upload8.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));
        upload9.setLayoutParams(new LinearLayout.LayoutParams(cellW, cellH));

        // List position i becomes the index stored in cell i's tags and reported to the callback.
        mViews = new ArrayList<UploadView>();
        mViews.add(upload1);
        mViews.add(upload2);
        mViews.add(upload3);
        mViews.add(upload4);
        mViews.add(upload5);
        mViews.add(upload6);
        mViews.add(upload7);
        mViews.add(upload8);
        mViews.add(upload9);

        setListener();
    }

    private void setListener() {
        for(int i=0; i<mViews.size(); i++) {
            // The same boxed index goes on the checkbox and on the cell, so each listener gets its
            // position by unboxing the clicked view's tag.
            mViews.get(i).checkbox.setTag(Integer.valueOf(i));
            mViews.get(i).setTag(Integer.valueOf(i));
            mViews.get(i).checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCallback != null && !bUpload) {
                        int pos = (int) v.getTag();
                        mCallback.OnPictureDelete(pos);
                    }
                }
            });
            mViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null && !bUpload) {
                        int pos = (int) v.getTag();
                        // A filled cell reports detail. Any other visible cell is the add cell,
                        // and a null list also counts as add.
                        if(mItems != null && pos < mItems.size()) {
                            mCallback.OnPictureDetail(pos);
                        } else {
                            mCallback.OnPictureAdd();
                        }
                    }
                }
            });
        }
    }

    public void setUrls(List<String> urls, int type) {
        mItems = urls;
        mType = type;
    }

    public void notifyDataSetChanged() {
        // The test i <= size shows one more cell than there are items, to serve as the add cell.
        // For example, 3 items show cells 0 to 3 and hide 4 to 8, while 8 or more items show all
        // nine.
        for(int i=0; i<9; i++) {
            if(i<= mItems.size()) {
                mViews.get(i).setVisibility(VISIBLE);
            } else {
                mViews.get(i).setVisibility(View.GONE);
            }
        }
        // The row thresholds count the add cell too and match four cells per row. 3 items need 4
        // cells (one row), 4 to 7 items need up to 8 cells (two rows), and 8 or more need the
        // ninth cell (three rows).
        if(mItems.size() > 7) {
            line1.setVisibility(VISIBLE);
            line2.setVisibility(VISIBLE);
            line3.setVisibility(VISIBLE);
        } else if(mItems.size() > 3) {
            line1.setVisibility(VISIBLE);
            line2.setVisibility(VISIBLE);
            line3.setVisibility(View.GONE);
        } else {
            line1.setVisibility(VISIBLE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }

        fillViews();
    }

    private void fillViews() {
        if(mItems != null && !mItems.isEmpty()) {
            for(int i=0; i<mItems.size(); i++) {
                // Only the first picture shows its main marker; the rest hide it.
                if(i == 0) {
                    mViews.get(i).main.setVisibility(VISIBLE);
                } else {
                    mViews.get(i).main.setVisibility(GONE);
                }
                // Type 0 loads from a local File; any other type treats the string as a URL.
                if(mType == 0)
                    ImageUtil.load(new File(mItems.get(i)), mViews.get(i).image);
                else
                    ImageUtil.load(mItems.get(i), mViews.get(i).image);
                mViews.get(i).checkbox.setVisibility(View.VISIBLE);
            }
            // With fewer than nine items, the cell after the last item changes by type. For local
            // files it becomes a plus icon with no checkbox. For URLs it is hidden again after
            // notifyDataSetChanged made it visible, so remote lists get no add cell.
            if(mItems.size() < 9) {
                if(mType == 0) {
                    mViews.get(mItems.size()).checkbox.setVisibility(View.GONE);
                    mViews.get(mItems.size()).image
                            .setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_plus));
                } else
                    mViews.get(mItems.size()).setVisibility(GONE);
            }
        } else {
            // An empty list turns the first cell into a plus-icon add cell with no checkbox or
            // main marker.
            upload1.image.setImageResource(R.mipmap.icon_plus);
            mViews.get(0).checkbox.setVisibility(GONE);
            mViews.get(0).main.setVisibility(GONE);
        }
    }

    /**
     * The flag is set before the filled cells are started, so clicks during the upload are
     * ignored. The add cell is not started.
     */
    public void startToUpload() {
        bUpload = true;
        for(int i=0; i<mItems.size(); i++) {
            mViews.get(i).startUpload();
        }
    }

    /**
     * Re-enables clicks; nothing else is changed here.
     */
    public void uploadFinish() {
        bUpload = false;
    }

    /**
     * Positions at or beyond the item count are ignored, so the add cell never receives progress.
     */
    public void setProgress(int pos, int progress) {
        if(pos < mItems.size()) {
            mViews.get(pos).setProgress(progress);
        }
    }
}
