/*
 * Inflates a text row with a divider, keeps the holder in the row's tag for reuse through get, and
 * fills it with a string, a selected state and divider visibility.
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

public class HolderFavDetailScrollItem {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.divider)
    View divider;

    View mConvertView = null;

    public HolderFavDetailScrollItem(Context context, ViewGroup parent, int layout) {
        // Inflated with no root, so the parent argument takes no part here and the root's layout_
        // attributes are not turned into layout params.
        mConvertView = LayoutInflater.from(context).inflate(layout, null, false);
        ButterKnife.bind(this, mConvertView);
        mConvertView.setTag(this);
    }

    public static HolderFavDetailScrollItem get(Context context, View view,
                                                ViewGroup parent, int layout) {
        HolderFavDetailScrollItem holder = (view == null) ? new HolderFavDetailScrollItem(
                context, parent, layout) : (HolderFavDetailScrollItem) view.getTag();
        return holder;
    }

    public void fillHolder(Object obj, boolean isLast, boolean isSelected) {
        // obj must be a String or null; any other type throws ClassCastException.
        title.setText((String) obj);
        title.setSelected(isSelected);
        // Both branches set the divider, so a recycled row cannot keep the visibility from an
        // earlier position.
        if (isLast) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    public View getConvertView() {
        return mConvertView;
    }
}
