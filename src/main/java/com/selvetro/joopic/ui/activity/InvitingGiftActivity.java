/*
 * Shows a three-image tips screen about inviting friends with a gift, choosing English or default
 * drawables once in onCreate from UserAuthManager.isEnglish(). Only the third image is clickable,
 * and tapping it closes the screen.
 */
package com.selvetro.joopic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UserAuthManager;

/**
 * 赠礼邀请好友
 */

public class InvitingGiftActivity extends UMBaseActivity implements View.OnClickListener {
    private ImageView iv_invitinggifttips,iv_invitinggifttip2,iv_invitinggifttips3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inviting_gift_layout);
        iv_invitinggifttips3 = (ImageView) findViewById(R.id.iv_invitinggifttips3);
        iv_invitinggifttips = (ImageView) findViewById(R.id.iv_invitinggifttips);
        iv_invitinggifttip2 = (ImageView) findViewById(R.id.iv_invitinggifttips2);
        // The other two images have no listener, so taps on them do nothing.
        iv_invitinggifttips3.setOnClickListener(this);
        if (UserAuthManager.isEnglish()){
            iv_invitinggifttips.setImageResource(R.drawable.invitinggifttips_1_en);
            iv_invitinggifttip2.setImageResource(R.drawable.invitinggifttips_2_en);
            iv_invitinggifttips3.setImageResource(R.drawable.invitinggifttips_3_en);
        }else {
            iv_invitinggifttips.setImageResource(R.drawable.invitinggifttips);
            iv_invitinggifttip2.setImageResource(R.drawable.invitingifttips2);
            iv_invitinggifttips3.setImageResource(R.drawable.invitinggifttips3);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_invitinggifttips3:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, zero for both animations turns off the transition, so
        // the screen closes with no animation.
        overridePendingTransition(0,0);
    }
}
