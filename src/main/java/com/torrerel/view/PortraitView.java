/*
 * A square portrait image, optionally with one line of title text under it, sized from a fixed
 * width and height. Those come from the constructor arguments or from layout_width and
 * layout_height in XML. onMeasure sizes the inner root to that box minus its padding. It fits the
 * largest square that fits the remaining space, leaving room for the title when the title mode
 * flag is set. It recomputes only when the width changes.
 */
package com.torrerel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

/**
 * Displays a portrait image with an optional title below it.<br>
 * The layout hierarchy is defined in view_circle_portrait.xml.
 */
public class PortraitView extends LinearLayout{
    private static final String TAG = "** PortraitView **";
    @Bind(R.id.portrait_root) public FrameLayout portraitRoot;
    @Bind(R.id.portrait) public ImageView portrait;
    @Bind(R.id.delete) public ImageView delete;
    @Bind(R.id.title) public TextView title;
    @Bind(R.id.root) public LinearLayout root;

    /**
     * Target size in pixels used by onMeasure. It stays -1 unless a constructor supplies a value.
     */
    public int width = -1;
    public int height = -1;

    /**
     * Set only by the first constructor. Views built from XML keep false, so the square uses all
     * the space even after setText shows a title.
     */
    private boolean bHasTitle = false; // whether the title is shown

    /**
     * Used only in title mode: the space left on each side of the square. For example, a value of
     * 8 removes 16 from both the width and the height.
     */
    private float nDrawablePadding = 0;// when title exist, picture may be blocked, own padding of drawable

    /**
     * The width that the layout params were last computed for. 0 forces the first measure to
     * compute them.
     */
    private int oldSize = 0;
    private View.OnClickListener mClicker = null;

    public PortraitView(Context context, int width_, int height_, boolean bHasTitle_) {
        super(context);
        bHasTitle = bHasTitle_;
        init(context, width_, height_);
    }

    public PortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //From Attributes-> pull attributes
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.portrait_view);
        // Index 0 of the styleable is the padding. If it is not set, the dimension margin_m is
        // used.
        nDrawablePadding = typeArray.getDimension(0, getResources().getDimensionPixelOffset(R.dimen.margin_m));
        typeArray.recycle();
        TypedArray sizeArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        // If layout_width or layout_height is missing, the current width or height of -1 is used.
        int w = sizeArray.getLayoutDimension(0, width);
        int h = sizeArray.getLayoutDimension(1, height);
        sizeArray.recycle();
        init(context, w, h);

    }

    public void setDrawablePadding(int nDrawablePadding) {
        this.nDrawablePadding = nDrawablePadding;
    }

    private void init(Context context, int w, int h) {
        LayoutInflater.from(context).inflate(R.layout.view_circle_portrait, this);
        ButterKnife.bind(this);
        setGravity(Gravity.CENTER);
        width = w;
        height = h;
        if (bHasTitle) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    public void setOnClickerListener(View.OnClickListener onClickListener) {
        // A null listener is ignored, so any earlier listener stays attached.
        if (onClickListener != null) {
            mClicker = onClickListener;
            portrait.setOnClickListener(mClicker);
        }
    }

    public void setText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
    }

    public void setTextSize(int size) {
        // size is a dimen resource id. It is converted to pixels and applied with COMPLEX_UNIT_PX.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(size));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
         * Size the root from the configured width/height minus its padding,
         * then fit a square portrait inside; with a title, leave room for one line of text.
         */
        int lPadding = root.getPaddingLeft();
        int rPadding = root.getPaddingRight();
        int tPadding = root.getPaddingTop();
        int bPadding = root.getPaddingBottom();
        int w = width - lPadding - rPadding;
        int h = height - tPadding - bPadding;
        // Recomputes only when the width changes. A change to the height alone reuses the earlier
        // params.
        if ((oldSize != width)) {
            LayoutParams ctrParams = (LayoutParams) root.getLayoutParams();
            LayoutParams iconParams = (LayoutParams) portraitRoot.getLayoutParams();

            if (null == ctrParams){
                ctrParams = new LayoutParams(w, h);
            }
            else {
                ctrParams.width = w;
                ctrParams.height = h;
            }
            int d = 0;
            if (!bHasTitle) { // normal pattern
                // For example, width 100 and height 120 with padding of 10 on every side give w=80
                // and h=100, so d=80.
                d = Math.min(w, h);
            }
            else { // center picture pattern
                TextPaint textPaint = title.getPaint();
                // One line of title height: descent minus ascent, in pixels.
                int textH = (int) (textPaint.descent() - textPaint.ascent()); // the title is treated as a single line
                // For example, w=80, h=100, textH=20 and padding 8 give min(64, 64), so the square
                // is 64.
                d = (int) Math.min(w - nDrawablePadding*2, h - textH - nDrawablePadding *2);
            }
            iconParams.width = d;
            iconParams.height = d;
            root.setLayoutParams(ctrParams);
            portraitRoot.setLayoutParams(iconParams);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The configured width and height replace whatever super.onMeasure chose, whatever the
            // parent's specs are.
            setMeasuredDimension(width, height);
            oldSize = width;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }
}
