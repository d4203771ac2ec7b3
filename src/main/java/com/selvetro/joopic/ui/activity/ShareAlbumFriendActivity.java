/*
 * Hosts a SendPhotoFragment for sharing an album with friends. Its arguments are the album stored
 * earlier through the static setAlbumBean and a boolean flag copied from the intent. Tapping
 * share_ll_fl closes the screen.
 */
package com.selvetro.joopic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.fragment.SendPhotoFragment;

/**
 * PURPOSE : 分享相册给好友页面
 */
public class ShareAlbumFriendActivity extends BaseActivity {
    /**
     * Used both as the intent extra name and as the fragment argument name, so the flag passes
     * through under one key.
     */
    public static String BUNDLE_SHARE_KEY = "shareToWXMiniProgram";

    /**
     * Static, so the value outlives each activity instance and stays until setAlbumBean replaces
     * it.
     */
    private static AlbumBean albumBeans;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share_album_friend);

        SendPhotoFragment mSendPhotoFragment = new SendPhotoFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putParcelable("albumBeans", albumBeans);
        bundle0.putBoolean(BUNDLE_SHARE_KEY, getIntent().getBooleanExtra(BUNDLE_SHARE_KEY, false));
        mSendPhotoFragment.setArguments(bundle0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment is added only when the container is empty, so a recreated activity whose
        // fragment was restored does not get a second one.
        if (fragmentManager.findFragmentById(R.id.share_album_friend_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.share_album_friend_fl, mSendPhotoFragment);
            transaction.commitAllowingStateLoss();
        }

        findViewById(R.id.share_ll_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
    }

    /**
     * Must be called before the activity is started, because initView reads the stored bean into
     * the fragment arguments.
     */
    public static void setAlbumBean(ShareAlbumBean bean) {
        albumBeans = bean;
    }

}
