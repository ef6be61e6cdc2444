/*
 * Shows an icon with a bubble badge above a title, inflated from view_cell and bound through
 * ButterKnife. Callers set the public width and height in pixels, and onMeasure fits the layout
 * into that box. The icon fills the square side when the title is hidden, or what remains after
 * one line of text. The resize work is cached on the square side, so changing width and height
 * without changing their minimum only remeasures.
 */
package com.torrerel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

public class CellView extends LinearLayout {

    @Bind(R.id.icon)
    public ImageView icon;
    @Bind(R.id.bubble)
    public TextView bubble;
    @Bind(R.id.title)
    public TextView title;

    public int index = 0;
    public int width = -1;
    public int height = -1;

    private static final String TAG = "** CellView **";

    private View.OnClickListener mClicker = null;

    public CellView(Context context) {
        super(context);
        init(context);
    }

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.view_cell, this);
        setGravity(Gravity.CENTER);
        ButterKnife.bind(this);
    }

    /**
     * A null listener is ignored, leaving any earlier one in place.
     */
    public void setOnClickerListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mClicker = onClickListener;
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable goes to the icon, not to the cell itself; null is ignored.
        if (background != null)
            icon.setBackgroundDrawable(background);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection state is forwarded to the icon and the bubble only; the cell's own selected
        // state is not changed.
        icon.setSelected(selected);
        bubble.setSelected(selected);
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    /**
     * textSize is a dimension resource id, resolved to pixels.
     */
    public void setTextSize(int textSize) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(textSize));
    }

    public void setBubbleText(CharSequence text) {
        bubble.setText(text);
    }

    public void setBubbleTextSize(int textSize) {
        // Unlike setTextSize, this takes a raw size, which TextView reads in sp.
        bubble.setTextSize(textSize);
    }

    public void setBubbleBackground(Drawable background) {
        if (background != null)
            bubble.setBackgroundDrawable(background);

    }

    /**
     * Square side used in the last resize; 0 until the first one.
     */
    private int oldSize = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(width, height);

        if (oldSize != size) {
            View view = getChildAt(0);
            LayoutParams params = new LayoutParams(width, height);
            view.setLayoutParams(params);

            View container = view.findViewById(R.id.container);
            View icon = view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            // These casts require the container to sit in a LinearLayout and the icon in a
            // RelativeLayout inside view_cell.
            LayoutParams lContainerParams = (LayoutParams) container.getLayoutParams();
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            if (title != null && (title.getVisibility() == View.GONE || title.getVisibility() == View.INVISIBLE)) {
                // With no visible title the icon takes the whole side minus margin_m.
                iconParams.width = size - getResources().getDimensionPixelOffset(R.dimen.margin_m);
                iconParams.height = size - getResources().getDimensionPixelOffset(R.dimen.margin_m);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lContainerParams.width = size;
                lContainerParams.height = size;
            } else {
                TextPaint p = title.getPaint();
                // Line height from the paint's font metrics; e.g. size 100, font height 20 and
                // footer padding 5 give a container of 80 and an icon of 70.
                int fontHeight = (int) (p.descent() - p.ascent());

                int h = size - fontHeight;
                iconParams.width = h - getResources().getDimensionPixelOffset(R.dimen.footer_drawable_padding) * 2;
                iconParams.height = h - getResources().getDimensionPixelOffset(R.dimen.footer_drawable_padding) * 2;
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lContainerParams.width = h;
                lContainerParams.height = h;
            }
            container.setLayoutParams(lContainerParams);
            icon.setLayoutParams(iconParams);
            // Children are measured with the new params, then the cell reports exactly width by
            // height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width, height);
            oldSize = size;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
