/*
 * Base layout for the push-back bars that fades in or out over 300 ms as it is shown or hidden.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

/**
 * bar 的基类
 */

public class PushBackBarView extends RelativeLayout {

    private final int ANIMATION_TIME = 300;

    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    public PushBackBarView(Context context) {
        super(context);
    }

    public PushBackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both animations are created on first use and reused after that.
     */
    private void initAnimation(){
        if (showAnimation == null) {
            showAnimation = new AlphaAnimation(0f, 1f);
            showAnimation.setDuration(ANIMATION_TIME);
        }
        if (hideAnimation == null) {
            hideAnimation = new AlphaAnimation(1f, 0f);
            hideAnimation.setDuration(ANIMATION_TIME);
        }
    }

    /**
     * Only VISIBLE and GONE are handled; INVISIBLE or any other value does nothing. The fade
     * starts first, and the visibility is set right after it.
     */
    public void setVisibilityWithAnimation(int visible){
        initAnimation();
        switch (visible) {
            case View.VISIBLE:
                startAnimation(showAnimation);
                setVisibility(View.VISIBLE);
                break;
            case View.GONE:
                startAnimation(hideAnimation);
                setVisibility(View.GONE);
                break;
        }
    }
}
