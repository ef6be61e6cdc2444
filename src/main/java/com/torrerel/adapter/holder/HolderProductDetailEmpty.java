/*
 * Wraps an item view that has no views to bind and no data to fill.
 */
package com.torrerel.adapter.holder;

import android.view.View;

public class HolderProductDetailEmpty extends BaseRecyclerHolder {


    public HolderProductDetailEmpty(View itemView) {
        super(itemView);
    }
}
