/*
 * Shows one user in a follow list: display name, round avatar, optional signature and a follow
 * button reflecting a follow flag. fillHolder casts the item to EAttentionFans, makes its two id
 * fields agree, then compares the id with the logged-in user held by the application object. The
 * button is hidden on the viewer's own row; otherwise it carries the user id as its tag and its
 * label, colour and selected state show whether that user is followed.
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
import com.torrerel.activity.BaseActivity;
import com.torrerel.core.PQApplication;
import com.torrerel.database.bean.UserBean;
import com.torrerel.response.entity.EAttentionFans;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.TraceLog;

/**
 * 关注列表项holder
 */
public class HolderAttentionsItem extends BaseRecyclerHolder {

    private static final String TAG = "* HolderAttentionsItem";

    @Bind(R.id.header)
    public ImageView header;

    @Bind(R.id.name)
    TextView name;

    @Bind(R.id.content)
    TextView content;

    @Bind(R.id.attention)
    public TextView attention;

    int size;

    public HolderAttentionsItem(View itemView) {
        super(itemView);
        // Fills the @Bind fields that fillHolder later writes to.
        ButterKnife.bind(this, itemView);

        Resources res = itemView.getResources();
        size = res.getDimensionPixelSize(R.dimen.likes_user_header_size);
    }

    @Override
    public void fillHolder(Object obj) {
        super.fillHolder(obj);
        EAttentionFans user = (EAttentionFans) obj;

        // Falls back to the user name when the nickname is null or empty.
        if(TextUtils.isEmpty(user.getNickname())){
            name.setText(user.getUserName());
        }else{
            name.setText(user.getNickname());
        }
        // 设置头像
        ImageUtil.loadCircleImage(user.getAvatar(), header);
        // 是否设置了个性签名
        if (TextUtils.isEmpty(user.getSignature())) {
            // GONE also removes the signature's layout space, so rows without one shrink.
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(user.getSignature());
        }

        // Copies whichever id is present into the other; for example, id "42" with an empty
        // user_id leaves both as "42". This changes the item object itself.
        if (TextUtils.isEmpty(user.getUser_id())) {
            user.setUser_id(user.getId());
        }
        if (TextUtils.isEmpty(user.getId())) {
            user.setId(user.getUser_id());
        }

        // Requires the row's context to be a BaseActivity whose application is a PQApplication,
        // otherwise the casts throw.
        final PQApplication app = (PQApplication) ((BaseActivity) mConvertView.getContext()).getApplication();
        // The check below turns the logged-in numeric user id into a string and compares it with
        // user_id, ignoring case.
        UserBean myUser = app.getLoginUser();

        // 判断是否是本人
        if (user.getUser_id().equalsIgnoreCase("" + myUser.getUserid())) {
            TraceLog.W(TAG, "myself, return");
            // 不能关注自己，隐藏关注按钮
            attention.setVisibility(View.GONE);
        } else {
            attention.setVisibility(View.VISIBLE);
            // Keeps the target user id on the button for code that handles its clicks.
            attention.setTag(user.getUser_id());
            // 关注标识
            String attTag = user.getGzbs();
            // Only the flag "x", in either case, counts as followed; null, empty or any other
            // value shows the not-followed state.
            if (!TextUtils.isEmpty(attTag) && attTag.equalsIgnoreCase("x")) {
                changeAttentionState(true);
            } else {
                changeAttentionState(false);
            }
        }
    }

    /**
     * Not followed: follow label, dark text, selected; followed: the other label, grey text, not
     * selected.
     */
    private void changeAttentionState(boolean isAttentioned) {
        if (!isAttentioned) {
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
