/*
 * Hosts AlbumDescriptionSettingFragment for one shared album. The album comes in through the
 * static setAlbumBean, which must run before the activity starts. initView passes it on to the
 * fragment the same static way and then places the fragment in the container.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumDescriptionSettingFragment;

public class AlbumDiscriptionSettingActivity extends BaseActivity {

    private static ShareAlbumBean albumBean;
    public AlbumDiscriptionSettingActivity() {
    }

    public static void setAlbumBean( ShareAlbumBean shareAlbumBean ) {
        albumBean = shareAlbumBean;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_daily_selection);

        getIntent();

        AlbumDescriptionSettingFragment.setAlbumBean( albumBean );
        replaceFragment(new AlbumDescriptionSettingFragment(), AlbumDescriptionSettingFragment.class.getSimpleName());

    }

    @Override
    protected void initTitleBar() {

    }

    /**
     * Reuses a fragment already registered under the tag, so one kept by the manager is shown
     * again instead of a new copy; otherwise the given one is used. commitAllowingStateLoss lets
     * the commit go through even after the state has been saved.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f, tag).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
