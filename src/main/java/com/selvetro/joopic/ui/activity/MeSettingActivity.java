/*
 * Chooses one fragment from the intent's "type" extra and places it in fragment_container. HELP
 * shows a WebViewFragment with the argument selvetro_webview set to 0, LOGOUT shows
 * MeAboutJoopicFragment, and 0 or a missing extra shows MeSettingFragment.
 */
package com.selvetro.joopic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.MeAboutJoopicFragment;
import com.selvetro.joopic.ui.fragment.MeSettingFragment;
import com.selvetro.joopic.ui.fragment.WebViewFragment;

public class MeSettingActivity extends BaseActivity {

    public final static int HELP = 1;
    /**
     * LOGOUT is 2, one more than HELP.
     */
    public final static int LOGOUT = HELP + 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_me_setting);
        // A missing extra reads as 0, which selects the default settings fragment.
        int type = getIntent().getIntExtra("type", 0);
        if (type != 0) {
            Fragment fragment = null;
            if (type == HELP) {
                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                // 设置 fragment 显示在线帮助的界面
                bundle.putInt("selvetro_webview", 0);
                fragment.setArguments(bundle);
            } else if (type == LOGOUT) {
                fragment = new MeAboutJoopicFragment();
            }
            // 开启事务，替换fragment
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            // 默认的 fragment
            Fragment fragment = new MeSettingFragment();
            String tag = fragment.getClass().getSimpleName();
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved, though the change may then be lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {

    }


}
