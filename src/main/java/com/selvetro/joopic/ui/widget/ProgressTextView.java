package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label that rides above a 0..100 seek bar: setProgress(50, "50%") shows "50%" halfway across the
 * view, so the text follows the thumb.
 */
public class ProgressTextView extends TextView {

    private static final int MAX = 100;
    private int mProgress = 0;

    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, String text) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        getPaint().setColor(getCurrentTextColor());
        float textWidth = getPaint().measureText(text);
        // The text's left edge moves from the left padding to the right padding as progress goes
        // from 0 to 100.
        float room = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float x = getPaddingLeft() + Math.max(0, room) * mProgress / MAX;
        float y = (getHeight() - getPaint().descent() - getPaint().ascent()) / 2;
        canvas.drawText(text, x, y, getPaint());
    }
}
