/*
 * Shows a counter between add and sub buttons inflated from view_add_sub. Each click changes
 * number by one, and sub stops at zero. source keeps the value last passed to setNumber, so
 * callers can compare getOldNumber with getNewNumber. onMeasure splits the usable width into four
 * equal units, two for the number and one for each button, and resizes the children only when the
 * offered width changes.
 */
package com.torrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.utils.TraceLog;

/**
 * Add Sub button.
 */
public class AddSubView extends LinearLayout {
    private Button mAdd;
    private Button mSub;
    private TextView mNumber;
    private Context mContext;

    private int mWidth = -1;
    private int mHeight = -1;
    /**
     * Value last given to setNumber, before the zero-to-one adjustment.
     */
    private int source = 1;
    private int number = 1;
    /**
     * Width spec size of the last full resize pass; 0 until the first one.
     */
    private int oldWidth = 0;
    private LinearLayout mNumberRoot;

    private OnClickListener mClicker = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.add:
                    number++;
                    break;
                case R.id.sub:
                    // Sub never goes below zero; add has no upper limit.
                    if(number>0){
                        number--;
                    }
                    break;
            }
            mNumber.setText(number+"");
        }
    };

    public AddSubView(Context context) {
        super(context);
        init(context);
    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Set number value.
     * @param number oldNumber
     */
    public void setNumber(int number){
        // A zero input is shown and counted as 1, but source keeps 0, so getOldNumber returns 0
        // and getNewNumber returns 1.
        source = number;
        if(number==0){
            this.number = 1;
        }else {
            this.number = number;
        }
        if(mNumber!=null){
            mNumber.setText(this.number+"");
        }
    }

    /**
     * Get new number.
     */
    public int getNewNumber(){
        return this.number;
    }

    /**
     * Get old number.
     */
    public int getOldNumber(){
        return this.source;
    }

    /**
     * init view
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(
                R.layout.view_add_sub, this);


        mNumberRoot = (LinearLayout) findViewById(R.id.number_root);
        mAdd = (Button) findViewById(R.id.add);
        mSub = (Button) findViewById(R.id.sub);
        mNumber = (TextView) findViewById(R.id.number);
        mAdd.setOnClickListener(mClicker);
        mSub.setOnClickListener(mClicker);

        // Default size cap in pixels; exact specs are clamped to it, and other specs use it as is.
        mWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.fav_default_add_sub_width);
        mHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.fav_default_add_sub_height);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textPadding = getResources().getDimensionPixelOffset(R.dimen.margin_s) * 2;
        int lPadding = getPaddingLeft();
        int rPadding = getPaddingRight();
        int tPadding = getPaddingTop();
        int bPadding = getPaddingBottom();

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);

        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        // One unit is a quarter of the width left after padding and text padding; e.g. mWidth 200,
        // side paddings 10 and textPadding 16 give (200 - 20 - 16) / 4 = 41.
        if (MeasureSpec.EXACTLY == wMode) {
            width = (Math.min(w, mWidth) - lPadding - rPadding - textPadding) / 4;
        } else {
            width = (mWidth - lPadding - rPadding - textPadding) / 4;
        }

        int height;

        if (MeasureSpec.EXACTLY == hMode) {
            height = Math.min(h, mHeight) - tPadding - bPadding;
        } else {
            height = mHeight - tPadding - bPadding;
        }

        // With the same width as last time the child sizes set earlier still hold, so only the
        // normal measure and the fixed dimension are applied.
        if (oldWidth == w) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width * 4 + lPadding + rPadding + textPadding, height + tPadding + bPadding);
            return;
        }

        // Buttons are square, as large as fits both one unit and the height.
        int iconSize = Math.min(width, height) ;
        ViewGroup.LayoutParams params = mAdd.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        mAdd.setLayoutParams(params);

        params = mSub.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        mSub.setLayoutParams(params);

        params = mNumber.getLayoutParams();
        params.width = 2*width;
        // The text area is two units wide, and its height is shortened by two textPadding.
        params.height = height - textPadding*2;
        mNumber.setLayoutParams(params);

        params = mNumberRoot.getLayoutParams();
        params.width=2*width;
        mNumberRoot.setLayoutParams(params);

        TraceLog.W("AddSubView", "icon size=" + iconSize);

        // Children are measured after their new layout params are set. The measured size is then
        // replaced by four units plus padding, which can be up to three pixels less than the width
        // used because of the integer division.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(width * 4 + lPadding + rPadding + textPadding, height + tPadding + bPadding);
        oldWidth = w;
    }
}
