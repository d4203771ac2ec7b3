/*
 * Shows the About screen. initView fills in the title and the app version read from the shared
 * UserInfoManager instance, then registers the fragment as click listener for the back arrow, the
 * welcome-page row and the licence text. onClick closes the host activity for the back arrow, or
 * opens the licence or welcome screen.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.createsharealbum.PhotoCoprightLicenseAgreementProtocalActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;

/**
 * mine页面 关于页面
 * 类    名：com.selvetro.joopic.ui.fragment.MeAboutJoopicFragment
 */

public class MeAboutJoopicFragment extends BaseFragmentNoTab implements View.OnClickListener {

    /**
     * Read once when the fragment is created; the version and code are taken from it each time the
     * view is built.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_about_joopic_fragment_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        TextView tv_licence = (TextView) view.findViewById(R.id.tv_licence);
        tv_title.setText(getResources().getString(R.string.joopic_string_common_about));
        TextView tv_version_code = (TextView) view.findViewById(R.id.tv_version_code);
        TextView tv_joopic_version = (TextView) view.findViewById(R.id.tv_joopic_version);
        // Shows the version and code as "version  (code)", so version 2.3 with code 41 gives "2.3
        // (41)", while tv_joopic_version shows the version alone.
        tv_version_code.setText(userInfo.getmAppVersion() + "  (" + userInfo.getmAppCode() + ")");
        String version;
        version = userInfo.getmAppVersion();
        tv_joopic_version.setText(version);
        // The right side of the title bar is left empty on this screen.
        tv_title_right.setText("");
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        view.findViewById(R.id.rl_welcome_page).setOnClickListener(this);
        tv_licence.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getActivity().finish();
                break;
            case R.id.tv_licence:
                // The licence screen is started through the host activity, with 4 under the key
                // "selvetro_license_type".
                Intent protocalIntent = new Intent(getActivity(), PhotoCoprightLicenseAgreementProtocalActivity.class);
                protocalIntent.putExtra("selvetro_license_type", 4);
                getActivity().startActivity(protocalIntent);
                break;
            case R.id.rl_welcome_page:
                Intent intent = new Intent(getActivity(), WelcomeActivityN.class);
                // Opens the welcome screen with the extra fromSplash set to false; ids other than
                // the three handled fall through with no action.
                intent.putExtra("fromSplash", false);
                startActivity(intent);
                break;
        }
    }
}
