package com.torrerel.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torrerel.R;
import com.torrerel.view.RefreshHeaderView;

/**
 * Refresh and load-more container. Its children are a header, the content and a footer, in that
 * order: the content is the child with id swipe_target (or else the first child that is no
 * SwipeTrigger), the header the child just before it and the footer the child just after it.
 * A missing header is built as a RefreshHeaderView and a missing footer as a small progress
 * spinner.
 * <p>
 * Pulling down while the content is at its top moves the header and the content down by half the
 * finger's distance; released once the header is fully out, the header stays and the refresh
 * listener is called. Pulling up while the content is at its end does the same with the footer
 * and the load-more listener. setRefreshing(false) and setLoadingMore(false) end it and move the
 * content back. A gesture starts only when it is enabled and its listener is set.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;

    /**
     * The header and the content move half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 200;
    private static final int DEFAULT_FOOTER_HEIGHT_DP = 48;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private int mStatus = STATUS_DEFAULT;
    /**
     * How far the content is moved: above 0 the header shows, below 0 the footer.
     */
    private int mOffset = 0;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private int mTouchSlop;
    private int mActivePointerId = -1;
    private float mInitialDownY;
    /**
     * Finger position at which the offset of the current pull is 0.
     */
    private float mDragStartY;
    private ValueAnimator mAnimator;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int targetIndex = -1;
        for (int i = 0; i < getChildCount() && targetIndex < 0; i++) {
            if (getChildAt(i).getId() == R.id.swipe_target) {
                targetIndex = i;
            }
        }
        for (int i = 0; i < getChildCount() && targetIndex < 0; i++) {
            if (!(getChildAt(i) instanceof SwipeTrigger)) {
                targetIndex = i;
            }
        }
        mTargetView = getChildAt(targetIndex);
        if (targetIndex > 0) {
            mHeaderView = getChildAt(targetIndex - 1);
        }
        if (targetIndex + 1 < getChildCount()) {
            mFooterView = getChildAt(targetIndex + 1);
        }

        if (mHeaderView == null) {
            mHeaderView = new RefreshHeaderView(getContext());
            addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooterView == null) {
            mFooterView = createDefaultFooter();
            addView(mFooterView);
        }
        // Both are shown only while pulled out.
        mHeaderView.setVisibility(INVISIBLE);
        mFooterView.setVisibility(INVISIBLE);
    }

    private View createDefaultFooter() {
        FrameLayout footer = new FrameLayout(getContext());
        ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        footer.addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FOOTER_HEIGHT_DP,
                getResources().getDisplayMetrics());
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return footer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The content fills the layout; header and footer take the height they ask for.
        mTargetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A refresh or load started before the first measure moves out once the header or footer has its height.
        if (mAnimator == null && mOffset == 0 && mStatus == STATUS_REFRESHING) {
            animateOffsetTo(mHeaderView.getMeasuredHeight(), false, null);
        } else if (mAnimator == null && mOffset == 0 && mStatus == STATUS_LOADING_MORE) {
            animateOffsetTo(-mFooterView.getMeasuredHeight(), false, null);
        }
        layoutChildren();
    }

    /**
     * The header sits right above the content and the footer right below it, both moved with
     * the content by mOffset.
     */
    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int bottom = getMeasuredHeight() - getPaddingBottom() + mOffset;
        mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                left + mHeaderView.getMeasuredWidth(), top);
        mTargetView.layout(left, top, left + mTargetView.getMeasuredWidth(),
                top + mTargetView.getMeasuredHeight());
        mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(),
                bottom + mFooterView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(mActivePointerId);
                if (mStatus == STATUS_DEFAULT && index >= 0) {
                    startSwipingIfPulled(ev.getY(index));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = -1;
                break;
        }
        return mStatus == STATUS_SWIPING_TO_REFRESH || mStatus == STATUS_SWIPING_TO_LOAD_MORE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float y = ev.getY(index);
                if (mStatus == STATUS_DEFAULT) {
                    startSwipingIfPulled(y);
                }
                if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    setOffset(Math.max(0, (int) ((y - mDragStartY) * DRAG_RATE)), false, false);
                } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                    setOffset(Math.min(0, (int) ((y - mDragStartY) * DRAG_RATE)), false, false);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = -1;
                onFingerReleased();
                break;
        }
        return true;
    }

    /**
     * When the finger that drives the pull goes up, the other one takes over from where the pull
     * is.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            float y = ev.getY(newIndex);
            mInitialDownY = y;
            mDragStartY = y - mOffset / DRAG_RATE;
            mActivePointerId = ev.getPointerId(newIndex);
        }
    }

    /**
     * Starts a pull once the finger has moved past the touch slop: down at the content's top for
     * a refresh, up at its end for loading more.
     */
    private void startSwipingIfPulled(float y) {
        if (mAnimator != null) {
            return;
        }
        float dy = y - mInitialDownY;
        if (dy > mTouchSlop && mRefreshEnabled && mRefreshListener != null
                && !mTargetView.canScrollVertically(-1)) {
            mDragStartY = mInitialDownY + mTouchSlop;
            mStatus = STATUS_SWIPING_TO_REFRESH;
            if (mHeaderView instanceof SwipeTrigger) {
                ((SwipeTrigger) mHeaderView).onPrepare();
            }
        } else if (dy < -mTouchSlop && mLoadMoreEnabled && mLoadMoreListener != null
                && !mTargetView.canScrollVertically(1)) {
            mDragStartY = mInitialDownY - mTouchSlop;
            mStatus = STATUS_SWIPING_TO_LOAD_MORE;
            if (mFooterView instanceof SwipeTrigger) {
                ((SwipeTrigger) mFooterView).onPrepare();
            }
        }
    }

    /**
     * A pull released past the header (or footer) height starts loading; a shorter one goes back.
     */
    private void onFingerReleased() {
        if (mStatus == STATUS_SWIPING_TO_REFRESH) {
            if (mOffset >= mHeaderView.getMeasuredHeight()) {
                startRefreshing();
            } else {
                mStatus = STATUS_DEFAULT;
                animateOffsetTo(0, false, mHeaderView);
            }
        } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            if (-mOffset >= mFooterView.getMeasuredHeight()) {
                startLoadingMore();
            } else {
                mStatus = STATUS_DEFAULT;
                animateOffsetTo(0, false, mFooterView);
            }
        }
    }

    private void startRefreshing() {
        mStatus = STATUS_REFRESHING;
        if (mHeaderView instanceof SwipeTrigger) {
            ((SwipeTrigger) mHeaderView).onRelease();
        }
        animateOffsetTo(mHeaderView.getMeasuredHeight(), false, null);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadingMore() {
        mStatus = STATUS_LOADING_MORE;
        if (mFooterView instanceof SwipeTrigger) {
            ((SwipeTrigger) mFooterView).onRelease();
        }
        animateOffsetTo(-mFooterView.getMeasuredHeight(), false, null);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * true shows the header and calls the refresh listener as a pull would; false ends a running
     * refresh and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mStatus == STATUS_DEFAULT) {
                if (mHeaderView instanceof SwipeTrigger) {
                    ((SwipeTrigger) mHeaderView).onPrepare();
                }
                startRefreshing();
            }
        } else if (mStatus == STATUS_REFRESHING) {
            mStatus = STATUS_DEFAULT;
            if (mHeaderView instanceof SwipeTrigger) {
                ((SwipeTrigger) mHeaderView).onComplete();
            }
            animateOffsetTo(0, true, mHeaderView);
        }
    }

    /**
     * true shows the footer and calls the load-more listener as a pull would; false ends a running
     * load and hides the footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mStatus == STATUS_DEFAULT) {
                if (mFooterView instanceof SwipeTrigger) {
                    ((SwipeTrigger) mFooterView).onPrepare();
                }
                startLoadingMore();
            }
        } else if (mStatus == STATUS_LOADING_MORE) {
            mStatus = STATUS_DEFAULT;
            if (mFooterView instanceof SwipeTrigger) {
                ((SwipeTrigger) mFooterView).onComplete();
            }
            animateOffsetTo(0, true, mFooterView);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Moves the content to the given offset. Once it is back at 0, resetView (if a SwipeTrigger)
     * gets onReset.
     */
    private void animateOffsetTo(final int offset, final boolean complete, final View resetView) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mOffset == offset) {
            onOffsetSettled(resetView);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue(), complete, true);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    mAnimator = null;
                    onOffsetSettled(resetView);
                }
            }
        });
        mAnimator.start();
    }

    private void onOffsetSettled(View resetView) {
        if (mOffset == 0 && resetView instanceof SwipeTrigger) {
            ((SwipeTrigger) resetView).onReset();
        }
    }

    private void setOffset(int offset, boolean complete, boolean automatic) {
        mOffset = offset;
        mHeaderView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mFooterView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        layoutChildren();
        invalidate();
        if (offset > 0 && mHeaderView instanceof SwipeTrigger) {
            ((SwipeTrigger) mHeaderView).onMove(offset, complete, automatic);
        } else if (offset < 0 && mFooterView instanceof SwipeTrigger) {
            ((SwipeTrigger) mFooterView).onMove(-offset, complete, automatic);
        }
    }
}
