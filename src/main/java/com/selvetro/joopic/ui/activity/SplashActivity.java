/*
 * Plays a one-shot splash animation and waits SPLASH_TIME. It then runs pageJump behind a storage
 * write permission check and opens either the main screen or the welcome screen. The delay goes
 * through handler, which calls back into handleMessage on this activity. onDestroy removes the
 * pending message, so a splash closed early does not jump. pageJump runs whether the permission is
 * granted or refused, and picks the next screen by whether a stored token exists.
 */
package com.selvetro.joopic.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.umeng.analytics.MobclickAgent;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends Activity implements Handler.Callback {
    @Bind(R.id.splash_pic)
    ImageView mPic;
    /**
     * 闪屏页延时时长
     */
    private final int MSG_CODE = 0x0101;
    /**
     * 1800 ms, so the jump is attempted 1.8 seconds after onCreate.
     */
    private final long SPLASH_TIME = 1800;
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The generated dispatcher matches the request code and calls pageJump or
        // onRWExternalDenied.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed jump so it cannot start a new screen after this one is gone.
        handler.removeMessages(MSG_CODE);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进行数据的简单加密
        MobclickAgent.enableEncrypt(true);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ControllerManager.getInstance().setController(0);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Assumes the splash view's background in the layout is an AnimationDrawable; any other
        // drawable fails this cast.
        AnimationDrawable drawable = (AnimationDrawable) mPic.getBackground();
        // Plays the frames once and stays on the last one instead of looping.
        drawable.setOneShot(true);
        drawable.start();
        handler.sendEmptyMessageDelayed(MSG_CODE, SPLASH_TIME);
    }

    /**
     * Initialized with the instance, before onCreate runs, so handler exists when onCreate posts
     * the delay; messages come back to handleMessage here.
     */
    private Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CODE) {
            // pageJump runs at once if storage write is already granted. Otherwise it runs once
            // the user has answered the prompt.
            SplashActivityPermissionsDispatcher.pageJumpWithCheck(SplashActivity.this);
        }
        // Every message counts as handled, including ones other than MSG_CODE.
        return true;
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void pageJump() {
        //启动页跳转判断
        String selvetroToken = UserInfoManager.getmUserInfo().getmSelvetroToken();
        log.e("用户登陆--->joobottoken--->" + (TextUtils.isEmpty(selvetroToken) ? "empty" : "present"));
        // A token stored as the literal text "null" counts as no login, the same as an empty one.
        if (!TextUtils.isEmpty(selvetroToken) && !TextUtils.equals("null", selvetroToken)) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // finish keeps Back from returning to the splash.
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), WelcomeActivityN.class);
            // Lets the welcome screen know it was opened from the splash.
            intent.putExtra("fromSplash", true);
            startActivity(intent);
            finish();
        }
    }

    // A refused storage prompt still leaves the splash page; the screens that save files ask again.
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onRWExternalDenied() {
        pageJump();
    }

}
