/*
 * Shows a user from a likes list with avatar, nickname, optional content line and a follow toggle.
 * fillHolder casts the data to ELikesUser, fills the views and passes the follow flag to
 * changeAttentionState. That method sets the button's text, color and selected state together.
 */
package com.torrerel.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.ELikesUser;
import com.torrerel.utils.ImageUtil;

public class HolderLikesItem extends BaseRecyclerHolder {
    @Bind(R.id.header)
    public ImageView header;

    @Bind(R.id.name)
    TextView name;

    @Bind(R.id.content)
    TextView content;

    @Bind(R.id.attention)
    public TextView attention;

    public HolderLikesItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void fillHolder(Object data) {
        super.fillHolder(data);
        ELikesUser t = (ELikesUser)data;

        ImageUtil.loadCircleImage(t.getAvatar(), header);
        if (!TextUtils.isEmpty(t.getNickname())){
            name.setText(t.getNickname());
        } else {
            name.setText("");
        }

        // isFollow is parsed with Integer.valueOf, so a non-numeric string throws
        // NumberFormatException. An empty value leaves the button as the previous bind left it.
        if (!TextUtils.isEmpty(t.getIsFollow())) {
            changeAttentionState(Integer.valueOf(t.getIsFollow()));
        }

        // An empty content string hides the line, so rows without text take no space.
        if (TextUtils.isEmpty(t.getContent())){
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(t.getContent());
        }
    }

    /**
     * Status 0 gives the received_likes_attention text, the dark color and the selected state. Any
     * other number, for example 1, gives received_likes_pay_attention, the grey color and the
     * unselected state.
     */
    private void changeAttentionState(int status) {
        if (status == 0) {
            attention.setText(mConvertView.getResources().getString(R.string.received_likes_attention));
            attention.setTextColor(mConvertView.getResources().getColor(R.color.holder_item_dark));
            attention.setSelected(true);
        } else {
            attention.setText(mConvertView.getResources().getString(R.string.received_likes_pay_attention));
            attention.setTextColor(mConvertView.getResources().getColor(R.color.holder_item_grey));
            attention.setSelected(false);
        }
    }
}
