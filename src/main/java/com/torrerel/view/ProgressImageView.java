package com.torrerel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Picture cell of the publish grid that shows its upload progress: once setProgress is called, a
 * dark mask covers the part not yet uploaded (from the top, shrinking as progress grows) with the
 * percentage in the middle. At 100 the picture shows plain again.
 */
public class ProgressImageView extends ImageView {

    private static final int MASK_COLOR = 0x88000000;

    private int mProgress = 0;
    private boolean bShowProgress = false;
    private Paint mMaskPaint = new Paint();
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(MASK_COLOR);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param progress 0 to 100
     */
    public void setProgress(int progress) {
        mProgress = progress;
        bShowProgress = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!bShowProgress || mProgress >= 100) {
            return;
        }
        int maskHeight = getHeight() * (100 - mProgress) / 100;
        canvas.drawRect(0, 0, getWidth(), maskHeight, mMaskPaint);
        float baseline = getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(mProgress + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
