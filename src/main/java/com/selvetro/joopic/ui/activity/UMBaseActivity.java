package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.UMengBaseActivity;

/**
 * Base of the screens in ui.activity that build their own views in onCreate. Everything shared
 * (language, fonts, JPush resume/pause, the PageJumpManager activity list and mLogger) comes
 * from UMengBaseActivity, so these screens are counted by PageJumpManager like the others.
 */
public class UMBaseActivity extends UMengBaseActivity {
}
