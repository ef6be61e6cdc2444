/*
 * Shows one system notification entry as a round avatar, a sender nickname and a text line. The
 * constructor binds the views once, and `fillHolder` copies fields from an `EMessageItem` into
 * them. `thumb` and `bubble` are bound but `fillHolder` never writes to them.
 */
package com.torrerel.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EMessageItem;
import com.torrerel.utils.ImageUtil;

/**
 * 类功能：系统通知Item Holder
 */
public class HolderMessageItem extends BaseRecyclerHolder {

    @Bind(R.id.portrait)
    ImageView portrait;
    @Bind(R.id.nickname)
    TextView nickname;
    @Bind(R.id.content)
    TextView content;
    @Bind(R.id.thumb)
    ImageView thumb;
    @Bind(R.id.holder_bubble_system_notification)
    TextView bubble;

    public HolderMessageItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void fillHolder(Object data) {
        super.fillHolder(data);
        // A null item leaves every view as it was. Any other type of object throws
        // `ClassCastException` here.
        EMessageItem mMessageItem = (EMessageItem) data;
        if (mMessageItem != null) {
            // The avatar is reloaded on every fill, so a recycled holder gets the new picture even
            // when the URL is empty or null. What it shows then depends on `ImageUtil`.
            ImageUtil.loadCircleImage(mMessageItem.getPushAvatar(), portrait);
            // The nickname and content are only written when non-empty. An empty value keeps
            // whatever text the recycled view already shows.
            if (!TextUtils.isEmpty(mMessageItem.getPushNickname())) {
                nickname.setText(mMessageItem.getPushNickname());
            }
            if (!TextUtils.isEmpty(mMessageItem.getContent())) {
                content.setText(mMessageItem.getContent());
            }
        }
    }
}
