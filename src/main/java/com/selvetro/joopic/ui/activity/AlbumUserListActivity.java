/*
 * Hosts one AlbumuserListFragment: the album is handed over through the static setAlbumBean before
 * launch and copied into the fragment's static setter in initView. The fragment is then placed in
 * fragment_container, tagged with its class name. Back leaves the activity only when that fragment
 * is first in the manager's list; otherwise the list fragment is put back.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumuserListFragment;

public class AlbumUserListActivity extends BaseActivity {
    public AlbumUserListActivity() {
    }

    /**
     * Static, so it outlives any one instance; setAlbumBean must run before initView or the
     * fragment receives the last stored value.
     */
    private static ShareAlbumBean albumBean ;

    public static void setAlbumBean(ShareAlbumBean albumBean) {
        AlbumUserListActivity.albumBean = albumBean;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_daily_selection);
        getIntent();
        AlbumuserListFragment.setAlbumBean(albumBean);
        replaceFragment(new AlbumuserListFragment(), AlbumuserListFragment.class.getSimpleName());

    }
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        if ( fragment  instanceof AlbumuserListFragment) {
            super.onBackPressed();
        } else {
            replaceFragment(new AlbumuserListFragment(), AlbumuserListFragment.class.getSimpleName());
        }
    }

    /**
     * An existing fragment with the same tag is reused in preference to the new one;
     * commitAllowingStateLoss lets the replace go through even after state is saved.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if(f != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f, tag).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
        }
    }
}
