package com.torrerel.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker showing five rows of its adapter's items, the current item in the middle between
 * two lines. Dragging or flinging turns it; the item nearest the middle becomes current (changing
 * listeners are told at once), and when the motion stops the wheel settles with that item exactly
 * in the middle.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int JUSTIFY_DURATION = 300;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem = 0;
    /**
     * How far the rows are moved down from where the current item sits in the middle.
     */
    private int mScrollingOffset = 0;
    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Holds the item views around the current item; drawn, never attached.
     */
    private LinearLayout mItemsLayout;
    private int mFirstItem = 0;
    private List<View> mRecycledViews = new ArrayList<View>();
    private int mItemHeight = 0;

    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    private int mLastScrollY;
    private float mLastTouchY;
    private boolean mJustifying = false;
    private Paint mLinePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int range = mItemHeight * mAdapter.getItemsCount();
                mLastScrollY = 0;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
                invalidate();
                return true;
            }
        });
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        invalidateWheel(true);
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Makes the item current at once, clamped to the adapter's items, and tells the changing
     * listeners if it differs from the current one.
     */
    public void setCurrentItem(int index) {
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        mScroller.forceFinished(true);
        mJustifying = false;
        mScrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * Redraws the rows, asking the adapter for each again; with clearCaches the item views are
     * built anew instead of reused.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            mItemsLayout.removeAllViews();
            mRecycledViews.clear();
        }
        invalidate();
    }

    /**
     * Fills mItemsLayout with the items that can show: the current one and up to three on each
     * side.
     */
    private void buildItems(int width) {
        for (int i = mItemsLayout.getChildCount() - 1; i >= 0; i--) {
            mRecycledViews.add(mItemsLayout.getChildAt(i));
        }
        mItemsLayout.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        int half = VISIBLE_ITEMS / 2 + 1;
        mFirstItem = Math.max(0, mCurrentItem - half);
        int last = Math.min(count - 1, mCurrentItem + half);
        for (int i = mFirstItem; i <= last; i++) {
            View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
            mItemsLayout.addView(mAdapter.getItem(i, convertView, mItemsLayout));
        }
        mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
        if (mItemsLayout.getChildCount() > 0) {
            mItemHeight = mItemsLayout.getChildAt(0).getMeasuredHeight();
        } else {
            mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ITEM_HEIGHT_DP,
                    getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        buildItems(width);
        setMeasuredDimension(width, resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        buildItems(getWidth());
        int center = getHeight() / 2;
        // The current item's row is centred, moved by the scrolling offset.
        int top = center - mItemHeight / 2 + (mFirstItem - mCurrentItem) * mItemHeight + mScrollingOffset;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, top);
        mItemsLayout.draw(canvas);
        canvas.restore();

        canvas.drawLine(0, center - mItemHeight / 2, getWidth(), center - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2, getWidth(), center + mItemHeight / 2, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                mJustifying = false;
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - mLastTouchY);
                if (delta != 0) {
                    doScroll(delta);
                    mLastTouchY += delta;
                }
                break;
        }
        // A fast enough release starts a fling through onFling.
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels (down if positive). Whenever a row other than the current one
     * comes nearest the middle it becomes current; at the first and last item the rows go at
     * most half a row further.
     */
    private void doScroll(int delta) {
        mScrollingOffset += delta;
        int half = mItemHeight / 2;
        int passed = (mScrollingOffset + (mScrollingOffset > 0 ? half : -half)) / mItemHeight;
        int pos = mCurrentItem - passed;
        int count = mAdapter.getItemsCount();
        if (pos < 0) {
            pos = 0;
            passed = mCurrentItem;
        } else if (pos >= count) {
            pos = count - 1;
            passed = mCurrentItem - pos;
        }
        mScrollingOffset = Math.max(-half, Math.min(half, mScrollingOffset - passed * mItemHeight));
        changeCurrentItem(pos);
        invalidate();
    }

    /**
     * Moves the current item back to the middle.
     */
    private void justify() {
        if (mScrollingOffset != 0) {
            mJustifying = true;
            mLastScrollY = 0;
            mScroller.startScroll(0, 0, 0, -mScrollingOffset, JUSTIFY_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            doScroll(y - mLastScrollY);
            mLastScrollY = y;
            if (!mScroller.isFinished()) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else if (mJustifying) {
                mJustifying = false;
                mScrollingOffset = 0;
                invalidate();
            } else {
                // A fling has ended.
                justify();
            }
        }
    }
}
