package com.selvetro.joopic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the screens that build themselves in three steps. onCreate runs initView (content view
 * and view lookups), then initTitleBar, then initData, so a subclass that needs intent extras
 * reads them before calling super.onCreate. The language, font and page-stack handling come from
 * UMengBaseActivity, which also holds mLogger.
 */
public abstract class BaseActivity extends UMengBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitleBar();
        initData();
    }

    /**
     * Sets the content view and looks up the views.
     */
    protected abstract void initView();

    /**
     * Fills the title bar; the views from initView already exist.
     */
    protected abstract void initTitleBar();

    /**
     * Loads the data the screen shows.
     */
    protected abstract void initData();

    /**
     * Opens the next page in the container that holds the current one. The transaction is pushed
     * under backStackName, so popBackStack(backStackName, ...) returns to "from"; null pushes an
     * unnamed entry.
     */
    public void toNextPage(Fragment from, Fragment to, String backStackName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out,
                R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
        transaction.replace(from.getId(), to, to.getClass().getSimpleName());
        transaction.addToBackStack(backStackName);
        transaction.commitAllowingStateLoss();
    }
}
