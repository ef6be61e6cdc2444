/*
 * Shows one blocked user in a blacklist row: display name, round avatar and optional signature.
 * fillHolder casts the item to EBlackList and writes these views; the public removeList view is
 * bound but not filled here.
 */
package com.torrerel.adapter.holder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EBlackList;
import com.torrerel.utils.ImageUtil;

/**
 * 黑名单列表项holder
 */
public class HolderBlackListItem extends BaseRecyclerHolder {

    private static final String TAG = "* HolderAttentionsItem";

    @Bind(R.id.header)
    public ImageView header;

    @Bind(R.id.name)
    TextView name;

    @Bind(R.id.content)
    TextView content;

    @Bind(R.id.remove_list)
    public TextView removeList;

    int size;

    public HolderBlackListItem(View itemView) {
        super(itemView);
        // Fills the @Bind fields that fillHolder later writes to.
        ButterKnife.bind(this, itemView);

        Resources res = itemView.getResources();
        size = res.getDimensionPixelSize(R.dimen.likes_user_header_size);
    }

    @Override
    public void fillHolder(Object obj) {
        super.fillHolder(obj);
        EBlackList user = (EBlackList) obj;

        // Uses the nickname when it is non-empty, otherwise the blocked user's user name.
        if(TextUtils.isEmpty(user.getBlackNickname())){
            name.setText(user.getBlackuserName());
        }else{
            name.setText(user.getBlackNickname());
        }
        // 设置头像
        ImageUtil.loadCircleImage(user.getBlackAvatar(), header);
        // 是否设置了个性签名
        if (TextUtils.isEmpty(user.getSignature())) {
            // An empty signature hides the view and frees its space.
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(user.getSignature());
        }
    }
}
