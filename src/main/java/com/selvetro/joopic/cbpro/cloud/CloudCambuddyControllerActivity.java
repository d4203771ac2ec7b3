/*
 * Hosts the cloud-device screens under a shared title bar. initView inflates the layout, binds the
 * title views and shows CloudMainControllerFragment in fragment_container. Fragments then change
 * the title and register left-arrow and right-button callbacks through the public setters. Title
 * clicks and the back key go to those callbacks, and fall back to finishing or the default back
 * handling when none is set. The activity listens to DeviceManager for web-socket state and
 * finishes when status 0 arrives, while getmCurrentDevice and getmCloudDeviceInfo return the
 * manager's current device only when it is a CloudDevice.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.CloudDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;

public class CloudCambuddyControllerActivity extends BaseActivity implements DeviceStateListener.OnWebSocketStateChangeListener {


    @Bind(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @Bind(R.id.tv_sub_title)
    TextView tvSubTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_right)
    ImageView ivTitleRight;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title_single_line)
    TextView tvSingleLineTitle;

    private LeftArrawOnClickListener mLeftArrawOnClickListener;
    private TitleRightBtnOnClickListener mTitleRightBtnOnClickListener;

    @Override
    protected void initData() {

        // Registered here and removed again in onDestroy.
        DeviceManager.getInstance().addOnWebSocketStateChangeListener(this);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cloud_cambuddy_controller);
        ButterKnife.bind(this);
        CloudMainControllerFragment cloudMainControllerFragment = new CloudMainControllerFragment();
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost of losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, cloudMainControllerFragment, cloudMainControllerFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();

    }

    @Override
    protected void initTitleBar() {

    }


    @OnClick({R.id.iv_title_left, R.id.iv_title_right, R.id.tv_title_right})
    public void onViewClicked(View view) {
        // Both right-side buttons run the same callback and do nothing without one, while the left
        // arrow finishes the activity when no callback is set.
        switch (view.getId()) {
            case R.id.iv_title_left:
                if (mLeftArrawOnClickListener != null) {
                    mLeftArrawOnClickListener.onLeftArrawClick();
                } else {
                    finish();
                }
                break;
            case R.id.iv_title_right:
                if (mTitleRightBtnOnClickListener != null) {
                    mTitleRightBtnOnClickListener.onTitleRightBtnClick();
                }
                break;
            case R.id.tv_title_right:
                if (mTitleRightBtnOnClickListener != null) {
                    mTitleRightBtnOnClickListener.onTitleRightBtnClick();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the title-view fields, so the title setters must not be called after
        // this.
        ButterKnife.unbind(this);
        DeviceManager.getInstance().removeOnWebSocketStateChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // A registered left-arrow callback also takes over the back key, so one handler covers
        // both.
        if (mLeftArrawOnClickListener != null) {
            mLeftArrawOnClickListener.onLeftArrawClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * setTitle and setSubTitle show the two-line title pair and hide the single line, and
     * setSingleLineTitle does the reverse.
     */
    public void setTitle(String title) {
        tvSubTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvSingleLineTitle.setVisibility(View.GONE);
        tvTitle.setText(title);
    }

    public void setSubTitle(String title) {
        tvSubTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvSingleLineTitle.setVisibility(View.GONE);
        tvSubTitle.setText(title);
    }

    public void setSingleLineTitle(String title) {
        tvSubTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvSingleLineTitle.setVisibility(View.VISIBLE);
        tvSingleLineTitle.setText(title);
    }

    public void setTitleRightImageBtnVisiable(int visiable) {
        ivTitleRight.setVisibility(visiable);
    }


    /**
     * Only one listener is kept, so a later call replaces it, and null brings back the default of
     * finishing.
     */
    public void setLeftArrawOnClickListener(LeftArrawOnClickListener leftArrawOnClickListener) {
        mLeftArrawOnClickListener = leftArrawOnClickListener;
    }

    public void setTitleRightBtnOnClickListener(TitleRightBtnOnClickListener titleRightBtnOnClickListener) {
        mTitleRightBtnOnClickListener = titleRightBtnOnClickListener;
    }

    public void setTitleRightTextBtnVisiable(int visiable) {
        tvTitleRight.setVisibility(visiable);
    }

    public void setTitleRightTextBtnText(String text) {
        tvTitleRight.setText(text);
    }


    public interface LeftArrawOnClickListener {

        void onLeftArrawClick();
    }

    public interface TitleRightBtnOnClickListener {
        void onTitleRightBtnClick();
    }

    public CloudDevice getmCurrentDevice() {
        // Returns null both when there is no current device and when it is not a CloudDevice,
        // since isInstance is false for null.
        if (!CloudDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
            return null;
        } else {
            return (CloudDevice) DeviceManager.getInstance().getmCurrentDevice();
        }
    }

    public CloudDeviceInfo getmCloudDeviceInfo() {
        CloudDeviceInfo cloudDeviceInfo = null;
        if (DeviceManager.getInstance().getmCurrentDevice() != null && CloudDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
           // mDeviceInfo is cast to CloudDeviceInfo, which throws ClassCastException if it holds
           // some other type.
           cloudDeviceInfo = (CloudDeviceInfo) ((CloudDevice)DeviceManager.getInstance().getmCurrentDevice()).mDeviceInfo;
        }
        return cloudDeviceInfo;
    }

    @Override
    public void onWebSocketState(Device device, int status) {
        // Status 0 closes the whole screen, and any other status is ignored.
        if(status == 0){
            finish();
        }

    }
}
