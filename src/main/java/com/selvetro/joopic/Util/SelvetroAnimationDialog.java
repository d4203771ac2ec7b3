package com.selvetro.joopic.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.selvetro.joopic.R;

/**
 * Bottom sheet dialog (used with R.style.Theme_Transparent) whose content slides up from the
 * bottom each time it is shown. The view to move is given with setAnimationView; without one it
 * behaves like a plain Dialog. Closing is left to the window's own exit animation, which the
 * callers set with setWindowAnimations.
 */
public class SelvetroAnimationDialog extends Dialog {
    private View mAnimationView;

    public SelvetroAnimationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setAnimationView(View view) {
        mAnimationView = view;
    }

    @Override
    public void show() {
        super.show();
        if (mAnimationView != null) {
            mAnimationView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in));
        }
    }
}
