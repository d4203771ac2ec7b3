/*
 * Shows a list of device work modes, reads the current mode from the first paired Bluetooth
 * device, and lets the user pick a mode before moving on to the matching setup screen. On creation
 * it builds the rows and adapter and, if the activity has a device, sends a "groupinfo" Bluetooth
 * command behind a waiting dialog. The JSON reply, or a failed connection for that command, posts
 * a message to the handler, which stores the mode and cloud parameters on the activity and
 * refreshes the list. The selected mode lives on the activity, so row checks, prompt text and the
 * title button's target all read it there.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetGroupInfoResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

/**
 * onCreate already uses mActivity and, through getGoupInfo, mBleManager from the base class, so
 * both must be usable before the view exists.
 */
public class WorkmodeMainFragment extends WorkmodeBaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.lv_workmode)
    ListView mLvWorkMode;

    @Bind(R.id.tv_workmode_prompt)
    TextView mTvWorkModePrompt;

    /**
     * Rows are built once in initData; the adapter, item holder and click handler all index this
     * list by position, so row order decides which mode each position selects.
     */
    private ArrayList<WorkModeItemBean> mWorkModes = new ArrayList<>();
    private WorkModeAdapter mWorkModeAdapter;
    /**
     * Set in onDestroy so the handler's attach-retry loop stops re-posting once the fragment is
     * gone.
     */
    private boolean mIsDestroyed = false;

    /**
     * Created with the default constructor, so it runs messages on the looper of the thread that
     * constructs the fragment; both Bluetooth callbacks hand their outcome to it so the UI work
     * happens there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED:

                    if (!WorkmodeMainFragment.this.isAdded()) {//没有绑定在当前activity时runOnUi运行会报错,所以先进行判断
                        // Re-posts itself every 500 ms until the fragment is attached, and stops
                        // once the fragment is destroyed.
                        if (!mIsDestroyed) {
                            mHandler.sendEmptyMessageDelayed(WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED, 500);
                        }
                        return;
                    }
                    //用户界面反馈
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    // No stored reply, or a retcode other than 200, falls back to CLOUD; only a
                    // 200 reply applies the device's own mode.
                    if (mActivity.getBlueGetGroupInfoResult() == null) {
                        mActivity.setWorkMode(CBProWorkMode.CLOUD);
                    } else if (mActivity.getBlueGetGroupInfoResult().getRetcode() == 200) {
                        mActivity.setWorkMode(mActivity.getBlueGetGroupInfoResult().getMode());
                        //填充云模式参数
                        if (mActivity.getBlueGetGroupInfoResult().getCloud() != null) {
                            // Cloud parameters are copied only when the reply has a cloud block,
                            // and frequency, though read from the top-level reply, is also set
                            // only inside this branch; autodelete becomes true only when it equals
                            // 1.
                            mActivity.getCloudModeParamsBean().setUploadRawFile(mActivity.getBlueGetGroupInfoResult().getCloud().getFilter());
                            mActivity.getCloudModeParamsBean().setAutoDelete(mActivity.getBlueGetGroupInfoResult().getCloud().getAutodelete() == 1);
                            mActivity.getCloudModeParamsBean().setRadioWorkMode(mActivity.getBlueGetGroupInfoResult().getCloud().getRadio());

                            mActivity.getCloudModeParamsBean().setFrequency(mActivity.getBlueGetGroupInfoResult().getFrequency());
                        }
                    } else {
                        mActivity.setWorkMode(CBProWorkMode.CLOUD);
                    }
                    // Goes through the adapter's override, so rows, list height and prompt text
                    // are refreshed together.
                    mWorkModeAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists. The adapter must exist before initView sets it, and the
        // group-info request starts here, so mActivity must already be available.
        // A fresh params bean is made once per fragment instance. The handler fills whichever
        // bean is current when the reply arrives.
        CloudModeParamsBean cloudModeParamsBean = new CloudModeParamsBean();

        mActivity.setCloudModeParamsBean(cloudModeParamsBean);
        initData();
    }

    @Override
    public void onDestroy() {
        // Setting the flag and removing queued completion messages ends the retry loop; a message
        // posted later finds the fragment unattached and destroyed, and returns without
        // re-posting.
        mIsDestroyed = true;
        mHandler.removeMessages(WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Binding must come before initView, because initView uses the bound list view.
        View contentView = View.inflate(getActivity(), R.layout.workmode_main_fragment_layout,null);
        ButterKnife.bind(this,contentView);
        initView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and right button are set on every resume, so they are applied again each time this
        // page returns to the foreground.
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_cbpro_setting_operating_mode));
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);

        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                // The mode is read at click time, so the row the user last tapped decides the next
                // screen.
                switch (mActivity.getWorkMode()) {
                    case SINGLE: {
                        //跳转到单机模式密码设置页面
                        SingleModeSetPwdFragment singleModeSetPwdFragment = new SingleModeSetPwdFragment();
                        mActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, singleModeSetPwdFragment, singleModeSetPwdFragment.getClass().getSimpleName())
                                .addToBackStack(singleModeSetPwdFragment.getClass().getSimpleName())
                                .commitAllowingStateLoss();
                    }
                    break;
                    // MASTER and SLAVE share the network Wi-Fi screen, matching how a single list
                    // row stands for both.
                    case SLAVE:
                    case MASTER:
                        //跳转到联网模式wifi设置页面
                        WifiSelectFragment selectFragment = new WifiSelectFragment();
                        mActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, selectFragment, selectFragment.getClass().getSimpleName())
                                .addToBackStack(selectFragment.getClass().getSimpleName())
                                .commitAllowingStateLoss();
                        break;
                    // Any other mode, such as CLOUD, also goes to Wi-Fi selection, unless the
                    // device's hardware info is known and its MCU version is empty; then a
                    // confirm-only dialog opens and the page stays.
                    default: {
                        if (mActivity.getCurrentBlueThoothDevice() != null &&
                                mActivity.getCurrentBlueThoothDevice().getHwInfoBean() != null) {
                            // TextUtils.isEmpty treats a null version the same as an empty one.
                            if (TextUtils.isEmpty(mActivity.getCurrentBlueThoothDevice().getHwInfoBean().getMcu_version())) {
                                new MDialogBuilder()
                                        .setBtnType(0)
                                        .setTitleVisible(false)
                                        .setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_cannot_change_workmode_because_mcu_version_low))
                                        .setShowPwdButtonVisiable(true)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null).setCanceledOnTouchOutside(false)
                                        .build(mActivity).show();
                            } else {
                                WifiSelectFragment selectFragment1 = new WifiSelectFragment();
                                mActivity.getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.fragment_container, selectFragment1, selectFragment1.getClass().getSimpleName())
                                        .addToBackStack(selectFragment1.getClass().getSimpleName())
                                        .commitAllowingStateLoss();
                            }
                        } else {
                            // With no current device or no hardware info there is nothing to
                            // check, so the Wi-Fi screen opens directly.
                            WifiSelectFragment selectFragment1 = new WifiSelectFragment();
                            mActivity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container, selectFragment1, selectFragment1.getClass().getSimpleName())
                                    .addToBackStack(selectFragment1.getClass().getSimpleName())
                                    .commitAllowingStateLoss();
                        }
                    }
                }

            }
        });

    }

    private void initView() {
        // The adapter already exists because onCreate runs initData before onCreateView; the
        // refresh here applies the first height and prompt update now that the views are bound.
        mLvWorkMode.setAdapter(mWorkModeAdapter);
        mWorkModeAdapter.notifyDataSetChanged();
        mLvWorkMode.setOnItemClickListener(this);
    }

    private void initData() {
        // Only three rows exist: MASTER has no row of its own and shows as checked under the SLAVE
        // row, while tapping that row sets SLAVE.
        mWorkModes.add(new WorkModeItemBean(CBProWorkMode.CLOUD));
        mWorkModes.add(new WorkModeItemBean(CBProWorkMode.SINGLE));
        mWorkModes.add(new WorkModeItemBean(CBProWorkMode.SLAVE));

        mWorkModeAdapter = new WorkModeAdapter(getActivity());

        //首次进入本页面时重新读取设备的groupinfo
        if (mActivity.getBlueToothDeviceList() != null && mActivity.getBlueToothDeviceList().size() > 0){
            mActivity.setCurrentBlueThoothDevice(mActivity.getBlueToothDeviceList().get(0));
            getGoupInfo();
        }

    }

    /**
     * Serves mWorkModes straight to the list; its notifyDataSetChanged override also resizes the
     * list and updates the prompt, so every refresh in this fragment goes through it.
     */
    class WorkModeAdapter extends BaseAdapter{
        LayoutInflater layoutInflater;

        public WorkModeAdapter(Context context){
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mWorkModes.size();
        }

        @Override
        public Object getItem(int position) {
            return mWorkModes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; onItemClick relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            // A new row view gets an ItemHolder stored in its tag and a recycled one reads it
            // back, so findViewById runs once per row view.
            if (convertView == null){
                convertView = layoutInflater.inflate(R.layout.workmode_item_layout,null);
                itemHolder =new ItemHolder(convertView);
                convertView.setTag(itemHolder);
            }else{
                itemHolder = (ItemHolder) convertView.getTag();
            }
            itemHolder.bindView(position);

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            refreshListViewHeight();
            refreshWorkModePrompt();
        }
    }

    /**
     * Holds one row's child views and fills them from mWorkModes by position.
     */
    class ItemHolder{
        private TextView tvName;
        private ImageView ivChecked;
        private View viewLine;

        public ItemHolder(View view){
            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivChecked = (ImageView) view.findViewById(R.id.iv_checked);
            viewLine = view.findViewById(R.id.v_line);
        }

        public void bindView(int position){
            WorkModeItemBean bean  = mWorkModes.get(position);
            tvName.setText(bean.getWorkModeName());
            // The check mark is read from the activity's current mode on each bind, so it moves
            // after any setWorkMode followed by a refresh.
            ivChecked.setVisibility(bean.isChecked(mActivity.getWorkMode()) ? View.VISIBLE: View.GONE);
            // The divider shows under every row but the last: with three rows, positions 0 and 1
            // show it and position 2 hides it.
            if (position < mWorkModes.size() - 1){
                viewLine.setVisibility(View.VISIBLE);
            }else{
                viewLine.setVisibility(View.GONE);
            }
        }
    }

    class WorkModeItemBean{

        CBProWorkMode workMode;

        public WorkModeItemBean(CBProWorkMode workMode){
            this.workMode = workMode;
        }

        public CBProWorkMode getWorkMode() {
            return workMode;
        }

        /**
         * MASTER and SLAVE share the group mode label; any mode not listed falls back to the cloud
         * label.
         */
        public String getWorkModeName(){
            switch (workMode){
                case CLOUD:
                    return ResourceUtil.getString(R.string.joopic_string_cloud_mode);
                case SINGLE:
                    return ResourceUtil.getString(R.string.joopic_string_cambuddy_independent_operating_mode);
                case SLAVE:
                case MASTER:
                    return ResourceUtil.getString(R.string.joopic_string_cambuddy_group_operating_mode);
            }

            return ResourceUtil.getString(R.string.joopic_string_cloud_mode);
        }

        /**
         * A null current mode checks no row; the SLAVE row is checked for either MASTER or SLAVE,
         * so a device reporting MASTER still shows a check, while every other row needs an exact
         * match.
         */
        public boolean isChecked(CBProWorkMode currentMode){
            if (currentMode == null){
                return false;
            }

            switch (workMode){
                case MASTER:
                case SLAVE:
                    return currentMode == CBProWorkMode.MASTER || currentMode == CBProWorkMode.SLAVE;
                default:
                    return workMode == currentMode;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap only changes the mode held by the activity; nothing is sent to the device here,
        // and the refresh moves the check mark and the prompt.
        WorkModeItemBean bean = mWorkModes.get(position);
        if (bean != null){
            mActivity.setWorkMode(bean.getWorkMode());
            mWorkModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the list exactly as tall as its rows: with three rows and, say, a 48-pixel item
     * height, the list becomes 144 pixels tall.
     */
    private void refreshListViewHeight(){
        ViewGroup.LayoutParams layoutParams = mLvWorkMode.getLayoutParams();
        int height = getResources().getDimensionPixelSize(R.dimen.joopic_settings_item_height);
        layoutParams.height = mWorkModes.size() * height;
        mLvWorkMode.setLayoutParams(layoutParams);
    }

    private void refreshWorkModePrompt(){
        // A null mode leaves the prompt text unchanged; MASTER and SLAVE share the networking tip,
        // and any unlisted mode shows the cloud tip.
        if (mActivity.getWorkMode() != null){
            switch (mActivity.getWorkMode()){
                case CLOUD:
                    mTvWorkModePrompt.setText(R.string.joopic_string_cloud_mode_tips);
                    break;
                case SINGLE:
                    mTvWorkModePrompt.setText(R.string.joopic_string_standalone_mode_tips);
                    break;
                case SLAVE:
                case MASTER:
                    mTvWorkModePrompt.setText(R.string.joopic_string_networking_mode_tips);
                    break;
                default:
                    mTvWorkModePrompt.setText(R.string.joopic_string_cloud_mode_tips);
            }
        }
    }

    private void getGoupInfo() {
        // The dialog stays up until the handler dismisses it on a reply or a failed connection; 30
        // * 1000 is the limit passed to the dialog helper.
        WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, getString(R.string.joopic_string_title_getting_cambuddy_info), 30 * 1000);

        BleCmdBean bleCmdBean =new BleCmdBean();
        // This command name must match the strings checked in onBleStatus and onCharacterChange,
        // which route results by it.
        bleCmdBean.setCmd("groupinfo");
        mBleManager.connect(mActivity.getCurrentBlueThoothDevice().getAddress(),mActivity.getCurrentBlueThoothDevice().getName(),bleCmdBean);
    }

    @Override
    public void onBleStatus(BleConnectBean2 bleConnectBean2) {
        MyLog.i("ljp","  onBleStatus:" + bleConnectBean2.getCurrentStatus());
        // Only statuses above DIVIDER end a task; TASK_SUCCESS returns early, leaving the
        // successful path to onCharacterChange, while other end statuses post a message so the
        // dialog closes and the handler picks the fallback mode.
        if (bleConnectBean2.getCurrentStatus() > BleConnectBean2.DIVIDER){
            if (bleConnectBean2.getCurrentStatus() == BleConnectBean2.TASK_SUCCESS){
                return;
            }
            MyLog.i("ljp","  onGattConnectionStop  error:" + bleConnectBean2.getName() + "    cmd:" + bleConnectBean2.getCurrentCmd());
            Message msg =new Message();
            if ("groupinfo".equals(bleConnectBean2.getCurrentCmd())){
                msg.what = WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED;
            }
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCharacterChange(BleConnectBean2 bleConnectBean2) {
        String resultJsonString = bleConnectBean2.getResultJsonString();
        MyLog.i("ljp"  , "    onCharacterChange:"+resultJsonString);

        Gson gson =new Gson();
        // The reply is parsed twice, first as BlueCmdResult to read its cmd, then for "groupinfo"
        // as the full BlueGetGroupInfoResult; it is stored on the activity before the message is
        // posted, so the handler reads the new reply when it runs.
        BlueCmdResult blueCmdResult = gson.fromJson(resultJsonString, BlueCmdResult.class);
        switch (blueCmdResult.getCmd()){
            case "groupinfo":
                mActivity.setBlueGetGroupInfoResult(gson.fromJson(resultJsonString,BlueGetGroupInfoResult.class));
                MyLog.i("ljp", "   mBlueGetGroupInfoResult:"+ mActivity.getBlueGetGroupInfoResult().toString());
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED);
                }
                break;
        }
    }
}
