package com.torrerel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torrerel.view.tiezhi.Cubic;
import com.torrerel.view.tiezhi.Easing;

/**
 * ImageView that shows its drawable through a matrix: a base matrix fits the drawable into the
 * view according to the display type, and a second matrix holds the user's zoom and pan on top
 * of it. The image never gets smaller than its fitted size and is kept centred or edge to edge.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * How the drawable is fitted into the view before any zoom.
     */
    public enum DisplayType {
        /** scaled up or down so the whole image fills the view on one axis */
        FIT_TO_SCREEN,
        /** scaled down only when it is bigger than the view, otherwise shown at its own size */
        FIT_IF_BIGGER
    }

    protected static final float MIN_ZOOM = 1f;
    protected static final float MAX_ZOOM = 4f;

    private Matrix mBaseMatrix = new Matrix();
    private Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private final RectF mBitmapRect = new RectF();

    private DisplayType mDisplayType = DisplayType.FIT_IF_BIGGER;
    private Easing mEasing = new Cubic();

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        updateBaseMatrix();
    }

    /**
     * Fits the current drawable again with the new type and drops any zoom.
     */
    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The drawable's size is the bitmap's size in pixels, so the view matrix maps bitmap
        // pixels straight to view pixels whatever density the bitmap carries.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
        if (bm != null) {
            drawable.setTargetDensity(bm.getDensity());
        }
        setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets android:src before this class's fields exist.
        if (mSuppMatrix != null) {
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    /**
     * The matrix that maps drawable coordinates to view coordinates: the fit, then the zoom and
     * pan.
     */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return new Matrix(mDisplayMatrix);
    }

    /**
     * Zoom factor over the fitted size; 1 means not zoomed.
     */
    protected float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to scale (clamped to the min and max) keeping the point (centerX, centerY) of the view
     * still.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        center();
    }

    /**
     * Animated zoom that eases out over durationMs.
     */
    protected void zoomTo(final float scale, final float centerX, final float centerY, final long durationMs) {
        final long startTime = SystemClock.uptimeMillis();
        final float oldScale = getScale();
        final float change = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale)) - oldScale;

        ViewCompat.postOnAnimation(this, new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                float currentMs = Math.min(durationMs, now - startTime);
                float newScale = (float) mEasing.easeOut(currentMs, oldScale, change, durationMs);
                zoomTo(newScale, centerX, centerY);
                if (currentMs < durationMs) {
                    ViewCompat.postOnAnimation(ImageViewTouchBase.this, this);
                }
            }
        });
    }

    /**
     * Moves the image by (dx, dy) view pixels, within the limits that center() keeps.
     */
    protected void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        center();
    }

    /**
     * The image's current rectangle in view coordinates, or null without a drawable.
     */
    protected RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        mBitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix m = getImageViewMatrix();
        m.mapRect(mBitmapRect);
        return mBitmapRect;
    }

    /**
     * A side smaller than the view is centred on that axis; a bigger side may not leave a gap at
     * either edge.
     */
    protected void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float deltaX = 0;
        float deltaY = 0;

        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Fits the drawable into the view, centred. Nothing is fitted until both have a size.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        mBaseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float w = drawable.getIntrinsicWidth();
            float h = drawable.getIntrinsicHeight();
            float scale = Math.min(viewWidth / w, viewHeight / h);
            if (mDisplayType == DisplayType.FIT_IF_BIGGER) {
                scale = Math.min(scale, 1f);
            }
            mBaseMatrix.setScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - w * scale) / 2, (viewHeight - h * scale) / 2);
        }
        center();
        setImageMatrix(getImageViewMatrix());
    }
}
