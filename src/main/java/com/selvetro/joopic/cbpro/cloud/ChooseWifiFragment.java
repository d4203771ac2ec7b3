/*
 * Lets the user pick which stored Wi-Fi network the current cloud device should use. On creation
 * it binds two list views, puts adapters over two lists, and asks the device for its access-point
 * list while a waiting dialog shows. onGetApListResult fills one list with the latest network and
 * the other with every stored SSID plus a trailing "other" row. Tapping the other row opens
 * CloudOtherWifiFragment, and tapping any other row makes it the single selection. The title bar's
 * confirm button calls updateAp, which either pops back when nothing changed or sends updateAp to
 * the device and then handles onUpdateApResult, all through the hosting activity in mActivity.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.mqttresult.GetApListResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.UpdateApResult;
import com.selvetro.joopic.cbpro.listener.CloudDeviceListener;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.cbpro.workmodewithcloud.WifiAdapter;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

public class ChooseWifiFragment extends MyBaseFragment implements CloudDeviceListener.GetAplistResultListener, CloudDeviceListener.UpdateApResultListener {

    @Bind(R.id.lv_cloud_aps)
    ListView mLvCurrentWifiList;

    @Bind(R.id.wifi_listview)
    ListView mLvCloudAps;

    /**
     * Holds at most one entry, the device's latest network, which is used to pre-select and
     * compare the current choice.
     */
    private ArrayList<WifiBean> mCurrentWifiList = new ArrayList<>();
    /**
     * Stored SSIDs followed by one trailing row of type 1 for choosing another network; the tap
     * handler keeps at most one row selected.
     */
    private ArrayList<WifiBean> mCloudApslist = new ArrayList<>();

    private WifiAdapter mCloudApsAdapter;
    private WifiAdapter mCurrentWifiAdapter;


    public ChooseWifiFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = View.inflate(getActivity(), R.layout.cloud_mode_choose_wifi_fragment_layout, null);
        // Binding must happen before initView, because initView uses both list views.
        ButterKnife.bind(this, contentView);
        // initView runs first so the adapters exist before onGetApListResult calls
        // notifyDataSetChanged on them.
        initView();
        initData();
        return contentView;
    }

    /**
     * Each adapter gets its backing list once, so later updates must clear and refill these same
     * lists in place and then notify, rather than assign new lists.
     */
    private void initView() {
        mCurrentWifiAdapter = new WifiAdapter(mActivity);
        mCurrentWifiAdapter.setData(mCurrentWifiList);
        mCurrentWifiAdapter.setShowSingleAndLock(false);

        mCloudApsAdapter = new WifiAdapter(mActivity);
        mCloudApsAdapter.setShowSingleTap(false);
        mCloudApsAdapter.setShowSingleAndLock(false);
        mCloudApsAdapter.setData(mCloudApslist);

        mLvCurrentWifiList.setAdapter(mCurrentWifiAdapter);
        mLvCurrentWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Tapping the current-network row does nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });

        mLvCloudAps.setAdapter(mCloudApsAdapter);
        mLvCloudAps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Type 1 marks the trailing "other" row added in onGetApListResult.
                if (mCloudApslist.get(position).type == 1) {
                    CloudOtherWifiFragment cloudOtherWifiFragment = new CloudOtherWifiFragment();
                    mActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, cloudOtherWifiFragment, cloudOtherWifiFragment.getClass().getSimpleName())
                            .addToBackStack(cloudOtherWifiFragment.getClass().getSimpleName())
                            .commitAllowingStateLoss();
                } else {
                    // The tapped row becomes the only selected one, e.g. tapping position 2 of 4
                    // rows leaves index 2 selected and indexes 0, 1 and 3 cleared.
                    mCloudApslist.get(position).selected = true;
                    for (int i = 0; i < mCloudApslist.size(); i++) {
                        if (i != position) {
                            mCloudApslist.get(i).selected = false;
                        }
                    }
                    mCloudApsAdapter.notifyDataSetChanged();

                }
            }

        });
    }

    private void initData() {
        // Without a cloud device no request is sent and both lists stay empty; the listener is set
        // before getApList so the reply reaches this fragment.
        if (mActivity.getmCurrentDevice() != null) {
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, null, 60 * 1000);
            mActivity.getmCurrentDevice().setGetAplistResultListener(this);
            mActivity.getmCurrentDevice().getApList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The activity keeps only one callback of each kind, set by whoever called the setter
        // last, so they are set again on every resume.
        mActivity.setLeftArrawOnClickListener(new CloudCambuddyControllerActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                // The back key also reaches this callback through the activity's onBackPressed, so
                // both pop this fragment.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mActivity.setTitleRightBtnOnClickListener(new CloudCambuddyControllerActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                updateAp();
            }
        });
        mActivity.setTitleRightImageBtnVisiable(View.GONE);
        mActivity.setTitleRightTextBtnVisiable(View.VISIBLE);

        mActivity.setSingleLineTitle(ResourceUtil.getString(R.string.joopic_string_change_wifi_hotspot));
        mActivity.setTitleRightTextBtnText(ResourceUtil.getString(R.string.joopic_string_common_confirm));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the update-AP listener, but only when the activity and its current cloud device
        // still exist.
        if(mActivity != null && mActivity.getmCurrentDevice() != null) {
            mActivity.getmCurrentDevice().setUpdateApResultListener(null);
        }
    }

    @Override
    public void onGetApListResult(Device device, final GetApListResult result) {
        // The dialog is dismissed on the calling thread before the list work is posted.
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        // The lists and adapters are updated on the UI thread, since this callback may not arrive there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        mCurrentWifiList.clear();
        mCloudApslist.clear();
        // With a null result both lists stay empty, without even the "other" row.
        if (result != null) {
            MyLog.i("cbpro", "   onGetApListResult:" + result);
            // The latest network becomes the only entry of the current list, with signal -1, type
            // 0 and security "NONE".
            if (!TextUtils.isEmpty(result.getLatest())) {
                WifiBean current = new WifiBean();
                current.ssid = result.getLatest();
                current.securityType = "NONE";
                current.sigStrength = -1;
                current.type = 0;
                mCurrentWifiList.add(current);
            }

            if (result.getSsids() != null && result.getSsids().size() > 0) {
                for (String ssid : result.getSsids()) {
                    WifiBean bean = new WifiBean();
                    bean.ssid = ssid;
                    bean.securityType = "NONE";
                    bean.sigStrength = -1;
                    bean.type = 0;
                    // A stored SSID equal to the latest one starts selected; e.g. latest "A" and
                    // stored ["A","B"] give rows A (selected), B and other.
                    if (mCurrentWifiList.size() > 0 && TextUtils.equals(mCurrentWifiList.get(0).ssid, ssid)) {
                        bean.selected = true;
                    }
                    mCloudApslist.add(bean);
                }
            }
            // For any non-null result the other row is appended last, with a localized label and
            // type 1.
            WifiBean other = new WifiBean();
            other.ssid = ResourceUtil.getString(R.string.joopic_string_other);
            other.securityType = "NONE";
            other.sigStrength = -1;
            other.type = 1;
            mCloudApslist.add(other);
        }
                mCloudApsAdapter.notifyDataSetChanged();
                mCurrentWifiAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Takes the first selected row; when no row is selected, confirm does nothing.
     */
    private void updateAp() {

        WifiBean selectedBean = null;
        for (int i = 0; i < mCloudApslist.size(); i++) {
            if(mCloudApslist.get(i).selected){
                selectedBean = mCloudApslist.get(i);
                break;
            }
        }
        if(selectedBean != null){
            // If the chosen SSID is already the current one, the fragment just pops back without
            // contacting the device.
            if(mCurrentWifiList.size() >0 && TextUtils.equals(mCurrentWifiList.get(0).ssid, selectedBean.ssid)){
                mActivity.getSupportFragmentManager().popBackStack();
                return;
            }
            if(mActivity.getmCurrentDevice() != null){
                WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, null, 60*1000);
                // The listener is set before the request so the result reaches onUpdateApResult.
                mActivity.getmCurrentDevice().setUpdateApResultListener(this);
                mActivity.getmCurrentDevice().updateAp(selectedBean.ssid);
            }
        }
    }

    @Override
    public void onUpdateApResult(Device device, UpdateApResult result) {
        // A null result leaves the waiting dialog showing.
        if(result != null){
            MyLog.i("cbpro","    onUpdateApResult:"+result.toString());
            WaitingSimpleWhiteDialogUtil.dismissDialog();
            WaitingSimpleWhiteDialogUtil.dismissDialog();
            // getState must not return null, since a switch on a null String throws
            // NullPointerException; "ready" finishes the whole activity, "no list" and "no ssid"
            // show an error, and "current", "no password" or unknown states do nothing further.
            switch (result.getState()){
                case "ready":{
                    mActivity.finish();
                    break;
                }
                case "current":
                    break;
                case "no list": {
                    showErrorDialog(ResourceUtil.getString(R.string.joopic_string_prompt_no_list_while_updateap));
                    break;
                }
                case "no ssid": {
                    showErrorDialog(ResourceUtil.getString(R.string.joopic_string_ssid_can_not_is_null));
                    break;
                }
                case "no password":{
                    break;
                }
            }
        }
    }

    private void showErrorDialog(String msg){
        // Builds a dialog with button type 0, titled with msg and without a subtitle, whose
        // confirm button has no action and which touches outside cannot cancel.
        new MDialogBuilder().setBtnType(0)
                .setTitle(msg)
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                .setCanceledOnTouchOutside(false)
                .build(mActivity).show();

    }
}
