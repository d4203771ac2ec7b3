/*
 * Pushes a local firmware file to each selected group device, one device at a time, and shows
 * every device's progress in a list. On the first resume the device list is built and
 * updateHareware uploads to index 0 on a background thread. It posts MSG_UPGRAD_START at once,
 * then a delayed success or failure message, and both of those advance mCurrentUpgradPosition
 * through upgradeNext. Device states are written both by the handler and by the adapter's bind,
 * which rewrites them from each device's connection status and elapsed time. Two self-reposting
 * messages refresh the countdown every second and rerun discovery and the completion check every
 * five seconds, until MSG_UPGRAD_COMPLETE removes all pending messages.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.discover.CustomDiscover;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.ui.activity.CambuddyUpdateActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 多个Cambuddy升级界面
 */
public class CambuddyGroupUpdatingFragment extends CambuddyUpdateBaseFragment{

    /**
     * Filled by the generated ViewBinder when ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.lv_devices)
    ListView lvDevices;
    /**
     * Holds one entry per selected device, in upload order; mCurrentUpgradPosition indexes the
     * entry whose upload is under way.
     */
    ArrayList<UpdateDeviceBean> mDevices = new ArrayList<>();
    MyAdapter myAdapter;

    /**
     * Set by getFirmWareInfo; it stays null when no matching file is found.
     */
    private File fileBin;
    /**
     * Filled from the database by getUpdateInfo; only md5 is used by the upload, while verCode and
     * verName are only logged here.
     */
    private String md5 = null;
    private int verCode = 0;
    private String verName = null;

    private final int MSG_UPGRAD_SUCCESS = 0xFF00; //升级成功
    private final int MSG_UPGRAD_FAILURE = 0xFF01; //升级失败
    private final int MSG_UPGRAD_START = 0xFF02; //升级开始
    private final int MSG_UPGRAD_TRANSFER_SUCCESS = 0xFF03; //固件发送成功
    private final int MSG_UPGRAD_COMPLETE = 0xFF04; //设备全部升级完成
    private final int MSG_REFRESH_COUNT_DOWN = 0xFF05; //刷新倒计时
    private final int MSG_REFRESH_DEVICE_LIST = 0xFF06; //刷新设备列表的连接状态

    /**
     * Only increases, through upgradeNext, and never goes past the last index of mDevices.
     */
    private int mCurrentUpgradPosition = 0;
    /**
     * Keeps a later resume from rebuilding the list and restarting the uploads.
     */
    private boolean mUpgradeStarted = false;
    /**
     * Measured in seconds. Half of it (150 s) is both the delay before the first device-list
     * refresh and the point after which bind trusts the connection status.
     */
    private final int COUNT_DOWN_MAX = 300; //Cambuddy升级倒计时最大值

    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_UPGRAD_SUCCESS:
                    mDevices.get(mCurrentUpgradPosition).state = UpdateDeviceBean.STATE_SUCCESS;
                    myAdapter.notifyDataSetChanged();
                    break;
                // The state must be set before upgradeNext, because upgradeNext moves the index
                // and the failure would then be put on the next device.
                case MSG_UPGRAD_FAILURE:
                    mDevices.get(mCurrentUpgradPosition).state = UpdateDeviceBean.STATE_FAILURE;
                    upgradeNext();
                    myAdapter.notifyDataSetChanged();
                    break;
                // Stamps the start time used by the countdown. It is handled before the upload
                // result, since the result is always posted with a 2 s delay.
                case MSG_UPGRAD_START:
                    mDevices.get(mCurrentUpgradPosition).startUpgrad();
                    myAdapter.notifyDataSetChanged();
                    break;
                // A successful transfer leaves the device in UPGRADING; bind later moves it to
                // RECONNECTING, SUCCESS or FAILURE from its connection status.
                case MSG_UPGRAD_TRANSFER_SUCCESS:
                    upgradeNext();
                    myAdapter.notifyDataSetChanged();
                    break;
                case MSG_UPGRAD_COMPLETE:
                    mActivity.setTitleRightBtnVisiable(View.VISIBLE);
                    mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_done));
                    mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
                        @Override
                        public void onTitleRightBtnClick() {
                            mActivity.finish();
                        }
                    });
                    // Also drops the two repeating refresh messages, which ends both loops.
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                case MSG_REFRESH_COUNT_DOWN:
                    myAdapter.notifyDataSetChanged();
                    // Reposts itself so the countdown text is redrawn every second.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COUNT_DOWN,1000);
                    break;
                case MSG_REFRESH_DEVICE_LIST:
                    startDiscover();
                    checkUpgradComplete();
                    // After the first run at 150 s, discovery and the completion check repeat
                    // every 5 s.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DEVICE_LIST,5000);
                    break;
            }
        };
    };

    /**
     * 检查是否全部升级完成
     */
    private void checkUpgradComplete(){
        // An empty list never counts as complete. A device blocks completion while it is WAITING,
        // or while it is UPGRADING or RECONNECTING less than 300 s after its start. For example, a
        // device still UPGRADING 200 s after its start blocks completion, but at 300 s it no
        // longer does.
        if(mDevices != null && mDevices.size() >= 1){
            boolean completed = true;
            for(UpdateDeviceBean bean : mDevices){
                if(bean.state == UpdateDeviceBean.STATE_WAITING){
                    completed = false;
                    break;
                }
                if((bean.state == UpdateDeviceBean.STATE_UPGRADING || bean.state == UpdateDeviceBean.STATE_RECONNECTING)
					&& System.currentTimeMillis()/1000 - bean.startUpgradTime < COUNT_DOWN_MAX){
                    completed = false;
                    break;
                }
            }
            if(completed){
                mHandler.sendEmptyMessage(MSG_UPGRAD_COMPLETE);
            }
        }
    }

    /**
     * 升级下一个
     */
    private void upgradeNext(){
        if(mDevices != null && mDevices.size() >= 1){
            // At the last index it returns without advancing, which ends the chain. With 3
            // devices, position 2 stops here.
            if(mCurrentUpgradPosition >= mDevices.size() - 1){
                return;
            }
            mCurrentUpgradPosition++;
            // Starts the upload for the newly selected device.
            updateHareware();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params come from the inflated view alone.
        View contentView = View.inflate(getActivity(), R.layout.cambuddy_group_updating_fragment_layout,null);
        ButterKnife.bind(this,contentView);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the firmware file and md5 before onResume can start any upload.
        getFirmWareInfo();
        getUpdateInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_transfer_firmwares));
        mActivity.setTitleRightBtnVisiable(View.GONE);
        mActivity.setTitleLeftArrawBtnVisiable(View.GONE);
        if(!mUpgradeStarted) {
            mUpgradeStarted = true;
            mDevices.clear();
            // Only devices marked selected are upgraded. The list is built on the first resume.
            ArrayList<CBProDevice> devices = DeviceManager.getInstance().getGroupWorkModeDevicesList(); //获取需要升级的设备列表
            if(devices != null && devices.size() > 0){
                for(CBProDevice device : devices){
                    if(device.selected){
                        mDevices.add(new UpdateDeviceBean(device));
                    }
                }
            }
            // Uploads to the device at position 0 first.
            updateHareware();
        }
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COUNT_DOWN,1000);
		// With COUNT_DOWN_MAX at 300, the delay is 300/2*1000 = 150000 ms.
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DEVICE_LIST,COUNT_DOWN_MAX/2*1000);
        // A new adapter is made on every resume and reads the shared mDevices list.
        myAdapter = new MyAdapter();
        lvDevices.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the refresh loops stop while paused; a running upload thread and its delayed result
        // messages still go through.
        mHandler.removeMessages(MSG_REFRESH_COUNT_DOWN);
        mHandler.removeMessages(MSG_REFRESH_DEVICE_LIST);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including delayed upload results, so none reach the
        // handler after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取固件信息（本地的）
     */
    private void getFirmWareInfo(){
        String filePath = UpdateManager.FIRMWARE_PATH_SECOND;
        File fPath = new File(filePath);
        // listFiles returns null when the directory is missing or unreadable, which leaves fileBin
        // unchanged.
        File[] files = fPath.listFiles();
        if(files != null){
            for(File file : files){
                String fileName = file.getName();
                // Both substrings must appear in the name; when several files match, the last one
                // in listing order wins.
                if(fileName.contains("joopic-firmware") && fileName.contains(".bin")){
                    fileBin = file;
                }
            }
        }
    }

    /**
     * 获取更新信息(数据库中的最新固件版本信息)
     */
    private void getUpdateInfo() {
        String productName = "JoopicCBPro";
        // The subquery limits rows to the highest vercode for this product; if several rows tie,
        // the first one returned is used.
        String selection = "product_name = ? and vercode = (select max(vercode) from latest_hardware where product_name = ?)";
        List<LatestHardwareBean> been = DbLatestHardwareManager.INSTANCE.get(selection, new String[]{productName, productName});
        if (been != null && been.size() > 0) {
            LatestHardwareBean bean = been.get(0);
            md5 = bean.getMd5();
            verCode = bean.getVerCode();
            verName = bean.getVerName();
            MyLog.i("updater","vmd5:" + md5 + ";vercode:" + verCode + ";vername:" + verName);
        } else {
            // When no row is found, md5, verCode and verName keep their earlier values.
            MyLog.i("updater","数据库中没有相应的固件更新信息!!!");
        }
    }

    private void updateHareware(){
        if(mDevices != null && mDevices.size() >= 1){
            if(mCurrentUpgradPosition < mDevices.size()){
                // The IP is read on the calling thread into a final local so the worker thread
                // does not read the list.
                final String ip = mDevices.get(mCurrentUpgradPosition).device.mIp;
                MyLog.i("updater","start updating hardware:" + mDevices.get(mCurrentUpgradPosition).device.mId + "   " + ip);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads md5 from the database on the worker thread just before the
                        // upload.
                        getUpdateInfo();
                        if (!TextUtils.isEmpty(ip)) {
                            MyLog.i("updater","current device ip is:" + ip);
                            String url = "http://" + ip + ":8090/actions";
                            // A null response, or an OkHttp status outside 200–299, is treated as
                            // a failed transfer.
                            Response response = HttpUtil.uploadFileWithProgress(fileBin, url, md5, null);
                            if (response != null && response.isSuccessful()) {
                                // The 2 s delay lets the immediate MSG_UPGRAD_START run first.
                                mHandler.sendEmptyMessageDelayed(MSG_UPGRAD_TRANSFER_SUCCESS, 2000);
                            } else {
                                mHandler.sendEmptyMessageDelayed(MSG_UPGRAD_FAILURE, 2000);
                            }
                        } else {
                            // A device with no IP fails without any upload, and the chain moves on
                            // to the next device.
                            mHandler.sendEmptyMessageDelayed(MSG_UPGRAD_FAILURE, 2000);
                        }
                    }
                });
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
                // Sent after the thread starts, but with no delay, so it is handled before either
                // delayed result message.
                mHandler.sendEmptyMessage(MSG_UPGRAD_START);
            }
        }
    }

    private void startDiscover() {
        // Clears any earlier listener, so this discovery run reports to no callback.
        CustomDiscover.getInstance().setDiscoverStateListener(null);
        CustomDiscover.getInstance().startDiscover();
    }

    /**
     * Formats seconds as zero-padded mm:ss; minutes are not capped. For example, 125 gives "02:05"
     * and 600 gives "10:00".
     */
    private String getTimeString(long seconds) {
        int minute = (int) seconds / 60;
        int second = (int) seconds % 60;
        String time = "";
        if (minute < 10) {
            time = time + "0" + minute;
        } else {
            time = time + minute;
        }
        time = time + ":";
        if (second < 10) {
            time = time + "0" + second;
        } else {
            time = time + second;
        }
        return time;
    }

    /**
     * Tracks one device's upgrade state and start time for the list and the completion check.
     */
    class UpdateDeviceBean{

        static final int STATE_WAITING = 0; //准备中
        static final int STATE_UPGRADING = 1;   //固件升级中
        static final int STATE_RECONNECTING = 2;  //升级已完成，重启中
        static final int STATE_SUCCESS = 3; //升级成功
        static final int STATE_FAILURE = 4; //升级失败

        CBProDevice device; //设备数据
        int state; //升级状态 （准备中，固件升级中，重启中，升级成功，升级失败）
        /**
         * Seconds since the epoch, and 0 until startUpgrad is called.
         */
        long startUpgradTime = 0L; //升级开始时间
        public UpdateDeviceBean(CBProDevice device){
            this.device = device;
            this.state = STATE_WAITING;
        }

        /**
         * Called only from the MSG_UPGRAD_START handler, for the device at the current position.
         */
        public void startUpgrad(){
            state = STATE_UPGRADING;
            startUpgradTime = System.currentTimeMillis()/1000;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDevices != null? mDevices.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDevices != null ? mDevices.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are reused. A new row gets a ViewHolder stored in its tag, and a reused row
            // takes the holder from its tag.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cambuddy_group_updating_item_layout,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class ViewHolder{
            int cPosition = -1; //当前Item的位置

            TextView tvName;
            TextView tvNickName;
            TextView tvState;
            TextView tvTime;
            View bottomLine;

            public ViewHolder(View view){
                tvName = (TextView) view.findViewById(R.id.tv_camera_name);
                tvNickName = (TextView) view.findViewById(R.id.tv_nickname);
                tvState = (TextView) view.findViewById(R.id.tv_state);
                tvTime = (TextView) view.findViewById(R.id.tv_time);
                bottomLine = view.findViewById(R.id.bottm_line);
            }

            public void bind(int position){
                cPosition = position;
                // For a WAITING device the start time is 0, so this value is the whole epoch time
                // in seconds; the state checks below keep that case out of both the status
                // override and the countdown.
                long upgradeUsedTime = System.currentTimeMillis()/1000 - mDevices.get(position).startUpgradTime;
                // The state is changed here, while the row is drawn, so a device whose row is not
                // drawn keeps its old state until it is.
                if (upgradeUsedTime > COUNT_DOWN_MAX/2 && mDevices.get(position).state != UpdateDeviceBean.STATE_WAITING 
					&& mDevices.get(position).device.mCBProDeviceInfo != null){ //如果连接状态为1时，表示cambuddy已经断开连接，并且重连中，
                                                                                                    //如果连接状态为2时，表示cambuddy重连成功，显示成功
                                                                                                    //如果连接状态为0时，表示正在升级中或者升级失败
                    if (mDevices.get(position).device.mCBProDeviceInfo.webSocketConnectStatus == 1) {
                        mDevices.get(position).state = UpdateDeviceBean.STATE_RECONNECTING;
                    } else if (mDevices.get(position).device.mCBProDeviceInfo.webSocketConnectStatus == 2) {
                        // The cast requires the host activity to be a CambuddyUpdateActivity.
                        // After reconnecting, a version code at or above mNewVersionCode counts as
                        // success.
                        if (mDevices.get(position).device.mCBProDeviceInfo.cambuddyVersionCode >= ((CambuddyUpdateActivity) mActivity).mNewVersionCode) {
                            mDevices.get(position).state = UpdateDeviceBean.STATE_SUCCESS;
                        } else {
                            mDevices.get(position).state = UpdateDeviceBean.STATE_FAILURE;
                        }
                    } else if (mDevices.get(position).device.mCBProDeviceInfo.webSocketConnectStatus == 0) {
                        // For example, with status 0 the state is UPGRADING at 200 s and FAILURE
                        // at 310 s.
                        if(upgradeUsedTime >= COUNT_DOWN_MAX){ //超过最大限制时间，显示失败
                            mDevices.get(position).state = UpdateDeviceBean.STATE_FAILURE;
                        }else {
                            mDevices.get(position).state = UpdateDeviceBean.STATE_UPGRADING;
                        }
                    }
                }

                tvName.setText(mDevices.get(position).device.mId);

                if(mDevices.get(position).device.mCBProDeviceInfo == null
                        || TextUtils.isEmpty(mDevices.get(position).device.mCBProDeviceInfo.cambuddyNickName)) {
                    tvNickName.setVisibility(View.GONE);
                } else {
                    tvNickName.setText(mDevices.get(position).device.mCBProDeviceInfo.cambuddyNickName);
                    tvNickName.setVisibility(View.VISIBLE);
                }

                switch(mDevices.get(position).state){
                    case UpdateDeviceBean.STATE_WAITING:
                        tvState.setText(R.string.joopic_string_cambuddy_firmware_update_waiting);
                        break;
                    case UpdateDeviceBean.STATE_UPGRADING:
                        tvState.setText(R.string.joopic_string_cambuddy_firmware_update_upgrading);
                        break;
                    case UpdateDeviceBean.STATE_RECONNECTING:
                        tvState.setText(R.string.joopic_string_cambuddy_firmware_update_reconnecting);
                        break;
                    case UpdateDeviceBean.STATE_SUCCESS:
                        tvState.setText(R.string.joopic_string_cambuddy_reset_succeed);
                        break;
                    case UpdateDeviceBean.STATE_FAILURE:
                        tvState.setText(R.string.joopic_string_cambuddy_firmware_update_failure);
                        break;
                }

                MyLog.i("updater","     " + mDevices.get(position).startUpgradTime + "   " + upgradeUsedTime);

                if(mDevices.get(position).state == UpdateDeviceBean.STATE_UPGRADING &&
                        upgradeUsedTime > 0 && upgradeUsedTime < COUNT_DOWN_MAX){ //只有正在升级中并且时间在0-5分钟之间，才显示倒计时
                    tvTime.setVisibility(View.VISIBLE);
                    // Shows the seconds left. For example, 100 s elapsed gives 300 - 100 = 200,
                    // shown as "03:20".
                    tvTime.setText(getTimeString(COUNT_DOWN_MAX-upgradeUsedTime));
                } else {
                    tvTime.setVisibility(View.GONE);
                }

                // Hides the divider under the last row only.
                if(position == mDevices.size() - 1){
                    bottomLine.setVisibility(View.GONE);
                } else {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
