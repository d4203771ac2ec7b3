/*
 * Keeps a 32-character client id for the app across processes and restarts, stored in three
 * layers: a static field, a private app file, and a shared file named after the device's Android
 * id. The shared file sits in a hidden directory on external storage, or in the cache directory
 * when storage is not mounted. getClientID checks the layers in that order and copies a
 * shared-file hit into the private file. saveClientID writes the shared file only while the lock
 * taken by lockForWrite is held, so writers call lockForWrite, then saveClientID, then unLock. The
 * static fields are shared by every instance in the process.
 */
package com.selvetro.joopic.shortcutHelper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

import org.apache.http.util.EncodingUtils;

public class ClientIDHelper {
    private Context                mContext        = null;
    /**
     * Process-wide cache: once non-empty, getClientID returns it without reading any file.
     */
    private static  String        sClientID        = null;
    /**
     * Used only in log messages.
     */
    private static  String        sProcessName    = null;

    private String                mAndroidID        = null;
    private File                mDir            = null;
    private File                mClientFile        = null;
    private FileOutputStream    mFos            = null;
    private FileLock            mFileLock        = null;
    private static final String ESPIER_PREF_FILE      = "espier_pref_file";
    /**
     * Returns the shared directory, creating it if absent; falls back to the app cache directory
     * when external storage is not in the MEDIA_MOUNTED state.
     */
    private File getEspierDir(Context context) {
        File dir = null;
        String sdcard_state = Environment.getExternalStorageState();
        if (sdcard_state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), ".espier");
        } else {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public ClientIDHelper(Context context) {
        mContext     = context;
        mDir         = getEspierDir(mContext);
        mAndroidID    = ApkUtil.getAndroidID(context);
        if (TextUtils.isEmpty(mAndroidID)) {
            // With no Android id, the name is the hash of a fixed string, so every such device
            // uses the same file name.
            mAndroidID    = String.valueOf("espier".hashCode());
        }
        // The shared file is named after the Android id, and its contents repeat that id as a
        // check.
        mClientFile    = new File(mDir, mAndroidID);

        // Looked up once per process, since the field is static.
        if (TextUtils.isEmpty(sProcessName)){
            sProcessName = getProcessName(context);
        }
    }

    public String getClientID() {
        if (!TextUtils.isEmpty(sClientID)) {
            Log.i("client","getClientID return static clientid : "+sClientID + "|processName=" +sProcessName);
            return sClientID;
        }
        sClientID = getPrivateClientId(mContext);
        if (!TextUtils.isEmpty(sClientID)){
            Log.i("client","getClientID from private pref file : "+sClientID + "|processName=" +sProcessName);
            return sClientID;
        }

        // The shared file holds the 32-char client id followed by the android id
        if (mClientFile.exists()) {
            FileInputStream inSteam = null;
            try {
                inSteam = new FileInputStream(mClientFile);
                int length = inSteam.available();
                byte[] buffer = new byte[length];
                inSteam.read(buffer);
                inSteam.close();
                String context = EncodingUtils.getString(buffer, "UTF-8");
                // Everything after the first 32 characters must equal the current Android id; for
                // example, a 32-character id followed by "abc" compares "abc". A file shorter than
                // 32 characters makes substring throw, and the catch leaves sClientID null.
                String androidid = context.substring(32);
                if (androidid.equals(mAndroidID)) {
                    sClientID = context.substring(0, 32);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("client","getClientID read clientid : "+sClientID + "|processName=" +sProcessName);
        if(!TextUtils.isEmpty(sClientID)){
            // Copies a shared-file hit into the private file, so later lookups stop at the private
            // layer.
            putPrivateClientId(mContext,sClientID);
        }
        return sClientID;
    }

    public void lockForWrite(){
        try{
            // Opening with append=true keeps the shared file intact; it is emptied only right before a write.
            mFos             = new FileOutputStream(mClientFile,true);
            // Blocks until this process holds an exclusive lock on the shared file, which
            // serializes writers across processes.
            mFileLock        = mFos.getChannel().lock();
        }catch(Exception e){
            e.printStackTrace();
            // mFileLock stays null here, so unLock does nothing and saveClientID skips the
            // shared-file write.
            if (mFos != null) {
                try {
                    mFos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    public void unLock(){
        // Only releases and closes when lockForWrite actually obtained the lock.
        if (mFileLock != null){
            try{
                mFileLock.release();
                mFos.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Always writes the private file. The shared file is rewritten only when it is empty or the id
     * differs from the cached one; the result is the id now cached.
     */
    public String saveClientID(String client_id){
        if (TextUtils.isEmpty(sClientID)){
            sClientID = client_id;
        }
        putPrivateClientId(mContext,client_id);
        if (mClientFile.length() > 0 && client_id.equals(sClientID)){
            return sClientID;
        }
        sClientID = client_id;
        try {
            if (mFileLock.isValid() && mFos != null) {
                // The stream was opened in append mode, so the file is emptied first. The 32-char
                // id is then written, followed by the Android id, which is the layout getClientID
                // parses.
                mFos.getChannel().truncate(0);
                mFos.write(sClientID.getBytes());
                mFos.write(mAndroidID.getBytes());
                mFos.flush();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return sClientID;
    }

    /**
     * Accepts the private file's text only when it is exactly 32 characters; any other length, a
     * missing file or a read error gives null.
     */
    private static String getPrivateClientId(Context context) {
        FileInputStream inSteam = null;
        try {
            inSteam = context.openFileInput(ESPIER_PREF_FILE);
            int length = inSteam.available();
            byte[] buffer = new byte[length];
            inSteam.read(buffer);
            inSteam.close();
            final String context1 = EncodingUtils.getString(buffer, "UTF-8");
            if (!TextUtils.isEmpty(context1)&&context1.length()==32){
                return context1;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty ids are ignored. MODE_PRIVATE replaces the file's contents, and the lock is released
     * and the stream closed even after a write error.
     */
    private static void putPrivateClientId(Context context, String clientid) {
        if (TextUtils.isEmpty(clientid)){
            return;
        }
        Log.i("client","put client id to private pref file : "+sClientID + "|processName=" +sProcessName);
        FileOutputStream fos = null;
        FileLock fl = null;
        try {
            fos = context.openFileOutput(ESPIER_PREF_FILE, Context.MODE_PRIVATE);
            fl = fos.getChannel().lock();
            if (fl.isValid() && fos != null) {
                fos.write(clientid.getBytes());
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fl!=null){
                fl.release();
            }
            if (fos!=null){
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the running-process entry whose pid matches this process; returns null if none
     * matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
