package com.selvetro.joopic.analytics;

import android.content.Context;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions and writes each one to a "crash-*.log" file in
 * PhotoManager.JOOPIC_ALBUM_DIR, where cbpro.UploadCrashFileManager picks it up and uploads it.
 * The exception is then handed to the handler that was installed before, so the app still stops
 * as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;
    private MyLogger mLogger = MyLogger.getLogger(CrashHandler.class.getSimpleName());
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Installs this handler for every thread. A second call (MainActivity created again) keeps the
     * handler saved the first time, so a crash is not passed back to this one.
     */
    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        saveCrashInfoToFile("thread: " + thread.getName() + "\n" + writer.toString());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes the text to a new file named after the current time, e.g.
     * crash-20240131-154502-123.log. Also used for exceptions that were caught but should be
     * reported.
     */
    public void saveCrashInfoToFile(String crashInfo) {
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File dir = new File(PhotoManager.JOOPIC_ALBUM_DIR);
        dir.mkdirs();
        File file = new File(dir, "crash-" + time + ".log");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(crashInfo.getBytes("UTF-8"));
        } catch (IOException e) {
            mLogger.e("save crash file failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
