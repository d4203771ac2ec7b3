/*
 * Lets the user edit the HDR bracketing settings held in the HDRParamBean of the shared
 * CameraParamsManager, and recomputes the per-shot parameters after each change. Every edit
 * follows the same chain: a dialog confirmation updates the bean, the dependent option lists are
 * rebuilt through HDREvUtil, and refreshParamsView pulls the shoot count back into range, redraws
 * the values and stores the computed params in the bean. The order matters. The initial-value list
 * drives the EV-step list, both lists together with the EV step bound the shoot count, and all of
 * them feed the final calculation.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.HDREvUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.utils.HorizontalSwitchDialogUtil;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.bean.HDRParamBean;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;

import java.util.ArrayList;

public class HDRSettingActivity extends BaseActivity implements CameraSelectDialog.OnConfirmListener {
    /**
     * Function ids passed to CameraSelectDialog and handed back in onConfirm, which uses them to
     * tell the three selection dialogs apart.
     */
    private static final int FUNC_SHOOT_COUNT_ID = 243;
    private static final int FUNC_EV_STEP = 244;
    private static final int FUNC_InitialValue = 245;
    private CameraParamsManager mParamsManager;
    /**
     * Allowed shoot counts stored as strings. initPhotoCountListWithLimit clears and refills this
     * list in place, so a dialog that received it still holds the same object.
     */
    private ArrayList<String> mPhotoCountListWithLimit = new ArrayList<>();
    /**
     * Initial values for the current HDR property. It is null until initInitialValue first runs
     * and is replaced whenever the property changes.
     */
    private ArrayList<String> mInitialValues;
    /**
     * EV step choices. initEvStepsList reassigns it to either the full list or only the integer
     * steps.
     */
    private ArrayList<String> mEvStepValueStrings = new ArrayList<>();
    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar)
    RelativeLayout titlebar;
    @Bind(R.id.tv_hdr_property)
    TextView mTvHdrProperty;
    @Bind(R.id.tv_hdr_initial_value)
    TextView mTvHdrInitialValue;
    @Bind(R.id.tv_hdr_ev_step_increment)
    TextView mTvHdrEvStep;
    @Bind(R.id.tv_shoot_count)
    TextView mTvShootCount;
    @Bind(R.id.tv_result)
    TextView mTvResult;

    @Override
    protected void initData() {
        mParamsManager = CameraParamsManager.getInstance();
        HDRParamBean hdrParamBean;
        // With no bean yet, a default bean with property 1 is created and its initial value is
        // filled in from HDREvUtil. An existing bean keeps the initial value the user chose.
        if (mParamsManager.getmHDRParamBean() == null) {
            hdrParamBean = new HDRParamBean(1);
            mParamsManager.setmHDRParamBean(hdrParamBean);
            initInitialValue(mParamsManager.getmHDRParamBean(), true);
        } else {
            initInitialValue(mParamsManager.getmHDRParamBean(), false);
        }
        initEvStepsList();
        initPhotoCountListWithLimit();
    }


    @Override
    protected void initView() {
        setContentView(R.layout.hdr_setting_activity_layout);
        // The views must be bound here before anything calls refreshParamsView or initTitleBar,
        // because both write to these views directly.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        mTitlebarTitle.setText(R.string.joopic_string_shooting_settings);
        CommonUtils.initTitleBarHeight(titlebar);
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.rl_shoot_count, R.id.rl_hdr_property, R.id.rl_hdr_initial_value, R.id.rl_hdr_ev_step_increment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                finish();
                break;
            case R.id.rl_shoot_count:
                CameraSelectDialog shootCountDialog = new CameraSelectDialog(FUNC_SHOOT_COUNT_ID, ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_shoot_count));
                // The current count is turned into a string so it compares with the string entries
                // of the count list.
                String countCurrent = String.valueOf(mParamsManager.getmHDRParamBean().getShootCount());
                shootCountDialog.addData(new CameraSelectDialog.DataBean(mPhotoCountListWithLimit, null, countCurrent));
                shootCountDialog.setOnConfirmListener(this);
                shootCountDialog.show(this);
                break;
            case R.id.rl_hdr_property:
                // Properties 1, 2 and 3 map to dialog positions 0, 1 and 2, in the order exposure
                // time, aperture, ISO. Any other value falls back to position 0.
                int selectedIndex = 0;
                switch (mParamsManager.getmHDRParamBean().getHdrProperty()) {
                    case 1:
                        selectedIndex = 0;
                        break;
                    case 2:
                        selectedIndex = 1;
                        break;
                    case 3:
                        selectedIndex = 2;
                        break;
                }
                HorizontalSwitchDialogUtil.getInstance(this).show(this, ResourceUtil.getString(R.string.joopic_string_cambuddy_hdr_property)
                        , new String[]{ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time)
                                , ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture)
                                , ResourceUtil.getString(R.string.joopic_string_shooting_param_iso)},
                        selectedIndex, new HorizontalSwitchDialogUtil.HorizontalSwitchDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(int selectedIndex) {
                                // Reverse mapping of the position chosen in the dialog back to
                                // property 1, 2 or 3. Any other position leaves the property
                                // unchanged.
                                switch (selectedIndex) {
                                    case 0:
                                        mParamsManager.getmHDRParamBean().setHdrProperty(1);
                                        break;
                                    case 1:
                                        mParamsManager.getmHDRParamBean().setHdrProperty(2);
                                        break;
                                    case 2:
                                        mParamsManager.getmHDRParamBean().setHdrProperty(3);
                                        break;
                                }
                                // Passing true replaces the initial value with HDREvUtil's value
                                // for the new property, to match the value list now loaded for it.
                                // The lists and the display are then rebuilt from that value.
                                initInitialValue(mParamsManager.getmHDRParamBean(), true);
                            }
                        });
                break;
            case R.id.rl_hdr_initial_value:
                CameraSelectDialog initialValueDialog = new CameraSelectDialog(FUNC_InitialValue, ResourceUtil.getString(R.string.joopic_string_cambuddy_hdr_initial_value));
                String initialValueCurrent = mParamsManager.getmHDRParamBean().getInitialValue();
                // Gives the dialog its own copy of mInitialValues, so the dialog cannot change the
                // list that HDREvUtil later reads.
                initialValueDialog.addData(new CameraSelectDialog.DataBean(new ArrayList<>(mInitialValues), null, initialValueCurrent));
                initialValueDialog.setOnConfirmListener(this);
                initialValueDialog.show(this);
                break;
            case R.id.rl_hdr_ev_step_increment:
                CameraSelectDialog hdrEvStepDialog = new CameraSelectDialog(FUNC_EV_STEP, ResourceUtil.getString(R.string.joopic_string_cambuddy_hdr_ev_step_increment));
                String evStepCurrent = mParamsManager.getmHDRParamBean().getEvStep();
                hdrEvStepDialog.addData(new CameraSelectDialog.DataBean(mEvStepValueStrings, null, evStepCurrent));
                hdrEvStepDialog.setOnConfirmListener(this);
                hdrEvStepDialog.show(this);
                break;
        }
    }

    /**
     * Reloads the property label and the initial-value list for paramBean's property and
     * optionally resets its initial value. It then rebuilds the EV steps and the shoot counts in
     * that order and redraws the screen. A null bean does nothing.
     */
    private void initInitialValue(HDRParamBean paramBean, boolean resetInitialVaule) {
        if (paramBean != null) {
            MyLog.i("ljp", " initInitialValue:" + paramBean.getHdrProperty());
            paramBean.setHdrPropertyString(HDREvUtil.getHdrPropertyStringByProperty(paramBean.getHdrProperty()));
            mInitialValues = HDREvUtil.getInitValuesByProperty(paramBean.getHdrProperty());
            if (resetInitialVaule)
                paramBean.setInitialValue(HDREvUtil.getCurrentInitValueByProperty(paramBean.getHdrProperty()));
            // The EV steps must follow the new mInitialValues, because property 3 restricts the
            // steps by them. The shoot count list comes after that, because its limit uses the EV
            // step.
            initEvStepsList();
            initPhotoCountListWithLimit();
            refreshParamsView();
        }
    }

    private void refreshParamsView() {
        mTvHdrProperty.setText(mParamsManager.getmHDRParamBean().getHdrPropertyString());
        mTvHdrInitialValue.setText(mParamsManager.getmHDRParamBean().getInitialValue());
        mTvHdrEvStep.setText(mParamsManager.getmHDRParamBean().getEvStep());
        // Example: if the limit list is 1, 3, 5 and the stored count is 7, indexOf returns -1 and
        // the count drops to 5, the last and largest entry. The list must hold at least one entry
        // here, or get fails.
        int curShootCountIndex = mPhotoCountListWithLimit.indexOf(mParamsManager.getmHDRParamBean().getShootCount() + "");
        if (curShootCountIndex < 0)
            mParamsManager.getmHDRParamBean().setShootCount(Integer.valueOf(mPhotoCountListWithLimit.get(mPhotoCountListWithLimit.size() - 1)));
        mTvShootCount.setText(mParamsManager.getmHDRParamBean().getShootCount() + "");
        // Runs last so the parameters are computed from the clamped shoot count.
        calculateParamsArr();

    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> selects) {
        // Only the first selection is used, since each dialog here is given a single DataBean.
        String select = selects.get(0);
        switch (funcID) {
            case FUNC_SHOOT_COUNT_ID:
                // Choosing a count needs no list rebuild, because the count does not feed its own
                // limit.
                mParamsManager.getmHDRParamBean().setShootCount(Integer.valueOf(select));
                break;
            case FUNC_EV_STEP:
                mParamsManager.getmHDRParamBean().setEvStep(select);
                // Both the EV step and the initial value enter the shoot count limit. The list is
                // therefore rebuilt before refreshParamsView checks the count against it.
                initPhotoCountListWithLimit();
                break;
            case FUNC_InitialValue:
                mParamsManager.getmHDRParamBean().setInitialValue(select);
                initPhotoCountListWithLimit();
                break;
        }
        refreshParamsView();
    }

    /**
     * Fills the offered counts from 1 up to the limit HDREvUtil derives from the property, the
     * numeric EV step, the initial-value list and the chosen initial value. A limit of 6 gives 1,
     * 3, 5, and a limit below 1 leaves the list empty.
     */
    private void initPhotoCountListWithLimit() {
        mPhotoCountListWithLimit.clear();
        int shootCountMax = HDREvUtil.getShootCountMaxValue(mParamsManager.getmHDRParamBean().getHdrProperty()
                , HDREvUtil.getEvStepValueByEvStepValueString(mParamsManager.getmHDRParamBean().getEvStep())
                , mInitialValues, mParamsManager.getmHDRParamBean().getInitialValue());
        MyLog.i("ljp", "  getShootCountMax:" + shootCountMax + "    initvalue:" + mParamsManager.getmHDRParamBean().getInitialValue());
        // only odd shoot counts are offered
        for (int i = 1; i <= shootCountMax; i++) {
            if (i % 2 != 0)
                mPhotoCountListWithLimit.add(i + "");
        }
    }

    /**
     * Rebuilds the EV-step choices. It reads mInitialValues, so it must run after initInitialValue
     * has set them.
     */
    private void initEvStepsList() {
        // for property 3, limit the EV steps to integer values when the initial values allow it
        if (mParamsManager.getmHDRParamBean().getHdrProperty() == 3) {
            if (HDREvUtil.hasIntEvStep(mInitialValues)) {
                mEvStepValueStrings = HDREvUtil.getIntegerEvStepValueStrings();
                // In this branch, a stored step that is not an integer step is replaced by the
                // first integer step, so the dialog can offer the stored value.
                if (!mEvStepValueStrings.contains(mParamsManager.getmHDRParamBean().getEvStep()))
                    mParamsManager.getmHDRParamBean().setEvStep(mEvStepValueStrings.get(0));
            } else
                mEvStepValueStrings = HDREvUtil.getAllEvStepValueStrings();
        } else {
            mEvStepValueStrings = HDREvUtil.getAllEvStepValueStrings();
        }
    }

    /**
     * Computes the per-shot values from the property, the initial-value list, the chosen initial
     * value, the numeric EV step and the shoot count. The result is stored in the bean as it is,
     * even when null.
     */
    private void calculateParamsArr() {
        ArrayList<String> evParams = HDREvUtil.getShootParams(mParamsManager.getmHDRParamBean().getHdrProperty()
                , mInitialValues, mParamsManager.getmHDRParamBean().getInitialValue()
                , HDREvUtil.getEvStepValueByEvStepValueString(mParamsManager.getmHDRParamBean().getEvStep())
                , mParamsManager.getmHDRParamBean().getShootCount());
        mParamsManager.getmHDRParamBean().setParams(evParams);
        StringBuilder stringBuilder=new StringBuilder();
        if (evParams!=null){
            for (String evParam :  evParams) {
                stringBuilder.append(evParam);
                stringBuilder.append("  :  ");
            }
        }
    }
}
