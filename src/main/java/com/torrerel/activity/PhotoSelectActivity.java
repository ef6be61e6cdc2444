/*
 * Lets the user pick photos through a two-page pager: page 0 shows the images of one folder and
 * page 1 lists folders. onLoad checks that external storage is mounted and starts ImageTask, which
 * queries MediaStore for JPEG and PNG images on a background executor, builds one EImageFolder per
 * parent directory and picks the directory holding the most image files; onPostExecute then hands
 * that directory to the page-0 fragment. The toolbar buttons and onFolderChecked switch pages and
 * keep the title and right-hand text in step with mCurrentPage.
 */
package com.torrerel.activity;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.PhotoSelectPageAdapter;
import com.torrerel.core.PQApplication;
import com.torrerel.fragment.PhotoFolderFragment;
import com.torrerel.fragment.PhotoSelectFragment;
import com.torrerel.response.entity.EImageFolder;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 选择图片
 */
public class PhotoSelectActivity extends BaseActivity implements
        PhotoFolderFragment.OnFolderChecked {
    private static final String TAG = "** PhotoSelectActivity **";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.viewpager)
    ViewPagerEx viewpager;

    PhotoSelectPageAdapter mAdapter;
    private File mImgDir;
    private List<String> mImgs;

    private HashSet<String> mDirPaths = new HashSet<>();
    private List<EImageFolder> mImageFolders = new ArrayList<EImageFolder>();
    /**
     * Largest per-folder image count seen so far; it starts at 0, so a folder is chosen only if it
     * holds at least one matching file.
     */
    private int mPicsSize;

    ImageTask mTask;

    public ArrayList<String> mSelectedImgs;

    int totalCount = 0;

    /**
     * Runs the MediaStore scan off the main thread and writes its results into the activity fields
     * mImageFolders, mImgDir, mPicsSize and totalCount.
     */
    public class ImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String firstImage = null;

            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = mContext.getContentResolver();
            // Rows are sorted newest-modified first, so the first row seen for each directory
            // becomes that folder's cover image.
            Cursor mCursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            try {
            while (mCursor.moveToNext()) {

                String path = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                if (firstImage == null) {
                    firstImage = path;
                }
                File parentFile = new File(path).getParentFile();
                if (parentFile == null) {
                    continue;
                }
                String dirPath = parentFile.getAbsolutePath();
                EImageFolder imageFloder = null;
                // Each directory is handled once, on its first row; later rows from it are skipped
                // because the directory listing below already counts all its files.
                if (mDirPaths.contains(dirPath)) {
                    continue;
                } else {
                    mDirPaths.add(dirPath);

                    imageFloder = new EImageFolder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                }

                // The count comes from listing the directory on disk, not from MediaStore rows;
                // the suffix match is case-sensitive, so a name like IMG.JPG is not counted.
                String[] picNames = parentFile.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".jpg")
                                || filename.endsWith(".png")
                                || filename.endsWith(".jpeg"))
                            return true;
                        return false;
                    }
                });
                // File.list returns null when the path is not a directory or an I/O error occurs,
                // and that folder is then left out of the list.
                if (picNames == null) {
                    continue;
                }
                int picSize = picNames.length;

                totalCount += picSize;

                imageFloder.setCount(picSize);
                mImageFolders.add(imageFloder);

                // Strict comparison keeps the earlier folder on a tie: with counts 12, 40, 40 in
                // scan order, the second folder wins.
                if (picSize > mPicsSize) {
                    mPicsSize = picSize;
                    mImgDir = parentFile;
                }

            }
            } finally {
                mCursor.close();
            }

            // 扫描完成，辅助的HashSet也就可以释放内存了
            mDirPaths = null;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so the fragment is updated there with the
            // chosen directory.
            notifyDataSetChanged();
        }
    }

    int mCurrentPage = 0;

    public int mViewSource = 0;
    @Override
    protected void init() {
        super.init();
        mContext = this;
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("ViewSource")) {
            mViewSource = b.getInt("ViewSource");
            mSelectedImgs = b.getStringArrayList("SelectPhotos");
        }
        mSelectedImgs = new ArrayList<>();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_photo_select);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        mAdapter = new PhotoSelectPageAdapter(this);
        // Page changes in this class come only from setCurrentItem calls in the toolbar listeners
        // and onFolderChecked.
        viewpager.setCanScroll(false);
        viewpager.setAdapter(mAdapter);
    }

    @Override
    protected void setHeader() {
        super.setHeader();
        toolbar.setHeaderTitle(mAdapter.getPageTitle(0));
        toolbar.setHeaderTextColor(R.color.white);
        toolbar.setLeftText(getString(R.string.btn_cancel));
        toolbar.setLeftTextColor(R.color.white);
        toolbar.setRightText(getString(R.string.photo_title_album));
        toolbar.setRightTextColor(R.color.white);

        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the folder list the left button returns to the photo page and restores its
                // title; on the photo page it leaves the activity.
                if (mCurrentPage == 0) {
                    onBackPressed();
                } else {
                    toolbar.setHeaderTitle(getString(R.string.photo_title_photo));
                    toolbar.setRightText(getString(R.string.photo_title_album));
                    mCurrentPage = 0;
                    viewpager.setCurrentItem(mCurrentPage);
                }
            }
        });

        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setHeaderTitle(getString(R.string.photo_title_album));
                toolbar.setRightText("");
                mCurrentPage = 1;
                viewpager.setCurrentItem(mCurrentPage);
            }
        });
    }

    @Override
    protected void onLoad() {
        // Without mounted external storage no scan starts and mImgDir stays null.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        getImages();
    }

    /**
     * Returns the same list the task appends to, so a caller reading it before the scan finishes
     * may see only some folders.
     */
    public List<EImageFolder> getAllFolders() {
        return mImageFolders;
    }

    private void notifyDataSetChanged() {

        // Assumes the adapter's first page is a PhotoSelectFragment; any other type would throw
        // ClassCastException here.
        PhotoSelectFragment f = (PhotoSelectFragment) mAdapter.getItem(0);
        f.setImageFolder(mImgDir);
    }

    /**
     * 利用ContentProvider扫描手机中的图片，扫描在子线程中完成，最终获得图片最多的那个文件夹
     */
    private void getImages() {

        mTask = new ImageTask();
        // Runs on the application's FULL_TASK_EXECUTOR instead of AsyncTask's default executor.
        mTask.executeOnExecutor(PQApplication.FULL_TASK_EXECUTOR);
    }

    @Override
    public void onFolderChecked(EImageFolder folder) {
        // The picked folder replaces the scanned default, page 0 is refreshed with it, and the
        // pager returns to page 0 as the left button does.
        mImgDir = new File(folder.getDir());
        TraceLog.D(TAG, "selected folder:" + mImgDir.getAbsolutePath());
        notifyDataSetChanged();

        toolbar.setHeaderTitle(getString(R.string.photo_title_photo));
        toolbar.setRightText(getString(R.string.photo_title_album));
        mCurrentPage = 0;
        viewpager.setCurrentItem(mCurrentPage);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
