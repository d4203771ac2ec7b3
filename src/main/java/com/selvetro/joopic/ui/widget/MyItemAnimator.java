package com.selvetro.joopic.ui.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Default add, remove and move animations, but no cross-fade on notifyItemChanged, so a cell
 * whose selection mark changes is redrawn in place without flashing.
 */
public class MyItemAnimator extends DefaultItemAnimator {

    public MyItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
