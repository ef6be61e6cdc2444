/*
 * Header holder that binds four recommendation cells by id. It adds no fill logic beyond what
 * BaseRecyclerHolder does, so the cells keep whatever the layout defines.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.CellView;

public class HolderLoginTagHeader extends BaseRecyclerHolder {

    @Bind(R.id.recommend_1)
    CellView recommend1;

    @Bind(R.id.recommend_2)
    CellView recommend2;

    @Bind(R.id.recommend_3)
    CellView recommend3;

    @Bind(R.id.recommend_4)
    CellView recommend4;


    public HolderLoginTagHeader(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
