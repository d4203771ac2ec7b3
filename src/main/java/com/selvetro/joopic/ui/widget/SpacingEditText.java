/*
 * An EditText that draws one gold asterisk per character at a fixed horizontal spacing in place of
 * its text.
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

public class SpacingEditText extends EditText{
    private int spacing;

    public SpacingEditText(Context context) {
        super(context);
    }

    public SpacingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SpacingEditText);
        try
        {
            // Index 0 of the SpacingEditText styleable is read as a whole number of dp (default
            // 50) and converted to pixels.
            spacing =  ResourceUtil.dp2px(attributes.getInt(0, 50));
        }
        finally
        {
            attributes.recycle();
        }
    }

    public SpacingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.gold));
        textPaint.setTextSize(getTextSize());
        textPaint.setAntiAlias(true);

        String text = getText().toString();
        int length = text.length();

        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < length; i++)
            stringBuilder.append("*");

        for(int i = 0; i < length; i++)
        {
            // Asterisk i is drawn at x = (i + 0.45) * spacing, so a spacing of 100 px puts the
            // asterisks at 45, 145, 245 and so on, on a baseline near the vertical middle.
            canvas.drawText(stringBuilder.toString(), i, i + 1, (i + 0.45f) * spacing, (getHeight() + getTextSize()) / 2, textPaint);
        }
    }
}
