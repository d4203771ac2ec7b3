/*
 * Two-choice switch whose arrow view slides under the checked button. It expects a RadioGroup
 * holding two RadioButtons as child 0 and the arrow as child 1. onFinishInflate captures those
 * children and checks the left button. onSizeChanged then works out the arrow's two left-margin
 * targets from the width, places the arrow by the left/right flags, and only then installs the
 * check listener, which animates the margin between the targets. setLeft, setRight, setBtn_l and
 * setBtn_r use the captured buttons, so inflation must have finished before they are called.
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
import com.selvetro.joopic.Util.LogUtil;

/**
 * 箭头Switch
 */
public class ArrowSwitch extends FrameLayout {
    private static final String TAG = "ArrowSwitch";
    
    private RadioButton btn_l, btn_r;
    private RadioGroup group;
    private View arrows;
    
    /**
     * 初始在左边？
     */
    private boolean right =false,left=true;
    
    /**
     * 左边的位置x
     */
    private int position_l;
    /**
     * 右边的位置
     */
    private int position_r;
    
    public ArrowSwitch(Context context) {
        this(context, null);
    }
    
    public ArrowSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getMeasuredWidth();
        
        LogUtil.i(TAG, "宽度width--->" + width);
        // The left target is a quarter of the width less 2 px, and the right target is three
        // quarters; both are rounded. A width of 402 gives 100 and 302.
        position_l = (int) ((width - 2) / 4f + 0.5f);
        position_r = (int) (width * 0.75f + 0.f + 0.5f);
        
        layoutParams = (FrameLayout.LayoutParams) arrows.getLayoutParams();
        layoutParams.leftMargin = position_l;
        // If both flags are true, the left check runs last and wins.
        if (right) {
            btn_r.setChecked(true);
            layoutParams.leftMargin = position_r;
        }
        if (left) {
            btn_l.setChecked(true);
            layoutParams.leftMargin = position_l;
        }
        arrows.setLayoutParams(layoutParams);
        // The listener is installed after init's initial check. So that check, and any setLeft or
        // setRight before the first layout, only update the flags, and the arrow is placed here
        // rather than animated.
        group.setOnCheckedChangeListener(listener);
        Log.i(TAG, "onSizeChanged");
    }
    
    @Override
    protected void onFinishInflate() {
        Log.i(TAG, "onFinishInflate");
        init();
        super.onFinishInflate();
    }
    
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than the left button counts as right.
            right = checkedId != R.id.arrowswitch_btn_l;
            left = !right;
            if (checkedId == R.id.arrowswitch_btn_l) {
                animate(false);
            } else {
                animate(true);
            }
        }
    };
    
    private void init() {
        group = (RadioGroup) getChildAt(0);
        
        btn_l = (RadioButton) group.getChildAt(0);
        btn_r = (RadioButton) group.getChildAt(1);
        
        arrows = getChildAt(1);
        btn_l.setChecked(true);
        
    }
    
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.i(TAG, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Shared only with onSizeChanged; the animation listener fetches the arrow's params again on
     * every frame.
     */
    FrameLayout.LayoutParams layoutParams;
    
    public void setRight() {
        right = true;
        left = false;
        Log.i(TAG,"arrowswitch---->选中了右侧的!!!!");
        btn_r.setChecked(true);
    }
    
    public void setLeft() {
        right = false;
        left = true;
        Log.i(TAG,"arrowswitch---->选中了左侧的!!!!");
        btn_l.setChecked(true);
    }
    
    /**
     * 属性动画!
     *
     * @param toRight 是否移动到右侧
     */
    public void animate(boolean toRight) {
        // The animation always runs from the opposite target to the chosen one over 500 ms, not
        // from the arrow's current margin.
        ValueAnimator animator = (ValueAnimator.ofFloat(toRight ? position_l : position_r, toRight ? position_r : position_l));
        // 整个过程持续0.5s
        animator.setDuration(500);
        // 通过事件监听器获取每次运动中对应的值，运动过程中，系统会根据我们实例化的对象自动产生各种值,并通过监听器回调
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取变化的值，这个值是根据我们设置的动画类型和时间自动产生的
                float animatedValue = (float) animation.getAnimatedValue();
                
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrows.getLayoutParams();
                // Adding 0.5 before truncating rounds the non-negative margin to the nearest
                // pixel.
                layoutParams.leftMargin = (int) (animatedValue + 0.5f);
                Log.i(TAG, "" + (0.5f + animatedValue));
                arrows.setLayoutParams(layoutParams);
            }
        });
        
        // 启动动画
        animator.start();
    }
    
    public void setBtn_l(String text){   
        btn_l.setText(text);
    }
    
    public void setBtn_r(String text){
        btn_r.setText(text);
    }
}
