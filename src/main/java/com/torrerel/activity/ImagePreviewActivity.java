/*
 * Full-screen image pager that runs in one of two modes chosen by the PreviewType extra. In mode 0
 * the toolbar's right button deletes the current image and back returns the remaining list to the
 * caller as a result; in any other mode the button saves the visible image to external storage on
 * a background thread. showViewPager rebuilds the pager whenever the list changes, and its page
 * listener keeps mCurrent and the "n/total" title in step. Saving runs from the dialog click to a
 * worker thread, saveFile, then a Handler that dismisses the progress dialog and shows a toast.
 */
package com.torrerel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.ImagePreviewAdapter;
import com.torrerel.utils.Util;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;
import com.torrerel.widget.dialog.CommonAlertDialog;
import com.torrerel.widget.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.container)
    LinearLayout container;

    ViewPagerEx viewpager;

    ImagePreviewAdapter mAdapter = null;
    private List<String> mImgs = null;
    /**
     * Index into mImgs of the page on screen; the delete and download buttons both act on it.
     */
    private int mCurrent = 0;
    /**
     * 0 means edit mode with delete; any other value means view mode with download.
     */
    private int mType = 0;
    private int imgtag;
    private String tag;

    @Override
    protected void init() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("PreviewImages")) {
                mImgs = b.getStringArrayList("PreviewImages");
                tag=b.getString("tag");
                if(Util.isNotEmpty(tag)){
                    // tag must be a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException. A PreviewIndex extra, read next, overrides the start
                    // page set here.
                    mCurrent = imgtag=Integer.parseInt(tag);
                }
            }

            if (b.containsKey("PreviewIndex")) {
                mCurrent = b.getInt("PreviewIndex");
            }

            if (b.containsKey("PreviewType")) {
                mType = b.getInt("PreviewType");
            }
        }
        tipDialog = new CommonAlertDialog(mContext);
        tipDialog.setCancelable(false);
        mAdapter = new ImagePreviewAdapter(this, mType);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_image_preview);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        mAdapter.setData(mImgs);
        showViewPager();
    }

    @Override
    protected void setHeader() {
        //设置默认第一个头部标题
        toolbar.setHeaderTitle((imgtag + 1) + "/" + mImgs.size());
        toolbar.setHeaderTextColor(R.color.white);
        toolbar.setLeftImage(R.mipmap.icon_back_light);//左边返回按钮
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In both modes the back arrow returns the current list as a result and finishes,
                // unlike the system back key, which does so only in mode 0.
                setSelectedPhotos((ArrayList<String>) mImgs);
            }
        });//点击返回执行行动
        if (mType == 0) {
            toolbar.setRightImage1(R.mipmap.icon_trash);
            toolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with four images and mCurrent 2, image 2 is removed, mCurrent
                    // becomes 1 and the rebuilt pager shows 2/3. Deleting at index 0 keeps index
                    // 0, which now holds the next image. When the last image goes, onBackPressed
                    // returns the empty list.
                    mImgs.remove(mCurrent);
                    mAdapter.setData(mImgs);

                    if (mCurrent > 0) {
                        --mCurrent;
                    } else {
                        mCurrent = 0;
                    }
                    if (mImgs.isEmpty()) {
                        onBackPressed();
                    } else {
                        showViewPager();
                    }
                }
            });//删除图片
        } else {
            //设置下载按钮图标
            toolbar.setRightImage1(R.mipmap.btn_download);
            //下载按钮点钮事件处理
            toolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filePath = mImgs.get(mCurrent);
                    // The file name is cut from the URL, ending before any query string. start is
                    // the first slash plus 49; if that passes end, it falls back to just after the
                    // last slash before end. Example: "a/b.jpg?x" gives end 7 and start 50, which
                    // exceeds 7, so start becomes 2 and the name is "b.jpg".
                    int end = filePath.indexOf("?");
                    if (end < 0) {
                        end = filePath.length();
                    }
                    int start = filePath.indexOf("/") + 49;
                    if (start > end) {
                        start = filePath.lastIndexOf("/", end) + 1;
                    }
                    fileName = filePath.substring(start, end);
                    //将当前显示的VIEW转换为BITMAP
                    PhotoView photoView = (PhotoView) mAdapter.getViews().get(0);
                    // The bitmap and name are kept in fields because saveFileRunnable reads them
                    // later, on another thread, once the user confirms.
                    bitmap = photoView.getVisibleRectangleBitmap();
                    showTipDialog();
                }
            });
        }
    }

    private CommonAlertDialog tipDialog;

    private void showTipDialog() {
        tipDialog.setMessage(getString(R.string.detail_image_download), Gravity.CENTER);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPositiveButton(mContext.getString(R.string.btn_confirm), mClicker);
        tipDialog.setNegativeButton(mContext.getString(R.string.btn_cancel), mClicker);
        tipDialog.show();
    }

    /**
     * 返回键处理
     * 如果按的是查看图片,需要把当前显示的图片选上,并且传到发布页
     * 如果按的是查看详情图片,直接返回
     */
    @Override
    public void onBackPressed() {
        // Mode 0 hands the list back with RESULT_OK under "SelectPhotos" instead of a plain back;
        // other modes fall through to the default behaviour.
        if (mType == 0) {
            setSelectedPhotos((ArrayList<String>) mImgs);
        } else {
            super.onBackPressed();
        }
    }

    private void updateHeaderTitle() {
        toolbar.setHeaderTitle((mCurrent + 1) + "/" + mImgs.size());
    }

    private void showViewPager() {
        // Each call drops the old pager and adds a new one set to mCurrent, so after a delete the
        // pages and position come from the updated list.
        if (viewpager != null) {
            container.removeView(viewpager);
        }

        viewpager = new ViewPagerEx(mContext);
        viewpager.setBackgroundColor(getResources().getColor(R.color.black));
        viewpager.setAdapter(mAdapter);
        viewpager.setCurrentItem(mCurrent);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                updateHeaderTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        container.addView(viewpager);
        // The listener is attached after setCurrentItem, so the starting position never reaches
        // onPageSelected; the title is updated directly instead.
        updateHeaderTitle();
    }

    private void setSelectedPhotos(ArrayList<String> list) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("SelectPhotos", list);
        setResult(RESULT_OK, intent);
        finish();
    }
    private View.OnClickListener mClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_negative:
                    tipDialog.dismiss();
                    break;
                case R.id.btn_dialog_positive:
                    tipDialog.dismiss();
                    // This indeterminate progress dialog stays up until messageHandler dismisses
                    // it after the worker thread finishes.
                    myDialog = ProgressDialog.show(ImagePreviewActivity.this, "保存图片", "图片正在保存中，请稍等...", true);
                    new Thread(saveFileRunnable).start();
                    break;
                default:
                    break;
            }
        }
    };
    private ProgressDialog myDialog = null;

    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs off the main thread; the outcome text is left in message for messageHandler
                // to read.
                saveFile(bitmap, fileName);
                message = "图片保存成功！";
            } catch (IOException e) {
                message = "图片保存失败！";
                e.printStackTrace();
            }
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };
    private String message;
    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and can
     * touch the dialog and show a toast; the Message itself carries no data.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myDialog.dismiss();
            Log.d(TAG, message);
            Toast.makeText(ImagePreviewActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 下载图片到本地
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/paqu_image/";
    private Bitmap bitmap;
    private String fileName;

    public byte[] getImage(String url) throws Exception {
        URL realUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        // Five-second connect timeout; returns the full body for status 200 and null for any
        // other, and the finally block disconnects in every case.
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        try {
            if (conn.getResponseCode() == 200) {
                return readStream(conn.getInputStream());
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    //得到图片输入流
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // Unlike getImage, the connection is left open; the caller owns the returned stream and
        // must close it. Returns null for any status other than 200.
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * 读取输入流的全部字节
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1 KB chunks until read returns -1, then closes both streams; an
        // empty stream gives an empty array.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * 将当前显示的BITMAP保存在本地指定目录
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(ALBUM_PATH);
        // mkdir creates only the last directory level, so the external storage root must already
        // exist.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(ALBUM_PATH + fileName);
        String path = ALBUM_PATH + fileName;
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
        // Encodes as JPEG at quality 80 into the buffered file stream; the flush pushes the bytes
        // to the file before MediaStore reads it by path.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        try {
            //系统相册目录
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), myCaptureFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            // A failed gallery insert is only logged; the file on disk is kept and the scan
            // broadcast below still goes out.
            e.printStackTrace();
        }
        //下载完成后通知系统图库更新
        mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
        bos.flush();
        } finally {
            // Closed in finally so the file handle is released even when compression or the
            // broadcast throws.
            bos.close();
        }
    }


}
