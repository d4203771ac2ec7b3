package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines between RecyclerView items, drawn with the given drawable (0 uses the theme's
 * list divider). In a list the line goes after every item but the last, across the list's
 * direction; in a grid every cell also gets a line on its right except in the last column, and
 * below except in the last row. The direction is taken from the LinearLayoutManager (or
 * GridLayoutManager); the orientation argument is used only for other layout managers.
 */
public class MDGridRvDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;
    private final int mOrientation;

    /**
     * @param drawableId  divider drawable, or 0 for the theme's list divider
     * @param orientation LinearLayoutManager.HORIZONTAL or VERTICAL
     */
    public MDGridRvDividerDecoration(Context context, int drawableId, int orientation) {
        if (drawableId != 0) {
            mDivider = ContextCompat.getDrawable(context, drawableId);
        } else {
            TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
        }
        mOrientation = orientation;
    }

    private int getOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).getOrientation();
        }
        return mOrientation;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (mDivider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        if (spanCount == 1) {
            if (position == count - 1) {
                return;
            }
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.bottom = mDivider.getIntrinsicHeight();
            } else {
                outRect.right = mDivider.getIntrinsicWidth();
            }
            return;
        }
        // Vertical grid: columns run across, rows run down (e.g. 4 spans, 10 items: items 3 and 7
        // end a row, items 8 and 9 are the last row).
        boolean lastColumn = (position + 1) % spanCount == 0;
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.right = lastColumn ? 0 : mDivider.getIntrinsicWidth();
        outRect.bottom = lastRow ? 0 : mDivider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        boolean vertical = getOrientation(parent) == LinearLayoutManager.VERTICAL;
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (offsets.bottom > 0 && (vertical || spanCount > 1)) {
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin + offsets.right;
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(left, top, right, top + offsets.bottom);
                mDivider.draw(c);
            }
            if (offsets.right > 0) {
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, top, left + offsets.right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
