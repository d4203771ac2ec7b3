/*
 * Hosts a LiveViewFragment in fragment_container, tagged with its simple class name, and hands the
 * back key to that fragment through OnBackPressListener instead of using the default back
 * handling.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.OnBackPressListener;
import com.selvetro.joopic.ui.fragment.LiveViewFragment;

public class LiveViewActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_work);
        Fragment fragment = new LiveViewFragment();
        // The tag used here is the one onBackPressed looks up, so the two must stay the same.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment
                , fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                LiveViewFragment.class.getSimpleName());
        // super.onBackPressed is not called, so whether the screen closes is up to the fragment.
        if (fragment != null) {
            ((OnBackPressListener) fragment).onBackPressed();
        }
    }
}
