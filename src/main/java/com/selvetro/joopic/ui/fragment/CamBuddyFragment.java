/*
 * Shows the CamBuddy pairing screen. onCreateView inflates and binds the layout, applies the
 * hideLeftArrow argument and shows the buy link for users who are not abroad. It then pushes the
 * title bar below the status bar and hands the ViewPager to a CamBuddyPresenter that receives this
 * fragment as its view. The ICamBuddyView methods let that presenter set the greeting text, close
 * the waiting dialog or switch MainActivity's container to CamBuddyMainFragment. onClick routes
 * four ids to navigation: pop back, open SelectCamBuddyFragment, set the current page, or open a
 * web page.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.CamBuddyPresenter;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.view.ICamBuddyView;

public class CamBuddyFragment extends Fragment implements ICamBuddyView, View.OnClickListener {

    @Bind(R.id.tv_sayhelloto)
    TextView mTvSayhelloto;
    @Bind(R.id.partner_main_vp)
    ViewPager mPartnerMainVp;
    @Bind(R.id.tv_to_buy)
    TextView mTvToBuy;
    @Bind(R.id.titlebar_leftarrow)
    View     mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.base_titlebar)
    View     mBaseTitlebar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The application context is used with a null parent, so nothing from the container
        // affects the inflated root.
        View           view     = View.inflate(AppContext.context, R.layout.partner_main_page, null);
        // Every @Bind field stays null until this call, so it must come before the view accesses
        // below.
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if(bundle!=null) {
            // getBoolean gives false for a missing key, so arguments without it leave the arrow
            // visible.
            boolean hideLeftArrow = bundle.getBoolean("hideLeftArrow");
            mTitlebarLeftarrow.setVisibility(hideLeftArrow?View.GONE: View.VISIBLE);
        }
        boolean isAbroad = UserAuthManager.isAbroad();
        // Only when the user is not abroad is the buy link made visible and given a listener.
        // Otherwise it keeps the layout's visibility, and onClick's tv_to_buy case is never
        // reached.
        if (!isAbroad) {
            mTvToBuy.setVisibility(View.VISIBLE);
            mTvToBuy.setOnClickListener(this);
        }
        initView();
        initTitleBar();
        return view;
    }

    private void initView() {
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        // -1 is taken as "height unknown" and replaced by 25dp converted to pixels.
        if (statusBarHeight == -1) {
            statusBarHeight = ResourceUtil.dp2px(25);
        }
        // The cast requires the title bar's parent in the layout to be a LinearLayout. The top
        // margin equal to the status bar height moves the bar below it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBaseTitlebar.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mBaseTitlebar.setLayoutParams(layoutParams);
        // The presenter is only held in this local and is given this fragment as its view.
        CamBuddyPresenter partnerPresenter = new CamBuddyPresenter(this);
        partnerPresenter.setCurrentTime();
        partnerPresenter.setAdapter(mPartnerMainVp);
    }

    @Override
    public void hideLoading() {
        WaitingDialog.closeWaitingDlg();
    }

    public void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_pair));
        // The back arrow goes to onClick's titlebar_leftarrow case, which pops the back stack.
        mTitlebarLeftarrow.setOnClickListener(this);
    }

    @Override
    public void setCurrentTime(String currentTime) {
        mTvSayhelloto.setText(currentTime);
    }

    @Override
    public void leavePage() {
        CamBuddyMainFragment fragment = new CamBuddyMainFragment();
        //避免后台跳转
        if(CommonUtils.isBackground(AppContext.context)||MainActivity.getActivity()==null|| !PageJumpManager.isActivityTop(MainActivity.class.getSimpleName())){
            return;
        }
        FragmentManager fm = MainActivity.getActivity().getSupportFragmentManager();
        // This uses MainActivity's fragment manager, not this fragment's. commitAllowingStateLoss
        // lets the replace go ahead even after the activity has saved its state.
        fm.beginTransaction().replace(R.id.fragment_container3, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null again.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.matcher, R.id.tv_getmore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                getFragmentManager().popBackStack();
                break;
            case R.id.matcher:
                SelectCamBuddyFragment selectCamBuddyFragment = new SelectCamBuddyFragment();
                String className = selectCamBuddyFragment.getClass().getSimpleName();
                // The transaction is put on the back stack under the class name, so the back
                // arrow's popBackStack returns here. setCustomAnimations is called before replace,
                // which is what applies it to that replace: the first pair plays when entering,
                // the second pair when popping back.
                getFragmentManager().beginTransaction()
                        .addToBackStack(className)
                        .setCustomAnimations(
                                R.anim.anim_fragment_right_in,
                                R.anim.anim_fragment_left_out,
                                R.anim.anim_fragment_left_in,
                                R.anim.anim_fragment_right_out
                                )
                        .replace(R.id.fragment_container3, selectCamBuddyFragment,className)
                        .commitAllowingStateLoss();
                break;
            case R.id.tv_to_buy:
                // Only records page 4 in the user info; this case starts no transaction itself.
                UserInfoManager.getmUserInfo().setCurrentPage(4);
                break;
            case R.id.tv_getmore:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // WebViewActivity gets type 0 as its only extra.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }
    }

}
