/*
 * Runs an HDR bracketing sequence. For each value in the configured list, it first sends that
 * value to the camera as shutter, aperture or ISO, then shoots, and repeats until the list is used
 * up. A shoot-button press checks the exposure mode and shutter, fills in default parameters, and
 * registers for set-parameter results. It then calls onStart, which locks the UI, switches to the
 * shot-count view and starts a countdown. From there onSetShootParams and onShoot alternate, using
 * mCurrentShootCount as the list index and updating the counter shown through mBean. onStop
 * restores the UI, clears the shooting flag and sets the status to ready.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Context;
import android.content.Intent;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HDREvUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.SetShootParamResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ShootResult;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.HDRSettingActivity;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraTimeCntBean;
import com.selvetro.joopic.ui.bean.HDRParamBean;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

/**
 * Listens to the bottom bar, function entries, dialog confirmations, parameter refreshes, shoot
 * results and set-parameter results. The shoot listener is registered in init, while the
 * set-parameter listener is registered only on a shoot press.
 */
public class CameraHDRModule extends CameraBaseModule
    implements CameraBottomBean.OnClickListener, CameraFuncBean.OnClickListener, CameraSelectDialog.OnConfirmListener,CameraParamsManager.OnRefreshListener, DeviceActionListener.OnShootListener, DeviceConfigListener.OnSetShootParamsListener{
    private CameraBottomBean bottomBean = new CameraBottomBean();
    /**
     * Time-count display data taken from the facade in init. initContentView, onStart and onShoot
     * all write its details and subtitle, so init must run before any of them.
     */
    private CameraTimeCntBean mBean;
    /**
     * Serves both as the index of the next value to send and, after each shot, as the number of
     * shots taken. onClick resets it to 0 and onStop sets -1, after which both device callbacks
     * only call onStop.
     */
    private int mCurrentShootCount = 0;

    private Context mContext;


    private CameraHDRModule(){
        initData();
    }
    public CameraHDRModule(Context context) {
        mContext = context;
        initData();
    }
    @Override
    public void init(ICameraFacade facade) {
        super.init(facade);
        deviceManager.setOnShootListener(this);
        mBean = facade.getTimeCntData();
        mBean.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_hdr_shooted_photos));
        facade.bindBottomViewData(bottomBean);
        facade.switchView(0, null);
        facade.refreshBottomView();
        // Runs last because it fills mBean, which is fetched a few steps above.
        initContentView();
    }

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
        // While HDR shooting is on, every function entry except ID_MODE is disabled. onStart and
        // onStop change the flag before calling this so the controls follow it.
        if(paramsManager.isHdrShooting()){
            for (CameraFuncBean bean : funcList) {
                if(bean.getFuncID() != ID_MODE){
                    bean.setDisabled(true);
                }
            }
        }
    }

    /**
     * Shows a count of zero and the planned total. Without a params manager or HDR bean, the total
     * is the bare number 1 with no count suffix. Otherwise it is the list size plus the suffix;
     * for example, three values give the total label, a colon, 3 and the suffix.
     */
    private void initContentView() {
        mBean.setDetails(String.valueOf(0));
        mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
        String subTitle1 = String.format("%s:%s", ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count),
                (paramsManager == null || paramsManager.getmHDRParamBean() == null)? 1: (paramsManager.getmHDRParamBean().getParams().size() + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count)));
        mBean.setSubTitle1(subTitle1);
        mBean.setSubTitle2("");
        facade.refreshTimeCntView();
    }

    @Override
    public String getModuleName() {
        return ResourceUtil.getString(R.string.joopic_string_cambuddy_hdr);
    }

    @Override
    public ArrayList<String> getSupportStatus() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("hdr_shoot");
        return strings;
    }

    @Override
    public void onClick(int funcId) {

        switch (funcId) {
            case CameraBottomBean.ID_SHOOT:
                // A press while running stops the sequence, cancelling any pending countdown
                // first.
                if (paramsManager.isHdrShooting()) {
                    facade.cancelCountDown();
                    onStop();
                    return;
                }
                // The exposure mode must be m or manual in any letter case; any other mode shows
                // the HDR tip and returns. Within manual mode, a Bulb or bulb shutter shows the
                // bulb tip and returns instead.
                if ("m".equalsIgnoreCase(paramsManager.getCurrentMode())
                        || "manual".equalsIgnoreCase(paramsManager.getCurrentMode())) {
                    if ("Bulb".equals(CameraParamsManager.getInstance().getCurrentShutter()) || "bulb".equals(CameraParamsManager.getInstance().getCurrentShutter())){
                        new MDialogBuilder().setBtnType(0)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm),null)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_camrea_turn_not_bulb_mode_tips))
                                .setSubTitleVisible(false)
                                .setCanceledOnTouchOutside(true)
                                .build(mContext).show();
                        return;
                    }
                }
                else{
                    new MDialogBuilder().setBtnType(0)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm),null)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_hdr_alert_tips))
                            .setSubTitleVisible(false)
                            .setCanceledOnTouchOutside(true)
                            .build(mContext).show();
                    return;
                }

                // Defaults are filled in before the length check: a missing bean becomes
                // HDRParamBean(1) and a missing list gets the default parameters from HDREvUtil.
                mCurrentShootCount = 0;
                if(paramsManager.getmHDRParamBean() == null) {
                    HDRParamBean bean=new HDRParamBean(1);
                    paramsManager.setmHDRParamBean(bean);
                }
                if(paramsManager.getmHDRParamBean().getParams() ==null){
                    paramsManager.getmHDRParamBean().setParams(HDREvUtil.getDefaultShootParams());
                }
                StringBuilder params = new StringBuilder();
                if(paramsManager.getmHDRParamBean().getParams() !=null){
                    for (String p :
                            paramsManager.getmHDRParamBean().getParams()) {
                        params.append(p).append("  :  ");
                    }
                }
                // Registered before onStart because the sequence opens with setShootParam, and its
                // result must reach onSetShootParams to trigger the first shot.
                deviceManager.setOnSetShootParamsListener(this);
                // An empty list returns here without starting, which leaves the UI idle; onStart
                // and setShootParam both rely on at least one value.
                if(paramsManager.getmHDRParamBean().getParams() ==null ||paramsManager.getmHDRParamBean().getParams().size() < 1 || mCurrentShootCount >= paramsManager.getmHDRParamBean().getParams().size() ){
                    return;
                }
                onStart();

                break;
            case CameraBottomBean.ID_RIGHT_TXT:
                // The cast requires the facade to be a CameraControlActivity; any other facade
                // throws ClassCastException.
                CameraControlActivity activity = (CameraControlActivity) facade;
                Intent intent = new Intent(activity, HDRSettingActivity.class);
                activity.startActivity(intent);

                break;

            default:
                super.onClick(funcId);
                break;
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> selected) {
        super.onConfirm(funcID, selected);
        facade.refreshControlView();
        facade.refreshBottomView();
    }

    @Override
    public void onShoot(Device device, ShootResult shootResult) {
        if (mCurrentShootCount < 0) {
            onStop();
        } else {
            mBean.setDetails("" + mCurrentShootCount);
            mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
            String subTitle1 = String.format("%s:%s", ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count),
                    paramsManager.getmHDRParamBean().getParams().size() +ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
            mBean.setSubTitle1(subTitle1);
            facade.refreshTimeCntView();
            if ("ok".equals(shootResult.getResult())) {
                if(mCurrentShootCount < paramsManager.getmHDRParamBean().getParams().size())
                    setShootParam();
                else
                    onStop();
            } else {
                ToastUtil.longToast(" shoot error!");
                onStop();
            }
        }

    }

    /**
     * Sends the value at mCurrentShootCount to the property path chosen by hdrProperty: 1 for
     * shutter, 2 for aperture and 3 for ISO. Any other value sends nothing. The index must be
     * below the list size, which onClick and onShoot check before each call.
     */
    private void setShootParam() {
        switch (paramsManager.getmHDRParamBean().getHdrProperty()) {
            case 1:
                deviceManager.setShootParam(paramsManager.getShutterPath(),paramsManager.getmHDRParamBean().getParams().get(mCurrentShootCount));
                break;
            case 2:
                deviceManager.setShootParam(paramsManager.getAperturePath(),paramsManager.getmHDRParamBean().getParams().get(mCurrentShootCount));
                break;
            case 3:
                deviceManager.setShootParam(paramsManager.getIsoPath(),paramsManager.getmHDRParamBean().getParams().get(mCurrentShootCount));
                break;
        }
    }

    /**
     * Sets the device info flag through setFocusStacking, the same call the focus-stacking module
     * makes, but only when the current device is a CBProDevice whose info is present.
     */
    private void onStart() {

        Device device = deviceManager.getmCurrentDevice();
        if (CBProDevice.class.isInstance(device)) {
            CBProDeviceInfo info = ((CBProDevice) device).mCBProDeviceInfo;
            if(info != null) {
                info.setFocusStacking(true);
            }
        }

        paramsManager.setHdrShooting(true);
        facade.setHideImage();
        facade.getLiveViewData().setLiveViewPanelEnabled(false);
        facade.switchView(1, null);

        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_stop));
        bottomBean.setBtnBorderType(2);
        bottomBean.setRightTextEnabled(false);

        // The counter is filled from the current count (0 after a fresh press) and the list size
        // before the views are refreshed.
        mBean.setDetails("" + mCurrentShootCount);
        mBean.setDetailsSuffix(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
        String subTitle1 = String.format("%s:%s", ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_total_count),
                paramsManager.getmHDRParamBean().getParams().size() +ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count));
        mBean.setSubTitle1(subTitle1);

        facade.refreshBottomView();
        facade.lockScroll();
        facade.refreshTimeCntView();
        refreshFuncBeanData();
        facade.refreshControlView();

        // The delay setting is parsed as an integer for countDown; a non-numeric value throws
        // NumberFormatException.
        int delayTime = Integer.parseInt(paramsManager.getCurrentDelay());
        facade.countDown(delayTime, new ICameraModule.onCountDownFinishedListener() {
            @Override
            public void onCountDownFinished(boolean finished) {
                // Only the first value is sent from the countdown callback; the first shot follows
                // in onSetShootParams once the camera accepts it.
                statusManager.setCambuddyStatus("hdr_shoot");
                setShootParam();
            }
        });
    }

    /**
     * The status is set to ready rather than restored to an earlier value. Setting the count to -1
     * means any result arriving afterwards only calls onStop again.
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
        paramsManager.setHdrShooting(false);
        statusManager.setCambuddyStatus("ready");

        facade.getLiveViewData().setLiveViewPanelEnabled(true);
        facade.refreshLiveView();

        bottomBean.setBtnText(ResourceUtil.getString(R.string.joopic_string_operation_shooting_start));
        bottomBean.setBtnBorderType(0);
        bottomBean.setRightTextEnabled(true);

        facade.refreshBottomView();
        facade.unlockScroll();
        refreshFuncBeanData();
        facade.refreshControlView();
    }


    @Override
    public void onRefreshParams() {
        super.onRefreshParams();
        facade.refreshBottomView();

    }


    @Override
    public void onSetShootParams(Device device, SetShootParamResult setShootParamResult) {
        MyLog.i("dbg",setShootParamResult.toString());

        if (mCurrentShootCount < 0) {
            onStop();
        } else {
            if ("ok".equals(setShootParamResult.getResult())) {
                statusManager.setCambuddyStatus("hdr_shoot");

                if(mCurrentShootCount < paramsManager.getmHDRParamBean().getParams().size())
                    deviceManager.shoot(CmdStatus.OFF);
                mCurrentShootCount++;
            } else {
                ToastUtil.longToast(" set shoot params error!");
                onStop();
            }
        }
    }
    @Override
    public void onRefreshParamContinousShooting(boolean isContinousShooting){
        bottomBean.setContinousShooting(isContinousShooting);

        if(facade != null){
            facade.refreshBottomView();
        }
    }

    @Override
    public void onRefreshParamSyncParm(boolean enable){
        bottomBean.setSyncParmEnable(enable);

        if(facade != null){
            facade.refreshBottomView();
        }
    }

}
