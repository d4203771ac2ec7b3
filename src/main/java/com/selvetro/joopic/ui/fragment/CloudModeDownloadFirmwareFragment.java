/*
 * Asks the connected cloud device to download the newest stored firmware and, once that succeeds,
 * to install it. onCreate looks up the highest version row for one product name, registers this
 * fragment as the result listener and sends the download request. The cancel view sends the same
 * request with a 0 flag. Results come in through the listener: errors show a dialog that finishes
 * the activity, progress updates the ring and the percent text, and a successful download followed
 * by a successful upgrade moves to the updating screen. onDestroy clears the listener.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.mqttresult.CloudDownloadFirmwareResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.CloudUpgradeResult;
import com.selvetro.joopic.cbpro.listener.CloudDeviceListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RoundProgressBar;

import java.util.List;

public class CloudModeDownloadFirmwareFragment extends CambuddyUpdateBaseFragment implements CloudDeviceListener.CloudUpgradeFirmwareResultListener {


    /**
     * Null when the table has no matching row; in that case neither the download nor the cancel
     * request is sent.
     */
    private LatestHardwareBean mLatestHardwareBean;
    @Bind(R.id.rp_progress)
    RoundProgressBar mRoundProgressBar;
    @Bind(R.id.tv_cancel_upgrade)
    TextView mTvCancelUpgrade;
    @Bind(R.id.tv_progress)
    TextView mTvProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNewVersionCode();
    }

    /**
     * The product name is passed twice, once for the outer filter and once for the max subquery.
     * If several rows share the top vercode, only the first is used.
     */
    private void getNewVersionCode() {
        String storeProductType = "JoopicCBPro";
        String selection = "product_name = ? and vercode = (select max(vercode) from latest_hardware where product_name = ?)";
        List<LatestHardwareBean> latestHardwareBeanList = DbLatestHardwareManager.INSTANCE.get(selection, new String[]{storeProductType, storeProductType});
        if (latestHardwareBeanList != null && latestHardwareBeanList.size() > 0) {
            mLatestHardwareBean = latestHardwareBeanList.get(0);
        } else {
            MyLog.i("dev", "数据库中没有相应的固件更新信息!!!");
        }
        // The listener is registered and the request sent only when the current device is a
        // CloudDevice; for any other device type, nothing happens.
        if (mLatestHardwareBean != null)
            if (CloudDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
                ((CloudDevice) DeviceManager.getInstance().getmCurrentDevice()).setCloudUpgradeFirmwareResultListener(this);
                ((CloudDevice) DeviceManager.getInstance().getmCurrentDevice()).downloadFirmware(1, mLatestHardwareBean.getUrl(), mLatestHardwareBean.getMd5());
            }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, binds the fields and hides both title buttons.
        View view = View.inflate(getActivity(), R.layout.cloud_mode_download_firmware_fragment_layout, null);
        ButterKnife.bind(this, view);
        mActivity.setTitle("下载固件");
        mActivity.setTitleRightBtnVisiable(View.GONE);
        mActivity.setTitleLeftArrawBtnVisiable(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.tv_cancel_upgrade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_upgrade:
                if (mLatestHardwareBean != null)
                    if (CloudDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
                        //0表示暂停下载
                        ((CloudDevice) DeviceManager.getInstance().getmCurrentDevice()).downloadFirmware(0, mLatestHardwareBean.getUrl(), mLatestHardwareBean.getMd5());
                    }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Clears the listener set in onCreate so that results are no longer delivered to this
        // fragment.
        if (CloudDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
            ((CloudDevice) DeviceManager.getInstance().getmCurrentDevice()).setCloudUpgradeFirmwareResultListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadFirmwareResult(Device device, final CloudDownloadFirmwareResult result) {
        switch (result.getErrcode()) {
            // download failure codes
            case -1:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 110:
            case 114:
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog cannot be dismissed by touching outside it, and its only
                        // button finishes the activity.
                        new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_update_firmware_error))
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().finish();
                                    }
                                })
                                .setCanceledOnTouchOutside(false)
                                .build(getActivity())
                                .show();
                    }
                });
                break;
            case 0:
                // A download value of 0 ends the screen. Any other value calls upgradeCloud, and
                // the outcome of that call arrives in onUpgradeFirmwareResult.
                if (result.getDownload() == 0) {
                    mActivity.finish();
                } else {
                    if (CloudDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
                        ((CloudDevice) DeviceManager.getInstance().getmCurrentDevice()).upgradeCloud();
                    }
                }
                break;
            // 113: firmware download progress notification from the device
            case 113:
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Truncated percent: progress 512 of total 2048 gives 0.25 * 100 = 25. The
                        // double cast avoids integer division, which would give 0 for every value
                        // below the total.
                        int progress = (int) ((double) result.getProgress() / result.getTotal() * 100);
                        mRoundProgressBar.setProgress(progress);
                        mTvProgress.setText(progress + "%");
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpgradeFirmwareResult(final Device device, CloudUpgradeResult result) {
        // -1 shows the same error dialog as a failed download, and codes other than -1 and 0 are
        // ignored.
        switch (result.getErrcode()) {
            case -1:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_update_firmware_error))
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().finish();
                                    }
                                })
                                .setCanceledOnTouchOutside(false)
                                .build(getActivity())
                                .show();
                    }
                });
                break;
            case 0:
                CambuddyUpdatingFragment updatingFragment = new CambuddyUpdatingFragment();
                String cambuddyUpdatingFragmentTag = updatingFragment.getClass().getSimpleName();
                // Replaces the container with the updating screen and adds it to the back stack
                // under its class name. commitAllowingStateLoss lets the commit go through even
                // after the state is saved, but the change can be lost if the activity is
                // restored.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, updatingFragment, cambuddyUpdatingFragmentTag).addToBackStack(cambuddyUpdatingFragmentTag).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

}
