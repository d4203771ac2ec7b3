/*
 * Hides the shared tab host view when a subclass fragment is created and offers a static way to
 * bring it back, both by sliding the view vertically over 400 ms. The view comes from
 * UserInfoManager.getTabHosts. Each direction acts only when the view exists and is in the
 * opposite visibility state, so repeated calls do nothing.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.selvetro.joopic.manager.UserInfoManager;

/**
 * 进入内部Fragment，隐藏底部
 */

public class BaseFragmentNoTab extends Fragment {
    public static void showTabHost(Context context){
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        View tabView = userInfoManager.getTabHosts();
        if(tabView != null && tabView.getVisibility()==View.GONE){
            // Slides up from one view height below its place; VISIBLE is set right after the
            // animation starts so it is drawn.
            TranslateAnimation animation = new TranslateAnimation(0,0, tabView.getHeight(),0);
            animation.setDuration(400);
            tabView.startAnimation(animation);
            tabView.setVisibility(View.VISIBLE);
        }
    }
    public void hideTabHost(){
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        View tabView = userInfoManager.getTabHosts();
        if(tabView != null && tabView.getVisibility()==View.VISIBLE){
            TranslateAnimation animation = new TranslateAnimation(0,0, 0,tabView.getHeight());
            animation.setDuration(400);
            tabView.startAnimation(animation);
            tabView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Hiding happens before super.onCreate, as the fragment is created.
        hideTabHost();
        super.onCreate(savedInstanceState);

    }
}
