/*
 * Entry screen for Bluetooth device discovery that picks its first fragment from the to_fragment
 * extra. The cbpro tag opens BleScanFragment and the cambuddy tag opens BleMatchingFragment. An
 * empty or unknown tag opens SelectCamBuddyFragment, and each fragment is tagged by its simple
 * class name. That tag lets onActivityResult find the scan fragment again and pass it the
 * Bluetooth request result. A registered OnBackPressListener gets the first say on the back key.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.ui.fragment.BleMatchingFragment;
import com.selvetro.joopic.ui.fragment.BleScanFragment;
import com.selvetro.joopic.ui.fragment.SelectCamBuddyFragment;

public class BleDiscoverActivity extends BaseActivity {

    /**
     * Intent extra key; its value is matched against the two tags below, and any other non-empty
     * value falls through to the default fragment.
     */
    public static final String TO_FRAGMENT = "to_fragment";
    public static final String FRGMENT_CBPRO_BLE_SCAN_TAG = "fragment_cbpro_ble_scan";
    public static final String FRGMENT_CAMBUDDY_BLE_SCAN_TAG = "fragment_cambuddy_ble_scan";

    /**
     * Only one listener is held, so a later setListener replaces the earlier one, and null
     * restores normal back handling.
     */
    private BleDiscoverActivity.OnBackPressListener mListener;


    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ble_discover);

        Intent intent = getIntent();
        // With no intent nothing is added and the container stays empty.
        if (null != intent) {
            String toFragmentTag = intent.getStringExtra(TO_FRAGMENT);
            // An absent or empty extra lands in the else branch, which shows the same fragment as
            // an unknown tag.
            if (!TextUtils.isEmpty(toFragmentTag)) {
                switch (toFragmentTag) {
                    case FRGMENT_CBPRO_BLE_SCAN_TAG:
                        BleScanFragment cbproFragment = new BleScanFragment();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, cbproFragment, cbproFragment.getClass().getSimpleName())
                                .commitAllowingStateLoss();
                        break;
                    case FRGMENT_CAMBUDDY_BLE_SCAN_TAG:
                        BleMatchingFragment cambuddyFragment = new BleMatchingFragment();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, cambuddyFragment, cambuddyFragment.getClass().getSimpleName())
                                .commitAllowingStateLoss();
                        break;
                    default:
                        SelectCamBuddyFragment selectCamBuddyFragment = new SelectCamBuddyFragment();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, selectCamBuddyFragment, selectCamBuddyFragment.getClass().getSimpleName())
                                .commitAllowingStateLoss();
                        break;
                }
            } else {
                SelectCamBuddyFragment selectCamBuddyFragment = new SelectCamBuddyFragment();
                String tag = selectCamBuddyFragment.getClass().getSimpleName();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, selectCamBuddyFragment, tag)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code REQUEST_CODE_FOR_BLE is passed on, and only to BleScanFragment; all
        // other results stop here.
        if (requestCode == BleManager2.REQUEST_CODE_FOR_BLE) {
            // The lookup uses the same simple-class-name tag the cbpro branch used when adding
            // BleScanFragment; if no fragment carries that tag, the result is dropped.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(BleScanFragment.class.getSimpleName());
            if (null != fragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void finish() {
        // The animation is set after every finish, including the one the default back handling
        // triggers.
        super.finish();
        overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
    }

    @Override
    public void onBackPressed() {
        // The listener returns true when it has consumed the press; false lets the normal back
        // behavior run.
        if (mListener != null) {
            if (!mListener.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback for code that wants to intercept the back key; return true to stop the default
     * handling.
     */
    public interface OnBackPressListener {
        boolean onBackPressed();
    }

    public void setListener(BleDiscoverActivity.OnBackPressListener listener) {
        mListener = listener;
    }
}
