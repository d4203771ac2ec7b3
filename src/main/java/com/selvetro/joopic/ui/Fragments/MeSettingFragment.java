/*
 * Builds the settings page and sends every tap on it through one click handler. onCreateView
 * inflates the layout, initView looks up the rows and sets the title bar, and initListener
 * registers this fragment as their listener, so onClick can switch on the view id. Moves to other
 * pages go through the shared UserInfoManager instance, which manages the stacked fragment pages.
 * Logging out stops the CamBuddyManager controller, clears the user state, sends a sign-out
 * request to the client handler and then opens a login screen in one of two ways.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.AlbumShareDialog;
import com.selvetro.joopic.ui.activity.UserRegLoginActivity;

public class MeSettingFragment extends BaseFragmentNoTab implements View.OnClickListener{
    private MyLogger log = MyLogger.getLogger("setting fragment");
    /**
     * Shared UserInfoManager instance, used here for page navigation, the login state and the
     * client handler that carries requests.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Kept as a plain View because only a click listener is set on it, while the other rows are
     * cast to RelativeLayout.
     */
    private View rl_location;
    private RelativeLayout rl_about_joopic;
    private RelativeLayout rl_help;
    private RelativeLayout rl_share;
    private TextView tv_loginout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_setting_fragment_layout, container, false);

        initView(view);
        // initListener must run after initView, because it sets listeners on fields that initView
        // fills; called first, those fields would still be null.
        initListener();//添加监听器

        return view;
    }


    private void initView(View view) {
        rl_location = view.findViewById(R.id.rl_location);
        rl_about_joopic = (RelativeLayout) view.findViewById(R.id.rl_about_joopic);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
        tv_loginout = (TextView) view.findViewById(R.id.tv_log_out);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        // The back arrow gets its listener here rather than in initListener, since it is not kept
        // in a field.
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        tv_title.setText("设置");
        tv_title_right.setText("");

    }

    private void initListener() {
        rl_location.setOnClickListener(this);
        tv_loginout.setOnClickListener(this);
        rl_about_joopic.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_share.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_title_bar_left_arraw:
                // UserInfoManager pops the current stacked page and needs both the activity and
                // the fragment manager to do it.
                userInfo.popStackedPage(getActivity(),getFragmentManager());
                break;
            case R.id.rl_location:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Location settings activity missing: fall back to the general settings activity
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        // The fallback is started through the fragment's own startActivity, and a
                        // failure there is only printed, so the tap then shows nothing.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.rl_share:
                // This plain-text send intent is not started here; it is handed to
                // AlbumShareDialog as the "intent" extra.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Joopic分享");
                shareIntent.putExtra(Intent.EXTRA_TEXT,"欢迎使用智能小侣");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent intentActivity = new Intent(getActivity(),AlbumShareDialog.class);
                intentActivity.putExtra("intent",shareIntent);
                startActivity(intentActivity);
                break;
            case R.id.rl_help:
                Fragment webviewFragment = new WebViewFragment();
                Bundle b = new Bundle();
                // The help page is a WebViewFragment set up through the int argument
                // "selvetro_webview", here 0, and pushed as a stacked page.
                b.putInt("selvetro_webview",0);
                webviewFragment.setArguments(b);
                userInfo.nextStackedPage(getFragmentManager(),webviewFragment);
                break;
            case R.id.rl_about_joopic:
                userInfo.nextStackedPage(getFragmentManager(),new MeAboutJoopicFragment());
                break;
            case R.id.tv_log_out:
                // The controller is stopped before logOut runs, and each step is logged with a
                // timestamp in milliseconds.
                CamBuddyManager.getController().stop();
                LogUtil.i("MeSettingFragment", "关闭websocket:" + System.currentTimeMillis());
                userInfo.logOut();
                LogUtil.i("MeSettingFragment", "登出成功:" + System.currentTimeMillis());
                Bundle data = new Bundle();
                // RegType and LoginId are read after logOut has run, so the sign-out message
                // carries whatever values logOut leaves in those fields.
                data.putString("RegType", userInfo.getmRegType());
                data.putString("LoginId", userInfo.getmLoginId());
                data.putString("Action", "signOut");
                data.putString("joopic_cmd", "users/signout");
                // The request goes out as a Message on the shared client handler, with the command
                // named by "joopic_cmd"; this fragment does not wait for a reply.
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                // If isActivityLogin is true, the page is popped, the current page is set to 2 and
                // UserRegLoginActivity is started for a result with request code 257 from the host
                // activity. Otherwise a UserLoginFragment is shown through nextPage.
                if(userInfo.isActivityLogin()){
                    userInfo.popStackedPage(getActivity(), getFragmentManager());
                    userInfo.setCurrentPage(2);
                    getActivity().startActivityForResult(new Intent(getActivity(),UserRegLoginActivity.class),257);
                }else {
                    userInfo.nextPage(getFragmentManager(), new UserLoginFragment());
                }
                break;
            default:
                break;
        }

    }
}
