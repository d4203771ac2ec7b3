/*
 * Hosts the login screen as a single tab in a FragmentTabHost and sends an already logged-in user
 * on to MainActivity. onCreate sets up a transparent status bar and adds UserLoginFragment into
 * fragment_container. It also records that container id and a refresh flag in the shared UserInfo
 * instance. Two back presses within 2000 ms finish this activity and the main activity.
 */
package com.selvetro.joopic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.selvetro.joopic.UI.Fragments.UserLoginFragment;
import com.selvetro.joopic.UI.Widget.SystemBarTintManager;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.UserInfo;

public class UserRegLoginActivity extends AppCompatActivity {

    private UserInfo userInfo = UserInfo.getmUserInfo();
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reg_login_activity_layout);
        // A logged-in user is sent to MainActivity. This activity is finished but still
        // completes its setup below.
        if (userInfo.isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        initActionbar();
        initStatusBar();
        FragmentTabHost mTabs = (FragmentTabHost) findViewById(R.id.main_tab);

        // setup must run before addTab, since it attaches the fragment manager and the container
        // the tab's fragment is placed in.
        mTabs.setup(getApplicationContext(), getSupportFragmentManager(), R.id.fragment_container);

        mTabs.addTab(mTabs.newTabSpec(" ").setIndicator(View.inflate(getApplicationContext(), R.layout.tab_layout, null)),
                UserLoginFragment.class, null);
        mTabs.setCurrentTab(0);
        mTabs.getTabWidget().setDividerDrawable(null);
        userInfo.setmRefreshInfo(true);
        userInfo.setmCurrentContainer(R.id.fragment_container);
    }

    private void initStatusBar() {

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Fullscreen layout lets content extend under the status bar. On API 19+ the status bar
        // becomes translucent, and FLAG_FULLSCREEN is cleared so the bar stays visible.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }//全屏状态栏透明效果
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);//通知栏所需颜色
    }

    /**
     * Applies the status bar tint only on API 19+; initStatusBar applies it again without a
     * version check.
     */
    private void initActionbar() {
        if (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.trans);//通知栏所需颜色
        }
    }

    private long backPressedTime = 0;

    public void onBackPressed() {
        long time_now = System.currentTimeMillis();
        // Example: presses at t and t+1500 ms exit, but a second press at t+2500 ms only shows the
        // hint again.
        if (time_now - backPressedTime < 2000) {
            finish();
            ((MainActivity) userInfo.getMainActivityContext()).finish();
            return;
        }
        // Every other press shows the hint and resets the 2000 ms window.
        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        backPressedTime = System.currentTimeMillis();
    }
}
