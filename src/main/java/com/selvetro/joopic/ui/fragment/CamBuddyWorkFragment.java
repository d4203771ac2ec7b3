/*
 * Drives the camera controller's main work screen. It shows the connection state, lets the user
 * pick a shooting mode and tracks downloads of photos from the camera. State updates from the base
 * class and download events from EventBus reach `initState` and `setDownloadProgress`, which
 * enable or disable controls and show the progress. Taps all pass through one `onClick`. When a
 * photo download is running, a navigation choice is stored in `mSelectedMode` and the interrupt
 * dialog is shown first. Several dialogs share one screen and dismiss or hold back one another in
 * a fixed priority order.
 */
package com.selvetro.joopic.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.CamBuddyWorkPresenter;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.CambuddyUpdateActivity;
import com.selvetro.joopic.ui.activity.CameraPhotosActivity;
import com.selvetro.joopic.ui.activity.IntervalShootActivity;
import com.selvetro.joopic.ui.activity.LiveViewActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.activity.WorkActivity;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.view.ICamBuddyWorkView;
import com.selvetro.joopic.ui.widget.CustomDialogView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides acting as its own click listener, the fragment listens to the camera checkbox so that
 * checking it expands the circular mode panel. It also implements the view interface through which
 * `CamBuddyWorkPresenter` reports state.
 */
public class CamBuddyWorkFragment extends CamBuddyBaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ICamBuddyWorkView {


    /**
     * These fields are filled by `ButterKnife.bind` in `getFragmentContentView` and cleared by
     * `ButterKnife.unbind` in `onDestroyView`. They are null outside that window.
     */
    @Bind(R.id.circle_bg)
    ImageView mCircleBg;
    @Bind(R.id.trigger_timing)
    LinearLayout mTriggerTiming;
    @Bind(R.id.trigger_control)
    LinearLayout mTriggerControl;
    @Bind(R.id.circleview_container)
    FrameLayout mCircleviewContainer;
    @Bind(R.id.iv_ring)
    ImageView mIvRing;
    @Bind(R.id.cb_camera)
    CheckBox mCbCamera;
    @Bind(R.id.btn_push)
    Button mBtnPush;
    @Bind(R.id.btn_photo_incamera)
    Button mBtnPhotoIncamera;
    @Bind(R.id.pb_downloadpic)
    ProgressBar mPbDownloadpic;
    @Bind(R.id.tv_download_progress)
    TextView mTvDownloadProgress;
    @Bind(R.id.timing_pic)
    ImageView mIvTimingPic;
    @Bind(R.id.control_pic)
    ImageView mIvControlPic;
    @Bind(R.id.tv_intervalshoot)
    TextView mTvIntervalShoot;
    @Bind(R.id.tv_liveview)
    TextView mTvLiveview;
    //手机软件版本过低提示dialog
    private Dialog mSoftwareLowDialog;
    /**
     * The album page is started for a result through `MainActivity`'s activity, so this code comes
     * back to that activity rather than to this fragment.
     */
    public static final int REQUEST_CODE = 4084;
    //动画是否开启
    private boolean mAnimOn = false;
    //动画是否执行中
    private boolean mAnimating = false;
    /**
     * Mirrors the checkbox state. The voice, laser, flicker, timing and live-view taps in
     * `onClick` do nothing while it is false, that is, while the panel is collapsed.
     */
    private boolean mIsChecked = false;
    private Dialog mPhotoDownloadDialog;
    /**
     * Set by `onDownloadingPic`. While it is true, navigation taps open the interrupt-download
     * dialog instead of going straight to a page.
     */
    private boolean mOnDownloadPic = false;
    /**
     * Remembers which page the user asked for while a download was running.
     * `terminateDownloadPicAndToOtherPage` reads it after the download is stopped. Its values must
     * match the case labels there, and the empty string matches none of them.
     */
    private String mSelectedMode="";
    private CamBuddyWorkPresenter mPresenter;
    /**
     * Kept so that `onDestroyView` can cancel the endless ring pulse.
     */
    private ObjectAnimator mRingAnimator;
    UserInfoManager mUserInfoManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG + "tabhost--->", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG + "tabhost--->", "onDestroy");
    }

    @Override
    public View getFragmentContentView() {
        Log.e(TAG + "tabhost--->", "getFragmentContentView");
        View view = View.inflate(getActivity(), R.layout.partner_working_page, null);
        ButterKnife.bind(this, view);
        initFragment();
        initTitleBar();
        initAnimation();


        // Covers a download left unfinished earlier. The user is asked whether to resume before
        // the page is used.
        if (DownloadManager.isRecoverDownload()) {
            showDownloadPicDialog();
        }
        return view;
    }

    /**
     * The dialogs are built in `initDialog` before the presenter's state and hardware checks run.
     * This keeps the show methods' dialog references from being null when those checks report
     * back.
     */
    private void initFragment() {
        //监听titlebar左边返回键
        mTitlebarLeftarrow.setOnClickListener(CamBuddyWorkFragment.this);
        mPresenter = new CamBuddyWorkPresenter(this);
        mUserInfoManager = UserInfoManager.getmUserInfo();
        initDialog();
        mPresenter.initState();
        mPresenter.checkHardwareUpdate();
        mPresenter.checkHardwareVersion();

        // Applies the last cached state right away so that the controls reflect the camera without
        // waiting for a new state message. A non-empty model enables the controls. An empty model
        // disables them unless the status is "ready", in which case they are left as they are.
        StateBean2 stateBean = CamBuddyManager.getStateBean();
        if (stateBean != null) {
            StateBean2.DetailBean detail = stateBean.getDetail();
            if (detail != null) {
                String status = detail.getStatus();
                boolean camera_ok = !TextUtils.isEmpty(detail.getModel());
                if (camera_ok) {
                    cameraAvailable();
                    hideCameraDialog();
                } else if (!TextUtils.equals(status, "ready")) {
                    cameraUnavailable();
                }
            }
        }
    }


    @Override
    public void showDownloadPicDialog() {
        if (mDialogUpdate != null && mDialogUpdate.isShowing()) {
            mDialogUpdate.dismiss();
        }
        if (mPhotoDownloadDialog != null && !mPhotoDownloadDialog.isShowing()) {
            mPhotoDownloadDialog.show();
        }
    }

    @Override
    public void hideDownloadPicDialog() {
        if (mPhotoDownloadDialog != null && mPhotoDownloadDialog.isShowing()) {
            mPhotoDownloadDialog.dismiss();
        }
    }

    @Override
    public void showDialogUpdate() {
        if (mDialogUpdate != null && !mDialogUpdate.isShowing() && (mPhotoDownloadDialog == null || !mPhotoDownloadDialog.isShowing()))
            mDialogUpdate.show();
        if (mCameraDialog.isShowing()) {
            mCameraDialog.dismiss();
        }
        if (mLowBatteryDialog.isShowing())
            mLowBatteryDialog.dismiss();
    }

    @Override
    public void showDialogSoftwareLow() {
        if (mSoftwareLowDialog != null && !mSoftwareLowDialog.isShowing()) {
            mSoftwareLowDialog.show();
        }
    }


    /**
     * The first four dialogs are built only once per fragment instance, guarded by their null
     * checks. The photo-download dialog is rebuilt on every call.
     */
    private void initDialog() {
        /*相机未连接弹窗*/
        if (mCameraDialog == null) {
            CustomDialogView dialogView = new CustomDialogView(AppContext.context, true);
            dialogView.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_not_connected_camera));
            dialogView.setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_combuddy_disconnect_dslr_warn_content));
            dialogView.setTextOnebtn(ResourceUtil.getString(R.string.joopic_string_common_got_it));
            TextView oneBtn = dialogView.getOneBtn();
            oneBtn.setOnClickListener(this);
            mCameraDialog = new Dialog(getActivity(), R.style.DialogTheme);
            mCameraDialog.setContentView(dialogView);
        }


        /*中断下载对话框*/
        if (mDownloadDialog == null) {
            // Cancel only closes this dialog. Continue stops the running download and then opens
            // the page that was stored in `mSelectedMode` when the user tapped.
            mDownloadDialog = new MDialogBuilder()
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_break_importing_warn))
                    .setSubTitleVisible(false)
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDownloadDialog();
                        }
                    })
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_continue_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDownloadDialog();
                            terminateDownloadPic();
                            terminateDownloadPicAndToOtherPage();
                        }
                    }).build(getActivity());
        }

        /*电池低对话框*/
        if (mLowBatteryDialog == null) {
            CustomDialogView lowBatteryView = new CustomDialogView(AppContext.context, true);
            lowBatteryView.setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title));
            lowBatteryView.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_battery_is_low));
            lowBatteryView.setTextOnebtn(ResourceUtil.getString(R.string.joopic_string_common_got_it));
            TextView oneBtn = lowBatteryView.getOneBtn();
            oneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLowBatteryDialog.dismiss();
                }
            });
            mLowBatteryDialog = new Dialog(getActivity(), R.style.DialogTheme);
            mLowBatteryDialog.setContentView(lowBatteryView);
        }

        /*更新对话框*/

        if (mDialogUpdate == null) {
            // The update dialog cannot be dismissed with back or an outside touch, so the user has
            // to choose Later or Update now. Its subtitle is formatted with the local version
            // name.
            CustomDialogView dialogViewUpdateView = new CustomDialogView(AppContext.context, false);
            dialogViewUpdateView.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_upgrade_firmware_title));
            dialogViewUpdateView.setSubTitle(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_upgrade_firmware_content), UpdateManager.getLocalVerName(true)));
            TextView leftBtn = dialogViewUpdateView.getLeftBtn();
            leftBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_later));
            TextView rightBtn = dialogViewUpdateView.getRightBtn();
            rightBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_update_now));
            mDialogUpdate = new Dialog(getActivity(), R.style.DialogTheme);
            mDialogUpdate.setCanceledOnTouchOutside(false);
            mDialogUpdate.setCancelable(false);
            mDialogUpdate.setContentView(dialogViewUpdateView);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialogUpdate.isShowing()) {
                        mDialogUpdate.dismiss();
                    }
                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialogUpdate.isShowing()) {
                        mDialogUpdate.dismiss();
                    }
                    //跳转到固件升级页面
                    startActivity(new Intent(getActivity(), CambuddyUpdateActivity.class));
                }
            });
        }

        /*当手机app版本低的时候弹窗*/
        if (mSoftwareLowDialog == null) {
            CustomDialogView dialogViewUpdateView = new CustomDialogView(AppContext.context, true);
            dialogViewUpdateView.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_app_version_low_title));
            dialogViewUpdateView.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_app_version_low_desc));
            TextView btn = dialogViewUpdateView.getOneBtn();
            btn.setText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoftwareLowDialog.dismiss();
                }
            });
            mSoftwareLowDialog = new Dialog(getActivity(), R.style.DialogTheme);
            mSoftwareLowDialog.setCancelable(false);
            mSoftwareLowDialog.setCanceledOnTouchOutside(false);
            mSoftwareLowDialog.setContentView(dialogViewUpdateView);

        }
        /* 重新下载提示框 */
        mPhotoDownloadDialog = new MDialogBuilder()
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_resume_download_dslr_photos))
                .setSubTitleVisible(false)
                .setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDownloadPicDialog();
                        stopDownload();
                        DownloadManager.clearAllTasks();
                        new Thread(){
                            @Override
                            public void run() {
                                DownloadManager.clearDb();
                            }
                        }.start();
                        DownloadManager.setRecoverDownload(false);
                    }
                })
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDownloadPicDialog();
                        //按相机的sessionId恢复下载数据
                        DownloadManager.restoreData(DownloadManager.getSessionId());
                        DownloadManager.alterCamBuddyStateToDownloadPic(true);//修改相机状态
                        Intent intent = new Intent(getActivity(), CameraPhotosActivity.class);
                        startActivity(intent);
                        DownloadManager.startDownload();
                    }
                }).build(getActivity());
    }

    private void stopDownload() {
    }

    /**
     * The running task is stopped before the task list and the database are cleared. The recover
     * flag is then reset so that the resume prompt does not come back.
     */
    private void terminateDownloadPic() {
        stopDownload();
        DownloadManager.stopTask();
        DownloadManager.clearAllTasks();
        new Thread(){
            @Override
            public void run() {
                DownloadManager.clearDb();
            }
        }.start();
        DownloadManager.setRecoverDownload(false);
    }


    /**
     * The panel starts fully collapsed at scale 0 and is expanded only through the checkbox. The
     * ring fades between alpha 1 and 0.5, taking 1000 ms each way, and reverses indefinitely until
     * it is cancelled.
     */
    private void initAnimation() {
        mCircleBg.setAlpha(0.1f);
        //缩放
        mCircleviewContainer.setScaleX(0f);
        mCircleviewContainer.setScaleY(0f);
        mCbCamera.setOnCheckedChangeListener(this);

        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvRing, "alpha", 1f, 0.5f);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        mRingAnimator = animator;
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG + "tabhost--->", "onDestroyView");
        super.onDestroyView();
        if (mRingAnimator != null) {
            mRingAnimator.cancel();
            mRingAnimator = null;
        }
        ButterKnife.unbind(this);
        hideDialogs();
    }


    /**
     * 页面停止时，如果动画处于展开状态则将其收起
     */
    @Override
    public void onStop() {
        super.onStop();
        // Collapsing and unchecking also reset `mIsChecked` through `onCheckedChanged`. The mode
        // taps stay inactive until the user expands the panel again.
        if (mAnimOn) {
            animateZoom(false);
            mCbCamera.setChecked(false);
        }
    }

    /**
     * Closes the waiting dialog and opens the album page in push mode. The result comes back to
     * MainActivity under REQUEST_CODE.
     */
    @Override
    public void hideLoading() {
        WaitingDialog.closeWaitingDlg();
        mSelectedMode="Push";
        Intent intent = new Intent();
        intent.putExtra("from_where", "push");
        intent.setClass(AppContext.context, AlbumPagerActivity.class);
        MainActivity.getActivity().startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * One handler serves every tap on the screen. Ids outside the annotation list come from the
     * listeners that `initFragment`, `initDialog` and `initTitleBar` register with
     * `setOnClickListener(this)`. A mode tap is ignored when the panel is collapsed, is stored and
     * sent through the interrupt dialog while a download runs, and otherwise navigates at once.
     */
    @OnClick({R.id.trigger_voice, R.id.trigger_laser, R.id.trigger_flicker, R.id.trigger_timing, R.id.trigger_control, R.id.iv_ring, R.id.btn_push, R.id.btn_photo_incamera})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getFragmentManager().popBackStack();
                break;
            case R.id.trigger_voice:
                /*跳转到语音触发页面*/
                if (mIsChecked) {
                    if (mOnDownloadPic) {
                        //正在下载，提示后面操作
                        mSelectedMode="SoundFragment";
                        showDownloadDialog();
                    } else {
                        toNextPage(1);
                    }
                }
                break;
            case R.id.trigger_laser:
                /*跳转到激光检测页面*/
                if (mIsChecked) {
                    if (mOnDownloadPic) {
                        //正在下载，提示后面操作
                        mSelectedMode="LaserFragment";
                        showDownloadDialog();
                    } else {
                        toNextPage(2);
                    }
                }
                break;
            case R.id.trigger_flicker:
                /*跳转到闪光灯闪烁页面*/
                if (mIsChecked) {
                    if (mOnDownloadPic) {
                        //正在下载，提示后面操作
                        mSelectedMode="FlickerFragment";
                        showDownloadDialog();
                    } else {
                        toNextPage(3);
                    }
                }
                break;
            case R.id.trigger_timing:
                /*跳转到间隔拍摄页面*/
                if (mIsChecked) {
                    if (mOnDownloadPic) {
                        mSelectedMode="IntervalShootFragment";
                        showDownloadDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), IntervalShootActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                    }
                }
                break;
            case R.id.trigger_control:
                /*跳转到实时取景页面*/
                if (mIsChecked) {
                    if (mOnDownloadPic) {
                        mSelectedMode="LiveViewFragment";
                        showDownloadDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), LiveViewActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                    }
                }
                break;
            case R.id.iv_ring:
                // A tap on the ring toggles the checkbox. The checkbox listener then updates
                // `mIsChecked` and runs the zoom animation.
                mCbCamera.setChecked(mIsChecked ? false : true);
                break;
            case R.id.btn_push:
                // Push does not depend on the panel being open. It is only gated by a running
                // download.
                if (mOnDownloadPic) {
                    mSelectedMode="Push";
                    showDownloadDialog();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("from_where", "push");
                    intent.setClass(AppContext.context, AlbumPagerActivity.class);
                    MainActivity.getActivity().startActivityForResult(intent, REQUEST_CODE);
                }
                break;

            case R.id.btn_photo_incamera:
                Intent intent = new Intent(getActivity(), CameraPhotosActivity.class);
                startActivity(intent);
                break;



            // The title-bar picture opens the work page with type 6.
            case R.id.iv_titlebar_pic2:
                toNextPage(6);
                break;
            case R.id.tv_dialog_btn:
            //相机未连接接入提示Got it!
                hideCameraDialog();
                break;
            case R.id.login:
                hideDownloadDialog();
                break;
            case R.id.register:
                terminateDownloadPic();
                break;
        }
    }

    /**
     * 中断下载后，跳转到用户之前选择的页面。
     */
    private void terminateDownloadPicAndToOtherPage() {
        // Runs after `terminateDownloadPic` when the user chooses Continue. It repeats the
        // navigation that the stored tap would have done. An unmatched value, including the
        // initial empty string, navigates nowhere.
        switch (mSelectedMode){
            case "LaserFragment":
                toNextPage(2);
                break;
            case "SoundFragment":
                toNextPage(1);
                break;
            case "FlickerFragment":
                toNextPage(3);
                break;
            case "LiveViewFragment":
                Intent intent = new Intent(getActivity(), LiveViewActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                break;
            case "IntervalShootFragment":
                Intent intent1 = new Intent(getActivity(), IntervalShootActivity.class);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                break;
            case "Push":
                Intent intent2 = new Intent();
                intent2.putExtra("from_where", "push");
                intent2.setClass(AppContext.context, AlbumPagerActivity.class);
                MainActivity.getActivity().startActivityForResult(intent2, REQUEST_CODE);
                break;
        }
    }


    /**
     * Values 1 to 6 are copied unchanged into the "work_type" extra. In this class 1 comes from
     * voice, 2 from laser, 3 from flicker and 6 from the title bar. Any other value opens
     * `WorkActivity` with no extra at all.
     */
    private void toNextPage(int type) {
        Intent intent = new Intent(getActivity(), WorkActivity.class);
        switch (type) {
            case 1:
                intent.putExtra("work_type" , 1);
                break;
            case 2:
                intent.putExtra("work_type" , 2);
                break;
            case 3:
                intent.putExtra("work_type" , 3);
                break;
            case 4:
                intent.putExtra("work_type" , 4);
                break;
            case 5:
                intent.putExtra("work_type" , 5);
                break;
            case 6:
                intent.putExtra("work_type" , 6);
                break;
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsChecked = isChecked;
        animateZoom(isChecked);
    }

    /**
     * `mAnimOn` always records the requested state. When an animation is already running, no new
     * one starts. The listener sets `mAnimating` when the animation starts and clears it when the
     * animation ends.
     */
    private void animateZoom(boolean isChecked) {
        //动画执行中时不再启动新的动画
        mAnimOn = isChecked;
        mAnimOn = isChecked;
        if (mAnimating) {
            return;
        }
        Animator animator = AnimatorInflater.loadAnimator(AppContext.context, isChecked
                ? R.animator.circleview_scale_zoomin : R.animator.circleview_scale_zoomout);
        animator.setTarget(mCircleviewContainer);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void setDownloadProgress(int progress, int total) {
        mPbDownloadpic.setVisibility(View.VISIBLE);
        mTvDownloadProgress.setVisibility(View.VISIBLE);
        mPbDownloadpic.setMax(total);
        mPbDownloadpic.setProgress(progress);
        mTvDownloadProgress.setText(progress + "/" + total);
        if (progress == total) {
            //下载完毕，隐藏进度条
            mPbDownloadpic.setVisibility(View.GONE);
        }
    }

    @Override
    public void cameraAvailable() {
        mTvIntervalShoot.setEnabled(true);
        mTvLiveview.setEnabled(true);
        mIvControlPic.setEnabled(true);
        mIvTimingPic.setEnabled(true);
        mTriggerControl.setEnabled(true);
        mTriggerTiming.setEnabled(true);
        mBtnPush.setEnabled(true);
        mBtnPhotoIncamera.setEnabled(true);
    }

    @Override
    public void cameraUnavailable() {
        mTvIntervalShoot.setEnabled(false);
        mTvLiveview.setEnabled(false);
        mIvControlPic.setEnabled(false);
        mIvTimingPic.setEnabled(false);
        mTriggerControl.setEnabled(false);
        mTriggerTiming.setEnabled(false);
        mBtnPush.setEnabled(false);
        mBtnPhotoIncamera.setEnabled(false);
    }

    @Override
    public void photoInCameraUnavaliable() {
        mBtnPhotoIncamera.setEnabled(false);
    }

    private void hideDialogs() {
        hideCameraDialog();
        hideDownloadDialog();
        hideLowBatteryDialog();
    }

    @Override
    public void showCameraDialog() {
        if (mCameraDialog != null && mUserInfoManager.getmCurrentTabIndex() == 2
                && !mCameraDialog.isShowing() && !mDialogUpdate.isShowing()
                && !mLowBatteryDialog.isShowing())
            mCameraDialog.show();
    }

    @Override
    public void hideCameraDialog() {
        if (mCameraDialog != null && mCameraDialog.isShowing())
            mCameraDialog.dismiss();
    }

    public void showDownloadDialog() {
        if (mDownloadDialog != null && !mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
        }
    }

    public void hideDownloadDialog() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
    }

    public void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_tab_cambuddy));
        mIvTitlebarPic2.setVisibility(View.VISIBLE);
        mIvTitlebarPic2.setImageResource(R.drawable.selector_config);
        mIvTitlebarPic2.setOnClickListener(this);
    }

    @Override
    public void onDownloadingPic(boolean downloading) {
        mOnDownloadPic = downloading;
        if (downloading) {
            mBtnPhotoIncamera.setText(ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_state));
            if (mPbDownloadpic != null && mPbDownloadpic.getVisibility() != View.VISIBLE) {
                mPbDownloadpic.setVisibility(View.VISIBLE);
            }
            if(mTvDownloadProgress != null && mTvDownloadProgress.getVisibility() !=View.VISIBLE){
                mTvDownloadProgress.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnPhotoIncamera.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_camera_photos));
            if (mPbDownloadpic != null && mPbDownloadpic.getVisibility() != View.GONE) {
                mPbDownloadpic.setVisibility(View.GONE);
            }
            if(mTvDownloadProgress != null && mTvDownloadProgress.getVisibility() !=View.GONE){
                mTvDownloadProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These dialogs are created in `initDialog` and dismissed through `hideDialogs`. Several show
     * methods call `isShowing` on them, so `initDialog` has to run first.
     */
    private Dialog mDownloadDialog, mDialogUpdate, mCameraDialog, mLowBatteryDialog;


    @Override
    public void showLowBatteryDialog() {
        if (mLowBatteryDialog != null && !mLowBatteryDialog.isShowing() && !mDialogUpdate.isShowing())
            mLowBatteryDialog.show();
        if(mCameraDialog.isShowing()){
            mCameraDialog.dismiss();
        }
    }

    @Override
    public void hideLowBatteryDialog() {
        if (mLowBatteryDialog != null && mLowBatteryDialog.isShowing())
            mLowBatteryDialog.dismiss();
    }


    @Override
    public void initState(StateBean2 stateBean) {
        Log.e("state xiao xi-->", "init State-->" + (stateBean.getDetail() != null ? stateBean.getDetail().getStatus() : null));
        StateBean2.DetailBean detail = stateBean.getDetail();
        String result = stateBean.getResult();
        if (result != null && detail != null) {
            switch (result) {
                case "ok":
                    String status = detail.getStatus();
                    boolean camera_ok = !TextUtils.isEmpty(detail.getModel());
                    if (camera_ok) {
                        Log.e("stateInfo", "cameraAvailable");
                        cameraAvailable();
                        hideCameraDialog();
                    } else if (!TextUtils.equals(status, "ready")) {
                        Log.e("stateInfo", "cameraUnavailable");
                        cameraUnavailable();
                    }
                    // These statuses mean the camera is in an active shooting or viewing mode, so
                    // browsing its photos is disabled.
                    if (TextUtils.equals(status, "laser") || TextUtils.equals(status, "bulbshoot")
                            || TextUtils.equals(status, "lighting") || TextUtils.equals(status, "sound")
                            || TextUtils.equals(status, "intervalshoot") || TextUtils.equals(status, "liveview")) {
                        photoInCameraUnavaliable();
                    }

                    if (TextUtils.equals(status, "downloadpic")) {
                        onDownloadingPic(true);
                        setDownloadProgress(DownloadManager.getDownloadCount(),DownloadManager.getTotalCount());
                    } else {
                        onDownloadingPic(false);
                    }
                    if (TextUtils.equals(status, "disconnect")) {
                        DownloadManager.stopTask();
                    }

                    // A pending recovery is offered only when the camera is not already
                    // downloading. The flag is cleared so that later state messages do not show
                    // the prompt again.
                    if (DownloadManager.isRecoverDownload() && !TextUtils.equals(status, "downloadpic")) {
                        showDownloadPicDialog();
                        DownloadManager.setRecoverDownload(false);
                    }

                    break;
                case "error":
                    break;
            }

        } else {
            Log.e(TAG, "state is null");
        }
    }


    @Override
    protected void onStateInfo(StateBean2 stateBean) {
        super.onStateInfo(stateBean);
        initState(stateBean);
    }

    @Override
    protected void onBatterInfo(BatteryInfoBean2 bean) {
        super.onBatterInfo(bean);
        BatteryInfoBean2.DetailBean detail = bean.getDetail();
        if (detail != null) {
            float controller = detail.getController();
            if (controller < 20  && controller > 0 && detail.getCharge() == 0 && mShowLowBattery) {
                showLowBatteryDialog();
                mShowLowBattery = false;
            }
        }
    }

    /**
     * Starts true so that the first low reading can show the warning.
     */
    private boolean mShowLowBattery = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent event){
        CameraPhotosDownloadBean bean = event.getBean();
        if(bean.getStatus() == 2){
            int progress = DownloadManager.getDownloadCount();
            int total = DownloadManager.getTotalCount();
            setDownloadProgress(progress ,total);
            if(progress == total){
                onDownloadingPic(false);
            }
        }
    }

    @Override
    public void keepScreenOn(boolean keepScreenOn) {
        CommonUtils.keepScreenOn(getActivity().getWindow(), keepScreenOn);
    }


}
