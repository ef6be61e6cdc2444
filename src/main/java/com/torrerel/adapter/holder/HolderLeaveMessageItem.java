/*
 * Shows a chat conversation row from a Chat object: a circular avatar, the partner name, the last
 * message with a sender prefix, and an unread-count bubble. fillHolder chooses the prefix from the
 * message direction and hides the content or bubble when there is nothing to show.
 */
package com.torrerel.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.mode.Chat;
import com.torrerel.utils.ImageUtil;

public class HolderLeaveMessageItem extends BaseRecyclerHolder {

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

    /**
     * Set through setUserId; fillHolder does not read it.
     */
    String userId;


    public HolderLeaveMessageItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setUserId(String id){
        userId = id;
    }

    @Override
    public void fillHolder(Object data) {
        super.fillHolder(data);

        Chat t = (Chat)data;

        ImageUtil.loadCircleImage(t.img, portrait);
        // The name is written only when non-empty, so a recycled holder shows the previous row's
        // name when this Chat has none.
        if (!TextUtils.isEmpty(t.name)){
            nickname.setText(t.name);
        }
        if (!TextUtils.isEmpty(t.lastMes)){
            // Type 1 prefixes "我：" (me) and type 2 prefixes the partner's name. For any other
            // type, the content view is made visible but its text is not updated.
            if (t.type == 1){ // send my chat
                content.setText("我："+t.lastMes);
            } else if (t.type == 2){
                content.setText(t.name + "："+t.lastMes);
            }
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
        // The bubble shows the raw unread count and is hidden when the count is zero or negative.
        if (t.unReadCount> 0){
            bubble.setVisibility(View.VISIBLE);
            bubble.setText(""+t.unReadCount);
        } else {
            bubble.setVisibility(View.GONE);
        }
    }
}
