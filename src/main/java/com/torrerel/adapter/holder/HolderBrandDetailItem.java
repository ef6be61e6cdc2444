package com.torrerel.adapter.holder;

import android.view.View;

/**
 * Adds nothing beyond passing the row view to BaseRecyclerHolder.
 */
public class HolderBrandDetailItem extends BaseRecyclerHolder {

    public HolderBrandDetailItem(View itemView) {
        super(itemView);
    }

}
