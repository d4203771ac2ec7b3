package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays an MJPEG stream on a surface: a background thread reads frames from the
 * MjpegInputStream and draws each one, placed by the display mode.
 */
public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MjpegView";

    /** Frame at its own size, centred. */
    public static final int SIZE_STANDARD = 1;
    /** Frame scaled to fit the view, keeping its aspect ratio, centred. */
    public static final int SIZE_BEST_FIT = 4;
    /** Frame stretched over the whole view. */
    public static final int SIZE_FULLSCREEN = 8;

    private MjpegInputStream mIn;
    private volatile PlaybackThread mThread;
    private volatile boolean mRun = false;
    private volatile boolean mSurfaceDone = false;
    private volatile int mDisplayMode = SIZE_STANDARD;
    private int mWidth;
    private int mHeight;

    public MjpegView(Context context) {
        this(context, null);
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /**
     * Takes the stream and starts playing it; a null stream only stops playback.
     */
    public void setSource(MjpegInputStream source) {
        stopPlayback();
        mIn = source;
        startPlayback();
    }

    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    public void startPlayback() {
        if (mIn != null && !mRun) {
            mRun = true;
            mThread = new PlaybackThread();
            mThread.start();
        }
    }

    /**
     * Stops the drawing thread and closes the stream; a new setSource is needed to play again.
     */
    public void stopPlayback() {
        mRun = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        if (mIn != null) {
            try {
                mIn.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e.getMessage());
            }
            mIn = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceDone = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceDone = false;
        stopPlayback();
    }

    private Rect destRect(int bmw, int bmh) {
        if (mDisplayMode == SIZE_BEST_FIT) {
            // e.g. a 640x480 frame in a 1080x720 view becomes 960x720, centred.
            float scale = Math.min((float) mWidth / bmw, (float) mHeight / bmh);
            bmw = (int) (bmw * scale);
            bmh = (int) (bmh * scale);
        } else if (mDisplayMode == SIZE_FULLSCREEN) {
            return new Rect(0, 0, mWidth, mHeight);
        }
        int x = (mWidth - bmw) / 2;
        int y = (mHeight - bmh) / 2;
        return new Rect(x, y, x + bmw, y + bmh);
    }

    private class PlaybackThread extends Thread {
        @Override
        public void run() {
            MjpegInputStream in = mIn;
            while (mRun && in != null) {
                Bitmap frame;
                try {
                    frame = in.readMjpegFrame();
                } catch (IOException e) {
                    Log.e(TAG, "read frame: " + e.getMessage());
                    break;
                }
                if (frame == null) {
                    break;
                }
                if (!mSurfaceDone) {
                    continue;
                }
                SurfaceHolder holder = getHolder();
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    continue;
                }
                try {
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(frame, null, destRect(frame.getWidth(), frame.getHeight()), null);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            if (mThread == this) {
                mRun = false;
            }
        }
    }
}
