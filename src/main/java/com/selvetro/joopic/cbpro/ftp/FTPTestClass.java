/*
 * A test screen for driving an FTP session and a device-side FTP upload by hand. Buttons send
 * connect, login, directory and upload commands to the shared SelvetroFTPTest instance or to
 * DeviceManager. Results come back through the listener methods, which are registered in initView
 * and cleared in onDestroy. Two integer status codes and the isConnecting flag decide what the
 * connect and login buttons do next. A successful login, logout or directory change leads to
 * getCurrentDir, whose result calls getFileList, whose result refreshes mFiles and the list
 * through MyAdapter.
 */
package com.selvetro.joopic.cbpro.ftp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.FtpUploadResult;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;

import it.sauronsoftware.ftp4j.FTPFile;

public class FTPTestClass extends Activity implements View.OnClickListener,
        SelvetroFTPTest.FTPGetFileListListener,
        SelvetroFTPTest.FTPConenectListener,
        SelvetroFTPTest.FTPDirectoryOpreateListener,
        DevicePhotoAccessListener.OnFtpUploadResultListener {

    @Bind(R.id.et_host)
    EditText mEtHost;
    @Bind(R.id.et_user_name)
    EditText mEtUserName;
    @Bind(R.id.et_pwd)
    EditText mEtPwd;
    @Bind(R.id.et_create_dir)
    EditText mEtCreateDir;
    @Bind(R.id.tv_login)
    TextView mTvLogin;
    @Bind(R.id.tv_connect)
    TextView mTvConnect;
    @Bind(R.id.tv_create_dir)
    TextView mTvCreateDir;
    @Bind(R.id.tv_current_dir)
    TextView mTvCurrentDir;
    @Bind(R.id.et_change_dir)
    EditText mEtChangeDir;
    @Bind(R.id.tv_change_dir)
    TextView mTvChangeDir;
    @Bind(R.id.lv_dirs)
    ListView mListView;
    @Bind(R.id.tv_del_dir)
    TextView mTvDelDir;
    @Bind(R.id.et_del_dir)
    EditText mEtDelDir;
    @Bind(R.id.tv_upload)
    TextView mTvUpload;
    @Bind(R.id.et_upload_dir)
    EditText mEtUploadDir;
    @Bind(R.id.tv_stop_upload)
    TextView mTvStopUpload;

    /**
     * Entries of the last listed directory. It is null until the first list result, which
     * MyAdapter treats as zero rows, and it is set to an empty array after logout.
     */
    private FTPFile[] mFiles;

    private MyAdapter myAdapter;
    /**
     * One flag shared by the connect and login buttons. It is set on a click and cleared in every
     * connect, disconnect, login and logout result, so while any of those requests is pending both
     * buttons ignore taps.
     */
    private boolean isConnecting = false;

    /**
     * Connection state codes: -1 never connected, 0 disconnected, 2 request pending, 3 connected.
     * Only -1 and 0 start a connect, and only 3 starts a disconnect.
     */
    private int mftpConnectStatus = -1;  //"connect” / "disconnect";
    /**
     * Account state codes: -1 initial (also set after a disconnect or a failed login), 4 logged
     * out, 5 logged in, 6 login pending, 7 logout pending. -1 and 4 allow a login, and 5 allows a
     * logout.
     */
    private int mftpAccountStatus = -1;  //"login"  /  "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared SelvetroFTPTest connection when the screen goes away.
        mSelvetroFTPTest.disconnect();
        mSelvetroFTPTest.setFTPConenectListener(null);
        mSelvetroFTPTest.setFTPDirectoryOpreateListener(null);
        mSelvetroFTPTest.setFTPGetFileListListener(null);
        DeviceManager.getInstance().setFtpUloadResultListener(null);
    }

    protected void initView() {
        setContentView(R.layout.ftp_test_activity_layout);
        ButterKnife.bind(this);
        mTvLogin.setOnClickListener(this);
        mTvCreateDir.setOnClickListener(this);
        mTvChangeDir.setOnClickListener(this);
        mTvDelDir.setOnClickListener(this);
        mTvConnect.setOnClickListener(this);
        mTvStopUpload.setOnClickListener(this);
        mTvUpload.setOnClickListener(this);

        // SelvetroFTPTest is a shared instance. This screen registers itself as its listener for
        // connect, directory and file-list results.
        mSelvetroFTPTest = SelvetroFTPTest.getInstance();
        mSelvetroFTPTest.setFTPConenectListener(this);
        mSelvetroFTPTest.setFTPDirectoryOpreateListener(this);
        mSelvetroFTPTest.setFTPGetFileListListener(this);
        myAdapter = new MyAdapter(this);
        mListView.setAdapter(myAdapter);

        DeviceManager.getInstance().setFtpUloadResultListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_connect: {
                hidePad(v);
                // The button toggles. With status -1 or 0 it connects to the host in mEtHost, and
                // with 3 it disconnects. The label shows progress until onFTPConnectResult or
                // onFTPDisConnectResult rewrites it.
                if(!isConnecting) {
                    isConnecting = true;
                    if (mftpConnectStatus == -1 || mftpConnectStatus == 0) {
                        mftpConnectStatus = 2;
                        SelvetroFTPTest.getInstance().connect(mEtHost.getText().toString());
                        mTvConnect.setText(" connectting... ");
                    } else if (mftpConnectStatus == 3) {
                        mftpConnectStatus = 2;
                        mSelvetroFTPTest.disconnect();
                        mTvConnect.setText("disconnectging...");
                    }
                }
                break;
            }
            case R.id.tv_login: {
                hidePad(v);
                if(!isConnecting)
                {
                    isConnecting = true;
                    // Same toggle for the account. The credentials are read untrimmed, and the
                    // result arrives in onFTPLoginResult or onFTPLogoutResult.
                    if (mftpAccountStatus == -1 || mftpAccountStatus == 4) {
                        mftpAccountStatus = 6;
                        mSelvetroFTPTest.login(mEtUserName.getText().toString(), mEtPwd.getText().toString());
                        mTvLogin.setText(" login... ");
                    } else if (mftpAccountStatus == 5) {

                        mftpAccountStatus = 7;
                        mSelvetroFTPTest.logout();
                        mTvLogin.setText(" logout... ");
                    }
                }
                break;
            }

            // Sends the OFF command with empty connection values. It checks neither isConnecting
            // nor any status, and it does not close the waiting dialog.
            case R.id.tv_stop_upload: {
                DeviceManager.getInstance().uploadPicByFtp(CmdStatus.OFF, "",
                        21, "", "", "", 0, "1");
                break;
            }
            case R.id.tv_create_dir: {
                hidePad(v);
                String dir = mEtCreateDir.getText().toString().trim();
                // Blank input after trimming is ignored, but the field is cleared either way. A
                // success leads to a fresh file list in onFTPCreateDirctoryResult.
                if (!TextUtils.isEmpty(dir)) {
                    SelvetroFTPTest.getInstance().createDir(dir);
                }
                mEtCreateDir.setText("");
                break;
            }
            case R.id.tv_change_dir: {
                hidePad(v);
                String dir = mEtChangeDir.getText().toString().trim();
                if (!TextUtils.isEmpty(dir)) {
                    SelvetroFTPTest.getInstance().changeDir(dir);
                }
                mEtChangeDir.setText("");
                break;
            }
            case R.id.tv_del_dir: {
                hidePad(v);
                String dir = mEtDelDir.getText().toString().trim();
                // Besides blank input, a bare "/" is refused so the root never reaches deleteDir.
                if (!TextUtils.isEmpty(dir) && !TextUtils.equals("/", dir)) {
                    SelvetroFTPTest.getInstance().deleteDir(dir);
                }
                mEtDelDir.setText("");
                break;
            }
            case R.id.tv_upload:
                hidePad(v);
                String host = mEtHost.getText().toString().trim();
                String user = mEtUserName.getText().toString().trim();
                String password = mEtPwd.getText().toString().trim();
                String filedir = mEtUploadDir.getText().toString().trim();

                // All four fields must be non-blank after trimming, or the tap does nothing. The
                // cancelable waiting dialog is advanced or closed only from onFtpUploadResult.
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(user)
                        && !TextUtils.isEmpty(password) &&
                        !TextUtils.isEmpty(filedir)) {
                    WaitingDialog.openWaitingDlg(this);
                    WaitingDialog.setCancelable(true);
                    // The upload goes through DeviceManager rather than the SelvetroFTPTest
                    // session, and this click does not check the connect or login state.
                    DeviceManager.getInstance().uploadPicByFtp(CmdStatus.ON,
                            host, 21, user,
                            password, filedir, 20, null);
                }

                break;
            default:
                break;
        }

    }

    private SelvetroFTPTest mSelvetroFTPTest;


    /**
     * Hides the soft keyboard using the clicked view's window token.
     */
    private void hidePad(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Posts the label change to the UI thread, so result callbacks can call it from whatever
     * thread delivers them.
     */
    private void updateTvLogin(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvLogin.setText(msg);
            }
        });
    }

    private void updateTvConnect(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvConnect.setText(msg);
            }
        });
    }

    //////////////////////////////////////////////////////////////FTP Listener//////////////////////////////////////////////
    // start:FTP连接相关listener
    @Override
    public void onFTPGetFileListResult(FTPBaseResult loginResult, final FTPFile[] files) {
        // mFiles is replaced on the UI thread just before the refresh. bindView also guards its
        // index.
        if ("ok".equals(loginResult.getResult())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFiles = files;
                    myAdapter.notifyDataSetChanged();
                }
            });
        } else {
            ToastUtil.longToast(loginResult.getMsg());
        }
    }

    @Override
    public void onFTPConnectResult(FTPBaseResult result) {
        // On success the button becomes a disconnect toggle (3). On failure the status returns to
        // 0, so the next tap connects again. Either way isConnecting is cleared, which unblocks
        // both buttons.
        isConnecting = false;
        if ("ok".equals(result.getResult())) {
            mftpConnectStatus = 3;
            updateTvConnect(" disconnect");
            ToastUtil.longToast("connect success!");
        } else {
            mftpConnectStatus = 0;
            updateTvConnect(" connect");
            ToastUtil.longToast(result.getMsg());
            isConnecting=false;
        }
    }

    @Override
    public void onFTPDisConnectResult(FTPBaseResult result) {
        // A successful disconnect also resets the account to -1 and restores the login label, so
        // the next session starts with a login. A failure keeps the connection marked connected
        // (3).
        isConnecting = false;
        if ("ok".equals(result.getResult())) {
            mftpConnectStatus = 0;
            updateTvConnect(" connect");

            mftpAccountStatus = -1;  //"login"  /  "logout";
            updateTvLogin("Login");

            ToastUtil.longToast("disconnect success!");

        } else {
            mftpConnectStatus = 3;
            updateTvConnect(" disconnect");
            ToastUtil.longToast(result.getMsg());
            isConnecting=false;
        }
    }

    @Override
    public void onFTPLoginResult(FTPBaseResult loginResult) {
        // On success the account is marked logged in (5) and the current directory is requested,
        // which starts the label and list refresh. On failure it returns to -1, so the next tap
        // logs in again.
        isConnecting = false;
        if ("ok".equals(loginResult.getResult())) {
            isConnecting = false;
            mftpAccountStatus = 5;
            updateTvLogin(" Logout");
            ToastUtil.longToast("login success!");
            mSelvetroFTPTest.getCurrentDir();

        } else {
            mftpAccountStatus = -1;
            isConnecting=false;
            updateTvLogin("Login");
            ToastUtil.longToast(loginResult.getMsg());
        }
    }

    @Override
    public void onFTPLogoutResult(FTPBaseResult result) {

        // A successful logout empties the list by swapping in a zero-length array and asks for the
        // current directory again. A failure keeps the account at 5, so the button still logs out.
        isConnecting = false;
        if ("ok".equals(result.getResult())) {
            isConnecting = false;
            mftpAccountStatus = 4;
            updateTvLogin(" Login");
            ToastUtil.longToast("logout success!");

            mSelvetroFTPTest.getCurrentDir();
            mFiles = new FTPFile[0];
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mftpAccountStatus = 5;
            isConnecting=false;
            updateTvLogin("Logout");
            ToastUtil.longToast(result.getMsg());

        }
    }

    /**
     * FTP 获得当前文件夹相关listener
     */
    @Override
    public void onFTPGetCurrentDirectoryResult(FTPBaseResult result, final String currentDir) {
        // The label update is posted to the UI thread, while the file list for this directory is
        // requested at once without waiting for that post.
        if ("ok".equals(result.getResult())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mTvCurrentDir.setText(currentDir);
                }
            });
            mSelvetroFTPTest.getFileList();

        } else {
            ToastUtil.longToast(result.getMsg());
        }
    }

    /**
     * FTP 添加文件课相关listener
     */
    @Override
    public void onFTPCreateDirctoryResult(FTPBaseResult result) {
        // Creating or deleting a directory only changes its contents, so a success refreshes the
        // list without asking for the current directory.
        if ("ok".equals(result.getResult())) {
            mSelvetroFTPTest.getFileList();
        } else {
            ToastUtil.longToast(result.getMsg());
        }

    }

    /**
     * FTP 删除文件课相关listener
     */
    @Override
    public void onFTPDeleteDirectoryResult(FTPBaseResult result) {
        if ("ok".equals(result.getResult())) {
            mSelvetroFTPTest.getFileList();
        } else {
            ToastUtil.longToast(result.getMsg());
        }
    }

    @Override
    public void onFTPChangeDirectoryResult(FTPBaseResult result) {
        // A change alters the path, so a success goes through getCurrentDir, which updates the
        // label and then lists the files.
        if ("ok".equals(result.getResult())) {
            mSelvetroFTPTest.getCurrentDir();
        } else {
            ToastUtil.longToast(result.getMsg());
        }

    }

    @Override
    public void onFtpUploadResult(Device device, final FtpUploadResult result) {
        MyLog.i("dev", " onFtpUploadResult:" + result.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // When the success and error counts add up to a positive total, the upload has
                // ended and the dialog closes, for example total 5 with 3 ok and 2 failed.
                // Otherwise it shows currentIndex - 1 of total, so index 3 of 5 shows 2/5. A total
                // of 0 changes nothing.
                if (result.getTotalCount() > 0 && result.getTotalCount()
                        == (result.getSuccesCount() + result.getErrorCount())) {
                    WaitingDialog.closeWaitingDlg();
                } else if (result.getTotalCount() > 0) {
                    WaitingDialog.setProcess(result.getCurrentIndex() - 1, result.getTotalCount());
                }
            }
        });

    }


    // end:FTP连接相关listener

    class MyAdapter extends BaseAdapter {

        /**
         * Reads mFiles from the activity rather than keeping a copy, so replacing mFiles and then
         * calling notifyDataSetChanged is what refreshes the rows.
         */
        LayoutInflater layoutInflater;

        public MyAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Zero rows while mFiles is null, before any list result arrives.
            int cout = 0;
            if (mFiles != null) {
                cout = mFiles.length;
            }
            return cout;
        }

        @Override
        public Object getItem(int position) {
            // Rows read mFiles by position directly, so nothing relies on this returning null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and the holder stored in its tag when there is one, and inflates
         * ftp_dir_item_layout without a parent only for new rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.ftp_dir_item_layout, null);
                holder = new ItemView();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {

                holder = (ItemView) convertView.getTag();
            }

            holder.bindView(position);
            new FtpUploadResult();
            return convertView;
        }

        class ItemView {

            TextView tvName;

            void bindView(int position) {
                // When position is past the current array, the name is not set, so a recycled row
                // keeps its old text.
                if (position < mFiles.length) {
                    tvName.setText(mFiles[position].getName());
                }
            }

        }
    }
}
