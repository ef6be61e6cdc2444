/*
 * Downloads an APK in the background, then hands it to the system installer, reporting progress
 * through one notification with id 0. onCreate prepares the notification builder and manager.
 * onHandleIntent reads the "DownLoadUrl" and "apkLength" extras, streams the response into a fixed
 * file name under Constant.FilePath.TMP_PATH and updates the notification every five percentage
 * points. A read that reaches end of stream calls installApk, which marks the notification
 * finished and launches an ACTION_VIEW intent for the file. Bad input, a non-200 response or any
 * exception shows the failed state instead. IntentService runs each request on a worker thread,
 * one at a time.
 */
package com.torrerel.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import com.torrerel.R;
import com.torrerel.common.Constant;
import com.torrerel.core.PQApplication;
import com.torrerel.utils.TraceLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends IntentService {

    private String Tag = UpdateService.class.getSimpleName();
    private String mSavePath;
    private NotificationManager mManager;
    private NotificationCompat.Builder mBuilder;
    private int progress;
    /**
     * When true, the loop stops after writing the current chunk, and successDownload stays false
     * so nothing is installed.
     */
    private boolean cancelUpdate = false;
    private PQApplication application;
    private String mFileName = "paqu_2016080801_release.apk";
    /**
     * Expected size in bytes from the "apkLength" extra, used as the denominator for the
     * percentage; 0 counts as invalid input.
     */
    private double length;
    /**
     * Last percentage shown in the notification; progress must exceed it by at least 5 before the
     * next update, which limits notification rebuilds.
     */
    private int currentProgress;
    /**
     * Set only when a read signals end of stream, and it gates installApk.
     */
    private boolean successDownload = false;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TraceLog.D(Tag, "onCreate");
        application = (PQApplication) getApplication();
        mBuilder = new NotificationCompat.Builder(this);
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TraceLog.D(Tag, "onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        TraceLog.D(Tag, "onStart");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The "downloading" notification is shown before the input is checked, so the failure path
        // replaces that same notification.
        initNotification();
        String downLoadUrl = intent.getStringExtra("DownLoadUrl");
        length = intent.getDoubleExtra("apkLength", 0);
        // A missing or empty URL or a zero length fails at once, without opening a connection.
        if (downLoadUrl == null || "".equals(downLoadUrl) || 0 == length) {
            updateNotificationFailed();
            return;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            mSavePath = Constant.FilePath.TMP_PATH;
            URL url = new URL(downLoadUrl);
            TraceLog.D(Tag, "download url: " + url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "identity");
            // Any status other than 200 is shown as a failed download.
            int res = conn.getResponseCode();
            if (res == 200) {
                is = conn.getInputStream();
                File file = new File(mSavePath);
                // mkdir creates only the last directory level and its result is not checked, so a
                // missing parent shows up as an exception from FileOutputStream below.
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(mSavePath, mFileName);
                // Any earlier download with the same name is removed, so the new file starts
                // empty.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                fos = new FileOutputStream(apkFile);

                int count = 0;
                // 缓存
                byte buf[] = new byte[1024];
                // 写入到文件中
                do {
                    // Example: with a length of 2,000,000 and 100,000 bytes counted, progress is
                    // (100000 / 2000000) * 100 = 5, so the notification moves to 5% once
                    // currentProgress is 0.
                    int numread = is.read(buf);
                    count += numread;
                    // 计算进度条的当前位置
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    if (progress - currentProgress >= 5) {
                        updateNotificationPer(progress);
                        currentProgress = progress;
                    }
                    // 下载完成
                    if (numread <= 0) {
                        // read returns -1 at end of stream, which ends the loop as a success
                        // before anything more is written.
                        successDownload = true;
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);// 取消时停止下载
                // Streams are closed before installing so the file is complete on disk; the
                // finally block closes them again, which closeQuietly tolerates.
                fos.close();
                is.close();
                if (successDownload) {
                    installApk();
                }

            } else {
                updateNotificationFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.D("Download", "failed!");
            updateNotificationFailed();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Closes a stream that may be null, logging and swallowing any IOException so that cleanup in
     * finally does not replace the download's outcome.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the ongoing, indeterminate, high-priority notification; later updates reuse this
     * builder and id 0 to replace it.
     */
    private void initNotification() {
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentText(getResources().getString(R.string.downloading));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(Notification.PRIORITY_HIGH);// 比默认优先级高 重要消息通告
        mBuilder.setOngoing(true);
        mBuilder.setProgress(100, 100, true);
        mManager.notify(0, mBuilder.build());
    }

    private void updateNotificationPer(int per) {
        // At 100 the bar is shown full and the notification stops being ongoing, so it can be
        // dismissed; setAutoCancel also clears it on tap.
        if (per == 100) {
            mBuilder.setContentText(getResources().getString(R.string.hasfinishedpercent));
            mBuilder.setProgress(100, 100, false);
            mBuilder.setOngoing(false);
        } else {
            mBuilder.setContentText(getResources().getString(R.string.downloading));
            mBuilder.setProgress(100, per, false);
        }
        mManager.notify(0, mBuilder.build());
    }

    private void updateNotificationFailed() {
        // Shows the failure text with a full bar and leaves the notification dismissible.
        mBuilder.setContentText(getResources().getString(R.string.downloadfailed));
        mBuilder.setProgress(100, 100, false);
        mBuilder.setOngoing(false);
        mManager.notify(0, mBuilder.build());
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // 完成
        updateNotificationPer(100);

        File apkfile = new File(mSavePath, mFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        application.getApplicationContext().startActivity(i);
    }
}
