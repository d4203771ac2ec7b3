/*
 * Serves as the base for the work-mode fragments, holding the host activity and the BleManager2
 * singleton for subclasses. It listens for GATT events from onResume until onDestroyView. Both
 * callbacks are empty here, so a subclass overrides only the ones it needs.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;

public class WorkmodeBaseFragment extends Fragment implements BleConnectBean2.OnGattListener{
    protected BleManager2 mBleManager;
    protected WorkmodeActivityWithCloud mActivity;
    @Override
    public void onBleStatus(BleConnectBean2 bean) {

    }

    @Override
    public void onCharacterChange(BleConnectBean2 bean) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if this fragment is attached to any activity other than
        // WorkmodeActivityWithCloud.
        mActivity=(WorkmodeActivityWithCloud)getActivity();
        if (mBleManager==null) {
            mBleManager=BleManager2.getInstance();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on each resume, while removal happens only in onDestroyView.
        if (mBleManager!=null) {
            mBleManager.addGattListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the title-bar click listeners this fragment may have installed, so the activity
        // keeps no callbacks into a destroyed view.
        mActivity.setLeftArrawOnClickListener(null);
        mActivity.setTitleRightBtnOnClickListener(null);
        if (mBleManager!=null) {
            mBleManager.removeGattListener(this);
        }
    }

}
