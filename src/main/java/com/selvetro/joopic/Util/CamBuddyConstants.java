/*
 * Holds the simple class names of six fragments in SHOW_BATTERY, so any check against it matches
 * by unqualified class name only.
 */
package com.selvetro.joopic.Util;

import com.selvetro.joopic.ui.fragment.CamBuddyWorkFragment;
import com.selvetro.joopic.ui.fragment.FlickerFragment;
import com.selvetro.joopic.ui.fragment.IntervalShootFragment;
import com.selvetro.joopic.ui.fragment.LaserFragment;
import com.selvetro.joopic.ui.fragment.LiveViewFragment;
import com.selvetro.joopic.ui.fragment.SoundFragment;

public interface CamBuddyConstants {

    /**
     * Simple names drop the package, so another class with one of these names would match as well.
     */
    String[] SHOW_BATTERY={LiveViewFragment.class.getSimpleName(),FlickerFragment.class.getSimpleName(), IntervalShootFragment.class.getSimpleName()
    , SoundFragment.class.getSimpleName(), LaserFragment.class.getSimpleName(), CamBuddyWorkFragment.class.getSimpleName()};
}
