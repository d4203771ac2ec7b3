/*
 * Runs a device settings screen that shows Wi-Fi name, password and firmware version pushed in by
 * a presenter, and saves a sync-time switch. It also opens sub-pages and reads or changes an
 * initial work state. getFragmentContentView binds the views and then calls initFragment, which
 * creates the presenter before initData reads its bundle. initData registers this fragment as the
 * init-state listener before it asks the device for the current state. Choosing a state in the
 * dialog runs onConfirm and then setInitState, which sends parameters built from stored partner
 * params. onSetInitStateResult commits the pending choice only when the device answers "ok".
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.InitStateResult;
import com.selvetro.joopic.cbpro.enums.Framemode;
import com.selvetro.joopic.cbpro.enums.InitStatus;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.db.DbPartnerParamsManager;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.presenter.ICamBuddyConfigPresenter;
import com.selvetro.joopic.presenter.impl.CamBuddyConfigPresenter;
import com.selvetro.joopic.ui.activity.CambuddyUpdateActivity;
import com.selvetro.joopic.ui.view.ICamBuddyConfigView;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CamBuddyConfigFragment extends CamBuddyBaseFragment implements ICamBuddyConfigView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, DeviceConfigListener.InitStateListener, CameraSelectDialog.OnConfirmListener {


    //----------------------INIT State
    @Bind(R.id.rl_set_initstate)
    View mLayoutInitstate;
    @Bind(R.id.ll_set_initstate_tips)
    View mLayoutInitstateTips;
    @Bind(R.id.tv_initstate)
    TextView mTvInitstate;

    /**
     * Dialog id passed to CameraSelectDialog and matched in onConfirm to route the confirmed
     * choice back to the init-state handling.
     */
    private static final int FUNC_INIT_STATE = 0xf3;
    /**
     * State last reported or accepted by the device, used to preselect the dialog entry; it stays
     * null until an "ok" reply arrives.
     */
    private InitStatus mInitState;
    /**
     * Labels offered in the dialog in the order standby, sound, lighting, laser; initInitStates
     * rebuilds the list.
     */
    private ArrayList<String> mInitStates = new ArrayList<>();
    /**
     * Choice already sent to the device but not yet accepted; it is copied into mInitState only on
     * an "ok" set result.
     */
    private InitStatus mWillSettingState;


    /**
     * Created in initFragment, so onResume depends on getFragmentContentView having run first.
     */
    private ICamBuddyConfigPresenter presenter;


    @Bind(R.id.tv_wifiname)
    TextView mTvWifiname;
    @Bind(R.id.tv_wifipwd)
    TextView mTvWifipwd;
    @Bind(R.id.tv_hdversion_title)
    TextView mTvHdversionTitle;
    @Bind(R.id.iv_hdversion_dot)
    ImageView mIvHdversionDot;
    @Bind(R.id.tv_hdversion)
    TextView mTvHdversion;
    @Bind(R.id.iv_hdversion_rarrow)
    ImageView mIvHdversionRarrow;
    @Bind(R.id.sw_config)
    Switch mSwConfig;


    @Override
    public View getFragmentContentView() {
        View rootView = View.inflate(AppContext.context, R.layout.config_page, null);
        // Binding must come before initFragment, which uses mSwConfig and the title-bar views.
        ButterKnife.bind(this, rootView);
        initFragment();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the presenter's data on every resume, in addition to the init call made once
        // in initFragment.
        presenter.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null, which is why the device result callbacks
        // check mTvInitstate before using it.
        ButterKnife.unbind(this);
    }


    public void initFragment() {
        // 初始化标题栏
        initTitleBar();
        // The listener is attached before initData calls setChecked, so restoring a stored 1 also
        // passes through onCheckedChanged and stores the value again.
        mSwConfig.setOnCheckedChangeListener(this);

        presenter = new CamBuddyConfigPresenter(this);
        presenter.init();

        initData();
    }

    public void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_cambuddy_settings));
        // The back arrow is not in the @OnClick list, so it reaches onClick only through this
        // listener and its titlebar_leftarrow case.
        mTitlebarLeftarrow.setOnClickListener(this);
    }


    //-------------------------DATA

    /**
     * 加载数据
     */
    private void initData() {
        Bundle data = presenter.initData();
        // getInt returns 0 for a missing key, so the switch is turned on only when the stored
        // value is exactly 1.
        int synctime = data.getInt("synctime");
        if (synctime == 1)
            mSwConfig.setChecked(true);

        //-----init state
        initInitStates();
        // The listener is registered before the request is sent so that the reply reaches
        // onGetInitStateResult.
        CamBuddyManager.getCallback().setInitStateListener(this);
        CamBuddyManager.getController().getInitState();
    }

    private void initInitStates() {
        // Clearing first keeps the list from growing if this runs again.
        mInitStates.clear();
        mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby));
        mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_sound_trigger));
        mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_lighting_trigger));
        mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_laser_trigger));
    }

    @OnClick({R.id.rl_set_initstate, R.id.rl_config_wifipwd, R.id.rl_config_wifibridge, R.id.rl_config_hdversion})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
                break;
            case R.id.rl_set_initstate:
                CameraSelectDialog initDialog = new CameraSelectDialog(FUNC_INIT_STATE, ResourceUtil.getString(R.string.joopic_string_init_work_status));
                // Turns the current state into its label so the dialog opens with that entry
                // selected.
                String select = InitStateResult.getInitStateString(mInitState);
                initDialog.addData(new CameraSelectDialog.DataBean(mInitStates, null, select));
                //设置弹出框点击确定按钮监听
                initDialog.setOnConfirmListener(this);
                initDialog.show(getActivity());
                break;
            case R.id.rl_config_wifipwd:
                toNextPage(new WifiAlterPwdFragment());
                break;
            case R.id.rl_config_wifibridge:
                toNextPage(new WifiBridgeFragment());
                break;
            case R.id.rl_config_hdversion:
                // Arrow visibility is set by setVersion from isCanUpgrade, so when no upgrade is
                // available a tap on this row does nothing.
                if (mIvHdversionRarrow.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getActivity(), CambuddyUpdateActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                }
                break;
        }
    }

    private void toNextPage(Fragment fragment) {
        // The class simple name is used as both back-stack name and fragment tag, and the four
        // animations cover enter, exit, pop enter and pop exit. commitAllowingStateLoss lets the
        // commit go through even after the activity state has been saved.
        getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out).replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_config:
                Bundle data = new Bundle();
                // Stored as 1 or 0 to match the exact check on 1 in initData.
                data.putInt("synctime", isChecked ? 1 : 0);
                presenter.storeData(data);
                break;
        }
    }

    //----------------------------callback

    @Override
    public void setWiFiName(String wiFiName) {
        mTvWifiname.setText(wiFiName);
    }
    @Override
    public void setWiFiPwd(String wiFiPwd) {
        mTvWifipwd.setText(wiFiPwd);
    }

    @Override
    public void setVersion(String version, int build, boolean isCanUpgrade) {

        String versionName = version;
        // "1.2.3" becomes "v1.2.3", while any string that already contains a lowercase v anywhere
        // is kept as it is. A null version skips this step and is concatenated below as "null".
        if (version != null && !version.contains("v")) {
            versionName = "v" + version;
        }

        // A build of -1 means no suffix, so version "1.2.3" with build 45 shows "v1.2.3-45" and
        // with build -1 shows "v1.2.3".
        mTvHdversion.setText(versionName + (build == -1 ? "" : ("-" + build)));

        if (isCanUpgrade) {
            mIvHdversionDot.setVisibility(View.VISIBLE);
            mIvHdversionRarrow.setVisibility(View.VISIBLE);
            mTvHdversionTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_upgrade_firmware_title));
        } else {
            mIvHdversionDot.setVisibility(View.GONE);
            mIvHdversionRarrow.setVisibility(View.GONE);
            mTvHdversionTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_firmware_version));
        }
    }

    @Override
    public void onSetInitStateResult(Device device, CmdResult result) {
        Log.i("ljp", "   cambuddy   onSetInitStateResult result:" + result.toString());
        // If the reply is not "ok", mInitState keeps its old value while the label still shows the
        // text set early in onConfirm.
        if (TextUtils.equals("ok", result.getResult())) {
            mInitState = mWillSettingState;
            // The reply can arrive after onDestroyView has unbound the views, so the label is
            // touched only while it is still bound.
            if (mTvInitstate != null)
                mTvInitstate.setText(InitStateResult.getInitStateString(mWillSettingState));
        }
    }


    @Override
    public void onGetInitStateResult(Device device, InitStateResult result) {
        Log.i("ljp", "   cambuddy  on getinitstate result:" + result.toString());
        // On a failed reply or a missing detail, the label is refreshed from the previous
        // mInitState.
        if (TextUtils.equals("ok", result.getResult()) && result.getDetail() != null)
            mInitState = result.getDetail().getState();
        if (mTvInitstate != null)
            mTvInitstate.setText(InitStateResult.getInitStateString(mInitState));
    }

    @Override
    public void onConfirm(int id, ArrayList<String> select) {
        switch (id){
            case FUNC_INIT_STATE:
                // The dialog result is read as a single selection, so only the first entry counts.
                // The label is updated before the device confirms the change.
                String initState = select.get(0);
                mTvInitstate.setText(initState);
                // The label is converted back to a state, and when that yields null, setInitState
                // sends nothing.
                mWillSettingState = InitStateResult.getInitState(initState);
                setInitState();
                break;
        }
    }

    private void setInitState() {
        if (mWillSettingState != null) {
            Log.i("ljp", " will set:" +mWillSettingState.toString());
            DbPartnerParamsManager dbManager = DbPartnerParamsManager.INSTANCE;
            PartnerParams params = dbManager.get();
            Map<String, Object> map = new HashMap<>();
            // Each trigger case starts from built-in defaults and replaces them with stored values
            // when a params record exists. Any state without a case here, such as standby, is sent
            // with an empty map.
            switch (mWillSettingState) {
                case SOUND:
                    // Sound defaults are delay 0, shutter output and sensitivity 50, and the frame
                    // mode is always single.
                    int delay = 0;
                    Outputmode mode = Outputmode.OUTPUTMODE_SHUTTER;
                    int sensitivity = 50;
                    if (params != null) {
                        delay = params.getSoundDelay();
                        mode = parseOutputmode(params.getSoundOutputmode(), mode);
                        sensitivity = params.getSoundSensibility();
                    }
                    map.put("outputmode", mode.toString());
                    map.put("framemode", Framemode.FRAMEMODE_SINGLE);
                    map.put("delaytime", delay);
                    map.put("sensitivity", sensitivity);
                    break;
                case LASER:
                    // These locals were declared in the SOUND case and share the switch scope, so
                    // each case must assign them fresh before use.
                    delay = 5;
                    mode = Outputmode.OUTPUTMODE_FLASH;
                    if (params != null) {
                        delay = params.getLaserDelay();
                        mode = parseOutputmode(params.getLaserOutputmode(), mode);
                    }
                    map.put("delaytime", delay);
                    map.put("outputmode", mode.toString());
                    break;
                case LIGHTING:
                    delay = 5;
                    sensitivity = 10;
                    mode = Outputmode.OUTPUTMODE_SHUTTER;
                    if (params != null) {
                        delay = params.getFlickerDelay();
                        sensitivity = params.getFlickerSensibility();
                        mode = parseOutputmode(params.getLaserOutputmode(), mode);
                    }
                    map.put("delaytime", delay);
                    map.put("sensitivity", sensitivity);
                    map.put("outputmode", mode.toString());
                    break;
            }
            CamBuddyManager.getController().setInitState(mWillSettingState,map);
        }
    }

    private Outputmode parseOutputmode(String outputmode, Outputmode defaultMode) {
        Outputmode mode = defaultMode;
        // Matches only the exact lowercase stored names. Anything else, for example "Flash", is
        // logged and returns defaultMode unchanged.
        switch (outputmode) {
            case "shutter":
                mode = Outputmode.OUTPUTMODE_SHUTTER;
                break;
            case "flash":
                mode = Outputmode.OUTPUTMODE_FLASH;
                break;
            case "radio":
                mode = Outputmode.OUTPUTMODE_RADIO;
                break;
            default:
                MyLog.i("ljp", "错误的mode-->" + outputmode);
        }
        return mode;
    }
}
