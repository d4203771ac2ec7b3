/*
 * Adds one callback reporting a live-view result as a boolean.
 */
package com.selvetro.joopic.ui.view;

public interface ICameraModuleVideo {
    void onLiveViewResult(boolean result);
}
