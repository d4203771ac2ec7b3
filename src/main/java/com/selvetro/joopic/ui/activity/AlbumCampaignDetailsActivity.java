/*
 * Hosts the campaign-details settings fragment in a single container. The album bean arrives
 * through a static field: the caller must call setAlbumBean before launching, and initView then
 * passes it to the fragment's own static setter before swapping the fragment in.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumCampaignDetailsSettingFragment;

/**
 * 活动设置Activity
 */
public class AlbumCampaignDetailsActivity extends BaseActivity {

    /**
     * Shared by every instance and kept until overwritten, so a later launch without setAlbumBean
     * reuses the previous bean.
     */
    private static ShareAlbumBean albumBean;

    public static void setAlbumBean(ShareAlbumBean bean){
        albumBean = bean;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_daily_selection);

        Intent intent = getIntent();

        AlbumCampaignDetailsSettingFragment.setAlbumBean(albumBean);
        replaceFragment(new AlbumCampaignDetailsSettingFragment(), AlbumCampaignDetailsSettingFragment.class.getSimpleName());
    }

    @Override
    protected void initData() {

    }

    /**
     * If a fragment with this tag is already attached, that instance is reused and the passed one
     * is dropped. commitAllowingStateLoss lets the swap run after state is saved, at the cost of
     * losing it on restore.
     */
    public void replaceFragment(Fragment fragment, String TAG) {
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (targetFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, targetFragment, TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, TAG).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
