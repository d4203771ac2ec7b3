/*
 * Places a new MyCloudStorageMainFragment in fragment_container after the parent's initView runs;
 * the data, title and destroy hooks add nothing.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.MyCloudStorageMainFragment;

public class MyCloudStorageActivity extends BaseTitleFragmentActivity {
    @Override
    protected void initView() {
        super.initView();
        MyCloudStorageMainFragment myCloudStorageMainFragment = new MyCloudStorageMainFragment();
        // Allowing state loss lets the commit go through even after state is saved, though this
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, myCloudStorageMainFragment, myCloudStorageMainFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void initTitleBar() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
