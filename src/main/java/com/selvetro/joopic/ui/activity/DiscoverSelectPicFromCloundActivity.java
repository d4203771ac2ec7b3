package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.ui.fragment.DiscoverSelectPicFromCloudFragment;

/**
 * Picks one photo of the user's cloud album for a Discover post (daily selection "contribute",
 * or the pager's import dialog). The grid and the hand-over to ShareToSocialActivity are in
 * DiscoverSelectPicFromCloudFragment.
 */
public class DiscoverSelectPicFromCloundActivity extends BaseActivity {
    /**
     * The callers put Macro.ALBUM_CLOUND under "setImportSource"; it goes on to the publish page.
     */
    public int mImportSource = Macro.ALBUM_CLOUND;

    @Override
    protected void initView() {
        setContentView(R.layout.discover_select_pic_from_clound_activity_layout);
        Intent intent = getIntent();
        if (intent != null) {
            mImportSource = intent.getIntExtra("setImportSource", Macro.ALBUM_CLOUND);
        }
        //查找是否以前有实例化的Fragment
        Fragment frag = getSupportFragmentManager().findFragmentByTag(
                DiscoverSelectPicFromCloudFragment.class.getSimpleName());
        if (null == frag) {
            frag = new DiscoverSelectPicFromCloudFragment();
        }
        String tag = frag.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag, tag)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the picker downwards, the way it slid in.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
