/*
 * Binds a brand entry by loading its small logo as a circular image and showing its name, both on
 * a PortraitView.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.ImageUtil;
import com.torrerel.view.PortraitView;

public class HolderHotBrandItem extends BaseRecyclerHolder {

    public HolderHotBrandItem(View itemView) {
        super(itemView);
    }

    @Override
    public void fillHolder(Object data) {
        super.fillHolder(data);
        EBrand t = (EBrand)data;

        // The item view itself must be a PortraitView, or this cast fails.
        PortraitView header = (PortraitView) getConvertView();
        ImageUtil.loadCircleImage(t.getSmall_logo(), header.portrait);
        header.title.setText(t.getPpmc());
    }
}
