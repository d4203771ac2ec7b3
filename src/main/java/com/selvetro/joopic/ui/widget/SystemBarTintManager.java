package com.selvetro.joopic.ui.widget;

import android.app.Activity;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvetro.joopic.Util.ResourceUtil;

/**
 * Colours the status bar of a screen that lays out under a translucent status bar. The callers
 * set FLAG_TRANSLUCENT_STATUS on the window first; this then puts a status-bar-high view at the
 * top of the decor view and paints it. Without that flag the bar is opaque and nothing is added.
 * The view is as high as the top inset the window is given (none while the status bar is hidden,
 * or where there is none), the same inset by which the screen's layout (fitsSystemWindows) keeps
 * its title below the bar.
 */
public class SystemBarTintManager {

    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        boolean translucent = (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (!translucent) {
            return;
        }
        int height = ResourceUtil.getStatusBarHeight();
        // -1 means the height is unknown; 25dp is the usual status bar height.
        if (height == -1) {
            height = ResourceUtil.dp2px(25);
        }
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        ViewCompat.setOnApplyWindowInsetsListener(mStatusBarTintView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp.height != insets.getSystemWindowInsetTop()) {
                    lp.height = insets.getSystemWindowInsetTop();
                    v.setLayoutParams(lp);
                }
                return insets;
            }
        });
        // Hidden until setStatusBarTintEnabled(true).
        mStatusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) win.getDecorView()).addView(mStatusBarTintView);
        // A screen that sets its bar up after it was first laid out gets the insets again.
        ViewCompat.requestApplyInsets(mStatusBarTintView);
    }

    /**
     * Shows or hides the tint view.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Paints the tint view with a drawable or colour resource.
     */
    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }
}
