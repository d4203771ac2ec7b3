/*
 * Hosts DiscoverListMePhotoFragment in fragment_container and reuses an instance the fragment
 * manager still holds under its class-name tag. popNextStack lets callers put another fragment in
 * its place and record the change on the back stack, so Back returns to the previous fragment.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.DiscoverListMePhotoFragment;

public class DiscoverListMePhotoActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_daily_selection);
        //查找是否以前有实例化的Fragment
        Fragment frag = getSupportFragmentManager().findFragmentByTag(DiscoverListMePhotoFragment.class.getSimpleName());

        //没找到，说明是第一次使用该实例，新建一个即可，若找到了就用这个实例
        if(null == frag){
            frag = new DiscoverListMePhotoFragment();
        }

        String tag = frag.getClass().getSimpleName();//Fragment的名称一定是唯一的

        //把frag放入activity中
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag,tag)
                .commitAllowingStateLoss();

    }

    @Override
    protected void initTitleBar() {

    }

    /**
     * The switch has no cases, so any click routed to this listener does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Uses the new fragment's simple class name as both its tag and its back-stack name, so
     * findFragmentByTag with that name locates it.
     */
    public void popNextStack(Fragment frag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, frag, frag.getClass().getSimpleName())
                .addToBackStack(frag.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
