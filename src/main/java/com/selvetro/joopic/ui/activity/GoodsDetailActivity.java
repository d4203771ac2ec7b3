/*
 * Hosts a GoodsDetailFragment in the fragment_container of layout_goods_detail. It plays a
 * left-in/right-out transition when the back key closes the activity. On destroy it sets
 * DoubleScrollViewWrapper's static page-one flag back to false.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.GoodsDetailFragment;
import com.selvetro.joopic.ui.widget.DoubleScrollViewWrapper;

public class GoodsDetailActivity extends BaseActivity {
    private FrameLayout mFragmentContainer;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_goods_detail);
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        FragmentManager manager = getSupportFragmentManager();
        // replace leaves a single fragment in the container, tagged with its class name;
        // commitAllowingStateLoss lets the commit proceed even after state has been saved,
        // accepting that it may be lost on restore.
        manager.beginTransaction()
                .replace(R.id.fragment_container,fragment,GoodsDetailFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling may only pop a fragment, so the exit animation is applied only
        // when the activity is really closing.
        if (isFinishing()){
            overridePendingTransition(R.anim.anim_fragment_left_in,R.anim.anim_fragment_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is static and outlives this activity, so it is reset here to leave the next
        // wrapper user starting from false.
        DoubleScrollViewWrapper.setmToPageOne(false);
    }
}
