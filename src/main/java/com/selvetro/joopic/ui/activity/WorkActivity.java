/*
 * Hosts one feature screen chosen by an integer extra. initView sets the layout, reads EXTRA_TYPE
 * and places the matching fragment into the container; initData and initTitleBar do nothing. Back
 * adds a slide-out transition when it ends the activity.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.fragment.CamBuddyConfigFragment;
import com.selvetro.joopic.ui.fragment.FlickerFragment;
import com.selvetro.joopic.ui.fragment.IntervalShootFragment;
import com.selvetro.joopic.ui.fragment.LaserFragment;
import com.selvetro.joopic.ui.fragment.LiveViewFragment;
import com.selvetro.joopic.ui.fragment.SoundFragment;

public class WorkActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "work_type";

    /**
     * Values of EXTRA_TYPE; each one picks one fragment in initView.
     */
    public static final int SOUND = 1;
    public static final int LASER = 2;
    public static final int LIGHTING = 3;
    public static final int INTERVALSHOOT = 4;
    public static final int LIVEVIEW = 5;
    public static final int CONFIGURE = 6;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_work);

        Intent i = getIntent();
        // A missing extra reads as -1. That value, like any value outside 1 to 6, matches no case
        // and leaves the container empty.
        int type = i.getIntExtra(EXTRA_TYPE, -1);
        Fragment fm = null;
        switch (type) {
            case SOUND:
                fm = new SoundFragment();
                break;
            case LASER:
                fm = new LaserFragment();
                break;
            case LIGHTING:
                fm = new FlickerFragment();
                break;
            case INTERVALSHOOT:
                fm = new IntervalShootFragment();
                break;
            case LIVEVIEW:
                fm = new LiveViewFragment();
                break;
            case CONFIGURE:
                fm = new CamBuddyConfigFragment();
                break;
        }
        if (fm != null) {
            // The fragment is tagged with its class's simple name, and the commit is allowed to go
            // ahead even after the activity's state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fm, fm.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set only when Back is finishing the activity.
        if (isFinishing()) {
            overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
        }
    }
}
