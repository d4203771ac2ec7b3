/*
 * Marks which of several items is selected with a coloured bar sliding across a track, and hides
 * itself for fewer than five items. The bar is created on the first layout pass because it needs
 * the measured height. setSelected may arrive before then; it stores the position and returns, and
 * onLayout places the bar once the width is known. reInitPointBar computes the bar width and left
 * margin from the count and position.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;

public class HorizontalIndicatorView extends LinearLayout {

    /**
     * Colours are ARGB ints; this one and mBgColor are applied only in initBar, so
     * setSelectedColor and setBackGroundColor take effect only before the first layout.
     */
    private int mSelectedColor = -3697052;
    private int mBgColor = -2566186;
    private ImageView mPointBar;
    private int mTotalCout = 1;
    /**
     * −1 means no position has been chosen yet.
     */
    private int mLastPosition = -1;
    private Context mContext;

    public HorizontalIndicatorView(Context context) {
        super(context);
        mContext=context;
    }
    public HorizontalIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public HorizontalIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    private void initBar() {
        setBackgroundColor(mBgColor);
        mPointBar = new ImageView(mContext);
        addView(mPointBar);
        mPointBar.setBackgroundColor(mSelectedColor);
        // addView gave the bar default LinearLayout params, so the cast holds; the height is fixed
        // to the track height at this first layout.
        LinearLayout.LayoutParams params = (LayoutParams) mPointBar.getLayoutParams();
        params.height = getHeight();
        params.width = (int)ResourceUtil.getDimen(R.dimen.horizontal_indicator_width);
        mPointBar.setLayoutParams(params);
    }

    public void setCount(int cout) {
        mTotalCout = cout;
    }
    public void setSelectedColor(int color){
        mSelectedColor=color;
    }
    public void setBackGroundColor(int color){
        mBgColor=color;
    }

    public synchronized void setSelected(int count,int position) {
        MyLog.i("ljp","     HorizontalIndicatorView  setSelected:"+position+"     "+getWidth()+"    "+getHeight());
         mTotalCout =count;
        if(mTotalCout<5){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
        // A negative position keeps the previous one, falling back to 0 if there is none and to
        // the last index if the count shrank.
        if (position <0) {
            if(mLastPosition<0){
                position = 0;
            }else if(mLastPosition>=mTotalCout){
                position=mTotalCout-1;
            }else{
                position = mLastPosition;
            }
        }
        mLastPosition = position;
        // Zero width means no layout has happened yet; onLayout positions the bar later.
        if (count < 1 || getWidth()==0 ) {
            return;
        }
        reInitPointBar();

    }
    private void reInitPointBar(){
        // Integer division can leave a remainder, so the last bar snaps to the right edge.
        // Example: width 1000 and count 6 give 166 px bars, and position 5 sits at 834 rather than
        // 830.
        int barWidth = getWidth() / mTotalCout;
        int leftMargin = mLastPosition * barWidth;
        if (mLastPosition == mTotalCout - 1) {
            // for last one
            leftMargin = getWidth() - barWidth;
        }
        LayoutParams params = (LayoutParams) mPointBar.getLayoutParams();
        // If the share is narrower than the minimum dimension, the bar uses that width and
        // positions spread evenly over the rest: width 300, count 10 and minimum 40 give a step of
        // 28, so position 3 starts at 84 and the last at 260.
        if(barWidth<ResourceUtil.getDimen(R.dimen.horizontal_indicator_width)){
            barWidth=(int)ResourceUtil.getDimen(R.dimen.horizontal_indicator_width);
            params.width =barWidth;
            int jg=(getWidth()-barWidth)/(mTotalCout-1);
            leftMargin = mLastPosition* jg;
            if(mLastPosition==mTotalCout-1){
                leftMargin=getWidth()-barWidth;
            }
        }else{
            params.width = barWidth;
        }
        params.setMargins(leftMargin, 0, 0, 0);
        mPointBar.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The bar is built only once; later layout passes leave it as it is.
        if (mPointBar == null) {
            initBar();
            if (mTotalCout < 1 || getWidth()==0 || mLastPosition <0) {
                return;
            }
            reInitPointBar();
        }
        MyLog.i("ljp","     HorizontalIndicatorView  onLayout:"+getWidth()+"    "+getHeight());

    }
}
