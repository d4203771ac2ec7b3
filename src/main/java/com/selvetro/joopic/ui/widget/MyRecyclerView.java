/*
 * RecyclerView that records the last touch point on each down and move event, then always hands
 * the event to the base class unchanged. It also reports a vertical scroll offset estimated from
 * the first visible item.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyRecyclerView extends RecyclerView {

    //上次触摸点的坐标
    private float mX;
    private float mY;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Coordinates are stored only on down and move. The return value always comes from super, so
     * scrolling and clicks behave as in a plain RecyclerView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mY = e.getY();
                mX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float newY = e.getY();
                float newX = e.getX();
                float dy = Math.abs(newY - mY);
                float dX = Math.abs(newX - mX);
                mY = newY;
                mX = newX;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 获取RecyclerView的Y偏移量，即滚动的距离
     */
    public int getScrollYDistance() {
        // Requires a LinearLayoutManager and assumes every item above has the height of the first
        // visible one. For example, position 3, height 200 and top -50 give 3*200+50 = 650.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        // No view comes back when nothing is laid out, for example with an empty list, so the
        // offset is 0.
        if (firstVisibleChildView == null) {
            return 0;
        }
        int itemHeight = firstVisibleChildView.getHeight();
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }
}
