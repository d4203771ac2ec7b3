/*
 * Runs a remote camera-control screen. It shows the live view picture streamed from the camera, a
 * tap-to-focus ring, composition guide overlays, pickers for the exposure settings, a bulb timer
 * mode and, when the hardware version code is 30 or higher, a photo/video tab. Clicks, checked
 * changes and touches are forwarded to a LiveViewPresenter, which reports back through the
 * ILiveViewView callbacks to update the views. Several boolean fields (mLiveViewOn,
 * mEnterVideoControl, mIsInBulb, mBulbShootOn, mToFolders, mOpenVideoWithLiveClosed) carry state
 * from a request to its later callback, so many callbacks behave differently depending on what
 * started them. Setup runs once in getFragmentContentView, and onDestroyView saves the guide and
 * switch choices and closes any open video or live view.
 */
package com.selvetro.joopic.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.OnBackPressListener;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.support.LiveViewRecvUdpModule;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.presenter.impl.LiveViewPresenter;
import com.selvetro.joopic.ui.activity.CameraPhotosActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.view.ILiveViewView;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.HorizontalPickerView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.TextSwitch;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:相机控制
 * 录像
 */
public class LiveViewFragment extends CamBuddyBaseFragment implements ILiveViewView, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, TextSwitch.OnItemSelectListener, TextSwitch.OnItemChangeListener, OnBackPressListener {
    /**
     * Round thumbnail button that leads to the camera album; onClick either closes live view first
     * and lets liveViewClosed open the album, or opens the album at once.
     */
    @Bind(R.id.iv_photo_taken)
    CircleImageView mIvPhotoTaken;
    /**
     * Record button of the video tab; its drawable switches between video_open and video_close to
     * show whether recording is on, and it is hidden in the photo tab.
     */
    @Bind(R.id.iv_liveview)
    ImageView mIvLiveview;
    /**
     * Live view on/off switch. Most code toggles this switch rather than calling the presenter, so
     * its checked-change handler runs the enterLiveView or exitLiveView path.
     */
    @Bind(R.id.liveview_switch)
    Switch mLiveviewSwitch;
    /**
     * Overlay that shows either the drawable of the selected composition guide or, after a shot
     * with photo-back on, the picture sent back by the camera.
     */
    @Bind(R.id.iv_focus_supportline)
    ImageView mIvFocusSupportline;
    /**
     * Focus ring. It is red while idle or focusing and green after a successful focus, and
     * initFocusRingAnimation pulses its scale while focusing runs.
     */
    @Bind(R.id.iv_focus_red)
    ImageView mIvFocusRed;

    @Bind(R.id.tv_liveview_switch)
    TextView mTvLiveviewSwitch;
    @Bind(R.id.tv_shutter)
    TextView mTvShutter;
    @Bind(R.id.tv_aperture)
    TextView mTvAperture;
    @Bind(R.id.tv_iso)
    TextView mTvIso;
    @Bind(R.id.tv_exposure)
    TextView mTvExposure;
    @Bind(R.id.tv_mode)
    TextView mTvMode;
    /**
     * Spinner shown in place of the mode text while the camera mode is being fetched;
     * showCameraParams hides it once a mode arrives.
     */
    @Bind(R.id.pb_liveview_mode)
    ProgressBar mPbLiveviewMode;
    /**
     * Spinner shown in place of the start or record button while the camera has not yet answered a
     * start, video or bulb request.
     */
    @Bind(R.id.pb_start_btn)
    ProgressBar mPbStartBtn;

    /**
     * Six focus-ring drive buttons; onClick maps L1, L2 and L3 to focusring 1, 2 and 3, and R1, R2
     * and R3 to 4, 5 and 6. They are enabled only while live view is on.
     */
    @Bind(R.id.iv_liveview_l1)
    ImageView mIvLiveviewL1;
    @Bind(R.id.iv_liveview_l2)
    ImageView mIvLiveviewL2;
    @Bind(R.id.iv_liveview_l3)
    ImageView mIvLiveviewL3;
    @Bind(R.id.iv_liveview_r1)
    ImageView mIvLiveviewR1;
    @Bind(R.id.iv_liveview_r2)
    ImageView mIvLiveviewR2;
    @Bind(R.id.iv_liveview_r3)
    ImageView mIvLiveviewR3;


    /**
     * Ring drawn around the start button. Its measured size sets the size of the shutter checkbox,
     * and it switches to the gold drawable while a bulb shot runs.
     */
    @Bind(R.id.iv_ring_start)
    ImageView mIvRingStart;
    /**
     * Text button that does two jobs: it shows the delayed-shot countdown digits and serves as the
     * bulb start/stop button. onClick compares its text with the start and stop strings to decide
     * which action to take.
     */
    @Bind(R.id.tv_start)
    TextView mTvStart;
    /**
     * Bulb exposure label. Tapping it opens the hour/minute/second picker, and during a shot it
     * shows the target length or the running clock.
     */
    @Bind(R.id.tv_bulb_time)
    TextView mTvBulbTime;
    /**
     * Elapsed recording time in the video tab; exitVideo resets it to 00:00:00 and hides it.
     */
    @Bind(R.id.tv_video_timing)
    TextView mTvVideoTiming;
    /**
     * Live view area. initView sets its height to two thirds of the window width, and while live
     * view is on it takes screen touches for tap-to-focus.
     */
    @Bind(R.id.liveview_screen)
    RelativeLayout mLiveviewScreen;

    /**
     * CheckBox used as the shutter. Checking it in LIVEVIEW mode fires a shot; endShoot unchecks
     * it again once the shot is done.
     */
    @Bind(R.id.iv_camera_start)
    CheckBox mIvCameraStart;
    @Bind(R.id.tv_liveview_working)
    TextView mTvLiveviewWorking;
    @Bind(R.id.ll_focusring_container)
    LinearLayout mLlFocusringContainer;
    @Bind(R.id.ll_zoom_container)
    LinearLayout mLlZoomContainer;
    @Bind(R.id.tv_photo_count)
    TextView mTvPhotoCount;
    /**
     * Holds mScreen, the ImageView that is created in code and receives each decoded frame.
     */
    @Bind(R.id.tmp_container)
    FrameLayout mTmpContainer;
    @Bind(R.id.rl_start)
    RelativeLayout mRlStart;
    /**
     * Second bulb label that shows elapsed minutes and seconds; it is shown when the bulb length
     * is 0 (unlimited) or after a bulb error.
     */
    @Bind(R.id.tv_bulb_time1)
    TextView mTvBulbTime1;
    /**
     * Photo/video tab, set up only by initVideo; position 0 is photo and position 1 is video.
     */
    @Bind(R.id.text_switch)
    TextSwitch mTextSwitch;
    @Bind(R.id.zoom_in)
    View mZoomIn;
    @Bind(R.id.zoom_out)
    View mZoomOut;
    View mDialogView;
    View mSupportLineContainer;
    /**
     * Arrows for fine focus trimming; showArrows shows them in place of the focus ring.
     */
    @Bind(R.id.rl_arrow_container)
    RelativeLayout mRlArrowContainer;

    @Bind(R.id.iv_arrow_left)
    ImageView mIvArrowLeft;
    @Bind(R.id.iv_arrow_right)
    ImageView mIvArrowRight;
    @Bind(R.id.iv_arrow_top)
    ImageView mIvArrowTop;
    @Bind(R.id.iv_arrow_bottom)
    ImageView mIvArrowBottom;

    /**
     * Shown for a YUV frame, and the isShowing check keeps repeated YUV frames from stacking
     * dialogs.
     */
    private Dialog mYuvDialog;//暂不支持录像提示

    private PopupWindow mPopupWindowConfig;//1.设置
    Switch mPhotobackSwitch;//2.回切图片
    Switch mDelaySwitch;//3.延时拍摄
    private CustomDialog mDialog;//4.相机参数

    private PopupWindow mPopupSupportline;//5.参考线
    /**
     * Guide checkboxes inside the guide popup. setChecked unchecks the previously selected one, so
     * together they act as a radio group that also allows no selection.
     */
    CheckBox mCb169;
    CheckBox mCbSudoku;
    CheckBox mCbAim;
    CheckBox mCbBias;
    CheckBox mCbGoldenCut;
    CheckBox mCbTriangle;
    CheckBox mCbBiasLeft;
    private FrameLayout mContainer;

    private HorizontalPickerView mPickerview1;
    private HorizontalPickerView mPickerview2;
    private HorizontalPickerView mPickerview3;
    private HorizontalPickerView mPickerview4;
    private RelativeLayout mPickerview1Container;
    private RelativeLayout mPickerview2Container;
    private RelativeLayout mPickerview3Container;
    private RelativeLayout mPickerview4Container;
    private LinearLayout mPickerview1Title;
    private LinearLayout mPickerview2Title;
    private LinearLayout mPickerview3Title;
    private LinearLayout mPickerview4Title;
    private Dialog mDialogExitVideo;//提示退出录影模式
    private Dialog mDialogLeavePage;//提示退出录影模式，离开当前界面
    private Dialog mDialogToFolders;//提示退出录影模式，到相册

    /**
     * Each guide is identified by its drawable resource id, so mCurrentSelectedItem can go
     * straight to setImageResource; 0 stands for no guide. onDestroyView and initPopupWindow
     * translate between these ids and the stored names.
     */
    private static final int SUPPORLINE_16_9 = R.drawable.big_16_9;
    private static final int SUPPORLINE_AIM = R.drawable.aim_big;
    private static final int SUPPORLINE_BIAS_LEFT = R.drawable.bias_big_right;
    private static final int SUPPORLINE_BIAS = R.drawable.bias_big;
    private static final int SUPPORLINE_GOLDEN_CUT = R.drawable.golden_cut_big;
    private static final int SUPPORLINE_SUDOKU = R.drawable.sudoku_big;
    private static final int SUPPORLINE_TRIANGLE = R.drawable.triangle_big;
    public static final int REQUEST_CODE = 4087;

    private TextView mDialogTitle;
    View mContentView;
    private LiveViewPresenter mPresenter;
    /**
     * Last value shown for each exposure setting; the shared picker is preselected with it when
     * its dialog opens.
     */
    private String currentExposure;
    private String currentIso;
    private String currentAperture;
    private String currentShutter;

    private VerticalPickerView verticalPickerView;//通用滚轮
    private int currentParam = -1;//当前要设置的参数,默认是-1
    /**
     * Cleared before each confirm, so every setShootParams call carries exactly one path/value
     * pair.
     */
    private HashMap<String, String> params = new HashMap<>();//设置的参数

    /**
     * These ints serve two purposes: currentParam uses them to record which value the shared
     * dialog is editing, and mShootMode takes LIVEVIEW, BULBSHOOT or VIDEO to decide what the
     * shutter and tab handlers do.
     */
    private static final int SHUTTER = 1;
    private static final int APERTURE = 2;
    private static final int ISO = 3;
    private static final int EXPOSURE = 4;
    private static final int BULBSHOOT = 5;
    private static final int LIVEVIEW = 6;
    private static final int VIDEO = 7;

    /**
     * Shooting mode. onCheckedChanged for the shutter acts only in LIVEVIEW, enterBulbShootMode
     * sets BULBSHOOT and the video tab sets VIDEO.
     */
    private int mShootMode = LIVEVIEW;


    /**
     * Message handled by handler to update the bulb clock from msg.arg1, given in seconds.
     */
    public static final int MSG_TIMER = 2;
    /**
     * Countdown step for a delayed shot, posted twice by startShoot.
     */
    private static final int MSG_DELAYTIME = 1;
    /**
     * Next digit the delayed-shot countdown shows; startShoot sets it to 2.
     */
    private int mDelayTime;
    private int mClockTime;
    /**
     * Pulses the focus ring while focusing runs; focusRingAnimationEnd stops it.
     */
    private ValueAnimator mFocusRingAnimator;
    private ImageView mScreen;
    private ImageView mIvDialogDismiss;
    public static final int MSG_START = 3;
    public static final int MSG_STOP = 4;
    private int mFocusWidth;//对焦ringWidth
    private int mFocusHeight;//对焦ringHeight
    private int mWindowWidth;//屏幕宽
    private int mSwitchHeight;
    private int mTvBulbWidth;

    /**
     * Drawable id of the selected guide, or 0 for none. It is restored in initPopupWindow and
     * saved by name in onDestroyView.
     */
    private int mCurrentSelectedItem = 0;
    /**
     * Allowed values for each picker, replaced by initParams only when the camera sends a
     * non-empty list.
     */
    private ArrayList<String> shutterValues;
    private ArrayList<String> apertureValues;
    private ArrayList<String> isoValues;
    private ArrayList<String> exposureValues;
    /**
     * Keys sent with each setShootParams call, read from the bundle passed to initPaths.
     */
    private String shutterPath;
    private String aperturePath;
    private String isoPath;
    private String exposurePath;
    private String mCurrentString;
    private VerticalPickerView mHour;
    private VerticalPickerView mMinute;
    private VerticalPickerView mSecond;
    private String mBulbHour;
    private String mBulbSecond;
    private String mBulbMinute;
    /**
     * Bulb length in seconds, from the h/m/s picker or a restored shot; 0 means unlimited. For
     * example, 1 h 30 min 5 s gives 5405.
     */
    private int mBulbTime = 0;
    private View mHourMinuteSecond;
    /**
     * Set 500 ms after the bulb start tap and cleared by isInBulb, which starts the shot only
     * while this flag is set.
     */
    private boolean mBulbShootOn = false; //表示连拍的状态
    //起始坐标
    private int mFocusLeftTopX;
    private int mFocusLeftTopY;
    //内部坐标
    private int mFocusInnerX;
    private int mFocusInnerY;

    private boolean mLiveViewOn = false; //表示取景状态
    /**
     * True when live view is being closed on the way to the album; liveViewClosed clears it and
     * opens the album.
     */
    private boolean mToFolders = false;
    /**
     * Photo-back and delay choices, loaded from user config in initPopupWindow and saved as 1/0 in
     * onDestroyView.
     */
    private boolean mPhotoBack;
    private boolean mShootDealy;


    @Override
    public View getFragmentContentView() {
        mContentView = View.inflate(AppContext.context, R.layout.liveview_page, null);
        ButterKnife.bind(this, mContentView);
        initTitleBar();
        initView();
        initFocusRingAnimation();
        initDialog();
        initData();
        return mContentView;
    }

    /**
     * Set when the record button is tapped with live view off; onLiveViewStateChange clears it and
     * opens video once live view is up.
     */
    private boolean mOpenVideoWithLiveClosed = false;//决定取景关闭，开启视频
    /**
     * False when the hardware version code is below 22. It then blocks bulb mode switching in
     * isInBulb and the state query in initData.
     */
    private boolean mBulbAvaliable = true;
    /**
     * Last bulb state reported by the camera through isInBulb; used to decide whether photo mode
     * shows the bulb controls.
     */
    private boolean mIsInBulb = false;

    /**
     * Handles only the first state report after entry, guarded by entered. On hardware version
     * code 22 or higher, if the camera reports "bulbshoot" the bulb UI is rebuilt from the
     * exposure time and elapsed duration, and the clock is restarted.
     */
    @Override
    protected void onStateInfo(StateBean2 bean) {
        super.onStateInfo(bean);
        if (!entered) {
            entered = true;
            //判断连拍时间
            if (CamBuddyManager.getHardwareVercode() >= 22) {
                // entered is already true at this point, so a null first report means no restore
                // is ever attempted for this fragment.
                if (bean == null) {
                    return;
                }
                StateBean2.DetailBean detail = bean.getDetail();
                int duration = detail.getDuration();
                String status = detail.getStatus();
                boolean connected = TextUtils.equals(status, "bulbshoot");
                if (connected) {
                    StateBean2.DetailBean.DataBean dataBean = detail.getData();
                    int exposureTime = dataBean.getExposuretime();//连拍的时间

                    recoverBulbShoot(exposureTime, duration);

                    // An exposure time of -1 means an unlimited shot (recoverBulbShoot shows the
                    // unlimited label for it), so the elapsed duration is passed on to continue
                    // the count.
                    if (exposureTime == -1) {
                        mPresenter.startTimingBulbPlus(duration);
                    }
                    // 无论如何都要开启计时
                    mPresenter.startBulbClock();
                }
            }
        }
    }

    /**
     * Makes the restore in onStateInfo run only once per fragment instance.
     */
    private boolean entered = false;


    /**
     * Tap-to-focus on the live view area. Only ACTION_DOWN is used: the touch point is clamped so
     * the whole ring stays inside the 3:2 area, then sent as the frame centre. Example: width 1080
     * gives height 720; with a 120×120 ring, a touch at (30, 700) becomes (60, 660). Returning
     * true takes all events, so the touches do not reach views beneath.
     */
    private View.OnTouchListener mScreenListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIvFocusRed.setImageResource(R.drawable.focus_red);
                    int focusLeftTopX = (int) (event.getX() + 0.5f);//用户触摸点坐标
                    int focusLeftTopY = (int) (event.getY() + 0.5f);//坐标系原点在屏幕左上角
                    //如果用户触摸点使对焦圈超出屏幕，则将对焦点限制在屏幕内
                    if (focusLeftTopX < mFocusWidth / 2) {
                        focusLeftTopX = mFocusWidth / 2;
                    }
                    if (focusLeftTopX > mWindowWidth - mFocusWidth / 2) {
                        focusLeftTopX = mWindowWidth - mFocusWidth / 2;
                    }
                    if (focusLeftTopY < mFocusHeight / 2) {
                        focusLeftTopY = mFocusHeight / 2;
                    }
                    if (focusLeftTopY > (mWindowWidth * 2 / 3) - mFocusHeight / 2) {
                        focusLeftTopY = (mWindowWidth * 2 / 3) - mFocusHeight / 2;
                    }
                    mPresenter.focusFrame(mWindowWidth, mWindowWidth * 2 / 3, focusLeftTopX, focusLeftTopY);
                    break;
            }
            return true;
        }
    };

    /**
     * Sets up the live view area and puts the controls into their live-view-off state. The posted
     * Runnable runs after layout, by which time mWindowWidth has been assigned further down, so
     * the ring centre uses the real width. Example: width 1080 and ring 120×120 give a top-left of
     * (480, 300).
     */
    private void initView() {
        adaptToNavigationBar();
        //1.设置AF点显示
        mIvFocusRed.post(new Runnable() {
            @Override
            public void run() {
                //屏幕中心点
                mFocusHeight = mIvFocusRed.getMeasuredHeight();
                mFocusWidth = mIvFocusRed.getMeasuredWidth();
                mFocusInnerX = mFocusWidth / 2;
                mFocusInnerY = mFocusHeight / 2;
                mFocusLeftTopX = mWindowWidth / 2 - mFocusInnerX;
                mFocusLeftTopY = mWindowWidth / 3 - mFocusInnerY;
            }
        });
        mTvPhotoCount.setVisibility(View.VISIBLE);
        mScreen = new ImageView(getActivity());
        mWindowWidth = ResourceUtil.getWindowWidth();
        // The frame view is sized to the window width by two thirds of it (3:2), matching the area
        // used for focus coordinates.
        RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(mWindowWidth, mWindowWidth * 2 / 3);
        mScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);//等比例放大
        mTmpContainer.addView(mScreen, fl);

        //设置liveview容器的大小，使之等比例
        ViewGroup.LayoutParams layoutParams = mLiveviewScreen.getLayoutParams();
        layoutParams.height = mWindowWidth / 3 * 2;
        mLiveviewScreen.setLayoutParams(layoutParams);
        mIvPhotoTaken.setVisibility(View.VISIBLE);
        mIvPhotoTaken.setOnClickListener(this);

        //2.设置switch
        mLiveviewSwitch.setOnCheckedChangeListener(this);

        //3.启动按钮
        mTvStart.setVisibility(View.GONE);
        mIvCameraStart.setVisibility(View.VISIBLE);
        mIvCameraStart.setOnCheckedChangeListener(this);

        //4.参数显示
        setShutter(null);
        setAperture(null);
        setIso(null);
        setExposure(null);

        isAvailable(false);//取景没有开启，所以都不可用


    }

    /**
     * Sets up the photo/video tab with its two labels in that order, so position 0 is photos and
     * position 1 is video; both listeners route back to onItemSelected and onItemChange.
     */
    private void initVideo() {
        mTextSwitch.setTextColor(ResourceUtil.getColor(R.color.joopic_completion_payment_shape_color));
        mTextSwitch.setSelectTextColor(ResourceUtil.getColor(R.color.joopic_text_white_e8e8e8));
        mTextSwitch.setTextSize(ResourceUtil.sp2px(14));
        mTextSwitch.setVisibility(View.VISIBLE);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_photos));
        strings.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_video));
        mTextSwitch.setData(strings);
        mTextSwitch.setSelectListener(this);
        mTextSwitch.setChangeListener(this);
    }


    /**
     * Sizes the square shutter checkbox to one third of the ring's shorter side once the ring is
     * measured. Example: a 300×240 ring gives an 80×80 button.
     */
    private void adaptToNavigationBar() {
        mIvRingStart.post(new Runnable() {
            @Override
            public void run() {//这个高是适配内导航和底部工具栏
                int height = mIvRingStart.getMeasuredHeight();
                int width = mIvRingStart.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = mIvCameraStart.getLayoutParams();
                layoutParams.width = width > height ? height / 3 : width / 3;
                layoutParams.height = layoutParams.width;
                mIvCameraStart.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * Creates the presenter and starts the camera queries. The hardware version code gates
     * features: below 22 bulb mode is off, and 30 or higher adds the photo/video tab.
     */
    private void initData() {
        mPresenter = new LiveViewPresenter(this);
        mPresenter.setListeners();//设置监听
        mPresenter.getCameraParams();
        mPresenter.initUserConfig();
        int hardwareVercode = CamBuddyManager.getHardwareVercode();
        Log.e(TAG, hardwareVercode + "");
        //连拍
        if (hardwareVercode < 22) {
            mBulbAvaliable = false;
        }
        if (hardwareVercode >= 30) {
            initVideo();
        }
        // The state query is made only when bulb is available; its answer reaches onStateInfo,
        // which restores a running bulb shot.
        if (mBulbAvaliable) {
            mPresenter.getState();
        }
    }

    @Override
    public void showProgressbar() {
        WaitingDialog.openWaitingDlg(getActivity(), 120);
    }

    @Override
    public void hideProgressbar() {
        WaitingDialog.closeWaitingDlg();
    }


    /**
     * 参数1:回切图片,参数2:延时拍摄,参数3:参考线
     */
    @Override
    public void initPopupWindow(PartnerParams params) {
        // 参考线
        String liveviewSupportline = "sudoku";
        if (params != null) {
            liveviewSupportline = params.getLiveviewSupportLine();
            // Config stores these flags as ints, and only 1 counts as on.
            mShootDealy = params.getLiveviewDelay() == 1;
            mPhotoBack = params.getLiveviewPhotoback() == 1;

        }
        //1.设置
        View popupWindowConfigView = View.inflate(getActivity(), R.layout.popup_window_liveview, null);//1.回切图片(return)2.延时拍摄
        mPhotobackSwitch = (Switch) popupWindowConfigView.findViewById(R.id.photoback_switch_liveview);
        mPhotobackSwitch.setChecked(mPhotoBack);
        mPhotobackSwitch.setText("");
        mPhotobackSwitch.setOnCheckedChangeListener(this);

        mDelaySwitch = (Switch) popupWindowConfigView.findViewById(R.id.delay_switch_liveview);
        mDelaySwitch.setChecked(mShootDealy);
        mDelaySwitch.setText("");
        mDelaySwitch.setOnCheckedChangeListener(this);

        // A background drawable is set so that, on older Android versions, outside touches and the
        // back key dismiss these focusable popups.
        mPopupWindowConfig = new PopupWindow(popupWindowConfigView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindowConfig.setBackgroundDrawable(new BitmapDrawable());

        mSupportLineContainer = View.inflate(getActivity(), R.layout.supportline_container, null);
        mCb169 = (CheckBox) mSupportLineContainer.findViewById(R.id.cb_16_9);
        mCbSudoku = (CheckBox) mSupportLineContainer.findViewById(R.id.cb_sudoku);
        mCbAim = (CheckBox) mSupportLineContainer.findViewById(R.id.cb_aim);
        mCbBias = (CheckBox) mSupportLineContainer.findViewById(R.id.cb_bias);
        mCbGoldenCut = (CheckBox) mSupportLineContainer.findViewById(R.id.cb_golden_cut);
        mCbTriangle = (CheckBox) mSupportLineContainer.findViewById(R.id.cb_triangle);
        mCbBiasLeft = (CheckBox) mSupportLineContainer.findViewById(R.id.cb_bias_left);

        mCb169.setOnCheckedChangeListener(this);
        mCbSudoku.setOnCheckedChangeListener(this);
        mCbAim.setOnCheckedChangeListener(this);
        mCbBias.setOnCheckedChangeListener(this);
        mCbGoldenCut.setOnCheckedChangeListener(this);
        mCbTriangle.setOnCheckedChangeListener(this);
        mCbBiasLeft.setOnCheckedChangeListener(this);
        if (TextUtils.equals(liveviewSupportline, "sudoku")) {
            mCbSudoku.setChecked(true);
            mCurrentSelectedItem = SUPPORLINE_SUDOKU;
        } else if (TextUtils.equals(liveviewSupportline, "aim")) {
            mCbAim.setChecked(true);
            mCurrentSelectedItem = SUPPORLINE_AIM;
        } else if (TextUtils.equals(liveviewSupportline, "bias")) {
            mCbBias.setChecked(true);
            mCurrentSelectedItem = SUPPORLINE_BIAS;
        } else if (TextUtils.equals(liveviewSupportline, "golden_cut")) {
            mCbGoldenCut.setChecked(true);
            mCurrentSelectedItem = SUPPORLINE_GOLDEN_CUT;
        } else if (TextUtils.equals(liveviewSupportline, "triangle")) {
            mCbTriangle.setChecked(true);
            mCurrentSelectedItem = SUPPORLINE_TRIANGLE;
        } else if (TextUtils.equals(liveviewSupportline, "ratio")) {
            mCb169.setChecked(true);
            mCurrentSelectedItem = SUPPORLINE_16_9;
        } else if (TextUtils.equals(liveviewSupportline, "bias_left")) {
            mCbBiasLeft.setChecked(true);
            mCurrentSelectedItem = SUPPORLINE_BIAS_LEFT;
        }
        mPopupSupportline = new PopupWindow(mSupportLineContainer, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupSupportline.setBackgroundDrawable(new BitmapDrawable());


    }


    /**
     * Shows values pushed by the presenter. A non-null mode also hides the mode and start
     * spinners. A null value clears the stored current value and shows "--", so the picker for it
     * opens with no preselection.
     */
    @Override
    public void showCameraParams(String mode, String shutter, String aperture, String ios, String exposure) {
        if (mode != null) {
            mPbLiveviewMode.setVisibility(View.GONE);
            if (mPbStartBtn != null) {
                mPbStartBtn.setVisibility(View.GONE);
            }
            mTvMode.setText(mode);
        }
        currentShutter = shutter;
        currentAperture = aperture;
        currentIso = ios;
        currentExposure = exposure;
        setShutter(shutter);
        setAperture(aperture);
        setIso(ios);
        setExposure(exposure);
    }


    /**
     * Builds every dialog once. The three exit-video confirmations share the same text and differ
     * only in what confirming does; cancelling only dismisses.
     */
    private void initDialog() {
        mYuvDialog = new MDialogBuilder().setSubTitleVisible(false).setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_video_not_support_for_now)).setBtnType(0).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).setCanceledOnTouchOutside(false).build(getActivity());

        //提示退出录影模式
        mDialogExitVideo = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title)).setBtnType(1).setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_exit_video_mode)).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyChange commits the pending switch to the photo tab; cancelling skips it,
                // so the tab stays on video.
                mTextSwitch.notifyChange();
                exitVideo();
            }
        }).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogExitVideo.dismiss();
            }
        }).setCancelable(false).setCanceledOnTouchOutside(false).build(getActivity());

        //提示退出录影模式，离开当前界面
        mDialogLeavePage = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title)).setBtnType(1).setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_exit_video_mode)).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
            }
        }).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogLeavePage.dismiss();
            }
        }).setCancelable(false).setCanceledOnTouchOutside(false).build(getActivity());
        //提示退出录影模式，到相册

        mDialogToFolders = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title)).setBtnType(1).setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_exit_video_mode)).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
            // Stops recording, puts back the photo-mode controls, then unchecks the live view
            // switch so exitLiveView closes live view. mToFolders is set before the switch is
            // unchecked so it is already true when liveViewClosed opens the album.
            @Override
            public void onClick(View v) {
                showProgressbar();
                exitVideo();
                mLiveviewSwitch.setEnabled(true);
                if (mIsInBulb) {
                    enterBulbShootMode();
                } else {
                    mIvCameraStart.setVisibility(View.VISIBLE);
                    Log.e("mIvCameraStart", "mDialogToFolders");
                    mIvLiveview.setVisibility(View.GONE);
                }
                mToFolders = true;
                mLiveviewSwitch.setChecked(false);
            }
        }).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogToFolders.dismiss();
            }
        }).setCancelable(false).setCanceledOnTouchOutside(false).build(getActivity());

        //通用滚轮
        View dialogView = View.inflate(getActivity(), R.layout.dialog_view, null);
        dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        mContainer = (FrameLayout) dialogView.findViewById(R.id.params_container);
        mDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_name);
        verticalPickerView = new VerticalPickerView(getActivity());
        mContainer.addView(verticalPickerView);
        mDialog = new CustomDialog(getActivity(), dialogView);


        //时分秒
        mHourMinuteSecond = View.inflate(getActivity(), R.layout.hour_minute_second, null);
        mHour = (VerticalPickerView) mHourMinuteSecond.findViewById(R.id.hour);
        mHour.setUnit(ResourceUtil.getString(R.string.joopic_string_time_format_hour));
        mMinute = (VerticalPickerView) mHourMinuteSecond.findViewById(R.id.minute);
        mMinute.setUnit(ResourceUtil.getString(R.string.joopic_string_time_format_minitue));
        mSecond = (VerticalPickerView) mHourMinuteSecond.findViewById(R.id.second);
        mSecond.setUnit(ResourceUtil.getString(R.string.joopic_string_time_format_second));
        ArrayList<String> hours = new ArrayList<>();
        // Hours run 0..24 inclusive and minutes and seconds 0..59, so the longest bulb that can be
        // picked is 24*3600+59*60+59 = 89999 seconds.
        for (int i = 0; i <= 24; i++) {
            hours.add(String.valueOf(i));
        }
        mHour.setData(hours);
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.valueOf(i));
        }
        mMinute.setData(minutes);
        ArrayList<String> seconds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            seconds.add(String.valueOf(i));
        }
        mSecond.setData(seconds);

        // All wheels start at 0, so confirming without a change gives mBulbTime 0, the unlimited
        // mode.
        mHour.setSelected("0");
        mMinute.setSelected("0");
        mSecond.setSelected("0");
    }


    /**
     * Scales the ring from 1.0 down to 0.8 over 800 ms, jumping back to 1.0 each repeat and
     * repeating forever until focusRingAnimationEnd calls end().
     */
    private void initFocusRingAnimation() {
        mFocusRingAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
        mFocusRingAnimator.setRepeatMode(ValueAnimator.RESTART);
        mFocusRingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFocusRingAnimator.setDuration(800);
        mFocusRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                mIvFocusRed.setScaleX(fraction);
                mIvFocusRed.setScaleY(fraction);
            }
        });
    }


    /**
     * The title bar views come from the base fragment. The left arrow, the guide button (pic1) and
     * the settings button (pic2) all route to onClick.
     */
    public void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_remote_shooting));
        mTitlebarLeftarrow.setOnClickListener(this);
        mIvTitlebarPic1.setVisibility(View.VISIBLE);
        mIvTitlebarPic2.setVisibility(View.VISIBLE);
        mIvTitlebarPic1.setBackground(ResourceUtil.getDrawable(R.drawable.selector_liveview_proportion));
        mIvTitlebarPic2.setBackground(ResourceUtil.getDrawable(R.drawable.selector_liveview_else));
        mIvTitlebarPic1.setOnClickListener(this);
        mIvTitlebarPic2.setOnClickListener(this);

    }

    /**
     * Builds a two-line label: the value on the first line in the value style and the setting name
     * on the second in the name style. Example: "1/125" has length 5, so the value span is [0,5),
     * the newline sits at 5 and the name span starts at 6. Null shows "--" and leaves
     * currentShutter as it was.
     */
    private void setShutter(String str) {
        if (str != null) {
            currentShutter = str;
        } else {
            str = "--";
        }
        int len = str.length();
        str = str + "\n" + ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time);
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_value_text), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_name_text), len + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvShutter.setText(spannable);
    }

    private void setAperture(String str) {
        if (str != null) {
            currentAperture = str;
        } else {
            str = "--";
        }
        int len = str.length();
        str = str + "\n" + ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture);
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_value_text), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_name_text), len + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAperture.setText(spannable);
    }

    /**
     * Unlike the other setters, the spans are measured from the end with a three-character label
     * length. Example: "800\nISO" has length 7, giving value [0,3) and name [4,7). This lines up
     * only while the ISO label string is three characters long.
     */
    private void setIso(String str) {
        if (str != null) {
            currentIso = str;
        } else {
            str = "--";
        }
        str = str + "\n" + ResourceUtil.getString(R.string.joopic_string_shooting_param_iso);
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_value_text), 0, str.length() - "ISO".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_name_text), str.length() - "ISO".length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvIso.setText(spannable);
    }

    private void setExposure(String str) {
        if (str != null) {
            currentExposure = str;
        } else {
            str = "--";
        }
        int len = str.length();
        str = str + "\n" + ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_compensation);
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_value_text), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.shoot_params_name_text), len + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvExposure.setText(spannable);
    }

    /**
     * Marks live view as open and redraws the overlay for the chosen guide. The work runs through
     * runOnUiThread, so the presenter may call it from any thread. With no guide (0) the overlay
     * stays invisible.
     */
    @Override
    public void openLiveView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLiveViewStateChange(true);
                mTvLiveviewSwitch.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_live_view_on));
                mScreen.setVisibility(View.VISIBLE);
                mTvLiveviewWorking.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_live_view));
                mIvFocusSupportline.setVisibility(mCurrentSelectedItem == 0 ? View.INVISIBLE : View.VISIBLE);
                switch (mCurrentSelectedItem) {
                    case SUPPORLINE_16_9:
                        mIvFocusSupportline.setImageResource(R.drawable.big_16_9);
                        break;
                    case SUPPORLINE_AIM:
                        mIvFocusSupportline.setImageResource(R.drawable.aim_big);
                        break;
                    case SUPPORLINE_BIAS:
                        mIvFocusSupportline.setImageResource(R.drawable.bias_big);
                        break;
                    case SUPPORLINE_BIAS_LEFT:
                        mIvFocusSupportline.setImageResource(R.drawable.bias_big_right);
                        break;
                    case SUPPORLINE_GOLDEN_CUT:
                        mIvFocusSupportline.setImageResource(R.drawable.golden_cut_big);
                        break;
                    case SUPPORLINE_SUDOKU:
                        mIvFocusSupportline.setImageResource(R.drawable.sudoku_big);
                        break;
                    case SUPPORLINE_TRIANGLE:
                        mIvFocusSupportline.setImageResource(R.drawable.triangle_big);
                        break;
                }
            }
        });

    }

    @Override
    public void setProgress(int p) {
        WaitingDialog.setProgress1(p);
    }

    /**
     * Checks the bound view for null first, so it is a no-op once the views are unbound.
     */
    @Override
    public void closeSwitch() {
        if (null != mLiveviewSwitch && mLiveviewSwitch.isChecked())
            mLiveviewSwitch.setChecked(false);
    }

    /**
     * Frames are drawn on the UI thread. Types 1 and VIDEO_JPEG are shown as bitmaps, VIDEO_YUV
     * brings up the not-supported dialog instead, and any other type is ignored.
     */
    @Override
    public void onNewFrame(final Bitmap bitmap, final int type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1://video
                        mScreen.setImageBitmap(bitmap);
                        break;
                    case LiveViewRecvUdpModule.VIDEO_YUV://yuv
                        showYuvUnavailableDialog();
                        break;
                    case LiveViewRecvUdpModule.VIDEO_JPEG://liveview
                        mScreen.setImageBitmap(bitmap);
                        break;
                }
            }
        });


    }

    /**
     * Swaps the record button for a spinner while a video open request waits for onVideoOpen.
     */
    private void showVideoProgress() {
        mPbStartBtn.setVisibility(View.VISIBLE);
        mIvLiveview.setVisibility(View.GONE);
    }

    @Override
    public void hideVideoProgress() {
        mPbStartBtn.setVisibility(View.GONE);
    }

    private void showYuvUnavailableDialog() {
        if (!mYuvDialog.isShowing())
            mYuvDialog.show();
    }


    /**
     * Returns the UI to live-view-off. If the switch is still checked, unchecking it also runs
     * exitLiveView. Then the frame view and overlay are hidden and focus is reset.
     */
    @Override
    public void closeLiveView() {
        if (mLiveviewSwitch.isChecked())
            mLiveviewSwitch.setChecked(false);
        mScreen.setVisibility(View.INVISIBLE);
        mTvLiveviewSwitch.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_live_view_off));
        mIvFocusSupportline.setVisibility(View.GONE);
        onLiveViewStateChange(false);
        focusRingAnimationEnd(false);
        mRlArrowContainer.setVisibility(View.GONE);
    }

    /**
     * Common live view open/close bookkeeping. In the video tab the record button reappears,
     * except when the open came from the record button itself; in that case
     * mOpenVideoWithLiveClosed is cleared and video is requested at once, so the spinner stays
     * until onVideoOpen.
     */
    private void onLiveViewStateChange(boolean open) {
        mLiveViewOn = open;
        if (mTextSwitch.getSelectedPosition() == 1) {
            if (open) {
                if (!mOpenVideoWithLiveClosed) {
                    mPbStartBtn.setVisibility(View.GONE);
                    mIvLiveview.setVisibility(View.VISIBLE);
                }

            } else {
                mPbStartBtn.setVisibility(View.GONE);
                mIvLiveview.setVisibility(View.VISIBLE);
            }
        }
        if (mOpenVideoWithLiveClosed) {//因为取景关闭，要开启视频
            mOpenVideoWithLiveClosed = false;
            mPresenter.openVideo();
        }
        isAvailable(open);
        mLlZoomContainer.setVisibility(open ? View.VISIBLE : View.GONE);
        mTvLiveviewWorking.setVisibility(open ? View.VISIBLE : View.GONE);
        handleFocusTranslationAndAnimation(open);
    }


    /**
     * Takes the new ring centre from the camera and stores the top-left. Example: (540, 360) with
     * a 120×120 ring moves the ring to (480, 300).
     */
    @Override
    public void focusRingTranslation(int x, int y) {
        mFocusLeftTopX = x - mFocusWidth / 2;
        mFocusLeftTopY = y - mFocusHeight / 2;
        mIvFocusRed.setX(mFocusLeftTopX);
        mIvFocusRed.setY(mFocusLeftTopY);
    }

    private boolean mAnimatorStarted;
    private boolean mFocusing;

    /**
     * Ends a focus attempt. removeCallbacksAndMessages(null) drops everything pending on handler,
     * which includes the 30 s focus timeout and any delayed-shot countdown steps. The cleared
     * flags let the next touch start a new focus. Only success turns the ring green.
     */
    @Override
    public void focusRingAnimationEnd(boolean success) {
        handler.removeCallbacksAndMessages(null);
        mFocusing = false;
        mAnimatorStarted = false;
        mFocusRingAnimator.end();
        mIvFocusRed.setScaleX(1);
        mIvFocusRed.setScaleY(1);
        if (success)
            mIvFocusRed.setImageResource(R.drawable.focus_green);
    }

    /**
     * Arrows and ring are never shown together; one replaces the other.
     */
    @Override
    public void showArrows(boolean on) {
        if (on) {
            mRlArrowContainer.setVisibility(View.VISIBLE);
            mIvFocusRed.setVisibility(View.GONE);
        } else {
            mRlArrowContainer.setVisibility(View.GONE);
            mIvFocusRed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Displays the photo-back result in the guide overlay, with its file name in the status text.
     */
    @Override
    public void showPicture(Bitmap bitmap, String filename) {
        if (null != mIvFocusSupportline && null != mTvLiveviewWorking) {
            mIvFocusSupportline.setVisibility(View.VISIBLE);
            mTvLiveviewWorking.setVisibility(View.VISIBLE);
            mTvLiveviewWorking.setText(filename);
            mIvFocusSupportline.setImageBitmap(bitmap);
        }
    }

    private int mPhotostakenCount = 0;

    /**
     * Counts shots for the whole fragment lifetime; the count is never reset.
     */
    @Override
    public void setShootCount() {
        ++mPhotostakenCount;
        if (mTvPhotoCount.getVisibility() != View.VISIBLE)
            mTvPhotoCount.setVisibility(View.VISIBLE);
        mTvPhotoCount.setText(String.valueOf(mPhotostakenCount));
    }

    @Override
    public void showModeProgressBar() {
        mTvMode.setText("");
        mPbLiveviewMode.setVisibility(View.VISIBLE);
    }

    /**
     * Does two jobs. If a bulb start tap is pending (mBulbShootOn), it starts the shot when the
     * camera is in bulb, or shows a toast otherwise. Separately, it moves the UI into or out of
     * bulb mode, except in the video tab or when bulb is unavailable.
     */
    @Override
    public void isInBulb(boolean isIn) {
        mIsInBulb = isIn;
        if (mBulbShootOn) {
            mBulbShootOn = false;
            if (isIn) {
                mPresenter.startBulbShoot(mBulbTime, mPhotoBack);
            } else {
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_camera_not_on_bulb_mode));
            }
        }

        //判断是否连拍,连拍:进入连拍模式;非连拍:退出连拍模式
        if (mBulbAvaliable && mShootMode != VIDEO)
            if (isIn) {
                //进入连拍
                enterBulbShootMode();
            } else {
                exitBulbShootMode();
            }
    }

    /**
     * Enables each setting label only when the camera sends a non-empty list. An empty or null
     * list keeps the previous list in the field but disables its label.
     */
    @Override
    public void initParams(ArrayList<String> shutterValues, ArrayList<String> apertureValues, ArrayList<String> isoValues, ArrayList<String> exposureValues) {
        if (shutterValues != null && shutterValues.size() > 0) {
            CommonUtils.isEnabled(mTvShutter, true);
            this.shutterValues = shutterValues;
        } else {
            CommonUtils.isEnabled(mTvShutter, false);
        }
        if (apertureValues != null && apertureValues.size() > 0) {
            CommonUtils.isEnabled(mTvAperture, true);
            this.apertureValues = apertureValues;
        } else {
            CommonUtils.isEnabled(mTvAperture, false);
        }
        if (isoValues != null && isoValues.size() > 0) {
            CommonUtils.isEnabled(mTvIso, true);
            this.isoValues = isoValues;
        } else {
            CommonUtils.isEnabled(mTvIso, false);
        }
        if (exposureValues != null && exposureValues.size() > 0) {
            CommonUtils.isEnabled(mTvExposure, true);
            this.exposureValues = exposureValues;
        } else {
            CommonUtils.isEnabled(mTvExposure, false);
        }
    }

    /**
     * Saves the guide by name (0 becomes "no_supportline") and the two switches through the
     * presenter, then stops recording if it is on. Live view is closed if the camera status is
     * "liveview" or the switch is on; a missing state object just gets logged. Handlers are
     * cleared and the bound views are unbound last, because the earlier steps still read them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContentValues contentValues = new ContentValues();

        String liveviewSupportLine = null;
        switch (mCurrentSelectedItem) {
            case SUPPORLINE_16_9:
                liveviewSupportLine = "ratio";
                break;
            case SUPPORLINE_AIM:
                liveviewSupportLine = "aim";
                break;
            case SUPPORLINE_BIAS:
                liveviewSupportLine = "bias";
                break;
            case SUPPORLINE_BIAS_LEFT:
                liveviewSupportLine = "bias_left";
                break;
            case SUPPORLINE_GOLDEN_CUT:
                liveviewSupportLine = "golden_cut";
                break;
            case SUPPORLINE_SUDOKU:
                liveviewSupportLine = "sudoku";
                break;
            case SUPPORLINE_TRIANGLE:
                liveviewSupportLine = "triangle";
                break;
            case 0:
                liveviewSupportLine = "no_supportline";
                break;
        }
        //存储状态到数据库
        contentValues.put("liveview_supportline", liveviewSupportLine);
        contentValues.put("liveview_photoback", mPhotoBack ? 1 : 0);
        contentValues.put("liveview_delay", mShootDealy ? 1 : 0);
        mPresenter.leavePage(contentValues);

        if (mEnterVideoControl) {
            mPresenter.closeVideo();
            mPresenter.stopTimingVideo();
        }
        try {
            StateBean2 stateBean = CamBuddyManager.getStateBean();
            StateBean2.DetailBean detail = stateBean.getDetail();
            String status = detail.getStatus();
            boolean connected_liveview = TextUtils.equals(status, "liveview");
            if (connected_liveview || mLiveviewSwitch.isChecked()) {
                mPresenter.closeLiveView();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

        hideProgressbar();

        CommonUtils.keepScreenOn(getActivity().getWindow(), false);
        ButterKnife.unbind(this);
    }

    /**
     * True from onVideoOpen until exitVideo. While set, leaving the page, switching tabs or
     * opening the album first asks for confirmation.
     */
    private boolean mEnterVideoControl = false;

    /**
     * Single click dispatcher. ButterKnife binds the ids listed in the annotation, and the
     * title-bar views, the popup content and the dialog buttons are wired to it by hand with
     * setOnClickListener(this).
     */
    @Override
    @OnClick({R.id.iv_liveview_l1, R.id.iv_liveview_l2, R.id.iv_liveview_l3,
            R.id.iv_liveview_r1, R.id.iv_liveview_r2, R.id.iv_liveview_r3,

            R.id.iv_arrow_top, R.id.iv_arrow_bottom, R.id.iv_arrow_left, R.id.iv_arrow_right,

            R.id.tv_bulb_time,

            R.id.tv_mode, R.id.tv_shutter, R.id.tv_aperture, R.id.tv_iso, R.id.tv_exposure, R.id.tv_start,
            R.id.zoom_in, R.id.zoom_out,

            R.id.iv_liveview})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                if (mEnterVideoControl) {
                    mDialogLeavePage.show();
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
                }
                break;


            // Focus trim codes: left 1, top 2, right 3, bottom 4.
            case R.id.iv_arrow_top:
                mPresenter.trimFocus(2);
                break;

            case R.id.iv_arrow_bottom:
                mPresenter.trimFocus(4);
                break;

            case R.id.iv_arrow_right:
                mPresenter.trimFocus(3);
                break;

            case R.id.iv_arrow_left:
                mPresenter.trimFocus(1);
                break;

            // The guide popup opens only while live view is on, because the overlay is hidden
            // otherwise.
            case R.id.iv_titlebar_pic1://参考线
                if (mLiveviewSwitch.isChecked()) {
                    mPopupSupportline.showAsDropDown(mStateContainer, 45, 36);
                }
                break;
            case R.id.iv_titlebar_pic2:
                // The x offset is the window width minus the popup width, meant to push the
                // settings popup toward the right edge below the divider.
                int windowWidth = ResourceUtil.getWindowWidth();
                int w = mPopupWindowConfig.getWidth();
                int xoff = windowWidth - w;
                mPopupWindowConfig.showAsDropDown(mDivider, xoff, 0);
                break;
            case R.id.iv_photo_taken:
                // Opening the album with live view on needs live view closed first. Without
                // recording, the switch is unchecked and liveViewClosed opens the album. While
                // recording, the dialog asks first. With live view off, the album opens right away
                // and the flag is cleared.
                mToFolders = !mEnterVideoControl;
                boolean isChecked = mLiveviewSwitch.isChecked();
                if (isChecked) {
                    if (mEnterVideoControl) {
                        mDialogToFolders.show();
                    } else {
                        showProgressbar();
                        mLiveviewSwitch.setChecked(false);
                    }
                } else {
                    //进相册
                    Intent i = new Intent(getActivity(), CameraPhotosActivity.class);
                    getActivity().startActivity(i);
                    mToFolders = false;
                }
                break;
            case R.id.zoom_in:
                //先重置框的位置，再点击
                mPresenter.focusFrame(mWindowWidth, mWindowWidth * 2 / 3, mFocusLeftTopX + mFocusWidth / 2, mFocusLeftTopY + mFocusHeight / 2);
                mPresenter.zoom(1, mWindowWidth, mWindowWidth * 2 / 3, mFocusLeftTopX + mFocusWidth / 2, mFocusLeftTopY + mFocusHeight / 2);
                break;
            case R.id.zoom_out:
                //先重置框的位置，再点击
                mPresenter.focusFrame(mWindowWidth, mWindowWidth * 2 / 3, mFocusLeftTopX + mFocusWidth / 2, mFocusLeftTopY + mFocusHeight / 2);
                mPresenter.zoom(2, mWindowWidth, mWindowWidth * 2 / 3, mFocusLeftTopX + mFocusWidth / 2, mFocusLeftTopY + mFocusHeight / 2);
                break;

            case R.id.tv_mode:
                mTvMode.setText("");
                mPresenter.refreshCurrentMode();
                break;
            case R.id.tv_shutter:
                // currentParam records which value the shared confirm button should apply; the
                // picker is refilled and preselected with the current value before the dialog
                // opens.
                currentParam = SHUTTER;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time));
                mContainer.removeAllViews();
                verticalPickerView.setData(shutterValues);
                verticalPickerView.setSelected(currentShutter);
                mContainer.addView(verticalPickerView);
                mDialog.show();
                break;
            case R.id.tv_aperture:
                currentParam = APERTURE;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture));
                mContainer.removeAllViews();
                verticalPickerView.setData(apertureValues);
                verticalPickerView.setSelected(currentAperture);
                mContainer.addView(verticalPickerView);
                mDialog.show();
                break;
            case R.id.tv_iso:
                currentParam = ISO;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_shooting_param_iso));
                mContainer.removeAllViews();
                verticalPickerView.setData(isoValues);
                verticalPickerView.setSelected(currentIso);
                mContainer.addView(verticalPickerView);
                mDialog.show();
                break;
            case R.id.tv_exposure:
                currentParam = EXPOSURE;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_compensation));
                mContainer.removeAllViews();
                verticalPickerView.setData(exposureValues);
                verticalPickerView.setSelected(currentExposure);
                mContainer.addView(verticalPickerView);
                mDialog.show();
                break;

            case R.id.tv_bulb_time:
                currentParam = BULBSHOOT;
                mContainer.removeAllViews();
                mContainer.addView(mHourMinuteSecond);
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bulb_set_exposure_time));
                mDialog.show();
                break;

            case R.id.tv_dialog_confirm:
                mDialog.dismiss();
                switch (currentParam) {
                    case SHUTTER:
                        params.clear();
                        currentShutter = verticalPickerView.getSelected();
                        // Picking "bulb" (case-insensitive), or the camera already reporting bulb,
                        // switches photo mode to the bulb controls; only when neither holds is
                        // bulb mode left.
                        if (mShootMode != VIDEO && (mIsInBulb || "bulb".equalsIgnoreCase(currentShutter))) {
                            enterBulbShootMode();
                        }
                        if (!mIsInBulb && !"bulb".equalsIgnoreCase(currentShutter)) {
                            exitBulbShootMode();
                        }
                        params.put(shutterPath, currentShutter);
                        setShutter(currentShutter);
                        mPresenter.setShootParams(params);
                        break;
                    case APERTURE:
                        params.clear();
                        currentAperture = verticalPickerView.getSelected();
                        params.put(aperturePath, currentAperture);
                        setAperture(currentAperture);
                        mPresenter.setShootParams(params);
                        break;
                    case ISO:
                        params.clear();
                        currentIso = verticalPickerView.getSelected();
                        params.put(isoPath, currentIso);
                        setIso(currentIso);
                        mPresenter.setShootParams(params);
                        break;
                    case EXPOSURE:
                        params.clear();
                        currentExposure = verticalPickerView.getSelected();
                        params.put(exposurePath, currentExposure);
                        setExposure(currentExposure);
                        mPresenter.setShootParams(params);
                        break;
                    case BULBSHOOT:
                        mBulbHour = mHour.getSelected();
                        mBulbMinute = mMinute.getSelected();
                        mBulbSecond = mSecond.getSelected();
                        // Converts the wheels to seconds. Example: "1", "30", "5" gives
                        // 3600+1800+5 = 5405.
                        mBulbTime = Integer.valueOf(mBulbHour) * 3600 + Integer.valueOf(mBulbMinute) * 60 + Integer.valueOf(mBulbSecond);
                        mTvBulbTime.setText(StringUtil.concatenateString(mBulbHour, mBulbMinute, mBulbSecond));
                        break;
                }
                break;
            case R.id.tv_dialog_cancel:
                mDialog.dismiss();
                break;
            // Bulb start/stop, chosen by the button's text. Start closes live view, shows a
            // spinner and, after 500 ms, sets mBulbShootOn and asks for the mode; the answer
            // reaches isInBulb, which starts the shot. Stop ends the shot and the timer and shows
            // a waiting dialog until the presenter responds.
            case R.id.tv_start:
                if (mLiveviewSwitch.isChecked()) {
                    mLiveviewSwitch.setChecked(false);
                }
                String inner = mTvStart.getText().toString();
                if (TextUtils.equals(inner, ResourceUtil.getString(R.string.joopic_string_operation_shooting_start))) {
                    //开始拍摄
                    mTvLiveviewWorking.setText("");
                    mIvFocusSupportline.setImageBitmap(null);
                    showBulbProgress();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBulbShootOn = true;
                            mPresenter.refreshCurrentMode();
                        }

                    }, 500);
                } else if (TextUtils.equals(inner, ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop))) {
                    mPresenter.stopBulbShoot();
                    mPresenter.stopTimingBulb();
                    WaitingDialog.openWaitingDlg(getActivity(), 120);
                }
                break;
            case R.id.iv_liveview_l3:
                mPresenter.focusring(3);
                break;
            case R.id.iv_liveview_l2:
                mPresenter.focusring(2);
                break;
            case R.id.iv_liveview_l1:
                mPresenter.focusring(1);
                break;
            case R.id.iv_liveview_r1:
                mPresenter.focusring(4);
                break;
            case R.id.iv_liveview_r2:
                mPresenter.focusring(5);
                break;
            case R.id.iv_liveview_r3:
                mPresenter.focusring(6);
                break;

            case R.id.iv_liveview:
                // With live view on, this toggles recording. With it off, live view is switched on
                // and the flag makes onLiveViewStateChange open video once it is up.
                if (mLiveViewOn) {
                    if (mEnterVideoControl) {//关闭视频
                        exitVideo();
                    } else {//开启视频
                        showVideoProgress();
                        mPresenter.openVideo();
                    }
                } else {
                    mLiveviewSwitch.setChecked(true);
                    mOpenVideoWithLiveClosed = true;
                    showVideoProgress();
                }

        }
    }

    @Override
    public void showBulbProgress() {
        mTvStart.setVisibility(View.GONE);
        if (null != mPbStartBtn) {
            mPbStartBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBulbProgress() {
        if (null != mTvStart) {
            mTvStart.setVisibility(View.VISIBLE);
        }
        if (null != mPbStartBtn) {
            mPbStartBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void initPaths(Bundle bundle) {
        isoPath = bundle.getString("iso");
        exposurePath = bundle.getString("exposure");
        aperturePath = bundle.getString("aperture");
        shutterPath = bundle.getString("shutter");
    }

    /**
     * Dispatches by id: the live view switch, the two popup switches, the seven guide boxes and
     * the shutter checkbox.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.liveview_switch:
                // Every toggle resets the shoot mode to LIVEVIEW, including toggles made from the
                // video tab.
                mShootMode = LIVEVIEW;
                if (isChecked) {
                    //取景打开
                    enterLiveView();
                } else {
                    //取景关闭
                    exitLiveView();
                }
                break;
            case R.id.photoback_switch_liveview:
                mPhotoBack = isChecked;
                break;
            case R.id.delay_switch_liveview:
                mShootDealy = isChecked;
                break;
            case R.id.cb_sudoku:
                setChecked(SUPPORLINE_SUDOKU, isChecked);
                break;
            case R.id.cb_aim:
                setChecked(SUPPORLINE_AIM, isChecked);
                break;
            case R.id.cb_bias:
                setChecked(SUPPORLINE_BIAS, isChecked);
                break;
            case R.id.cb_golden_cut:
                setChecked(SUPPORLINE_GOLDEN_CUT, isChecked);
                break;
            case R.id.cb_triangle:
                setChecked(SUPPORLINE_TRIANGLE, isChecked);
                break;
            case R.id.cb_16_9:
                setChecked(SUPPORLINE_16_9, isChecked);
                break;
            case R.id.cb_bias_left:
                setChecked(SUPPORLINE_BIAS_LEFT, isChecked);
                break;

            case R.id.iv_camera_start:
                // A shot fires only when the box becomes checked in LIVEVIEW mode; the uncheck
                // done by endShoot falls through with no action.
                switch (mShootMode) {
                    case LIVEVIEW:
                        if (isChecked) {
                            //start
                            mPresenter.startShoot(mPhotoBack, mShootDealy);
                            mTvLiveviewWorking.setText("");
                            mIvFocusSupportline.setImageBitmap(null);
                            showProgressbar();
                        }
                        break;
                }


                break;
        }
    }

    /**
     * Enables or disables the guide button and the six focus-ring buttons together; all of these
     * depend on live view.
     */
    private void isAvailable(boolean b) {

        CommonUtils.isEnabled(mIvTitlebarPic1, b);
        CommonUtils.isEnabled(mIvLiveviewL1, b);
        CommonUtils.isEnabled(mIvLiveviewL2, b);
        CommonUtils.isEnabled(mIvLiveviewL3, b);
        CommonUtils.isEnabled(mIvLiveviewR1, b);
        CommonUtils.isEnabled(mIvLiveviewR2, b);
        CommonUtils.isEnabled(mIvLiveviewR3, b);
    }


    /**
     * With delay on, the shutter is replaced by a countdown starting at "3", and two messages come
     * at 1 s and 2 s. The first shows "2"; the second sets "1" but brings mDelayTime to 0 in the
     * same step, so the text is hidden and the shutter returns at about 2 s.
     */
    @Override
    public void startShoot() {
        //延时拍照
        mDelayTime = 2;
        if (mShootDealy) {
            mIvCameraStart.setVisibility(View.GONE);
            mTvStart.setVisibility(View.VISIBLE);
            mTvStart.setText("3");
            handler.sendEmptyMessageDelayed(MSG_DELAYTIME, 1000);
            handler.sendEmptyMessageDelayed(MSG_DELAYTIME, 2000);
        }

    }

    /**
     * Recording started: the screen is kept on, the tab and live view switch are locked, and the
     * record button is shown instead of the spinner.
     */
    @Override
    public void onVideoOpen() {
        CommonUtils.keepScreenOn(getActivity().getWindow(), true);
        mRlArrowContainer.setVisibility(View.GONE);
        mTextSwitch.setEnabled(false);
        mLiveviewSwitch.setEnabled(false);
        Log.e("video open pro", "disabled==>" + "onVideoOpen");
        mEnterVideoControl = true;
        mPbStartBtn.setVisibility(View.GONE);
        mIvLiveview.setVisibility(View.VISIBLE);
        mTvLiveviewWorking.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_video));
    }

    /**
     * Unlocks the tab and unchecks the live view switch, which also closes live view through
     * exitLiveView.
     */
    @Override
    public void onVideoClosed() {
        CommonUtils.keepScreenOn(getActivity().getWindow(), false);
        Log.e("video open pro", "onVideoClosed");
        mTextSwitch.setEnabled(true);
        mTvLiveviewWorking.setText("");
        mLiveviewSwitch.setChecked(false);
    }

    /**
     * Locks the length label and live view switch for the shot and returns the length in seconds.
     * 0 shows the unlimited label and the elapsed clock; otherwise, for example, 5405 is shown as
     * "1", "30", "5".
     */
    @Override
    public int startBulbShootClock() {
        CommonUtils.isEnabled(mTvBulbTime, false);
        mLiveviewSwitch.setEnabled(false);
        Log.e("video open pro", "disabled==>" + "startBulbShootClock");
        mClockTime = 0;
        String str = mBulbTime == 0 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_bulb_unlimited_mode) : StringUtil.concatenateString(String.valueOf(mBulbTime / 3600), String.valueOf(mBulbTime % 3600 / 60), String.valueOf(mBulbTime % 60));
        mTvBulbTime.setText(str);
        if (mBulbTime == 0)
            mTvBulbTime1.setVisibility(View.VISIBLE);
        return mBulbTime;
    }

    @Override
    public void liveViewClosed() {
        mLiveviewSwitch.setEnabled(true);
        // mToFolders is consumed here. The album opens only when the close was started by the
        // album button, or by confirming the exit-video dialog shown for it.
        if (mToFolders) {
            mToFolders = false;
            hideProgressbar();
            // Resets the tab to photo before the album opens.
            mTextSwitch.setSelectedItem(0);
            Intent i = new Intent(getActivity(), CameraPhotosActivity.class);
            getActivity().startActivity(i);
        }
    }

    /**
     * Rebuilds a bulb shot that was already running on entry. The remaining time is exposureTime
     * minus duration; for example, 600 and 150 give 450, shown as "0", "7", "30". An exposure time
     * of -1 gives mBulbTime 0 and the unlimited label.
     */
    @Override
    public void recoverBulbShoot(int exposureTime, int duration) {
        enterBulbShootMode();
        mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        mIvRingStart.setImageResource(R.drawable.partner_ring_gold);
        mLiveviewSwitch.setEnabled(false);
        Log.e("video open pro", "disabled==>" + "recoverBulbShoot");
        int interval = exposureTime - duration;
        if (exposureTime == -1)
            mTvBulbTime1.setVisibility(View.VISIBLE);
        mBulbTime = exposureTime == -1 ? 0 : interval;
        String timeStr = exposureTime == -1 ? ResourceUtil.getString(R.string.joopic_string_cambuddy_bulb_unlimited_mode) : StringUtil.concatenateString(String.valueOf(interval / 3600), String.valueOf(interval % 3600 / 60), String.valueOf(interval % 60));

        mTvBulbTime.setText(timeStr);
    }

    /**
     * 进入连拍模式
     */
    private void enterBulbShootMode() {
        if (mTextSwitch.getSelectedPosition() == 0) {
            mIvCameraStart.setVisibility(View.GONE);
            mTvStart.setVisibility(View.VISIBLE);
            mTvBulbTime.setVisibility(View.VISIBLE);
            mDelaySwitch.setEnabled(false);
            mShootMode = BULBSHOOT;
        }
    }

    /**
     * 退出连拍模式
     */
    private void exitBulbShootMode() {
        Log.e("mIvCameraStart", "exitBulbShootMode");
        if (mTextSwitch.getSelectedPosition() == 0)
            mIvCameraStart.setVisibility(View.VISIBLE);
        mTvStart.setVisibility(View.GONE);
        mTvBulbTime.setVisibility(View.GONE);
        mDelaySwitch.setEnabled(true);
        mShootMode = LIVEVIEW;
    }

    /**
     * Locks the live view switch and the album button until stopBulbShoot, and turns the button
     * into a stop button with the gold ring.
     */
    @Override
    public void startBulbShoot() {
        mLiveviewSwitch.setEnabled(false);
        Log.e("video open pro", "disabled==>" + "startBulbShoot");
        mIvPhotoTaken.setEnabled(false);
        mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        mIvRingStart.setImageResource(R.drawable.partner_ring_gold);
        if (mBulbTime == 0)
            mTvBulbTime1.setVisibility(View.VISIBLE);
    }


    /**
     * Shows only minutes and seconds; hours are dropped. For example, 3725 gives "2", "5".
     */
    @Override
    public void setBulbTime(int time) {
        if (null != mTvBulbTime1)
            mTvBulbTime1.setText(StringUtil.concatenateString(String.valueOf(time % 3600 / 60), String.valueOf(time % 60)));
    }

    /**
     * Acts only while the button reads "stop", so repeated stop callbacks after the first do
     * nothing.
     */
    @Override
    public void stopBulbShoot() {
        if (TextUtils.equals(mTvStart.getText().toString(), ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop))) {
            mIvPhotoTaken.setEnabled(true);
            CommonUtils.isEnabled(mTvBulbTime, true);
            mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
            mIvRingStart.setImageResource(R.drawable.partner_ring);
            mTvBulbTime.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bulb_set_exposure_time));
            mLiveviewSwitch.setEnabled(true);
            mTvBulbTime1.setVisibility(View.GONE);
        }
    }

    @Override
    public void bulbShootError() {
        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_failed));
        mTvBulbTime1.setVisibility(View.VISIBLE);
    }

    /**
     * Unchecking the shutter fires onCheckedChanged with false, which takes no action, so the box
     * is ready for the next shot.
     */
    @Override
    public void endShoot() {
        if (mIvCameraStart.getVisibility() != View.VISIBLE) {
            mIvCameraStart.setVisibility(View.VISIBLE);
            Log.e("mIvCameraStart", "endShoot");
        }
        mIvCameraStart.setChecked(false);
        if (mTvStart.getVisibility() != View.GONE) {
            mTvStart.setVisibility(View.GONE);
        }
    }

    /**
     * Radio-style guide selection, where position is the drawable id. Unchecking the old box
     * re-enters this method with false, which zeroes the selection and hides the overlay; the new
     * id is then stored. The overlay is shown only while live view is on.
     */
    private void setChecked(int position, boolean isChecked) {
        if (!isChecked) {
            mIvFocusSupportline.setVisibility(View.INVISIBLE);
            mCurrentSelectedItem = 0;
        } else {
            switch (mCurrentSelectedItem) {
                case SUPPORLINE_16_9:
                    mCb169.setChecked(false);
                    break;
                case SUPPORLINE_AIM:
                    mCbAim.setChecked(false);
                    break;
                case SUPPORLINE_BIAS:
                    mCbBias.setChecked(false);
                    break;
                case SUPPORLINE_BIAS_LEFT:
                    mCbBiasLeft.setChecked(false);
                    break;
                case SUPPORLINE_GOLDEN_CUT:
                    mCbGoldenCut.setChecked(false);
                    break;
                case SUPPORLINE_SUDOKU:
                    mCbSudoku.setChecked(false);
                    break;
                case SUPPORLINE_TRIANGLE:
                    mCbTriangle.setChecked(false);
                    break;
            }
            mCurrentSelectedItem = position;
            mIvFocusSupportline.setVisibility(View.VISIBLE);
            if (!(mLiveviewSwitch.isChecked())) {
                mIvFocusSupportline.setVisibility(View.GONE);
            }
            mIvFocusSupportline.setImageResource(position);
        }
    }


    /**
     * The parent is told not to intercept touches so drags on the ring are not taken by it.
     * Closing resets the ring to the centre with the same formula as initView and detaches both
     * touch listeners.
     */
    private void handleFocusTranslationAndAnimation(boolean open) {
        mIvFocusRed.getParent().requestDisallowInterceptTouchEvent(true);
        if (open) {
            mIvFocusRed.setVisibility(View.VISIBLE);
            mIvFocusRed.setOnTouchListener(mFocusListener);
            mLiveviewScreen.setOnTouchListener(mScreenListener);
        } else {
            mIvFocusRed.setImageResource(R.drawable.focus_red);
            mIvFocusRed.setX(mWindowWidth / 2 - mFocusWidth / 2);
            mIvFocusRed.setY(mWindowWidth / 3 - mFocusHeight / 2);
            mLlZoomContainer.setVisibility(View.GONE);
            mIvFocusRed.setVisibility(View.INVISIBLE);
            mIvFocusRed.setOnTouchListener(null);
            mLiveviewScreen.setOnTouchListener(null);
        }
    }

    /**
     * The first touch starts the pulse and a 30 s timeout that ends it if no result comes.
     * mFocusing lets only one focus request through until focusRingAnimationEnd clears it. The
     * point sent is the ring's top-left plus the touch offset inside the ring.
     */
    private View.OnTouchListener mFocusListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mAnimatorStarted) {
                mIvFocusRed.setImageResource(R.drawable.focus_red);
                mFocusRingAnimator.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mFocusRingAnimator.isRunning()) {
                            focusRingAnimationEnd(false);
                        }
                    }
                }, 30 * 1000);
                mAnimatorStarted = true;
            }
            if (!mFocusing) {
                mFocusing = true;
                mFocusInnerX = (int) (event.getX() + 0.5f);
                mFocusInnerY = (int) (event.getY() + 0.5f);
                mPresenter.focus(mWindowWidth, mWindowWidth * 2 / 3, mFocusLeftTopX + mFocusInnerX, mFocusLeftTopY + mFocusInnerY);
            }

            return true;
        }
    };

    /**
     * Created on the UI thread, so messages run there. It drives the delayed-shot countdown and
     * bulb clock updates.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAYTIME:
                    mTvStart.setText(String.valueOf(mDelayTime));
                    mDelayTime--;
                    if (mDelayTime == 0) {
                        mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
                        mTvStart.setVisibility(View.GONE);
                        mIvCameraStart.setVisibility(View.VISIBLE);
                        Log.e("mIvCameraStart", "handler");
                    }
                    break;

                case MSG_TIMER:
                    mClockTime = msg.arg1;
                    if (null != mTvBulbTime) {
                        mTvBulbTime.setText(StringUtil.concatenateString(String.valueOf(mClockTime / 3600), String.valueOf(mClockTime % 3600 / 60), String.valueOf(mClockTime % 60)));
                    }
                    break;
            }
        }

    };

    /**
     * Updates the bulb clock in h/m/s. A time of 0 opens a waiting dialog.
     */
    @Override
    public void setTiming(int time) {
        mClockTime = time;
        if (null != mTvBulbTime) {
            mTvBulbTime.setText(StringUtil.concatenateString(String.valueOf(mClockTime / 3600), String.valueOf(mClockTime % 3600 / 60), String.valueOf(mClockTime % 60)));
            if (time == 0) {
                WaitingDialog.openWaitingDlg(getActivity(), 10);
            }
        }
    }

    /**
     * Formats the recording time as hours, minutes and seconds; for example, 3725 gives "1", "2",
     * "5".
     */
    @Override
    public void setTimingVideo(int time) {
        if (null != mTvVideoTiming) {
            String timeStr = StringUtil.concatenateString(String.valueOf(time / 3600), String.valueOf(time % 3600 / 60),
                    String.valueOf(time % 60));
            mTvVideoTiming.setText(timeStr);
        }
    }

    /**
     * Applies the chosen tab. Photo restores the shutter or the bulb controls and unlocks the live
     * view switch. Video hides the photo controls, checks the live view switch, and shows the
     * record button if live view is already on, or a spinner until it opens.
     */
    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                CommonUtils.isEnabled(mIvTitlebarPic2, true);
                mShootMode = LIVEVIEW;
                mTvVideoTiming.setVisibility(View.GONE);
                mIvCameraStart.setVisibility(View.GONE);
                mTvStart.setVisibility(View.GONE);
                mIvLiveview.setImageResource(R.drawable.video_close);
                mIvLiveview.setVisibility(View.GONE);
                Log.e("video button", "mShootMode = LIVEVIEW;");
                mLiveviewSwitch.setEnabled(true);
                if (mIsInBulb || "bulb".equalsIgnoreCase(currentShutter)) {
                    enterBulbShootMode();
                } else {
                    mIvCameraStart.setVisibility(View.VISIBLE);
                    Log.e("mIvCameraStart", "onItemSelected");
                }
                break;
            case 1:
                CommonUtils.isEnabled(mIvTitlebarPic2, false);
                mShootMode = VIDEO;
                if (!mLiveViewOn) {
                    mPbStartBtn.setVisibility(View.VISIBLE);
                } else {
                    mIvLiveview.setVisibility(View.VISIBLE);
                }
                mIvLiveview.setImageResource(R.drawable.video_close);
                mTvVideoTiming.setVisibility(View.GONE);
                mLiveviewSwitch.setChecked(true);
                mIvCameraStart.setVisibility(View.GONE);
                mTvStart.setVisibility(View.GONE);
                Log.e("video button", "mShootMode = VIDEO;");

                mTvBulbTime.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 取景打开
     */
    private void enterLiveView() {
        isAvailable(true);
        mPresenter.openLiveView();
    }

    /**
     * 取景关闭
     */
    private void exitLiveView() {
        mLiveviewSwitch.setEnabled(false);
        Log.e("video open pro", "disabled==>" + "exitLiveView");
        isAvailable(false);
        if (mIsInBulb || "bulb".equalsIgnoreCase(currentShutter)) {
            enterBulbShootMode();
        }
        mPresenter.closeLiveView();

    }

    /**
     * Recording is live: the button shows video_open, zoom is hidden and the elapsed time is
     * shown.
     */
    @Override
    public void enterVideo() {
        if (null != mIvLiveview) {
            mIvLiveview.setImageResource(R.drawable.video_open);
            mIvLiveview.setVisibility(View.VISIBLE);
            Log.e("video button", "enterVideo");
            mLlZoomContainer.setVisibility(View.GONE);
            mTvVideoTiming.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops recording and puts the live view controls back, leaving a spinner in place of the
     * record button.
     */
    private void exitVideo() {
        if (null != mIvLiveview) {
            mEnterVideoControl = false;
            mIvLiveview.setImageResource(R.drawable.video_close);
            Log.e("video button", "exitVideo");
            mPresenter.closeVideo();
            mTvVideoTiming.setVisibility(View.GONE);
            mTvVideoTiming.setText("00:00:00");
            mLlZoomContainer.setVisibility(View.VISIBLE);
            mIvLiveview.setVisibility(View.GONE);
            mPbStartBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Leaving the video tab while recording needs the exit dialog, which commits the change on
     * confirm; any other change is committed at once through notifyChange.
     */
    @Override
    public void onItemChange(int last, int now) {
        if (last != now) {
            if (last == 1 && now == 0 && mEnterVideoControl) {
                mDialogExitVideo.show();
            } else {
                mTextSwitch.notifyChange();
            }
        }
    }

    /**
     * Same rule as the title-bar back arrow: while recording, confirmation is needed before the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mEnterVideoControl) {
            mDialogLeavePage.show();
        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
        }
    }

    /**
     * Runs the 500 ms delayed bulb start; onDestroyView clears it.
     */
    private Handler mHandler = new Handler();
}
