/*
 * Shows one shared album by finding its bean in DownloadService.sAlbumList from the "galleryId"
 * extra and placing a ShareAlbumCommonFragment that gets the bean and the "from_where" extra.
 * Activity results are passed to that fragment, found again by its tag. Back presses go first to
 * an OnBackPressListener if one was registered.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.fragment.ShareAlbumCommonFragment;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;

/**
 * PURPOSE : 查看分享的相册
 */
public class ShareAlbumActivity extends BaseActivity {

    /**
     * Set through setListener; while null, every back press goes straight to the default activity
     * handling.
     */
    private OnBackPressListener mListener;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share_album);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, so only an album whose ID is 0 would match.
            long albumId = intent.getLongExtra("galleryId", 0);
            ShareAlbumBean bean = null;
            // The album must already be in DownloadService.sAlbumList. The intent carries only its
            // ID. Openers from discover add a freshly filled bean each time, so they take the last.
            boolean fromDiscover = "share_discover".equals(intent.getStringExtra("from_where"));
            ArrayList<ShareAlbumBean> albumBeen = DownloadService.sAlbumList;
            for (ShareAlbumBean albumBean : albumBeen) {
                if (albumBean.getAlbumID() == albumId) {
                    bean = albumBean;
                    if (!fromDiscover) break;
                }
            }
            // With no matching album the layout stays empty, because no fragment is added.
            if (bean == null) {
                return;
            }

            ShareAlbumCommonFragment fragment = new ShareAlbumCommonFragment();
            fragment.setActionFromWhere(getIntent().getStringExtra("from_where"));
            fragment.setShareAlbumBean(bean);
            // The simple class name is the tag that onActivityResult searches for, so both places
            // must use the same tag or results stop reaching the fragment.
            String tag = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If initView returned early, no fragment has this tag and the result is only logged.
        String tag = ShareAlbumCommonFragment.class.getSimpleName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            Log.e("sharealbum~~~", "fragment is not null!!!");
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e("sharealbum", "fragment is null.");
        }
    }

    @Override
    public void onBackPressed() {
        if (mListener != null) {
            // When consumeBack returns true, the listener handles the press and the activity stays
            // open. The boolean from the listener's onBackPressed is ignored.
            if (mListener.consumeBack()) {
                mListener.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void setListener(OnBackPressListener mListener) {
        this.mListener = mListener;
    }

    public interface OnBackPressListener {
        /**
         * Want to use the back first, not then activity back
         *
         * @return true means handle back first, or back
         */
        boolean consumeBack();

        /**
         * 监听back
         */
        boolean onBackPressed();
    }
}
