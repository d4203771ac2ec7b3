/*
 * Runs a focus-stacking sequence in which the camera shoots, the focus ring moves one step, and
 * the camera shoots again until the configured shot count is reached. A shoot-button press first
 * checks focus mode, shutter and live view. It then calls onStart, which locks the UI and starts a
 * countdown. After that, onShoot and onFocusRingResult drive the loop by each sending the other's
 * command, and mCurrentShootCount tracks progress between them. onStop reverses the UI and device
 * changes that onStart made; it runs on a second press, on a failed result, or after the last
 * shot.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ShootResult;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Focus;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.FocusStackingSettingActivity;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.bean.FocusStackingParamBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

/**
 * Acts as listener for the bottom bar, function entries, selection dialog, parameter refreshes and
 * the shoot and focus-ring results. init must run before onClick, because liveBean is only set
 * there.
 */
public class CameraFocusStackingModule extends CameraBaseModule
    implements CameraBottomBean.OnClickListener, CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener,CameraParamsManager.OnRefreshListener, DeviceActionListener.OnShootListener, DeviceActionListener.OnFocusRingListener{
    private CameraBottomBean bottomBean = new CameraBottomBean();
    /**
     * -1 means no sequence is running, onClick sets it to 0 and onShoot adds one per successful
     * shot. Both device callbacks treat a negative value as a result outside a sequence and only
     * call onStop.
     */
    private int mCurrentShootCount = -1;
    private Context mContext;
    CameraLiveBean liveBean;

    /**
     * Stays null until the first onStart, so an onStop that runs before any start passes null to
     * setCambuddyStatus.
     */
    private String cambuddyPreStatus;// 用于保存进入此功能之前的状态， 退出该功能时恢复为之前的状态
    private CameraFocusStackingModule(){
        initData();
    }
    public CameraFocusStackingModule(Context context) {
        mContext = context;
        initData();
    }

    @Override
    public void init(ICameraFacade facade) {
        // The shoot and focus-ring listeners are registered here rather than in a constructor, so
        // device results reach this module only once it has a facade.
        super.init(facade);
        deviceManager.setOnShootListener(this);
        deviceManager.setFocusRingListener(this);
        liveBean = facade.getLiveViewData();
        facade.bindBottomViewData(bottomBean);
        facade.switchView(0, null);
        facade.refreshBottomView();
    }

    /**
     * Sets the idle look of the bottom bar: start text, border type 0 and an enabled settings
     * link. onStart and onStop switch these same three fields between this state and the running
     * state (stop text, border type 2, settings link disabled).
     */
    private void initData() {
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        bottomBean.setRightTextVisible(true);
        bottomBean.setRightText(ResourceUtil.getString(R.string.joopic_string_shooting_settings));
        bottomBean.setOnClickListener(this);

        bottomBean.setLeftImageViewVisible(true);
        bottomBean.setLeftImageViewEnabled(true);
        bottomBean.setCountDownSecs(-1);
        bottomBean.setSyncParmEnable(getSyncParmEnable());
    }

    @Override
    public void refreshFuncBeanData() {
        super.refreshFuncBeanData();

        // While a sequence runs, every function entry except ID_MODE is disabled. onStart and
        // onStop both call this method so the flag and the controls stay in step.
        if(paramsManager.isFocusStackingShooting()){
            for (CameraFuncBean bean : funcList) {
                if(bean.getFuncID() != ID_MODE){
                    bean.setDisabled(true);
                }
            }
        }
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_stacking);
    }

    @Override
    public ArrayList<String> getSupportStatus() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("focus_stacking");
        return strings;
    }

    @Override
    public void onClick(int funcId) {

        switch (funcId) {
            case CameraBottomBean.ID_SHOOT:
                // A press while a sequence runs acts as stop: the pending countdown is cancelled
                // before onStop resets the state.
                if (paramsManager.isFocusStackingShooting()) {
                    facade.cancelCountDown();
                    onStop();
                    return;
                }
                // Three checks run in order, and each one shows a one-button dialog and returns
                // with nothing changed. Focus mode must not be Manual (only the spellings Manual
                // and manual are matched), the shutter must not be Bulb or bulb, and live view
                // must be on.
                if (TextUtils.equals("Manual",paramsManager.getCurrentFocusMode())
                        || TextUtils.equals("manual", paramsManager.getCurrentFocusMode())){
                    new MDialogBuilder().setBtnType(0)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm),null)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_camera_lens_on_manaul_focus))
                            .setSubTitleVisible(false)
                            .setCanceledOnTouchOutside(true)
                            .build(mContext).show();
                    return;
                }

                if ("Bulb".equals(CameraParamsManager.getInstance().getCurrentShutter()) || "bulb".equals(CameraParamsManager.getInstance().getCurrentShutter())){
                    new MDialogBuilder().setBtnType(0)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm),null)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_camrea_turn_not_bulb_mode_tips))
                            .setSubTitleVisible(false)
                            .setCanceledOnTouchOutside(true)
                            .build(mContext).show();
                    return;
                }
                if(!liveBean.isLiveViewOn()){
                    new MDialogBuilder().setBtnType(0)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm),null)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_stacking_alert_tips1))
                            .setSubTitleVisible(false)
                            .setCanceledOnTouchOutside(true)
                            .build(mContext).show();
                    return;
                }

                // The count is reset only after every check passes. A default
                // FocusStackingParamBean is created if none was configured, because setFocus and
                // both callbacks read the direction, range and shot count from it.
                mCurrentShootCount = 0;
                if(paramsManager.getmFocusStackingParamBean() == null) {
                    paramsManager.setmFocusStackingParamBean(new FocusStackingParamBean());
                }
                onStart();

                break;
            case CameraBottomBean.ID_RIGHT_TXT:
                // The cast requires the facade to be a CameraControlActivity; any other facade
                // throws ClassCastException here.
                CameraControlActivity activity = (CameraControlActivity) facade;
                Intent intent = new Intent(activity, FocusStackingSettingActivity.class);
                activity.startActivity(intent);

                break;

            default:
                super.onClick(funcId);
                break;
        }
    }

    /**
     * Maps the configured direction and range to a single focus-ring step. Direction 1 moves FAR
     * and 2 moves NEAR, while range 3, 4 and 5 select step 3, 2 and 1 in that order. For example,
     * direction 2 with range 5 sends FOCUSRING_NEAR1. Any other direction or range value sends no
     * command.
     */
    private void setFocus() {
        switch (paramsManager.getmFocusStackingParamBean().getFocusAdjustDirection()) {
            case 1:
                switch (paramsManager.getmFocusStackingParamBean().getFocusAdjustRange()) {
                    case 3:
                        deviceManager.focusRing(Focus.FOCUSRING_FAR3);
                        break;
                    case 4:
                        deviceManager.focusRing(Focus.FOCUSRING_FAR2);
                        break;
                    case 5:
                        deviceManager.focusRing(Focus.FOCUSRING_FAR1);
                        break;
                }
                break;
            case 2:
                switch (paramsManager.getmFocusStackingParamBean().getFocusAdjustRange()) {
                    case 3:
                        deviceManager.focusRing(Focus.FOCUSRING_NEAR3);
                        break;
                    case 4:
                        deviceManager.focusRing(Focus.FOCUSRING_NEAR2);
                        break;
                    case 5:
                        deviceManager.focusRing(Focus.FOCUSRING_NEAR1);
                        break;
                }
                break;
        }
    }

    private void shoot() {
        // Every shot in the sequence is sent here with CmdStatus.OFF, and its result comes back
        // through onShoot.
        deviceManager.shoot(CmdStatus.OFF);
    }

    /**
     * The device flag is set only when the current device is a CBProDevice whose info is present;
     * other devices skip it. The status is saved here, before the countdown callback overwrites
     * it, so that onStop can restore it.
     */
    private void onStart() {
        Device device = deviceManager.getmCurrentDevice();
        if (CBProDevice.class.isInstance(device)) {
            CBProDeviceInfo info = ((CBProDevice) device).mCBProDeviceInfo;
            if(info != null) {
                info.setFocusStacking(true);
            }
        }

        paramsManager.setFocusStackingShooting(true);
        cambuddyPreStatus = CameraStatusManager.getCambuddyStatus(); // 保存
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        bottomBean.setBtnBorderType(2);
        bottomBean.setRightTextEnabled(false);

        facade.refreshBottomView();
        facade.lockScroll();
        refreshFuncBeanData();
        facade.refreshControlView();


        facade.getLiveViewData().setLiveViewPanelEnabled(false);
        facade.refreshLiveView();


        // The delay setting is parsed as an integer for countDown; a non-numeric value throws
        // NumberFormatException.
        int delayTime = Integer.parseInt(paramsManager.getCurrentDelay());
        facade.countDown(delayTime, new ICameraModule.onCountDownFinishedListener() {
            @Override
            public void onCountDownFinished(boolean finished) {
                // The first shot is sent from the countdown callback after the status becomes
                // focus_stacking; the finished flag is not read.
                statusManager.setCambuddyStatus("focus_stacking");
                shoot();
            }
        });
    }

    /**
     * Setting the count back to -1 makes any later shoot or focus result only call onStop again,
     * which repeats the same resets.
     */
    public void onStop() {

        Device device = deviceManager.getmCurrentDevice();
        if (CBProDevice.class.isInstance(device)) {
            CBProDeviceInfo info = ((CBProDevice) device).mCBProDeviceInfo;
            if(info != null) {
                info.setFocusStacking(false);
            }
        }

        mCurrentShootCount = -1;
        paramsManager.setFocusStackingShooting(false);
        statusManager.setCambuddyStatus(cambuddyPreStatus); // 恢复
        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        bottomBean.setRightTextEnabled(true);
        facade.refreshBottomView();
        facade.unlockScroll();
        refreshFuncBeanData();
        facade.refreshControlView();

        facade.getLiveViewData().setLiveViewPanelEnabled(true);
        facade.refreshLiveView();

    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> selected) {
        super.onConfirm(funcID, selected);
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    @Override
    public void onShoot(Device device, ShootResult shootResult) {
        // Example with a shot count of 3: the first ok result gives count 1, and 1 < 3 so setFocus
        // runs. The second gives 2 and setFocus runs again. The third gives 3, which is not below
        // 3, so onStop runs, for three shots and two focus steps in all. Any result other than ok
        // shows a toast and stops.
        if (mCurrentShootCount < 0) {
            onStop();
        } else {
            if ("ok".equals(shootResult.getResult())) {
                mCurrentShootCount++;
                if(mCurrentShootCount < paramsManager.getmFocusStackingParamBean().getShootCount())
                    setFocus();
                else
                    onStop();
            } else {
                ToastUtil.longToast(" shoot error!");
                onStop();
            }
        }

    }


    @Override
    public void onRefreshParams() {
        super.onRefreshParams();
        facade.refreshBottomView();
    }

    @Override
    public void onFocusRingResult(Device device, CmdResult result) {
        // The count is not changed here. A successful focus step only triggers the next shot while
        // the count is still below the shot count set in onShoot.
        MyLog.i("dbg",result.toString());

        if (mCurrentShootCount < 0) {
            onStop();
        } else {
            if ("ok".equals(result.getResult())) {
                if(mCurrentShootCount < paramsManager.getmFocusStackingParamBean().getShootCount())
                    shoot();
                else
                    onStop();
            } else {
                ToastUtil.longToast(" set shoot params error!");
                onStop();
            }
        }
    }

    @Override
    public void onRefreshParamContinousShooting(boolean isContinousShooting){
        // The bean is updated even while facade is null, so the value is already in place when the
        // bottom view is next refreshed.
        bottomBean.setContinousShooting(isContinousShooting);

        if(facade != null){
            facade.refreshBottomView();
        }
    }


    @Override
    public void onRefreshParamSyncParm(boolean enable){
        // Same pattern as the continuous-shooting refresh: store the value first, then redraw only
        // when a facade is present.
        bottomBean.setSyncParmEnable(enable);

        if(facade != null){
            facade.refreshBottomView();
        }
    }
}
