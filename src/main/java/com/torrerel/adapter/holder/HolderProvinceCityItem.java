/*
 * Shows one province or city name in a recycler row; fillHolder casts the entity to String, so
 * callers must pass the name itself and not a city object.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderProvinceCityItem extends BaseRecyclerHolder {

    @Bind(value = R.id.name)
    TextView name;

    public HolderProvinceCityItem(View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
    }

    @Override
    public void fillHolder(Object entity) {
        super.fillHolder(entity);
        name.setText((String) entity);
    }

    @Override
    public View getConvertView() {
        return mConvertView;
    }
}
