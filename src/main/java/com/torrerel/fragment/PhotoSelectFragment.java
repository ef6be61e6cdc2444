/*
 * A grid for picking photos from one folder, with a camera entry as the first cell. init gives a
 * first adapter the host PhotoSelectActivity's selected list. setImageFolder starts a DataTask on
 * a background executor that lists the folder's jpg, png and jpeg files, newest first. The task's
 * result goes to notifyDataSetChanged, which builds a new adapter and a four-column grid.
 * clickImage toggles paths in the adapter's selected list, up to nine, and updates the counter.
 * The done button then routes the selection by the host's mViewSource, and a camera shot skips the
 * list entirely.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.CropMainActivity;
import com.torrerel.activity.PhotoSelectActivity;
import com.torrerel.activity.PublishActivity;
import com.torrerel.activity.TieZhiActivity;
import com.torrerel.adapter.PhotoSelectAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.PQApplication;
import com.torrerel.utils.TraceLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PhotoSelectFragment extends BaseFragment implements PhotoSelectAdapter.OnImageClick{
    private static final String TAG = "** PhotoSelectFragment";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.select_counter)
    TextView     selectCounter;

    @Bind(R.id.select_done)
    TextView     selectDone;

    //以当前选择的文件夹为图片dir
    private File mImgDir = null;
    /**
     * Replaced each time a folder finishes loading, so the selected list read later comes from the
     * current adapter.
     */
    private PhotoSelectAdapter mAdapter;

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a PhotoSelectActivity; the adapter starts from that activity's current
        // selection.
        List<String> list = ((PhotoSelectActivity)mContext).mSelectedImgs;
        View v = inflater.inflate(R.layout.fragment_photo_select, container, false);
        mAdapter = new PhotoSelectAdapter(mContext);
        mAdapter.setSelectedImages(list);
        return v;
    }

    @Override
    protected void initViews(View v) {
        ButterKnife.bind(this, v);
        // The counter shows 0 when the adapter has no selected list.
        List<String> list = mAdapter.getSelectedImages();
        if (list == null) {
            selectCounter.setText("0");
        } else {
            selectCounter.setText("" + list.size());
        }
    }

    @Override
    protected void setListener(View v) {
        super.setListener(v);
        selectDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter's selected list to be an ArrayList at runtime.
                setSelectedPhotos((ArrayList<String>) mAdapter.getSelectedImages());
            }
        });
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
    }

    @Override
    protected void doRecycle() {
        super.doRecycle();
        // Clears both the shown paths and the selection when the fragment is recycled.
        mAdapter.setData(null);
        mAdapter.clearSelected();
    }

    @Override
    protected void onLoad() {
        TraceLog.E(TAG,"** onLoad");
    }

    private void startToLoadPhotos() {
        DataTask mTask = new DataTask();
        // Runs on the application's FULL_TASK_EXECUTOR rather than AsyncTask's default executor.
        mTask.executeOnExecutor(PQApplication.FULL_TASK_EXECUTOR);
    }

    public void setImageFolder(File folder){
        // Compares by reference, so the same File object skips the reload, while a new File for
        // the same path loads again.
        if (mImgDir != folder){
            mImgDir = folder;
            startToLoadPhotos();
        }
    }

    public void notifyDataSetChanged(List<String> imgs) {
        // With no folder set it only logs and leaves the grid as it is.
        if (mImgDir == null) {
            TraceLog.D(TAG, "empty image dir");
        } else {
            GridLayoutManager manager = new GridLayoutManager(mContext, 4);
            // 第一项（拍照入口）占满一行
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With four columns, position 0 takes all 4 spans and fills the first row, so
                    // positions 1 to 4 fill the second row.
                    return position == 0 ? 4 : 1;
                }
            });

            mAdapter = new PhotoSelectAdapter(mContext);
            mAdapter.setData(imgs);
            mAdapter.setOnItemClickListener(this);
            mAdapter.setDir(mImgDir.getAbsolutePath());

            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class DataTask extends AsyncTask<Void, Void, List<String>>{
        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> photos = new ArrayList<String>();

            // Reads mImgDir on the background thread; a null folder gives an empty list.
            if (mImgDir == null) {
                TraceLog.D(TAG, "imgdir is null");
            } else {
                File[] files = mImgDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // The suffix match is case-sensitive, so a name ending in ".JPG" is left
                        // out.
                        if (filename.endsWith(".jpg")||
                                filename.endsWith(".png")||
                                filename.endsWith(".jpeg"))
                            return true;
                        return false;
                    }
                });

                // listFiles returns null when the path is not a readable directory, and the list
                // then stays empty.
                if (files != null){
                    // 按修改时间倒序排列，最新的在前
                    Arrays.sort(files, new Comparator<File>(){
                        @Override
                        public int compare(File f, File f2)  {
                            // Sorts newest first. Example: if f was modified at 200 and f2 at 100,
                            // diff is 100, compare returns -1, and f comes first.
                            long diff = f.lastModified() - f2.lastModified();
                            if(diff < 0)
                                return 1;
                            else if(diff == 0)
                                return 0;
                            else
                                return -1;
                        }
                    });

                    for (File file : files) {
                        photos.add(file.getAbsolutePath());
                    }
                }
            }
            return photos;
        }

        @Override
        protected void onPostExecute(List<String> ePhotoItems) {
            super.onPostExecute(ePhotoItems);
            // Runs on the main thread, which lets it swap the RecyclerView's adapter.
            notifyDataSetChanged(ePhotoItems);
        }
    }

    @Override
    public void clickImage(View v, String path, int pos) {
        // Position 0 is the full-width camera cell, so it opens the camera rather than toggling a
        // selection.
        if (pos == 0){
            showCameraActivity();
        } else {
            List<String> list = mAdapter.getSelectedImages();
            if(list.contains(path)){
                list.remove(path);
                v.findViewById(R.id.checkbox).setSelected(false);
            } else {
                // When nine are already selected, an unselected tenth only shows a toast and
                // returns before the counter is updated. Removing a path is never blocked.
                if (list.size() == 9){
                    Toast.makeText(mContext, getString(R.string.publish_photo_count_limit),Toast.LENGTH_SHORT).show();
                    return;
                }
                list.add(path);
                v.findViewById(R.id.checkbox).setSelected(true);
            }
            selectCounter.setText("" + list.size());
        }
    }

    private void setSelectedPhoto(String path) {
        // mViewSource records which screen opened the picker, and it is passed on as "from".
        int source = ((PhotoSelectActivity)mContext).mViewSource;
        Bundle b = new Bundle();
        b.putInt("from", source);
        b.putString("photoPath", path);
        ((BaseActivity)mContext).launchActivity(TieZhiActivity.class, b);
        // Finishes the picker so it does not stay behind the next screen.
        getActivity().finish();
    }

    private void setSelectedPhotos(ArrayList<String> list) {
        // Exactly one path goes to TieZhiActivity. Any other count, zero included, is routed by
        // source, and a source that is neither home nor publish does nothing.
        if (list.size() == 1) {
            setSelectedPhoto(list.get(0));
        } else {
            int source = ((PhotoSelectActivity)mContext).mViewSource;
            if(Constant.ViewDef.HOME_FRAGMENT == source){
                Bundle b = new Bundle();
                b.putStringArrayList("SelectPhotos", list);
                ((BaseActivity)mContext).launchActivity(PublishActivity.class, b);
                getActivity().finish();
            }else if(Constant.ViewDef.PUBLISH_ACTIVITY == source){
                Intent intent = new Intent();
                intent.putStringArrayListExtra("SelectPhotos", list);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    private void showCameraActivity() {
        Intent i = new Intent();
        i.setClass(mContext, CropMainActivity.class);
        // The result comes back in onActivityResult under CROP_MAIN.
        i.putExtra("CropFlag", false);
        startActivityForResult(i, Constant.ViewDef.CROP_MAIN);
    }

    private void updateFooter(List<String> list) {
        int count = list.size();
        selectCounter.setText("" + count);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for CROP_MAIN with data is used. Its "CameraShot" path goes straight
        // to setSelectedPhoto and skips the selected list.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == Constant.ViewDef.CROP_MAIN && data != null) {
                String path = data.getStringExtra("CameraShot");
                setSelectedPhoto(path);
            }
        }
    }
}
