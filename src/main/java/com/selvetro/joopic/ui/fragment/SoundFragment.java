/*
 * Lets the user configure and toggle a sound trigger: it shows the ambient sound level, offers
 * frame mode, output mode, a delay of 0 to 59 and a sensitivity percentage, and starts or stops
 * triggering through SoundPresenter. getFragmentContentView binds views, loads saved values from
 * the presenter, clamps the delay and only then builds the dialog, so the picker starts on a value
 * it contains. A single CustomDialog serves all three settings: the opening click records the
 * setting in currentParam and puts the matching picker or switch into it, and confirm reads that
 * back. The presenter updates the screen through the ISoundView callbacks, and onDestroyView hands
 * the four values back for saving.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.SoundPresenter;
import com.selvetro.joopic.ui.activity.GoodsMarketActivity;
import com.selvetro.joopic.ui.view.ISoundView;
import com.selvetro.joopic.ui.widget.ArrowSwitch;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import java.util.ArrayList;

public class SoundFragment extends CamBuddyBaseFragment implements ISoundView, View.OnClickListener {

    @Bind(R.id.iv_voice)
    ImageView mIvVoice;
    @Bind(R.id.tv_sound_intensity)
    TextView mTvSoundIntensity;
    /**
     * 启动铃铛的总父布局
     */
    @Bind(R.id.ll_sound)
    LinearLayout mLlSound;
    @Bind(R.id.btn_framemode_sound)
    Button mBtnFramemodeSound;
    @Bind(R.id.btn_outputmode_sound)
    Button mBtnOutputmodeSound;
    @Bind(R.id.btn_delay_sound)
    Button mBtnDelaySound;
    @Bind(R.id.tv_progress)
    TextView mTvProgress;
    @Bind(R.id.sb_sensibility)
    SeekBar mSbSensibility;
    @Bind(R.id.iv_ring_start)
    ImageView mIvRingStart;
    @Bind(R.id.tv_start)
    TextView mTvStart;
    @Bind(R.id.tv_to_marcket)
    TextView tvToMarcket;
    /**
     * Created in getFragmentContentView before anything else uses it; every start, stop and save
     * goes through it.
     */
    private SoundPresenter mPresenter;

    private CustomDialog mDialog;
    /**
     * mContainer holds the delay picker and mContainer2 one of the two switches; each opening
     * click shows one container and hides the other.
     */
    private FrameLayout mContainer, mContainer2;
    private TextView name;
    /**
     * Radio groups inside the two switches, kept so confirm can read which side is checked.
     */
    RadioGroup group1, group2;
    ArrowSwitch arrowSwitch, arrowSwitch2;
    private VerticalPickerView verticalPickerView;
    /**
     * 当前弹窗内容标记
     */
    private int currentParam = -1;
    /**
     * Values for currentParam; while it is still -1, confirm matches no case and only closes the
     * dialog.
     */
    private static final int FRAMEMODE = 1, OUTPUTMODE = 2, DELAY = 3;
    private View dialogView;
    private int mDelayTime;
    /**
     * Holds "single" or "continuous"; mOutputmode below holds "shutter" or "flash".
     */
    private String mFramemode;
    private String mOutputmode;
    private int mSensitivity;//灵敏度
    /**
     * Both stay 0 until the posted runnable in initView measures the bar, so until then layoutText
     * puts the label at margin 0.
     */
    private int mSbWidth;//seekbar的宽度
    private int mThumbWidth;

    @Override
    public View getFragmentContentView() {
        View view = View.inflate(AppContext.context,R.layout.sound_trigger_page,null);
        ButterKnife.bind(this, view);
        mPresenter = new SoundPresenter(this);
        //页面初始显示的参数
        PartnerParams initStatus = mPresenter.initPageStatus();
        mDelayTime = initStatus.getSoundDelay();
        mFramemode = initStatus.getSoundFramemode();
        mOutputmode = initStatus.getSoundOutputmode();
        mSensitivity = initStatus.getSoundSensibility();

        // The picker only offers 0 to 59, so a stored 60 or more becomes 59 and setSelected can
        // find a matching entry.
        if(mDelayTime >= 60){
            //bug 容错
            mDelayTime = 59;
        }
        //初始化弹窗视图
        initDialog();
        //控件设置
        initView();

        initTitleBar();
        return view;
    }

    private void initView(){
        //控件初始化
        mSbSensibility.post(new Runnable() {
            @Override
            public void run() {
                mSbWidth = mSbSensibility.getMeasuredWidth();
                mThumbWidth = mSbSensibility.getThumb().getIntrinsicWidth();
                layoutText();
            }
        });
        mSbSensibility.setOnSeekBarChangeListener(mSeekBarChangeListener);

        //商城
        boolean marketAvailable = UserInfoManager.getmUserInfo().isMarketAvailable();
        if(!marketAvailable){
            tvToMarcket.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the percentage label over the thumb: the margin is the sensitivity's share of the
     * track width minus the thumb width. With a 400px bar and a 40px thumb, 50% gives 0.5 × 360 =
     * 180.
     */
    private void layoutText() {
        mTvProgress.setText(mSensitivity+"%");
        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) mTvProgress.getLayoutParams();
        pp.leftMargin = (int) (mSensitivity * 1.000 / 100 * (mSbWidth - mThumbWidth));
        // At 100 the full 360 would place the label's left edge at the end of the track, so 95% is
        // used instead, giving 342.
        if (mSensitivity == 100) {
            pp.leftMargin = (int) (0.95 * (mSbWidth - mThumbWidth));
        }
        mTvProgress.setLayoutParams(pp);
    }/**
     * 标题部分的设置
     */
    public void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_sound_trigger));
        // The back arrow shares onClick and is handled by the titlebar_leftarrow case.
        mTitlebarLeftarrow.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the shared dialog before the views go away.
        mDialog.dismiss();
        // mIvVoice is visible only between start() and stop(); when triggering is not running,
        // only the ambient sound reading is stopped.
        if(mIvVoice.getVisibility() != View.VISIBLE){
            //结束声音启动
            mPresenter.stopEnvsound();
        }

        //保存参数
        ContentValues cts = new ContentValues();
        cts.put("sound_delay",mDelayTime);
        cts.put("sound_sensibility",mSensitivity);
        cts.put("sound_framemode",mFramemode);
        cts.put("sound_outputmode",mOutputmode);
        //leave page
        mPresenter.leavePage(cts);
        // Unbinding comes last because the steps above still read bound fields.
        ButterKnife.unbind(this);
    }

    //-----------------------点击事件------------------------

    @Override
    @OnClick({R.id.btn_framemode_sound, R.id.btn_outputmode_sound, R.id.btn_delay_sound, R.id.tv_to_marcket, R.id.tv_start})
    public void onClick(View v) {
        // One handler serves the bound buttons, the dialog's cancel and confirm (wired in
        // initDialog) and the title arrow; the close-timing id is matched here but is not wired in
        // this class.
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
                break;
            case R.id.tv_dialog_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                // currentParam was set by the click that opened the dialog and decides which
                // setting is committed.
                switch (currentParam) {
                    case FRAMEMODE:
                        int id1 = group1.getCheckedRadioButtonId();
                        // Any id other than the left button, including -1 for no selection, counts
                        // as the second option.
                        if (id1 == R.id.arrowswitch_btn_l) {
                            mFramemode = "single";
                        } else {
                            mFramemode = "continuous";
                        }
                        mBtnFramemodeSound.setText(TextUtils.equals("single", mFramemode) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_single_shoot) : ResourceUtil.getString(R.string.joopic_string_cambuddy_continuous_shoot));
                        break;
                    case OUTPUTMODE:
                        int id2 = group2.getCheckedRadioButtonId();
                        if (id2 == R.id.arrowswitch_btn_l) {
                            mOutputmode = "shutter";
                        } else {
                            mOutputmode = "flash";
                        }
                        mBtnOutputmodeSound.setText(TextUtils.equals("shutter", mOutputmode) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter) : ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light));
                        break;
                    case DELAY:
                        // Picker entries are the strings "0" to "59", so parsing the selection
                        // gives the delay back as a number.
                        mDelayTime = Integer.valueOf(verticalPickerView.getSelected());
                        mBtnDelaySound.setText(mDelayTime + " " + ResourceUtil.getString(R.string.joopic_string_common_ms));
                        break;
                }
                mDialog.dismiss();
                break;
            case R.id.iv_dialog_close_timing:
                hideDialog();
                break;
            case R.id.tv_to_marcket:
                Intent intent = new Intent(getActivity(), GoodsMarketActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_framemode_sound:
                // The switch is re-added on every open, and Android refuses to add a view that
                // already has a parent, so the container is emptied first.
                mContainer2.removeAllViews();
                name.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_mode));
                // Any value other than "continuous" preselects the left, single-shot side.
                if (TextUtils.equals(mFramemode, "continuous")) {
                    arrowSwitch.setRight();
                } else {
                    arrowSwitch.setLeft();
                }
                currentParam = FRAMEMODE;
                mContainer.setVisibility(View.GONE);
                mContainer2.setVisibility(View.VISIBLE);
                mContainer2.addView(arrowSwitch);
                mDialog.show();
                break;
            case R.id.btn_outputmode_sound:
                mContainer2.removeAllViews();
                name.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_trigger_mode));
                currentParam = OUTPUTMODE;
                if (TextUtils.equals(mOutputmode, "flash")) {
                    arrowSwitch2.setRight();
                } else {
                    arrowSwitch2.setLeft();
                }
                mContainer.setVisibility(View.GONE);
                mContainer2.setVisibility(View.VISIBLE);
                mContainer2.addView(arrowSwitch2);
                mDialog.show();
                break;
            case R.id.btn_delay_sound:
                // The picker was already added in initDialog; emptying the container first avoids
                // adding it a second time.
                mContainer.removeAllViews();
                currentParam = DELAY;
                name.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time));
                mContainer.setVisibility(View.VISIBLE);
                mContainer2.setVisibility(View.GONE);
                verticalPickerView.setSelected(String.valueOf(mDelayTime));
                verticalPickerView.setUnit(ResourceUtil.getString(R.string.joopic_string_common_ms));
                mContainer.addView(verticalPickerView);
                mDialog.show();
                break;
            case R.id.tv_start:
                // mIvVoice's visibility serves as the running flag. It changes only through the
                // presenter's start() and stop() callbacks, so a failed start leaves the button
                // unchanged.
                if(mIvVoice.getVisibility() != View.VISIBLE){
                    //未启动,开启
                    int shootmode = TextUtils.equals(mOutputmode,"shutter") ? 0 : 1;
                    int photoCatconsMode = TextUtils.equals(mFramemode,"single") ? 0 : 1;
                    mPresenter.startSound(shootmode,photoCatconsMode,mDelayTime,mSensitivity);
                }else{
                    //已启动,关闭
                    mPresenter.stopSound();
                }

                break;
        }
    }


    /**
     * Also fires for setProgress calls from setSensitivity, so mSensitivity follows the bar
     * whether the user or the presenter moves it.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {//用于处理滑动时文字跟随滑动改变位置并获取选中项的监听
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mSensitivity = progress;
            layoutText();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    //----------------ISoundView------------------

    @Override
    public void setEnvsound(int envsound) {
        mTvSoundIntensity.setText(String.valueOf(envsound));
    }

    @Override
    public void setDelaytime(int delaytime) {
        mBtnDelaySound.setText(delaytime+" "+ResourceUtil.getString(R.string.joopic_string_common_ms));
    }

    @Override
    public void setFramemode(String string) {
        mBtnFramemodeSound.setText(string);
    }

    @Override
    public void setOutputmode(String string) {
        mBtnOutputmodeSound.setText(string);
    }

    @Override
    public void setSensitivity(int sensitive) {
        // Setting the progress sends it through mSeekBarChangeListener, which updates mSensitivity
        // and the label.
        mSbSensibility.setProgress(sensitive);
    }

    @Override
    public void showDialog() {
        mDialog.show();
    }

    @Override
    public void hideDialog() {
        mDialog.dismiss();
    }

    @Override
    public void start() {
        // Running state: the stop label and gold ring, the settings row hidden and the voice
        // indicator shown, which onClick and onDestroyView read as "running".
        mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        mIvRingStart.setImageResource(R.drawable.partner_ring_gold);
        mLlSound.setVisibility(View.GONE);
        mIvVoice.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        // Reverses start(), so the next tv_start click starts triggering again.
        mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        mIvRingStart.setImageResource(R.drawable.partner_ring);
        mLlSound.setVisibility(View.VISIBLE);
        mIvVoice.setVisibility(View.GONE);
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        // Built once per view; all three settings reuse this view and dialog, only swapping what
        // sits in the two containers.
        dialogView = View.inflate(getActivity(), R.layout.dialog_view, null);
        dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        mContainer = (FrameLayout) dialogView.findViewById(R.id.params_container);
        mContainer2 = (FrameLayout) dialogView.findViewById(R.id.params_container2);
        name = (TextView) dialogView.findViewById(R.id.tv_dialog_name);
        //延迟滑动器
        verticalPickerView = new VerticalPickerView(getActivity());
        ArrayList<String> timings = new ArrayList<>();
        // 60 entries, "0" to "59", the range the delay clamp in getFragmentContentView relies on.
        for (int i = 0; i < 60; i++) {
            timings.add(String.valueOf(i));
        }
        verticalPickerView.setData(timings);
        verticalPickerView.setSelected(String.valueOf(mDelayTime));
        mContainer.addView(verticalPickerView);
        mDialog = new CustomDialog(getActivity(), dialogView);

        // Two separate inflations, so each switch keeps its own checked state and can be placed in
        // mContainer2 on its own.
        arrowSwitch = (ArrowSwitch) View.inflate(getActivity(), R.layout.arrow_switch, null);
        arrowSwitch2 = (ArrowSwitch) View.inflate(getActivity(), R.layout.arrow_switch, null);
        arrowSwitch.setBtn_l(ResourceUtil.getString(R.string.joopic_string_cambuddy_single_shoot));
        arrowSwitch.setBtn_r(ResourceUtil.getString(R.string.joopic_string_cambuddy_continuous_shoot));
        arrowSwitch2.setBtn_l(ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter));
        arrowSwitch2.setBtn_r(ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light));
        group1 = (RadioGroup) arrowSwitch.findViewById(R.id.arrowswitch_group);
        group2 = (RadioGroup) arrowSwitch2.findViewById(R.id.arrowswitch_group);
    }
}
