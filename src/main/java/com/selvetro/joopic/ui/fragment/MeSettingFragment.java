/*
 * Runs the settings screen. onCreateView inflates and binds the layout, attaches one
 * checked-change listener to the four switches, and starts background loading through a
 * MeSettingPresenter. The presenter answers through the IMeSettingView methods, which fill in the
 * switches, the paired device name and the firmware download row; these methods bail out once the
 * views are unbound. Switch changes, including those made by row clicks or by loaded config, are
 * stored through presenter.updateDatabase as 0 or 1. Turning location on may first go through a
 * runtime permission request. Email verification sends a command to the client handler and gets
 * its reply through mHandler.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.LocationService;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.map.LocationSettingFragment;
import com.selvetro.joopic.db.beans.UserConfigBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.MeSettingPresenter;
import com.selvetro.joopic.ui.activity.AlbumShareDialog;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.view.IMeSettingView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * onClick serves both the row clicks bound by ButterKnife and the View.OnClickListener interface.
 * The IMeSettingView methods below are the presenter's way back into the screen.
 */
@RuntimePermissions
public class MeSettingFragment extends BaseFragmentNoTab implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IMeSettingView {
    private MyLogger log = MyLogger.getLogger("setting fragment");
    /**
     * Fetched once when the fragment is created and reused for logout; the email dialog fetches
     * the singleton again.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    @Bind(R.id.sw_add_location)
    Switch mSwAddLocation;
    @Bind(R.id.sw_use_mobile)
    Switch mSwUseMobile;
    @Bind(R.id.sw_save_to_system_album)
    Switch mSwSaveToSystemAlbum;
    @Bind(R.id.tv_title_right)
    TextView mTvTitleRight;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_cambuddy_version)
    TextView mTvCambuddyVersion;
    @Bind(R.id.tv_current_cambuddy)
    TextView mTvCurrentCambuddy;
    /**
     * These four dialogs are built on first use and then reused, each against the activity current
     * at build time.
     */
    private Dialog mVerifymailboxDialog;
    private Dialog mVerifyEmailDialog;
    private Dialog mVerifyEmailIntervalLess60;
    private Dialog mVerifyEmailExceedLimit;
    @Bind(R.id.tv_download)
    TextView mTvDownload;
    @Bind(R.id.rl_pb_container)
    View mRlPbContainer;
    @Bind(R.id.tv_progress)
    TextView mTvProgress;
    @Bind(R.id.pb_download)
    ProgressBar mPbDownload;
    @Bind(R.id.rl_save_original)
    RelativeLayout mRlSaveOriginal;
    @Bind(R.id.sw_save_original)
    Switch mSwSaveOriginal;
    @Bind(R.id.rl_share)
    RelativeLayout mRlShare;
    /**
     * Created in initData, so it is null until onCreateView has run. onDestroyView and every click
     * and switch path dereference it.
     */
    private MeSettingPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.e("onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.me_setting_fragment_layout, container, false);
        // Binding has to come before initView, which dereferences the bound switches. initView in
        // turn attaches the listeners before initData starts loading, so any switch that the
        // loaded config changes goes through onCheckedChanged.
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }


    private void initData() {
        mPresenter = new MeSettingPresenter(this);
        // The three loading calls run one after another on a fresh background thread. Their
        // results come back through the view methods below, possibly after the view has been
        // destroyed.
        new Thread() {
            @Override
            public void run() {
                mPresenter.initUserConfig();
                mPresenter.setCambuddyAndVername();
                mPresenter.updateHardware();
            }
        }.start();
    }

    private void initView() {
        mTvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_settings));
        mTvTitleRight.setText("");
        // setChecked from code fires this listener too, but only when the state actually changes.
        mSwAddLocation.setOnCheckedChangeListener(this);
        mSwSaveToSystemAlbum.setOnCheckedChangeListener(this);
        mSwUseMobile.setOnCheckedChangeListener(this);
        mSwSaveOriginal.setOnCheckedChangeListener(this);
    }


    @Override
    public void onDestroyView() {
        log.e("onDestroyView");
        super.onDestroyView();
        // leavePage runs while the views are still bound. After unbind the fields are null, and
        // later presenter callbacks return early.
        mPresenter.leavePage();
        ButterKnife.unbind(this);
    }

    @OnClick({
            R.id.tv_download, R.id.iv_title_bar_left_arraw, R.id.rl_help, R.id.rl_about_joopic,
            R.id.tv_log_out, R.id.rl_language_setting, R.id.rl_system_service, R.id.rl_mobile_net,
            R.id.rl_add_location, R.id.rl_save_pic, R.id.location_setting, R.id.rl_save_original, R.id.rl_share,
            R.id.rl_feedback
    })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_download:

                // Status 3 pauses and 4 or 5 resume. Any other status makes the button do nothing.
                int status = UpdateManager.getDownloadStatus();
                switch (status) {
                    case 3:
                        mPresenter.pauseDownload();
                        // This is the view method: after the presenter pauses, it draws the paused
                        // state with the presenter's current progress.
                        pauseDownload(mPresenter.getCurrentProcess());
                        break;
                    case 4:
                    case 5:
                        int type = CommonUtils.getNetworkType();
                        // 网络较差时提示并不下载
                        if (type == 0) {
                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_download_delay_for_pool_network_tips));
                            return;
                        }
                        mPresenter.resumeDownload();
                        // isDownloading only redraws if UpdateManager reports status 3 after
                        // resumeDownload. A resume that leaves the status unchanged keeps the
                        // paused display.
                        isDownloading(mPresenter.getCurrentProcess());
                        break;
                }
                break;
            case R.id.iv_title_bar_left_arraw:
                getActivity().finish();
                break;
            case R.id.rl_help:
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("type", 0);
                startActivity(intent1);
                break;
            case R.id.rl_share:
                // The share intent is not started directly. It travels as the "intent" extra of an
                // AlbumShareDialog activity.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, ResourceUtil.getString(R.string.joopic_string_common_shared_joopic_app));
                intent.putExtra(Intent.EXTRA_TEXT, ResourceUtil.getString(R.string.joopic_string_common_share_app_default_message));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent intentActivity = new Intent(getActivity(), AlbumShareDialog.class);
                intentActivity.putExtra("intent", intent);
                startActivity(intentActivity);
                break;
            case R.id.rl_about_joopic:
                //关于
                MeAboutJoopicFragment meAboutJoopicFragment = new MeAboutJoopicFragment();
                // Uses the manager this fragment is attached to, with enter, exit, pop-enter and
                // pop-exit animations. The back stack entry lets back return here.
                // commitAllowingStateLoss lets the transaction go through even after state was
                // saved, at the cost of losing it on restore.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out,
                                R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                        .replace(R.id.fragment_container, meAboutJoopicFragment, meAboutJoopicFragment.getClass().getSimpleName())
                        .addToBackStack(meAboutJoopicFragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.tv_log_out:
                // 登出 websocket.stop();
                CamBuddyManager.getController().stop();
                LogUtil.i("MeSettingFragment", "关闭websocket:" + System.currentTimeMillis());
                userInfo.logOut();
                Bundle data = new Bundle();
                data.putString("RegType", userInfo.getmRegType());
                data.putString("LoginId", userInfo.getmLoginId());
                data.putString("Action", "signOut");
                data.putString("joopic_cmd", "users/signout");
                // The sign-out command goes as a Bundle to the client handler held by
                // UserInfoManager. sendToTarget only queues it, so it is handled after this click
                // returns.
                Handler mClientHandler = userInfo.getmClientHandler();
                Message msg = mClientHandler.obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                // The activity reference stays usable after finish, so the welcome screen is still
                // started from it, with fromSplash set to true.
                getActivity().finish();
                Intent logOutIntent = new Intent(getActivity(), WelcomeActivityN.class);
                logOutIntent.putExtra("fromSplash", true);
                getActivity().startActivity(logOutIntent);
                break;
            case R.id.rl_language_setting:
                SwitchLanguageFragment fragment = new SwitchLanguageFragment();
                String name = fragment.getClass().getSimpleName();
                // Unlike the about page, this uses the activity's support fragment manager, with
                // no custom animations.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, name).addToBackStack(name).commitAllowingStateLoss();
                break;
            case R.id.rl_system_service:
                CommonUtils.getAppDetailSettingIntent(getActivity());
                break;
            case R.id.rl_mobile_net:
                // Row clicks here and below only flip the switch. onCheckedChanged does the
                // storing, so a row tap and a direct switch tap take one path.
                mSwUseMobile.setChecked(!mSwUseMobile.isChecked());
                break;
            case R.id.location_setting:
                LocationSettingFragment locationSettingFragment = new LocationSettingFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, locationSettingFragment, locationSettingFragment.getClass().getSimpleName()).addToBackStack(locationSettingFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                break;
            case R.id.rl_add_location:
                mSwAddLocation.setChecked(!mSwAddLocation.isChecked());
                break;
            case R.id.rl_save_pic:
                mSwSaveToSystemAlbum.setChecked(!mSwSaveToSystemAlbum.isChecked());
                break;
            case R.id.rl_save_original:
                mSwSaveOriginal.setChecked(!mSwSaveOriginal.isChecked());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_use_mobile:
                // Each switch is stored under its own key as 1 when checked and 0 when not.
                mPresenter.updateDatabase("use_mobile", isChecked ? 1 : 0);
                break;
            case R.id.sw_add_location:
                if (isChecked) {
                    // Storing 1 for add_location happens here when the permission is already
                    // granted. Otherwise the switch stays checked while the permission is
                    // requested, and onRequestPermissionsResult stores 1 once it is granted.
                    int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        //获取了ACCESS_FINE_LOCATION权限
                        mPresenter.updateDatabase("add_location", 1);
                    } else {
                        // The dispatcher requests the permission, and startLocationService runs
                        // once it is granted. When the permission was already held, the branch
                        // above stores 1 without starting the service.
                        MeSettingFragmentPermissionsDispatcher.startLocationServiceWithCheck(this);
                    }
                } else {
                    mPresenter.updateDatabase("add_location", 0);
                }
                break;
            case R.id.sw_save_to_system_album:
                mPresenter.updateDatabase("save_to_system", isChecked ? 1 : 0);
                // Turning save-to-system off hides the save-original row and turning it on shows
                // it again. The stored save-original value is left as it is.
                animate(isChecked);
                break;
            case R.id.sw_save_original:
                mPresenter.updateDatabase("save_original", isChecked ? 1 : 0);
                break;
        }
    }

    /**
     * Run by the permission dispatcher once ACCESS_FINE_LOCATION is available; starts
     * LocationService from the host activity.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void startLocationService() {
        Intent i = new Intent(getActivity(), LocationService.class);
        getActivity().startService(i);
    }

    /**
     * Denial and never-ask-again take no action of their own. onRequestPermissionsResult already
     * unchecks the switch and shows the location dialog when the first result is a denial.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionNeverAskAgain() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array leaves the switch checked, stores nothing and skips the
        // dispatcher. Only the first entry is examined.
        if (grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Unchecking fires onCheckedChanged with false, which stores add_location as 0.
                mSwAddLocation.setChecked(false);
                CommonUtils.showLocationDialog(getActivity(), null);
            } else {
                // The switch is normally still checked from the request, so setChecked fires no
                // event, and 1 is stored explicitly.
                mSwAddLocation.setChecked(true);
                mPresenter.updateDatabase("add_location", 1);
            }
            // Forwarding lets the dispatcher run startLocationService on a grant or its denial
            // handlers otherwise.
            MeSettingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        }
    }

    /**
     * The visibility change is immediate; no animation runs despite the name.
     */
    private void animate(boolean on) {
        if (on) mRlSaveOriginal.setVisibility(View.VISIBLE);
        else {
            mRlSaveOriginal.setVisibility(View.GONE);
        }

    }

    @Override
    public void setSwitches(UserConfigBean users) {
        int location = users.getAddLocation();
        // With the fragment detached, no switch is touched.
        if (getActivity() != null) {
            // Location shows as on only when the stored value is 1 and the permission is currently
            // held. For example, stored 1 with the permission revoked shows off, and if that
            // unchecks the switch, onCheckedChanged stores 0.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mSwAddLocation.setChecked(location == 1);
            } else {
                mSwAddLocation.setChecked(false);
            }
            // The remaining flags map 1 to checked and any other value to unchecked. Each switch
            // that changes writes its value back through updateDatabase, and a save-to-system
            // change also shows or hides the save-original row.
            int mobile = users.getUseMobile();
            mSwUseMobile.setChecked(mobile == 1);
            int system = users.getSaveToSystem();
            mSwSaveToSystemAlbum.setChecked(system == 1);
            int saveOriginal = users.getSaveOriginal();
            mSwSaveOriginal.setChecked(saveOriginal == 1);
        }
    }

    @Override
    public void setLatestCambuddy(String cambuddyName) {
        // The presenter answers from another thread; the screen may be closed by then.
        if (mTvCurrentCambuddy == null) return;
        // Blank or whitespace-only names show the no-pairing text.
        if (TextUtils.isEmpty(cambuddyName.trim())) {
            mTvCurrentCambuddy.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_no_pair_info));
        } else {
            mTvCurrentCambuddy.setText(cambuddyName);
        }
    }

    @Override
    public void setHarwareVersion(String verName) {
        if (mTvCambuddyVersion == null) return;
        // A non-empty verName shows a fixed latest-version text, not the name itself. An empty or
        // null one clears the label.
        if (TextUtils.isEmpty(verName)) {
            mTvCambuddyVersion.setText("");
        } else {
            mTvCambuddyVersion.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_latest_version));
        }
    }

    @Override
    public void toDownload(String verName, String fileSize) {
        if (mRlPbContainer == null || mTvCambuddyVersion == null || mTvDownload == null) return;
        // Puts the row into its offer state: progress hidden, version shown as verName with
        // fileSize in parentheses, and the button labelled as download.
        mRlPbContainer.setVisibility(View.GONE);
        mTvCambuddyVersion.setVisibility(View.VISIBLE);
        mTvCambuddyVersion.setText(verName + "(" + fileSize + ")");
        mTvDownload.setVisibility(View.VISIBLE);
        mTvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_download));
    }

    @Override
    public void isDownloading(int progress) {
        //如果页面已经销毁，则不刷新数据
        if (mTvDownload == null || mRlPbContainer == null || mTvCambuddyVersion == null || mPbDownload == null || UpdateManager.getDownloadStatus() != 3)
            return;
        // Reached only while the status is 3, so a progress update that arrives after a pause
        // cannot overwrite the paused display.
        mTvDownload.setVisibility(View.VISIBLE);
        mRlPbContainer.setVisibility(View.VISIBLE);
        mTvCambuddyVersion.setVisibility(View.GONE);
        mPbDownload.setProgress(progress);
        // The text clamps negative progress to 0, so -1 shows 0%, while the bar gets the raw
        // value. The button now offers pause.
        mTvProgress.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_downloading) + ":" + (progress >= 0 ? progress : 0) + "%");
        mTvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pause));
    }

    @Override
    public void pauseDownload(int progress) {
        if (mRlPbContainer == null || mPbDownload == null || mTvDownload == null || mTvProgress == null)
            return;
        // Shows the progress area in place of the version label and labels the button resume. The
        // text is the paused label, a space, then the progress and a percent sign.
        if (mRlPbContainer.getVisibility() != View.VISIBLE) mRlPbContainer.setVisibility(View.VISIBLE);
        mTvCambuddyVersion.setVisibility(View.GONE);
        mPbDownload.setProgress(progress);
        mTvDownload.setVisibility(View.VISIBLE);
        mTvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_resume));
        mTvProgress.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_paused) + " " + progress + "%");
    }

    @Override
    public void finishDownload(String verName) {
        if (mRlPbContainer == null || mTvCambuddyVersion == null) return;
        // Ends the download display: progress area and button hidden, version shown with the
        // connect-to-update text after a space.
        mRlPbContainer.setVisibility(View.GONE);
        mTvDownload.setVisibility(View.GONE);
        mTvCambuddyVersion.setVisibility(View.VISIBLE);
        mTvCambuddyVersion.setText(verName + " " + ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_connect_to_update));
    }

    @Override
    public void evaluateTime(int time) {
        if (mTvProgress == null) return;
        // The label is the estimated-time text followed directly by parseTime's output.
        mTvProgress.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_estimated_left_time) + parseTime(time));
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds with localized unit words, leaving
     * out leading units that are zero. 3725 gives 1 hour, 62 % 60 = 2 minutes and 5 seconds. 75
     * gives 1 minute 15 seconds, and 45 gives 45 seconds. Negative input falls to the last branch
     * and keeps its sign.
     */
    private String parseTime(int time) {
        String value;
        if (time >= 60 * 60) {//时间格式：小时、分钟、秒
            value = time / (60 * 60) + ResourceUtil.getString(R.string.joopic_string_time_format_hour) + (time / 60) % 60 + ResourceUtil.getString(R.string.joopic_string_time_format_minitue) + time % 60 + ResourceUtil.getString(R.string.joopic_string_time_format_second);
        } else if (time >= 60) {
            value = (time / 60) % 60 + ResourceUtil.getString(R.string.joopic_string_time_format_minitue) + time % 60 + ResourceUtil.getString(R.string.joopic_string_time_format_second);
        } else {
            value = time % 60 + ResourceUtil.getString(R.string.joopic_string_time_format_second);
        }
        return value;
    }

    /**
     * Builds the verification prompt once and shows it on each call. Only the right button has an
     * action; the left passes no listener, and a touch outside cancels the dialog.
     */
    private void initVerifymailboxDialog() {
        if (mVerifymailboxDialog == null) {
            mVerifymailboxDialog = new MDialogBuilder()
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)//取消
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_email_verify_for_share_immediately_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 设置当前UI的Handler
                            UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
                            // mHandler is registered before the email command is sent so that the
                            // reply reaches it. The waiting dialog opened here stays up until
                            // mHandler gets message 4087.
                            Handler mClientHandler = UserInfoManager.getmUserInfo().getmClientHandler();
                            Message msg = mClientHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("joopic_cmd", "email");
                            msg.setData(bundle);
                            msg.sendToTarget();
                            WaitingDialog.openWaitingDlg(getActivity());
                        }
                    })//立即验证
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_email_verify_for_share_tips))
                    .setSubTitleVisible(false)//需要进行邮箱验证后，才可以分享相册。
                    .setCanceledOnTouchOutside(true).build(getActivity());
        }
        mVerifymailboxDialog.show();
    }

    /**
     * Handles replies sent to the handler registered above. Only message 4087 is acted on: it
     * closes the waiting dialog, then picks a dialog by the Code in the message data.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle msgBundle = msg.getData();
            switch (msg.what) {
                case 4087:
                    // 收到成功的带错误码
                    WaitingDialog.closeWaitingDlg();
                    int code = msgBundle.getInt("Code");
                    // 5002 only logs, and codes with no case show nothing, so in both cases the
                    // user only sees the waiting dialog close.
                    switch (code) {
                        case 2009:
                            if (mVerifyEmailDialog == null) {
                                mVerifyEmailDialog = new MDialogBuilder()
                                        .setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_success_msg))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                mVerifyEmailDialog.dismiss();
                                            }
                                        }).build(getActivity());
                            }
                            mVerifyEmailDialog.show();
                            break;
                        case 5002:
                            log.e("验证邮件发送失败,请稍后重试");
                            break;
                        case 4017:
                            // 验证邮件间隔小于60s
                            log.e("验证邮件间隔小于60s");
                            if (mVerifyEmailIntervalLess60 == null) {
                                mVerifyEmailIntervalLess60 = new MDialogBuilder()
                                        .setTitle(ResourceUtil.getString(R.string.joopic_string_common_email_interval_less_than_60s))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                mVerifyEmailIntervalLess60.dismiss();
                                            }
                                        }).build(getActivity());
                            }
                            mVerifyEmailIntervalLess60.show();
                            break;
                        case 4018:
                            if (mVerifyEmailExceedLimit == null) {
                                mVerifyEmailExceedLimit = new MDialogBuilder()
                                        .setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_limit))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                mVerifyEmailExceedLimit.dismiss();
                                            }
                                        }).build(getActivity());
                            }
                            mVerifyEmailExceedLimit.show();
                            break;
                    }
                    break;
            }
            // The base handleMessage runs for every message after the switch.
            super.handleMessage(msg);
        }
    };

}
