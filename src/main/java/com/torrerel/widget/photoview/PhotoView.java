package com.torrerel.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.torrerel.view.ImageViewTouch;

/**
 * Full-screen preview image: fitted to the view, then zoomed and panned like ImageViewTouch.
 */
public class PhotoView extends ImageViewTouch {

    public PhotoView(Context context) {
        super(context);
        setDisplayType(DisplayType.FIT_TO_SCREEN);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisplayType(DisplayType.FIT_TO_SCREEN);
    }

    /**
     * What the view shows right now, at the view's size, with the current zoom and pan.
     */
    public Bitmap getVisibleRectangleBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
