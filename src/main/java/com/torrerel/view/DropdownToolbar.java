/*
 * A Toolbar that inflates a layout with a left button, a title with an image beside it and a right
 * button. Those views are bound by ButterKnife. Callers set click listeners, title text, a
 * background color, left text and a right image. A zero or negative resource id hides the matching
 * side.
 */
package com.torrerel.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.TraceLog;

public class DropdownToolbar extends Toolbar {
    private static final String TAG = "** SearchToolbar **";
    @Bind(R.id.left) LinearLayout left;
    @Bind(R.id.left_img) TextView leftImg;
    @Bind(R.id.right) LinearLayout right;
    @Bind(R.id.right_img) TextView rightImg;
    @Bind(R.id.root) LinearLayout root;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.title_img)
    ImageView titleImg;

    /**
     * Both listeners start null. The wrappers set up in init check for null, so a tap before any
     * listener is set does nothing.
     */
    private View.OnClickListener mLeftClicker = null;
    private View.OnClickListener mRightClicker = null;

    public DropdownToolbar(Context context) {
        super(context);
        init(context);
    }

    public DropdownToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropdownToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TraceLog.D(TAG, "SearchToolbar init");
        // The layout must be inflated into this toolbar before ButterKnife.bind, because bind
        // looks up the fields among the inflated children.
        LayoutInflater.from(context).inflate(R.layout.toolbar_dropdown, this);
        ButterKnife.bind(this);

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLeftClicker != null) {
                    // Passes the left container itself to the listener, so callers always receive
                    // that view.
                    mLeftClicker.onClick(left);
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRightClicker != null) {
                    mRightClicker.onClick(right);
                }
            }
        });
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClicker = listener;
    }

    public void setRightClickListener(OnClickListener listener){
        mRightClicker = listener;
    }

    public void setHeaderTitle(CharSequence main) {
        // A null or empty title hides the title view instead of showing empty text.
        if (TextUtils.isEmpty(main)) {
            title.setVisibility(View.GONE);
        }
        else {
            title.setText(main);
            title.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderBackgroundColor(int resId){
        // resId is a color resource id. Zero or a negative value falls back to header_color_white.
        if (resId > 0){
            root.setBackgroundColor(getResources().getColor(resId));
        }
        else {
            root.setBackgroundColor(getResources().getColor(R.color.header_color_white));
        }
    }

    public void setLeftText(int resId){
        // A non-positive id hides the whole left group, not just its text.
        if (resId <= 0) {
            left.setVisibility(View.GONE);
        } else{
            leftImg.setText(getResources().getString(resId));
            left.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImage(int resId) {
        if (resId <= 0) {
            right.setVisibility(View.GONE);
        } else {
            // The right "image" is set as the background of a TextView. A non-positive id hides
            // the right group instead.
            rightImg.setBackgroundResource(resId);
            right.setVisibility(View.VISIBLE);
        }
    }
}
