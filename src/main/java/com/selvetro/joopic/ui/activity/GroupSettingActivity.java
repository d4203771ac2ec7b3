/*
 * Lets the user pick which devices form a group, and in what order. Two GroupDeviceBean lists back
 * two drag-sortable grids. The added list is loaded from the stored sequence and checked against
 * DeviceManager. The not-added list holds connected CBProDevice instances outside that sequence,
 * plus names reported by CustomDiscover. Taps move beans between the lists and drags reorder them
 * in place. Saving stores the added ids in their shown order, keyed by the current Wi-Fi, and then
 * asks DeviceManager to rebuild its work queue.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.DiscoverSocket;
import com.selvetro.joopic.cbpro.listener.CustomDiscoverStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbGroupSettingManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.discover.CustomDiscover;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.ui.adapter.DragAdapter;
import com.selvetro.joopic.ui.bean.NsdInfo;
import com.selvetro.joopic.ui.widget.DragSortGridView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupSettingActivity extends Activity {
    /**
     * 是否过滤当前操作的设备，用于隐藏该设备的删除按钮
     */
    public static final String FILTER_CURRENT_OPERAT_DEVICE = "filter_current_operat_device";
    @Bind(R.id.iv_left)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_title_right)
    TextView mTvSave;

    @Bind(R.id.rv_added_devices)
    DragSortGridView mDragSortGridViewAddedDevices;
    @Bind(R.id.rv_not_added_devices)
    DragSortGridView mDragSortGridViewNotAddedDevice;

    /**
     * Each adapter wraps the activity's own list object, not a copy. Edits to mAddedDevices or
     * mNotAddedDevices appear after notifyDataSetChanged, and drags inside a grid reorder these
     * same lists.
     */
    private MyAdapter mAddedDevicesAdapter;
    private MyAdapter mNotAddedDevicesAdapter;

    @Bind(R.id.tv_sort_by_id)
    TextView mTvSortById;
    @Bind(R.id.tv_no_notadded_device)
    TextView mTvNoNotAddedDevice;
    @Bind(R.id.tv_no_added_device)
    TextView mTvNoAddedDevice;
    @Bind(R.id.tv_refresh)
    TextView mTvRefresh;

    /**
     * Set once from the intent extra and false when the extra is absent. When true, the device
     * DeviceManager reports as current cannot be removed from the added list, and its delete
     * button is hidden.
     */
    private boolean filterCurrentOperateDevice = false;//是否过滤当前操作设备

    /**
     * The order of this list is the group order: the index labels show it and save writes it out.
     */
    private ArrayList<GroupDeviceBean> mAddedDevices = new ArrayList<>();

    private ArrayList<GroupDeviceBean> mNotAddedDevices = new ArrayList<>();


    /**
     * Kept across resumes so the same instance is registered again by initData and can be removed
     * in onDestroy.
     */
    private DiscoverListener mDiscoverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            filterCurrentOperateDevice = intent.getBooleanExtra(FILTER_CURRENT_OPERAT_DEVICE, false);
        }

        setContentView(R.layout.group_setting_activity_layout);
        initStatusBar();
        // The adapters are created here, so this must run before onResume; the refresh methods it
        // triggers call notifyDataSetChanged on both adapters.
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so both lists are rebuilt from storage and discovery restarts each
        // time the screen returns, for example after BleDiscoverActivity closes.
        initData();
    }

    private void initView() {
        // Binding has to come first, because every @Bind field is null until it runs.
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.joopic_string_title_cambuddy_in_group_setting);
        mTvSave.setText(R.string.joopic_string_common_save);
        mDragSortGridViewAddedDevices.setDragModel(1);
        mDragSortGridViewAddedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a grid cell and a tap on that cell's add or delete button (see
                // ItemHolder.bind) reach the same handler with the same position.
                onAddedItemClick(position);
            }
        });
        mDragSortGridViewNotAddedDevice.setDragModel(1);
        mDragSortGridViewNotAddedDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNotAddedItemClick(position);
            }
        });
        mDragSortGridViewAddedDevices.setNumColumns(4);
        mDragSortGridViewNotAddedDevice.setNumColumns(4);
        mDragSortGridViewAddedDevices.setHorizontalSpacing(10);
        mDragSortGridViewNotAddedDevice.setHorizontalSpacing(10);
        mDragSortGridViewAddedDevices.setVerticalSpacing(10);
        mDragSortGridViewNotAddedDevice.setVerticalSpacing(10);
        mAddedDevicesAdapter = new MyAdapter(mAddedDevices, this, 0);
        mDragSortGridViewAddedDevices.setAdapter(mAddedDevicesAdapter);
        mNotAddedDevicesAdapter = new MyAdapter(mNotAddedDevices, this, 1);
        mDragSortGridViewNotAddedDevice.setAdapter(mNotAddedDevicesAdapter);
    }

    private void initData() {
        refreshAddedDevices();
        refreshNotAddedDevices();
        if (mDiscoverListener == null) {
            mDiscoverListener = new DiscoverListener();
        }
        // The listener is registered before discovery starts, so early results are not lost.
        CustomDiscover.getInstance().setDiscoverStateListener(mDiscoverListener);
        CustomDiscover.getInstance().startDiscover();

    }


    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The layout-fullscreen and stable flags let content draw under the status bar, which is
        // made translucent and then tinted with R.color.trans.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= flagTranslucentStatus;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    public void refreshAddedDevices() {
        mAddedDevices.clear();
        //添加本地已经存有的已添加list
        ArrayList<String> devicesIds = DbGroupSettingManager.INSTANCE.getSequence();
        if (devicesIds != null && devicesIds.size() > 0) {
            List<Device> connectedDevices = DeviceManager.getInstance().getmDevicesList();
            for (String id : devicesIds) {
                // If no devices are connected, every stored id is shown as not discovered.
                // Otherwise an id counts as discovered only when a connected Device has an equal
                // mId.
                if (connectedDevices != null && connectedDevices.size() > 0) {
                    boolean connected = false;
                    for (Device cd : connectedDevices) {
                        MyLog.i("ljp", "  id:" + id + "  cdid:" + cd.mId);
                        if (TextUtils.equals(cd.mId, id)) {
                            connected = true;
                            break;
                        }
                    }
                    // Example: stored ["CBPro01","CBPro02"] with only CBPro02 connected gives
                    // CBPro01 with the disabled background and CBPro02 with the enabled one.
                    mAddedDevices.add(new GroupDeviceBean(id, connected, GroupDeviceBean.TYPE_ADDED));
                } else {
                    mAddedDevices.add(new GroupDeviceBean(id, GroupDeviceBean.TYPE_ADDED));
                }
            }
        }
        mAddedDevicesAdapter.notifyDataSetChanged();
    }


    public void refreshNotAddedDevices() {
        mNotAddedDevices.clear();
        // Both sources are read again on each call, so beans moved but not yet saved go back to
        // their stored places.
        List<Device> connectedDevices = DeviceManager.getInstance().getmDevicesList();
        //设置未添加列表
        ArrayList<String> devicesIds = DbGroupSettingManager.INSTANCE.getSequence();
        // With no connected device this list stays empty, and discovery results become its only
        // source.
        if (connectedDevices != null && connectedDevices.size() > 0) {
            if (devicesIds == null || devicesIds.size() < 1) {
                //添加全部已经连接的到未添加列表
                for (Device d : connectedDevices) {
                    // Only CBProDevice instances qualify here; other Device types never enter the
                    // list through this method.
                    if (CBProDevice.class.isInstance(d)) {
                        mNotAddedDevices.add(new GroupDeviceBean(d.mId, true, GroupDeviceBean.TYPE_NOT_ADDED));
                    }
                }
            } else {
                //过滤出未添加到工作队列中的已经连接的
                for (Device d : connectedDevices) {
                    boolean hasAdded = false;
                    for (String id : devicesIds) {
                        MyLog.i("ljp", "  id:" + id + "  did:" + d.mId);
                        if (TextUtils.equals(id, d.mId)) {
                            hasAdded = true;
                            break;
                        }
                    }
                    if (!hasAdded) {
                        // Checks the beans added so far, so an id repeated in connectedDevices is
                        // listed once.
                        for (GroupDeviceBean gbn : mNotAddedDevices) {
                            if (TextUtils.equals(d.mId, gbn.getId())) {
                                hasAdded = true;
                                break;
                            }
                        }
                        if (!hasAdded && CBProDevice.class.isInstance(d)) {
                            mNotAddedDevices.add(new GroupDeviceBean(d.mId, true, GroupDeviceBean.TYPE_NOT_ADDED));
                        }
                    }
                }

            }

        }
        mNotAddedDevicesAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_left, R.id.tv_title_right, R.id.tv_sort_by_id, R.id.tv_refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // Save stores the lists and then leaves. The back arrow leaves without saving, so
                // its edits are dropped.
                save();
                finish();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_refresh:
                // Reloads both lists from storage, which discards unsaved edits. It then restarts
                // discovery so onDiscoverResult can add newly found devices.
                refreshAddedDevices();
                refreshNotAddedDevices();
                //重新搜索设备
                CustomDiscover.getInstance().startDiscover();
                break;
            case R.id.tv_sort_by_id:
                sortById();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener here pairs with the registration in initData. Without it, the
        // finished activity would keep receiving discovery results.
        super.onDestroy();
        //取消监听
        unregisterListener();
    }

    /**
     * 根据id大小排序
     */
    private void sortById() {
        MyLog.i("ljp", "    sortbyid!!!!!!");
        // Lists with fewer than two items are left as they are. Otherwise the comparator orders
        // beans by parsed id, ascending.
        if (mAddedDevices != null && mAddedDevices.size() >= 2) {
            Collections.sort(mAddedDevices, new Comparator<GroupDeviceBean>() {
                @Override
                public int compare(GroupDeviceBean o1, GroupDeviceBean o2) {
                    // Example: "CBPro0A" against "CBPro10" gives 10 - 16 = -6, so 0A sorts first.
                    return parseId(o1.getId()) - parseId(o2.getId());
                }
            });
            mAddedDevicesAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 解析出id的值
     */
    private int parseId(String id) {
        // An empty id, or one without "CBPro", maps to -1. sortById therefore places it ahead of
        // any id that parses to zero or more.
        int idValue = -1;
        if (!TextUtils.isEmpty(id) && id.contains("CBPro")) {
            // Drops the first five characters and reads the rest as hexadecimal: "CBPro1F" gives
            // "1F", which is 31. A remainder that is not valid hex makes parseInt throw
            // NumberFormatException, and sortById does not catch it.
            String subId = id.substring(5);//去除CBPro
            idValue = Integer.parseInt(subId, 16);
            MyLog.i("ljp", "  parseid:" + subId + "    " + idValue);
        }

        return idValue;
    }

    /**
     * 保存数据
     */
    private void save() {
        ArrayList<String> devicesIds = new ArrayList<>();
        // Ids are collected in the current displayed order, which reflects both taps and drags.
        if (mAddedDevices != null && mAddedDevices.size() > 0) {
            for (GroupDeviceBean bean : mAddedDevices) {
                devicesIds.add(bean.getId());
            }
        }
        if (devicesIds.size() > 0) {
            // An existing stored sequence is updated; otherwise a new one is created. Both are
            // stored under the current Wi-Fi name from CamBuddyManager.
            if (DbGroupSettingManager.INSTANCE.getSequence() != null) {
                DbGroupSettingManager.INSTANCE.updateList(devicesIds, CamBuddyManager.getCurrentWifi());
            } else {
                DbGroupSettingManager.INSTANCE.create(devicesIds, CamBuddyManager.getCurrentWifi());
            }
        } else {
            // An empty group removes the stored list for the current Wi-Fi instead of saving an
            // empty one.
            int result = DbGroupSettingManager.INSTANCE.deleteListByWifiName(CamBuddyManager.getCurrentWifi());
            MyLog.i("ljp", " deletelist result :" + CamBuddyManager.getCurrentWifi() + "   " + result);
        }


        //刷新工作设备队列
        DeviceManager.getInstance().refreshGroupWorkDeviceQueue();

    }

    private void unregisterListener() {
        CustomDiscover.getInstance().removeDiscoverStateListener(mDiscoverListener);
        mDiscoverListener = null;
    }

    /**
     * 处理已添加列表的点击事件
     */
    private void onAddedItemClick(int position) {
        GroupDeviceBean data = mAddedDevices.get(position);
        // When the filter is on and the tapped id matches the current device, only a confirm
        // dialog is shown and the lists stay unchanged.
        if (filterCurrentOperateDevice && DeviceManager.getInstance().getmCurrentDevice() != null && TextUtils.equals(data.getId(), DeviceManager.getInstance().getmCurrentDevice().mId)) {
            MDialogBuilder dialogBuilderOperatingMore = new MDialogBuilder();
            dialogBuilderOperatingMore.setBtnType(0).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null).setTitle(ResourceUtil.getString(R.string.joopic_string_prompt_can_not_delete_current_operate_device)).setSubTitleVisible(false).setCanceledOnTouchOutside(true).build(this).show();
        } else {
            // The bean is removed by object, not by position. An undiscovered bean goes to neither
            // list, so it disappears from the screen, and a later save drops it from the stored
            // sequence.
            mAddedDevices.remove(data);
            if (data.isDiscovered()) {
                data.setType(GroupDeviceBean.TYPE_NOT_ADDED);
                mNotAddedDevices.add(data);
            }

            // Both adapters are notified, because both lists may have changed and each adapter
            // toggles its own empty hint.
            mNotAddedDevicesAdapter.notifyDataSetChanged();
            mAddedDevicesAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 处理未添加列表的点击事件
     */
    private void onNotAddedItemClick(int position) {
        GroupDeviceBean data = mNotAddedDevices.get(position);
        // Only devices found in the local bind list can be added, and they go to the end of the
        // group. Other devices open BleDiscoverActivity at the BLE scan fragment instead.
        if (data.isMatched()) {
            mNotAddedDevices.remove(data);
            data.setType(GroupDeviceBean.TYPE_ADDED);
            mAddedDevices.add(data);
            mNotAddedDevicesAdapter.notifyDataSetChanged();
            mAddedDevicesAdapter.notifyDataSetChanged();
        }else {
            startActivity(new Intent(this,BleDiscoverActivity.class).putExtra("to_fragment","fragment_cbpro_ble_scan"));
        }
    }

    /**
     * groupType 0 serves the added grid and 1 the not-added grid. It only decides which empty hint
     * notifyDataSetChanged toggles.
     */
    class MyAdapter extends DragAdapter {

        private ArrayList<GroupDeviceBean> datas;
        LayoutInflater layoutInflater;
        private int groupType;

        public MyAdapter(ArrayList<GroupDeviceBean> list, Context context, int groupType) {
            layoutInflater = LayoutInflater.from(context);
            this.groupType = groupType;
            // A null list is replaced by a private empty list, which does not follow any activity
            // list.
            if (list == null) {
                datas = new ArrayList<GroupDeviceBean>();
            } else {
                datas = list;
            }
        }

        @Override
        public void onDataModelMove(int from, int to) {
            // Called when a cell is dragged; the item is removed and then inserted. Example:
            // moving from 0 to 2 in [A,B,C] gives [B,C,A]. The shared list is reordered, so a
            // later save keeps the new order.
            GroupDeviceBean s = datas.remove(from);
            datas.add(to, s);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public GroupDeviceBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so an item's id changes whenever it moves.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A recycled view keeps its holder in the tag, so findViewById runs only once per
            // inflated view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.group_setting_item_layout, null);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.bind(datas.get(position), position);
            return convertView;
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // The empty hint is visible exactly when the list has no items, and it is updated
            // after the grid is told to redraw.
            if (datas != null && datas.size() >= 1) {
                if (groupType == 0) {
                    mTvNoAddedDevice.setVisibility(View.GONE);
                } else if (groupType == 1) {
                    mTvNoNotAddedDevice.setVisibility(View.GONE);
                }
            } else {
                if (groupType == 0) {
                    mTvNoAddedDevice.setVisibility(View.VISIBLE);
                } else if (groupType == 1) {
                    mTvNoNotAddedDevice.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class ItemHolder {
        private View parentView;
        private ImageView ivIcon;
        private TextView tvIndex;
        private TextView tvNickName;
        private TextView tvDeviceId;
        private ImageView ivBtnAdd;
        private View contentLayout;

        public ItemHolder(View itemView) {
            parentView = itemView;
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvDeviceId = (TextView) itemView.findViewById(R.id.tv_device_id);
            ivBtnAdd = (ImageView) itemView.findViewById(R.id.iv_add);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }

        /**
         * Builds the row from the bean's current type, so a bean that changed lists shows its new
         * form on the next notify.
         */
        public void bind(GroupDeviceBean data, final int position) {
            tvNickName.setText(data.getNickName());
            // Assumes every id has at least five characters; a shorter id makes substring throw.
            tvDeviceId.setText(data.getId().substring(5));//名称去掉CBPro,只显示后面的数字
            // The old listener is cleared first, because a recycled view may still hold one tied
            // to another bean and position.
            ivBtnAdd.setOnClickListener(null);

            if (data.type == GroupDeviceBean.TYPE_ADDED) {
                tvIndex.setVisibility(View.VISIBLE);
                // The index is 1-based and padded to two digits below ten: position 0 shows "01"
                // and position 9 shows "10".
                tvIndex.setText(position < 9 ? "0" + (position + 1) : "" + (position + 1));
                if (data.isDiscovered()) {
                    contentLayout.setBackgroundResource(R.drawable.group_setting_item_bg_enable);
                } else {
                    contentLayout.setBackgroundResource(R.drawable.group_setting_item_bg_disable);
                }
                // Uses the same rule as onAddedItemClick, so the current device shows no delete
                // button while the filter is on.
                if (filterCurrentOperateDevice && DeviceManager.getInstance().getmCurrentDevice() != null && TextUtils.equals(data.getId(), DeviceManager.getInstance().getmCurrentDevice().mId)) {
                    ivBtnAdd.setVisibility(View.GONE);
                } else {
                    ivBtnAdd.setVisibility(View.VISIBLE);
                }
                ivBtnAdd.setImageResource(R.drawable.sortimage_delete);
                // The listener captures the position at bind time. Every list change is followed
                // by a notify, which binds again and refreshes the position.
                ivBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddedItemClick(position);
                    }
                });
            } else {
                tvIndex.setVisibility(View.INVISIBLE);
                contentLayout.setBackgroundResource(R.drawable.net_item_bg_press);
                // An unmatched device hides the button and shows the unpaired text instead of a
                // nickname. A tap on its cell then leads to BLE pairing through
                // onNotAddedItemClick.
                if (data.isMatched()) {
                    ivBtnAdd.setVisibility(View.VISIBLE);
                    ivBtnAdd.setImageResource(R.drawable.sortimage_add);
                } else {
                    ivBtnAdd.setVisibility(View.INVISIBLE);
                    tvNickName.setText(R.string.joopic_string_cambuddy_bluetooth_unpaired);
                }
                ivBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNotAddedItemClick(position);
                    }
                });
            }
        }
    }


    private class DiscoverListener implements CustomDiscoverStateListener {


        @Override
        public void onSocketStateChanged(DiscoverSocket socket, int stateCode) {

        }

        @Override
        public void onDiscoverResult(final NsdInfo nsdInfo) {
            // This work changes the lists and adapters, so it is posted to the UI thread instead
            // of running on the thread of the discovery callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A name that matches an added id only marks that bean discovered, which gives
                    // it the enabled background, and then stops.
                    for (GroupDeviceBean addedBean : mAddedDevices) {
                        //已经添加在GroupSetting列表中的(本身就是添加到工作列表中的)
                        if (TextUtils.equals(nsdInfo.getName(), addedBean.getId())) {
                            //标记为已发现
                            addedBean.setDiscovered(true);
                            mAddedDevicesAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    // A name already in the not-added list is ignored, so repeated results add no
                    // duplicates.
                    for (GroupDeviceBean notAddedBean : mNotAddedDevices) {
                        if (TextUtils.equals(nsdInfo.getName(), notAddedBean.getId())) {
                            //已经存在不处理
                            return;
                        }
                    }
                    // A new name is added as a discovered, not-added bean; unlike
                    // refreshNotAddedDevices, this path does not check for CBProDevice.
                    mNotAddedDevices.add(new GroupDeviceBean(nsdInfo.getName(), true, GroupDeviceBean.TYPE_NOT_ADDED));
                    mNotAddedDevicesAdapter.notifyDataSetChanged();
                }
            });
        }


    }

    /**
     * 已添加列表或未添加列表中的bean
     */
    private class GroupDeviceBean {
        public static final int TYPE_ADDED = 0; //添加到工作队列中的设备
        public static final int TYPE_NOT_ADDED = 1;//未添加到工作队列中的设备

        private String id;
        private String nickName;
        /**
         * getNickName looks up a name only when this flag is true, and the added grid picks its
         * enabled or disabled background from it.
         */
        private boolean discovered;//是否处于连接状态，如果是则使用可用状态的背景
        /**
         * Either TYPE_ADDED or TYPE_NOT_ADDED. ItemHolder.bind picks the row form from it, and
         * both click handlers reset it when a bean changes lists.
         */
        private int type;//该设备是添加还是未添加

        /**
         * Used for stored ids when DeviceManager lists no devices, so those beans start as
         * undiscovered.
         */
        public GroupDeviceBean(String id, int type) {
            this.id = id;
            this.discovered = false;

            this.type = type;
            nickName = "";
        }

        public GroupDeviceBean(String id, boolean discovered, int type) {
            this.id = id;
            this.discovered = discovered;
            this.type = type;
            nickName = "";
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            // Reads the name live from DeviceManager. A discovered CBProDevice with a non-empty
            // cambuddyNickName returns that name; every other case returns the unnamed text.
            if (discovered) {
                Device d = DeviceManager.getInstance().getDeviceById(id);
                if (d != null) {
                    if (CBProDevice.class.isInstance(d)) {
                        CBProDeviceInfo info = ((CBProDevice) d).mCBProDeviceInfo;
                        return TextUtils.isEmpty(info.cambuddyNickName) ? ResourceUtil.getString(R.string.joopic_string_unnamed_cambuddy) : info.cambuddyNickName;
                    }
                }

            }
            return ResourceUtil.getString(R.string.joopic_string_unnamed_cambuddy);
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public boolean isDiscovered() {
            return discovered;
        }

        public void setDiscovered(boolean discovered) {
            this.discovered = discovered;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isMatched() {
            // True when a locally bound product's label equals this id. The bind list is fetched
            // again on each call, and a null list counts as not matched.
            ArrayList<ProductBindBean> list = CamBuddyManager.getLocalBindList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ProductBindBean bean = list.get(i);
                    if (TextUtils.equals(bean.getProductLabel(), getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
