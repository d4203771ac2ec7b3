/*
 * A RelativeLayout that reports vertical drags to an OnMoveListener instead of moving itself. A
 * down event starts the drag, each move reports the bounds the view would have at the finger's Y,
 * and an up event writes the current left and top into the layout params as margins. The listener
 * must be set before any touch, because every case calls it without a null check.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DateDragView extends RelativeLayout{

    static final int NONE = 0;
    static final int DRAG = 1;
    private int mode=NONE;
    private int stop_y,start_y;
    private OnMoveListener onMoveListener;

    public DateDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                mode=DRAG;
                stop_y = (int) event.getRawY();
                // start_y is the offset from the finger to the view's top: with raw Y 500 and top
                // 120 it is 380, so a move to raw Y 560 reports top 180.
                start_y=stop_y-getTop();
                onMoveListener.onMoveStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if(mode==DRAG){
                    stop_y = (int) event.getRawY();
                    onMoveListener.onMove(getLeft(), stop_y - start_y, getRight(),
                            stop_y - start_y + getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
                android.widget.RelativeLayout.LayoutParams para;
                // Copying the current position into the margins keeps a position set by layout()
                // during the drag when the parent lays out again.
                para = (LayoutParams) getLayoutParams();
                para.width = getWidth();
                para.height = getHeight();
                para.setMargins(getLeft(), getTop(), 0, 0);
                mode=NONE;
                onMoveListener.onMoveEnd();
                break;
        }
        // Consuming every event makes the later move and up events of the gesture come to this
        // view.
        return true;
    }
    private void moveTo(int left,int top,int right,int bottom){
        layout(left, top, right, bottom);
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    public interface OnMoveListener{
        void onMove(int l, int t, int r, int b);
        void onMoveStart();
        void onMoveEnd();
    }
}
