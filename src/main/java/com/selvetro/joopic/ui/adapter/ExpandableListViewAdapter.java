/*
 * Feeds a home-screen ExpandableListView from a list of DiscoveryBean holders read by fixed index:
 * cloud devices at 0, the network list at 1, single devices at 2 and offline bindings at 3.
 * getGroup() flattens these into one run of group positions: cloud devices first, then either one
 * network group or the single devices, then the offline bindings. getGroupCount() adds up to the
 * same total. Only the network group has children, and they always come from the index 1 list.
 * getGroupView() and getChildView() inflate a fresh row on each call and set its views from the
 * item's pairing and connect status, and the network header's discover button reports through
 * GroupRefreshListener.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UiUtils;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.CloudDeviceInfo;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.ui.activity.GroupSettingActivity;
import com.selvetro.joopic.ui.bean.DiscoveryBean;
import com.selvetro.joopic.ui.bean.NsdInfo;
import com.selvetro.joopic.ui.widget.JoopicImageView;

import java.util.ArrayList;

/**
 * Description: Home page
 * -cloud
 * -WiFi network
 * -individual
 * -offline
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Holders read by fixed index on every adapter call. The constructor stores the caller's
     * reference as is, so later changes to the list show up on the next query.
     */
    private ArrayList<DiscoveryBean> parentList;
    /**
     * Working total that getGroupCount() rebuilds from scratch before returning it.
     */
    private int groupCount = 1;
    /**
     * Used to get the layout inflater and to start GroupSettingActivity from the network header.
     */
    private Context context;

    /**
     * Receives the network header's discover-button clicks. It may stay null, and then a click
     * does nothing.
     */
    private GroupRefreshListener mGroupRefreshListener;
    /**
     * These sizes are refreshed only by getGroup(). getConnectedChildrenCount() compares
     * against cloudSize, so it sees the group layout as of the last getGroup() call, and 0 before
     * the first one.
     */
    int cloudSize = 0;
    int singleSize = 0;
    int offlineSize = 0;
    /**
     * networkSize is only ever 1 or 0, and getGroup() sets it to 0 as soon as any single device
     * exists.
     */
    int networkSize = 0;

    /**
     * Stores both references without copying and does no view work until the list asks for groups
     * or rows.
     */
    public ExpandableListViewAdapter(Context context, ArrayList<DiscoveryBean> parent) {
        this.parentList = parent;
        this.context = context;
    }

    /**
     * Can be set at any time, even after rows exist, because the click handler reads the field
     * when clicked, not when the row is built.
     */
    public void setGroupRefreshListener(GroupRefreshListener l) {
        mGroupRefreshListener = l;
    }

    /**
     * Children exist only under the network group, so every other group gets null. The child
     * always comes from the index 1 list, whatever groupPosition is.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (parentList != null && parentList.size() > 0) {
            DiscoveryBean discoveryBeanNetWork = parentList.get(1);
            ArrayList<NsdInfo> netWorkList = discoveryBeanNetWork.getNsdInfos();
            // In getGroup() only the network group is a DiscoveryBean; cloud, single and offline
            // groups are other types. This call also refreshes the size fields.
            if (getGroup(groupPosition) instanceof DiscoveryBean) {
                return netWorkList.get(childPosition);
            }
        }
        return null;
    }


    /**
     * Ids are the child positions themselves, so an id names a slot in the list rather than a
     * particular device.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds one child row of the network group from the NsdInfo at childPosition in the index 1
     * list. It uses the same pairing and status rules as single-device group rows, except for
     * status -1.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused. Each row therefore
        // starts from the layout's default visibility and text, and nothing carries over from an
        // earlier row.
        View view = layoutInflater.inflate(R.layout.cam_homepage_child_item, null);
        RelativeLayout rlCamChildItemlayout = (RelativeLayout) view.findViewById(R.id.rl_item_layout);
        ImageView ivCamChildPic = (ImageView) view.findViewById(R.id.iv_cam_child_pic);
        TextView tvCamChildName = (TextView) view.findViewById(R.id.tv_cam_child_name);
        TextView tvCameraChildName = (TextView) view.findViewById(R.id.tv_camera_child_name);
        TextView tvChildImportState = (TextView) view.findViewById(R.id.tv_child_import_state);
        TextView tvChildImportDescribe = (TextView) view.findViewById(R.id.tv_child_import_describe);
        JoopicImageView ivCamChildElectricity = (JoopicImageView) view.findViewById(R.id.iv_cam_child_electricity);
        TextView tvNoConnect = (TextView) view.findViewById(R.id.tv_no_connect);
        RelativeLayout rlChildImportLayout = (RelativeLayout) view.findViewById(R.id.rl_child_import_layout);
        View childStateLine = view.findViewById(R.id.child_state_line);
        if (parentList != null) {
            Object group = getGroup(groupPosition);
            if (group instanceof DiscoveryBean) {
                // Reads index 1 directly. The group object only confirms that this position is the
                // network group.
                DiscoveryBean discoveryBean = parentList.get(1);
                ArrayList<NsdInfo> nsdInfosList = discoveryBean.getNsdInfos();//Subdata source
                if (nsdInfosList != null && nsdInfosList.size() > 0) {
                    NsdInfo itemBean = nsdInfosList.get(childPosition);//Subitem entity class
                    // The last child gets its own background drawable, and all others share one.
                    // For example, with 3 children only childPosition 2 takes the last-item
                    // drawable.
                    if (childPosition == nsdInfosList.size() - 1)
                        rlCamChildItemlayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_homepage_cam_child_bg_last_offline));
                    else
                        rlCamChildItemlayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_cam_homepage_child_offline));
                    // Shown as nickname(name) when a nickname is set; see getNameString().
                    tvCamChildName.setText(getNameString(itemBean));
                    ivCamChildPic.setImageResource(R.drawable.cambuddy_second);
                    // When isPairoff() is true, the connect-status switch decides the row. When it
                    // is false, only the unpaired message is shown.
                    if (itemBean.isPairoff()) {
                        //Connection phase
                        switch (itemBean.getConnectStatus()) {
                            // Statuses -1 and 0 share one message and hide every detail view. A
                            // status outside -1 to 2 matches no case and leaves the freshly
                            // inflated defaults in place.
                            case -1:
                            case 0:
                                tvCameraChildName.setVisibility(View.GONE);
                                tvChildImportState.setVisibility(View.GONE);
                                tvChildImportDescribe.setVisibility(View.GONE);
                                ivCamChildElectricity.setVisibility(View.GONE);
                                rlChildImportLayout.setVisibility(View.GONE);
                                //Some problems appear in the connection phase,Global display
                                tvNoConnect.setVisibility(View.VISIBLE);
                                tvNoConnect.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                                break;
                            // Status 1 hides the same detail views as -1 and 0 and shows only the
                            // connecting message in tvNoConnect.
                            case 1:
                                //Connecting
                                tvCameraChildName.setVisibility(View.GONE);
                                tvChildImportState.setVisibility(View.GONE);
                                tvChildImportDescribe.setVisibility(View.GONE);
                                ivCamChildElectricity.setVisibility(View.GONE);
                                rlChildImportLayout.setVisibility(View.GONE);
                                tvNoConnect.setVisibility(View.VISIBLE);
                                tvNoConnect.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_connecting_to_cambuddy));
                                break;
                            // Status 2 is the only one counted by getConnectedChildrenCount(), and
                            // the only child state that shows battery, camera name and work
                            // status.
                            case 2: {
                                //Connected
                                ivCamChildElectricity.setVisibility(View.VISIBLE);
                                rlChildImportLayout.setVisibility(View.VISIBLE);
                                //Show electricity
                                int level = itemBean.getBatteryLevel();
                                // The helper receives the charging flag, the battery level and the
                                // image id currently shown, and returns the drawable to display.
                                ivCamChildElectricity.setImageResource(UiUtils.getBatteryImageResource(itemBean.ismIsCharging(), level, ivCamChildElectricity.getImageResourceId()));//设置对应电量图片
                                //Display camera name
                                if (itemBean.ismCameraOk()) {
                                    tvCameraChildName.setText(itemBean.getCameraName());
                                } else {
                                    //Camera not connected
                                    tvCameraChildName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_not_connected_camera));
                                }
                                //show work status
                                String workStatusString = itemBean.getWorkStatusString();
                                // An empty or null status string falls back to the standby text.
                                // Otherwise the separator line and parameter text appear only for
                                // the intervalshoot and downloadpic statuses, and only when a
                                // parameter is present.
                                if (!TextUtils.isEmpty(workStatusString)) {
                                    tvChildImportState.setText(workStatusString);
                                    if ((TextUtils.equals(itemBean.getWorkStatus(), "intervalshoot") || TextUtils.equals(itemBean.getWorkStatus(), "downloadpic")) && !TextUtils.isEmpty(itemBean.getWorkParam())) {
                                        childStateLine.setVisibility(View.VISIBLE);
                                        tvChildImportDescribe.setVisibility(View.VISIBLE);
                                        tvChildImportDescribe.setText(itemBean.getWorkParam());
                                    } else {
                                        childStateLine.setVisibility(View.GONE);
                                        tvChildImportDescribe.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvChildImportState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby));
                                    tvChildImportDescribe.setVisibility(View.GONE);
                                    childStateLine.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                    } else {
                        // Unpaired rows hide every detail view, so only the unpaired message
                        // remains.
                        tvCameraChildName.setVisibility(View.GONE);
                        tvChildImportState.setVisibility(View.GONE);
                        tvChildImportDescribe.setVisibility(View.GONE);
                        ivCamChildElectricity.setVisibility(View.GONE);
                        rlChildImportLayout.setVisibility(View.GONE);
                        tvNoConnect.setVisibility(View.VISIBLE);
                        tvNoConnect.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_unpaired));
                    }
                }
            }
        }

        return view;
    }

    /**
     * Returns the size of the network list only for the network group, as placed by getGroup().
     * A null or empty list gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // getGroup() here also rewrites the size fields as a side effect, and the network list is
        // then read from index 1, not from the group object.
        if (parentList != null && parentList.size() > 0 && getGroup(groupPosition) instanceof DiscoveryBean) {
            DiscoveryBean netWorkDiscoveryBean = parentList.get(1);
            if (netWorkDiscoveryBean != null) {
                ArrayList<NsdInfo> nsdInfos = netWorkDiscoveryBean.getNsdInfos();
                if (nsdInfos != null && nsdInfos.size() > 0) {
                    count = nsdInfos.size();
                }
            }
        }
        return count;
    }

    /**
     * Counts the children whose connect status is 2. This is the first number in the "CBPro Group
     * (x/y)" header. It checks the position against cloudSize from the last getGroup() call.
     */
    public int getConnectedChildrenCount(int groupPosition) {
        int count = 0;
        // The network group sits right after the cloud devices, so its position equals cloudSize.
        // For example, with 2 cloud devices only position 2 is counted, and any other position
        // returns 0.
        if (groupPosition == cloudSize && parentList != null && parentList.size() > 0) {
            DiscoveryBean netWorkDiscoveryBean = parentList.get(1);
            if (netWorkDiscoveryBean != null) {
                ArrayList<NsdInfo> nsdInfos = netWorkDiscoveryBean.getNsdInfos();
                if (nsdInfos != null && nsdInfos.size() > 0) {
                    for (NsdInfo nsdInfo : nsdInfos) {
                        // Only status 2 counts. Rows with -1, 0 or 1 are still children but stay
                        // out of the connected number.
                        if (nsdInfo.getConnectStatus() == 2)
                            count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Maps a flat position onto the four holders. On every call with a non-empty parentList it
     * also rewrites the size fields, which getConnectedChildrenCount() relies on.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (parentList != null && parentList.size() > 0) {

            // Holders are read by fixed index, so any non-empty list has to hold at least four
            // entries in cloud, network, single, offline order.
            DiscoveryBean discoveryBeanCloud = parentList.get(0);
            DiscoveryBean discoveryBeanNetWork = parentList.get(1);
            DiscoveryBean discoveryBeanSingle = parentList.get(2);
            DiscoveryBean discoveryBeanOffline = parentList.get(3);
            ArrayList<NsdInfo> singleList = discoveryBeanSingle.getSingleList();
            ArrayList<ProductBindBean> offlineList = discoveryBeanOffline.getOfflineDiscoveryList();
            ArrayList<CloudDevice> cloudDevices = discoveryBeanCloud.getCloudDeviceArrayList();
            ArrayList<NsdInfo> netWorkList = discoveryBeanNetWork.getNsdInfos();
            // A null list counts as size 0, so its range simply shrinks to nothing and the ranges
            // after it move up.
            cloudSize = cloudDevices == null ? 0 : cloudDevices.size();
            singleSize = singleList == null ? 0 : singleList.size();
            offlineSize = offlineList == null ? 0 : offlineList.size();
            // The network group takes one slot only while there are no single devices. For
            // example, cloud 1, single 0 and offline 2 give position 0 cloud, 1 network, and 2 and
            // 3 offline.
            networkSize = 1;
            if (singleSize > 0) {
                networkSize = 0;
            }
            // Negative positions return null, but only after the sizes above have been refreshed.
            if (groupPosition < 0) {
                return null;
            }

            // The ranges are tested in order, and each later test subtracts the earlier ranges to
            // get an index into its own list.
            if (groupPosition < cloudSize) {
                return cloudDevices.get(groupPosition);
            }

            if (groupPosition < cloudSize + networkSize) {
                return discoveryBeanNetWork;
            }

            // For example, with cloud 2 and single 3, networkSize is 0, so position 4 maps to
            // singleList index 4 - 2 - 0 = 2.
            if (groupPosition < cloudSize + networkSize + singleSize) {
                return singleList.get(groupPosition - cloudSize - networkSize);
            }

            // For example, with cloud 1, network 1, single 0 and offline 2, position 3 maps to
            // offlineList index 3 - 1 - 1 - 0 = 1.
            if (groupPosition < cloudSize + networkSize + singleSize + offlineSize) {
                return offlineList.get(groupPosition - cloudSize - networkSize - singleSize);
            }

        }
        // Positions past the last range, or an empty parentList, give null. getGroupView() then
        // sets only its base visibility on the row.
        return null;
    }

    /**
     * Must give the same total as getGroup()'s ranges: one network slot plus cloud and offline
     * counts, with that slot swapped for the single devices when any exist. For example, cloud 2,
     * single 3 and offline 1 give 1 + 2 - 1 + 3 + 1 = 6, which matches 2 + 0 + 3 + 1.
     */
    @Override
    public int getGroupCount() {
        int count = 0;
        // A null or empty parentList gives 0 groups, so nothing is drawn.
        if (parentList != null && parentList.size() > 0) {
            groupCount = 0;
            DiscoveryBean discoveryBeanCloud = parentList.get(0);
            DiscoveryBean discoveryBeanNetWork = parentList.get(1);
            DiscoveryBean discoveryBeanSingle = parentList.get(2);
            DiscoveryBean discoveryBeanOffline = parentList.get(3);
            ArrayList<NsdInfo> netWorkList = discoveryBeanNetWork.getNsdInfos();
            ArrayList<NsdInfo> singleList = discoveryBeanSingle.getSingleList();
            ArrayList<ProductBindBean> OfflineList = discoveryBeanOffline.getOfflineDiscoveryList();
            ArrayList<CloudDevice> cloudDevices = discoveryBeanCloud.getCloudDeviceArrayList();
            boolean netEmpty = false;
            boolean cloudEmpty = false;
            boolean singleEmpty = false;
            boolean offlineEmpty = false;
            cloudEmpty = cloudDevices == null || cloudDevices.size() <= 0;
            netEmpty = ((netWorkList != null && netWorkList.size() > 0) || !CamBuddyManager.isCamBuddyWifi(CamBuddyManager.getCurrentWifi()));
            singleEmpty = singleList == null || singleList.size() <= 0;
            offlineEmpty = OfflineList == null || OfflineList.size() <= 0;

            // Starts at 1 so that the network group is counted even when its own list is empty.
            groupCount = 1;

            if (!cloudEmpty) {
                groupCount += cloudDevices.size();
            }

            // Removes the network slot that single devices replace, matching networkSize = 0 in
            // getGroup().
            if (!singleEmpty) {
                groupCount -= 1;
                groupCount += singleList.size();
            }

            // Offline bindings are always appended last, after cloud, network or single groups.
            if (!offlineEmpty) {
                groupCount += OfflineList.size();
            }

            count = groupCount;
        }
        return count;
    }

    /**
     * Group ids are the positions themselves, like the child ids.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds one group row. The kind of row depends on the runtime type that getGroup() returns
     * for the position: CloudDevice, DiscoveryBean, NsdInfo or ProductBindBean.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row, so every branch below only needs to change what differs
        // from the layout defaults.
        View view = layoutInflater.inflate(R.layout.cam_homepage_item, null);
        // setPadding takes pixels, so this top gap is 15 px whatever the screen density.
        view.setPadding(0, 15, 0, 0);
        TextView tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        ImageView ivCamPic = (ImageView) view.findViewById(R.id.iv_cam_pic);
        TextView tvCamName = (TextView) view.findViewById(R.id.tv_cam_name);
        TextView tvCameraName = (TextView) view.findViewById(R.id.tv_camera_name);
        TextView tvImportState = (TextView) view.findViewById(R.id.tv_import_state);
        TextView tvImportDescribe = (TextView) view.findViewById(R.id.tv_import_describe);
        ImageView ivDown = (ImageView) view.findViewById(R.id.iv_down);
        LinearLayout llImport = (LinearLayout) view.findViewById(R.id.ll_import);
        RelativeLayout rlImportLayout = (RelativeLayout) view.findViewById(R.id.rl_import_layout);
        JoopicImageView ivCamElectricity = (JoopicImageView) view.findViewById(R.id.iv_cam_electricity);
        TextView tvConnectState = (TextView) view.findViewById(R.id.tv_connect_state);
        RelativeLayout rlItemLayout = (RelativeLayout) view.findViewById(R.id.rl_item_layout);
        View stateLine = view.findViewById(R.id.state_line);
        ImageView ivGroupSetting = (ImageView) view.findViewById(R.id.iv_group_setting);
        ImageView ivDiscover = (ImageView) view.findViewById(R.id.iv_discover);
        ImageView ivCloudIcon = (ImageView) view.findViewById(R.id.iv_cloud_icon);
        ImageView ivBluetoothIcon = (ImageView) view.findViewById(R.id.iv_blue_tooth_icon);

        if (parentList != null) {
            Object group = getGroup(groupPosition);
            // Base state shared by all row kinds. Each branch below then hides or shows its own
            // views.
            rlImportLayout.setVisibility(View.VISIBLE);
            ivCloudIcon.setVisibility(View.GONE);
            //Power
            ivCamElectricity.setVisibility(View.VISIBLE); //Show electricity
            ivBluetoothIcon.setVisibility(View.GONE);
            if (group != null) {
                // Cloud rows show the device id as the title. They hide the battery, import area,
                // section heading, both header buttons and the separator, and show the cloud icon.
                if (group instanceof CloudDevice) {

                    ivCamElectricity.setVisibility(View.GONE);

                    ivCloudIcon.setVisibility(View.VISIBLE);
                    rlImportLayout.setVisibility(View.GONE);

                    tvItemName.setVisibility(View.GONE);
                    ivGroupSetting.setVisibility(View.GONE);
                    ivDiscover.setVisibility(View.GONE);
                    stateLine.setVisibility(View.GONE);

                    tvCamName.setVisibility(View.GONE);
                    tvCameraName.setText(((CloudDevice) group).mId);
                    CloudDeviceInfo mDeviceInfo = (CloudDeviceInfo) ((CloudDevice) group).mDeviceInfo;

                    ivBluetoothIcon.setVisibility(View.GONE);
                    rlItemLayout.setBackgroundResource(R.drawable.shape_cam_homepage_nor);
                }

                // The network header shows the connected count, the down arrow and the settings
                // and discover buttons, but never a battery icon.
                if (group instanceof DiscoveryBean) {//WiFi network group

                    tvItemName.setVisibility(View.GONE);

                    ivDown.setVisibility(View.VISIBLE);//Down


                    rlImportLayout.setVisibility(View.VISIBLE);
                    llImport.setVisibility(View.GONE);
                    // getGroup() was called just above, so cloudSize matches this position when
                    // the count checks it.
                    int connectedCount = getConnectedChildrenCount(groupPosition);
                    // The header reads as connected children over the holder's sequence size, not
                    // over getChildrenCount(). For example, 2 connected children and a sequence
                    // size of 3 give CBPro Group (2/3).
                    tvCameraName.setText("CBPro Group (" + connectedCount + "/" + ((DiscoveryBean) group).getSequenceSize() + ")");
                    tvCameraName.setTextSize(16);
                    tvCamName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_camera_network_title));
                    tvCamName.setTextColor(ResourceUtil.getColor(R.color.gold));
                    ivCamElectricity.setVisibility(View.GONE);//The network group shows no battery
                    ivGroupSetting.setVisibility(View.VISIBLE);
                    // Listeners are attached anew on each freshly inflated header. The settings
                    // screen gets false under the filter_current_operat_device key.
                    ivGroupSetting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GroupSettingActivity.class);
                            intent.putExtra("filter_current_operat_device", false);
                            context.startActivity(intent);
                        }
                    });
                    ivDiscover.setVisibility(View.VISIBLE);
                    ivDiscover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the field at click time, so a listener set after this row was
                            // built still receives the click.
                            if (mGroupRefreshListener != null) {
                                mGroupRefreshListener.onGroupRefreshBtnClick();
                            }
                        }
                    });
                    // Expanded headers switch to the up arrow, the clicked picture, the pressed
                    // background and another text color. The collapsed branch needs no color reset
                    // because the row is newly inflated and tvCamName keeps the gold set above.
                    if (isExpanded) {
                        ivDown.setImageResource(R.drawable.arrow_up);//Up
                        ivCamPic.setImageResource(R.drawable.cambuddy_more_click);//More_ clicked
                        rlItemLayout.setBackgroundResource(R.drawable.shape_cam_homepage_press);

                        tvCamName.setTextColor(ResourceUtil.getColor(R.color.create_addr_item_color));
                        tvCameraName.setTextColor(ResourceUtil.getColor(R.color.create_addr_item_color));
                    } else {
                        ivDown.setImageResource(R.drawable.down);//Down

                        ivCamPic.setImageResource(R.drawable.cambuddy_more);//more

                        rlItemLayout.setBackgroundResource(R.drawable.shape_cam_homepage_nor);
                    }

                }

                // Single-device rows show the device name and its pairing and connect state, with
                // no arrow or header buttons.
                if (group instanceof NsdInfo) {
                    NsdInfo singleNsdInfo = (NsdInfo) group;
                    tvItemName.setVisibility(View.GONE);
                    ivDown.setVisibility(View.GONE);
                    ivGroupSetting.setVisibility(View.GONE);
                    ivDiscover.setVisibility(View.GONE);
                    tvCamName.setText(getNameString(singleNsdInfo));

                    // The picture depends on whether the name contains CBPro. Offline rows use the
                    // same test on their product label.
                    if (singleNsdInfo.getName().contains("CBPro"))
                        ivCamPic.setImageResource(R.drawable.cambuddy_second);
                    else
                        ivCamPic.setImageResource(R.drawable.cambuddy_first);

                    // When isPairoff() is true, the connect status decides what is shown. When it
                    // is false, the row falls to the unpaired branch below.
                    if (singleNsdInfo.isPairoff()) {//Paired

                        switch (singleNsdInfo.getConnectStatus()) {
                            // Status -1 shows the disconnect string here, while in child rows -1
                            // shares status 0's message.
                            case -1:
                                ivCamElectricity.setVisibility(View.GONE);
                                tvConnectState.setVisibility(View.VISIBLE);
                                llImport.setVisibility(View.GONE);
                                tvCameraName.setVisibility(View.GONE);
                                ivCamElectricity.setVisibility(View.GONE);
                                rlImportLayout.setVisibility(View.GONE);
                                //Disconnect
                                tvConnectState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
                                break;
                            // Statuses 0 and 1 hide the same views as -1 and differ only in the
                            // message shown in tvConnectState.
                            case 0:
                                ivCamElectricity.setVisibility(View.GONE);
                                tvConnectState.setVisibility(View.VISIBLE);
                                llImport.setVisibility(View.GONE);
                                tvCameraName.setVisibility(View.GONE);
                                ivCamElectricity.setVisibility(View.GONE);
                                tvConnectState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                                rlImportLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                ivCamElectricity.setVisibility(View.GONE);
                                tvConnectState.setVisibility(View.VISIBLE);
                                llImport.setVisibility(View.GONE);
                                tvCameraName.setVisibility(View.GONE);
                                ivCamElectricity.setVisibility(View.GONE);
                                tvConnectState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_connecting_to_cambuddy));
                                rlImportLayout.setVisibility(View.GONE);
                                break;

                            // Only status 2 makes the import area, the import block and the
                            // battery visible, and it fills in camera name and work status the
                            // same way child rows do.
                            case 2: {
                                ivCamElectricity.setVisibility(View.VISIBLE);
                                rlImportLayout.setVisibility(View.VISIBLE);
                                llImport.setVisibility(View.VISIBLE);
                                //Show electricity
                                int level = singleNsdInfo.getBatteryLevel();
                                ivCamElectricity.setImageResource(UiUtils.getBatteryImageResource(singleNsdInfo.ismIsCharging(), level, ivCamElectricity.getImageResourceId()));//Set corresponding power map
                                //Show camera status
                                if (singleNsdInfo.ismCameraOk()) {
                                    tvCameraName.setText(singleNsdInfo.getCameraName());
                                } else {
                                    //Camera not connected
                                    tvCameraName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_not_connected_camera));
                                }
                                //show work status
                                String workStatusString = singleNsdInfo.getWorkStatusString();
                                // Same work-status rule as child rows: an empty string falls back
                                // to standby, and the parameter line shows only for intervalshoot
                                // or downloadpic with a non-empty parameter.
                                if (!TextUtils.isEmpty(workStatusString)) {
                                    tvImportState.setText(workStatusString);
                                    if ((TextUtils.equals(singleNsdInfo.getWorkStatus(), "intervalshoot") || TextUtils.equals(singleNsdInfo.getWorkStatus(), "downloadpic")) && !TextUtils.isEmpty(singleNsdInfo.getWorkParam())) {
                                        stateLine.setVisibility(View.VISIBLE);
                                        tvImportDescribe.setVisibility(View.VISIBLE);
                                        tvImportDescribe.setText(singleNsdInfo.getWorkParam());
                                    } else {
                                        stateLine.setVisibility(View.GONE);
                                        tvImportDescribe.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvImportState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby));
                                    tvImportDescribe.setVisibility(View.GONE);
                                    stateLine.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }

                    } else {
                        // Unpaired single rows hide every detail and status view, so only the
                        // unpaired message is left.
                        tvConnectState.setVisibility(View.VISIBLE);
                        llImport.setVisibility(View.GONE);
                        tvCameraName.setVisibility(View.GONE);
                        ivCamElectricity.setVisibility(View.GONE);
                        tvImportDescribe.setVisibility(View.GONE);
                        tvImportState.setVisibility(View.GONE);
                        rlImportLayout.setVisibility(View.GONE);
                        //Unpaired
                        tvConnectState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_unpaired));
                    }
                }
            }
            // This check sits outside the null test, which is not needed because instanceof is
            // false for null.
            if (group instanceof ProductBindBean) {
                ProductBindBean productBindBean = (ProductBindBean) group;

                // Only a bean flagged first shows the offline section heading. The heading then
                // sits above that bean's row and is not repeated on the other offline rows.
                if (productBindBean.isfirst()) {
                    tvItemName.setVisibility(View.VISIBLE);
                    tvItemName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_offline));
                } else {
                    tvItemName.setVisibility(View.GONE);
                }
                tvCamName.setText(productBindBean.getProductLabel());
                if (productBindBean.getProductLabel().contains("CBPro"))
                    ivCamPic.setImageResource(R.drawable.cambuddy_second);
                else
                    ivCamPic.setImageResource(R.drawable.cambuddy_first);
                // Offline rows always read as disconnected, with grey label text and the offline
                // background. They hide the battery, import area and both header buttons.
                tvConnectState.setVisibility(View.VISIBLE);

                tvConnectState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
                tvCameraName.setVisibility(View.GONE);
                tvCamName.setTextColor(ResourceUtil.getColor(R.color.joopic_btn_normal_9b9998));
                rlImportLayout.setVisibility(View.GONE);
                ivCamElectricity.setVisibility(View.GONE);

                ivGroupSetting.setVisibility(View.GONE);
                ivDiscover.setVisibility(View.GONE);

                rlItemLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_cam_homepage_offline));

            }

        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every child row can be selected, so the list's child-click listener receives taps on network
     * children.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds the label as nickname(name) when a nickname exists. For example, nickname Desk and
     * name CBPro1 give Desk(CBPro1), while an empty or null nickname gives just CBPro1.
     */
    private String getNameString(NsdInfo info) {
        String name;
        if (!TextUtils.isEmpty(info.getNickName())) {
            name = info.getNickName() + "(" + info.getName() + ")";
        } else {
            name = info.getName();
        }
        return name;
    }

    /**
     * Implemented by the holder of this adapter to react when the network header's discover button
     * is tapped. The callback carries no data.
     */
    public interface GroupRefreshListener {
        void onGroupRefreshBtnClick();
    }

}
