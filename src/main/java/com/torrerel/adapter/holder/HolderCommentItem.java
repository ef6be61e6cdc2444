package com.torrerel.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EUnreadComment;
import com.torrerel.utils.ImageUtil;

/**
 * Row for an unread-comment entry: nickname, unread-count bubble, content with time, and portrait.
 */
public class HolderCommentItem extends BaseRecyclerHolder {

    @Bind(R.id.portrait) public ImageView portrait;

    @Bind(R.id.nickname) TextView nickname;

    @Bind(R.id.holder_bubble_system_notification) public TextView bubble;

    @Bind(R.id.content) TextView content;

    @Bind(R.id.thumb) ImageView thumb;

    int size;

    public HolderCommentItem(View view) {
        super(view);
        ButterKnife.bind(this, view);

        size = view.getResources().getDimensionPixelSize(R.dimen.holder_msg_item_thumb_size);
    }

    @Override
    public void fillHolder(Object obj) {
        super.fillHolder(obj);

        EUnreadComment entity = (EUnreadComment)obj;

        nickname.setText(entity.getNickname());

        // The bubble is hidden for an empty count or "0". Any other text, such as "12", is shown
        // as given.
        if(TextUtils.isEmpty(entity.getNumber()) || "0".equalsIgnoreCase(entity.getNumber())) {
            bubble.setVisibility(View.GONE);
        }else {
            bubble.setText(entity.getNumber());
            bubble.setVisibility(View.VISIBLE);
        }

        // Builds "content | time". With no content only the time shows, with no time the result
        // ends in " | ", and with neither the line is hidden.
        StringBuffer tmp = new StringBuffer();
        if(!TextUtils.isEmpty(entity.getContent())) {
            tmp.append(entity.getContent());
            tmp.append(" | ");
        }
        if(!TextUtils.isEmpty(entity.getDefTime())) {
            tmp.append(entity.getDefTime());
        }
        if(tmp.length() > 0) {
            content.setText(tmp.toString());
            content.setVisibility(View.VISIBLE);
        }else {
            content.setVisibility(View.GONE);
        }

        // The portrait uses the first entry of the ";"-separated picture list. When the list is
        // empty the image is not set here.
        String picArray = entity.getPicArray();
        if(!TextUtils.isEmpty(picArray)) {
            String[] arrs = picArray.split(";");
            if(arrs != null && arrs.length > 0) {
                ImageUtil.loadCircleImage(arrs[0], portrait);
            }
        }
    }


}
