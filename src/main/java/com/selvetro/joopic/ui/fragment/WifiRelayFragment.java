/*
 * Shows the Wi-Fi repeater screen: a switch that turns the bridge on or off, the list of networks
 * to bridge to, the current repeater and a polled latency readout. A ProWifiBridgePresenter
 * created in initFragment holds the state. The fragment forwards the switch, list clicks,
 * reconnect and back to it, and the presenter calls back through the IWifiBridgeView methods to
 * update the views. The list adapter reads the presenter's list on every call, so updatedWifiList
 * only has to notify it. Latency runs as a chain in which each netLatnecy report schedules a
 * throttled checkNet, and onDestroyView cancels pending runs before tearing down the presenter and
 * bindings.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.IWifiBridgePresenter;
import com.selvetro.joopic.presenter.impl.ProWifiBridgePresenter;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.view.IWifiBridgeView;
import com.selvetro.joopic.ui.widget.CustomDialogView;

public class WifiRelayFragment extends UMengBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, IWifiBridgeView {

    /**
     * Indexed by sigStrength / 34, so 0–33 selects signal_01, 34–67 selects signal_02 and 68–101
     * selects signal.
     */
    private static int[] signalStrenth = {R.drawable.signal_01, R.drawable.signal_02, R.drawable.signal};

    @Bind(R.id.ll_wifibridge_wifistate_container)
    LinearLayout wifiStateContainer;
    @Bind(R.id.lv_wifis)
    ListView lvWifi;
    @Bind(R.id.tv_wifistate)
    TextView tvWifiState;
    @Bind(R.id.sw_wifibridge)
    Switch swWifiBridge;
    @Bind(R.id.ll_wifi_list)
    LinearLayout llWifiList;
    @Bind(R.id.tv_titlebar_right)
    TextView tvTitleRight;
    @Bind(R.id.titlebar_title)
    TextView tvTitle;
    @Bind(R.id.tv_wifibridge_describe)
    TextView mwifibridgeDes;
    @Bind(R.id.base_titlebar)
    View mBaseTitlebar;
    @Bind(R.id.tv_current_repeater)
    TextView tvCurrentRepeater;
    @Bind(R.id.tv_network_reconnect)
    TextView tvNetworkReconnect;
    @Bind(R.id.tv_network_connect_status)
    TextView tvNetworkConnectStatus;
    @Bind(R.id.tv_latency)
    TextView tvLatency;
    @Bind(R.id.iv_wifi_level)
    ImageView ivWifiLevel;

    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    private Dialog dialog;
    private EditText edDlg;
    private WifiAdapter wifiAdapter;
    private IWifiBridgePresenter presenter;
    private String selectedSsid;
    private CustomDialogView mDialogView;
    private AlphaAnimation mShowAction, mHiddenAction;

    /**
     * Last address passed to setApIp; a value containing a dot counts as connected, and onClick
     * reads it to decide whether reconnect acts.
     */
    private String apip;
    /**
     * Time of the last checkNet started by the latency runnable. It starts at 0, so the first
     * delayed run always passes the 3000 ms check.
     */
    long preNetLatencyTime = 0;
    private Handler latencyHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container argument is not used.
        View contentView = View.inflate(getActivity(), R.layout.wifirelay_fragment, null);
        // Binding must come before initFragment, which reads the bound views.
        ButterKnife.bind(this, contentView);
        initFragment();
        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending latency runs are removed first, so a delayed run cannot call checkNet on a
        // destroyed presenter or touch views after unbind.
        latencyHandler.removeCallbacksAndMessages(null);
        presenter.onDestory();
        ButterKnife.unbind(this);
    }

    public void initTitleBar() {
        CommonUtils.initTitleBarHeight(mBaseTitlebar);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_title));
        tvTitleRight.setVisibility(View.INVISIBLE);
    }

    private void initAnimation() {
        mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mHiddenAction = new AlphaAnimation(1.0f, 0.0f);

        //设置动画执行的时间
        mShowAction.setDuration(200);
        mHiddenAction.setDuration(200);
    }

    public void initFragment() {
        initAnimation();
        initTitleBar();
        // The presenter must exist before the adapter is attached, because getCount and getView
        // read presenter.getWifiList().
        presenter = new ProWifiBridgePresenter(this);
        presenter.init();

        // setChecked calls in setBridgeSwitch also reach this listener whenever the checked state
        // changes, so presenter.setBridgeEnabled runs for those calls too.
        swWifiBridge.setOnCheckedChangeListener(this);

        wifiAdapter = new WifiAdapter();
        lvWifi.setAdapter(wifiAdapter);
        presenter.checkNet();
    }

    @Override
    @OnClick({R.id.titlebar_leftarrow, R.id.tv_network_reconnect})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_network_reconnect:
                // Reconnect only acts when no address with a dot has been reported; otherwise the
                // click does nothing. setApIp shows this text only in that case.
                if (apip == null || !apip.contains(".")){
                    presenter.restartNetworks();
                    //关闭前给启动wifi的activity回传code
                    getActivity().setResult(Macro.RESULT_CODE_QUIT);
                    getActivity().finish();
                }

                break;

        }
    }

    @OnItemClick(R.id.lv_wifis)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because the adapter returns entries from the presenter's WifiBean list.
        WifiBean item = ((WifiBean) (parent.getAdapter().getItem(position)));
        selectedSsid = item.ssid;
        if (item.hasPwd()) {
            //如果有密码，则开启一个新的设置页面
            SetWifiBridgeFragment frag = new SetWifiBridgeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("wifi", selectedSsid);
            frag.setArguments(bundle);
            // The SSID goes to the settings page under the key "wifi".
            UserInfoManager.getmUserInfo().nextStackedUserPage(getFragmentManager(), frag);
        } else {
            //如果没有密码，直接开启这个wifi
            presenter.setBridge(selectedSsid, null);
        }
    }

    @Override
    public void netOk() {

    }

    @Override
    public void netBad() {

    }

    @Override
    public void netLatnecy(long latency) {
        // The color is chosen by thresholds: for example, 250 is green, 600 is gold and 1200 is
        // red.
        if (latency < 300){
            tvLatency.setTextColor(ResourceUtil.getColor(R.color.joopic_text_color_green));
        }else if (latency <1000) {
            tvLatency.setTextColor(ResourceUtil.getColor(R.color.joopic_text_gold_c79664));
        }else {
            tvLatency.setTextColor(ResourceUtil.getColor(R.color.joopic_text_color_red));
        }

        // Only values from 1 to 4999 are shown, for example as "1200ms", and they hide the
        // reconnect text. Zero, negative or 5000+ show the not-available string and leave the
        // visibilities as they were.
        if (latency <5000 && latency >0 ){
            tvLatency.setText(Long.toString(latency)+"ms");
            tvNetworkConnectStatus.setVisibility(View.VISIBLE);
            tvNetworkReconnect.setVisibility(View.GONE);
        }else {
            tvLatency.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_network_not_available));
        }

        // Each report schedules one re-check 3000 ms later, which gives a polling loop for as long
        // as the presenter keeps reporting. The handler uses the Looper of the thread that
        // created the fragment, and pending runs are removed in onDestroyView.
        latencyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This throttles overlapping reports. Reports at t=0 and t=500 schedule runs at
                // 3000 and 3500; the first run calls checkNet, and the second sees only 500 ms
                // elapsed and skips.
                if (System.currentTimeMillis() - preNetLatencyTime >= 3000){
                    preNetLatencyTime = System.currentTimeMillis();
                    presenter.checkNet();
                }
            }
        },3000);

    }

    @Override
    public void setApIp(String ip) {
        apip = ip;
        // The presence of a dot is the only test for a usable address, so null or an empty string
        // shows reconnect.
        if (apip != null && apip.contains(".")){
            tvNetworkConnectStatus.setVisibility(View.VISIBLE);
            tvNetworkReconnect.setVisibility(View.GONE);
        }else {
            tvNetworkConnectStatus.setVisibility(View.GONE);
            tvNetworkReconnect.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setBridgeEnabled(isChecked);
    }

    @Override
    public void setApSSID(String ssid) {
        tvCurrentRepeater.setText(ssid);
    }

    @Override
    public void updatedWifiList() {
        wifiAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateConnectedWifi() {

        WifiBean bean = presenter.getConnectedWifi();
        // The label is set on every call, but when the bean is null the visibilities stay as they
        // were.
        tvWifiState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_current_wifi_repeater));
        if (bean != null) {
            wifiStateContainer.setVisibility(View.VISIBLE);
            tvWifiState.setVisibility(View.GONE);
            llWifiList.setVisibility(View.VISIBLE);

            tvCurrentRepeater.setText(bean.ssid);

            // Uses the same sigStrength / 34 mapping as the list rows.
            ivWifiLevel.setImageResource(signalStrenth[bean.sigStrength/34]);

        }

    }

    @Override
    public void showWaitingDlg() {
        WaitingDialog.openWaitingDlg(getActivity());
    }

    @Override
    public void closeWaitingDlg() {
        WaitingDialog.closeWaitingDlg();
    }

    @Override
    public void closeFragment() {
        // Posting to the UI thread lets the presenter call this from any thread before the
        // activity is finished.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭前给启动wifi的activity回传code
                getActivity().setResult(Macro.RESULT_CODE_QUIT);
                getActivity().finish();
            }
        });

    }

    @Override
    public void setBridgeSwitch(boolean on) {
        if (on) {
            swWifiBridge.setChecked(true);

            // The fade plays only when the list was actually hidden, so repeated on reports do not
            // replay it.
            if (llWifiList.getVisibility() != View.VISIBLE)
                llWifiList.startAnimation(mShowAction);
            llWifiList.setVisibility(View.VISIBLE);

            tvWifiState.setVisibility(View.VISIBLE);

            mwifibridgeDes.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_repeater_opened_tips));
            // Turning the bridge on starts a latency check, whose netLatnecy report begins the
            // polling chain.
            presenter.checkNet();
        } else {
            swWifiBridge.setChecked(false);
            tvWifiState.setVisibility(View.GONE);
            wifiStateContainer.setVisibility(View.GONE);
            if (llWifiList.getVisibility() == View.VISIBLE)
                llWifiList.startAnimation(mHiddenAction);
            llWifiList.setVisibility(View.GONE);

            // The off path resets the repeater label through setApSSID, the same method the
            // presenter uses.
            setApSSID(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_un_setting));
            mwifibridgeDes.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_repeater_closed_tips));
        }
    }

    /**
     * Holds no data of its own; every call reads presenter.getWifiList(), so notifyDataSetChanged
     * in updatedWifiList is enough to refresh it. All ids are 0, and onItemClick looks items up by
     * position.
     */
    class WifiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return presenter.getWifiList().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getWifiList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //获取条目的数据
            WifiBean item = presenter.getWifiList().get(position);

            ViewHolder holder;

            // A recycled row keeps its ViewHolder in the tag, so the views are bound only once per
            // inflated row.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.wifi_item, null);
                holder = new ViewHolder(convertView);

                //优化方式，存储孩子
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //显示数据
            int degree = item.sigStrength / 34;
            // The dividers are reset on every bind, because a recycled row may have come from a
            // different position.
            holder.setPosition(position,presenter.getWifiList().size());

            holder.tvWifiItemName.setText(item.ssid);
            holder.ivWifiItemSigStrength.setImageResource(signalStrenth[degree]);
            holder.ivWifiItemLock.setVisibility(item.hasPwd() ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.tv_wifiitem_name)
            TextView tvWifiItemName;
            @Bind(R.id.iv_wifiitem_lock)
            ImageView ivWifiItemLock;
            @Bind(R.id.iv_wifiitem_level)
            ImageView ivWifiItemSigStrength;
            @Bind(R.id.line_bottom)
            View lineBottom;
            @Bind(R.id.line_top)
            View lineTop;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Sets the dividers by position. For 3 rows, row 0 shows none, row 1 shows only the
             * inset top line and row 2 shows the top and bottom lines. A single row counts as
             * position 0 and shows no lines.
             */
            public void setPosition(int position,int totalCount) {

                // This edits the existing params object; reapplying it at the end makes the new
                // start margin take effect.
                LinearLayout.LayoutParams lineTopLayoutParams = (LinearLayout.LayoutParams) lineTop.getLayoutParams();

                if (position == 0) {
                    lineTop.setVisibility(View.GONE);
                    lineBottom.setVisibility(View.GONE);
                } else if (position > 0 && position < totalCount -1){
                    lineTopLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.joopic_margin_d30));
                    lineTop.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.GONE);

                } else {

                    lineTopLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.joopic_margin_d30));
                    lineTop.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.VISIBLE);
                }

                lineTop.setLayoutParams(lineTopLayoutParams);
            }
        }
    }
}
