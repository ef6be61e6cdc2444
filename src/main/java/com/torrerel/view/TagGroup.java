/*
 * Lays its TagView children out in rows, placing each tag right of the last with fixed spacing and
 * starting a new row when the next tag would pass the right padding. onMeasure and onLayout walk
 * the children with the same row-breaking rule, the first to size the group and the second to
 * place them, and both skip GONE children. setTags clears the group before appendTags adds views,
 * so position numbers restart at 0 on a replace and continue on an append. The selected look
 * follows setSelected on a TagView, which nothing in this class calls.
 */
package com.torrerel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags laid out left to right in rows that wrap at the group's width. Each tag is a TagView whose
 * view tag (getTag()) holds its position in the group as an Integer; a click on it is reported
 * with the tag's text. A selected tag is drawn filled.
 */
public class TagGroup extends ViewGroup {

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = 0xFFFFFFFF;
    private static final int BORDER_COLOR = 0xFFCCCCCC;
    private static final int SELECTED_COLOR = 0xFFFFB400;

    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(View view, String tag);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalSpacing = dp(8);
        mVerticalSpacing = dp(6);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        setTags(tags.toArray(new String[tags.size()]));
    }

    /**
     * Replaces the tags.
     */
    public void setTags(String... tags) {
        removeAllViews();
        appendTags(tags);
    }

    /**
     * Adds tags after the ones shown.
     */
    public void appendTags(String[] tags) {
        for (String tag : tags) {
            TagView tagView = new TagView(getContext(), tag);
            // Set before addView, so the child count equals this tag's index, e.g. appending two
            // tags to three shown numbers them 3 and 4.
            tagView.setTag(getChildCount());
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxRight = widthSize - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        // With an UNSPECIFIED width the break test below is off, so every visible tag stays in one
        // row.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps to a new row when the tag doesn't fit, unless it is the first of its row.
            if (widthMode != MeasureSpec.UNSPECIFIED && x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            // Rightmost edge reached by any tag, left padding included, which later sets the
            // wrap-content width.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // Example with no padding, width 300 at most, spacing 8 and 6, and three tags 120 px wide
        // and 30 px high: x+w reaches 120 then 248, the third (256+120 > 300) breaks to y 36, so
        // the height is 66 and the width min(248, 300) = 248.
        int height = y + rowHeight + getPaddingBottom();
        // EXACTLY takes the given width; otherwise the width wraps the widest row, capped by the
        // given size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Breaks rows against the width actually laid out, not the measure spec, using the sizes
        // onMeasure stored.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * One tag: its text in a rounded outline, filled while selected.
     */
    public class TagView extends TextView {

        public TagView(Context context, final String text) {
            super(context);
            setText(text);
            setSingleLine(true);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setPadding(dp(10), dp(4), dp(10), dp(4));
            // ColorStateList and StateListDrawable both take the first matching state, so
            // state_selected is listed before the empty set that matches anything.
            setTextColor(new ColorStateList(
                    new int[][] { new int[] { android.R.attr.state_selected }, new int[] {} },
                    new int[] { SELECTED_TEXT_COLOR, TEXT_COLOR }));

            StateListDrawable background = new StateListDrawable();
            background.addState(new int[] { android.R.attr.state_selected },
                    shape(SELECTED_COLOR, SELECTED_COLOR));
            // A fill of 0 is fully transparent, so an unselected tag shows only its outline.
            background.addState(new int[] {}, shape(0, BORDER_COLOR));
            setBackgroundDrawable(background);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        // Reports the text given at construction, not whatever getText returns
                        // later.
                        mOnTagClickListener.onTagClick(v, text);
                    }
                }
            });
        }

        private GradientDrawable shape(int fillColor, int borderColor) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dp(12));
            drawable.setColor(fillColor);
            drawable.setStroke(dp(1), borderColor);
            return drawable;
        }
    }
}
