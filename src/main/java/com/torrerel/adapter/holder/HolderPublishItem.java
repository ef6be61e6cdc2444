/*
 * Holds the views of one square image tile in an adapter-style list, built or recycled through
 * get. A new holder inflates the layout, sets both width and height to the given size in pixels
 * and stores itself as the root view's tag. get reads that tag to find the holder again for a
 * reused view.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.ProgressImageView;

public class HolderPublishItem {
    @Bind(R.id.image)
    public ProgressImageView image;

    @Bind(R.id.checkbox)
    public TextView checkbox;

    @Bind(R.id.main)
    public TextView main;


    private View mConvertView;

    private HolderPublishItem(Context context, ViewGroup parent, int layoutRes, int position, int size) {
        mConvertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ViewGroup.LayoutParams params = mConvertView.getLayoutParams();
        params.width = size;
        params.height = size;
        mConvertView.setLayoutParams(params);
        mConvertView.setTag(this);
        ButterKnife.bind(this, mConvertView);
    }

    /**
     * A recycled convertView must carry a HolderPublishItem tag, and it keeps the size it was
     * created with, because size is applied only when the layout is inflated.
     */
    public static HolderPublishItem get(Context context, View convertView, ViewGroup parent, int layoutRes, int position, int size) {
        HolderPublishItem holder;
        if (null == convertView) {
            holder = new HolderPublishItem(context, parent, layoutRes, position, size);
        } else {
            holder = (HolderPublishItem) convertView.getTag();
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
