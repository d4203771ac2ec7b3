/*
 * Hosts the phone-binding fragment in fragment_container of the activity_work layout, tagged by
 * its simple class name. Back plays the left-in, right-out animation only when the press actually
 * finishes the activity.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.UserBindPhoneFragment;

/**
 * [用户绑定页面]
 *
 */
public class BindingActivity extends BaseActivity {
    /**
     * 绑定的Fragment
     */
    private UserBindPhoneFragment fragment;

    @Override
    protected void initData() {
        fragment = new UserBindPhoneFragment();
        if (null != fragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_work);
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the back press did not finish the activity, no exit animation is played.
        if (!isFinishing()) {
            return;
        }
        overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
    }
}
