/*
 * Shows image files in ImageViews. A cached bitmap appears at once; otherwise a placeholder is
 * shown while an AsyncTask decodes the file into an LRU cache. At most 12 tasks are counted as
 * running, and extra tasks wait on a stack, so the most recently requested one starts next. Each
 * finished task starts one waiting task from onPostExecute. The view's tag holds the path it
 * currently wants, so a task whose view has since been given another path does not overwrite it.
 */
package com.selvetro.joopic.Util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImageLoaderUtil {
    /**
     * 图片缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会 自动回收掉缓存的图片。
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private final Context mContext;

    /**
     * 资源对象
     */
    protected Resources mResources;

    private static final int FILE_TYPE_IMAGE = 1;
    private static final int FILE_TYPE_VIDEO = 2;
    /**
     * 记录所有正在下载或等待下载的任务。
     */
    private Set<BitmapWorkerTask> taskCollection;

    /**
     * 等待执行的任务。
     */
    private Stack<BitmapWorkerTask> taskStacks;

    /**
     * 限制正在加载的线程数
     */
    private static final int RUNNING_TAKS_MAX_COUNT = 12;

    public ImageLoaderUtil(Context context) {
        this.mContext = context.getApplicationContext();
        this.mResources = context.getResources();
        this.taskCollection = new CopyOnWriteArraySet<BitmapWorkerTask>();
        this.taskStacks = new Stack<BitmapWorkerTask>();
        // Both sides of the cache use kilobytes: maxMemory is converted to KB and sizeOf returns
        // each bitmap's byte count in KB. For example, a 256 MB heap gives 262144 KB and a cache
        // of 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * 加载bitmap对象，如果有缓存的bitmap直接在imageview中显示，否者开启异步去sd卡取。
     *
     * @param showView
     */
    public void loadBitmap(String filePath, ImageView showView, int width, int height) {
        Bitmap bitmap = getBitmapFromMemCache(filePath);
        if (bitmap != null) {
            showView.setImageBitmap(bitmap);
        } else {
            showView.setImageResource(com.selvetro.joopic.R.drawable.album_loading);
            BitmapWorkerTask task = new BitmapWorkerTask(showView, width, height, filePath);
            // Must be set before the task runs, because onPostExecute compares this tag with the
            // decoded path.
            showView.setTag(filePath);
            // The count includes tasks still decoding. A task pushed here starts only when
            // nextTask runs after another task finishes.
            if (taskCollection.size() >= RUNNING_TAKS_MAX_COUNT) {
                taskStacks.push(task);
            } else {
                taskCollection.add(task);
                task.execute(filePath);
            }
        }
    }

    /**
     * 把bitmap对象加入缓存
     *
     * @param key
     * @param bitmap
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a path, so a later decode of the same path is not
        // cached. LruCache methods are synchronized, so the worker threads can call this.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 从缓存里面取出bitmap
     *
     * @param key
     * @return
     */
    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 取消正在加载的任务
     */
    public void cancelAllTasks() {
        if (taskCollection != null) {
            for (BitmapWorkerTask task : taskCollection) {
                // cancel(false) lets a decode that has already started run to its end. Tasks
                // waiting on the stack are not affected.
                task.cancel(false);
            }
        }
    }

    private void nextTask() {
        // Runs on the main thread from onPostExecute. The finished task has already removed itself
        // from the running set in doInBackground.
        if (taskCollection.size() < RUNNING_TAKS_MAX_COUNT) {
            if (taskStacks.size() > 0) {
                BitmapWorkerTask task = taskStacks.pop();
                if (task != null) {
                    taskCollection.add(task);
                    task.execute(task.mFilePath);
                }
            }
        }
    }

    /**
     * 异步加载图片的任务。
     */
    private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * 指定一个用于显示图片信息的图片。
         */
        private ImageView mImageView;
        private int mWidth;
        private int mHeight;
        private String mFilePath;
        private String mImagePath;

        public BitmapWorkerTask(ImageView imageView, int width, int height, String filePath) {
            this.mImageView = imageView;
            this.mWidth = width;
            this.mHeight = height;
            this.mFilePath = filePath;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap;
            // The path comes from the execute argument, which both callers set to mFilePath.
            mImagePath = params[0];
            File imgFile = new File(mImagePath);
            if (!imgFile.exists()) {
                // A missing file leaves the running set and returns null, so onPostExecute shows
                // the loading placeholder.
                taskCollection.remove(this);
                return null;
            }
            bitmap = ImageHelper.decodeBitmapFromFilePath(mImagePath, mWidth, mHeight);
            if (bitmap != null) {
                addBitmapToMemoryCache(params[0], bitmap);
            }
            // Removal happens on the worker thread. The copy-on-write set allows this while the
            // main thread may be iterating it.
            taskCollection.remove(this);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // 根据Tag找到相应的ImageView控件，将加载好的图片显示出来。
            if (TextUtils.equals(mImageView.getTag().toString(), mImagePath)) {
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                } else {
                    mImageView.setImageResource(com.selvetro.joopic.R.drawable.album_loading);
                }
            }
            // Drops the view reference so the finished task no longer holds it, then starts one
            // waiting task if there is one.
            mImagePath = "";
            mImageView = null;
            nextTask();
        }
    }
}
