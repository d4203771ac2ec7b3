/*
 * Hosts a MallMainFragment in the fragment_container of the same layout_goods_detail layout. It
 * plays a left-in/right-out transition when the back key closes the activity. On destroy it resets
 * DoubleScrollViewWrapper's static page-one flag to false.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.MallMainFragment;
import com.selvetro.joopic.ui.widget.DoubleScrollViewWrapper;

public class GoodsMarketActivity extends BaseActivity {
    private FrameLayout mFragmentContainer;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_goods_detail);

        MallMainFragment mallMainFragment = new MallMainFragment();
        FragmentManager manager = getSupportFragmentManager();
        // replace puts a single mall fragment in the container, tagged with its class name;
        // commitAllowingStateLoss lets the commit go ahead even after state was saved, at the risk
        // of losing it on restore.
        manager.beginTransaction()
                .replace(R.id.fragment_container,mallMainFragment,MallMainFragment.class.getSimpleName())
                .commitAllowingStateLoss();

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation is applied only when back actually finishes the activity rather than just
        // popping a fragment.
        if (isFinishing()){
            overridePendingTransition(R.anim.anim_fragment_left_in,R.anim.anim_fragment_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static flag is shared beyond this activity, so it is returned to false when the mall
        // screen goes away.
        DoubleScrollViewWrapper.setmToPageOne(false);
    }
}
