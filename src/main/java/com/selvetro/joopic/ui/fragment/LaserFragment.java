/*
 * Shows the laser trigger page, where the user picks a frame mode, an output mode and a delay in
 * milliseconds, and starts or stops shooting through a LaserPresenter. Building the content view
 * binds the widgets, creates the presenter and calls initPageStatus. enterPage loads stored
 * values, fills the button labels and builds one shared CustomDialog. Each settings button fills a
 * container in that dialog and records the open setting in currentParam; the dialog's confirm
 * click reads the chosen value back for that setting. onDestroyView passes the three current
 * settings to the presenter.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.LaserPresenter;
import com.selvetro.joopic.ui.activity.GoodsDetailActivity;
import com.selvetro.joopic.ui.view.ILaserView;
import com.selvetro.joopic.ui.widget.ArrowSwitch;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import java.util.ArrayList;

public class LaserFragment extends CamBuddyBaseFragment implements ILaserView, View.OnClickListener {
    /**
     * Values of currentParam that say which setting the dialog is editing; confirm switches on
     * them to decide which field to update.
     */
    private static final int DELAY = 3;
    private static final int FRAMEMODE = 1;
    private static final int OUTPUTMODE = 2;
    @Bind(R.id.iv_ring_start)
    ImageView mIvRing;
    @Bind(R.id.btn_photocount_laser)
    Button mBtnPhotocountLaser;
    @Bind(R.id.btn_triggermode_laser)
    Button mBtnTriggermodeLaser;
    @Bind(R.id.btn_delay_laser)
    Button mBtnDelayLaser;
    @Bind(R.id.tv_start)
    TextView mLaserStart;
    @Bind(R.id.iv_laser)
    ImageView mIvLaser;
    @Bind(R.id.tv_to_marcket)
    TextView tvToMarcket;
    private LaserPresenter mLaserPresenter;
    private CustomDialog mDialog;
    private View mDialogVieww;
    private FrameLayout mContainer;
    private FrameLayout mContainer2;
    private TextView mDialogTitle;
    private ArrowSwitch arrowSwitch;
    private ArrowSwitch arrowSwitch2;
    private VerticalPickerView verticalPickerView;
    /**
     * -1 matches no setting, so a confirm before any settings button was pressed falls to default
     * and only closes the dialog.
     */
    private int currentParam = -1;
    /**
     * Defaults used when enterPage gets no model; confirm writes only "shutter"/"flash" here and
     * only "single"/"continuous" to mFrameMode.
     */
    private String mOutputMode = "shutter";
    private String mFrameMode = "single";
    /**
     * Delay in milliseconds; the picker offers 0 to 200, and enterPage lowers larger stored values
     * to 200.
     */
    private int mDelayTime = 100;
    private RadioGroup group1;
    private RadioGroup group2;
    /**
     * True while shooting runs; it decides whether tv_start stops or starts shooting.
     */
    private boolean mLaserOn;
    /**
     * Reused on every start: it is cleared and refilled, so it holds only the current three
     * settings.
     */
    private Bundle mShootParams = new Bundle();

    @Override
    public View getFragmentContentView() {
        View mRootVieww = View.inflate(AppContext.context, R.layout.laser_trigger_page, null);
        // Binding must come before the post below, because the runnable reads the bound mIvLaser.
        ButterKnife.bind(this, mRootVieww);
        initTitleBar();
        // The measured width is known only after layout, so the resize is posted to the view's
        // queue; setting the height equal to the width makes the image square, e.g. 720 px wide
        // gives 720 px high.
        mIvLaser.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = mIvLaser.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = mIvLaser.getLayoutParams();
                layoutParams.height = measuredWidth;
                mIvLaser.setLayoutParams(layoutParams);
            }
        });

        // The presenter receives this fragment as its ILaserView.
        mLaserPresenter = new LaserPresenter(this);
        mLaserPresenter.initPageStatus();
        // The market link is hidden when the user info reports the market unavailable; otherwise
        // it keeps its layout visibility.
        if (!UserInfoManager.getmUserInfo().isMarketAvailable()){
            tvToMarcket.setVisibility(View.GONE);
        }
        return mRootVieww;
    }

    @Override
    @OnClick({R.id.btn_photocount_laser, R.id.btn_triggermode_laser, R.id.btn_delay_laser,
            R.id.tv_start, R.id.tv_to_marcket})
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow closes the host activity and plays the slide-right exit animation.
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
                break;
            case R.id.tv_dialog_cancel:
                mDialog.dismiss();
                break;
            // Confirm applies the control of the setting opened last, as recorded in currentParam,
            // and then closes the dialog.
            case R.id.tv_dialog_confirm:
                switch (currentParam) {
                    case FRAMEMODE:
                        // Only the left radio button means single; any other checked id, including
                        // -1 for none, counts as continuous.
                        int checkedRadioButtonId = group1.getCheckedRadioButtonId();
                        if (checkedRadioButtonId == R.id.arrowswitch_btn_l) {
                            mFrameMode = "single";
                        } else {
                            mFrameMode = "continuous";
                        }
                        // The label is chosen from the stored string, so the button text always
                        // matches the saved mode.
                        mBtnPhotocountLaser.setText(TextUtils.equals("single", mFrameMode) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_single_shoot) : ResourceUtil.getString(R.string.joopic_string_cambuddy_continuous_shoot));
                        break;
                    case OUTPUTMODE:
                        int checkedRadioButtonId2 = group2.getCheckedRadioButtonId();
                        if (checkedRadioButtonId2 == R.id.arrowswitch_btn_l) {
                            mOutputMode = "shutter";
                        } else {
                            mOutputMode = "flash";
                        }
                        mBtnTriggermodeLaser.setText(TextUtils.equals("shutter", mOutputMode) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter) : ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light));
                        break;
                    case DELAY:
                        // The selected string is parsed as an int; the picker's entries are "0" to
                        // "200" from initDialog, so "150" gives 150 and a label of 150 followed by
                        // the ms unit.
                        mDelayTime = Integer.valueOf(verticalPickerView.getSelected());
                        mBtnDelayLaser.setText(mDelayTime
                                + " " + ResourceUtil.getString(R.string.joopic_string_common_ms)
                        );
                        break;
                    default:
                        break;
                }
                mDialog.dismiss();
                break;
            case R.id.tv_to_marcket:
                // Opens the goods detail screen with the extra "id" set to "12".
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("id","12");
                startActivity(intent);
                break;
            case R.id.btn_photocount_laser:
                // The frame and output switches share mContainer2, and the delay picker uses
                // mContainer, so only one container is shown. addView throws if a child still has
                // a parent, so removeAllViews first detaches whichever switch was added last.
                mContainer.setVisibility(View.GONE);
                mContainer2.setVisibility(View.VISIBLE);
                mContainer2.removeAllViews();
                currentParam = FRAMEMODE;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_mode));
                // The switch is reset from the stored mode each time, so a cancelled choice is not
                // shown again.
                if (TextUtils.equals(mFrameMode, "continuous")) {
                    arrowSwitch.setRight();
                } else {
                    arrowSwitch.setLeft();
                }
                mContainer2.addView(arrowSwitch);
                mDialog.show();
                break;
            case R.id.btn_triggermode_laser:
                mContainer.setVisibility(View.GONE);
                mContainer2.setVisibility(View.VISIBLE);
                mContainer2.removeAllViews();
                currentParam = OUTPUTMODE;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_trigger_mode));
                if (TextUtils.equals(mOutputMode, "flash")) {
                    arrowSwitch2.setRight();
                } else {
                    arrowSwitch2.setLeft();
                }
                mContainer2.addView(arrowSwitch2);
                mDialog.show();
                break;
            case R.id.btn_delay_laser:
                mContainer.setVisibility(View.VISIBLE);
                mContainer2.setVisibility(View.GONE);
                // mContainer still holds verticalPickerView from initDialog or an earlier opening,
                // so the picker is removed before being added again.
                mContainer.removeAllViews();
                currentParam = DELAY;
                mDialogTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time));
                // Reselecting the stored delay discards any value scrolled to but not confirmed.
                verticalPickerView.setSelected(String.valueOf(mDelayTime));
                mContainer.addView(verticalPickerView);
                mDialog.show();
                break;
            case R.id.tv_start:
                // tv_start toggles: mLaserOn, set by startTaking, stopTaking and enterPage, picks
                // the presenter call.
                if (mLaserOn) {
                    mLaserPresenter.stopTaking();
                } else {
                    mLaserPresenter.startTaking();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views first; the steps below use only plain fields. The
        // settings go to the presenter under the keys laser_framemode, laser_outputmode and
        // laser_delay.
        ButterKnife.unbind(this);
        ContentValues contentValues = new ContentValues();
        contentValues.put("laser_framemode", mFrameMode);
        contentValues.put("laser_outputmode", mOutputMode);
        contentValues.put("laser_delay", mDelayTime);
        mLaserPresenter.leavePage(contentValues);
        // mDialog stays null until enterPage has run initDialog, hence the null check; a showing
        // dialog is dismissed so it does not outlive the view.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public Bundle startTaking() {
        mIvRing.setImageResource(R.drawable.partner_ring_gold);
        mLaserStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        mLaserOn = true;
        mShootParams.clear();
        mShootParams.putString("framemode",mFrameMode);
        mShootParams.putString("outputmode",mOutputMode);
        mShootParams.putInt("delaytime",mDelayTime);
        return mShootParams;
    }

    @Override
    public void stopTaking() {
        mIvRing.setImageResource(R.drawable.partner_ring);
        mLaserStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        mLaserOn = false;
    }

    @Override
    public void enterPage(PartnerParams model) {
        if (model != null) {
            boolean currentStatus = model.isCurrentStatus();
            if (currentStatus) {
                mIvRing.setImageResource(R.drawable.partner_ring_gold);
                mLaserStart.setText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
                mLaserOn = true;
            }
            mFrameMode = model.getLaserFramemode();
            mOutputMode = model.getLaserOutputmode();
            mDelayTime = model.getLaserDelay();
        }
        // Clamps to the picker's top entry so setSelected can find the value, e.g. a stored 500
        // becomes 200.
        if (mDelayTime > 200) {
            mDelayTime = 200;
        }
        mBtnPhotocountLaser.setText(TextUtils.equals("single", mFrameMode) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_single_shoot) : ResourceUtil.getString(R.string.joopic_string_cambuddy_continuous_shoot));
        mBtnTriggermodeLaser.setText(TextUtils.equals("shutter", mOutputMode) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter) : ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light));
        mBtnDelayLaser.setText(mDelayTime
                + " " + ResourceUtil.getString(R.string.joopic_string_common_ms)
        );
        // The dialog is built after the settings are loaded, so the picker starts on mDelayTime;
        // each call builds a new dialog and new pickers.
        initDialog();
    }

    @Override
    public void initTitleBar() {
        // The back arrow is routed to this fragment's onClick, which finishes the activity.
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_laser_trigger));
        mTitlebarLeftarrow.setOnClickListener(this);
    }

    private void initDialog() {
        // Cancel and confirm both go to onClick; the two containers and the title are kept so each
        // settings button can refill them.
        mDialogVieww = View.inflate(getActivity(), R.layout.dialog_view, null);
        mDialogVieww.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        mDialogVieww.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        mContainer = (FrameLayout) mDialogVieww.findViewById(R.id.params_container);
        mContainer2 = (FrameLayout) mDialogVieww.findViewById(R.id.params_container2);
        mDialogTitle = (TextView) mDialogVieww.findViewById(R.id.tv_dialog_name);
        verticalPickerView = new VerticalPickerView(getActivity());
        verticalPickerView.setUnit(ResourceUtil.getString(R.string.joopic_string_common_ms));
        ArrayList<String> msValues = new ArrayList<String>();
        // 201 entries, "0" through "200" inclusive, so the upper limit matches the clamp in
        // enterPage.
        for (int i = 0; i <= 200; i++) {
            msValues.add(String.valueOf(i));
        }
        verticalPickerView.setData(msValues);
        verticalPickerView.setSelected(String.valueOf(mDelayTime));
        // The picker starts inside mContainer; the delay branch removes it and adds it again on
        // each opening.
        mContainer.addView(verticalPickerView);
        mDialog = new CustomDialog(getActivity(), mDialogVieww);
        // Both switches come from the same layout, and each has its own RadioGroup with id
        // arrowswitch_group, kept as group1 and group2 for confirm.
        arrowSwitch = (ArrowSwitch) View.inflate(getActivity(), R.layout.arrow_switch, null);
        arrowSwitch2 = (ArrowSwitch) View.inflate(getActivity(), R.layout.arrow_switch, null);
        if (TextUtils.equals(mOutputMode, "continuous")) {
            arrowSwitch.setRight();
        }
        if (TextUtils.equals(mOutputMode, "flash")) {
            arrowSwitch2.setRight();
        }
        // The left buttons carry single and shutter, matching the arrowswitch_btn_l checks in
        // confirm.
        arrowSwitch.setBtn_l(ResourceUtil.getString(R.string.joopic_string_cambuddy_single_shoot));
        arrowSwitch.setBtn_r(ResourceUtil.getString(R.string.joopic_string_cambuddy_continuous_shoot));
        arrowSwitch2.setBtn_l(ResourceUtil.getString(R.string.joopic_string_cambuddy_shutter));
        arrowSwitch2.setBtn_r(ResourceUtil.getString(R.string.joopic_string_cambuddy_flash_light));
        group1 = (RadioGroup) arrowSwitch.findViewById(R.id.arrowswitch_group);
        group2 = (RadioGroup) arrowSwitch2.findViewById(R.id.arrowswitch_group);
    }
}
