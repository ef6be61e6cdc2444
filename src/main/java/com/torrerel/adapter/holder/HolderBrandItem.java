package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.ImageUtil;

public class HolderBrandItem extends BaseRecyclerHolder {

    @Bind(R.id.header) ImageView header;

    @Bind(R.id.name) TextView name;

    public HolderBrandItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void fillHolder(Object obj) {
        super.fillHolder(obj);

        EBrand entity = (EBrand)obj;

        name.setText(entity.getPpmc());

        ImageUtil.loadCircleImage(entity.getSmall_logo(), header);
    }

}
