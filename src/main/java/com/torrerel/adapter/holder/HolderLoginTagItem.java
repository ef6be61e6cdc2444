/*
 * Holder for one tag cell that binds a public CellView field, so the adapter can fill it directly.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.CellView;

public class HolderLoginTagItem extends BaseRecyclerHolder {

    @Bind(R.id.tag_view)
    public CellView tagView;

    public HolderLoginTagItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
