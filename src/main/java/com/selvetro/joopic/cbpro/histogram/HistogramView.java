package com.selvetro.joopic.cbpro.histogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvetro.joopic.Util.ResourceUtil;

/**
 * Exposure histograms of an image: a luminance chart and an RGB chart (the three channels drawn
 * over each other), stacked vertically or side by side. setImage takes a live-view frame or a
 * photo file; null clears both charts. Each chart can be shown or hidden on its own.
 */
public class HistogramView extends LinearLayout {

    /** Longest side, in px, a photo file is decoded at; plenty for 256 bins. */
    private static final int DECODE_MAX_SIDE = 512;
    /** About this many pixels are sampled from a frame. */
    private static final int SAMPLE_PIXELS = 40000;

    private final ChartView mGrayChart;
    private final ChartView mRgbChart;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Bumped on each setImage so a file still decoding does not overwrite a newer image. */
    private int mImageVersion = 0;

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mGrayChart = new ChartView(context, new int[]{Color.WHITE});
        mRgbChart = new ChartView(context, new int[]{Color.RED, Color.GREEN, Color.BLUE});
        int width = ResourceUtil.dp2px(100);
        int height = ResourceUtil.dp2px(50);
        int margin = ResourceUtil.dp2px(2);
        LayoutParams lp1 = new LayoutParams(width, height);
        lp1.setMargins(margin, margin, margin, margin);
        LayoutParams lp2 = new LayoutParams(width, height);
        lp2.setMargins(margin, margin, margin, margin);
        addView(mGrayChart, lp1);
        addView(mRgbChart, lp2);
        setHistogramAlpha(0x80000000);
    }

    /**
     * true stacks the luminance chart over the RGB chart, false puts them side by side.
     */
    public void setOrietationVertical(boolean vertical) {
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    public void setGrayVisiable(int visibility) {
        mGrayChart.setVisibility(visibility);
    }

    public void setRGBVisiable(int visibility) {
        mRgbChart.setVisibility(visibility);
    }

    /**
     * Background of the charts as an ARGB colour, e.g. 0xAA000000 for translucent black.
     */
    public void setHistogramAlpha(int color) {
        mGrayChart.setBackgroundColor(color);
        mRgbChart.setBackgroundColor(color);
    }

    /**
     * Computes the histograms of the bitmap on the calling thread (the bitmap is only read).
     */
    public void setImage(Bitmap bitmap) {
        mImageVersion++;
        if (bitmap == null || bitmap.isRecycled()) {
            showHistograms(null);
            return;
        }
        showHistograms(compute(bitmap));
    }

    /**
     * Decodes the photo file off the main thread and shows its histograms when done.
     */
    public void setImage(final String path) {
        final int version = ++mImageVersion;
        if (path == null) {
            showHistograms(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(path);
                final int[][] result = bitmap == null ? null : compute(bitmap);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (version == mImageVersion) {
                            showHistograms(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void showHistograms(int[][] result) {
        if (result == null) {
            mGrayChart.setData(null);
            mRgbChart.setData(null);
        } else {
            mGrayChart.setData(new int[][]{result[3]});
            mRgbChart.setData(new int[][]{result[0], result[1], result[2]});
        }
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= DECODE_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @return 256-bin counts for red, green, blue and luminance, in that order
     */
    private static int[][] compute(Bitmap bitmap) {
        int[][] bins = new int[4][256];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Samples a regular grid, e.g. every 4th pixel of every 4th row of a 640x480 frame.
        int step = Math.max(1, (int) Math.sqrt((double) w * h / SAMPLE_PIXELS));
        int[] row = new int[w];
        for (int y = 0; y < h; y += step) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x += step) {
                int c = row[x];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                bins[0][r]++;
                bins[1][g]++;
                bins[2][b]++;
                // Rec. 601 luma.
                bins[3][(299 * r + 587 * g + 114 * b) / 1000]++;
            }
        }
        return bins;
    }

    /**
     * One chart: each channel's 256 bins as a filled curve scaled to the highest bin.
     */
    private static class ChartView extends View {
        private final int[] mColors;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private int[][] mData;

        ChartView(Context context, int[] colors) {
            super(context);
            mColors = colors;
            mPaint.setStyle(Paint.Style.FILL);
        }

        void setData(int[][] data) {
            mData = data;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mData == null) {
                return;
            }
            float width = getWidth();
            float height = getHeight();
            for (int c = 0; c < mData.length; c++) {
                int[] bins = mData[c];
                int max = 0;
                for (int v : bins) {
                    max = Math.max(max, v);
                }
                if (max == 0) {
                    continue;
                }
                mPath.reset();
                mPath.moveTo(0, height);
                for (int i = 0; i < bins.length; i++) {
                    mPath.lineTo(width * i / (bins.length - 1), height - height * bins[i] / max);
                }
                mPath.lineTo(width, height);
                mPath.close();
                mPaint.setColor(mColors[c]);
                // Overlapping channels stay visible through each other.
                mPaint.setAlpha(mData.length > 1 ? 0x99 : 0xCC);
                canvas.drawPath(mPath, mPaint);
            }
        }
    }
}
