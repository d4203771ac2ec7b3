/*
 * Switch with up to four RadioButtons whose arrow view slides to the centre of the checked one;
 * child 0 is a RadioGroup of four buttons and child 1 is the arrow. setBtnCount hides buttons to
 * leave 1 to 4 visible. A slot index (0 to count-1, kept in mCurrentPosition) maps onto a button
 * array index through getCurrentPosition: two buttons use indices 0 and 3, three use 0, 1 and 3.
 * onSizeChanged stores the width and reapplies the count, which places the arrow and checks the
 * current slot. It then installs the listener, which animates the arrow and records the new slot.
 * Inflation must finish before any other method is used.
 */
package com.selvetro.joopic.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

public class ArrowSwitch2 extends FrameLayout {
    private static final String TAG = "ArrowSwitch2";
    private RadioButton[] mButtons;
    private RadioGroup group;
    private View arrows;
    /**
     * Zero until the first onSizeChanged, which redoes any arrow placement made by an earlier
     * setBtnCount.
     */
    private int mWidth;
    /**
     * A slot among the visible buttons, not an index into mButtons.
     */
    private int mCurrentPosition = 0;
    private int mBtnCount;
    public ArrowSwitch2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ArrowSwitch2(Context context) {
        this(context, null);
    }

    public void setBtnCount(int count){
        mBtnCount = count;
        View view1 = findViewById(R.id.arrowswitch_btn_1);
        View view2 = findViewById(R.id.arrowswitch_btn_2);
        View view3 = findViewById(R.id.arrowswitch_btn_3);
        // The button with id arrowswitch_btn_0 is never hidden. A count outside 1 to 4 changes no
        // visibility.
        switch (mBtnCount){
            case 1:
                view1.setVisibility(GONE);
                view2.setVisibility(GONE);
                view3.setVisibility(GONE);
                break;
            case 2:
                view1.setVisibility(GONE);
                view2.setVisibility(GONE);
                view3.setVisibility(VISIBLE);
                break;
            case 3:
                view2.setVisibility(GONE);
                view1.setVisibility(VISIBLE);
                view3.setVisibility(VISIBLE);
                break;
            case 4:
                view1.setVisibility(VISIBLE);
                view2.setVisibility(VISIBLE);
                view3.setVisibility(VISIBLE);
                break;
        }
        int position = getMiddlePosition(mCurrentPosition);
        Log.e(TAG,"position--->" + position + ";" + mCurrentPosition);
        layoutParams = (LayoutParams) arrows.getLayoutParams();
        layoutParams.leftMargin = position;
        arrows.setLayoutParams(layoutParams);
        // If the listener is already installed, the check event this causes maps back to
        // mCurrentPosition, so animate does nothing.
        mButtons[getCurrentPosition(mCurrentPosition)].setChecked(true);
    }
    
    // 把可见按钮的序号映射为按钮数组中的下标
    private int getCurrentPosition(int position){
        // For example, count 3 and slot 2 give index 3. For counts 2 and 3, out-of-range slots
        // fall back to 0. Count 4 passes the value through unchanged, and unknown counts give 0.
        switch (mBtnCount){
            case 1: return 0;
            case 2: 
                switch (position){
                    case 0: return 0;
                    case 1: return 3;
                    default: return 0;
                }
            case 3:
                switch (position){
                    case 0: return 0;
                    case 1: return 1;
                    case 2: return 3;
                    default: return 0;
                }
            case 4: return position;
        }
        return 0;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e(TAG,"onSizeChanged");
        mWidth = getMeasuredWidth();
        setBtnCount(mBtnCount);
        group.setOnCheckedChangeListener(listener);
    }
    
    private int getMiddlePosition(int position){
        // The width, less count-1 gaps of 1 dp each, is shared equally among the buttons, and slot
        // n is centred after n slots and n gaps. If dp2px(n) gave 3n, a width of 303 with two
        // buttons gives an item width of 150 and puts slot 1 at 150 + 3 + 75 = 228.
        float itemWidth = (mWidth- ResourceUtil.dp2px(mBtnCount-1))/mBtnCount;
        float pos = position * itemWidth + ResourceUtil.dp2px(position) + itemWidth / 2;
        return (int)pos;
    }
    
    @Override
    protected void onFinishInflate() {
        Log.i(TAG, "onFinishInflate");
        init();
        super.onFinishInflate();
    }
    
    /**
     * Gates only the check listener. While false, buttons can still be checked, but neither the
     * arrow nor mCurrentPosition follows.
     */
    private boolean enabled = true;
    
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (enabled) {
                Log.e(TAG, "OnCheckedChangeListener");
                // animate must run before mCurrentPosition is updated, because it starts from the
                // stored slot. Each id is turned into its slot for the current count. btn_2 is
                // acted on only with four buttons, and btn_3 is the last slot for counts 2 to 4.
                switch (checkedId) {
                    case R.id.arrowswitch_btn_0:
                        animate(0);
                        mCurrentPosition = 0;
                        break;
                    case R.id.arrowswitch_btn_1:
                        animate(1);
                        mCurrentPosition = 1;
                        break;
                    case R.id.arrowswitch_btn_2:
                        switch (mBtnCount){
                            case 4:
                                animate(2);
                                mCurrentPosition = 2;
                                break;
                        }
                        break;
                    case R.id.arrowswitch_btn_3:
                        switch (mBtnCount){
                            case 2: 
                                animate(1);
                                mCurrentPosition = 1;
                                break;
                            case 3:
                                animate(2);
                                mCurrentPosition =2 ;
                                break;
                            case 4:
                                animate(3);
                                mCurrentPosition = 3;
                                break;
                        }
                        break;
                }
            }
        }
    };
    
    private void init() {
        group = (RadioGroup) getChildAt(0);
        arrows = getChildAt(1);
        mButtons = new RadioButton[4];
        for (int i = 0; i < 4; i++) {
            mButtons[i] = (RadioButton) group.getChildAt(i);
        }
    }
    
    @Override 
    public void setEnabled(boolean enable) {
        // Also disables every button, so the user cannot check any of them.
        this.enabled = enable;
        for (RadioButton button : mButtons) {
            button.setEnabled(enable);
        }
    }
    
    FrameLayout.LayoutParams layoutParams;
    
    public void setSelected(final int position) {
        // position is a slot index; slots at or beyond the count are ignored. The check is posted,
        // so it runs on the UI thread after work already queued, such as a pending layout.
        if(position<mBtnCount){
            post(new Runnable() {
                @Override
                public void run() {
                    mButtons[getCurrentPosition(position)].setChecked(true);
                    Log.i(TAG,"arrowswitch---->选中了第"+ position +"个!");
                }
            });
        }
    }

    public String getSelected() {
        // Returns the text of the checked button, so it relies on a button being checked, as
        // setBtnCount ensures.
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) findViewById(checkedRadioButtonId);
        return radioButton.getText().toString();
    }

    public void animate(int to) {
        // Does nothing if the arrow is already at the target slot; otherwise it slides between the
        // two slot centres over 500 ms.
        if (mCurrentPosition != to) {
            ValueAnimator animator = (ValueAnimator.ofFloat(getMiddlePosition(mCurrentPosition), getMiddlePosition(to)));
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrows.getLayoutParams();
                    layoutParams.leftMargin = (int) (animatedValue + 0.5f);
                    Log.i(TAG, "" + (0.5f + animatedValue));
                    arrows.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        }
    }

    /**
     * Texts are given in slot order and placed through the same slot-to-index mapping. So call
     * this after setBtnCount and pass at least count entries; with one button only arr[0] is used.
     */
    public void setBtnText(String[] arr){
        if(arr==null){
            Log.e(TAG,"wrong character count!!!");
        }else{
            mButtons[0].setText(arr[0]);
            switch (mBtnCount){
                case 2:
                    mButtons[3].setText(arr[1]);
                    break;
                case 3:
                    mButtons[1].setText(arr[1]);
                    mButtons[3].setText(arr[2]);
                    break;
                case 4:
                    mButtons[1].setText(arr[1]);
                    mButtons[2].setText(arr[2]);
                    mButtons[3].setText(arr[3]);
                    break;
            }
        }
    }
    
}
