/*
 * Hosts a DiscoverDailySelectionFragment in fragment_container and passes it the discover type
 * from the launching intent, which is DISCOVER_TYPE_DAILY_SELECTION when the intent has no extra.
 * If the fragment manager still holds an instance under the class-name tag, that instance is
 * reused instead of creating a new one. The type is set on it again before replace puts it back.
 * The commit allows state loss, so it still goes through if it happens after state is saved.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.DiscoverDailySelectionFragment;
import com.selvetro.joopic.ui.fragment.DiscoverFragment;

public class DailySelectionActivity extends BaseActivity {
    /**
     * Defaults to daily selection and is overwritten in initView when the intent is present.
     */
    public int mDiscoverType = DiscoverFragment.DISCOVER_TYPE_DAILY_SELECTION;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Log.i("devlog", " DailySelectionActivity initView...");
        setContentView(R.layout.activity_daily_selection);

        Intent intent = getIntent();
        if (null != intent) {
            mDiscoverType = intent.getIntExtra(DiscoverFragment.DISCOVER_TYPE_KEY,
                    DiscoverFragment.DISCOVER_TYPE_DAILY_SELECTION);
        }
        //查找是否以前有实例化的Fragment
        Fragment frag = getSupportFragmentManager().findFragmentByTag(
                DiscoverDailySelectionFragment.class.getSimpleName());

        //没找到，说明是第一次使用该实例，新建一个即可，若找到了就用这个实例
        if(null == frag){
            frag = new DiscoverDailySelectionFragment();
        }

        ((DiscoverDailySelectionFragment)frag).setDiscoverType(mDiscoverType);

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
