/*
 * Holds the profile menu row with its publish, favorite, setting and exchange entries, which the
 * constructor binds through ButterKnife. fillHolder takes a mode string and shows the exchange
 * entry for modes "1" and "2".
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderProfileItem extends BaseRecyclerHolder {

    Context mContext;

    @Bind(R.id.publish_root)
    public LinearLayout publishRoot;

    @Bind(R.id.fav_post_root)
    public LinearLayout favPostRoot;

    @Bind(R.id.setting_root)
    public LinearLayout settingRoot;

    @Bind(R.id.exChange)
    public LinearLayout exChange;

    public HolderProfileItem(Context context, View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);

        mContext = context;
    }

    @Override
    public void fillHolder(Object object) {
        String mode = (String)object;

        // Any other mode, including null, leaves the exchange entry's visibility unchanged; the
        // cast above throws if the object is not a String.
        if ("1".equals(mode) || "2".equals(mode)) {
            exChange.setVisibility(View.VISIBLE);
        }
    }
}
