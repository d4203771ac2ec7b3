package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Round image with a border (de.hdodenhof's CircleImageView) that can also be drawn shrunk around
 * its centre: setScaleRate(0.85f) draws the circle at 85% of the view, e.g. to leave room for a
 * pressed-state ring.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    private float mScaleRate = 1f;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleRate(float scaleRate) {
        mScaleRate = scaleRate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mScaleRate != 1f) {
            canvas.save();
            canvas.scale(mScaleRate, mScaleRate, getWidth() / 2f, getHeight() / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
