/*
 * Builds and recycles a square cell for one talent. The constructor inflates and binds the layout,
 * makes the cell width by width, and sizes the round avatar to leave room for one line of name
 * text. The holder is kept in the view's tag, which get reads back for a recycled view. fillHolder
 * loads the avatar and the name.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EAttentionFans;
import com.torrerel.utils.ImageUtil;

public class HolderDiscoveryTalent {
    @Bind(R.id.portrait)
    ImageView profileImage;

    @Bind(R.id.title)
    TextView nickname;

    @Bind(R.id.root)
    LinearLayout root;

    private int mIconSize;

    private View mConvertView;

    public HolderDiscoveryTalent(Context ctx, ViewGroup parent, int layoutId, int width) {
        mConvertView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        ButterKnife.bind(this, mConvertView);
        // Needs the params that inflate sets when parent is non-null; with a null parent they
        // would be null here.
        ViewGroup.LayoutParams params = mConvertView.getLayoutParams();
        params.width = width;
        params.height = width;
        mConvertView.setLayoutParams(params);

        int paddingM = ctx.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        TextPaint textPaint = nickname.getPaint();
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        // For example, width 240, text height 36 and margin_m 12 give an avatar side of 240 - 36 -
        // 24 = 180.
        mIconSize = width - textHeight - paddingM * 2;
        ViewGroup.LayoutParams layoutParams = profileImage.getLayoutParams();
        layoutParams.width = mIconSize;
        layoutParams.height = mIconSize;
        profileImage.setLayoutParams(layoutParams);
        mConvertView.setTag(this);
    }

    public static HolderDiscoveryTalent get(Context ctx, View convertView, ViewGroup parent, int layoutId, int width) {
        HolderDiscoveryTalent holder;
        if (convertView == null) {
            holder = new HolderDiscoveryTalent(ctx, parent, layoutId, width);
        } else {
            holder = (HolderDiscoveryTalent) convertView.getTag();
        }
        return holder;
    }

    public void fillHolder(EAttentionFans talent) {
        ImageUtil.loadCircleImage(talent.getAvatar(), profileImage);
        // Falls back to the user name when the nickname is null or empty.
        if (TextUtils.isEmpty(talent.getNickname())) {
            nickname.setText(talent.getUserName());
        } else {
            nickname.setText(talent.getNickname());
        }
    }

    public View getConvertView() {
        return mConvertView;
    }
}
