/*
 * RecyclerView decoration in two steps: getItemOffsets reserves mSize pixels after every item, and
 * onDraw paints a filled rectangle of that thickness into the reserved space of each child
 * currently laid out. Both steps branch on the same orientation, so setOrientation must match the
 * list's layout manager for the lines to fall in the gaps.
 */
package com.torrerel.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid line of one color after each item of a linear list: below it in a vertical list
 * (the default), to its right in a horizontal one.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    /**
     * Thickness in pixels, used both for the gap and for the drawn line, so the two always match.
     */
    private int mSize;

    /**
     * Read on every offset and draw pass, so both steps follow whatever value was set last.
     */
    private int mOrientation = LinearLayoutManager.VERTICAL;

    /**
     * @param color the line's color
     * @param size  the line's thickness in pixels
     */
    public RecyclerDivider(int color, int size) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = size;
    }

    /**
     * LinearLayoutManager.VERTICAL or LinearLayoutManager.HORIZONTAL, as the list's own.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom gets space, so the last item is followed by a divider too and the
            // first has none above it.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalLines(c, parent);
        } else {
            drawVerticalLines(c, parent);
        }
    }

    private void drawHorizontalLines(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The line spans the list's content width inside its padding, not the child's own width.
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin: a child bottom of 100 with margin 8 and
            // size 2 fills rows 108 to 109.
            final int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }

    private void drawVerticalLines(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same as the vertical list turned sideways: the line starts right of the child's
            // right margin and spans the padded height.
            final int left = child.getRight() + params.rightMargin;
            c.drawRect(left, top, left + mSize, bottom, mPaint);
        }
    }
}
