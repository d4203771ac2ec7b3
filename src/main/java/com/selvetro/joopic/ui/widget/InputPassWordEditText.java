/*
 * Paints an EditText's characters itself, one per fixed-width cell, with the cell width read in dp
 * from a layout attribute.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

public class InputPassWordEditText extends EditText {

    private int spacing;

    public InputPassWordEditText(Context context) {
        super(context);
    }

    public InputPassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SpacingEditText);

        try {
            // Index 0 of the SpacingEditText attributes, default 50 dp, converted to px; the
            // finally recycles the TypedArray even if reading fails.
            spacing = ResourceUtil.dp2px(a.getInt(
                    0,
                    50
            ));
        } finally {
            a.recycle();
        }
    }

    public InputPassWordEditText(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.black));
        p.setTextSize(getTextSize());
        p.setAntiAlias(true);

        String str = getText().toString();
        int count = str.length();

        for (int i = 0; i < count; i++) {
            float wide = 0.45f;

            // Character i is drawn alone at x = (i + 0.45) * spacing, so with spacing 50 px they
            // fall at 22.5, 72.5 and 122.5; the baseline sits half the text size below the
            // vertical centre.
            canvas.drawText(getText(), i, i + 1, (i + wide) * spacing,
                    (getHeight() + getTextSize()) /2, p);
        }
        return;
    }
}
