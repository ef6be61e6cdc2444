package com.torrerel.view.tiezhi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.torrerel.activity.TieZhiActivity;
import com.torrerel.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Draws the placed stickers onto the photo at the photo's own resolution and saves the result as
 * a new JPEG under Constant.FilePath.CAMERA_PATH, named by TieZhiActivity.getDate(). Params are
 * the photo bitmap and the photo view's matrix (photo pixels to view pixels); the stickers are
 * placed in the same view coordinates, so the inverse matrix takes them onto the photo. The
 * activity gets the new path through resultPhoto, or saveFailed when nothing could be written.
 */
public class SaveStickersTask extends AsyncTask<Object, Void, String> {

    private TieZhiActivity mActivity;
    private List<StickerView.Sticker> mStickers;

    public SaveStickersTask(TieZhiActivity activity) {
        mActivity = activity;
        // taken on the UI thread, so the drawing below does not race with the view
        mStickers = activity.stickerView.getStickers();
    }

    @Override
    protected String doInBackground(Object... params) {
        Bitmap photo = (Bitmap) params[0];
        Matrix imageMatrix = (Matrix) params[1];

        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix viewToPhoto = new Matrix();
        imageMatrix.invert(viewToPhoto);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Matrix m = new Matrix();
        for (StickerView.Sticker sticker : mStickers) {
            m.set(sticker.matrix);
            m.postConcat(viewToPhoto);
            canvas.drawBitmap(sticker.bitmap, m, paint);
        }

        File dir = new File(Constant.FilePath.CAMERA_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, mActivity.getDate() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written = result.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return written ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            result.recycle();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            mActivity.saveFailed();
        } else {
            mActivity.resultPhoto(path);
        }
    }
}
