/*
 * Settings screen that shows the connected Wi-Fi name, the password and the version, and leads to
 * the password-change and Wi-Fi bridge pages. initView reads the ControllerInfoBean cached in
 * AppContext, hides the bottom tab, inflates config_page and binds its views with Butter Knife;
 * onDestroyView unbinds them. A switch sends the current time to the controller when it is turned
 * on.
 */
package com.selvetro.joopic.UI.Fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.net.ControllerInfoBean;

// 应用设置界面
// 修改wifi密码，wifi桥接，版本显示
public class ConfigFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //wifi名称
    private String apssid;
    //wifi密码
    private String passwd;
    //版本号
    private String vername;

    /**
     * Filled by the generated binder in initView and nulled again in onDestroyView.
     */
    @Bind(R.id.rl_config_wifipwd)
    RelativeLayout rlConfigWifipwd;
    @Bind(R.id.rl_config_wifibridge)
    RelativeLayout rlConfigWifibridge;
    @Bind(R.id.rl_config_hdversion)
    RelativeLayout rlConfigHdversion;
    @Bind(R.id.sw_config)
    Switch swConfig;
    @Bind(R.id.tv_wifiname)
    TextView tvWifiname;
    @Bind(R.id.tv_wifipwd)
    TextView tvWifipwd;
    @Bind(R.id.tv_hdversion)
    TextView tvHdversion;

    @Override
    protected void initTitlebar() {
        // INVISIBLE hides the status strip but keeps its space in the layout, unlike GONE.
        state_container.setVisibility(View.INVISIBLE);
        title_text.setText("小侣设置");
        // The arrow is not in the @OnClick list; it reaches onClick only through this listener.
        leftarrow.setOnClickListener(this);
    }

    @Override
    protected View initView() {
        // Must run first, because passwd and vername are displayed further down.
        initData0();
        // Hidden directly, without the slide animation; the back-arrow branch in onClick shows it
        // again.
        tabHostContainer.setVisibility(View.GONE);
        View view = View.inflate(getActivity(), R.layout.config_page, null);
        ButterKnife.bind(this, view);
        swConfig.setOnCheckedChangeListener(this);
        // The displayed name comes from the connected-Wi-Fi entry in AppContext, not from apssid,
        // which is only passed on to the bridge page.
        String connectedWifiName = (String) AppContext.getValue(AppContext.connectedWifiName);
        tvWifiname.setText(connectedWifiName);
        tvWifipwd.setText(passwd);
        tvHdversion.setText(vername);
        return view;
    }

    private void initData0() {

        // CONTROLLERINFO must already be cached; the log call below dereferences the bean.
        ControllerInfoBean controllerInfoBean = (ControllerInfoBean) AppContext.getValue(AppContext.CONTROLLERINFO);
        {
            LogUtil.i(TAG, controllerInfoBean.apssid + ";" + controllerInfoBean);
        }
        apssid = controllerInfoBean.apssid;
        passwd = controllerInfoBean.passwd;
        vername = controllerInfoBean.vername;
        LogUtil.i(TAG, "apssid:" + apssid + ";vername:" + vername);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone.
        ButterKnife.unbind(this);
    }

    @OnClick({
        R.id.rl_config_wifipwd, R.id.rl_config_wifibridge, R.id.rl_config_hdversion})
    @Override
    public void onClick(View v) {
        // The back arrow also arrives here through initTitlebar. The version row has no case and
        // ends in default.
        switch (v.getId()) {
        case R.id.rl_config_wifipwd:
            // The current password goes to the change-password page under the "pwd" key.
            Bundle bundle = new Bundle();
            bundle.putString("pwd", passwd);
            WifiChpwdFragment wifiChpwdFragment = new WifiChpwdFragment();
            ((MainActivity) getActivity()).toNextPage(this, wifiChpwdFragment, "connection");
            wifiChpwdFragment.setArguments(bundle);
            break;
        case R.id.rl_config_wifibridge:
            WifibridgeFragment wifibridgeFragment = new WifibridgeFragment();
            Bundle bundle1 = new Bundle();
            // The bridge page receives the SSID under the "apssid" key.
            bundle1.putString("apssid", apssid);
            wifibridgeFragment.setArguments(bundle1);
            ((MainActivity) getActivity()).toNextPage(this, wifibridgeFragment, "connection");
            break;
        case R.id.titlebar_leftarrow:
            // Pops the top back-stack entry and shows the bottom tab again, because initView hid
            // it.
            getActivity().getSupportFragmentManager().popBackStack();
            tabHostContainer.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    //同步开关
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.sw_config:
            // Only switching on sends anything. The time is in whole seconds: 12,345 ms becomes
            // 12, since the integer division drops the fraction.
            if (isChecked) {
                //开的时候发送
                controller.datetime(System.currentTimeMillis() / 1000);
            }
            break;

        default:
            break;
        }
    }

}
