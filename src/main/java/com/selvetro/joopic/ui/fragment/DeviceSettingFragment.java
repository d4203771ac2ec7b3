/*
 * Shows and edits the settings of the current device held by DeviceManager, and reacts to that
 * device's asynchronous replies. onCreateView binds the views; initFragment and initData then
 * register this fragment as a listener on DeviceManager and request the nickname, radio frequency,
 * init state, MCU version and mode config. Each reply callback updates the matching views and
 * fields. User actions arrive through onClick, the switch and SlipButton listeners, and dialog
 * callbacks, and they send commands whose results come back through the same callbacks. Pending
 * values, such as the typed nickname, the autoradio value and the chosen init state, stay in
 * fields until the device confirms them, and onDestroyView clears the listeners.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.InitStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.McuVersionResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ModeConfigResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PropertyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RadioFrequencyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RestoreModeResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TriggerResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Framemode;
import com.selvetro.joopic.cbpro.enums.InitStatus;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DeviceRestartListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.ICamBuddyConfigPresenter;
import com.selvetro.joopic.presenter.impl.CamProConfigPresenter;
import com.selvetro.joopic.ui.activity.CambuddyMcuResetActivity;
import com.selvetro.joopic.ui.activity.CambuddyUpdateActivity;
import com.selvetro.joopic.ui.view.ICamBuddyConfigView;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.MySelectorDialogBuilder;
import com.selvetro.joopic.ui.widget.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the view and listener interfaces that DeviceManager, the dialogs and the widgets call
 * back on. It registers itself in initData, initFragment, showRestartDialog or onClick, and
 * onDestroyView clears the DeviceManager registrations.
 */
public class DeviceSettingFragment extends Fragment implements ICamBuddyConfigView,
		DeviceRestartListener, DeviceActionListener.OnRadioListener, SlipButton.OnChangedListener,CompoundButton.OnCheckedChangeListener ,
		DeviceConfigListener.onPropertyListener,DeviceConfigListener.InitStateListener,
        CameraSelectDialog.OnConfirmListener,DeviceConfigListener.RestoreModeListener{
	/**
	 * Request code for CambuddyUpdateActivity; onActivityResult finishes the host activity only
	 * when that page returns RESULT_CODE_UPDATE_SUCCESS.
	 */
	public static final int REQUEST_FOR_UPDATE = 101;
	public final static int RESULT_CODE_UPDATE_SUCCESS = 102;

	/**
	 * Shares the value 102 with RESULT_CODE_UPDATE_SUCCESS, but one is compared with requestCode
	 * and the other with resultCode, so the two do not collide.
	 */
	public final static int REQUEST_FOR_MCU_RESET = 102;

	@Bind(R.id.iv_title_bar_left_arraw) ImageView ivTitleBarLeftArraw;
	@Bind(R.id.tv_title_right) TextView tvTitleRight;
	@Bind(R.id.tv_title)  TextView tvTitle;

	@Bind(R.id.rl_modify_wifi_password) RelativeLayout rlModifyWifiPassword;

	@Bind(R.id.tv_hw_version) TextView tvHwVersion;
	@Bind(R.id.tv_already_enabled) TextView tvAlreadyEnabled;

	@Bind(R.id.rl_set_wifi_relay) RelativeLayout rlSetWifiRelay;
	@Bind(R.id.ll_single_set)   LinearLayout llSingleSet;

	@Bind(R.id.tv_new_version) TextView tvNewVersion;
	@Bind(R.id.rl_update_firmware) RelativeLayout rlUpdateFirmware;
	@Bind(R.id.tv_restart) TextView tvRestart;
    @Bind(R.id.iv_arrow_right)
	ImageView ivArrowRight;

	@Bind(R.id.rl_mcu_reset)
	View rlMcuReset;
	@Bind(R.id.tv_mcu_reset)
	TextView tvMcuReset;

	@Bind(R.id.sw_sync_cam_time)
	Switch swSyncCamTime;

	@Bind(R.id.ck_btn1)
	SlipButton ckBtn1;
	@Bind(R.id.ck_btn2)
	SlipButton ckBtn2;
	@Bind(R.id.ck_btn3)
	SlipButton ckBtn3;
	@Bind(R.id.ck_btn4)
	SlipButton ckBtn4;

    @Bind(R.id.tv_nickname)
    TextView mTvNickName;

	@Bind(R.id.rl_set_initstate)
	View mLayoutInitstate;
	@Bind(R.id.ll_set_initstate_tips)
	View mLayoutInitstateTips;
	@Bind(R.id.tv_initstate)
	TextView mTvInitstate;

	@Bind(R.id.tv_restore_to_cloud)
    TextView mTvRestoreToCloud;
	@Bind(R.id.tv_restore_to_networking)
	TextView mTvRestoreToNetWorking;
	@Bind(R.id.tv_restore_to_single)
	TextView mTvRestoreToSingle;

	@Bind(R.id.sw_take_photo_trigger_radio)
    Switch mSwTakePhotoTriggerRadio;

    private ICamBuddyConfigPresenter persenter;

    private CameraParamsManager paramsManager;
    /**
     * Set from setVersion's updatable flag; the firmware row opens the update page only while this
     * is true.
     */
    private boolean newVersion;
    private CBProDevice device;
    private DeviceManager deviceManager;
    private Dialog mRestartDialog;
    /**
     * Holds the name typed in the nickname dialog until the device answers ok, at which point
     * onSetPropertyResult shows it in mTvNickName.
     */
    private String mSettingNickName = "";

    private MyLogger log = MyLogger.getLogger(DeviceSettingFragment.class.getSimpleName());
    private String mcuVersion;
    /**
     * Becomes true once an MCU version arrives or the view is destroyed; the 5-second fallback in
     * initFragment checks it so enableMcuReset does not run again or after teardown.
     */
    private boolean mcuResult = false;
	/**
	 * Counts taps on the vpainted_eggs view for the life of the fragment; nothing resets it.
	 */
	private int clickCnt = 0;
    /**
     * Last mode config from the device, stored even when it is null or failed; the restore click
     * handlers send no restore while it lacks a config.
     */
    private ModeConfigResult mModeConfigResult;
    /**
     * Set just before the trigger-radio switch is flipped back by code, so onCheckedChanged
     * swallows that one callback instead of sending the property again.
     */
    private boolean isReSetSwitch = false;
    /**
     * 1 or 0, the autoradio value last sent; it is written to the database only when the device
     * replies ok.
     */
    private int mTakePhotoTriggerRadioSettingValue;
	/**
	 * Read only in onCreateView, so setCamOrNetworking must be called before the view is created.
	 */
	private boolean mNetworking;
	/**
	 * Function id given to CameraSelectDialog and matched in onConfirm to recognise the init-state
	 * dialog.
	 */
	private final static int FUNC_INIT_STATE = 0xf3;
	/**
	 * State chosen in the dialog and sent by setInitState; onSetInitStateResult shows it as the
	 * label once the device replies ok.
	 */
	private InitStatus mWillSettingState;
	/**
	 * Last state reported by the device; it is kept unchanged when a get reply is not ok.
	 */
	private InitStatus mInitState;
	/**
	 * Option labels in dialog order: standby, sound, lighting, laser, radio. onConfirm turns the
	 * chosen label back into an InitStatus through InitStateResult.getInitState.
	 */
	private ArrayList<String> mInitStates = new ArrayList<>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		// Inflates with the application context and no parent, then binds. Every @Bind field stays
		// null until ButterKnife.bind returns, so all the init calls below must follow it.
		View contentView = View.inflate(AppContext.context, R.layout.cam_setting_fragment, null);
		ButterKnife.bind(this, contentView);

		// Networking mode hides the single-device settings block; otherwise the block and the
		// firmware row are shown.
		if (mNetworking){
			llSingleSet.setVisibility(View.GONE);
		}else{
			llSingleSet.setVisibility(View.VISIBLE);
			rlUpdateFirmware.setVisibility(View.VISIBLE);
		}

		// initFragment runs before initData. It creates the presenter and sets device and
		// deviceManager, which the click handlers use later.
		initTitlebar();
		initListeners();
		initFragment();
		initData();
		return contentView;
	}

    private void initListeners() {
    }

    private void initData() {
        // The property listener is registered before the nickname request so that the reply
        // reaches onGetPropertyResult.
        DeviceManager.getInstance().setPropertyListener(this);
        DeviceManager.getInstance().getProperty("nickname");
        PartnerParams2nd bean = DbPartnerParams2ndManager.INSTANCE.get();
        // The switch state is restored from the database before its listener is attached, so
        // restoring it does not send an autoradio property to the device.
        mSwTakePhotoTriggerRadio.setChecked(bean.isTakePhotoTriggerRadio());
        mSwTakePhotoTriggerRadio.setOnCheckedChangeListener(this);
	    deviceManager = DeviceManager.getInstance();
	    deviceManager.addOnRadioListener(this);
	    // The reply goes to onGetRadioFreqResult, which redraws the buttons; until then the
	    // buttons show the cached value read below.
	    this.deviceManager.getRadioFrequency();
	    this.paramsManager = CameraParamsManager.getInstance();
		this.deviceManager.setInitStateListener(DeviceSettingFragment.this);
		deviceManager.getInitState();
	    // A set bit i in frequency means button i is shown as not chosen. For example, frequency 5
	    // (binary 0101) leaves buttons 1 and 3 unchosen and buttons 2 and 4 chosen. Shift binds
	    // tighter than &, so the test is (1 << btnIndex) & frequency.
	    int frequency = this.paramsManager.getRadioFrequency();
	    SlipButton[] btns = {ckBtn1, ckBtn2, ckBtn3, ckBtn4};
	    for (int btnIndex = 0; btnIndex < 4; btnIndex++) {
		    if ((1 << btnIndex & frequency) != 0) {
			    btns[btnIndex].setNowChoose(false);
		    } else {
			    btns[btnIndex].setNowChoose(true);
		    }
	    }
        swSyncCamTime.setOnCheckedChangeListener(this);
     // The change listeners are attached only after the initial states are set, so the setup above
     // cannot trigger OnChanged and a frequency write.
     ckBtn1.setOnChangedListener(this);
     ckBtn2.setOnChangedListener(this);
     ckBtn3.setOnChangedListener(this);
     ckBtn4.setOnChangedListener(this);

	    // The screen defaults to single mode when the current device is not a CBProDevice, and a
	    // null work mode also counts as single. The init-state rows are shown only in single mode.
	    boolean isSingleMode = true;
	    if (CBProDevice.class.isInstance(deviceManager.getmCurrentDevice())){
            CBProDeviceInfo info = ((CBProDevice) deviceManager.getmCurrentDevice()).mCBProDeviceInfo;
			// An empty stored nickname falls back to the unnamed label; the reply to the nickname
			// request may replace the label later.
			mTvNickName.setText(TextUtils.isEmpty(info.cambuddyNickName)
					? ResourceUtil.getString(R.string.joopic_string_unnamed_cambuddy)
					:info.cambuddyNickName);
            if (info.cbProWorkMode == null ||  CBProWorkMode.SINGLE == info.cbProWorkMode){
				isSingleMode = true;
			}else{
				isSingleMode = false;
			}
        }
		mLayoutInitstate.setVisibility(isSingleMode?View.VISIBLE : View.GONE);
		mLayoutInitstateTips.setVisibility(isSingleMode?View.VISIBLE : View.GONE);

	    initInitStates();
    }

	/**
	 * Cleared first because this runs on every view creation; without the clear, the list would
	 * grow each time the view is recreated on the same fragment instance.
	 */
	private void initInitStates() {
		mInitStates.clear();
		mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby));
		mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_sound_trigger));
		mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_lighting_trigger));
		mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_laser_trigger));
		mInitStates.add(ResourceUtil.getString(R.string.joopic_string_cambuddy_radio_trigger));
	}

    private void initFragment() {
	    // Sync time is stored as 1 for on, and any other value leaves the switch off. The state is
	    // set here before initData attaches the switch listener.
	    PartnerParams2nd bean = DbPartnerParams2ndManager.INSTANCE.get();
	    swSyncCamTime.setChecked(bean.getSyncTime() == 1);
	    persenter = new CamProConfigPresenter(this);
	    persenter.init();
	    deviceManager = DeviceManager.getInstance();
	    device = (CBProDevice) deviceManager.getmCurrentDevice();
	    // The AP SSID replaces the default label only when a device exists and its SSID is
	    // non-empty.
	    if (device != null && !TextUtils.isEmpty(device.mCBProDeviceInfo.cambuddyApSsid)) {
		    tvAlreadyEnabled.setText(device.mCBProDeviceInfo.cambuddyApSsid);
	    }
	    // Fallback after 5000 ms: if no MCU version has arrived, enableMcuReset runs with
	    // mcuVersion still null, which takes its below-threshold branch.
	    new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
			    if (!mcuResult){
				    enableMcuReset();
			    }
		    }
	    }, 5000);

	    deviceManager.setmMcuUpdateListener(new DeviceConfigListener.OnMcuUpdateListener() {
		    @Override
		    public void onMcuUpdateOn(Device device) {

		    }

		    @Override
		    public void onMcuUpdateOff(Device device) {

		    }

		    @Override
		    public void onGetMcuVersionResult(Device device, final McuVersionResult result) {
			    // mcuResult is set first so the 5-second fallback does nothing; the view change is
			    // posted to the UI thread.
			    mcuVersion = result.getVersion();
			    mcuResult = true;
			    getActivity().runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
					    enableMcuReset();
				    }
			    });
		    }

		    @Override
		    public void onMcuExitUpdate(Device device) {

		    }

		    @Override
		    public void onMcuStandBy(Device device) {

		    }
	    });
	    // Requested after the listener is set so the reply has a receiver; getModeConfig likewise
	    // follows setResotreModeListener.
	    deviceManager.getMcuVersion();
		deviceManager.setResotreModeListener(this);
	    deviceManager.getModeConfig();
    }

	/**
	 * Shows the MCU reset row when the device's MCU version is below the integer in
	 * R.string.joopic_mcu_code, or is unknown, but only if the versionCode stored by setVersion
	 * exceeds 272 and the camera is standalone. In every other case the row is hidden.
	 */
	private void enableMcuReset() {
		int cambuddyMcuCode = 10000;
		
				if (mcuVersion != null) {
					try{
						// Dots are removed and the rest is parsed, so "1.2.3" becomes 123; a value
						// that still fails to parse keeps the 10000 fallback.
						cambuddyMcuCode = Integer.parseInt(mcuVersion.replace(".", ""));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				MyLog.i("ljp", "   cambuddyMcuCode:" + cambuddyMcuCode);
				// The resource string must hold a plain integer, or parseInt throws here.
				int resourceMcuCode = Integer.parseInt(ResourceUtil.getString(R.string.joopic_mcu_code));
				// A null mcuVersion enters this branch even though the code is still 10000.
				// versionCode is 0 until setVersion stores one, so the row stays hidden before
				// that happens.
				if (cambuddyMcuCode < resourceMcuCode || mcuVersion == null){
					if (versionCode > 272 && CameraStatusManager.getInstance().isStandalone()){
						rlMcuReset.setVisibility(View.VISIBLE);
					}else{
						rlMcuReset.setVisibility(View.GONE);
					}
				}else{
					rlMcuReset.setVisibility(View.GONE);
				}
	}

	private void initTitlebar() {
		tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_settings));
		tvTitleRight.setVisibility(View.GONE);
	}
/**
 * Only stores the flag; it must be called before onCreateView to change which sections are shown.
 */
public void setCamOrNetworking(boolean networking){
		mNetworking = networking;
}
	@Override
	public void onDestroyView() {
		// Marks the MCU result as received so the pending 5-second runnable does nothing once the
		// view is gone.
		mcuResult = true;
		super.onDestroyView();
        // The DeviceManager listeners are cleared so no reply calls into this fragment after its
        // views are released; ButterKnife.unbind then sets every bound field to null.
        deviceManager.setmMcuUpdateListener(null);
		deviceManager.setDeviceRestartListener(null);
		deviceManager.removeOnRadioListener(this);
		deviceManager.setResotreModeListener(null);
		ButterKnife.unbind(this);
        DeviceManager.getInstance().setPropertyListener(null);
        DeviceManager.getInstance().setInitStateListener(null);
	}

	/**
	 * One handler serves every clickable id. The generated binder wires it through a debouncing
	 * listener, and it dispatches on the view id.
	 */
	@OnClick({  R.id.iv_title_bar_left_arraw, R.id.rl_modify_wifi_password,
			R.id.rl_update_firmware,R.id.rl_nickname_set,R.id.tv_manual_radio,
			R.id.rl_set_wifi_relay,  R.id.tv_mcu_reset, R.id.vpainted_eggs, R.id.tv_restart ,
			R.id.tv_restore_to_cloud,R.id.tv_restore_to_networking,R.id.tv_restore_to_single,R.id.rl_set_initstate,R.id.tv_switch_workmode})
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.iv_title_bar_left_arraw:
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
					break;
				case R.id.rl_nickname_set:
					// The dialog is prefilled with the current name, and its confirm callback
					// receives the typed text. An empty entry sends nothing, and the label changes
					// only when onSetPropertyResult reports ok.
					new MDialogBuilder().setBtnType(7)
							.setBtnLeft(ResourceUtil.getString(R.string.cancel), null)
							.setBtnRight(ResourceUtil.getString(R.string.ok), new MDialogBuilder.BtnOnClickListener() {
								@Override
								public void onClick(View v) {

								}

                                @Override
                                public void onClick(View view, String inputString) {
                                    MyLog.i("ljp" ,"   inputstring:"+inputString);
                                    if (!TextUtils.isEmpty(inputString)){
                                        mSettingNickName = inputString;
                                        DeviceManager.getInstance().setProperty("nickname", mSettingNickName);
                                    }
                                }
                            }).setTitle(ResourceUtil.getString(R.string.joopic_string_cbpro_set_nickname))
							.setSubTitleVisible(false)
							.setmEvTitleString(mTvNickName.getText().toString())
							.build(getActivity()).show();
						break;
				case R.id.rl_modify_wifi_password:
					toNextPage(new CamModifyWiFipsdFragment());
					break;
				case R.id.rl_set_wifi_relay:
					toNextPage(new WifiRelayFragment());
					break;
				case R.id.rl_set_initstate:
					// Preselects the label of the last reported state; the choice comes back
					// through onConfirm tagged with FUNC_INIT_STATE.
					CameraSelectDialog dialog = new CameraSelectDialog(FUNC_INIT_STATE, ResourceUtil.getString(R.string.joopic_string_init_work_status));
					String select = InitStateResult.getInitStateString(mInitState);
					dialog.addData(new CameraSelectDialog.DataBean(mInitStates, null, select));
					dialog.setOnConfirmListener(DeviceSettingFragment.this);
					dialog.show(getActivity());
					break;
				case R.id.tv_manual_radio:
					// Devices whose cambuddyVersionCode is below 203 only get a warning dialog;
					// others start a manual radio trigger with the cached frequency bitmask.
					if (((CBProDevice) DeviceManager.getInstance().getmCurrentDevice()).mCBProDeviceInfo.cambuddyVersionCode < 203){
						if (getActivity() != null){
							new MDialogBuilder().setBtnType(0)
									.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_version_too_low_warn))
									.setSubTitleVisible(false)
									.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
									.setCanceledOnTouchOutside(false)
									.build(getActivity()).show();
						}
					}else{
						DeviceManager.getInstance().manualStartRadio(paramsManager.getRadioFrequency());
					}
					break;
		case R.id.rl_update_firmware:
			// Opens the update page only while setVersion has reported an available update;
			// otherwise the tap does nothing.
			if (newVersion) {
				Intent intent = new Intent(getActivity(), CambuddyUpdateActivity.class);
				startActivityForResult(intent, REQUEST_FOR_UPDATE);
				getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
			}
			break;
		case R.id.tv_mcu_reset:
			// The result returns to onActivityResult, which hides this row and asks for the MCU
			// version again.
			Intent intent = new Intent(getActivity(), CambuddyMcuResetActivity.class);
			startActivityForResult(intent, REQUEST_FOR_MCU_RESET);
			getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
			break;
			case R.id.vpainted_eggs:
				// hidden tap counter: shows version info and unlocks recovery options
				clickCnt++;
				// After more than 10 taps a toast appears on every fifth tap, so at 15, 20, 25 and
				// so on.
				if (clickCnt > 10 && clickCnt % 5 ==0){
					ToastUtil.longToast("VersionCode:"+versionCode+" MCU:"+mcuVersion);
				}
			// Past 20 taps the MCU reset row is revealed for standalone cameras. The
			// restore-to-single button shows only when a known mode config has a mode other than
			// SINGLE.
			if (clickCnt > 20){
				if (rlMcuReset.getVisibility()!= View.VISIBLE && CameraStatusManager.getInstance().isStandalone()){
					rlMcuReset.setVisibility(View.VISIBLE);
				}
			}
				if (clickCnt > 20){
					if (mModeConfigResult != null && mModeConfigResult.getConfig() != null
							&& !TextUtils.equals(mModeConfigResult.getConfig().getMode(),CBProWorkMode.SINGLE.toString())){
						mTvRestoreToSingle.setVisibility(View.VISIBLE);
					}else{
						mTvRestoreToSingle.setVisibility(View.GONE);
					}
				}

				break;
			case R.id.tv_restart:
				showRestartDialog();
				break;
			case R.id.tv_restore_to_single:
                // The waiting dialog, capped at 30 seconds, appears even when no mode config is
                // known. The restore itself is sent only when a config exists, and
                // onRestoreModeResult dismisses the dialog.
                WaitingSimpleWhiteDialogUtil.showDialog(getActivity(),null,null,30*1000);
				if (mModeConfigResult != null && mModeConfigResult.getConfig() != null){
                    deviceManager.restoreMode(CBProWorkMode.SINGLE,"");
				}
				break;
			case R.id.tv_restore_to_networking:
				// Each slave SSID becomes an open WifiBean with placeholder strength, and the
				// first one is preselected; confirming shows the waiting dialog and sends a SLAVE
				// restore for the chosen SSID.
				if (mModeConfigResult != null && mModeConfigResult.getConfig() != null
						&& mModeConfigResult.getConfig().getSlave() != null
						&& mModeConfigResult.getConfig().getSlave().getSsids() != null){
                    ArrayList<WifiBean> data = new ArrayList<WifiBean>();
                    for (String ssid:mModeConfigResult.getConfig().getSlave().getSsids()){
                        WifiBean other = new WifiBean();
                        other.ssid = ssid;
                        other.securityType = "NONE";
                        other.sigStrength = -1;
                        other.type = 0;
                        data.add(other);
                    }
                    if (data.size()>0){
                        data.get(0).selected=true;
                    }
                    new MySelectorDialogBuilder()
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_btn_restore_to_networking_mode))
                            .setSubTitleVisible(true)
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_restore_to_networking_mode))
                            .setSelectStrings(data)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel),null)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new MySelectorDialogBuilder.BtnOnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }

                                @Override
                                public void onClick(View view, WifiBean selectBean) {
                                    WaitingSimpleWhiteDialogUtil.showDialog(getActivity(),null,null,30*1000);
                                    deviceManager.restoreMode(CBProWorkMode.SLAVE,selectBean.ssid);
                                }
                            }).build(getActivity()).show();
				}
				break;

			case R.id.tv_restore_to_cloud:
                // Builds the list the same way as the networking case, but uses the cloud SSIDs
                // and sends a CLOUD restore.
                if (mModeConfigResult != null && mModeConfigResult.getConfig() != null
						&& mModeConfigResult.getConfig().getCloud() != null
						&& mModeConfigResult.getConfig().getCloud().getSsids() != null){

                    ArrayList<WifiBean> data = new ArrayList<WifiBean>();
                    for (String ssid:mModeConfigResult.getConfig().getCloud().getSsids()){
                        WifiBean other = new WifiBean();
                        other.ssid = ssid;
                        other.securityType = "NONE";
                        other.sigStrength = -1;
                        other.type = 0;
                        data.add(other);
                    }
                    if (data.size()>0){
                        data.get(0).selected=true;
                    }
                    new MySelectorDialogBuilder()
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_btn_restore_to_cloud_mode))
                            .setSubTitleVisible(true)
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_restore_to_cloud_mode))
                            .setSelectStrings(data)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel),null)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new MySelectorDialogBuilder.BtnOnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }

                                @Override
                                public void onClick(View view, WifiBean selectBean) {
                                    WaitingSimpleWhiteDialogUtil.showDialog(getActivity(), null, null, 30 * 1000);
                                    deviceManager.restoreMode(CBProWorkMode.CLOUD,selectBean.ssid);
                                }
                            }).build(getActivity()).show();
                }
                break;
		case R.id.tv_switch_workmode:
            // Turns the device's Bluetooth on, then broadcasts the switch action with the id of
            // the device captured in initFragment and closes the activity.
            deviceManager.setBluetoothEnable(CmdStatus.ON);
            if (getActivity() != null){
                Intent intent1 = new  Intent();
                intent1.setAction("joopic_action_switch_work_mode");
                intent1.putExtra("device_id", device.mId);
                getActivity().sendBroadcast(intent1);
                getActivity().finish();
            }
            break;
			default:
				break;
		}
	}

	/**
	 * Builds the restart dialog once and reuses it afterwards. Confirming registers this fragment
	 * as the restart listener just before reStart, so onRestartResult receives the reply.
	 */
	private void showRestartDialog() {
		if (mRestartDialog == null){
			mRestartDialog = new MDialogBuilder()
					.setTitle(ResourceUtil.getString(R.string.joopic_string_cbpro_restart_dialog_title))
					.setSubTitleVisible(true)
					.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cbpro_restart_dialog_subtitle))
					.setBtnType(1)
					.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mRestartDialog.dismiss();
						}
					})
					.setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								deviceManager.setDeviceRestartListener(DeviceSettingFragment.this);
								deviceManager.getmCurrentDevice().reStart();
						}
					}).build(getActivity());
		}
		mRestartDialog.show();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A successful update closes the host activity. Any return from the MCU reset page,
		// whatever its result, hides the row and requests the MCU version again, which reruns
		// enableMcuReset through the listener set in initFragment.
		if (requestCode == REQUEST_FOR_UPDATE && resultCode == RESULT_CODE_UPDATE_SUCCESS){
			getActivity().finish();
		}
		if (requestCode == REQUEST_FOR_MCU_RESET){
			rlMcuReset.setVisibility(View.GONE);
			deviceManager.getMcuVersion();
		}
	}


	/**
	 * 开启事务调用addToBackStack方法可添加进回退栈，事务可以回滚。不调用则不添加到回退栈，事务不可回滚。
	 *
	 * @param to 所要打开的页面
	 */
	private void toNextPage(Fragment to)
	{
		// Tags both the back-stack entry and the fragment with the target's simple class name.
		// commitAllowingStateLoss lets the commit run after the activity has saved its state, at
		// the cost of that change being lost if the state is restored.
		getFragmentManager().beginTransaction()
				.addToBackStack(to.getClass().getSimpleName()).setCustomAnimations(R.anim.anim_fragment_right_in,
				R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
				.replace(R.id.fragment_container, to, to.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	@Override
	public void setWiFiName(String wifiName)
	{

	}

	@Override
	public void setWiFiPwd(String pwd)
	{

	}

	/**
	 * Firmware version code kept by setVersion; enableMcuReset and the tap-counter toast read it.
	 */
	private int versionCode;
	/**
	 * Adds a leading v unless the name already contains one, so "1.4" shows as "v1.4". versionCode
	 * is stored only when versionName is non-empty. With an update available the label reads "New
	 * v1.4" and the arrow shows; otherwise it reads like "v1.4-280", using the parameter.
	 */
	@Override
	public void setVersion(String versionName, int versionCode, boolean updatable)
	{
			newVersion = updatable;
			String name = "";		
			if (!TextUtils.isEmpty(versionName)) {
				if (versionName.contains("v")){
					name = versionName;
				}else{
					name = "v" + versionName;
				}
				this.versionCode = versionCode;
			}

		if (updatable) {
			tvNewVersion.setVisibility(View.VISIBLE);
			tvNewVersion.setText("New " + name);
			tvHwVersion.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_upgrade_firmware_title));
			ivArrowRight.setVisibility(View.VISIBLE);
		} else {
			tvHwVersion.setText(ResourceUtil.getString(R.string.joopic_string_common_firmware_version));
			tvNewVersion.setText(name + "-" + versionCode);
			ivArrowRight.setVisibility(View.GONE);
		}
	}


	@Override
	public void onRestartResult(Device owner, CmdResult rst) {

		// Only a case-insensitive "ok" finishes the host activity with result code 515; anything
		// else shows a toast and keeps the page open.
		if (rst.getResult().equalsIgnoreCase("ok")){
				getActivity().setResult(515);
				getActivity().finish();
		}else{
			ToastUtil.longToast("Device Restart Failed");
		}
	}





	@Override
	public void onSetRadioEnableResult(Device device,
			TriggerResult radioEnableResult) {
		
	}

	@Override
	public void onSetRadioFreqResult(Device device, CmdResult radioSetFreqResult) {
		
	}

	@Override
	public void onGetRadioFreqResult(Device device,
			RadioFrequencyResult radioGetFreqResult)
	{
		// Caches the reported bitmask, then redraws the buttons with the same rule as initData: a
		// set bit means not chosen.
		this.paramsManager.setRadioFrequency(radioGetFreqResult.getDetail().getFrequency());
        log.e(radioGetFreqResult.getDetail().getFrequency());
		SlipButton[] btns = {ckBtn1, ckBtn2, ckBtn3, ckBtn4};
		for (int btnIndex = 0; btnIndex < 4; btnIndex++)
		{
			if ((paramsManager.getRadioFrequency() & (1 << btnIndex)) != 0)
			{
				btns[btnIndex].setNowChoose(false);
			} else
			{
				btns[btnIndex].setNowChoose(true);
			}
		}
	}


	@Override
	public void OnChanged(boolean choose)
	{
		// Rebuilds the bitmask from all four buttons, not only the one that changed. Each unchosen
		// button sets its bit, so buttons 1 and 3 unchosen give 1 + 4 = 5. The value is cached,
		// then sent to the device.
		int i = 0;

		boolean[] ckstatus = new boolean[4];
		ckstatus[0] = !ckBtn1.isNowChoose();
		ckstatus[1] = !ckBtn2.isNowChoose();
		ckstatus[2] = !ckBtn3.isNowChoose();
		ckstatus[3] = !ckBtn4.isNowChoose();

		for (int btnIndex = 0; btnIndex < 4; btnIndex++)
		{
			if (ckstatus[btnIndex])
			{
				i += (1 << btnIndex);
			}
		}
		this.paramsManager.setRadioFrequency(i);
		this.deviceManager.setRadioFrequency(i);
	}


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the sync-time branch assigns update, and the closing log line reads a 0 as a failed
        // database update.
        int update = 0;
        switch (buttonView.getId()){
			// Stores 1 or 0 under sync_time, and asks the device manager to set the camera time
			// only when the switch is turned on.
			case R.id.sw_sync_cam_time:
				ContentValues values = new ContentValues();
				int value = isChecked? 1:0;
				values.put("sync_time" , value);
				update = DbPartnerParams2ndManager.INSTANCE.update(values);
				if (isChecked) {
					deviceManager.setCameraTime();
				}
				break;
            case R.id.sw_take_photo_trigger_radio:
                // Swallows the single callback caused by the revert in onSetPropertyResult and
                // clears the flag, so the next toggle by the user is sent.
                if (isReSetSwitch){
                    isReSetSwitch = false;
                    return;
                }
                mTakePhotoTriggerRadioSettingValue = isChecked ? 1 :0;
                DeviceManager.getInstance().setProperty("autoradio", String.valueOf(mTakePhotoTriggerRadioSettingValue));
                DeviceManager.getInstance().setPropertyListener(this);
                break;
        }

        log.e(update == 0 ? "更新失败" : "更新成功");
    }

    @Override
    public void onSetPropertyResult(Device device, PropertyResult propertyResult) {
        // On ok the pending value is committed: autoradio goes to the database and the nickname
        // goes to the label. On a failed autoradio, the switch is set back to the opposite of the
        // value sent, with isReSetSwitch set first so that change is not sent again.
        if (TextUtils.equals("ok", propertyResult.getResult())){
            if (TextUtils.equals(propertyResult.getPropname(), "autoradio")){
                ContentValues values = new ContentValues();
                values.put("take_photo_trigger_radio" , mTakePhotoTriggerRadioSettingValue);
                DbPartnerParams2ndManager.INSTANCE.update(values);
            }else if (TextUtils.equals(propertyResult.getPropname(), "nickname")){
               mTvNickName.setText(mSettingNickName);
            }
        }else{
            if (TextUtils.equals(propertyResult.getPropname(), "autoradio")){
				isReSetSwitch = true;
                mSwTakePhotoTriggerRadio.setChecked(mTakePhotoTriggerRadioSettingValue == 1 ? false : true);
            }else if(TextUtils.equals(propertyResult.getPropname(), "nickname")) {
                ToastUtil.longToast("设置小侣名称失败！");
            }
        }
    }

    @Override
    public void onGetPropertyResult(Device device, PropertyResult propertyResult) {
        // Only an ok nickname reply changes anything: its value replaces the label that was set
        // from device info.
        if (TextUtils.equals("ok", propertyResult.getResult())){
            if (TextUtils.equals(propertyResult.getPropname(), "autoradio")){
            }else if(TextUtils.equals(propertyResult.getPropname(), "nickname")){
                mTvNickName.setText(propertyResult.getPropvalue());
            }
        }else{
            if (TextUtils.equals(propertyResult.getPropname(), "autoradio")){
            }else if(TextUtils.equals(propertyResult.getPropname(), "nickname")){

            }
        }
    }

	@Override
	public void onSetInitStateResult(Device mCurrentDevice, CmdResult initStateResult) {
		// On a non-ok reply nothing changes here, so the label keeps the choice that onConfirm
		// already showed.
		if (TextUtils.equals("ok", initStateResult.getResult())) {
			mTvInitstate.setText(InitStateResult.getInitStateString(mWillSettingState));
		}
	}

	@Override
	public void onGetInitStateResult(Device mCurrentDevice, InitStateResult initStateResult) {
		MyLog.i("ljp","   "+initStateResult.toString());
		// mInitState is updated only from an ok reply that has detail; otherwise the last known
		// state is shown again.
		if (TextUtils.equals("ok",initStateResult.getResult()) && initStateResult.getDetail() != null){
			mInitState = initStateResult.getDetail().getState();
		}
		mTvInitstate.setText(InitStateResult.getInitStateString(mInitState));
	}

    @Override
    public void onConfirm(int funcID, ArrayList<String> results) {
        switch (funcID){
            case FUNC_INIT_STATE:
				// Only the first result is used. The label is updated before the device replies,
				// then the text is mapped to an InitStatus and sent.
				String selected = results.get(0);
				mTvInitstate.setText(selected);
				mWillSettingState = InitStateResult.getInitState(selected);
                setInitState();
                break;
        }
    }

	/**
	 * Sends the chosen state together with trigger parameters from the saved partner settings,
	 * using fixed defaults when no row is stored; nothing is sent while mWillSettingState is null.
	 */
	private void setInitState() {

		if (mWillSettingState != null){
			Log.i("ljp"," will set:"+mWillSettingState.toString());
			PartnerParams2nd dbParams = DbPartnerParams2ndManager.INSTANCE.get();
			Map<String,Object> params = new HashMap<>();
			switch (mWillSettingState){
				case SOUND:
					// Sound defaults are delay 0, sensitivity 50 and shutter output. Frame mode is
					// always single and is put as the enum itself, while outputmode is put as a
					// string.
					int soundDelay = 0;
					Outputmode soundOutputmode = Outputmode.OUTPUTMODE_SHUTTER;
					int soundSensibility =50;
					if (dbParams != null) {
						soundDelay = dbParams.getSoundDelay();
						int mode = dbParams.getSoundOutputMode();
						soundOutputmode = parseOutputmode(mode,soundOutputmode);

						soundSensibility = dbParams.getSoundSensibility();
					}
					params.put("outputmode",soundOutputmode.toString());
					params.put("framemode",Framemode.FRAMEMODE_SINGLE);
					params.put("delaytime",soundDelay);
					params.put("sensitivity",soundSensibility);
					break;
				case LIGHTING:
					// Lighting defaults are delay 5, sensitivity 10 and shutter output.
					int lightingDelay = 5;
					int lightingSensibility = 10;
					Outputmode lightingOutputmode = Outputmode.OUTPUTMODE_SHUTTER;
					if (dbParams != null) {
						lightingDelay = dbParams.getLightingDelay();
						lightingSensibility = dbParams.getLightingSensibility();
						int mode = dbParams.getLightingMode();
						lightingOutputmode = parseOutputmode(mode,lightingOutputmode);
					}
					params.put("delaytime",lightingDelay);
					params.put("sensitivity",lightingSensibility);
					params.put("outputmode",lightingOutputmode.toString());
					break;
				case LASER:
					// Laser here and radio below default to delay 5 and flash output, and neither
					// sends a sensitivity.
					int laserDelay = 5;
					Outputmode laserOutputmode = Outputmode.OUTPUTMODE_FLASH;
					if (dbParams !=null){
						laserDelay = dbParams.getLaserDelay();
						int mode = dbParams.getLaserTriggerMode();
						laserOutputmode = parseOutputmode(mode, laserOutputmode);
					}
					params.put("delaytime",laserDelay);
					params.put("outputmode",laserOutputmode.toString());
					break;
				case RADIO:
					int radioDelay = 5;
					Outputmode radioOutputmode = Outputmode.OUTPUTMODE_FLASH;
					if (dbParams !=null){
						radioDelay = dbParams.getRadioDelay();
						int mode = dbParams.getRadioOutputMode();
						radioOutputmode = parseOutputmode(mode, radioOutputmode);
					}
					params.put("delaytime",radioDelay);
					params.put("outputmode",radioOutputmode.toString());
					break;
				// Any other state is sent with an empty parameter map.
				default:
					break;
			}
			deviceManager.setInitState(mWillSettingState,params);
		}
	}

	/**
	 * Maps a stored mode number: 0 is shutter, 1 is flash and 2 is radio. Any other number is
	 * logged and the caller's default is returned, so 7 with a FLASH default gives FLASH.
	 */
	private Outputmode parseOutputmode(int mode, Outputmode defaultOutputmode) {
		switch (mode){
			case 0:
				defaultOutputmode = Outputmode.OUTPUTMODE_SHUTTER;
				break;
			case 1:
				defaultOutputmode = Outputmode.OUTPUTMODE_FLASH;
				break;
			case 2:
				defaultOutputmode = Outputmode.OUTPUTMODE_RADIO;
				break;
			default:
				MyLog.i("ljp","错误的mode-->"+mode);
				break;
		}
		return defaultOutputmode;
	}

	@Override
    public void onGetModeConfigResult(Device mCurrentDevice, final ModeConfigResult result) {
        // Stored before any check, so a null or failed reply also replaces the config that the
        // click handlers read.
        mModeConfigResult = result;

        if (result != null && TextUtils.equals("ok", result.getResult()) && result.getConfig() != null
				&& getActivity() != null){
			// The visibility changes are posted to the UI thread, as with the MCU version reply.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Restore-to-networking shows only in SINGLE mode with a slave config that has
					// SSIDs or a wired flag of 1.
					if (TextUtils.equals(result.getConfig().getMode(),CBProWorkMode.SINGLE.toString())
							&& result.getConfig().getSlave() != null
							&& (result.getConfig().getSlave().getSsids() != null || result.getConfig().getSlave().getWired() == 1)){
						mTvRestoreToNetWorking.setVisibility(View.VISIBLE);
					}else{
						mTvRestoreToNetWorking.setVisibility(View.GONE);
					}

					// Restore-to-cloud needs SINGLE mode, cloud SSIDs, and a cloud user id equal
					// to the logged-in user's id.
					if (TextUtils.equals(result.getConfig().getMode(),CBProWorkMode.SINGLE.toString())
							&& result.getConfig().getCloud() != null
							&& result.getConfig().getCloud().getSsids() != null
							&& TextUtils.equals(result.getConfig().getCloud().getUserid(), UserInfoManager.getmUserInfo().getmUserId())){
						mTvRestoreToCloud.setVisibility(View.VISIBLE);
					}else{
						mTvRestoreToCloud.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onRestoreModeResult(Device device, final RestoreModeResult result) {
		// The waiting dialog is dismissed on every reply. An ok reply finishes the host activity
		// with result 515, a null reply shows a failure toast, and any other reply leaves the page
		// open.
		WaitingSimpleWhiteDialogUtil.dismissDialog();
		if (result != null){
			if (TextUtils.equals("ok", result.getResult())){
                getActivity().setResult(515);
                getActivity().finish();
			}
		}else{
			ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
		}
	}
}
