/*
 * Shows the user's orders by setting activity_my_order and putting a new MyOrderFragment2 into its
 * fragment_container; the title and data hooks do nothing.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.MyOrderFragment2;

public class MyOrderActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_order);
        MyOrderFragment2 fragment = new MyOrderFragment2();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // 处理动画：从左到右
        if (isFinishing()) {
            overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
        }
    }

    @Override
    protected void initData() {
    }
}
