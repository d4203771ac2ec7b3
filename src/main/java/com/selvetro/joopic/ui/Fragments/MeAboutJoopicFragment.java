/*
 * Shows the about page with the app version from UserInfoManager and routes its taps: the back
 * arrow pops the back stack, the welcome row starts WelcomeActivity, and the licence text opens a
 * WebViewFragment. As a BaseFragmentNoTab, it hides the tab host when created.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.WelcomeActivity;

/**
 *  关于咔音fragment
 */
public class MeAboutJoopicFragment extends BaseFragmentNoTab implements View.OnClickListener {

    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MeAboutJoopicFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.me_about_joopic_fragment_layout,container,false);
        initView(rootview);
        return rootview;
    }

    /**
     * 初始化视图
     * @param rootview
     */
    private void initView(View rootview){
        TextView tv_title = (TextView) rootview.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) rootview.findViewById(R.id.tv_title_right);
        TextView tv_licence = (TextView) rootview.findViewById(R.id.tv_licence);
        tv_title.setText(getResources().getString(R.string.joopic_android_string_about_joopic));
        TextView tv_version_code = (TextView) rootview.findViewById(R.id.tv_version_code);
        TextView tv_joopic_version = (TextView) rootview.findViewById(R.id.tv_joopic_version);

        // The version appears twice: raw here, then after the resource string prefix in
        // tv_joopic_version.
        tv_version_code.setText(userInfo.getmAppVersion());
        String version = getResources().getString(R.string.joopic_android_string_joopic)+userInfo.getmAppVersion();
        tv_joopic_version.setText(version);
        // Empties the shared title bar's right-hand text on this page.
        tv_title_right.setText("");
        //设置监听器
        rootview.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        rootview.findViewById(R.id.rl_welcome_page).setOnClickListener(this);
        tv_licence.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.rl_welcome_page:
                Intent intent = new Intent(getActivity(),WelcomeActivity.class);
                // WelcomeActivity is started with fromSplash set to false.
                intent.putExtra("fromSplash",false);
                startActivity(intent);
                break;
            case R.id.tv_licence:
                //显示版权信息
                Fragment fragment = new WebViewFragment();
                Bundle selectType = new Bundle();
                // WebViewFragment receives type 2 under "selvetro_webview". The key must match what
                // that fragment reads.
                selectType.putInt("selvetro_webview",2);
                fragment.setArguments(selectType);
                userInfo.nextStackedPage(getFragmentManager(),fragment);
        }
    }
}
