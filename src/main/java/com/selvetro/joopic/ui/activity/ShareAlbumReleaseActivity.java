/*
 * A screen that only hosts ShareAlbumPublishFragment, placing a new one in share_album_frame and
 * replacing anything already there.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.ShareAlbumPublishFragment;

/**
 * PURPOSE : 分享相册发表页面
 */

public class ShareAlbumReleaseActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share_album_release);

        ShareAlbumPublishFragment shareAlbumPublishFragment = new ShareAlbumPublishFragment();
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the risk of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.share_album_frame, shareAlbumPublishFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {

    }
}
