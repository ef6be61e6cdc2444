package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrerel.utils.Util;

import java.util.List;

/**
 * Sticker images of one picker page: CardPhotoListAdapter's cells, built so that six columns fill
 * the screen width and a page of 12 stickers in two rows fits without scrolling. A click reports
 * the sticker's position to the listener.
 */
public class PicTieZhiAdapter extends CardPhotoListAdapter {

    public PicTieZhiAdapter(Context context, List<String> urls) {
        super(context, urls);
    }

    @Override
    protected ImageView newCell(Context context) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 6,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = Util.dip2px(context, 8);
        view.setPadding(padding, padding, padding, padding);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }
}
