/*
 * Inflates a group header row, binds its title and stores the holder in the row's tag so get can
 * reuse it for a recycled row; fillHolder sets the title text and selected state.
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

public class HolderFavDetailGroup {
    @Bind(R.id.group_title)
    TextView groupTitle;

    View mConvertView;

    public HolderFavDetailGroup(Context context, ViewGroup parent, int layout) {
        mConvertView = LayoutInflater.from(context).inflate(layout, parent, false);
        ButterKnife.bind(this, mConvertView);
        mConvertView.setTag(this);
    }

    public static HolderFavDetailGroup get(Context context, View view, ViewGroup parent, int layout) {
        HolderFavDetailGroup holder = (view == null) ? new HolderFavDetailGroup(context, parent, layout) : (HolderFavDetailGroup) view.getTag();
        return holder;
    }

    public void fillHolder(String info, boolean isSelected) {
        groupTitle.setText(info);
        // Selection is set on every fill, so a recycled row never keeps the previous group's
        // highlight.
        groupTitle.setSelected(isSelected);
    }

    public View getConvertView() {
        return mConvertView;
    }
}
