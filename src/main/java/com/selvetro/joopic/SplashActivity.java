/*
 * Shows an animated splash, runs app-wide initialisation, requests missing runtime permissions on
 * API 23+, and after 1800 ms opens either the main screen or the welcome screen. onCreate
 * initialises DbManager, ImageUtil and UserInfo in that order, then the pic table. It then starts
 * a one-shot frame animation and posts a delayed message to the handler made in the constructor.
 * handleMessage compares the stored app version with the current one, saves the current one and
 * picks the next screen. onDestroy removes the pending message so a destroyed splash launches
 * nothing.
 */
package com.selvetro.joopic;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.Util.DbManager;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements Handler.Callback {

    private final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 4090;
    private final int MSG_CODE = 0x0101;
    private final long SPLASH_TIME = 1800;
    @Bind(R.id.splash_pic)
    ImageView mPic;
    /**
     * Reassigned in onCreate after UserInfo.initUserInfo, so handleMessage works with the
     * initialised instance.
     */
    private UserInfo userInfo = UserInfo.getmUserInfo();
    private Handler handler;
    private MyLogger log;

    /**
     * The handler is bound to the thread constructing the activity, the main thread, and routes
     * its messages back to handleMessage here.
     */
    public SplashActivity() {
        log = MyLogger.getLogger(getClass().getSimpleName());
        handler = new Handler(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results are only printed. The splash timer runs on regardless of what the user grants or
        // denies.
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                // grantResults is paired with permissions by index.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: "
                                + permissions[i]);

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> Permission Denied: "
                                + permissions[i]);
                    }
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
        Log.e("APP:", "app init start!");
        // DbManager must be initialised before getInstance().initPicTable() below, and UserInfo
        // before getmUserInfo() is read.
        DbManager.initializeInstance();
        Log.e("APP:", "DbManager finished");
        ImageUtil.initImageUtil(this);
        Log.e("APP:", "initImageUtil finished");
        UserInfo.initUserInfo(this);
        userInfo = UserInfo.getmUserInfo();
        Log.e("APP:", "UserInfo finished");
        DbManager.getInstance().initPicTable();
        Log.e("APP:UserInfo:", UserInfo.getmUserInfo().toString());
        // Android requires window features to be requested before setContentView, so this line
        // cannot move below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // The splash_pic background must be an AnimationDrawable, or this cast throws. One-shot
        // mode plays the frames once and stops on the last.
        AnimationDrawable animationDrawable = (AnimationDrawable) mPic.getBackground();
        animationDrawable.setOneShot(true);
        animationDrawable.start();
        handler.sendEmptyMessageDelayed(MSG_CODE, SPLASH_TIME);
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android M Permission check
            int hasWriteExternalStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasAccessFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int hasReadPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int hasAccessCoarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            List<String> permissions = new ArrayList<String>();
            log.e("requesting permission!!!WRITE_EXTERNAL_STORAGE");
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            log.e("requesting permission!!!READ_EXTERNAL_STORAGE");
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasAccessFineLocationPermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasAccessCoarseLocationPermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            // Only permissions not yet granted are requested. When all are granted, no dialog is
            // shown.
            if (!permissions.isEmpty())
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_CODE) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Joopic", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // On first launch nothing is stored, so the default "null" is compared. Example:
            // stored "1.2" and current "1.3" differ, so WelcomeActivity opens; equal strings,
            // ignoring case, open MainActivity. The new version is written before the comparison,
            // but oldVersion was already read.
            String oldVersion = sharedPreferences.getString("Version", "null");
            log.e("start at splash window, current Version :" + oldVersion);
            editor.putString("Version", userInfo.getmAppVersion());
            editor.apply();
            if (oldVersion.equalsIgnoreCase(userInfo.getmAppVersion())) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            } else {
                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                intent.putExtra("fromSplash", true);
                startActivity(intent);
            }
            finish();
        }

        // Every message is reported as handled, including any with another what code.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed launch if the activity is destroyed before SPLASH_TIME passes.
        handler.removeMessages(MSG_CODE);
        super.onDestroy();
    }


}
