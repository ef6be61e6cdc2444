package com.torrerel.adapter.holder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.L;

public class HolderReceivedLikesItem extends BaseRecyclerHolder implements View.OnClickListener {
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

    int pos;

    /**
     * The whole row is the click target. Binding comes after registering the listener, and the
     * order does not matter here.
     */
    public HolderReceivedLikesItem(View convertView) {
        super(convertView);
        convertView.setOnClickListener(this);
        ButterKnife.bind(this, convertView);
    }

    @Override
    public void fillHolder(Object entity) {
        super.fillHolder(entity);

        EUnreadLikes likes = (EUnreadLikes) entity;

        //avatar
        Resources r = mConvertView.getResources();
        int avatarSize = r.getDimensionPixelSize(R.dimen.holder_msg_item_portrait_size);

        String url = likes.getAvatar();
            ImageUtil.loadCircleImage(url,portrait);

        //nickname
        nickname.setText(likes.getNickname());

        //content
        StringBuffer tmp = new StringBuffer();
        if (!TextUtils.isEmpty(likes.getContent())){
            tmp.append(likes.getContent());
            tmp.append(" | ");
        }
        if (!TextUtils.isEmpty(likes.getDefTime())){
            tmp.append(likes.getDefTime());
        }
        if (tmp.length()>0) {
            content.setText(tmp.toString());
            content.setVisibility(View.VISIBLE);
        }
        else{
            content.setVisibility(View.GONE);
        }

        // The count must be a decimal integer string. Integer.valueOf throws on anything else. The
        // bubble shows only for values above 0.
        if (!TextUtils.isEmpty(likes.getNumber()) && Integer.valueOf(likes.getNumber())>0) {
            bubble.setVisibility(View.VISIBLE);
            bubble.setText(likes.getNumber());
        }
        else{
            bubble.setVisibility(View.GONE);
        }

        String picArray = likes.getPicArray();
        if (!TextUtils.isEmpty(picArray)) {
            // Only the first ';'-separated picture is loaded, so "a.jpg;b.jpg" shows a.jpg.
            String[] arrs = picArray.split(";");
            if (arrs != null && arrs.length > 0) {
                    ImageUtil.load(arrs[0], thumb);
            }
        }
    }

    @Override
    public void onClick(View v) {
        L.e("click");
    }

    public void setPos(int pos){
        this.pos = pos;
    }
}
