/*
 * Draws a round progress indicator: a full ring, then an arc sweeping clockwise from the top for
 * progress/max, with the whole percentage centred inside. setMax and setProgress store values and
 * request a redraw with postInvalidate, which may be called off the UI thread; onDraw reads the
 * stored values.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

/**
 * Round progress indicator for uploads and downloads: a grey ring, a blue arc for progress/max
 * from 12 o'clock clockwise, and the percentage in the middle (blue, so it shows on white pages
 * and on photos alike). setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private Paint mPaint;
    private RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress = 0;
    private float mRoundWidth;
    private int mRoundColor;
    private int mProgressColor;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRoundWidth = ResourceUtil.dp2px(2);
        mRoundColor = ResourceUtil.getColor(R.color.joopic_text_gray_666666);
        mProgressColor = ResourceUtil.getColor(R.color.colorAccent);
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        mMax = max;
        postInvalidate();
    }

    /**
     * Clamps to 0..mMax as it stands at this call, e.g. 150 with max 100 stores 100.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the view, e.g. a 100x80 view with
        // a 4px stroke gives 40 - 2 = 38.
        float radius = Math.min(cx, cy) - mRoundWidth / 2;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        // The long product avoids int overflow for large progress, the zero check avoids dividing
        // by zero, and the result is truncated.
        int percent = mMax == 0 ? 0 : (int) (mProgress * 100L / mMax);
        mPaint.setColor(mProgressColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is 12 o'clock; the sweep follows the truncated percent, so it moves in 3.6
        // degree steps.
        canvas.drawArc(mOval, -90, 360f * percent / 100, false, mPaint);

        // The percentage, e.g. 37 of max 200 shows "18%".
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(radius / 2);
        String text = percent + "%";
        float textWidth = mPaint.measureText(text);
        // Shifting the baseline down by a third of the text size roughly centres the digits
        // vertically.
        canvas.drawText(text, cx - textWidth / 2, cy + mPaint.getTextSize() / 3, mPaint);
    }
}
