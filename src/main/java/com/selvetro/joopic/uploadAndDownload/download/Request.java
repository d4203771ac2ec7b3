/*
 * Describes one download: URL, thread strategy, task type, destination folder and file name,
 * priority, retry count, mobile and resume flags, status and an HTTP connection. Chained setters
 * return this so a request can be built in one expression. The constructor rejects an empty URL
 * and invalid strategy and task type pairs. Equality and hashing use only URL, folder and file
 * name, so two requests differing only in priority compare equal.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * 客户端的下载请求
 */
public class Request {

    /**
     * 下载状态 0 为初始状态
     */
    private int mStatus = 0;
    /**
     * allow download with mobile
     */
    private boolean mAllowMobile = false;

    /**
     * 是否支持断点续传
     */
    private boolean mBreakPoint = false;

    /**
     * 下载线程策略
     */
    private int mThreadStrategy = 1;

    /**
     * 任务类型
     */
    private int mTaskType = -1;
    /**
     * 优先级
     */
    private int mPriority = 50;

    /**
     * 重试次数
     */
    private int mRetryCount = 0;
    private String mDescription = "";
    private String mUrl = "";
    /**
     * Evaluated for every new Request. The folder is created only when setDesFilepath is called,
     * not for this default.
     */
    private String mDesFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pics";
    private String mDEsFilename = "";
    private HttpURLConnection mConnection;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public Request(String url, int threadStrategy, int taskType) {
        // TextUtils.isEmpty is true for both null and "", so either throws NullPointerException.
        if (TextUtils.isEmpty(url)) throw new NullPointerException("url cannot be null");
        // Validation runs before any field is assigned, so a rejected call stores nothing.
        checkThreadStrategy(threadStrategy, taskType);
        this.mTaskType = taskType;
        this.mThreadStrategy = threadStrategy;
        this.mUrl = url;
    }

    public HttpURLConnection getConnection() {
        return mConnection;
    }

    public void setConnection(HttpURLConnection connection) {
        this.mConnection = connection;
    }

    /**
     * The strategy must be 1, 2 or 3, and task type -1 is accepted only with strategy 3. For
     * example, (2, -1) throws IllegalAccessError, which is an Error, so a catch of Exception does
     * not stop it.
     */
    private void checkThreadStrategy(int threadStrategy, int taskType) {
        if (threadStrategy != 3
                && threadStrategy != 1
                && threadStrategy != 2) {
            throw new IllegalArgumentException("Unknown thread strategy with code:" + threadStrategy);
        }
        if (taskType == -1 && threadStrategy != 3) {
            throw new IllegalAccessError("taskType -1 cannot be used with threadStrategy but singleTask!");
        }
    }


    public String getUrl() {
        return mUrl;
    }

    public Request setAllowMobile(boolean enable) {
        this.mAllowMobile = enable;
        return this;
    }

    public Request setBreakPoint(boolean enable) {
        this.mBreakPoint = enable;
        return this;
    }


    public Request setPriority(int priority) {
        this.mPriority = priority;
        return this;
    }


    public Request setDescription(String description) {
        this.mDescription = description;
        return this;
    }

    /**
     * The path is stored before the folder is made. mkdirs' result is ignored and exceptions are
     * only printed, so this returns even when the folder could not be created.
     */
    public Request setDesFilepath(String desFilepath) {
        this.mDesFilepath = desFilepath;
        try {
            File file = new File(desFilepath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    public Request setFileName(String filename) {
        this.mDEsFilename = filename;
        return this;
    }

    public Request setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
        return this;
    }

    public boolean isAllowMobile() {
        return mAllowMobile;
    }

    public boolean isBreakPoint() {
        return mBreakPoint;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDesFilepath() {
        return mDesFilepath;
    }

    public String getDEsFilename() {
        return mDEsFilename;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public int getThreadStrategy() {
        return mThreadStrategy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Request request = (Request) o;

        // Exact string comparison, so paths differing only by a trailing slash are not equal.
        return mUrl.equals(request.mUrl) && mDesFilepath.equals(request.mDesFilepath) && mDEsFilename.equals(request.mDEsFilename);

    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, each folded in with the factor 31, so equal
        // requests hash alike; a null field adds 0.
        int result = mUrl != null ? mUrl.hashCode() : 0;
        result = 31 * result + (mDesFilepath != null ? mDesFilepath.hashCode() : 0);
        result = 31 * result + (mDEsFilename != null ? mDEsFilename.hashCode() : 0);
        return result;
    }


}
