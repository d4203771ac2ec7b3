/*
 * Runs the Wi-Fi repeater screen: an on/off switch, the currently joined network, a list of
 * networks to join, and a button that tests the connection. The fragment is the view side of a
 * presenter. onCreateView binds the views, then initFragment picks ProWifiBridgePresenter when
 * DeviceManager has a current device, or WifiBridgePresenter otherwise, and calls init. The
 * presenter owns the network list, which the adapter reads live, and reports back through
 * updatedWifiList, updateConnectedWifi, setBridgeSwitch, netOk and netBad. Switch toggles, list
 * taps, test taps and password submissions are passed to the presenter.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.IWifiBridgePresenter;
import com.selvetro.joopic.presenter.impl.ProWifiBridgePresenter;
import com.selvetro.joopic.presenter.impl.WifiBridgePresenter;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.view.IWifiBridgeView;
import com.selvetro.joopic.ui.widget.CustomDialogView;

public class WifiBridgeFragment extends UMengBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, IWifiBridgeView {
    /**
     * A strength maps to index strength / 34: 0–33 gives 0, 34–67 gives 1, 68–101 gives 2. For
     * example, 50 / 34 = 1, which picks signal_02.
     */
    private static int[] signalStrenth = new int[]{R.drawable.signal_01, R.drawable.signal_02, R.drawable.signal};
    @Bind(R.id.ll_wifibridge_wifistate_container)
    LinearLayout wifiStateContainer;
    @Bind(R.id.lv_wifis)
    ListView lvWifi;
    @Bind(R.id.tv_wifistate)
    TextView tvWifiState;
    private WifiAdapter wifiAdapter;
    /**
     * The connected-network row inside wifiStateContainer is looked up once in initFragment and
     * refilled by updateConnectedWifi.
     */
    private View connectedWifi;
    @Bind(R.id.sw_wifibridge)
    Switch swWifiBridge;
    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    /**
     * dialog and edDlg are set by showDialog, and selectedSsid by onItemClick. The tv_right_button
     * branch of onClick reads all three.
     */
    private Dialog dialog;
    private EditText edDlg;
    private String selectedSsid;
    @Bind(R.id.ll_wifi_list)
    LinearLayout llWifiList;
    /**
     * initAnimation creates these 200 ms fades, and setBridgeSwitch plays them only when the
     * list's visibility actually changes.
     */
    private AlphaAnimation mShowAction;
    private AlphaAnimation mHiddenAction;
    /**
     * The presenter is chosen in initFragment and is also the only data source of WifiAdapter.
     */
    private IWifiBridgePresenter presenter;
    @Bind(R.id.tv_titlebar_right)
    TextView tvTitleRight;
    @Bind(R.id.titlebar_title)
    TextView tvTitle;
    @Bind(R.id.test_wifi)
    RelativeLayout mTestWifi;
    @Bind(R.id.tv_test)
    TextView mTvTest;
    @Bind(R.id.pb_testwifi)
    ProgressBar mPbTestWifi;
    @Bind(R.id.tv_wifibridge_describe)
    TextView mwifibridgeDes;
    @Bind(R.id.base_titlebar)
    View mBaseTitlebar;
    /**
     * initDialog builds this dialog once; netOk and netBad reuse it and only change its title.
     */
    private CustomDialogView mDialogView;
    private Dialog mDialogNet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.wifibridge_page_layout, null);
        // Binding must come before initFragment, which reads the bound fields such as
        // wifiStateContainer, swWifiBridge and lvWifi.
        ButterKnife.bind(this, v);
        initFragment();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped while the fields are still bound; after unbind they are null.
        presenter.onDestory();
        ButterKnife.unbind(this);
    }

    public void initTitleBar() {
        CommonUtils.initTitleBarHeight(mBaseTitlebar);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_title));
        // INVISIBLE keeps the right-hand label's space in the title bar while hiding it.
        tvTitleRight.setVisibility(View.INVISIBLE);
    }


    private void initAnimation() {
        mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mShowAction.setDuration(200);
        mHiddenAction.setDuration(200);
    }

    public void initFragment() {
        initAnimation();
        initTitleBar();
        initDialog();
        // A current device selects the Pro presenter; otherwise the plain presenter is used. Both
        // are driven only through IWifiBridgePresenter.
        if (DeviceManager.getInstance().getmCurrentDevice() != null) {
            presenter = new ProWifiBridgePresenter(this);
        } else {
            presenter = new WifiBridgePresenter(this);
        }
        presenter.init();
        // The presenter is created first because the adapter built below answers every call from
        // presenter.getWifiList().
        connectedWifi = wifiStateContainer.findViewById(R.id.in_wifi_item);
        // The listener fires whenever the checked state changes, including when setBridgeSwitch
        // calls setChecked.
        swWifiBridge.setOnCheckedChangeListener(this);
        wifiAdapter = new WifiAdapter();
        lvWifi.setAdapter(wifiAdapter);
        lvWifi.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Builds a fresh password dialog for selectedSsid each time it is called. Its two buttons use
     * this fragment as their click listener, so they are handled by the tv_left_button and
     * tv_right_button cases in onClick.
     */
    public void showDialog() {
        dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.me_edit_dialog, null);
        TextView tvDlgTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDlgMessage = (TextView) view.findViewById(R.id.tv_dlg_msg);
        edDlg = (EditText) view.findViewById(R.id.ed_dlg);
        TextView tvLButton = (TextView) view.findViewById(R.id.tv_left_button);
        TextView tvRButton = (TextView) view.findViewById(R.id.tv_right_button);
        edDlg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tvDlgTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_title));
        tvDlgMessage.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_password), selectedSsid));
        edDlg.setHint(ResourceUtil.getString(R.string.joopic_string_common_input_origin_password_tips));
        // The field accepts up to 64 characters, but the join check in onClick only accepts 6 to
        // 63. A 64-character entry can be typed but is refused.
        InputFilter[] filters = {new InputFilter.LengthFilter(64)};
        edDlg.setFilters(filters);
        tvLButton.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
        tvRButton.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_password_join));
        tvLButton.setOnClickListener(this);
        tvRButton.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The annotation covers only the back arrow and the test label. The dialog buttons reach this
     * method through the listeners set in showDialog.
     */
    @OnClick({R.id.titlebar_leftarrow, R.id.tv_test})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_left_button:
                dialog.dismiss();
                break;
            case R.id.tv_right_button:
                String pwd = edDlg.getText().toString();
                // For example, "abc" (length 3) shows a failure toast and leaves the dialog open,
                // while "abcdef" (length 6) is sent to the presenter and the dialog closes.
                if (pwd.length() <= 63 && pwd.length() >= 6) {
                    presenter.setBridge(selectedSsid, pwd);
                    dialog.dismiss();
                } else {
                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_submit_failed));
                }
                break;
            case R.id.tv_test:
                // The spinner stays visible and the test label stays disabled until netOk or
                // netBad reverses both.
                mPbTestWifi.setVisibility(View.VISIBLE);
                mTvTest.setEnabled(false);
                presenter.checkNet();
                break;

        }

    }


    @OnItemClick({R.id.lv_wifis})
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem returns the presenter's WifiBean at this position; the row id is
        // not used.
        WifiBean item = (WifiBean) (parent.getAdapter()).getItem(position);
        selectedSsid = item.ssid;
        // A protected network opens SetWifiBridgeFragment with the SSID under the "wifi" key to
        // collect its password. An open network is bridged at once with a null password.
        if (item.hasPwd()) {
            SetWifiBridgeFragment frag = new SetWifiBridgeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("wifi", selectedSsid);
            frag.setArguments(bundle);
            UserInfoManager.getmUserInfo().nextStackedUserPage(getFragmentManager(), frag);
        } else {
            presenter.setBridge(selectedSsid, null);
        }
    }

    private void initDialog() {
        mDialogView = new CustomDialogView(getActivity(), true);
        TextView btn = mDialogView.getOneBtn();
        btn.setText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
        mDialogNet = new Dialog(getActivity(), R.style.DialogTheme);
        mDialogNet.setContentView(mDialogView);
        mDialogView.setSubTitle("");
        // The single button only dismisses the dialog, so it can be shown again for the next test.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogNet.dismiss();
            }
        });

    }

    @Override
    public void netOk() {
        // After onDestroyView unbinds, mPbTestWifi is null, so a result that arrives late is
        // dropped instead of touching cleared views.
        if (mPbTestWifi == null || mDialogView == null) {
            return;
        }
        mTvTest.setEnabled(true);
        mPbTestWifi.setVisibility(View.GONE);
        mDialogView.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_network_available));
        mDialogNet.show();
    }

    @Override
    public void netBad() {
        if (mPbTestWifi == null || mDialogView == null) {
            return;
        }
        mTvTest.setEnabled(true);
        mPbTestWifi.setVisibility(View.GONE);
        mDialogView.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_network_not_available));
        mDialogNet.show();
    }

    /**
     * Latency reports are accepted but ignored.
     */
    @Override
    public void netLatnecy(long time) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This also runs when setBridgeSwitch changes the switch state, so the presenter receives
        // its own state back as a setBridgeEnabled call.
        presenter.setBridgeEnabled(isChecked);

    }

    @Override
    public void setApSSID(String ssid) {

    }

    @Override
    public void setApIp(String apip) {

    }

    @Override
    public void updatedWifiList() {
        // The adapter holds no copy of the list, so notifying it is enough to show the presenter's
        // current list.
        wifiAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateConnectedWifi() {
        // When no network is connected, only the label text and the name's check icon are set, and
        // the visibility of each section is left as it was.
        WifiBean bean = presenter.getConnectedWifi();
        TextView name = (TextView) connectedWifi.findViewById(R.id.tv_wifiitem_name);
        ImageView lock = (ImageView) connectedWifi.findViewById(R.id.iv_wifiitem_lock);
        ImageView level = (ImageView) connectedWifi.findViewById(R.id.iv_wifiitem_level);
        tvWifiState.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_current_wifi_repeater));
        name.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable.true_golden), null, null, null);
        if (bean != null) {
            mTestWifi.setVisibility(View.VISIBLE);
            wifiStateContainer.setVisibility(View.VISIBLE);
            tvWifiState.setVisibility(View.GONE);
            llWifiList.setVisibility(View.VISIBLE);
            name.setText(bean.ssid);
            // For example, a strength of 70 gives 70 / 34 = 2, the full-signal drawable.
            level.setImageResource(signalStrenth[bean.sigStrength / 34]);
            lock.setVisibility(bean.hasPwd() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void showWaitingDlg() {
        // The waiting indicator is a separate activity; closeWaitingDlg closes it through a static
        // call on WaitingDialog.
        startActivity(new Intent(getActivity(), WaitingDialog.class));
    }

    @Override
    public void closeWaitingDlg() {
        WaitingDialog.closeWaitingDlg();
    }

    @Override
    public void closeFragment() {
        // Posting to the UI thread lets this be called from any thread. It finishes the host
        // activity and then stops the current controller.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WifiBridgeFragment.this.getActivity().finish();
                ControllerManager.getInstance().getController().stop();
            }
        });
    }

    @Override
    public void setBridgeSwitch(boolean enable) {
        if (enable) {
            swWifiBridge.setChecked(true);
            // The fade-in plays only when the list was hidden, so repeated enable calls do not
            // re-run it.
            if (llWifiList.getVisibility() != View.VISIBLE) {
                llWifiList.startAnimation(mShowAction);
            }
            llWifiList.setVisibility(View.VISIBLE);
            tvWifiState.setVisibility(View.VISIBLE);
            mwifibridgeDes.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_repeater_opened_tips));
        } else {
            swWifiBridge.setChecked(false);
            tvWifiState.setVisibility(View.GONE);
            wifiStateContainer.setVisibility(View.GONE);
            mTestWifi.setVisibility(View.GONE);
            // Likewise, the fade-out plays only when the list was visible before hiding it.
            if (llWifiList.getVisibility() == View.VISIBLE) {
                llWifiList.startAnimation(mHiddenAction);
            }
            llWifiList.setVisibility(View.GONE);
            mwifibridgeDes.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_wifi_repeater_closed_tips));
        }
    }

    /**
     * Every method reads presenter.getWifiList() directly, so any change to that list must be
     * followed by updatedWifiList to keep the count and the rows in step.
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
            // Every row reports id 0; onItemClick locates the item by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WifiBean item = presenter.getWifiList().get(position);
            ViewHolder holder;
            // New rows are inflated once and keep their holder in the tag; recycled rows reuse
            // that holder, so no lookups are repeated.
            if (convertView == null) {
                convertView = View.inflate(WifiBridgeFragment.this.getActivity(), R.layout.wifi_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int degree = item.sigStrength / 34;
            // Passing the total size lets the holder tell whether this is the first, a middle or
            // the last row.
            holder.setPosition(position, presenter.getWifiList().size());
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

            ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }

            /**
             * Sets the dividers from the row's place in the list. With size 3, row 0 shows neither
             * line, row 1 shows only the top line inset by joopic_margin_d30, and row 2 shows both
             * lines. With size 1, row 0 takes the first branch and shows none.
             */
            public void setPosition(int pos, int size) {
                LinearLayout.LayoutParams lineTopLayoutParams = (LinearLayout.LayoutParams) lineTop.getLayoutParams();
                if (pos == 0) {
                    lineTop.setVisibility(View.GONE);
                    lineBottom.setVisibility(View.GONE);
                } else if (pos > 0 && pos < size - 1) {
                    lineTopLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.joopic_margin_d30));
                    lineTop.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.GONE);
                } else {
                    lineTopLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.joopic_margin_d30));
                    lineTop.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.VISIBLE);
                }
                // The layout params are set again so that the changed start margin is applied to
                // the view.
                lineTop.setLayoutParams(lineTopLayoutParams);
            }
        }
    }


}
