/*
 * Contract with one method that returns a Bitmap.
 */
package com.torrerel.view.tiezhi;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

	public Bitmap getBitmap();
}
