/*
 * Contract for opening a next fragment page and leaving one.
 */
package com.selvetro.joopic.Util;

import android.support.v4.app.Fragment;

public interface IPageJumpManager {
    void toNextPage(Fragment fragment);

    void leavePage(Fragment fragment);
}
