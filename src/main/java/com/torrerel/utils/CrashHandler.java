/*
 * Uncaught-exception handler that writes each crash's stack trace to a text file on external
 * storage and to the log, then passes the exception on to whatever default handler existed when
 * the instance was created. The earlier handler is captured in a field during construction, so the
 * instance has to be built before it is installed as the default. writeErrorLog renders the trace,
 * logs it and appends it to the file, in that order.
 */
package com.torrerel.utils;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自定义异常捕获类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/paqu/log/";
    /**
     * Computed once when the class loads, so every crash in one process run goes to the same file,
     * named by a date prefix, the load-time milliseconds and _crash.txt.
     */
    private final static String LOG_NAME = CrashHandler.getCurrentDateString() + "_" + System.currentTimeMillis() + "_crash.txt";

    /**
     * Read at construction; the comparison with this in uncaughtException keeps the handler from
     * calling itself when it was already the default.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // The log is written before delegating, because the default handler usually ends the
        // process.
        writeErrorLog(ex);
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }


    protected void writeErrorLog(Throwable ex) {
        // Throwables whose message is null are skipped entirely, so they produce no log entry and
        // no file.
        if (ex.getMessage() == null) {
            return;
        }
        Log.e("beng le", ex.getMessage());
        String info = null;
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            // The stack trace is printed into an in-memory buffer so that one string can be both
            // logged and written to the file.
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            info = new String(data);
        } catch (Exception _e1) {
            _e1.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception _e2) {
                _e2.printStackTrace();
            }
        }

        Log.e("example", "崩溃信息\n" + info);
        File file = new File(LOG_DIR);

        if (!file.exists()) {
            file.mkdirs();
        }
        File log = new File(file, LOG_NAME);
        FileOutputStream fos = null;
        try {
            // Append mode, so several crashes under the same LOG_NAME pile up in one file.
            fos = new FileOutputStream(log, true);
            fos.write(info.getBytes());
        } catch (FileNotFoundException _e) {
            _e.printStackTrace();
        }catch (IOException _e){
            _e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException _e) {
                    _e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取当前日期字符串帮助函数
     */
    private static String getCurrentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date nowDate = new Date();
        String result = sdf.format(nowDate);
        return result;
    }
}
