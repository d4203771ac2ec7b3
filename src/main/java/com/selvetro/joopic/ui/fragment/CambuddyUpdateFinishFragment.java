/*
 * Shows the closing screen of a firmware update. onCreateView uses the cloud-mode layout when the
 * current device is a CloudDevice and the standard finish layout otherwise, then sets up the title
 * bar. Done in the title bar ends the activity with result code 102. The back arrow is hidden, so
 * the title bar offers no other way out.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.manager.DeviceManager;

/**
 * camaddy 版本升级完成页面
 */
public class CambuddyUpdateFinishFragment extends CambuddyUpdateBaseFragment implements View.OnClickListener {

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        int layout;
        layout = R.layout.update_finish_fragment_layout;
        // The cloud layout is chosen only when the current device exists and is a CloudDevice;
        // every other case keeps the standard layout.
        if (DeviceManager.getInstance().getmCurrentDevice() != null
                && CloudDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
            layout = R.layout.cloud_mode_upgradefm_finish_layout;
        }
        // Inflates from the application context with no parent, so the given inflater and
        // container are not used.
        View mView = View.inflate(AppContext.context, layout, null);
        initTitleBar();
        return mView;
    }

    public void initTitleBar() {
        mActivity.setTitleLeftArrawBtnVisiable(View.GONE);
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_done));
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                // 102 is the result the calling activity receives after a finished update.
                getActivity().setResult(102);
                getActivity().finish();
            }
        });
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_update_finished));
    }

    @Override
    public void onClick(View v) {
        // Only tv_finish has a case, and that case performs no action.
        switch (v.getId()) {
            case R.id.tv_finish://版本升级结束

                break;
        }
    }
}
