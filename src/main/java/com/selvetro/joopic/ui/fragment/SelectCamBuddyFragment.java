/*
 * Shows the ways to add a device and opens the chosen one: a QR scan, BleScanFragment or
 * BleMatchingFragment pushed onto the back stack, or a help page. A broadcast receiver, registered
 * with the view in onCreateView and removed in onDestroyView, sets completedWorkModeSetting when
 * the work-mode action arrives. The next onResume then pops this fragment off the back stack.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.ui.activity.SelvetroCustomScanQrCodeActivity;
import com.selvetro.joopic.ui.activity.WebViewActivity;

import permissions.dispatcher.NeedsPermission;

public class SelectCamBuddyFragment extends Fragment implements View.OnClickListener {
    /**
     * Set while registered and cleared on unregister, so its null state shows whether a receiver
     * is active.
     */
    private BroadcastReceiver mReceiver;
    /**
     * 接收处理完work mode的返回广播之后 是否将自己键出
     */
    private boolean completedWorkModeSetting = false;
    public static final int REQUEST_CODE_BLE = 0x00ff;
    public static final int RESULT_CODE_BACK = 0x00fe;
    Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_select_cambuddy, container, false);
        initTitleBar(view);
        view.findViewById(R.id.first_cambuddy).setOnClickListener(this);
        view.findViewById(R.id.second_cambuddy).setOnClickListener(this);
        view.findViewById(R.id.third_cambuddy).setOnClickListener(this);
        view.findViewById(R.id.know_more).setOnClickListener(this);
        registerMyReceiver();
        MyLog.i("ljp","    selectcambuddyfragment onCreateView!!!!!!");
        return view;
    }

    private void initTitleBar(View view) {
        view.findViewById(R.id.titlebar_leftarrow).setOnClickListener(this);
        TextView textView = (TextView) view.findViewById(R.id.titlebar_title);
        View titleBar = view.findViewById(R.id.titlebar);
        CommonUtils.initTitleBarHeight(titleBar);
        textView.setText(ResourceUtil.getString(R.string.joopic_string_common_select_cambuddy_model));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (completedWorkModeSetting) {
            // Pops the top back stack entry, taking this page away once work-mode setup has
            // finished.
            getFragmentManager().popBackStack();
        }
        MyLog.i("ljp","    selectcambuddyfragment onResume!!!!!!");
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset after unregistering keep the same receiver from being
        // unregistered twice.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroyView();
        MyLog.i("ljp","    selectcambuddyfragment onDestroy!!!!!!");
    }

    @NeedsPermission("android.permission.CAMERA")
    void scanQrCode() {
        // forSupportFragment sends the scan result to this fragment's onActivityResult, not to the
        // activity's.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        // The static rule is set before the scan starts, so the capture activity can read it while
        // it scans.
        SelvetroCustomScanQrCodeActivity.sCustomMatchRule = "https://scan.example/qrcode";
        integrator.setCaptureActivity(SelvetroCustomScanQrCodeActivity.class);
        integrator.initiateScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                break;
            case R.id.third_cambuddy://扫描二维码
                scanQrCode();
                break;
            case R.id.second_cambuddy://蓝牙扫描界面
                toNextPage(new BleScanFragment());
                break;
            case R.id.first_cambuddy:
                toNextPage(new BleMatchingFragment());
                break;
            case R.id.know_more:
                boolean abroad = UserAuthManager.isAbroad();
                if (abroad) {
                    // Outside the home region, help opens WebViewActivity with type 0; otherwise
                    // the main screen switches to tab 4 with no animation, if a MainActivity
                    // instance exists, and this activity finishes.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    MainActivity mainActivity = (MainActivity) MainActivity.getActivity();
                    if (mainActivity != null) {
                        mainActivity.setCurrentTabWithNoAnim(4);
                    }
                    getActivity().finish();
                }
                break;
        }
    }

    private void toNextPage(Fragment toFragment) {
        // The simple class name is used both as the back stack entry name and as the fragment tag.
        String toTag = toFragment.getClass().getSimpleName();
        getFragmentManager().beginTransaction()
                .addToBackStack(toTag)
                .setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out,
                        R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(R.id.fragment_container, toFragment, toTag)
                .commitAllowingStateLoss();
    }

    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only this action is handled; the sender must use the exact same string for the flag to
        // be set.
        filter.addAction("com.selvetro.action_completed_work_mode_setting");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                MyLog.i("ljp","    selectcambuddyfragment receive  work mode set completed msg!!!!!!");
                completedWorkModeSetting = true;
            }
        };
        getActivity().registerReceiver(mReceiver, filter);
    }

}
