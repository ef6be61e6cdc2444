/*
 * Builds a title bar with an optional left button, title text, title image and right button by
 * inflating view_header into this layout and binding its views. Callers set each part through the
 * setters, where a blank title or a non-positive resource id hides that part. They also register
 * left and right listeners, and the bound click handlers forward clicks to them.
 */
package com.torrerel.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrerel.R;
import com.torrerel.utils.TraceLog;

public class HeaderView extends LinearLayout {
    private static final String TAG = "**HeaderView**";

    @Bind(R.id.left_img)
    ImageView leftImg;
    @Bind(R.id.left)
    LinearLayout left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.title_img)
    ImageView titleImg;
    @Bind(R.id.right_img)
    ImageView rightImg;
    @Bind(R.id.right)
    LinearLayout right;
    @Bind(R.id.root)
    LinearLayout root;

    private OnClickListener mLeftClicker = null;
    private OnClickListener mRightClicker = null;

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public HeaderView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflation must come first, since binding looks up the ids among the inflated children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_header, this);
        ButterKnife.bind(this);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftClicker = listener;
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightClicker = listener;
    }

    /**
     * Text and image are handled independently, so both, either or neither may show.
     */
    public void setHeaderTitle(CharSequence text, int resId) {
        if(TextUtils.isEmpty(text)) {
            title.setVisibility(GONE);
        } else {
            title.setText(text);
            title.setVisibility(VISIBLE);
        }
        if(resId <= 0) {
            titleImg.setVisibility(GONE);
        } else {
            titleImg.setBackgroundResource(resId);
            titleImg.setVisibility(VISIBLE);
        }
    }

    /**
     * color is a color resource id, not a color value: positive ids are resolved, and zero or
     * negative values fall back to the white header color.
     */
    public void setHeaderBackgroundColor(int color) {
        if(color > 0) {
            root.setBackgroundDrawable(new ColorDrawable(getResources().getColor(color)));
        } else {
            root.setBackgroundColor(getResources().getColor(R.color.header_color_white));
        }
    }

    /**
     * The whole left container is hidden, not just its image, so a hidden button cannot be
     * clicked.
     */
    public void setLeftImage(int resId) {
        if(resId <= 0){
            left.setVisibility(GONE);
        } else {
            leftImg.setBackgroundResource(resId);
            left.setVisibility(VISIBLE);
        }
    }

    public void setRightImage(int resId) {
        if(resId <= 0){
            right.setVisibility(GONE);
        } else {
            rightImg.setBackgroundResource(resId);
            right.setVisibility(VISIBLE);
        }
    }

    /**
     * Clicks with no listener set are only logged.
     */
    @OnClick(R.id.left)
    void onHeaderLeftClicked(View view) {
        TraceLog.I(TAG, "Header Left Clicked");
        if(mLeftClicker != null)
            mLeftClicker.onClick(view);
    }

    @OnClick(R.id.right)
    void onHeaderRightClicked(View view) {
        TraceLog.I(TAG, "Header Right Clicked");
        if(mRightClicker != null)
            mRightClicker.onClick(view);
    }
}
