/*
 * A horizontal picker that lays its entries out in equal slots across the view and shifts them by
 * a pixel offset, mMoveX. The entry sitting in the middle slot is the selection. setData pads the
 * list to an odd length so one slot is always centred. Dragging changes the offset within bounds,
 * and releasing snaps it to a whole slot and reports from and to indices in the caller's list.
 * setSelectedItem and notifyChange set the selection from code and report it to the select
 * listener.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滑动选择内容控件
 */
public class TextSwitch extends View {
    private int mWidth;
    private int mHeight;
    /**
     * Slot width in px, 100 until the first measure.
     */
    private int mWidthOne=100;
    /**
     * Offset in px; the centred mList index is (size - 1) / 2 - mMoveX / mWidthOne, and a positive
     * offset centres earlier entries.
     */
    private int mMoveX=0;
    private ArrayList<String> mList=new ArrayList<>();
    // 1 when setData put the empty entry in front of the list, else 0
    private int mPad;

    private OnItemSelectListener mSelectListener;
    private OnItemChangeListener mChangeListener;
    private Paint mPaint;
    /**
     * Set by onMeasure to the centre index times the slot width, the largest offset in either
     * direction.
     */
    private int mMaxMoveLen;
    private float mTextSizeRatio=1;
    private int mTextColor = Color.BLACK;
    private int mSelectTextColor;
    private int mTextSize = 30;
    private int mTextHeight;
    /**
     * Last selected index in the caller's list, set on release or by setSelectedItem.
     */
    private int mTo;
    private int mFrom;
    private float mDownX;
    private boolean enabled = true;

    public TextSwitch(Context context) {
        super(context);
        init();
    }

    public TextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //数据个数为偶数时，在前面补一个空项
    public void setData(ArrayList<String> list){
        mList.clear();
        mPad = 0;
        if(list.size()%2==0){
            mList.add("");
            mPad = 1;
        }
        for (int i = 0; i < list.size(); i++) {
            String s=list.get(i);
            mList.add(s);
        }
        Rect rect = new Rect();
        String s = list.get(0);
        mPaint.getTextBounds(s,0,s.length(),rect);
        mTextHeight=rect.height();
    }

    private void init() {
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        if(mList.size()!=0){
            // Rescales the offset to the new slot width so the same entry stays centred; an offset
            // of 200 at 100 px becomes 160 at 80 px.
            int widthOne = mWidth/mList.size();
            if (mWidthOne != 0) {
                mMoveX = mMoveX / mWidthOne * widthOne;
            }
            mWidthOne=widthOne;
        }
        mMaxMoveLen = (mList.size()-1)/2*mWidthOne;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mList.size(); i++) {
            //选中的条目，放大且变色
            if(i==(mList.size()-1)/2 - mMoveX / mWidthOne){
                mPaint.setTextSize(mTextSize*mTextSizeRatio);
                mPaint.setColor(mSelectTextColor);
            }else {
                mPaint.setTextSize(mTextSize);
                mPaint.setColor(mTextColor);
            }
            String s=mList.get(i);
            int textWith = (int) mPaint.measureText(s);
            // Centres each entry's text in its slot, then shifts it by the offset.
            canvas.drawText(s,mWidthOne/2+mWidthOne*i-textWith/2+mMoveX,mHeight-mTextHeight/2,mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    // Positions reported to listeners are mList indices less mPad, which makes
                    // them indices into the list given to setData.
                    mFrom = (mList.size() - 1) / 2 - mMoveX / mWidthOne - mPad;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();
                    mMoveX = (int) (mMoveX + (currentX - mDownX));
                    // The upper bound keeps index 0, the empty padding entry if any, from being
                    // centred. With 5 items (one the padding) at 100 px, mMoveX stays in
                    // -200..100, so indices 1 to 4 can be selected.
                    if (mMoveX > mMaxMoveLen - mPad * mWidthOne)
                        mMoveX = mMaxMoveLen - mPad * mWidthOne;
                    if (mMoveX < -mMaxMoveLen)
                        mMoveX = -mMaxMoveLen;
                    mDownX = currentX;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    //拖动结束时，判断是否居中显示，若未居中，则靠边的item自动移动到居中：
                    if (Math.abs(mMoveX % mWidthOne) > mWidthOne / 2) {
                        mMoveX = mMoveX / Math.abs(mMoveX) * (Math.abs(mMoveX / mWidthOne) + 1) * mWidthOne;
                    } else {
                        mMoveX = mMoveX / mWidthOne * mWidthOne;
                    }
                    // With 4 caller entries padded to 5, an offset of -200 centres index 4, and
                    // mTo is 3, the caller's last entry.
                    mTo = (mList.size() - 1) / 2 - mMoveX / mWidthOne - mPad;
                    if (mChangeListener != null) {
                        Log.e("TextSwitch", "from:" + mFrom + ";to:" + mTo);
                        // Release reports only to the change listener; the select listener hears
                        // only through notifyChange.
                        mChangeListener.onItemChange(mFrom, mTo);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Redraws and reports mTo to the select listener.
     */
    public void notifyChange() {
        invalidate();
        if (mSelectListener != null) {
            mSelectListener.onItemSelected(mTo);
        }
    }

    public void setTextSize(int size){
        mTextSize=size;
    }

    public void setTextColor(int color){
        mTextColor =color;
    }
    public void setSelectTextColor(int color){
        mSelectTextColor =color;
    }

    //设置初次选中的某一项
    public void setSelectedItem(int position) {
        // Inverse of the mTo formula: with 4 entries padded to 5, position 0 gives (2 - 1 - 0) *
        // 100 = 100, which centres index 1. Called before measuring, onMeasure later rescales this
        // offset.
        mMoveX = ((mList.size() - 1) / 2 - mPad - position) * mWidthOne;
        mTo = position;
        notifyChange();
    }

    public OnItemChangeListener getChangeListener() {
        return mChangeListener;
    }

    public void setChangeListener(OnItemChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public OnItemSelectListener getSelectListener() {
        return mSelectListener;
    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public int getSelectedPosition() {
        Log.e("TextSwitch", "被选中的position:" + mTo);
        return mTo;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * item改变监听
     */
    public interface OnItemChangeListener {
        void onItemChange(int from, int to);
    }
    /**
     * item选择监听
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }


}
