/*
 * Screen that shows CamBuddyConfigFragment as the single tab of a FragmentTabHost and closes
 * itself once the controller loses its connection. onCreate publishes the instance in the static
 * sInstance, sets hasInstance, and starts a Timer. The timer first checks after 10 ms and then
 * every 3 seconds whether the controller is disconnected while this activity is on top; if so, it
 * finishes the activity on the UI thread. onDestroy clears both statics and cancels the timer.
 */
package com.selvetro.joopic.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvetro.joopic.R;
import com.selvetro.joopic.UMengBaseActivity;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.ui.fragment.CamBuddyConfigFragment;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class CamBuddyConfigActivity extends UMengBaseActivity {

    /**
     * Static handle to this screen for other code; set in onCreate and cleared in onDestroy.
     */
    public static CamBuddyConfigActivity sInstance = null;
    /**
     * Guards the timer task, and is cleared in onDestroy so a tick that still runs after teardown
     * does nothing.
     */
    private static boolean hasInstance = false;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        setContentView(R.layout.user_reg_login_activity_layout);
        hasInstance = true;
        initActionbar();
        initStatusBar();
        initData();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so finish is handed to the UI thread; the
                // top-activity check keeps it from closing while another screen is in front.
                if (hasInstance
                        && !ControllerManager.getInstance().getController().isConnected()
                        && PageJumpManager.isActivityTop(CamBuddyConfigActivity.class.getSimpleName())) {
                    CamBuddyConfigActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        }, 10, 3000);
    }

    @Override
    protected void onDestroy() {
        sInstance = null;
        hasInstance = false;
        timer.cancel();
        super.onDestroy();
    }

    private void initData() {
        FragmentTabHost mTabs = (FragmentTabHost) findViewById(R.id.main_tab);
        // setup must come before addTab, since the tab host needs the fragment manager and
        // container id to create the tab's fragment.
        mTabs.setup(this.getApplicationContext(),
                this.getSupportFragmentManager(), R.id.fragment_container);
        mTabs.addTab(mTabs.newTabSpec(" ").setIndicator(
                        View.inflate(getApplicationContext(), R.layout.tab_layout, null)),
                CamBuddyConfigFragment.class, null);
        mTabs.setCurrentTab(0); //设置被选中的fragment
        //去掉分割线
        mTabs.getTabWidget().setDividerDrawable(null);
    }

    private void initStatusBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        View decorView = win.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
        // From KitKat on, the status bar is made translucent and the fullscreen flag is cleared,
        // so content draws under a status bar that stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initActionbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.trans);
        }
    }
}
