package com.torrerel.view.tiezhi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of stickers over the photo. A sticker is a bitmap placed by its own matrix in view
 * coordinates. Touching a sticker selects it and brings it to the front; one finger moves it, the
 * handle at its bottom-right corner (or two fingers) scales and rotates it around its centre, and
 * the handle at its top-left corner deletes it. A touch that hits no sticker is left to the views
 * below, so the photo can still be zoomed.
 */
public class StickerView extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_HANDLE = 2;
    private static final int MODE_PINCH = 3;

    /**
     * Number of stickers placed.
     */
    public int imageCount;

    /**
     * Drawing order: the last sticker is on top.
     */
    private final List<Sticker> mStickers = new ArrayList<Sticker>();
    private Sticker mCurrent;

    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;
    private float mLastSpacing;
    private float mLastAngle;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mHandleRadius;
    private final float mMinSize;
    private final float[] mPoints = new float[8];

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * density;
        mMinSize = 3 * mHandleRadius;

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.WHITE);

        mDeletePaint.setColor(Color.parseColor("#FF5A5A"));
        mHandlePaint.setColor(Color.parseColor("#FFC107"));

        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(2 * density);
        mMarkPaint.setStrokeCap(Paint.Cap.ROUND);
        mMarkPaint.setColor(Color.WHITE);
    }

    /**
     * Places a new sticker in the middle of the view, at most half the view's shorter side, and
     * selects it.
     */
    public void addBitImage(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap, new Matrix());
        float size = Math.min(getWidth(), getHeight()) / 2f;
        float scale = Math.min(size / bitmap.getWidth(), size / bitmap.getHeight());
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);

        mStickers.add(sticker);
        mCurrent = sticker;
        imageCount++;
        invalidate();
    }

    /**
     * Removes every sticker.
     */
    public void clear() {
        mStickers.clear();
        mCurrent = null;
        mMode = MODE_NONE;
        imageCount = 0;
        invalidate();
    }

    /**
     * A copy of the stickers, bottom first, each with its own copy of the matrix, for drawing them
     * elsewhere (SaveStickersTask) while this view goes on.
     */
    List<Sticker> getStickers() {
        List<Sticker> copy = new ArrayList<Sticker>();
        for (Sticker sticker : mStickers) {
            copy.add(new Sticker(sticker.bitmap, new Matrix(sticker.matrix)));
        }
        return copy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, mBitmapPaint);
        }

        if (mCurrent != null) {
            // corners in view coordinates: top-left, top-right, bottom-right, bottom-left
            float[] p = mCurrent.corners(mPoints);
            canvas.drawLine(p[0], p[1], p[2], p[3], mBorderPaint);
            canvas.drawLine(p[2], p[3], p[4], p[5], mBorderPaint);
            canvas.drawLine(p[4], p[5], p[6], p[7], mBorderPaint);
            canvas.drawLine(p[6], p[7], p[0], p[1], mBorderPaint);

            // delete handle: a cross
            float d = mHandleRadius / 2;
            canvas.drawCircle(p[0], p[1], mHandleRadius, mDeletePaint);
            canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, mMarkPaint);
            canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, mMarkPaint);

            // scale and rotate handle: a diagonal double line
            canvas.drawCircle(p[4], p[5], mHandleRadius, mHandlePaint);
            canvas.drawLine(p[4] - d, p[5] - d, p[4] + d, p[5] + d, mMarkPaint);
            canvas.drawCircle(p[4], p[5], d, mMarkPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mCurrent != null) {
                    float[] p = mCurrent.corners(mPoints);
                    if (onHandle(p[0], p[1], x, y)) {
                        mStickers.remove(mCurrent);
                        mCurrent = null;
                        imageCount--;
                        mMode = MODE_NONE;
                        invalidate();
                        return true;
                    }
                    if (onHandle(p[4], p[5], x, y)) {
                        mMode = MODE_HANDLE;
                        mLastX = x;
                        mLastY = y;
                        return true;
                    }
                }

                Sticker hit = findSticker(x, y);
                if (hit == null) {
                    // nothing here: drop the selection and let the photo below have the touch
                    mCurrent = null;
                    mMode = MODE_NONE;
                    invalidate();
                    return false;
                }
                mStickers.remove(hit);
                mStickers.add(hit);
                mCurrent = hit;
                mMode = MODE_MOVE;
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (mCurrent != null && event.getPointerCount() == 2) {
                    mMode = MODE_PINCH;
                    mLastSpacing = spacing(event);
                    mLastAngle = angle(event);
                    mLastX = (event.getX(0) + event.getX(1)) / 2;
                    mLastY = (event.getY(0) + event.getY(1)) / 2;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    mCurrent.matrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_HANDLE) {
                    float[] c = mCurrent.center(mPoints);
                    float oldLength = (float) Math.hypot(mLastX - c[0], mLastY - c[1]);
                    float newLength = (float) Math.hypot(x - c[0], y - c[1]);
                    float degrees = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
                            - Math.atan2(mLastY - c[1], mLastX - c[0]));
                    scaleAndRotate(newLength / oldLength, degrees, c[0], c[1]);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_PINCH && event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    float angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    mCurrent.matrix.postTranslate(midX - mLastX, midY - mLastY);
                    float[] c = mCurrent.center(mPoints);
                    scaleAndRotate(spacing / mLastSpacing, angle - mLastAngle, c[0], c[1]);
                    mLastSpacing = spacing;
                    mLastAngle = angle;
                    mLastX = midX;
                    mLastY = midY;
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == MODE_PINCH) {
                    // the finger that stays goes on moving the sticker
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    mMode = MODE_MOVE;
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
        }
        return true;
    }

    /**
     * Scales by factor (not below the minimum on-screen width) and rotates by degrees around
     * (px, py).
     */
    private void scaleAndRotate(float factor, float degrees, float px, float py) {
        float width = mCurrent.width(mPoints);
        if (width * factor < mMinSize) {
            factor = mMinSize / width;
        }
        mCurrent.matrix.postScale(factor, factor, px, py);
        mCurrent.matrix.postRotate(degrees, px, py);
    }

    private boolean onHandle(float handleX, float handleY, float x, float y) {
        // a little more than the drawn circle, to be easy to hit with a finger
        return Math.hypot(x - handleX, y - handleY) <= mHandleRadius * 1.5f;
    }

    /**
     * The topmost sticker under (x, y), or null.
     */
    private Sticker findSticker(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * A sticker bitmap and the matrix that maps its pixels into this view.
     */
    static class Sticker {
        final Bitmap bitmap;
        final Matrix matrix;

        Sticker(Bitmap bitmap, Matrix matrix) {
            this.bitmap = bitmap;
            this.matrix = matrix;
        }

        /**
         * The four corners in view coordinates, written into out: top-left, top-right,
         * bottom-right, bottom-left.
         */
        float[] corners(float[] out) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            out[0] = 0;
            out[1] = 0;
            out[2] = w;
            out[3] = 0;
            out[4] = w;
            out[5] = h;
            out[6] = 0;
            out[7] = h;
            matrix.mapPoints(out);
            return out;
        }

        /**
         * The centre in view coordinates, in out[0] and out[1].
         */
        float[] center(float[] out) {
            out[0] = bitmap.getWidth() / 2f;
            out[1] = bitmap.getHeight() / 2f;
            matrix.mapPoints(out, 0, out, 0, 1);
            return out;
        }

        /**
         * The on-screen length of the top edge.
         */
        float width(float[] out) {
            corners(out);
            return (float) Math.hypot(out[2] - out[0], out[3] - out[1]);
        }

        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[0] <= bitmap.getWidth() && p[1] >= 0 && p[1] <= bitmap.getHeight();
        }
    }
}
