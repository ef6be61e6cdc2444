/*
 * Holds a product grid shown for one group of a list. The holder is built with an inflated layout
 * and stored in its view's tag, and get reuses it for recycled views. fillHolder fills the grid
 * with the products of the group at groupPos.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.FavDetailGridAdapter;
import com.torrerel.listener.OnProductClickListener;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.GridViewUtils;

import java.util.List;

public class HolderFavDetailChild {

    @Bind(R.id.product_grid) public GridView productGrid;

    View mConvertView;

    public HolderFavDetailChild(Context ctx, ViewGroup parent, int layoutId, OnProductClickListener onProductClickListener) {
        mConvertView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        ButterKnife.bind(this, mConvertView);
        mConvertView.setTag(this);
    }

    public static HolderFavDetailChild get(Context ctx, View convertView, ViewGroup parent, int layoutId,
            OnProductClickListener onProductClickListener) {
        HolderFavDetailChild holder;
        if (convertView == null) {
            holder = new HolderFavDetailChild(ctx, parent, layoutId, onProductClickListener);
        } else {
            holder = (HolderFavDetailChild) convertView.getTag();
        }
        return holder;
    }

    public void fillHolder(List<EBrand> items, int groupPos, int childPos) {
        // Builds a new adapter on every call from items.get(groupPos).getItems(), so groupPos must
        // be a valid index into items.
        FavDetailGridAdapter favDetailGridAdapter = new FavDetailGridAdapter(mConvertView.getContext(), items.get(groupPos).getItems());
        productGrid.setAdapter(favDetailGridAdapter);
        GridViewUtils.setListViewHeightBasedOnChildren(productGrid, 4);
    }

    public View getConvertView() {
        return mConvertView;
    }
}
