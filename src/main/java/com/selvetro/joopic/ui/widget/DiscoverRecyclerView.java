/*
 * A RecyclerView that logs every touch event and every intercept check at debug level, then
 * returns the base class's result unchanged, so scrolling and touch handling work exactly as in
 * RecyclerView.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class DiscoverRecyclerView extends RecyclerView {


    public DiscoverRecyclerView(Context context) {
        super(context);
    }

    public DiscoverRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Log.d("DiscoverRecyclerView","=============================== onTouchEvent --- e:"+e);
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        Log.d("DiscoverRecyclerView","=============================== onInterceptTouchEvent --- e:"+e);
        return super.onInterceptTouchEvent(e);
    }
}
