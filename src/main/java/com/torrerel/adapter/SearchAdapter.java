/*
 * Lists search history keys in a ListView, followed by one clear-history row, all as TextViews
 * created in code. The row count and the row type are both derived from the history size, so a
 * position equal to that size is the clear row. The history list is held by reference.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.utils.Util;

import java.util.List;

/**
 * Search history: one row per key, newest first, then a last row that clears the history
 * (SearchActivity treats position == size as that row). Without history there are no rows. The
 * rows are plain text views built in code.
 */
public class SearchAdapter extends BaseAdapter {

    private static final int TYPE_KEY = 0;
    private static final int TYPE_CLEAR = 1;

    private List<String> mHistories;
    private Context mContext;

    public SearchAdapter(List<String> histories, Context context) {
        mHistories = histories;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Three keys give four rows: positions 0 to 2 are keys and 3 is the clear row. An empty
        // history gives zero rows, so the clear row is hidden too.
        return mHistories.isEmpty() ? 0 : mHistories.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Null for the clear row, which has no key.
        return position < mHistories.size() ? mHistories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Keys and the clear row are recycled separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mHistories.size() ? TYPE_KEY : TYPE_CLEAR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int horizontal = Util.dip2px(mContext, 15);
            int vertical = Util.dip2px(mContext, 12);
            view.setPadding(horizontal, vertical, horizontal, vertical);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // Gravity, color and text are reset on every bind, since a recycled view may have been set
        // up for the other row type.
        if (getItemViewType(position) == TYPE_KEY) {
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            view.setTextColor(mContext.getResources().getColor(R.color.holder_item_dark));
            view.setText(mHistories.get(position));
        } else {
            view.setGravity(Gravity.CENTER);
            view.setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
            view.setText("清除搜索记录");
        }
        return view;
    }
}
