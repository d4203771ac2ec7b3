/*
 * Hosts the MCU reset flow, starting with CambuddyMcuResetPreFragment, and keeps the screen on
 * while it runs. The back key only logs, so leaving the screen is up to the flow itself.
 */
package com.selvetro.joopic.ui.activity;

import android.view.WindowManager;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.CambuddyMcuResetPreFragment;

public class CambuddyMcuResetActivity extends BaseTitleFragmentActivity {
    @Override
    protected void initData() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // ORs keep-screen-on into the existing window flags so the display stays awake and the
        // other flags are kept.
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);
    }

    @Override
    protected void initView() {
        super.initView();
        CambuddyMcuResetPreFragment fragment = new CambuddyMcuResetPreFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        mLogger.e("onbackpress--->do nothing...");
    }


}
