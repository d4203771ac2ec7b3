/*
 * Shows a black screen with InputPhoneFragment in its fragment container, tagged by the fragment's
 * simple class name. The title bar and data setup do nothing here.
 */
package com.selvetro.joopic.ui.activity;

import android.graphics.Color;
import android.view.View;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.InputPhoneFragment;

public class FindPwdActivity extends BaseActivity {

    @Override
    protected void initTitleBar() {

    }

    /**
     * Public constant; nothing in this class uses it.
     */
    public static final int RESULT_CODE_FINDPWD = 210;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_pwd);
        View decor = getWindow().getDecorView();
        decor.setBackgroundColor(Color.BLACK);

        InputPhoneFragment frg = new InputPhoneFragment();
        // replace drops any fragment already in the container. commitAllowingStateLoss commits
        // even after the state is saved, so the change can be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, frg, frg.getClass().getSimpleName()).commitAllowingStateLoss();
    }

}
