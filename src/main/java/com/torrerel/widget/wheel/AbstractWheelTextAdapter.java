/*
 * Builds centred text rows for a wheel: getItem reuses the passed-in view or creates and records a
 * new one, then sizes the text by whether the row's index equals the one set through setCurrent.
 * Because mCurrent is read on each getItem call, a new setCurrent value only shows once the wheel
 * asks for its items again.
 */
package com.torrerel.widget.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are rows of text. The current item is drawn at 24sp, the others at
 * 18sp. Every TextView it creates stays listed in getTextViews.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * Text sizes are in sp and the row height is in dp; both are converted with the device's
     * display metrics.
     */
    private static final int TEXT_SIZE = 18;
    private static final int CURRENT_TEXT_SIZE = 24;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int ITEM_HEIGHT_DP = 40;

    protected Context mContext;
    private int mCurrent = 0;
    private List<TextView> mTextViews = new ArrayList<TextView>();

    protected AbstractWheelTextAdapter(Context context) {
        mContext = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A reused view must be a TextView, such as one this method returned earlier; any other
        // view type throws ClassCastException here.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(TEXT_COLOR);
            view.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                    mContext.getResources().getDisplayMetrics()));
            // Only newly created views are added, so the list grows by one per created view and
            // never shrinks, and a reused view is not added twice.
            mTextViews.add(view);
        }
        view.setText(getItemText(index));
        // The size is set on every call because a reused view may have been the current row
        // before; with mCurrent 2, index 2 gets 24sp and index 3 gets 18sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == mCurrent ? CURRENT_TEXT_SIZE : TEXT_SIZE);
        return view;
    }

    /**
     * Index of the item drawn large.
     */
    public void setCurrent(int current) {
        mCurrent = current;
    }

    public List<TextView> getTextViews() {
        return mTextViews;
    }
}
