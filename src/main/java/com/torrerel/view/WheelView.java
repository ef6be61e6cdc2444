package com.torrerel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: a column of text rows of which three show, the middle one being the selected
 * item, drawn in the theme colour between two lines of that colour. After a scroll or fling the
 * column snaps to the nearest row, and a change of the selected item is reported.
 */
public class WheelView extends ScrollView {

    /**
     * Rows shown above and below the selected one.
     */
    private static final int OFFSET = 1;
    private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
    private static final int TEXT_COLOR = 0xFFBBBBBB;
    /**
     * Delay between the checks whether the scroll has stopped.
     */
    private static final int SCROLL_CHECK_DELAY = 50;

    private LinearLayout mContainer;
    /**
     * The items with OFFSET empty rows before and after them, so the first and last item can reach
     * the middle.
     */
    private List<String> mItems = new ArrayList<String>();
    private int mItemHeight = 0;
    /**
     * Index of the selected item, not counting the empty rows.
     */
    private int mSelectedIndex = 0;
    private int mThemeColor = 0xFF333333;
    private Paint mLinePaint = new Paint();
    private OnWheelViewListener mListener;

    private int mLastScrollY;
    private Runnable mScrollCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                postDelayed(this, SCROLL_CHECK_DELAY);
            } else {
                snapToNearestItem();
            }
        }
    };

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
        mLinePaint.setColor(mThemeColor);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the items and selects the first one.
     */
    public void setItems(ArrayList<String> items) {
        mItems.clear();
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        mItems.addAll(items);
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        mContainer.removeAllViews();
        for (String item : mItems) {
            mContainer.addView(createItemView(item));
        }
        mSelectedIndex = 0;
        scrollTo(0, 0);
        refreshItemColors(0);
        requestLayout();
    }

    private TextView createItemView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(TEXT_COLOR);
        return tv;
    }

    /**
     * Colour of the selected item and of the lines around it.
     */
    public void setThemeColor(int color) {
        mThemeColor = color;
        mLinePaint.setColor(color);
        refreshItemColors(getScrollY());
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    public String getSeletedItem() {
        return mItems.get(mSelectedIndex + OFFSET);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContainer.getChildCount() > 0) {
            mItemHeight = mContainer.getChildAt(0).getMeasuredHeight();
            // Exactly DISPLAY_COUNT rows high.
            setMeasuredDimension(getMeasuredWidth(), mItemHeight * DISPLAY_COUNT);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemColors(t);
    }

    /**
     * Draws the row nearest the middle in the theme colour.
     */
    private void refreshItemColors(int scrollY) {
        int middle = OFFSET;
        if (mItemHeight > 0) {
            middle = (scrollY + mItemHeight / 2) / mItemHeight + OFFSET;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == middle ? mThemeColor : TEXT_COLOR);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The scroll (and fling) is followed until it stops, then snapped.
            mLastScrollY = getScrollY();
            removeCallbacks(mScrollCheck);
            postDelayed(mScrollCheck, SCROLL_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    private void snapToNearestItem() {
        if (mItemHeight <= 0) {
            return;
        }
        int scrollY = getScrollY();
        int index = (scrollY + mItemHeight / 2) / mItemHeight;
        smoothScrollTo(0, index * mItemHeight);
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            if (mListener != null) {
                mListener.onSelected(mSelectedIndex, getSeletedItem());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mItemHeight > 0) {
            // The canvas is scrolled with the content; the lines stay around the middle row.
            float top = getScrollY() + mItemHeight * OFFSET;
            float bottom = top + mItemHeight;
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
        }
    }
}
