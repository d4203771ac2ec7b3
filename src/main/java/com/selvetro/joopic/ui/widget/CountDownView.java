/*
 * Keeps one swept angle that onDraw paints as a stroked arc, with setCurrentNum setting it
 * directly and a linear ValueAnimator rewriting it each frame. Both paths end in invalidate(), so
 * the drawing always follows the latest value; mAnimator is owned here and cancelled before any
 * new run and on detach.
 */
package com.selvetro.joopic.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

/**
 * Countdown ring over the shutter button. currentNum is the swept angle in degrees (360 is a full
 * ring, 0 draws nothing); setCountDownDuration runs it down from its current value to 0 over the
 * given milliseconds, and a duration of 0 stops the run.
 */
public class CountDownView extends View {

    private Paint mPaint;
    private RectF mOval = new RectF();
    /**
     * Degrees of arc; setCurrentNum gives whole numbers, the animator fractional ones.
     */
    private float mCurrentNum = 0;
    private ValueAnimator mAnimator;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ResourceUtil.dp2px(3));
        mPaint.setColor(ResourceUtil.getColor(R.color.joopic_text_gold_c79664));
    }

    public void setCurrentNum(int num) {
        mCurrentNum = num;
        invalidate();
    }

    public void setCountDownDuration(long duration) {
        // The old run is cancelled first so two animators never write mCurrentNum together.
        // Cancelling leaves the angle where it stopped: halted at 180, a later call with 3000
        // sweeps 180 to 0 over 3000 ms.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // A zero or negative duration leaves the ring frozen at its current angle, just redrawn.
        if (duration <= 0) {
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mCurrentNum, 0);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentNum = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops update frames reaching a view that is no longer shown.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentNum <= 0) {
            return;
        }
        // The stroke is centred on the oval's edge, so insetting by half its width (1.5dp for a
        // 3dp stroke) keeps the ring inside the padding.
        float half = mPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Starts at 12 o'clock and shrinks clockwise as the count runs down.
        canvas.drawArc(mOval, -90, mCurrentNum, false, mPaint);
    }
}
