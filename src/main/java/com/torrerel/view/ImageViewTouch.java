package com.torrerel.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoomable image: pinch to zoom around the fingers, double-tap to zoom in or back out, and drag
 * to pan a zoomed image. While the image can still move in the drag direction, the parent (e.g. a
 * ViewPager) is kept from taking over the touch.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    static final float DOUBLE_TAP_SCALE = 2f;
    static final long DOUBLE_TAP_DURATION = 300;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        initGestures(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    private void initGestures(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed out goes to the double-tap zoom, anything else back to the fitted size.
                float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : MIN_ZOOM;
                zoomTo(target, e.getX(), e.getY(), DOUBLE_TAP_DURATION);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(canPan(distanceX));
                panBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    /**
     * Whether the image still has room to move horizontally for a scroll of distanceX (positive:
     * the finger moves left).
     */
    private boolean canPan(float distanceX) {
        RectF rect = getBitmapRect();
        if (rect == null || getScale() <= MIN_ZOOM) {
            return false;
        }
        if (distanceX > 0) {
            return rect.right > getWidth();
        }
        return rect.left < 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // A zoomed image and a pinch keep the touch until a drag reaches an edge (see onScroll).
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getScale() > MIN_ZOOM
                || event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
