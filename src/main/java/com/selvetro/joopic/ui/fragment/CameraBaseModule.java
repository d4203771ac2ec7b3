/*
 * Builds a fixed list of eight camera function buttons, binds them to the facade, and keeps their
 * titles and enabled state in step with the shared CameraParamsManager. init must run before any
 * click or refresh: it assigns the manager and facade fields and registers this object for refresh
 * and parameter-change callbacks, which unInit removes. A click opens a value dialog. Confirming
 * it writes the choice into the params manager, refreshes the list and, except for delay, sends it
 * to the device. Subclasses receive the continuous-shooting flag through an abstract hook after
 * every refresh or parameter change.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.ui.activity.CameraFuncMoreSettingActivity;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.CameraWBSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

public abstract class CameraBaseModule implements ICameraModule, CameraFuncBean.OnClickListener,
        CameraSelectDialog.OnConfirmListener,
        CameraParamsManager.OnRefreshListener, CameraWBSelectDialog.OnConfirmListener,
        CameraParamsManager.ParamsChangedListener {
    /**
     * Function IDs for the buttons. onClick and onConfirm switch on these, and getFuncBean looks
     * beans up by them.
     */
    public static final int ID_MODE = 0x0FF1;
    public static final int ID_EXPOSURE_TIME = 0x0FF2;
    public static final int ID_APERTURE = 0x0FF3;
    public static final int ID_ISO = 0x0FF4;
    public static final int ID_EV = 0x0FF5;
    public static final int ID_DELAY = 0x0FF6;
    public static final int ID_WB = 0x0FF7;
    public static final int ID_MORE = 0x0FF8;

    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    protected ICameraFacade facade;

    protected DeviceManager deviceManager;
    protected CameraStatusManager statusManager;
    protected CameraParamsManager paramsManager;


    /**
     * Position in this list matters. refreshFuncBeanData addresses buttons by index 0 to 7, so
     * initFuncData must keep the order mode, shutter, aperture, ISO, EV, delay, WB, more.
     */
    protected ArrayList<CameraFuncBean> funcList = new ArrayList<>();

    /**
     * Building the list in the constructor means funcList is complete before init binds it to the
     * facade.
     */
    public CameraBaseModule() {
        initFuncData();
    }

    private void initFuncData() {
        CameraFuncBean bean;
        // Every value button starts with the placeholder "--" until the first parameter refresh.
        // Mode starts disabled.
        bean = new CameraFuncBean(ID_MODE, "--", "mode", this);
        bean.setDisabled(true);
        funcList.add(bean);

        bean = new CameraFuncBean(ID_EXPOSURE_TIME, "--", ResourceUtil.getString(R.string.joopic_string_exif_exposure_time), this);
        funcList.add(bean);

        bean = new CameraFuncBean(ID_APERTURE, "--", ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture), this);
        funcList.add(bean);

        bean = new CameraFuncBean(ID_ISO, "--", ResourceUtil.getString(R.string.joopic_string_shooting_param_iso), this);
        funcList.add(bean);

        bean = new CameraFuncBean(ID_EV, "--", ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_compensation), this);
        funcList.add(bean);

        //note: delay stays clickable even when the camera is off
        bean = new CameraFuncBean(ID_DELAY, "--", ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time), this, true);
        funcList.add(bean);

        bean = new CameraFuncBean(ID_WB, "--", ResourceUtil.getString(R.string.joopic_string_cambuddy_wihtebalance), this);
        funcList.add(bean);

        // The more button gets its label as the title and no name. Refreshes never call setTitle
        // on it; they only update its disabled state.
        bean = new CameraFuncBean(ID_MORE, ResourceUtil.getString(R.string.joopic_string_common_dlan_more), null, this);
        funcList.add(bean);

    }


    /**
     * Order matters here. The managers must be assigned before refreshFuncBeanData reads
     * paramsManager. The list is bound to the facade before it is filled and the control view
     * redrawn.
     */
    @Override
    public void init(ICameraFacade facade) {
        this.facade = facade;
        this.deviceManager = DeviceManager.getInstance();
        this.statusManager = CameraStatusManager.getInstance();
        this.paramsManager = CameraParamsManager.getInstance();
        paramsManager.setRefreshListener(this);

        facade.bindControlViewData(funcList);
        refreshFuncBeanData();
        facade.refreshControlView();

        facade.setImageBackground(this);

        paramsManager.setParamsChangedListener(this);
    }

    @Override
    public void unInit() {
        // The null check covers unInit being called without a prior init, when paramsManager was
        // never assigned.
        if (paramsManager != null) {
            paramsManager.setRefreshListener(null);
            paramsManager.setParamsChangedListener(null);
        }
    }

    @Override
    public String getSupportMode() {
        return null;
    }

    @Override
    public String getModuleName() {
        return null;
    }


    @Override
    public ArrayList<String> getSupportStatus() {
        return null;
    }

    @Override
    public boolean supportUsbOff() {
        return false;
    }

    @Override
    public void onCameraStatusUpdates(String Status) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * A previous refresh time of zero means parameters have not been fetched yet. In that case
     * every bean whose isSupportCameraOff is false is disabled, and the others keep their state.
     * Otherwise each button takes its current value and is disabled when its read-only flag equals
     * 1.
     */
    public void refreshFuncBeanData() {

        if (paramsManager.getPrevRefreshedTime() != 0) {
            funcList.get(0).setTitle(paramsManager.getCurrentMode());
            // Clearing waiting here ends the waiting state that a mode click sets before
            // re-initialising the params manager.
            funcList.get(0).setWaiting(false);
            funcList.get(0).setGoldDisplay(true);
            funcList.get(0).setDisabled(true);
            //note: for now, mode-button is always disabled

            funcList.get(1).setTitle(paramsManager.getCurrentShutter());
            funcList.get(1).setDisabled(paramsManager.getShutterReadOnly() == 1);

            funcList.get(2).setTitle(paramsManager.getCurrentAperture());
            funcList.get(2).setDisabled(paramsManager.getApertureReadOnly() == 1);

            funcList.get(3).setTitle(paramsManager.getCurrentISO());
            funcList.get(3).setDisabled(paramsManager.getIsoReadOnly() == 1);

            funcList.get(4).setTitle(paramsManager.getCurrentExposure());
            funcList.get(4).setDisabled(paramsManager.getExposureReadOnly() == 1);

            // Delay is shown as the value with a seconds suffix, so "2" appears as "2 s". It is
            // never disabled here.
            funcList.get(5).setTitle(paramsManager.getCurrentDelay() + " s");
            funcList.get(5).setDisabled(false);

            funcList.get(6).setTitle(paramsManager.getCurrentWBConverted());
            funcList.get(6).setDisabled(paramsManager.getWbReadOnly() == 1);

            funcList.get(7).setDisabled(false);


            // These mode overrides run after the read-only flags, so they can only disable
            // further, never re-enable. Comparisons ignore case. For example, "Av" disables
            // shutter, "Tv" or "S" disables aperture, "P" disables both, and "M" or "manual"
            // disables exposure compensation.
            if ("m".equalsIgnoreCase(paramsManager.getCurrentMode()) || "manual".equalsIgnoreCase(paramsManager.getCurrentMode())) {
                funcList.get(4).setDisabled(true);
            }

            if ("p".equalsIgnoreCase(paramsManager.getCurrentMode())) {
                funcList.get(1).setDisabled(true);
                funcList.get(2).setDisabled(true);
            }

            if ("av".equalsIgnoreCase(paramsManager.getCurrentMode()) ||
                    "a".equalsIgnoreCase(paramsManager.getCurrentMode())) {
                funcList.get(1).setDisabled(true);
            }

            if ("tv".equalsIgnoreCase(paramsManager.getCurrentMode()) ||
                    "s".equalsIgnoreCase(paramsManager.getCurrentMode())) {
                funcList.get(2).setDisabled(true);
            }

        } else {
            for (CameraFuncBean tmp : funcList) {
                if (!tmp.isSupportCameraOff())
                    tmp.setDisabled(true);
            }
        }

        // This runs in both branches, so subclasses see the continuous-shooting state after every
        // list refresh.
        refreshParamContinousShooting();

    }

    /**
     * Linear search that returns the first bean with the given function ID, or null when none
     * matches. The parameter accepts any function ID.
     */
    protected CameraFuncBean getFuncBean(int idDelay) {
        CameraFuncBean result = null;
        for (CameraFuncBean tmp : funcList) {
            if (tmp.getFuncID() == idDelay) {
                result = tmp;
                break;
            }
        }
        return result;
    }


    /**
     * The dialogs need the facade to be an Activity, and the more screen needs it to be a Context.
     * Each value dialog is seeded with the manager's allowed values and the current value.
     */
    @Override
    public void onClick(int funcId) {
        switch (funcId) {

            case ID_MODE:

                // Marks mode as waiting and re-initialises the params manager. The next refresh
                // that finds a nonzero refresh time clears the waiting flag.
                funcList.get(0).setWaiting(true);

                paramsManager.init();
                facade.refreshControlView();

                break;

            case ID_EXPOSURE_TIME: {
                CameraSelectDialog dialog = new CameraSelectDialog(funcId, ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time));
                CameraSelectDialog.DataBean bean = new CameraSelectDialog.DataBean(paramsManager.getShutterValues(), null, paramsManager.getCurrentShutter());
                dialog.addData(bean);
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
            }
            break;

            case ID_APERTURE: {
                CameraSelectDialog dialog = new CameraSelectDialog(funcId, ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture));
                CameraSelectDialog.DataBean bean = new CameraSelectDialog.DataBean(paramsManager.getApertureValues(), null, paramsManager.getCurrentAperture());
                dialog.addData(bean);
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
            }
            break;

            case ID_ISO: {
                CameraSelectDialog dialog = new CameraSelectDialog(funcId, ResourceUtil.getString(R.string.joopic_string_shooting_param_iso));
                CameraSelectDialog.DataBean bean = new CameraSelectDialog.DataBean(paramsManager.getIsoValues(), null, paramsManager.getCurrentISO());
                dialog.addData(bean);
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
            }
            break;

            case ID_EV: {
                CameraSelectDialog dialog = new CameraSelectDialog(funcId, ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_compensation));
                CameraSelectDialog.DataBean bean = new CameraSelectDialog.DataBean(paramsManager.getExposureValues(), null, paramsManager.getCurrentExposure());
                dialog.addData(bean);
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
            }
            break;


            case ID_DELAY: {


                CameraSelectDialog dialog = new CameraSelectDialog(funcId, ResourceUtil.getString(R.string.joopic_string_cambuddy_delay_time));
                // Only the delay dialog passes a " s" unit suffix, matching the title format used
                // in refreshFuncBeanData.
                CameraSelectDialog.DataBean bean = new CameraSelectDialog.DataBean(paramsManager.getDelayValues(), " s", paramsManager.getCurrentDelay());
                dialog.addData(bean);
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
            }
            break;


            case ID_WB: {

                // White balance uses its own dialog type and is filled through setData instead of
                // addData.
                CameraWBSelectDialog dialog = new CameraWBSelectDialog(funcId, ResourceUtil.getString(R.string.joopic_string_cambuddy_wihtebalance));
                CameraWBSelectDialog.DataBean bean = new CameraWBSelectDialog.DataBean(paramsManager.getWBValues(), paramsManager.getCurrentWB());
                dialog.setData(bean);
                dialog.setOnConfirmListener(this);
                dialog.show((Activity) facade);
            }
            break;

            case ID_MORE: {
                Intent intent = new Intent((Context) facade, CameraFuncMoreSettingActivity.class);
                ((Context) facade).startActivity(intent);
            }
            break;


            default:
                break;
        }
    }

    /**
     * Only the first result is used. Each case first stores the value in the params manager, then
     * refreshes the list so the button title changes, then sends the value to the camera under the
     * parameter's device path. The value sent is re-read from the manager, so the device gets
     * whatever the manager holds.
     */
    @Override
    public void onConfirm(int funcId, ArrayList<String> results) {

        switch (funcId) {

            case ID_EXPOSURE_TIME:

                paramsManager.setCurrentShutter(results.get(0));
                refreshFuncBeanData();
                deviceManager.setShootParam(paramsManager.getShutterPath(), paramsManager.getCurrentShutter());
                break;

            case ID_APERTURE:

                paramsManager.setCurrentAperture(results.get(0));
                refreshFuncBeanData();
                deviceManager.setShootParam(paramsManager.getAperturePath(), paramsManager.getCurrentAperture());
                break;

            case ID_ISO:

                paramsManager.setCurrentISO(results.get(0));
                refreshFuncBeanData();
                deviceManager.setShootParam(paramsManager.getIsoPath(), paramsManager.getCurrentISO());
                break;

            case ID_EV:

                paramsManager.setCurrentExposure(results.get(0));
                refreshFuncBeanData();
                deviceManager.setShootParam(paramsManager.getExposurePath(), paramsManager.getCurrentExposure());
                break;


            case ID_DELAY:

                // Delay is only stored in the params manager and shown on the button. No device
                // call is made for it.
                paramsManager.setCurrentDelay(results.get(0));
                refreshFuncBeanData();
                break;


            case ID_WB:

                paramsManager.setCurrentWB(results.get(0));
                refreshFuncBeanData();
                deviceManager.setShootParam(paramsManager.getWbPath(), paramsManager.getCurrentWB());
                break;


            default:
                break;
        }
    }

    /**
     * An empty storage details list counts as no card: an OK-only dialog is shown on the facade
     * and the result is false, otherwise true. The facade must be a Context.
     */
    public boolean checkSdStorage() {

        boolean result;
        if (DeviceManager.getInstance().getStorageInfoResult().getDetails().size() <= 0) {
            new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_no_sd_card_tips)).setBtnType(0)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                    .build((Context) facade).show();

            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Toasts only when USB is plugged and the storage info reports a memory warning. Both values
     * come from the shared managers.
     */
    public void notifyMemoryWarning() {
        if (statusManager.isUsbPlugged() && deviceManager.getStorageInfoResult().isMemoryWarning())
            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_sd_card_full));
    }


    /**
     * Called by the params manager after it refreshes. The bean list is updated first, then both
     * the control view and the bottom view are redrawn from it.
     */
    @Override
    public void onRefreshParams() {

        refreshFuncBeanData();
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    @Override
    public void onRefreshTimeout(long index) {

    }

    /**
     * Sync is enabled only when the current device is a non-null CBProDevice whose work mode is
     * set and is not SINGLE. Only then is the stored sync preference read; otherwise the result is
     * false.
     */
    public boolean getSyncParmEnable() {
        boolean result = false;
        Device currentDevice = DeviceManager.getInstance().getmCurrentDevice();
        if (currentDevice != null && CBProDevice.class.isInstance(currentDevice)) {
            CBProDevice device = (CBProDevice) currentDevice;
            CBProWorkMode workMode = device.mCBProDeviceInfo.cbProWorkMode;
            if (workMode != null && workMode != CBProWorkMode.SINGLE) {
                result = PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_PARAM);
            }
        }
        return result;
    }


    @Override
    public void onParamsChanged() {
        refreshParamContinousShooting();
    }

    /**
     * Drive mode counts as continuous when it contains "continuous", "Continuous", "burst" or
     * "Burst". For example, "Burst Hi" gives true, while an empty or null drive mode gives false.
     * Other capitalisations do not match.
     */
    private void refreshParamContinousShooting() {
        boolean isContinous = false;
        if (!TextUtils.isEmpty(paramsManager.getCurrentDriveMode())) {
            if (paramsManager.getCurrentDriveMode().contains("continuous") ||
                    paramsManager.getCurrentDriveMode().contains("Continuous") ||
                    paramsManager.getCurrentDriveMode().contains("burst") ||
                    paramsManager.getCurrentDriveMode().contains("Burst")) {
                isContinous = true;
            }
        }
        onRefreshParamContinousShooting(isContinous);
    }

    /**
     * Subclasses receive the result after every list refresh and every parameter-change callback.
     */
    public abstract void onRefreshParamContinousShooting(boolean isContinous);
}
