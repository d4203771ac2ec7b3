/*
 * Pulses four inflated ring views by driving their alpha from one endlessly repeating 2-second
 * ValueAnimator. startAnim and stopAnim start and cancel that animator. The animator starts only
 * when a caller invokes startAnim.
 */
package com.selvetro.joopic.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;

/**
 * function:波纹
 */
public class WaveRings extends FrameLayout {

    private ValueAnimator animator;


    public WaveRings(Context context) {
        this(context,null);
    }

    public WaveRings(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        View inflate = View.inflate(AppContext.context, R.layout.wave_ring, null);
        final View ring1 = inflate.findViewById(R.id.ring1);
        final View ring2 = inflate.findViewById(R.id.ring2);
        final View ring3 = inflate.findViewById(R.id.ring3);
        final View ring4 = inflate.findViewById(R.id.ring4);
        // 0 to 3.15 spans about half a sine period, so |sin| rises from 0 to 1 and back on each
        // cycle.
        animator = ValueAnimator.ofFloat(0f,3.15f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                double value = Double.parseDouble(String.valueOf(animation.getAnimatedValue()));
                // Each ring is phase-shifted by 0.1; at value π/2, sin(1.671) ≈ 0.995 gives
                // ring4Alpha ≈ 0.497, so ring1's alpha becomes about 0.697.
                float ring1Alpha = Math.abs((float) (Math.sin(value - 0.2) * 0.5f));
                float ring2Alpha = Math.abs((float) (Math.sin(value - 0.1) * 0.5f));
                float ring3Alpha = Math.abs((float) (Math.sin(value) * 0.5f));
                float ring4Alpha = Math.abs((float) (Math.sin(value + 0.1) * 0.5f));
                // ring1 spans 0.2–0.7 and ring2 0.1–0.6, while ring3 and ring4 span 0–0.5.
                ring1.setAlpha(0.2f+ring4Alpha);
                ring2.setAlpha(0.1f+ring3Alpha);
                ring3.setAlpha(ring2Alpha);
                ring4.setAlpha(ring1Alpha);
            }
        });
        addView(inflate);
    }

    public void stopAnim(){
        animator.cancel();
    }

    public void startAnim(){
        animator.start();
    }
}
