/*
 * Hosts one of two fragments in fragment_container, chosen by the discover type in the launching
 * intent. DISCOVER_TYPE_REWARD_COLLECTION shows DiscoverRewardCollectionFragment, and any other
 * value shows DiscoverPhotoContestsFragment. The type defaults to DISCOVER_TYPE_PHOTO_CONTEST when
 * the extra is absent. Each branch reuses an instance held under that fragment's class-name tag,
 * and the commit allows state loss.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.DiscoverFragment;
import com.selvetro.joopic.ui.fragment.DiscoverPhotoContestsFragment;
import com.selvetro.joopic.ui.fragment.DiscoverRewardCollectionFragment;

public class DiscoverPhotoContestsActivity extends BaseActivity {
    /**
     * Overwritten in initView from the intent extra whenever the intent is present.
     */
    public int mDiscoverType = DiscoverFragment.DISCOVER_TYPE_PHOTO_CONTEST;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_daily_selection);

        Intent intent = getIntent();
        if (null != intent) {
            mDiscoverType = intent.getIntExtra(DiscoverFragment.DISCOVER_TYPE_KEY,
                    DiscoverFragment.DISCOVER_TYPE_PHOTO_CONTEST);
        }
        //查找是否以前有实例化的Fragment
        Fragment frag = null;

        // Only the contests fragment receives the type. For example, an intent with no extra takes
        // the else branch and passes DISCOVER_TYPE_PHOTO_CONTEST to that fragment.
        if (mDiscoverType == DiscoverFragment.DISCOVER_TYPE_REWARD_COLLECTION) {
            frag = getSupportFragmentManager().findFragmentByTag(
                    DiscoverRewardCollectionFragment.class.getSimpleName());
            //没找到，说明是第一次使用该实例，新建一个即可，若找到了就用这个实例
            if(null == frag){
                frag = new DiscoverRewardCollectionFragment();
            }
        } else {
            frag = getSupportFragmentManager().findFragmentByTag(
                    DiscoverPhotoContestsFragment.class.getSimpleName());
            //没找到，说明是第一次使用该实例，新建一个即可，若找到了就用这个实例
            if(null == frag){
                frag = new DiscoverPhotoContestsFragment();
            }

            ((DiscoverPhotoContestsFragment)frag).setDiscoverType(mDiscoverType);
        }


        String tag = frag.getClass().getSimpleName();//Fragment的名称一定是唯一的

        //把frag放入activity中
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag, tag)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
