/*
 * Asks the user to confirm a sign-in taken from a scanned code, then reports the outcome. The
 * scanned text arrives as the code_string extra. Confirming sends its code query parameter to
 * /v3/users/grantSignInQRCode through UserInfoManager, with mHandler as the reply target. A reply
 * with what 4007 closes the waiting dialog, shows a success or error toast and finishes. The arrow
 * and cancel just close the screen.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

public class ConfirmScanLoginActivity extends Activity implements View.OnClickListener {

    @Bind(R.id.titlebar_leftarrow)
    View mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_cancel)
    TextView mTvCancel;
    @Bind(R.id.tv_confirm_login)
    TextView mTvConfirmLogin;

    private String mCodeString ="";
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    /**
     * Makes the status bar translucent and lets the layout extend under it, then tints the bar
     * black with SystemBarTintManager. onCreate runs it before setContentView.
     */
    private void initStatusBar() {
        Window win =  getWindow();

        WindowManager.LayoutParams winParams =win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        winParams.flags |= bits;

        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.black);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCodeString = getIntent().getStringExtra("code_string");
        initStatusBar();
        setContentView(R.layout.activity_confirm_scan_login);
        ButterKnife.bind(this);
        initTitleBar();
    }

    public void initTitleBar(){
        mTitlebarTitle.setText(R.string.joopic_string_btn_authorization_login_confirmation);
        mTitlebarLeftarrow.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirmLogin.setOnClickListener(this);
    }


    /**
     * Created with the no-argument constructor while the activity is constructed, so replies are
     * handled on the main thread and can show a toast and finish.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4007:
                    WaitingSimpleDialog.closeWaitingDlg();
                    Bundle result = msg.getData();
                    int retCode = result.getInt("retCode");
                    result.getString("retMsg");
                    String toastMsg;
                    // retCode 0 picks the success text and any other value the error text; either
                    // way the screen closes after the toast.
                    if (retCode == 0) {
                        toastMsg = ResourceUtil.getString(R.string.joopic_string_btn_authorization_login_success);
                    }else {
                        toastMsg = ResourceUtil.getString(R.string.joopic_string_auth_login_error);
                    }
                    Toast.makeText(ConfirmScanLoginActivity.this, toastMsg, Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_leftarrow:
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            // The screen stays open until the reply arrives.
            case R.id.tv_confirm_login:
                confirmLogin();
                break;
        }
    }

    /**
     * Opens the waiting dialog that the 4007 reply closes. It then sends the secret taken from the
     * code query parameter of the scanned text, along with protocol version 3. getQueryParameter
     * gives null when that parameter is absent.
     */
    private void confirmLogin(){
        WaitingSimpleDialog.openWaitingDlg(ConfirmScanLoginActivity.this, true);
        Bundle msgdata = new Bundle();
        msgdata.putInt("Protocol Version", 3);
        Uri uri = Uri.parse(mCodeString);
        String secretCode = uri.getQueryParameter("code");
        msgdata.putString("secretCode", secretCode);
        userInfo.sendMessage("/v3/users/grantSignInQRCode", msgdata, mHandler);
    }
}
