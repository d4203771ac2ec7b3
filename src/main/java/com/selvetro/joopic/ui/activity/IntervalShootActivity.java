/*
 * Hosts IntervalShootFragment in the fragment container of the activity_work layout, and has no
 * data or title bar setup of its own.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.IntervalShootFragment;

public class IntervalShootActivity extends BaseActivity {
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_work);
        IntervalShootFragment fragment = new IntervalShootFragment();
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, but the transaction may then be lost on restore. The tag is the fragment's
        // simple class name.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the screen closes with the left-in, right-out animations
        // instead of the default ones.
        overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
    }
}
