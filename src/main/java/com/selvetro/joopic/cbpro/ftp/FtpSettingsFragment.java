/*
 * Collects FTP server settings (upload count, host, port, account, password), persists them in a
 * private preferences file and prefills the form from it on the next open. Pressing the upload
 * button validates the form and starts a callback-driven probe through the shared SelvetroFTPTest
 * instance: connect, log in, read the current directory, then create, delete and re-create a
 * timestamped directory under the root. Each callback either starts the next step or, on failure,
 * hides the progress dialog, clears isConnecting, disconnects where already connected and shows an
 * error. A successful probe ends in a confirmation dialog whose start button closes the fragment
 * and passes the server details and target directory to the registered OnFinishListener.
 */
package com.selvetro.joopic.cbpro.ftp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives every FTP result through the two listener interfaces, registered in initView and
 * cleared in onDestroyView, so results arriving after the view is gone are not delivered here.
 */
public class FtpSettingsFragment extends Fragment implements View.OnClickListener, SelvetroFTPTest.FTPConenectListener, SelvetroFTPTest.FTPDirectoryOpreateListener, CompoundButton.OnCheckedChangeListener {
    private EditText mEtCount;
    private EditText mEtNameOfFtpServer;
    private EditText mEtPortOfFtpServer;
    private EditText mEtAccount;
    private EditText mEtPwd;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightBtn;
    /**
     * Created lazily on the first showConnecttingDialog and reused afterwards, so
     * hideConnecttingDialog and the direct dismiss in the directory callback expect a connect
     * attempt to have shown it first.
     */
    private FtpConncettingDialog mFtpConncettingDialog;
    private SelvetroFTPTest mSelvetroFTPTest;
    private String mHost;
    private int mPort;
    private String mPwd;
    private String mAccount;
    /**
     * Count per device, used in the upload dialog's total and passed to onUpload.
     */
    private int mUploadCount;
    /**
     * Prefixed to mDirectory for the path shown in the dialogs and passed to onUpload, so a
     * timestamp directory becomes "/" followed by that timestamp.
     */
    private String mRootDir = "/";
    /**
     * Blocks a second upload tap while a probe is running; set in testFtpAccount and cleared on
     * each failure path, on disconnect results and in onDestroyView.
     */
    private boolean isConnecting = false;
    /**
     * Tells the create-directory callback whether it is handling the first create (followed by a
     * delete test) or the re-create after a successful delete; reset for every new attempt.
     */
    private boolean hasTestDeleteDirEnable = false;
    /**
     * Milliseconds that connecttingWaitting pauses before the next FTP command in a step.
     */
    private final long connecttingWaittingTime = 300L;
    /**
     * Timestamp name set when the current directory is read, then used for create, delete and the
     * final upload path.
     */
    private String mDirectory;
    private static final String PREF_FILE = "ftp_config";
    private CheckBox mCbShowPwd;
    private OnFinishListener mOnFinishListener;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the application context and no parent, so the container argument is not
        // used.
        View view = View.inflate(AppContext.context, R.layout.ftp_settings_fragment_layout, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment from the singleton so later results are not delivered to a
        // destroyed view.
        mSelvetroFTPTest.setFTPConenectListener(null);
        mSelvetroFTPTest.setFTPDirectoryOpreateListener(null);
        isConnecting = false;
    }

    private void initView(View root) {
        mEtCount = root.findViewById(R.id.et_count);
        mEtNameOfFtpServer = root.findViewById(R.id.et_ftp_server_name);
        mEtPortOfFtpServer = root.findViewById(R.id.et_port);
        mEtAccount = root.findViewById(R.id.et_account);
        mEtPwd = root.findViewById(R.id.et_pwd);
        mCbShowPwd = root.findViewById(R.id.iv_show_pwd);
        mCbShowPwd.setOnCheckedChangeListener(this);
        // Prefills from the saved settings; the empty-string prefix turns the int into text, so a
        // first run shows a count of 0 and port 21.
        mEtCount.setText("" + getLastUploadCount());
        mEtNameOfFtpServer.setText(getLastHost());
        mEtPortOfFtpServer.setText("" + getLastPort());
        mEtAccount.setText(getLastAccount());
        mEtPwd.setText(getLastPwd());
        mIvBack = root.findViewById(R.id.iv_left);
        mTvTitle = root.findViewById(R.id.tv_title);
        mTvRightBtn = root.findViewById(R.id.tv_title_right);
        mTvTitle.setText(getResources().getString(R.string.joopic_string_common_title_ftp_settings));
        mIvBack.setOnClickListener(this);
        mTvRightBtn.setText(getResources().getString(R.string.joopic_string_common_btn_upload));
        mTvRightBtn.setOnClickListener(this);
        ((CameraControlActivity) getActivity()).setListener(new OnBackPressListener());
        mSelvetroFTPTest = SelvetroFTPTest.getInstance();
        mSelvetroFTPTest.setFTPConenectListener(this);
        mSelvetroFTPTest.setFTPDirectoryOpreateListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                // Ignores taps while a probe is in flight, so only one connect sequence runs at a
                // time.
                if (!isConnecting) {
                    testFtpAccount();
                }
                break;
            case R.id.iv_left:
                finish(false);
                break;
        }
    }

    /**
     * Validates fields top to bottom and stops at the first problem with a toast, so fields after
     * it are not copied into the member fields on that tap.
     */
    private void testFtpAccount() {
        if (TextUtils.isEmpty(mEtCount.getText().toString().trim())) {
            ToastUtil.longToast(getResources().getString(R.string.joopic_string_count_of_upload_to_ftp_server_can_not_is_null));
            return;
        }
        // Rejects zero and negative counts with the same message as an empty field, so the count
        // is always at least 1 when a probe starts.
        if (Integer.valueOf(mEtCount.getText().toString().trim()) < 1) {
            ToastUtil.longToast(getResources().getString(R.string.joopic_string_count_of_upload_to_ftp_server_can_not_is_null));
            return;
        }
        mUploadCount = Integer.valueOf(mEtCount.getText().toString().trim());
        if (TextUtils.isEmpty(mEtNameOfFtpServer.getText().toString().trim())) {
            ToastUtil.longToast(getResources().getString(R.string.joopic_string_name_of_upload_to_ftp_server_can_not_is_null));
            return;
        }
        mHost = mEtNameOfFtpServer.getText().toString().trim();
        if (TextUtils.isEmpty(mEtAccount.getText().toString().trim())) {
            ToastUtil.longToast(getResources().getString(R.string.joopic_string_account_can_not_is_null));
            return;
        }
        mAccount = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
            ToastUtil.longToast(getResources().getString(R.string.joopic_string_pwd_can_not_is_null));
            return;
        }
        mPwd = mEtPwd.getText().toString().trim();
        MyLog.i("ljp", "   start connect!!!");
        isConnecting = true;
        hasTestDeleteDirEnable = false;
        // An empty port falls back to 21 and the one-argument connect; either way mPort holds the
        // port that is saved and later passed to onUpload.
        if(!TextUtils.isEmpty(mEtPortOfFtpServer.getText().toString().trim())){
            mPort = Integer.valueOf(mEtPortOfFtpServer.getText().toString().trim());
            mSelvetroFTPTest.connect(mHost, mPort);
        }else{
            mPort = 21;
            mSelvetroFTPTest.connect(mHost);
        }
        // Settings are saved as soon as a probe starts, before any result, so values that fail to
        // connect are still prefilled next time.
        saveData(mUploadCount,mHost, mPort, mAccount, mPwd);
        showConnecttingDialog(getResources().getString(R.string.joopic_string_common_connectting_ftp_server));
    }

    /**
     * commit writes synchronously on the calling thread; the parameters shadow the fields with the
     * same names.
     */
    private void saveData(int mUploadCount, String mHost, int mPort, String mAccount, String mPwd) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("upload_count", mUploadCount);
        edit.putString("host_name", mHost);
        edit.putInt("port", mPort);
        edit.putString("account", mAccount);
        edit.putString("password", mPwd);
        edit.commit();
    }
    private String getLastPwd() {
        SharedPreferences sharedPreferences = AppContext.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString("password", "");
    }
    private String getLastHost() {
        SharedPreferences sharedPreferences = AppContext.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString("host_name", "");
    }
    private String getLastAccount() {
        SharedPreferences sharedPreferences = AppContext.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString("account", "");
    }
    private int getLastPort() {
        SharedPreferences sharedPreferences = AppContext.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Defaults to 21 when nothing has been saved yet, matching the fallback used when the port
        // field is empty.
        return sharedPreferences.getInt("port", 21);
    }

    private int getLastUploadCount() {
        SharedPreferences sharedPreferences = AppContext.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("upload_count", 0);
    }

    /**
     * Builds the upload directory name from the current local time; the single M and d keep month
     * and day unpadded, so single-digit values give a shorter name than two-digit ones.
     */
    private String getTimeString(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMdHHmmss", Locale.getDefault());
        Date date = new Date();
        String nowDate = dateFormat.format(date);
        MyLog.i("ljp","    mDirectory:"+nowDate);
        return nowDate;
    }

    @Override
    public void onFTPConnectResult(FTPBaseResult result) {

        // Only the exact string "ok" counts as success; anything else, including null, goes to the
        // error branch.
        if ("ok".equals(result.getResult())) {
            showConnecttingDialog(getResources().getString(R.string.joopic_string_common_login_ftp_server));
            // Pauses the calling thread for connecttingWaittingTime before sending the login
            // command.
            connecttingWaitting();
            mSelvetroFTPTest.login(mAccount, mPwd);
        } else {
            hideConnecttingDialog();
            MyLog.i("ljp", "    connect error:" + result.getMsg());
            isConnecting = false;
            showConnectErrorDialog(ResourceUtil.getString(R.string.joopic_string_common_connect_ftp_server_error));
        }
    }

    @Override
    public void onFTPDisConnectResult(FTPBaseResult result) {
        // Every disconnect result clears the in-flight flag, including the disconnect sent after a
        // successful probe, which allows the next upload tap.
        isConnecting = false;
    }

    @Override
    public void onFTPLoginResult(FTPBaseResult result) {
        if ("ok".equals(result.getResult())) {
            MyLog.i("ljp", "    login success!");
            connecttingWaitting();
            mSelvetroFTPTest.getCurrentDir();
        } else {
            hideConnecttingDialog();
            isConnecting = false;
            mSelvetroFTPTest.disconnect();
            showConnectErrorDialog(ResourceUtil.getString(R.string.joopic_string_common_login_ftp_server_error));
        }
    }

    @Override
    public void onFTPLogoutResult(FTPBaseResult result) {

    }

    @Override
    public void onFTPGetCurrentDirectoryResult(FTPBaseResult result, String currentDir) {
        if ("ok".equals(result.getResult())) {
            MyLog.i("ljp", "    getcurrentdir success:" + currentDir);
            // A new timestamp is taken on each probe, so repeated attempts target different
            // directories; the returned currentDir is only logged, and mRootDir stays "/".
            mDirectory = getTimeString();
            // Hides the progress dialog before asking the user to confirm the directory; the
            // connection stays open until they choose.
            mFtpConncettingDialog.dismiss();
            showDirectoryDialog();
        } else {
            hideConnecttingDialog();
            isConnecting = false;
            mSelvetroFTPTest.disconnect();
            showConnectErrorDialog(ResourceUtil.getString(R.string.joopic_string_common_create_dir_on_ftp_server_error));
        }
    }

    @Override
    public void onFTPCreateDirctoryResult(FTPBaseResult result) {
        if ("ok".equals(result.getResult())) {
            // The first creation only tests write access: the directory is deleted and created again
            if (!hasTestDeleteDirEnable) {
                MyLog.i("ljp", "  create directory success!");
                mSelvetroFTPTest.deleteDir(mDirectory);
            } else {
                MyLog.i("ljp", "  ftp test complete start upload to directory:" + mRootDir + mDirectory);
                // The probe connection is closed before the upload dialog; the upload itself gets
                // host, port and credentials through onUpload, not this connection.
                mSelvetroFTPTest.disconnect();
                connecttingWaitting();
                hideConnecttingDialog();
                showUploadDialog();
            }
        } else {
            hideConnecttingDialog();
            isConnecting = false;
            mSelvetroFTPTest.disconnect();
            showConnectErrorDialog( ResourceUtil.getString(R.string.joopic_string_common_create_dir_on_ftp_server_error));
        }
    }

    /**
     * Sleeps rather than waiting on a result, so it blocks whatever thread the FTP callback
     * arrives on for 300 ms; an interrupt only prints the stack trace and continues.
     */
    private void connecttingWaitting() {
        try {
            Thread.sleep(connecttingWaittingTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFTPDeleteDirectoryResult(FTPBaseResult result) {
        if ("ok".equals(result.getResult())) {
            MyLog.i("ljp", "  delete directory success!");
            // Set before the second create so that its callback takes the finishing branch instead
            // of deleting again.
            hasTestDeleteDirEnable = true;
            mSelvetroFTPTest.createDir(mDirectory);
        } else {
            hideConnecttingDialog();
            isConnecting = false;
            mSelvetroFTPTest.disconnect();
            showConnectErrorDialog(ResourceUtil.getString(R.string.joopic_string_common_create_dir_on_ftp_server_error));
        }
    }

    @Override
    public void onFTPChangeDirectoryResult(FTPBaseResult result) {

    }

    /**
     * Posts to the UI thread because it is called from FTP result callbacks.
     */
    private void hideConnecttingDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFtpConncettingDialog.dismiss();
            }
        });
    }

    private void showConnecttingDialog(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses one dialog and only updates its message, so the connect, login and
                // create-directory stages show as a single dialog with changing text.
                if (mFtpConncettingDialog == null) {
                    mFtpConncettingDialog = new FtpConncettingDialog(getActivity());
                }
                mFtpConncettingDialog.setMessage(msg);
                if (!mFtpConncettingDialog.isShowing()) {
                    mFtpConncettingDialog.show();
                }
            }
        });
    }

    private void showConnectErrorDialog(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The returned device count is not used here.
                DeviceManager.getInstance().getUploadPicDevicesCount();
                new MDialogBuilder()
                        .setBtnType(5)
                        .setTitleVisible(false)
                        .setSubTitle(msg)
                        .setBtnLeft(ResourceUtil.getString(R.string.ok), null)
                        .setCanceledOnTouchOutside(false)
                        .build(getActivity())
                        .show();
            }
        });
    }

    /**
     * Lets the user confirm the timestamped target directory: cancel disconnects and hides the
     * progress dialog, OK shows it again and starts the create/delete/create test.
     */
    private void showDirectoryDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MDialogBuilder()
                        .setBtnType(1)
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title))
                        .setSubTitle(String.format(ResourceUtil.getString(R.string.joopic_string_common_ftp_upload_directory_prompt), mRootDir + mDirectory))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSelvetroFTPTest.disconnect();
                                hideConnecttingDialog();
                            }
                        })
                        .setBtnRight(ResourceUtil.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showConnecttingDialog(getResources().getString(R.string.joopic_string_common_creatting_dir_on_ftp_server));
                                mSelvetroFTPTest.createDir(mDirectory);
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .build(getActivity())
                        .show();
            }
        });

    }

    private void showUploadDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The total in the message is the per-device count times the number of devices,
                // e.g. 5 with 3 devices shows 15.
                int uploadPicDevicesCount = DeviceManager.getInstance().getUploadPicDevicesCount();
                new MDialogBuilder()
                        .setBtnType(1)
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_title_start_upload_to_ftp_server))
                        .setSubTitle(String.format(ResourceUtil.getString(R.string.joopic_string_common_start_upload_to_ftp_server), uploadPicDevicesCount, (mUploadCount * uploadPicDevicesCount)))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel),null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish(true);
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .build(getActivity())
                        .show();
            }
        });
    }

    private class OnBackPressListener implements CameraControlActivity.OnBackPressListener {
        @Override
        public boolean onBackPressed() {
            finish(false);
            return false;
        }

        @Override
        public boolean consumeBack() {
            return true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text, unchecked masks it again.
        if (isChecked) {
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mEtPwd.postInvalidate();
        // Moves the cursor to the end after the transformation changes; skipped when the field is
        // empty.
        if(!TextUtils.isEmpty(mEtPwd.getText().toString())){
            mEtPwd.setSelection(mEtPwd.getText().toString().length());
        }
    }

    public void setOnFinishListener(OnFinishListener l){
        mOnFinishListener = l;
    }

    /**
     * Pops this fragment off the activity back stack first, then notifies the listener; onFinish
     * is always sent, onUpload only when isUpload is true.
     */
    private void finish(boolean isUpload){
        getActivity().getSupportFragmentManager().popBackStack();
        if(mOnFinishListener != null){
            mOnFinishListener.onFinish(isUpload);
            if(isUpload){
                // Sends the values captured by the last testFtpAccount and the root-prefixed
                // timestamp directory, e.g. the saved host and port with "/" plus the timestamp
                // name and the per-device count.
                mOnFinishListener.onUpload(mHost, mPort, mAccount, mPwd, mRootDir + mDirectory, mUploadCount);
            }
        }
    }

    /**
     * Reports how the screen closed; onUpload follows onFinish(true) and carries everything needed
     * to start the transfer.
     */
    public interface OnFinishListener{
        void onFinish(boolean isUpload);
        void onUpload(String host, int port, String account, String pwd, String directory, int count);
    }
}
