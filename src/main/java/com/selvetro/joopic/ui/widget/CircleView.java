/*
 * Lays out up to five children on the left and upper half of a circle whose diameter is the view's
 * width: index 0 at the left, 1 at the top-left, 2 at the top, 3 at the top-right and 4 at the
 * right. onSizeChanged caches the measured size, and onLayout uses it for every position. Children
 * beyond index 4 match no case and are not positioned.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CircleView extends FrameLayout {

    /**
     * Set in onSizeChanged and zero until then, so the layout depends on the size callback having
     * run first.
     */
    private int height;

    private int width;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int measuredWidth = childView.getMeasuredWidth();
            int measuredHeight = childView.getMeasuredHeight();
            // v is the radius (width / 2) times 0.707, about cos 45°, which is the offset from the
            // center to a point at 45° on the circle; with width 400, v is about 141.4.
            double v = 0.707 * width * 0.5;
            switch (i) {
                // The top child is centered horizontally at y 0.
                case 2:
                    //上部分的child
                    childView.layout( width / 2 - measuredWidth / 2, 0, width / 2 + measuredWidth / 2, 0  + measuredHeight);
                    break;
                // The child is shifted inward by 0.707 times half its width. With width 400 and an
                // 80px child, left = round(200 + 141.4 - 40 - 28.28) = 273 and top = round(200 -
                // 141.4 - 40 + 28.28) = 47.
                case 3:
                    //右上角的child
                    childView.layout((int) Math.round(width / 2 + v - measuredWidth / 2 - 0.5 * 0.707 * measuredWidth), (int) Math.round(width * 0.5 - v - measuredWidth / 2 + 0.5 * 0.707 * measuredWidth), (int) Math.round(width / 2 + v + measuredWidth / 2 - 0.5 * 0.707 * measuredWidth), (int) Math.round(width * 0.5 - v - measuredWidth / 2 + 0.5 * 0.707 * measuredWidth) + measuredHeight);
                    break;
                case 4:
                    //右侧的child
                    childView.layout( width - measuredWidth, height / 2 - measuredHeight / 2, width, height / 2 + measuredHeight / 2);
                    break;
                case 0:
                    //左侧的child
                    childView.layout( 0, height / 2 - measuredHeight / 2,  measuredWidth, height / 2 + measuredHeight / 2);
                    break;
                // The top-left point mirrors the top-right one across the vertical axis, so the
                // same value serves as both left and top; with width 400 and an 80px child the
                // child sits at (47, 47).
                case 1:
                    //左上角的child
                    int javaleft = (int) Math.round(width * 0.5 - v - measuredWidth / 2 + 0.5 * 0.707 * measuredWidth);
                    childView.layout(javaleft,javaleft,javaleft + measuredWidth,javaleft + measuredHeight);
                    break;
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the measured size rather than w and h; both are in place by the time the size
        // change is reported.
        width = getMeasuredWidth();
        height= getMeasuredHeight();
        super.onSizeChanged(w,h,oldw,oldh);
    }


}
