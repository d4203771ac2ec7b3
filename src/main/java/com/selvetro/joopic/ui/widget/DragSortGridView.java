package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.selvetro.joopic.ui.adapter.DragAdapter;

/**
 * GridView whose items can be dragged to a new place. The dragged item is drawn as a floating
 * copy under the finger; each time it passes over another cell the adapter is told to move the
 * data (DragAdapter.onDataModelMove) and the grid is redrawn. The adapter must be a DragAdapter
 * for dragging to happen.
 */
public class DragSortGridView extends GridView {

    /** Dragging starts as soon as an item is touched and moved. */
    public static final int DRAG_WHEN_TOUCH = 0;
    /** Dragging starts with a long press on an item; a plain tap is still an item click. */
    public static final int DRAG_BY_LONG_CLICK = 1;

    private int mDragModel = DRAG_WHEN_TOUCH;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private final Paint mDragPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Finger position relative to the dragged cell's top-left corner. */
    private float mOffsetX, mOffsetY;
    private float mTouchX, mTouchY;
    private float mDownX, mDownY;
    private int mTouchSlop;

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        mDragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDragModel == DRAG_BY_LONG_CLICK) {
                    return startDrag(position);
                }
                return false;
            }
        });
    }

    /**
     * @param dragModel DRAG_WHEN_TOUCH or DRAG_BY_LONG_CLICK
     */
    public void setDragModel(int dragModel) {
        mDragModel = dragModel;
    }

    private boolean startDrag(int position) {
        if (!(getAdapter() instanceof DragAdapter) || position == INVALID_POSITION) {
            return false;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null || child.getWidth() == 0 || child.getHeight() == 0) {
            return false;
        }
        DragAdapter adapter = (DragAdapter) getAdapter();
        View source = child;
        // An adapter may supply its own look for the floating copy.
        if (adapter.isUseCopyView()) {
            View copy = adapter.copyView(position, null, this);
            if (copy != null) {
                copy.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
                copy.layout(0, 0, child.getWidth(), child.getHeight());
                source = copy;
            }
        }
        mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        source.draw(new Canvas(mDragBitmap));
        mOffsetX = mTouchX - child.getLeft();
        mOffsetY = mTouchY - child.getTop();
        mDragPosition = position;
        child.setVisibility(INVISIBLE);
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchX = mDownX = ev.getX();
            mTouchY = mDownY = ev.getY();
        }
        if (mDragPosition != INVALID_POSITION) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mTouchX = ev.getX();
        mTouchY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mTouchX;
                mDownY = mTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition == INVALID_POSITION && mDragModel == DRAG_WHEN_TOUCH
                        && Math.hypot(mTouchX - mDownX, mTouchY - mDownY) > mTouchSlop) {
                    mTouchX = mDownX;
                    mTouchY = mDownY;
                    startDrag(pointToPosition((int) mDownX, (int) mDownY));
                    mTouchX = ev.getX();
                    mTouchY = ev.getY();
                }
                if (mDragPosition != INVALID_POSITION) {
                    moveTo(pointToPosition((int) mTouchX, (int) mTouchY));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragPosition != INVALID_POSITION) {
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Moves the dragged item's data to the cell under the finger, one step at a time, so the
     * adapter sees the same moves a user would make by hand.
     */
    private void moveTo(int target) {
        if (target == INVALID_POSITION || target == mDragPosition) {
            return;
        }
        DragAdapter adapter = (DragAdapter) getAdapter();
        adapter.onDataModelMove(mDragPosition, target);
        mDragPosition = target;
        adapter.notifyDataSetChanged();
        // After the rebind the cell now holding the dragged item stays hidden under the copy.
        post(new Runnable() {
            @Override
            public void run() {
                hideDraggedCell();
            }
        });
    }

    private void hideDraggedCell() {
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            getChildAt(i).setVisibility(position == mDragPosition ? INVISIBLE : VISIBLE);
        }
    }

    private void stopDrag() {
        mDragPosition = INVALID_POSITION;
        hideDraggedCell();
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mDragPosition != INVALID_POSITION) {
            stopDrag();
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
        }
    }
}
