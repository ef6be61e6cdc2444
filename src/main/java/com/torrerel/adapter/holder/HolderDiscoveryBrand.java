/*
 * Builds and recycles a square grid cell for a brand. The constructor inflates and binds the
 * layout, sizes the cell to the given width, and shrinks the round logo so one line of the name
 * fits beneath it. The holder is kept in the view's tag, and get reads it back when the list
 * passes in a recycled view. fillHolder puts a brand's logo and name into the cached views.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.ImageUtil;

public class HolderDiscoveryBrand {
    @Bind(R.id.portrait)
    ImageView profileImage;

    @Bind(R.id.title)
    TextView nickname;

    @Bind(R.id.root)
    LinearLayout root;

    private int mIconSize;

    private View mConvertView;

    public HolderDiscoveryBrand(Context ctx, ViewGroup parent, int layoutId, int width) {
        mConvertView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        ButterKnife.bind(this, mConvertView);
        // Relies on inflate with a parent having set layout params; with a null parent they would
        // be null here.
        ViewGroup.LayoutParams params = mConvertView.getLayoutParams();
        params.width = width;
        params.height = width;
        mConvertView.setLayoutParams(params);

        int paddingM = ctx.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        TextPaint textPaint = nickname.getPaint();
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        // Logo side is the cell width less one text line and a margin on each side; width 270,
        // text height 40 and margin_m 10 give 270 - 40 - 20 = 210.
        mIconSize = width - textHeight - paddingM * 2;
        ViewGroup.LayoutParams layoutParams = profileImage.getLayoutParams();
        layoutParams.width = mIconSize;
        layoutParams.height = mIconSize;
        profileImage.setLayoutParams(layoutParams);
        mConvertView.setTag(this);
    }

    public static HolderDiscoveryBrand get(Context ctx, View convertView, ViewGroup parent, int layoutId, int width) {
        HolderDiscoveryBrand holder;
        if (convertView == null) {
            holder = new HolderDiscoveryBrand(ctx, parent, layoutId, width);
        } else {
            // A recycled view keeps the size it got when first built; width is not applied again.
            holder = (HolderDiscoveryBrand) convertView.getTag();
        }
        return holder;
    }

    public void fillHolder(EBrand brand) {
        ImageUtil.loadCircleImage(brand.getSmall_logo(), profileImage);
        nickname.setText(brand.getPpmc());
    }

    public View getConvertView() {
        return mConvertView;
    }
}
