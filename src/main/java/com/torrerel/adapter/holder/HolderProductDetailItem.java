/*
 * Shows one comment in the product detail list: the commenter's circular avatar, nickname, time
 * and text. fillHolder takes an untyped object from the adapter, runs the base holder's fill
 * first, and then expects that object to be an ECommentUser. The comment text is shown as is for
 * top-level comments and with a reply prefix naming the replied user otherwise. delComment is
 * public so the adapter can attach its own delete handling.
 */
package com.torrerel.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.ECommentUser;
import com.torrerel.utils.ImageUtil;

public class HolderProductDetailItem extends BaseRecyclerHolder {
    @Bind(R.id.portrait)
    ImageView portrait;
    @Bind(R.id.nickname)
    TextView nickname;
    @Bind(R.id.del_comment)
    public TextView delComment;
    @Bind(R.id.comment_time)
    TextView commentTime;
    @Bind(R.id.comment_content)
    TextView commentContent;


    public HolderProductDetailItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * A non-null object that is not an ECommentUser fails at the cast below with a
     * ClassCastException.
     */
    @Override
    public void fillHolder(Object obj) {
        super.fillHolder(obj);
        if (obj == null) {
            return;
        }
        mConvertView.getResources().getDimensionPixelSize(R.dimen.product_detail_item_portrait_size);

        ECommentUser entity = (ECommentUser)obj;

        ImageUtil.loadCircleImage(entity.getAvatar(), portrait);

        if (!TextUtils.isEmpty(entity.getNickname())) {
            nickname.setText(entity.getNickname());
        } else {
            nickname.setText("");
        }

        // Unlike the nickname, the time is set without an empty check, so whatever getDefTime
        // returns is shown directly.
        commentTime.setText(entity.getDefTime());

        // a top-level comment has parent id "0"; replies are prefixed with the replied user
        if ("0".equals(entity.getParenId())) {
            commentContent.setText(entity.getContent());
        } else {
            // For username "amy" and content "hi", the text becomes "回复@ amy: hi".
            StringBuffer s = new StringBuffer("回复@ ");
            s.append(entity.getUsername());
            s.append(": ");
            s.append(entity.getContent());
            commentContent.setText(s.toString());

        }
    }
}
