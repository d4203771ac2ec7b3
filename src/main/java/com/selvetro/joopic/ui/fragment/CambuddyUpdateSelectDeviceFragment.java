/*
 * Lets the user pick which devices to update. It lists the group-work-mode devices from
 * DeviceManager and allows ticking only those whose version code is below the target code read
 * from the host activity; a Next title button opens CamBuddyUpdateFragment. The selection lives in
 * each device's selected flag, which the row checkboxes, the select-all row and the dialogs all
 * write. Each flag change is followed by myAdapter.notifyDataSetChanged, which also redraws the
 * select-all row and hides Next when nothing is selected. Ticking a device whose battery is below
 * 90 first shows a dialog, chosen by whether the device is charging.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UiUtils;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.ui.activity.CambuddyUpdateActivity;
import com.selvetro.joopic.ui.widget.JoopicImageView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

public class CambuddyUpdateSelectDeviceFragment extends CambuddyUpdateBaseFragment {

    @Bind(R.id.lv_devices)
    ListView lvDevices;
    @Bind(R.id.iv_select_all)
    ImageView ivSelectAll;
    @Bind(R.id.tv_select_all)
    TextView tvSelectAll;
    /**
     * Reloaded from DeviceManager on each onResume; the adapter, the counters and the dialogs all
     * index into this same list.
     */
    ArrayList<CBProDevice> mDevices;
    MyAdapter myAdapter;
    @Bind(R.id.ll_select_all)
    View btnLayoutSelectAll;

    /**
     * Target firmware version code. A device at or above it has no checkbox and is skipped by
     * select-all.
     */
    private int mNewVersionCode;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.cambuddy_update_selecte_device_fragment_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be a CambuddyUpdateActivity; any other host throws
        // ClassCastException here.
        mNewVersionCode = ((CambuddyUpdateActivity)mActivity).mNewVersionCode;
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_common_select_cambuddies));
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_next_step));

        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                CamBuddyUpdateFragment camBuddyUpdateFragment = new CamBuddyUpdateFragment();
                // The transaction is added to the back stack, so Back returns to this list and
                // onResume reloads it.
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, camBuddyUpdateFragment, camBuddyUpdateFragment.getClass().getSimpleName()).addToBackStack(camBuddyUpdateFragment.getClass().getSimpleName()).commitAllowingStateLoss();
            }
        });
        mDevices = DeviceManager.getInstance().getGroupWorkModeDevicesList();
        myAdapter = new MyAdapter();
        lvDevices.setAdapter(myAdapter);
        // Called straight away so the overridden notifyDataSetChanged syncs the select-all row and
        // the Next button with the freshly loaded flags.
        myAdapter.notifyDataSetChanged();

        btnLayoutSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every updatable device is already ticked, the click clears them all;
                // otherwise it tries to tick them all.
                checkSelectOrDeselectAll(!hasSelectAll());
            }
        });

        // Hides the Next button that was just made visible if no device is selected yet.
        refreshBtnNext();
    }

    /**
     * Only selecting is gated by battery; deselecting goes straight through. A position of -1
     * tells the dialogs to act on the whole list. The loop keeps the index of the last matching
     * device, so that device decides which dialog appears. For example, with a target code of 2,
     * device A (code 1, battery 50, charging) and device B (code 1, battery 40, not charging) give
     * position 1, so B's low-battery dialog is shown.
     */
    private void checkSelectOrDeselectAll(boolean selectOrDeselect) {
        if (mDevices == null || mDevices.size() < 1) {
            return;
        }

        if (selectOrDeselect) {
            boolean isShowDialog = false;
            int position = 0;
            for (CBProDevice device : mDevices) {
                if (device.mCBProDeviceInfo.cambuddyVersionCode < mNewVersionCode  && device.mCBProDeviceInfo.cambuddyBattery < 90) {
                    isShowDialog = true;
                    position = mDevices.indexOf(device);
                }
            }
            if (isShowDialog) {
                if (mDevices.get(position).mCBProDeviceInfo.cambuddyCharge == 1) {
                    showChargeDialog(-1);
                } else {
                    showBatteryLowDialog(-1);
                }
            }else {
                selectOrDeselectAll(selectOrDeselect);
            }
        } else {
            selectOrDeselectAll(selectOrDeselect);
        }
    }

    /**
     * Only devices below the target code change; devices already up to date keep whatever flag
     * they had.
     */
    private void selectOrDeselectAll(boolean selectOrDeselect) {
        if (mDevices == null || mDevices.size() < 1) {
            return;
        }
        for (CBProDevice device : mDevices) {
            if(device.mCBProDeviceInfo.cambuddyVersionCode < mNewVersionCode){
                device.selected = selectOrDeselect;
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when every device below the target code is selected, ignoring up-to-date
     * devices. A null or empty list counts as all selected. With a target of 5 and devices at
     * codes 3 (selected) and 7 (unselected), the result is true.
     */
    private boolean hasSelectAll() {
        boolean result = true;
        if (mDevices == null || mDevices.size() <= 0) {
            return result;
        }
        for (CBProDevice device : mDevices) {
            if(!device.selected){
                if(device.mCBProDeviceInfo.cambuddyVersionCode < mNewVersionCode){
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Counts every selected flag in the list, whatever the device's version.
     */
    private int getSelectedCount() {
        int count = 0;
        if (mDevices == null || mDevices.size() <= 0) {
            return 0;
        }
        for (CBProDevice device : mDevices) {
            if (device.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Shows Next only while at least one device is selected.
     */
    private void refreshBtnNext() {
        int count = getSelectedCount();
        if (count > 0) {
            mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        } else {
            mActivity.setTitleRightBtnVisiable(View.GONE);
        }
    }

    private void updateSelectAllLayout(boolean isAll) {
        // A checked box pairs with the deselect-all label, because a click in that state clears
        // the selection.
        ivSelectAll.setImageResource(isAll ? R.drawable.checkbox_album_golden_checked : R.drawable.checkbox_album_white);
        tvSelectAll.setText(isAll ? R.string.joopic_string_common_deselect_all : R.string.joopic_string_common_select_all);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reads mDevices directly, so a row's position is the device's index in that list.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mDevices != null)? mDevices.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (mDevices != null)? mDevices.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cambuddy_update_select_device_item_layout, null);
                viewHolder = new ViewHolder(convertView);
                // The tag lets a recycled row reuse its holder instead of repeating the
                // findViewById calls.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bind(position);

            return convertView;
        }


        /**
         * Every selection change goes through here, so the select-all row and the Next button stay
         * in step with the flags. Because it touches bound views, it must run while the view
         * exists.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            updateSelectAllLayout(hasSelectAll());
            refreshBtnNext();
        }

        class ViewHolder {
            public ViewHolder(View view) {
                tvName = ((TextView) view.findViewById(R.id.tv_camera_name));
                tvVersion = ((TextView) view.findViewById(R.id.tv_version));
                ivBattery = ((JoopicImageView)view.findViewById(R.id.iv_cambuddy_battery));
                ivSelected = ((ImageView) view.findViewById(R.id.iv_select));
                bottomLine = view.findViewById(R.id.bottm_line);
                // The listener is set once per holder but reads cPosition, which bind updates. A
                // recycled row therefore acts on the device it currently shows.
                ivSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(cPosition != -1) {
                            // Only ticking an unselected device with battery below 90 opens a
                            // dialog; unticking always toggles directly.
                            if (!mDevices.get(cPosition).selected && mDevices.get(cPosition).mCBProDeviceInfo.cambuddyBattery < 90) {
                                if(mDevices.get(cPosition).mCBProDeviceInfo.cambuddyCharge == 1){
                                    showChargeDialog(cPosition);
                                }else {
                                    showBatteryLowDialog(cPosition);
                                }
                            }else{
                                mDevices.get(cPosition).selected = !mDevices.get(cPosition).selected;
                                myAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
            }

            /**
             * Stays -1 until the first bind, and the click handler ignores the click until then.
             */
            int cPosition = -1;
            TextView tvName;
            TextView tvVersion;
            JoopicImageView ivBattery;
            ImageView ivSelected;
            View bottomLine;
            public void bind(int position) {
                cPosition = position;
                tvName.setText(mDevices.get(position).mId);
                tvVersion.setText(String.format(ResourceUtil.getString(R.string.joopic_string_common_current_version),mDevices.get(position).mCBProDeviceInfo.cambuddyVersionName ,mDevices.get(position).mCBProDeviceInfo.cambuddyVersionCode));
                // The battery icon is chosen from the charging flag, the battery level and the
                // icon currently shown.
                ivBattery.setImageResource(UiUtils.getBatteryImageResource(mDevices.get(position).mCBProDeviceInfo.cambuddyCharge == 1 ,mDevices.get(position).mCBProDeviceInfo.cambuddyBattery,ivBattery.getImageResourceId()));
                // The last row hides its separator line.
                if(position == mDevices.size()-1){
                    bottomLine.setVisibility(View.GONE);
                }else{
                    bottomLine.setVisibility(View.VISIBLE);
                }
                // Up-to-date devices get an invisible, unclickable checkbox; INVISIBLE keeps the
                // row's layout the same width as the other rows.
                if(mDevices.get(position).mCBProDeviceInfo.cambuddyVersionCode >= mNewVersionCode){
                    ivSelected.setVisibility(View.INVISIBLE);
                    ivSelected.setClickable(false);
                }else{
                    ivSelected.setClickable(true);
                    ivSelected.setVisibility(View.VISIBLE);
                    ivSelected.setImageResource(mDevices.get(position).selected ? R.drawable.checkbox_album_golden_checked : R.drawable.checkbox_album_white);
                }
            }
        }

    }

    /**
     * A position of -1 means the whole list. The left button toggles the device at the given
     * position, or ticks every updatable device. Touching outside the dialog does not dismiss it.
     */
    private void showChargeDialog(final int position){
        new MDialogBuilder()
                .setTitleVisible(true)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_upgrade_note))
                .setSubTitleVisible(true)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_upgrade_note_desc))
                .setBtnType(0)
                .setCanceledOnTouchOutside(false)
                .setBtnLeft(ResourceUtil.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position > -1) {
                            mDevices.get(position).selected = !mDevices.get(position).selected;
                            myAdapter.notifyDataSetChanged();
                        }else {
                            selectOrDeselectAll(true);
                        }
                    }
                })
                .setBtnLeftColor(getResources().getColor(R.color.joopic_text_color_red))
                .build(getActivity())
                .show();
    }

    /**
     * The left button only closes the dialog. The right button passes the same position on to the
     * forced-update prompt.
     */
    private void showBatteryLowDialog(final int position){
        new MDialogBuilder()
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
                        showForceUpdatePromptDialog(position);
                    }
                })
                .setBtnRightColor(getResources().getColor(R.color.joopic_text_color_red))
                .build(getActivity())
                .show();
    }
    /**
     * Confirming sets the flag to true rather than toggling it, or ticks every updatable device
     * when the position is -1; the right button only closes the dialog.
     */
    private void showForceUpdatePromptDialog(final int position){
        new MDialogBuilder()
                .setTitleVisible(true)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_forced_update))
                .setSubTitleVisible(true)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_forced_update_prompt))
                .setBtnType(3)
                .setCanceledOnTouchOutside(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_forced_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position > -1) {
                            mDevices.get(position).selected = true;
                            myAdapter.notifyDataSetChanged();
                        }else {
                            selectOrDeselectAll(true);
                        }
                    }
                })
                .setBtnRight(ResourceUtil.getString(R.string.cancel), null)
                .build(getActivity())
                .show();
    }
}
