/*
 * Drives the lighting-trigger page. It loads the saved flicker delay and sensitivity through
 * FlickerPresenter, lets the user change the delay in a picker dialog and the sensitivity with a
 * seek bar, and asks the presenter to start or stop flicker. The presenter calls back through the
 * view interface to switch the page between its running and idle look, and the lighting image's
 * visibility is what later tells running from idle. On teardown the current delay and sensitivity
 * go to the presenter to be saved, and an idle page also turns off the environment light.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selvetro.joopic.presenter.impl.FlickerPresenter;
import com.selvetro.joopic.ui.activity.GoodsMarketActivity;
import com.selvetro.joopic.ui.view.IFlickerView;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import java.util.ArrayList;

public class FlickerFragment extends CamBuddyBaseFragment implements IFlickerView, View.OnClickListener {

    @Bind(R.id.iv_lighting)
    ImageView mIvLighting;
    @Bind(R.id.tv_flicker_intensity)
    TextView mTvFlickerIntensity;
    @Bind(R.id.ll_lighting_envlight)
    LinearLayout mLlLightingEnvlight;
    @Bind(R.id.btn_delay_flicker)
    Button mBtnDelayFlicker;
    @Bind(R.id.sb_sensibility)
    SeekBar mSbSensibility;
    @Bind(R.id.tv_start)
    TextView mTvStart;
    @Bind(R.id.iv_ring_start)
    ImageView mIvRingStart;
    @Bind(R.id.tv_progress)
    TextView mTvProgress;
    @Bind(R.id.tv_to_marcket)
    TextView tvToMarcket;

    //Dialog
    private CustomDialog mDialog;
    /**
     * Created in initDialog with the values 0 to 200; its selection is read back when confirm is
     * pressed.
     */
    private VerticalPickerView verticalPickerView;

    private FlickerPresenter mPresenter;

    /**
     * Starts from the saved page state, changes only when the picker is confirmed, and is saved on
     * destroy.
     */
    private int mDelayTime;
    /**
     * Seek bar progress, used as a percentage by layoutText; it is saved on destroy.
     */
    private int mSensitivity;
    /**
     * Set only in the posted runnable in initView; both are 0 until then, so an earlier layoutText
     * would place the label at margin 0.
     */
    private int mSbWidth;
    private int mThumbWidth;

    @Override
    public View getFragmentContentView() {

        View view = View.inflate(AppContext.context, R.layout.flicker_trigger_page, null);
        ButterKnife.bind(this, view);

        // initData must run before initDialog, which preselects mDelayTime in the picker.
        initData();
        initView();
        initTitleBar();
        initDialog();

        return view;
    }

    private void initData() {
        mPresenter = new FlickerPresenter(this);
        PartnerParams pageStatus = mPresenter.initPageStatus();
        mDelayTime = pageStatus.getFlickerDelay();
        mSensitivity = pageStatus.getFlickerSensibility();
    }

    private void initView() {

        // Posted to run after layout, when getMeasuredWidth returns the real width instead of 0.
        mSbSensibility.post(new Runnable() {
            @Override
            public void run() {
                mSbWidth = mSbSensibility.getMeasuredWidth();
                mThumbWidth = mSbSensibility.getThumb().getIntrinsicWidth();
                layoutText();
            }
        });

        mSbSensibility.setOnSeekBarChangeListener(mSeekBarChangeListener);

        if(!UserInfoManager.getmUserInfo().isMarketAvailable()) {
            tvToMarcket.setVisibility(View.GONE);
        }
        // The market link is handled in onClick but was never given its click listener.
        tvToMarcket.setOnClickListener(this);
    }
    /**
     * Moves the percentage label over the thumb. The left margin is the sensitivity fraction of
     * the bar width minus the thumb width: 40 on a 500 px bar with a 40 px thumb gives 0.4 * 460 =
     * 184 px. At 100 the margin is held to 95 percent, 437 px here, instead of 460.
     */
    private void layoutText() {
        mTvProgress.setText(mSensitivity + "%");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvProgress.getLayoutParams();
        layoutParams.leftMargin = (int) (((double) mSensitivity / 100D) * (mSbWidth - mThumbWidth));
        if(mSensitivity == 100) {
            layoutParams.leftMargin = (int) (0.95*(mSbWidth - mThumbWidth));
        }
        mTvProgress.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mDialog is created while the content view is built, so this assumes
        // getFragmentContentView has run.
        mDialog.dismiss();

        // The lighting image is visible only while flicker runs, as set in start and stop, so an
        // idle page turns off the environment light on exit.
        if(mIvLighting.getVisibility() != View.VISIBLE) {
            //手动关闭环境光
            mPresenter.stopEnvlight();
        }

        //退出保存
        ContentValues values = new ContentValues();
        values.put("flicker_delay",mDelayTime);
        values.put("flicker_sensibility",mSensitivity);
        mPresenter.leavePage(values);

        // Unbinding comes last, because the lines above still read the bound mIvLighting.
        ButterKnife.unbind(this);
    }

    /**
     * One handler for every click source on the page: the annotated views and the views wired in
     * initView, initTitleBar and initDialog, told apart by id.
     */
    @OnClick({R.id.btn_delay_flicker, R.id.tv_start})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_fragment_left_in,R.anim.anim_fragment_right_out);
                break;
            case R.id.iv_dialog_close_timing:
                hideDialog();
                break;
            case R.id.tv_dialog_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                // The picker entries are the decimal strings 0 to 200 built in initDialog, so the
                // selection parses back into that range.
                mDelayTime = Integer.valueOf(verticalPickerView.getSelected());
                mBtnDelayFlicker.setText(mDelayTime +" "+ ResourceUtil.getString(R.string.joopic_string_common_ms));

                mDialog.dismiss();
                break;
            case R.id.btn_delay_flicker:
                showDialog();
                break;
            case R.id.tv_start:
                // A visible lighting image means flicker is running, so the same button stops it;
                // the page's look changes only when the presenter calls start or stop.
                if(mIvLighting.getVisibility() != View.VISIBLE) {
                    mPresenter.startFlicker(mDelayTime, mSensitivity);
                } else {
                    mPresenter.stopFlicker();
                }
                break;
            case R.id.tv_to_marcket:
                Intent intent = new Intent(getActivity(), GoodsMarketActivity.class);
                startActivity(intent);
                break;
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every progress change, including one from setProgress in setSensitivity, updates
            // mSensitivity and moves the label.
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

    @Override
    public void setEnvlight(int value) {
        // Shows the reported environment light value as a plain number.
        mTvFlickerIntensity.setText(String.valueOf(value));
    }

    @Override
    public void setDelaytime(int value) {
        mBtnDelayFlicker.setText(value +" "+ ResourceUtil.getString(R.string.joopic_string_common_ms));
    }

    @Override
    public void setSensitivity(int value) {
        mSbSensibility.setProgress(value);
        mTvProgress.setText(String.valueOf(value));
    }

    @Override
    public void showDialog() {
        // Preselects the last confirmed delay, so reopening the dialog does not show a value that
        // was scrolled to and then cancelled.
        verticalPickerView.setSelected(String.valueOf(mDelayTime));
        mDialog.show();
    }

    @Override
    public void hideDialog() {
        mDialog.dismiss();
    }

    @Override
    public void start() {
        // Running look: stop label and gold ring, environment light panel hidden and lighting
        // image shown; that visibility is the running flag read in onClick and onDestroyView.
        mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        mIvRingStart.setImageResource(R.drawable.partner_ring_gold);

        mLlLightingEnvlight.setVisibility(View.GONE);
        mIvLighting.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        // Idle look, the exact reverse of start.
        mTvStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        mIvRingStart.setImageResource(R.drawable.partner_ring);

        mLlLightingEnvlight.setVisibility(View.VISIBLE);
        mIvLighting.setVisibility(View.GONE);
    }

    public void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_lighting_trigger));
        // A back arrow click reaches onClick, which finishes the activity with a slide-out
        // animation.
        mTitlebarLeftarrow.setOnClickListener(this);
    }

    private void initDialog() {
        View view = View.inflate(getActivity(),R.layout.dialog_view,null);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        FrameLayout mContainer = (FrameLayout) view.findViewById(R.id.params_container);
        TextView name = (TextView) view.findViewById(R.id.tv_dialog_name);
        name.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time));
        verticalPickerView = new VerticalPickerView(getActivity());
        verticalPickerView.setUnit(ResourceUtil.getString(R.string.joopic_string_common_ms));
        ArrayList<String> list = new ArrayList<>();
        // Builds 201 entries, from 0 through 200 inclusive.
        for(int i=0;i<=200;i++) {
            list.add(String.valueOf(i));
        }
        verticalPickerView.setData(list);
        verticalPickerView.setSelected(String.valueOf(mDelayTime));

        mContainer.addView(verticalPickerView);
        // The dialog wraps the inflated view, whose cancel and confirm buttons already send their
        // clicks to onClick.
        mDialog = new CustomDialog(getActivity(),view);
    }
}
