/*
 * Shows the screen the user sees before updating the camera controller's firmware: a list of
 * precaution tips, a tick box that must be toggled on, and buttons that start the update. doUpdate
 * picks a route from the current device type and battery state. It either replaces this fragment
 * at once with a group-update or cloud-download screen, or shows one of several dialogs that can
 * lead on to the updating screen. getTime reads the newest firmware's install time from the local
 * database so the first tip can show the minutes. The last dialog shown, its views and the tick
 * state are fields shared by the click handlers and the dialog builders.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.List;

/**
 * Implements View.OnClickListener so one onClick method serves the bound views and also the button
 * of the warning dialog.
 */
public class CambuddyUpdatePreFragment extends CambuddyUpdateBaseFragment implements View.OnClickListener {
    @Bind(R.id.recycler_update)
    RecyclerView mRecyclerUpdate;
    @Bind(R.id.iv_click)
    ImageView mIvClick;
    @Bind(R.id.tv_update)
    TextView mTvUpdate;
    /**
     * The three strings are looked up when the fragment is constructed. The first is formatted
     * with mMinute, and the array length sets how many rows the list has.
     */
    private String[] TIPS = new String[]{ResourceUtil.getString(R.string.joopic_string_common_begin_precautions_one), ResourceUtil.getString(R.string.joopic_string_common_begin_precautions_two), ResourceUtil.getString(R.string.joopic_string_common_begin_precautions_three)};
    private MyAdapter mAdapter;
    final String TAG = this.getClass().getSimpleName();
    //是否同意升级条约
    private boolean mSelected = false;
    private TextView tvDlgBtn;
    private TextView tvDlgSubTitle;
    private TextView tvDlgTiTle;
    /**
     * Estimated install time in whole minutes, set by getTime and read when the first tip row is
     * bound.
     */
    private int mMinute;
    /**
     * Holds whichever dialog was shown last, since each builder overwrites it; the dismiss calls
     * in onClick and in the charge dialog's listener act on this field.
     */
    private Dialog dialog;
    //相机控制器电量可以开启升级的最小值
    public static final int CAMBUDDY_MIN_BATTERY_LEVEL = 90;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, and binding must come next because initView uses
        // mRecyclerUpdate. Rows are bound in a later layout pass, by which time initData has set
        // mMinute.
        View inflate = View.inflate(AppContext.context, R.layout.update_pre_fragment_layout, null);
        ButterKnife.bind(this, inflate);
        initTitleBar();
        initView();
        initData();
        return inflate;
    }

    private void initData() {
        getTime();
    }

    public void initTitleBar() {
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_common_begin_precautions));
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_update));
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                // Popping the back stack returns to the screen that added this fragment.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });

        // Like the update button, this calls doUpdate only while the agreement is ticked.
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                //跳转到更新界面
                if (mSelected) {
                    doUpdate();
                }
            }
        });
    }

    private void initView() {
        // Lays the tips out as a vertical list, first tip at the top.
        mRecyclerUpdate.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        mRecyclerUpdate.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the three bound view fields so they do not outlive the destroyed view.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.iv_click, R.id.tv_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update:
                doUpdate();
                break;

            // Reached only through the warning dialog's button, which uses this fragment as its
            // listener.
            case R.id.tv_dialog_btn:
                dialog.dismiss();
                toUpdatingFragment();
                break;
            case R.id.iv_click:
                //同意条约
                mSelected = !mSelected;
                // Each tap flips the state, so two taps return to unticked; the update button is
                // enabled only while ticked.
                mIvClick.setImageResource(mSelected ? R.drawable.click : R.drawable.click_no);
                mTvUpdate.setEnabled(mSelected);
                break;
        }
    }

    /**
     * 更新操作
     */
    private void doUpdate() {
        // Branch order matters: a CBPro device in slave mode or a cloud device skips the battery
        // checks entirely, and only other devices are compared against CAMBUDDY_MIN_BATTERY_LEVEL.
        Device device = DeviceManager.getInstance().getmCurrentDevice();

        //判断是否是从机(SLAVE)模式,是则进入集群升级
        if(CBProDevice.class.isInstance(device)&&((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode== CBProWorkMode.SLAVE){
            CambuddyGroupUpdatingFragment fragment=new CambuddyGroupUpdatingFragment();
            String tag=fragment.getClass().getSimpleName();
            // Replacing inside fragment_container with a back-stack entry lets back navigation
            // return here; commitAllowingStateLoss still commits if the activity state has already
            // been saved.
            getFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment,tag).addToBackStack(tag).commitAllowingStateLoss();
        }
        //云设备时,进入云模式下载固件
        else if(CloudDevice.class.isInstance(device)){
            CloudModeDownloadFirmwareFragment fragment=new CloudModeDownloadFirmwareFragment();
            String tag=fragment.getClass().getSimpleName();
            getFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment,tag).addToBackStack(tag).commitAllowingStateLoss();
        }
        //WiFi连接时,根据电池信息判断电量是否不低于90%
        else if(CamBuddyManager.checkCurrentWifiFirst()){
            BatteryInfoBean2 batteryInfoBean = CamBuddyManager.getBatteryInfoBean();
            // If the battery info or its detail is null, no dialog is shown and the tap does
            // nothing.
            if (batteryInfoBean != null) {
                BatteryInfoBean2.DetailBean detail = batteryInfoBean.getDetail();
                if (detail != null) {
                    float camBuddyPower = detail.getController();
                    // The float level is compared with the int 90, so 90.0 passes while 89.9 goes
                    // on to the charging check.
                    if (camBuddyPower >= CAMBUDDY_MIN_BATTERY_LEVEL) {
                        initWarningDialog();//电量不低于90%可以开始更新
                    } else {
                        //判断是否在充电
                        int charge = detail.getCharge();
                        // Only a charge value of exactly 1 counts as charging; any other value
                        // leads to the low-battery dialog.
                        if (charge == 1) {
                            //充电状态
                            showChargeDialog();
                        } else {
                            //电池电量低。。
                            showBatteryLowDialog(); //是否要强制升级？
                        }
                    }
                }
            }
        }
        //否则根据相机状态判断电量
        else{
            CameraStatusManager cameraStatusManager = CameraStatusManager.getInstance();
            int cambuddyBattery = cameraStatusManager.getCambuddyBattery();
            // Uses the same threshold and charging rule as the WiFi branch, but takes the level
            // and charging flag kept by CameraStatusManager.
            if (cambuddyBattery >= CAMBUDDY_MIN_BATTERY_LEVEL) {
                initWarningDialog();//电量不低于90%可以开始更新
            } else {
                boolean charging = cameraStatusManager.isCharging();
                if (charging){
                    showChargeDialog();
                }else {
                    showBatteryLowDialog(); //是否要强制升级？
                }
            }
        }
    }


    //从数据库中最新固件版本的安装时间计算所需分钟数
    public void getTime() {
        long time = 0;

            // The subquery picks the rows with the highest vercode; only the first row returned is
            // used.
            String sql = "select installtime from latest_hardware where vercode = (select max(vercode) from latest_hardware);";
            List<LatestHardwareBean> lists = DbLatestHardwareManager.INSTANCE.get(sql);
            if (lists != null && lists.size() > 0) {
                LatestHardwareBean latestHardwareBean = lists.get(0);
                time = latestHardwareBean.getInstallTime();
            } else {
                Log.e(TAG, "数据库中没有安装时间字段,设置为5分钟....");
                // The install time is in seconds, so the fallback of 300 gives 5 minutes.
                time = 5 * 60;
            }
        // A stored install time of 0 also falls back to 300 seconds. The division below truncates,
        // so 420 seconds gives 7 minutes and 150 gives 2.
        if(time == 0){
            Log.e(TAG, "数据库中没有安装时间字段,设置为5分钟....");
            time = 5 * 60;
        }
        //得到分钟
        mMinute = (int) (time / 60);
    }

    /**
     * Shown when the battery is high enough. Its button routes through onClick, which dismisses
     * the dialog and opens the updating screen; touching outside does not close it.
     */
    private void initWarningDialog() {
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        tvDlgTiTle = (TextView) dialogLayout.findViewById(R.id.tv_title_dialog);
        tvDlgSubTitle = (TextView) dialogLayout.findViewById(R.id.tv_subtitle_dialog);
        tvDlgBtn = (TextView) dialogLayout.findViewById(R.id.tv_dialog_btn);

        tvDlgTiTle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_upgrade_note));
        tvDlgSubTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_update_warning_content));
        tvDlgBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
        // Passing this fragment as the listener is why onClick has a case for tv_dialog_btn.
        tvDlgBtn.setOnClickListener(this);

        dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    //相机控制器正在充电中...
    private void showChargeDialog() {
        // Shown when the battery is low but charging. Unlike the low-battery path, acknowledging
        // it goes straight on to the updating screen.
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        tvDlgTiTle = (TextView) dialogLayout.findViewById(R.id.tv_title_dialog);
        tvDlgSubTitle = (TextView) dialogLayout.findViewById(R.id.tv_subtitle_dialog);
        tvDlgBtn = (TextView) dialogLayout.findViewById(R.id.tv_dialog_btn);

        tvDlgTiTle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_upgrade_note));
        tvDlgSubTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_upgrade_note_desc));
        tvDlgBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
        tvDlgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                toUpdatingFragment();
            }
        });
        dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * The cancel button has no listener of its own. Choosing ignore opens a second, forced-update
     * confirmation instead of starting the update.
     */
    private void showBatteryLowDialog() {
        MDialogBuilder mDailogBuilder = new MDialogBuilder();
        mDailogBuilder
                .setTitleVisible(true)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_cambuddy_battery_low_title))
                .setSubTitleVisible(true)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_cambuddy_battery_low_desc))
                .setBtnType(4)
                .setCanceledOnTouchOutside(false)
                .setBtnLeft(ResourceUtil.getString(R.string.cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_ignore), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //展示强制升级的提示
                        showForceUpdatePromptDialog();
                    }
                })
                .setBtnRightColor(getResources().getColor(R.color.joopic_text_color_red))
                .build(getActivity()).show();
    }

    //展示强制升级的提示
    private void showForceUpdatePromptDialog() {
        // Second confirmation: only its left button starts the update through toUpdatingFragment,
        // and the right button has no listener.
        MDialogBuilder mDialogBuilder = new MDialogBuilder();
        mDialogBuilder
                .setTitleVisible(true)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_forced_update))
                .setSubTitleVisible(true)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_forced_update_prompt))
                .setBtnType(3)
                .setCanceledOnTouchOutside(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_forced_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到更新界面
                        toUpdatingFragment();
                    }
                })
                .setBtnRight(ResourceUtil.getString(R.string.cancel), null)
                .build(getActivity()).show();
    }

    /**
     * Common endpoint of every dialog path. It replaces this fragment in fragment_container and
     * adds a back-stack entry so back returns here.
     */
    private void toUpdatingFragment() {
        CambuddyUpdatingFragment fragment = new CambuddyUpdatingFragment();
        String tag = fragment.getClass().getSimpleName();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * The row count follows TIPS, so adding a tip string adds a row.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(View.inflate(AppContext.context, R.layout.update_notice_item, null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Only the first tip is formatted, with mMinute as its single argument; with mMinute
            // at 7 that row shows 7 minutes. The other rows show their strings unchanged.
            if (position == 0)
                holder.mTvUpdateTip.setText(String.format(TIPS[0], mMinute));
            else
                holder.mTvUpdateTip.setText(TIPS[position]);
        }


        @Override
        public int getItemCount() {
            return TIPS.length;
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTvUpdateTip;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The tip TextView is looked up once per holder and reused on each bind.
            mTvUpdateTip = (TextView) itemView.findViewById(R.id.tv_update_tip);
        }
    }
}
