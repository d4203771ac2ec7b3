/*
 * Shows the networks from the device's Wi-Fi scan results and lets the user choose one to bridge
 * by opening a password page. initView reads the "apssid" argument and calls initWifis, which
 * starts a handler loop that rebuilds the list every 5 seconds. On each pass the network named by
 * apssid is taken out of the list and shown in a separate header row. The switch state, kept in
 * WIFIBRIDGE_OPEN, gates item clicks. Turning the switch off while apssid is set sends
 * apsettingOff and hides the header. onDestroy stops the loop by removing pending messages.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WifibridgeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private View wifistate_container;
    private TextView tv_wifistate;
    private Switch sw_wifibridge;
    private ListView lv_wifis;
    private View connectedWifi;


    @Override
    protected void initTitlebar() {
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_configure_wifibridge));
        leftarrow.setOnClickListener(this);
        state_container.setVisibility(View.INVISIBLE);

    }

    WifiManager wifiManager;
    private List<ScanResult> scanResults;
    ArrayList<ScanResult> results;
    private boolean WIFIBRIDGE_OPEN = false;
    private String apssid;

    @Override
    protected View initView() {
        LogUtil.i(TAG, AppContext.connectedWifiName + ":connectedwifi");
        // Clearing the adapter makes the next handler pass create a new adapter and attach it to
        // this freshly inflated ListView instead of only notifying an adapter tied to an earlier
        // list.
        if(wifiAdapter != null)
            wifiAdapter = null;
        View view = View.inflate(getActivity(), R.layout.wifibridge_page, null);
        wifistate_container = view.findViewById(R.id.ll_wifibridge_wifistate_container);
        connectedWifi = wifistate_container.findViewById(R.id.in_wifi_item);
        tv_wifistate = (TextView) view.findViewById(R.id.tv_wifistate);


        sw_wifibridge = (Switch) view.findViewById(R.id.sw_wifibridge);
        sw_wifibridge.setOnCheckedChangeListener(this);

        lv_wifis = (ListView) view.findViewById(R.id.lv_wifis);
        lv_wifis.setOnItemClickListener(this);

        // A non-null apssid means a bridge is already set. The listener is registered before
        // setChecked(true), so onCheckedChanged runs and sets WIFIBRIDGE_OPEN to true.
        Bundle argss = getArguments();
        apssid = argss.getString("apssid");
        if (apssid != null) {
            sw_wifibridge.setChecked(true);
        }

        initWifis();
        return view;
    }

    // Rebuilds the scan list, shows the bridged network separately, and polls again after 5 seconds
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each pass replaces the list contents with the latest scan. An SSID containing the
            // fixed marker string, an SSID that is blank after trimming, or an entry already in
            // the list is skipped.
            scanResults = wifiManager.getScanResults();
            results.clear();
            for (ScanResult sr : scanResults) {
                if (!sr.SSID.contains("CamBuddy") && !TextUtils.isEmpty(sr.SSID.trim()) && !results.contains(sr)) {
                    LogUtil.i(TAG, "WIFI名称为:" + sr.SSID);
                    results.add(sr);
                }
                // The bridged network is removed from the list again after being added, and its
                // details go to the header row. The switch is re-checked on every pass in which
                // this network is seen.
                if (apssid != null && apssid.equals(sr.SSID)) {
                    sw_wifibridge.setChecked(true);
                    results.remove(sr);
                    wifistate_container.setVisibility(View.VISIBLE);

                    TextView name = (TextView) connectedWifi.findViewById(R.id.tv_wifiitem_name);
                    ImageView lock = (ImageView) connectedWifi.findViewById(R.id.iv_wifiitem_lock);
                    ImageView level = (ImageView) connectedWifi.findViewById(R.id.iv_wifiitem_level);
                    name.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable.true_golden), null, null, null);


                    //名称
                    int s = sr.level;
                    tv_wifistate.setText(ResourceUtil.getString(R.string.joopic_android_string_wifi_current_wifi));

                    name.setText(sr.SSID);

                    //lock
                    String capabilities = sr.capabilities;
                    // With 3 levels the result is 0 to 2: 1 maps to signal_01, 2 maps to
                    // signal_02, and 0 falls through to the plain signal drawable.
                    int l = wifiManager.calculateSignalLevel(s, 3);
                    level.setImageResource(l == 1 ? R.drawable.signal_01 : l == 2 ? R.drawable.signal_02 : R.drawable.signal);
                    // A capabilities string such as "[WPA2-PSK-CCMP]" contains "WP" and shows the
                    // lock. An open network's "[ESS]" hides the lock.
                    lock.setVisibility(capabilities.contains("WP") ? View.VISIBLE : View.INVISIBLE);

                }
            }
            if (wifiAdapter == null) {
                wifiAdapter = new WifiAdapter();
                lv_wifis.setAdapter(wifiAdapter);
            } else
                wifiAdapter.notifyDataSetChanged();

            // Re-posting with a 5 second delay keeps the refresh loop going until onDestroy
            // removes the message. handleMessage ignores the what value.
            handler.sendEmptyMessageDelayed(1000, 5000);
        }
    };

    /**
     * wifiManager and results must be set before the first message is handled. sendEmptyMessage
     * only queues that message, so the first scan pass runs after initView returns.
     */
    private void initWifis() {

        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        results = new ArrayList<>();
        handler.sendEmptyMessage(1000);

        TextView textView = new TextView(getActivity());
        textView.setText(ResourceUtil.getString(R.string.joopic_android_string_no_avaliable_wifi));
        textView.setGravity(Gravity.CENTER);
        ((ViewGroup) lv_wifis.getParent()).addView(textView);
        lv_wifis.setEmptyView(textView);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }


    WifiAdapter wifiAdapter;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows cannot be chosen until the bridge switch is on.
        if (!WIFIBRIDGE_OPEN) {
            ToastUtil.longToast("请打开WiFi中继开关");
            return;
        }
        Adapter adapter = parent.getAdapter();
        ScanResult scanResult = (ScanResult) adapter.getItem(position);
        String ssid = scanResult.SSID;

        // WifipwdFragment reads the "ssid" key from its arguments in its own initView.
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        WifipwdFragment wifipwdFragment = new WifipwdFragment();
        ((MainActivity) getActivity()).toNextPage(this, wifipwdFragment, "connection");
        wifipwdFragment.setArguments(bundle);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apsettingOff is sent only when a bridge is recorded. Setting apssid to null stops later
        // scan passes from moving that network back into the header.
        if (!isChecked && apssid != null) {

            controller.apsettingOff("off");
            wifistate_container.setVisibility(View.GONE);
            apssid = null;
        }
        WIFIBRIDGE_OPEN = isChecked;
    }

    /**
     * Its fields are filled by the generated ViewBinder when ButterKnife.bind runs in the
     * constructor.
     */
    static class ViewHolder {
        @Bind(R.id.tv_wifiitem_name)
        TextView tvWifiitemName;
        @Bind(R.id.iv_wifiitem_lock)
        ImageView ivWifiitemLock;
        @Bind(R.id.iv_wifiitem_level)
        ImageView ivWifiitemLevel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    /**
     * The adapter reads the shared results list directly, so the handler's notifyDataSetChanged
     * after each rebuild is what updates the rows.
     */
    class WifiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // Recycled rows reuse the holder stored in their tag, which avoids a lookup for every
            // row.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.wifi_item, null);
                viewholder = new ViewHolder(convertView);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            ScanResult sr = results.get(position);
            String capabilities = sr.capabilities;

            //名称
            viewholder.tvWifiitemName.setText(sr.SSID);

            //lock
            viewholder.ivWifiitemLock.setVisibility(capabilities.contains("WP") ? View.VISIBLE : View.INVISIBLE);

            //level

            int l = sr.level;
            int level = wifiManager.calculateSignalLevel(l, 3);
            LogUtil.i(TAG, "信号强度为:" + level);
            LogUtil.i(TAG, "加密方式为:" + capabilities);
            viewholder.ivWifiitemLevel.setImageResource(level == 1 ? R.drawable.signal_01 : level == 2 ? R.drawable.signal_02 : R.drawable.signal);


            return convertView;
        }
    }


    @Override
    public void onDestroy() {
        // Removing all callbacks and messages ends the 5 second scan loop started in initWifis.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
