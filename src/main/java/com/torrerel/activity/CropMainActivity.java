package com.torrerel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.torrerel.common.Constant;

import java.io.File;

/**
 * Takes a photo with the system camera. The shot is written to a new file under
 * Constant.FilePath.CAMERA_PATH; on success the caller gets RESULT_OK with the file's path in the
 * "CameraShot" extra, otherwise RESULT_CANCELED. The activity shows no layout of its own.
 */
public class CropMainActivity extends BaseActivity {

    /**
     * The camera app gets the file as a content URI of this FileProvider (declared in the
     * manifest): a file:// URI in the intent is refused or rewritten by newer Android versions.
     */
    private static final String FILE_PROVIDER = "com.torrerel.fileprovider";

    /**
     * The file the camera writes to; kept across recreation so a shot taken while this activity
     * was destroyed still comes back.
     */
    private File mShotFile = null;

    @Override
    protected void parseSavedInstance(Bundle bundle) {
        super.parseSavedInstance(bundle);
        String path = bundle.getString(Constant.KeyDef.CAMERA_SHOT);
        if (path != null) {
            mShotFile = new File(path);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mShotFile != null) {
            outState.putString(Constant.KeyDef.CAMERA_SHOT, mShotFile.getAbsolutePath());
        }
    }

    @Override
    protected void setContent() {
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onLoad() {
        // After recreation the camera is already open (or has answered), so it is not started
        // again.
        if (mShotFile == null) {
            startCamera();
        }
    }

    private void startCamera() {
        File dir = new File(Constant.FilePath.CAMERA_PATH);
        dir.mkdirs();
        mShotFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = FileProvider.getUriForFile(this, FILE_PROVIDER, mShotFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, Constant.ViewDef.CAPTURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera is the only activity started from here.
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra(Constant.KeyDef.CAMERA_SHOT, mShotFile.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
