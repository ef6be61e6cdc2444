/*
 * Builds a compound widget that inflates a layout holding a portrait image, a delete image and an
 * optional title, and reports a fixed width and height as its measured size. The size comes from
 * either the constructor arguments or the layout_width and layout_height attributes. init inflates
 * the layout, binds the child fields through ButterKnife and stores that size. onMeasure subtracts
 * the root's padding, gives the root the remaining inner area, and makes the portrait frame a
 * square that fits the title line and drawable padding. It does this work only when width differs
 * from the last recorded size.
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

public class PortraitView2 extends LinearLayout
{
    private static final String TAG = "** PortraitView **";

    @Bind(R.id.portrait)
    public ImageView               portrait         ;
    @Bind(R.id.delete)
    public ImageView               delete           ;
    @Bind(R.id.title)
    public TextView                title            ;
    @Bind(R.id.root)
    public LinearLayout            root             ;
    @Bind(R.id.portrait_root)
    public FrameLayout             portraitRoot     ;

    /**
     * Fixed outer size in pixels that onMeasure always reports; both stay -1 until init stores the
     * real values.
     */
    public  int                    width            = -1;
    public  int                    height           = -1;
    /**
     * Only the four-argument constructor sets this; the attribute constructor leaves it false, so
     * the title starts hidden.
     */
    private boolean                bHasTitle        = false;
    /**
     * Space in pixels reserved on each side of the portrait, used only when a title is shown.
     */
    private float                  nDrawablePadding = 0;
    /**
     * Width at the last recompute of the child sizes; starting at 0 makes the first measure with a
     * nonzero width recompute.
     */
    private int                    oldSize          = 0;
    private View.OnClickListener   mClicker         = null;

    public PortraitView2(Context context, int w, int h, boolean title)
    {
        super(context);
        // Must be set before init, because init reads it to choose the title visibility.
        bHasTitle = title;
        init(context, w, h);
    }

    public PortraitView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Index 0 of the portrait_view styleable gives the drawable padding, falling back to the
        // margin_m dimension.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.portrait_view);
        nDrawablePadding = typeArray.getDimension(0,
                getResources().getDimensionPixelOffset(R.dimen.margin_m));
        typeArray.recycle();
        // Reads the standard layout size attributes directly so the fixed size is known before any
        // measure pass.
        TypedArray sizeArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        int w = sizeArray.getLayoutDimension(0, width);
        int h = sizeArray.getLayoutDimension(1, height);
        sizeArray.recycle();

        init(context, w, h);
    }

    public void setDrawablePadding(int padding)
    {
        // Takes effect only at the next recompute in onMeasure, which runs only after width
        // changes.
        nDrawablePadding = padding;
    }

    private void init(Context context, int w, int h)
    {
        // Passing this as the root attaches the inflated children to this layout; ButterKnife.bind
        // needs them in place to find the ids.
        LayoutInflater.from(context).inflate(R.layout.view_circle_portrait_v2, this);
        ButterKnife.bind(this);
        setGravity(Gravity.CENTER);

        width = w;
        height = h;

        if (bHasTitle) {
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }
    }

    public void setOnClickerListener(View.OnClickListener onClickListener)
    {
        if (null != onClickListener) {
            mClicker = onClickListener;
        }
    }

    public void setText(CharSequence text)
    {
        // Null or empty text hides the title, but bHasTitle is left unchanged, so onMeasure still
        // sizes the portrait by the constructor flag.
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(GONE);
        } else {
            title.setVisibility(VISIBLE);
            title.setText(text);
        }
    }

    public void setTextSize(int size)
    {
        // size is a dimension resource id; its pixel value is applied in px units so it is not
        // scaled a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(size));
    }

    /**
     * Recalculates the inner size of the circle portrait view from the root padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int lPadding = root.getPaddingLeft();
        int rPadding = root.getPaddingRight();
        int tPadding = root.getPaddingTop();
        int bPadding = root.getPaddingBottom();

        // Example: width 200, height 240 and 10 px padding on every side give w 180 and h 220.
        int w = width - lPadding - rPadding;
        int h = height - tPadding - bPadding;

        if (oldSize != width) {
            LinearLayout.LayoutParams ctrParams = (LinearLayout.LayoutParams) root.getLayoutParams();
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) portraitRoot.getLayoutParams();
            int iconSize = 0;

            // The root may have no params yet, so a new set is created with the inner size.
            if (null == ctrParams) {
                ctrParams = new LinearLayout.LayoutParams(w, h);
            } else {
                ctrParams.width = w;
                ctrParams.height = h;
            }

            if (!bHasTitle) { // portrait size is min(w, h)
                // With 180 by 220 this gives a 180 px square.
                iconSize = Math.min(w, h);
            } else {
                // portrait size is min(w - 2 * drawablepadding, h - text_line_height - 2 * drawablepadding)
                TextPaint paint = title.getPaint();
                // ascent is negative, so descent minus ascent is the positive height of one text
                // line.
                int textH = (int) (paint.descent() - paint.ascent());
                // Example: w 180, h 220, textH 30 and padding 8 give min(164, 174) = 164.
                iconSize = (int) Math.min(w - nDrawablePadding * 2, h - textH -  nDrawablePadding * 2);
            }

            iconParams.width = iconSize;
            iconParams.height = iconSize;

            root.setLayoutParams(ctrParams);
            portraitRoot.setLayoutParams(iconParams);
            // Measures the children with the new params, then setMeasuredDimension overrides this
            // view's own size with the fixed width and height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width, height);

            // Recording the width lets later passes skip the recompute and keep the params set
            // here.
            oldSize = width;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }
}
