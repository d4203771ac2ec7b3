/*
 * Lets the user pick a Wi-Fi network for a Bluetooth-connected device and send it to that device
 * together with the current work mode. Requests go out through mBleManager as BleCmdBean commands
 * named groupinfo, apsinfo and groupmode. Replies arrive in onCharacterChange and failures in
 * onBleStatus, and both become messages for mHandler, which updates the views. Group info is
 * fetched first, then the nearby network list; a chosen network is sent with setWorkMode, and a
 * reply code of 200 moves on to SettingFinishFragment. Results are cached on the hosting activity,
 * so data already there is replayed through the handler instead of being requested again.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetApsListResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetGroupInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueSetWorkModeResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * ☆选择Wifi
 */
public class WifiSelectFragment extends WorkmodeBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Header above the current-network row; it is hidden together with that row when nothing is
     * selected and there are no cloud entries.
     */
    @Bind(R.id.ll_current_wifi_title_view)
    View mLayoutCurrentWifiTitle;//当前Wifi标题布局

    @Bind(R.id.rl_current_wifi)
    View mLayoutCurrentWifi;//当前wifi列表项的

    @Bind(R.id.iv_loading_wifi)
    ImageView mIvLoadingWifiList;//加载wifi列表时指示框

    @Bind(R.id.wifi_listview)
    ListView mLvWifiList;

    @Bind(R.id.lv_cloud_aps)
    ListView mLvCloudAps;

    @Bind(R.id.view_BGARefreshLayout)
    BGARefreshLayout mBGARefreshLayout;

    @Bind(R.id.tv_tip_wired)
    TextView mTvTipWired;

    @Bind(R.id.tv_current_wifi_title)
    TextView mTvCurrentWifiTitle;
    @Bind(R.id.ll_current_wired)
    View mLayoutCurrentWired;
    @Bind(R.id.tv_wired_ip)
    TextView mTvWiredIp;

    @Bind(R.id.ll_select_wifi_title)
    View mLayoutSelectWifiTitle;

    /**
     * Adapter for the scanned network list, whose last entry is the Other entry appended by
     * addOtherItem.
     */
    private WifiAdapter mWifiAdapter;
    /**
     * Network the device is known to use. It is rebuilt from group info and saved preferences, or
     * taken from mWillSelectWifi after the device accepts a groupmode command. It is null when
     * none is known or when the device is in the wired view.
     */
    private WifiBean mSelectedWifi;//选择的wifi
    /**
     * Scanned networks plus the trailing Other entry; replaced by the activity's list after each
     * successful apsinfo reply.
     */
    private ArrayList<WifiBean> mWifiList = new ArrayList<>();
    /**
     * Networks the device reports under cloud_apdata. Only the ssid comes from the reply; the
     * other fields are copied from matching scanned entries. Replaced only in CLOUD mode.
     */
    private ArrayList<WifiBean> mCloudApslist = new ArrayList<>();
    /**
     * Reply to the last groupmode command. It is reset to null before each send, so the completion
     * handler can tell a real reply from a failure.
     */
    private BlueSetWorkModeResult mBlueSetWorkModeResult;
    /**
     * True from the apsinfo request until its completion message. Meanwhile it blocks new pulls
     * and clicks in the cloud list.
     */
    private boolean isLoadingList = false;
    private WifiAdapter mCloudApsAdapter;
    /**
     * Network currently being sent to the device; it becomes mSelectedWifi only on a 200 reply.
     */
    private WifiBean mWillSelectWifi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Group info is requested only when the activity has none cached. Otherwise the completion
        // message is posted at once, so the cached result goes through the same handler path.
        if (mActivity.getBlueGetGroupInfoResult() == null) {
            getGoupInfo();
        } else {
            mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED);
        }

        // The scanned adapter starts with just the Other entry until the first list arrives.
        mWifiAdapter = new WifiAdapter(mActivity);
        addOtherItem();
        mWifiAdapter.setData(mWifiList);

        // The cloud adapter gets the current mCloudApslist object; the handler calls setData again
        // whenever that field is replaced.
        mCloudApsAdapter = new WifiAdapter(mActivity);
        mCloudApsAdapter.setShowSingleTap(false);
        mCloudApsAdapter.setData(mCloudApslist);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = View.inflate(getActivity(), R.layout.group_workmode_set_fragment_layout, null);
        // Binding must come before initView, which uses the bound list and refresh-layout fields.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    private void initView() {
        mLvWifiList.setAdapter(mWifiAdapter);
        mLvWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the Other entry and opens manual entry. Any other position
                // is looked up in the activity's cached aps list, whose order mWifiList takes over
                // when a scan completes.
                if (position == mWifiList.size() - 1) {
                    toOtherWifiFragment();
                } else {
                    testSelecteWifi(mActivity.getBlueGetApsListResult().getApslist().get(position));
                }
            }
        });
        mLvCloudAps.setAdapter(mCloudApsAdapter);
        mLvCloudAps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while a list load is running.
                if (isLoadingList) {
                    return;
                }
                // In CLOUD mode a cloud entry is sent by ssid alone, so setWorkMode(false) leaves
                // out password, security and channel.
                if (mActivity.getWorkMode() == CBProWorkMode.CLOUD) {
                    mWillSelectWifi = mActivity.getBlueGetApsListResult().getCloudApslist()
                            .get(position);
                    setWorkMode(false);
                } else {
                    testSelecteWifi(mSelectedWifi);
                }
            }
        });

        // The refresh layout serves only as a pull trigger for reloading the network list;
        // onBGARefreshLayoutBeginRefreshing does the work.
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mBGARefreshLayout.setDelegate(this);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setPullDownRefreshEnable(true);

    }

    /**
     * Replaces the container and records the step on the back stack under the class's simple name,
     * so the left arrow set in onResume returns here. commitAllowingStateLoss lets the commit run
     * even after the activity's state has been saved.
     */
    private void toOtherWifiFragment() {
        OtherWifiFragment fragment = new OtherWifiFragment();
        String name = fragment.getClass().getSimpleName();
        mActivity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /**
     * Sets the cloud list height to its entry count times the item height. For example, 3 entries
     * at 48 px give 144 px, and an empty list gets height 0.
     */
    private void refreshListViewHeight() {
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.joopic_settings_item_height);
        ViewGroup.LayoutParams params2 = mLvCloudAps.getLayoutParams();
        params2.height = mCloudApslist.size() * itemHeight;
        mLvCloudAps.setLayoutParams(params2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the device reports a wired IP, the title shows network status and the right title
        // button jumps straight to the finish step. Otherwise the Wi-Fi title is shown and the
        // current-network rows are refreshed.
        if (mActivity.getBlueGetGroupInfoResult() != null && !TextUtils.isEmpty(mActivity.getBlueGetGroupInfoResult().getWiredip())) {
            mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_common_current_network_status));
            mActivity.setTitleRightBtnVisiable(View.VISIBLE);
            mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
                @Override
                public void onTitleRightBtnClick() {
                    toNext();
                }
            });
        } else {
            mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_connect_to_wifi_hostpot));
            mActivity.setTitleRightBtnVisiable(View.GONE);
            refreshCurrentWifiView();
        }

        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                // The left arrow just pops the top back-stack entry.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        int status = bean.getCurrentStatus();
        // A failure is forwarded as the completion message of the command that was running, so the
        // handler re-reads the stored results. For groupmode that is the null set in setWorkMode,
        // which leads to the failure toast. An unknown command leaves what at 0, which the
        // handler's switch does not match.
        if (status > BleConnectBean2.DIVIDER && status != BleConnectBean2.TASK_SUCCESS) {//如果是失败的状态
            MyLog.i("WifiSelectFragment", "  onGattConnectionStop:");
            Message msg = new Message();
            if ("groupinfo".equals(bean.getCurrentCmd())) {
                msg.what = WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED;
            } else if ("apsinfo".equals(bean.getCurrentCmd())) {
                msg.what = WorkmodeActivityWithCloud.MSG_GET_APS_COMPLETED;
            } else if ("groupmode".equals(bean.getCurrentCmd())) {
                msg.what = WorkmodeActivityWithCloud.MSG_SET_WORK_MODE_COMPLETE;
            }
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCharacterChange(BleConnectBean2 bean) {
        String info = bean.getResultJsonString();
        MyLog.i("WifiSelectFragment", "    onCharacterChange:" + info);
        // Each reply is parsed and stored, and the matching completion message is posted; all view
        // changes wait for the handler.
        try {
            Gson gson = new Gson();
            // Gson reads the cmd and retcode fields that every reply shares, to choose the branch.
            BlueCmdResult result = gson.fromJson(info, BlueCmdResult.class);
            switch (result.getCmd()) {
                case "apsinfo"://获取周围可用的Wifi的信息
                    // apsinfo is read again with Jackson into an untyped map, because apslist is
                    // an object keyed by ssid. The retcode is copied even when it is not 200; both
                    // lists then stay unset and the handler shows its error dialog.
                    HashMap<String, Object> data = cast(mObjectMapper.readValue(info, HashMap.class));
                    BlueGetApsListResult blueGetApsListResult = new BlueGetApsListResult();
                    blueGetApsListResult.setCmd(result.getCmd());
                    blueGetApsListResult.setRetcode(result.getRetcode());
                    if (result.getRetcode() == 200) {
                        ArrayList<WifiBean> wifilist = new ArrayList<>();
                        Map<String, Object> apslist = cast(data.get("apslist"));
                        Iterator<Map.Entry<String, Object>> entryIterator = apslist.entrySet().iterator();
                        while (entryIterator.hasNext()) {
                            WifiBean wifiBean = new WifiBean();
                            Map.Entry<String, Object> entry = entryIterator.next();
                            //得到HashMap的Value值
                            List<String> list = (List<String>) entry.getValue();
                            // Each apslist value is a list of three strings: security type, signal
                            // strength and channel. For example, the entry A: [S, 70, 6] yields
                            // ssid A, securityType S, sigStrength 70 and channle 6. A non-number
                            // in the last two places makes parseInt throw.
                            wifiBean.ssid = entry.getKey();
                            wifiBean.securityType = list.get(0);
                            wifiBean.sigStrength = Integer.parseInt(list.get(1));
                            wifiBean.channle = Integer.parseInt(list.get(2));
                            MyLog.i("WifiSelectFragment", entry.getKey() + "   :    " + entry.getValue() + "  :  " +
                                    wifiBean.securityType);
                            wifilist.add(wifiBean);
                        }
                        blueGetApsListResult.setApslist(wifilist);
                        ArrayList<WifiBean> cloudApsList = new ArrayList<>();
                        // cloud_apdata is optional. Only its keys are used, as ssids, and when it
                        // is absent the cloud list is empty.
                        if (data.containsKey("cloud_apdata")) {
                            Map<String, Object> cloudApsMap= cast(data.get("cloud_apdata"));
                            Iterator<Map.Entry<String, Object>> iterator = cloudApsMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                WifiBean wifiBean = new WifiBean();
                                Map.Entry<String, Object> entry = iterator.next();
                                wifiBean.ssid = entry.getKey();
                                cloudApsList.add(wifiBean);
                            }
                        }
                        blueGetApsListResult.setCloudApslist(cloudApsList);
                    }

                    // The result is stored on the activity before the message is posted, because
                    // the handler reads it from there rather than from the message.
                    mActivity.setBlueGetApsListResult(blueGetApsListResult);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_GET_APS_COMPLETED);
                    }
                    break;
                case "groupinfo":
                    // The whole group info is stored on the activity; its wired IP, ssid and mode
                    // decide the handler's layout.
                    mActivity.setBlueGetGroupInfoResult(gson.fromJson(info, BlueGetGroupInfoResult.class));
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED);
                    }
                    break;
                case "groupmode":
                    // Kept on the fragment; a non-null value is what shows the handler that the
                    // device actually replied.
                    mBlueSetWorkModeResult = gson.fromJson(info, BlueSetWorkModeResult.class);
                    MyLog.i("WifiSelectFragment", mBlueSetWorkModeResult.toString());
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_SET_WORK_MODE_COMPLETE);
                    }
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //添加“其他”选项
    private void addOtherItem() {
        // Entries with type 1 mark the Other entry. Scanning first keeps it from being added twice
        // when the method runs again on the same list.
        boolean isNeedAdd = true;
        if (mWifiList != null) {
            for (WifiBean bean : mWifiList) {
                if (bean.type == 1) {
                    isNeedAdd = false;
                    break;
                }
            }
            if (isNeedAdd) {
                // Other goes last, which the click handler's last-position check relies on. It
                // uses security NONE and strength -1, the same strength given to networks restored
                // from preferences.
                WifiBean other = new WifiBean();
                other.ssid = ResourceUtil.getString(R.string.joopic_string_other);
                other.securityType = "NONE";
                other.sigStrength = -1;
                other.type = 1;
                mWifiList.add(other);
            }
        }
    }

    /**
     * Unchecked cast used to pull typed maps out of Jackson's untyped result; a type mismatch
     * shows up as ClassCastException where the value is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object object) {
        return (T) object;
    }

    /**获取可用Wifi列表*/
    private void getWifiList() {
        // Without a known Bluetooth device nothing is sent, no dialog is shown and isLoadingList
        // stays false.
        if (mActivity == null || mActivity.getBlueToothDeviceList() == null || mActivity
                .getBlueToothDeviceList().size() < 1) {
            return;
        }
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("apsinfo");
        cmdBean.setApfilter(1);
        startGettingWifiListAnimation();
        // Set before connect and cleared only by the MSG_GET_APS_COMPLETED handler, so a failed
        // request has to reach that handler too, which onBleStatus provides.
        isLoadingList = true;
        // The command travels with connect itself, and its reply arrives in onCharacterChange.
        mBleManager.connect(mActivity.getCurrentBlueThoothDevice().getAddress(), mActivity
                .getCurrentBlueThoothDevice().getName
                        (), cmdBean);
    }

    private void getGoupInfo() {
        // Same guard as in getWifiList: with no device, neither the wait dialog nor the request
        // happens.
        if (mActivity == null || mActivity.getBlueToothDeviceList() == null || mActivity
                .getBlueToothDeviceList().size() < 1) {
            return;
        }
        WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null,
                getString(R.string.joopic_string_title_getting_cambuddy_info),
                30000);
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("groupinfo");
        mBleManager.connect(mActivity.getCurrentBlueThoothDevice().getAddress(), mActivity
                .getCurrentBlueThoothDevice().getName
                        (), cmdBean);
    }

    //设置Wifi
    private void setWorkMode(boolean withCheckPwd) {
        if (mActivity.getWorkMode() == CBProWorkMode.CLOUD) {
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null,
                    getString(R.string.joopic_string_trying_access_internet),
                    30000);
        } else {
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null,
                    getString(R.string.joopic_string_title_dialog_setting_work_mode),
                    30000);
        }

        // Cleared first so that a reply left over from an earlier attempt cannot be taken as this
        // one's success.
        mBlueSetWorkModeResult = null;
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("groupmode");
        cmdBean.setMode(mActivity.getWorkMode().toString());
        // mWillSelectWifi must already be set; each caller here sets it just before the call.
        cmdBean.setSsid(mWillSelectWifi.ssid);
        // With withCheckPwd false only mode and ssid go out. True adds the password, security and
        // channel from mWillSelectWifi, so the password has to be filled in first.
        cmdBean.setCheckPwd(withCheckPwd);
        if (withCheckPwd) {
            cmdBean.setPassword(mWillSelectWifi.pwd);
            cmdBean.setSecurity(mWillSelectWifi.securityType);
            cmdBean.setChannel(Integer.toString(mWillSelectWifi.channle));
        }

        // CLOUD mode also sends the activity's cloud parameters, with the radio work mode as its
        // enum ordinal and auto delete as 1 or 0.
        if (mActivity.getWorkMode() == CBProWorkMode.CLOUD) {
            cmdBean.setUserid(mActivity.getCloudModeParamsBean().getUserid());
            cmdBean.setUploadFileType(mActivity.getCloudModeParamsBean().getUploadFileType().getValue());
            cmdBean.setRadioWorkMode(mActivity.getCloudModeParamsBean().getRadioWorkMode().ordinal());
            cmdBean.setDelaytime(mActivity.getCloudModeParamsBean().getRadioDelay());
            cmdBean.setFrequency(mActivity.getCloudModeParamsBean().getFrequency());
            cmdBean.setOutputmode(mActivity.getCloudModeParamsBean().getRadioOutputmode().toString());
            cmdBean.setAutoDelete(mActivity.getCloudModeParamsBean().isAutoDelete()? 1 : 0);
        }
        MyLog.i("WifiSelectFragment", "    blecmd:" + cmdBean.toString());
        mBleManager.connect(mActivity.getCurrentBlueThoothDevice().getAddress(), mActivity
                .getCurrentBlueThoothDevice
                        ().getName(), cmdBean);
    }

    //开始获取可用的Wifi列表时，（搜索）
    private void startGettingWifiListAnimation() {
        // Shown with a back-key listener that does nothing; the aps completion message closes the
        // dialog.
        WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null,
                getString(R.string.joopic_string_title_getting_cambuddy_info),
                new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
                    @Override
                    public void onBackKeyDown() {
                    }
                }, 60000);
    }

    //停止（获取列表的）动画
    private void stopGettingWifiListAnimation() {
        WaitingSimpleWhiteDialogUtil.dismissDialog();
    }

    private void refreshCurrentWifiView() {
        // The current-network rows stay hidden only when nothing is selected and there are no
        // cloud entries. Otherwise they are shown together with the selection list, and the cloud
        // adapter redraws.
        if (mSelectedWifi == null && mCloudApslist.size() < 1) {
            mLayoutCurrentWifiTitle.setVisibility(View.GONE);
            mLayoutCurrentWifi.setVisibility(View.GONE);
        } else {
            mLayoutSelectWifiTitle.setVisibility(View.VISIBLE);
            mLayoutCurrentWifiTitle.setVisibility(View.VISIBLE);
            mLayoutCurrentWifi.setVisibility(View.VISIBLE);
            mBGARefreshLayout.setVisibility(View.VISIBLE);
            mCloudApsAdapter.notifyDataSetChanged();
        }
    }

    private void refreshSelectedWifiInfo() {
        // Fills in channel, security and strength by ssid from the scan, because restored and
        // cloud entries carry partial data. If several scanned entries share the selected ssid,
        // the last one wins; each cloud entry takes its first match.
        if (mSelectedWifi != null && mCloudApslist != null) {
            if (mWifiList != null) {
                for (WifiBean bean : mWifiList) {
                    if (TextUtils.equals(mSelectedWifi.ssid, bean.ssid)) {
                        mSelectedWifi.channle = bean.channle;
                        mSelectedWifi.securityType = bean.securityType;
                        mSelectedWifi.sigStrength = bean.sigStrength;
                    }
                }
            }
            for (WifiBean b : mCloudApslist) {
                if (mWifiList != null) {
                    for (WifiBean bean : mWifiList) {
                        if (TextUtils.equals(bean.ssid, b.ssid)) {
                            b.channle = bean.channle;
                            b.securityType = bean.securityType;
                            b.sigStrength = bean.sigStrength;
                            break;
                        }
                    }
                }

                // Flags the cloud entry whose ssid matches the selected network, so the adapter
                // can mark it.
                if (TextUtils.equals(mSelectedWifi.ssid, b.ssid)) {
                    b.selected = true;
                }
            }
        }

        // Runs even when nothing is selected, so row visibility follows the current state.
        refreshCurrentWifiView();
    }

    private void onNextBtnClick() {
        if (isLoadingList) {
            mBGARefreshLayout.endRefreshing();
            return;
        }

        if (mActivity.isCurrentBlueToothDeviceSettedSuccess()) {//如果之前已经设置成功过一次了，直接下一步
            toNext();
        } else {//如果没有成功设置过，则检测一下所选的(不能是其他)Wifi的是可用的
            if (mSelectedWifi != null) {
                testSelecteWifi(mSelectedWifi);
            }
        }
    }

    private void toNext() {
        // Moves to the finish step the same way toOtherWifiFragment moves to manual entry.
        SettingFinishFragment fragment = new SettingFinishFragment();
        String name = fragment.getClass().getSimpleName();
        mActivity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    //测试选中的Wifi
    private void testSelecteWifi(WifiBean bean) {
        //有密码
        mWillSelectWifi = bean;
        // A secured network with no stored password prompts for one and sends only on confirm. A
        // password already present, such as one restored from preferences, is sent without asking.
        if (mWillSelectWifi.hasPwd()) {
            if (TextUtils.isEmpty(mWillSelectWifi.pwd)) {
                MDialogBuilder builder = new MDialogBuilder();
                builder.setBtnType(7)
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_common_enter_password))
                        .setSubTitleVisible(false)
                        .setShowPwdButtonVisiable(true)
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new MDialogBuilder
                                .BtnOnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }

                            @Override
                            public void onClick(View view, String inputString) {
                                // The typed password stays on the candidate. If the device rejects
                                // it, the completion handler clears it so the next attempt asks
                                // again.
                                mWillSelectWifi.pwd = inputString;
                                setWorkMode(true);
                            }
                        })
                        .setEvInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)
                        .setCanceledOnTouchOutside(false)
                        .build(mActivity).show();
            } else {
                setWorkMode(true);
            }

        } else {//没有密码
            // An open network still needs the user's confirmation before it is sent.
            showSelectTheNoPwdWifi(bean);
        }


    }

    //提示选择的没有加密的Wifi
    private void showSelectTheNoPwdWifi(WifiBean bean) {
        MDialogBuilder builder = new MDialogBuilder();
        // Cancel has no listener, so declining leaves mWillSelectWifi set but sends nothing.
        builder.setBtnType(1)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_title_selecte_wifi_with_out_pow))
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setWorkMode(true);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .build(mActivity).show();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The pull indicator is closed at once and the wait dialog shows progress instead. A pull
        // during a running load starts nothing.
        mBGARefreshLayout.endRefreshing();
        if (!isLoadingList) {
            getWifiList();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return isLoadingList;
    }

    /**
     * All result handling runs here, keyed by the message codes defined on
     * WorkmodeActivityWithCloud.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While the fragment is not added, the message is re-posted every 500 ms as long as an
            // activity is attached. It is dropped once there is none.
            if (!isAdded()) {
                if (getActivity() != null) {
                    mHandler.sendEmptyMessageDelayed(msg.what, 500);
                }
                return;
            }
            switch (msg.what) {
                case WorkmodeActivityWithCloud.MSG_GET_APS_COMPLETED://Wifi列表结果
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    // The list load ends here whatever the outcome.
                    isLoadingList = false;
                    if (mActivity.getBlueGetApsListResult() == null
                            || mActivity.getBlueGetApsListResult().getRetcode() != 200) {
                        // getApsListErrorDialogShow keeps repeated failures from stacking dialogs.
                        // Both buttons reset it: cancel closes the activity and retry starts a new
                        // load.
                        if (!getApsListErrorDialogShow) {
                            new MDialogBuilder().setBtnType(1).setTitleVisible(
                                    false)
                                    .setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_get_wifilist_error))
                                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View
                                            .OnClickListener
                                            () {
                                        @Override
                                        public void onClick(View v) {
                                            getApsListErrorDialogShow = false;
                                            mActivity.finish();
                                        }
                                    })
                                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_retry), new
                                            View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    getApsListErrorDialogShow = false;
                                                    getWifiList();
                                                }
                                            }).setCanceledOnTouchOutside(false)
                                    .build(mActivity).show();
                            getApsListErrorDialogShow = true;
                        }


                    } else {
                        stopGettingWifiListAnimation();
                        // The activity's list replaces the local one. The cloud list is replaced
                        // only in CLOUD mode and otherwise keeps its previous contents.
                        mWifiList = mActivity.getBlueGetApsListResult().getApslist();
                        if (mActivity.getWorkMode() == CBProWorkMode.CLOUD) {
                            mCloudApslist = mActivity.getBlueGetApsListResult().getCloudApslist();
                        }
                        // The order matters. Other is appended before the adapters get the list,
                        // and the selection is filled in from the new scan before the rows are
                        // refreshed and the cloud list resized.
                        addOtherItem();
                        refreshSelectedWifiInfo();
                        mWifiAdapter.setData(mWifiList);
                        mWifiAdapter.notifyDataSetChanged();
                        mCloudApsAdapter.setData(mCloudApslist);
                        mCloudApsAdapter.notifyDataSetChanged();
                        refreshListViewHeight();
                    }
                    break;
                case WorkmodeActivityWithCloud.MSG_SET_WORK_MODE_COMPLETE://设置工作模式结果
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    // A null result means no groupmode reply came, for example after a failure
                    // forwarded by onBleStatus. Clearing the password makes the next attempt
                    // prompt again.
                    if (mBlueSetWorkModeResult == null) {
                        mWillSelectWifi.pwd = "";
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                    } else if (mBlueSetWorkModeResult.getRetcode() == 200) {
                        // On success the network's security type, its password (skipped for NONE)
                        // and its channel are saved under keys built from its ssid. The group-info
                        // branch below reads these keys back to restore the selection.
                        mSelectedWifi = mWillSelectWifi;
                        PreferencesUtil.putString(mSelectedWifi.ssid + "_securityType", mSelectedWifi.securityType);
                        if (!"NONE".equals(mSelectedWifi.securityType)) {
                            PreferencesUtil.putString(mSelectedWifi.ssid + "_pwd",
                                    mSelectedWifi.pwd);
                            MyLog.i("WifiSelectFragment", "   saving pwd");
                        }
                        PreferencesUtil.putInt(mSelectedWifi.ssid + "_channle",
                                mSelectedWifi.channle);
                        // The activity records the chosen network and the finished setup before
                        // moving on.
                        mActivity.setCurrentSelecteWifi(mSelectedWifi);
                        mActivity.setCurrentBlueToothDeviceSettedSuccess(true);
                        refreshSelectedWifiInfo();
                        toNext();

                    } else {
                        mWillSelectWifi.pwd = "";
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                    }
                    break;

                case WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED://群组信息
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    // Without group info the fragment goes straight to the network scan.
                    if (mActivity.getBlueGetGroupInfoResult() == null) {
                        getWifiList();
                        return;
                    }
                    if (mActivity.getBlueGetGroupInfoResult().getRetcode() == 200) {
                        // A wired IP in SLAVE or MASTER mode switches to the wired view: the
                        // selection list is hidden and no network is selected. The break skips the
                        // scan below entirely.
                        if (!TextUtils.isEmpty(mActivity.getBlueGetGroupInfoResult().getWiredip()) &&
                                (mActivity.getWorkMode() == CBProWorkMode.SLAVE || mActivity.getWorkMode() ==
                                        CBProWorkMode.MASTER)) {//有线
                            mLayoutCurrentWired.setVisibility(View.VISIBLE);
                            mTvCurrentWifiTitle.setVisibility(View.VISIBLE);
                            mLayoutCurrentWifiTitle.setVisibility(View.VISIBLE);
                            mLayoutSelectWifiTitle.setVisibility(View.GONE);
                            mBGARefreshLayout.setVisibility(View.GONE);
                            mTvCurrentWifiTitle.setText(R.string.joopic_string_common_current_network_status);
                            mTvWiredIp.setText(mActivity.getBlueGetGroupInfoResult().getWiredip());
                            mSelectedWifi = null;
                            break;
                        } else {

                            // A network is restored only when the device's reported mode equals
                            // the current work mode. Security, channel and password come from
                            // preferences saved on an earlier success; without a saved security
                            // type only the ssid is known.
                            if (!TextUtils.isEmpty(mActivity.getBlueGetGroupInfoResult().getApssid()) &&
                                    mActivity.getBlueGetGroupInfoResult().getMode() == mActivity.getWorkMode()) {//设置了Wifi
                                mSelectedWifi = new WifiBean();
                                mSelectedWifi.ssid = mActivity.getBlueGetGroupInfoResult().getApssid();
                                String securityType = PreferencesUtil.getString(mActivity
                                        .getBlueGetGroupInfoResult().getApssid() +
                                        "_securityType");
                                if (!TextUtils.isEmpty(securityType)) {
                                    int channle = PreferencesUtil.getInt(mActivity.getBlueGetGroupInfoResult()
                                            .getApssid() +
                                            "_channle");
                                    mSelectedWifi.securityType = securityType;
                                    mSelectedWifi.channle = channle;
                                    mSelectedWifi.sigStrength = -1;
                                    if (!"NONE".equals(mSelectedWifi.securityType)) {
                                        String pwd = PreferencesUtil.getString(mActivity.getBlueGetGroupInfoResult()
                                                .getApssid() +
                                                "_pwd");
                                        mSelectedWifi.pwd = pwd;
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(mActivity.getBlueGetGroupInfoResult().getWiredip()) &&
                                    (mActivity.getWorkMode() == CBProWorkMode.SLAVE || mActivity.getWorkMode() ==
                                            CBProWorkMode.MASTER)) {//有线
                                mTvTipWired.setVisibility(View.VISIBLE);
                                if (mActivity.getBlueGetGroupInfoResult().getSlave() != null && mActivity
                                        .getBlueGetGroupInfoResult().getSlave().getWired() == 1) {
                                    mTvCurrentWifiTitle.setText(R.string.joopic_string_common_current_network_status);
                                    mLayoutCurrentWired.setVisibility(View.VISIBLE);
                                } else {
                                    mLayoutCurrentWifi.setVisibility(View.VISIBLE);
                                    mLayoutCurrentWired.setVisibility(View.GONE);
                                }

                            } else {
                                mTvTipWired.setVisibility(View.GONE);
                            }
                        }
                    }

                    // A group info reply with a code other than 200 also ends up here, so the scan
                    // still runs. Cached scan results are replayed through the aps completion
                    // message instead of asking the device again.
                    refreshCurrentWifiView();
                    if (mActivity.getBlueGetApsListResult() == null) {
                        getWifiList();
                    } else {
                        mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_GET_APS_COMPLETED);
                    }
                    break;
            }
        }
    };

    /**
     * True while the scan-error dialog is on screen.
     */
    private boolean getApsListErrorDialogShow = false;
    /**
     * One Jackson mapper is reused for every apsinfo reply.
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper();


}
