/*
 * Hosts the login screen: a FragmentTabHost with one tab showing UserLoginFragment, under a
 * translucent, tinted status bar. Back presses behave differently depending on whether the
 * activity was started with a "from" extra. Activity results are passed to the Google, Twitter,
 * Weibo and QQ login helpers so their sign-in flows can finish. A static sInstance exposes the
 * live instance while it exists.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.GoogleLoginUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.QQLoginUtil;
import com.selvetro.joopic.Util.SinaLoginUtil;
import com.selvetro.joopic.Util.TwitterLoginUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.fragment.UserLoginFragment;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserRegLoginActivity extends AppCompatActivity {

    /**
     * Shared user-info holder; initData sets its refresh flag to true.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static UserRegLoginActivity sInstance;
    private Fragment fragment;
    private static final int WEIBOREQUESTCODE =32973;
    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    /**
     * True when the launching intent has a non-empty "from" extra. It decides how onBackPressed
     * closes the activity.
     */
    private boolean fromWelcome;
    /**
     * Time of the last back press in epoch milliseconds; 0 means there has been none yet.
     */
    private long backPressedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reg_login_activity_layout);
        sInstance = this;
        initActionbar();
        initStatusBar();
        initData();
    }


    private void initData() {
        String from =  getIntent().getStringExtra("from");
        // TextUtils.isEmpty treats null and "" alike, so a missing extra gives false.
        fromWelcome = !TextUtils.isEmpty(from);
        FragmentTabHost mTabs = (FragmentTabHost) (findViewById(R.id.main_tab));
        // setup must come before addTab. The tab's fragment is placed in the fragment_container
        // view.
        mTabs.setup(getApplicationContext(), getSupportFragmentManager(), R.id.fragment_container);
        // There is only one tab, so setCurrentTab(0) always shows the login fragment.
        mTabs.addTab(mTabs.newTabSpec(" ").setIndicator(View.inflate(getApplicationContext(), R.layout.tab_layout, null)), UserLoginFragment.class, null);
        mTabs.setCurrentTab(0);
        mTabs.getTabWidget().setDividerDrawable(null);
        userInfo.setmRefreshInfo(true);
    }

    private void initStatusBar() {
        //隐藏action bar
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The translucent status flag is applied only from KitKat on. FLAG_FULLSCREEN is cleared
        // so the status bar stays shown beneath the tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initActionbar(){
        // Tinting is applied here on KitKat and later, then again in initStatusBar with no version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.trans);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps the reference if a newer instance was created before this one is
        // destroyed.
        if (sInstance == this) {
            sInstance = null;
        }
    }


    @Override
    public void onBackPressed() {
        // In both modes a fragment back stack entry is popped first. The activity closes only when
        // the back stack is empty.
        if(fromWelcome){
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
                // When opened from the welcome flow, the activity closes with a slide-to-bottom
                // animation instead of needing a second press.
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }
        }else{
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                // Double-press to exit: a press at time t shows the toast and records t. A press
                // at t+1500 is under 2000 ms and finishes; one at t+2500 shows the toast again.
                long time_now = System.currentTimeMillis();
                if( time_now - backPressedTime < 2*1000  ){
                    log.i("user pressed back button, exit program");
                    finish();
                } else {
                    Toast.makeText(this, "再按一次返回退出程序", Toast.LENGTH_SHORT).show();
                }
                // The time is recorded after every press, so the two-second window restarts each
                // time.
                backPressedTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("hwh",requestCode+"UserLoginFragment onActivityResult收到");
        Log.i("hwh",resultCode+"UserLoginFragment onActivityResult收到");
        // The Google and Twitter helpers receive every result, whatever its request code.
        GoogleLoginUtil.getInstance().onActivityResult(requestCode,resultCode,data);
        TwitterLoginUtil.getInstance().onActivityResult(requestCode,resultCode,data);
        // The Weibo SSO callback runs only for this request code and only when a handler is held.
        if(requestCode == WEIBOREQUESTCODE){
            SsoHandler mSsoHandler = SinaLoginUtil.getInstance().getmSsoHandler();
           if(mSsoHandler != null){
               mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
           }
        }
        // QQ login request code
        if (requestCode == 11101) {
            // The result is forwarded only if the QQ helper currently holds a listener.
            IUiListener mIUiListener = QQLoginUtil.getInstance().getQQUiListener();
            if (mIUiListener != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            }
        }
    }
}
