/*
 * Hosts a new DeviceSettingFragment and tells it through setCamOrNetworking whether the launching
 * intent carried networking as true; a missing extra means false. When a back press finishes the
 * activity, a left-in, right-out transition plays instead of the default exit animation.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.DeviceSettingFragment;

public class DeviceSettingActivity extends BaseActivity {

    /**
     * This key and the two action strings below are declared for other code; nothing in this class
     * reads them.
     */
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String ACTION_SWITCH_WORK_MODE = "joopic_action_switch_work_mode";

    public static final String ACTION_CLOUD_MODE_CANNOT_CONNECT_CHANGE_WORK_MODE = "joopic_action_cannot_connect_cloud_mode_change_work_mode";

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {


        setContentView(R.layout.cam_setting_activity);

        boolean networking = getIntent().getBooleanExtra("networking", false);

        // A new fragment is created on every initView rather than looked up by tag first; replace
        // removes any fragment already in the container.
        DeviceSettingFragment settingFragment = new DeviceSettingFragment();

        settingFragment.setCamOrNetworking(networking);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, settingFragment, settingFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden only when the back press actually finished the activity,
        // not when it just popped a back-stack entry.
        if (isFinishing()){
            //还原切换过场动画，用该参数实现
            overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code REQUEST_FOR_UPDATE is forwarded by hand to the settings fragment, and
        // only if it is still attached under its tag.
        if(requestCode == DeviceSettingFragment.REQUEST_FOR_UPDATE){
            Fragment frag = getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getSimpleName());
            if (frag != null){
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


}
