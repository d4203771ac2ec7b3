/*
 * Shows a row of one-line TextViews built by setData, with the current item centred and drawn gold
 * while the others are light white, or grey when disabled. Swipes and taps reach a GestureDetector
 * that is shared by every child's touch listener, and those, like scrollToItem, scrollLeft and
 * scrollRight, first check the enabled, pending-layout and running-animation flags, the index
 * range and the change listener's veto. A passing move is posted to the UI queue, where it updates
 * mCurrentItem and slides every child with a TranslateAnimation. When the selected child's
 * animation ends, the animations are cleared, onLayout shifts the children for real, and the
 * selected listener is told the new index.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;

import java.util.ArrayList;

public class TextWheelView extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the centred, gold child; setData resets it to 0 when it falls outside the new list.
     */
    private int mCurrentItem = 0;
    private GestureDetector mGestureDetector;
    private int screenWidth;
    /**
     * Duration in milliseconds of each child's TranslateAnimation.
     */
    private int AnimitionDurationTime = 300;
    /**
     * Set while startTraAnimation runs and cleared in onAnimationEnd; scroll requests are refused
     * while it is true.
     */
    private boolean mAnimationRunning = false;
    /**
     * True from a re-centre layout request until onLayout applies it; scroll requests are refused
     * meanwhile.
     */
    private boolean mRequstLayout = false;
    /**
     * Stored by setEnabled without calling the superclass; when false, scrolls are refused and the
     * other items take the disabled colour.
     */
    private boolean enabled = true;
    private MyLogger log = MyLogger.getLogger(TextWheelView.class.getSimpleName());
    /**
     * Index of the child last touched, set before the shared detector sees the event;
     * onSingleTapUp consumes it and resets it to -1.
     */
    private int mClickedItem = -1;

    private OnItemChangeListener mChangeListener;
    private OnItemSelectedListener mSelectedListener;

    public TextWheelView(Context context) {
        super(context);
        initView(context);
    }

    public TextWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int speSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width is five display widths, so a long row still gets laid out, while the height
        // follows the parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(screenWidth * 5), speSize);
    }

    private void initView(Context context) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // One detector for all children; each child's touch listener feeds it.
        mGestureDetector = new GestureDetector(context, new MyGestureDetectorListener());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View current = getChildAt(mCurrentItem);
        if (current == null) {
            // With no child at the current index (for example an empty list) there is nothing to
            // centre, but the flag is still cleared so scrolls are not blocked.
            mRequstLayout = false;
            return;
        }
        // Offset that centres the current child, e.g. view width 1000, child left 300 and width
        // 100 gives 500 - 300 - 50 = 150.
        int delta = getWidth() / 2 - current.getLeft() - (current.getWidth() / 2);        //移动距离
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child moves by the same delta, so the spacing LinearLayout gave them is kept.
            child.layout(child.getLeft() + delta, child.getTop(), child.getRight() + delta, child.getBottom());
        }
        mRequstLayout = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            updateChildItem(canvas, i);
        }
    }

    public void updateChildItem(Canvas canvas, int item) {
        View child = getChildAt(item);
        // Recolours all children on each call; each child is cast to TextView, which holds because
        // setData adds only TextViews.
        updateTextColor();
        drawChild(canvas, child, getDrawingTime());
    }

    private void updateTextColor() {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == mCurrentItem) {
                ((TextView) getChildAt(i)).setTextColor(ResourceUtil.getColor(R.color.joopic_text_gold_c79664));
            } else {
                if (enabled) {
                    ((TextView) getChildAt(i)).setTextColor(ResourceUtil.getColor(R.color.joopic_text_light_white_d5d5d8));
                } else {
                    ((TextView) getChildAt(i)).setTextColor(ResourceUtil.getColor(R.color.joopic_btn_disabled_9b9998));
                }
            }
        }
    }

    /**
     * 移动到指定item
     *
     * @param item
     */
    public void scrollToItemWithoutAnimAndNotif(int item) {
        // Out-of-range indices are ignored with no animation and no listener call.
        if (item < getChildCount() && item >= 0) {
            mCurrentItem = item;
            // Setting the flag makes onLayout re-centre on the new item and holds off scrolls
            // until it has.
            mRequstLayout = true;
            requestLayout();
            updateTextColor();
            return;
        }
    }


    /**
     * 移动到指定item
     *
     * @param item
     */
    public void scrollToItem(final int item) {
        // The change listener is asked synchronously with the old and new index, and returning
        // false cancels the move; the update itself runs later from the UI queue.
        if (!enabled || mRequstLayout || mAnimationRunning || !(item < getChildCount() && item >= 0) || (mChangeListener != null && !mChangeListener.onItemChange(mCurrentItem, item))) {
            return;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mCurrentItem = item;
                    startTraAnimation(mCurrentItem);
                    updateTextColor();
                }
            });
        }
    }

    /**
     * A rightward swipe selects the previous index; at index 0 nothing happens.
     */
    public void scrollRight() { //选区左移动画 , 选择项右移
        if (!enabled || mRequstLayout || mAnimationRunning || mCurrentItem <= 0 || (mChangeListener != null && !mChangeListener.onItemChange(mCurrentItem, mCurrentItem - 1))) {
            return;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mCurrentItem -= 1;
                    startTraAnimation(mCurrentItem);
                    updateTextColor();
                }
            });
        }
    }

    /**
     * A leftward swipe selects the next index; at the last child nothing happens.
     */
    public void scrollLeft() {  //选区右滑动画 , 选择项左移
        if (!enabled || mRequstLayout || mAnimationRunning || !(mCurrentItem < getChildCount() - 1) || (mChangeListener != null && !mChangeListener.onItemChange(mCurrentItem, mCurrentItem + 1))) {
            return;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mCurrentItem += 1;
                    startTraAnimation(mCurrentItem);
                    updateTextColor();
                }
            });
        }
    }

    public void setData(ArrayList<String> list) {
        // Clears the flag so that scrolls are not refused for the newly added children.
        mAnimationRunning = false;
        removeAllViews();
        // A still-valid selection is kept; with current 3 and a three-item list it becomes 0.
        if (mCurrentItem >= list.size()) {
            mCurrentItem = 0;
        }
        for (int i = 0; i < list.size(); i++) {
            TextView mTextView = new TextView(getContext());
            mTextView.setText(list.get(i));
            // Starting colour only; updateTextColor overrides it on the next draw.
            mTextView.setTextColor(ResourceUtil.getColor(R.color.joopic_btn_normal_9b9998));
            mTextView.setLines(1);
            final int positon = i;
            mTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Records which child was touched before the event reaches the shared
                    // detector, so onSingleTapUp knows the tapped index.
                    mClickedItem = positon;
                    return mGestureDetector.onTouchEvent(event);
                }
            });
            mTextView.setTag(i);
            mTextView.setOnClickListener(TextWheelView.this);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 20 px on each side leaves 40 px between neighbours.
            ll.setMargins(20, 0, 20, 0);
            addView(mTextView, ll);
        }
    }


    /**
     * Turns at most one qualifying horizontal swipe per touch into a one-step scroll, and turns
     * taps into scrollToItem.
     */
    class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

        // 滑动的距离在30的范围内认为有效
        private final static int distanceLimit = 30;
        // 滑动的角度在30的范围内认为有效
        private final static int degreeLimit = 30;

        private boolean isScroll = false;
        private float lastScrollDel = 0f;

        @Override
        public boolean onDown(MotionEvent e) {
            // Reset on each new touch so that the next gesture can trigger a scroll again.
            isScroll = false;
            lastScrollDel = 0f;
            return true;
        }


        /**
         * @param e1        :当手指按下的时候的MotionEvent
         * @param e2        : 当手指在屏幕上滑动的时候的MotionEvent
         * @param distanceX : 每次触发onScroll 距离last时刻的x轴距离
         * @param distanceY : 每次触发 onScroll  距离last时刻的y轴距离
         * @return
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isScroll) { //只处理一次滑动事件
                double x = Math.abs(e2.getX() - e1.getX());
                double y = Math.abs(e2.getY() - e1.getY());
                // Angle from horizontal of the move since the down event, e.g. dx 60, dy 20 gives
                // atan(1/3) ≈ 18.4°, which is accepted. A purely vertical move gives infinity and
                // 90°, and no move gives NaN; both fail the checks below.
                double tan = y / x;
                //反正切算角度， 弧度转成角度
                double degree = Math.atan(tan) * 180 / Math.PI;
                float delta_x = e2.getX() - e1.getX();
                MyLog.i("dbg", "     onScroll  delta:" + delta_x + "    degree:" + degree);
                if ((delta_x > distanceLimit) && (degree < degreeLimit)) {
                    scrollRight();
                    isScroll = true;
                } else if ((delta_x < -distanceLimit) && (degree < degreeLimit)) {
                    scrollLeft();
                    isScroll = true;
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            MyLog.i("dbg", "     onSingleTapUp  postion:" + mClickedItem);
            // When no child was touched, -1 fails scrollToItem's range check.
            scrollToItem(mClickedItem);
            mClickedItem = -1;
            return super.onSingleTapUp(e);
        }
    }

    public interface OnItemChangeListener {
        boolean onItemChange(int oldItem, int newIndex);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int item);
    }

    @Override
    public void onClick(View view) {
        // The tag holds the child's index, set in setData.
        scrollToItem((Integer) view.getTag());
    }

    public GestureDetector getmGestureDetector() {
        return mGestureDetector;
    }


    /**
     * Attached only to the selected child's animation, so its callbacks run once per move.
     */
    class myAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            mAnimationRunning = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Removing the fill-after translations snaps the children back to their laid-out
            // positions, and the requested layout then moves them by the same offset, so the row
            // stays in place.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).clearAnimation();
            }
            mRequstLayout = true;
            requestLayout();
            mAnimationRunning = false;
            if (mSelectedListener != null) {
                mSelectedListener.onItemSelected(mCurrentItem);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    public void startTraAnimation(int item) {
        View itemView = getChildAt(item);
        int width = itemView.getWidth();
        int childCount = getChildCount();
        // Same formula as onLayout; width 1000 with an item at left 700 and width 100 gives 500 -
        // 700 - 50 = -250, so every child slides 250 px left.
        int traslate = getWidth() / 2 - itemView.getLeft() - (width / 2);        //移动距离
        for (int i = 0; i < childCount; i++) {
            TranslateAnimation translateAni = new TranslateAnimation(0.0f, traslate, 0.0f, 0.0f);
            translateAni.setDuration(AnimitionDurationTime);
            translateAni.setFillAfter(true);
            if (i == item) {
                translateAni.setAnimationListener(new myAnimationListener());
            }   //对滑动自选项i设置监听器
            //动画使用setFillAfter(true)，动画完成后保持位置不变
            getChildAt(i).startAnimation(translateAni);
            // Set as soon as the animations start, before onAnimationStart, so the scroll guards
            // close at once.
            mAnimationRunning = true;
        }

    }

    public void setChangeListener(OnItemChangeListener listener) {
        mChangeListener = listener;
    }

    public void setSelectedListener(OnItemSelectedListener listener) {
        mSelectedListener = listener;
    }

    public int getSelectedPosition() {
        return mCurrentItem;
    }


    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
