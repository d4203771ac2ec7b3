package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text is centred, and whose left drawable, if any, is centred together with the
 * text instead of sticking to the left edge.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        // With a left drawable the text is laid out from the left and the whole pair is shifted
        // into the middle; without one plain centring does it. Gravity is only set when it
        // changes, so the relayout it asks for happens once.
        int gravity = left != null ? (Gravity.CENTER_VERTICAL | Gravity.START) : Gravity.CENTER;
        if (getGravity() != gravity) {
            setGravity(gravity);
        }
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + getCompoundDrawablePadding() + left.getIntrinsicWidth();
            canvas.save();
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
