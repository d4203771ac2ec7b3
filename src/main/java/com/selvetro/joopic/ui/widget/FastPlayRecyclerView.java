package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal film strip for fast play. Whenever scrolling brings a different item to the front
 * (the first child, at the left edge), the listener gets that item and its adapter position.
 */
public class FastPlayRecyclerView extends RecyclerView {

    private View mCurrentView;
    private int mCurrentPosition = NO_POSITION;
    private OnItemScrollChangeListener mItemScrollChangeListener;

    public FastPlayRecyclerView(Context context) {
        super(context);
    }

    public FastPlayRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FastPlayRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        mItemScrollChangeListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View newView = getChildAt(0);
        // A recycled view can come back for another position, so the position is compared too.
        if (mItemScrollChangeListener != null && newView != null
                && (newView != mCurrentView || getChildAdapterPosition(newView) != mCurrentPosition)) {
            mCurrentView = newView;
            mCurrentPosition = getChildAdapterPosition(newView);
            mItemScrollChangeListener.onChange(mCurrentView, mCurrentPosition);
        }
    }

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }
}
