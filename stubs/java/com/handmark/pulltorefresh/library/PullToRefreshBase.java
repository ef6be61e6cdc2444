/*
 * Stand-in for handmark pull-to-refresh's com.handmark.pulltorefresh.library.PullToRefreshBase:
 * a FrameLayout holding the refreshable view plus a label at its top and bottom.
 *
 * A touch drag down while the view is at its start (Mode PULL_FROM_START or BOTH), or up while it
 * is at its end (Mode BOTH), shows the pull label, then the release label once dragged 64dp;
 * releasing there starts a refresh: pull(true|false), which shows the refreshing label and calls
 * onPullDownToRefresh / onPullUpToRefresh. onRefreshComplete ends it. Tests may call pull directly.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** pull, release, refreshing labels; [0] for the start, [1] for the end. */
    private final CharSequence[][] mLabels = {{"下拉刷新", "松开刷新", "正在加载..."}, {"上拉加载", "松开加载", "正在加载..."}};
    private final TextView[] mLabelViews = new TextView[2];
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final float mReleaseDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    /** 0 none, 1 pulling from the start, -1 pulling from the end. */
    private int mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = 64 * context.getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 2; i++) {
            mLabelViews[i] = new TextView(context);
            mLabelViews[i].setGravity(Gravity.CENTER);
            mLabelViews[i].setVisibility(View.GONE);
            addView(mLabelViews[i], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? Gravity.TOP : Gravity.BOTTOM));
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                set(0, label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                set(1, label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                set(2, label);
            }

            private void set(int which, CharSequence label) {
                if (includeStart) {
                    mLabels[0][which] = label;
                }
                if (includeEnd) {
                    mLabels[1][which] = label;
                }
            }
        };
    }

    /**
     * What a completed pull does: from the start (or the end) if the mode allows it and no refresh
     * runs, shows the refreshing label and calls the listener. Returns whether a refresh started.
     */
    public boolean pull(boolean fromStart) {
        if (mRefreshing || !allows(fromStart ? 1 : -1)) {
            return false;
        }
        mRefreshing = true;
        showLabel(fromStart ? 1 : -1, 2);
        if (mListener != null) {
            if (fromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        showLabel(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPulling(ev.getY() - mDownY);
        }
        return mPulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == 0) {
                    startPulling(dy);
                } else {
                    showLabel(mPulling, dy * mPulling >= mReleaseDistance ? 1 : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int pulling = mPulling;
                mPulling = 0;
                if (pulling == 0 || dy * pulling < mReleaseDistance || !pull(pulling == 1)) {
                    showLabel(0, 0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = 0;
                showLabel(0, 0);
                return true;
            default:
                return true;
        }
    }

    private void startPulling(float dy) {
        if (dy > mTouchSlop && allows(1) && isReadyForPullStart()) {
            mPulling = 1;
        } else if (dy < -mTouchSlop && allows(-1) && isReadyForPullEnd()) {
            mPulling = -1;
        }
        if (mPulling != 0) {
            showLabel(mPulling, 0);
        }
    }

    private boolean allows(int direction) {
        return direction == 1 ? mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH : mMode == Mode.BOTH;
    }

    /** Shows label `which` of the start (1) or end (-1) label view; direction 0 hides both. */
    private void showLabel(int direction, int which) {
        for (int i = 0; i < 2; i++) {
            boolean show = direction == (i == 0 ? 1 : -1);
            mLabelViews[i].setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                mLabelViews[i].setText(mLabels[i][which]);
                mLabelViews[i].bringToFront();
            }
        }
    }
}
