package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.MeChangePwdFragment;

/**
 * Change-password screen opened from account management. It hosts MeChangePwdFragment, which
 * sends "users/password" and, on success, signs the user out.
 */
public class MeChangePwdActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_me_change_pwd);
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initData() {
        MeChangePwdFragment fragment = new MeChangePwdFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
