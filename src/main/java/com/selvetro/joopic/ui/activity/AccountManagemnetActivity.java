/*
 * Account-management screen: shows how the user registered, and offers binding a phone or email to
 * social-login accounts, a list of linked third-party accounts and password change. initView
 * inflates and binds the views, fills the third-party list and picks the header text. initTitleBar
 * uses the bound title views, so it needs initView to have run first. initData sets the
 * phone/email row and bindtype from the registration type. onClick uses bindtype to pick a binding
 * screen, and the return from that screen reruns initData.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.BindAdapter;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.ArrayList;

public class AccountManagemnetActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.rl_phone_email)
    RelativeLayout rlPhoneEmail;
    @Bind(R.id.rl_change_pwd)
    RelativeLayout rlChangePwd;
    @Bind(R.id.iv_phone_email)
    ImageView ivPhoneEmail;
    @Bind(R.id.iv_phone_email_right_arraw)
    ImageView ivPhoneEmailRightArrow;
    @Bind(R.id.tv_phone_email)
    TextView tvPhoneEmail;
    @Bind(R.id.tv_phone_email_detail)
    TextView tvPhoneEmailDetail;
    @Bind(R.id.tv_phone_email_no_bind)
    TextView TvPhoneEmailNoBind;
    @Bind(R.id.recyclerview_bind)
    RecyclerView recyclerView;
    @Bind(R.id.ll_other_login_mode)
    LinearLayout llOtherLoginMode;
    @Bind(R.id.tv_account_message)
    TextView tvAccountmessage;
    /**
     * Taken once when the activity is created, then read by initView and initData.
     */
    private UserInfoManager manager = UserInfoManager.getmUserInfo();
    /**
     * Decides whether tapping the phone/email row opens the phone binding screen, the email
     * binding screen or nothing.
     */
    private int bindtype;
    private static final int BIND_PHONE = 1;
    private static final int BIND_EMAIL = 2;
    private static final int BIND_BINDED = 3;

    @Override
    protected void initView() {
        setContentView(R.layout.account_management_activity_layout);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        final ArrayList<ThirdUserInfo> userThirdPartyInfo = manager.getUserThirdPartyInfo();
        Log.i("hwh", "" + (userThirdPartyInfo == null ? 0 : userThirdPartyInfo.size()));
        // A null or empty list hides the whole third-party section instead of showing an empty
        // list.
        if (userThirdPartyInfo != null && userThirdPartyInfo.size() > 0) {
            llOtherLoginMode.setVisibility(View.VISIBLE);
            // The adapter gets the application context from AppContext, while the layout manager
            // gets this activity.
            BindAdapter bindAdapter = new BindAdapter(AppContext.context, userThirdPartyInfo);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(bindAdapter);
        } else {
            llOtherLoginMode.setVisibility(View.GONE);
        }
        // The header text is chosen by UserAuthManager.isAbroad.
        boolean abroad = UserAuthManager.isAbroad();
        if (abroad) {
            tvAccountmessage.setText(ResourceUtil.getString(R.string.joopic_string_account_management_title2));
        } else {
            tvAccountmessage.setText(ResourceUtil.getString(R.string.joopic_string_account_management_title1));

        }
    }

    @Override
    protected void initTitleBar() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_account_management));
        tvTitleRight.setVisibility(View.GONE);
        Window win = getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        // Lets content lay out behind the status bar; with the translucent flag and the tint
        // manager, the status bar gets the R.color.trans tint.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    @Override
    protected void initData() {
        // BIND_BINDED is the default, so taps on the row do nothing unless a social-login type
        // below changes it.
        bindtype = BIND_BINDED;
        String regType = manager.getmRegType();
        // Comparisons are case-insensitive, so "WeChat" matches. A null or unmatched type falls
        // through every branch and leaves the views as the layout set them.
        if ("weibo".equalsIgnoreCase(regType)|| "qq".equalsIgnoreCase(regType) || "wechat".equalsIgnoreCase(regType)) {
            // These types get the "phone number, not bound" look with an arrow, and the
            // change-password row is hidden.
            bindtype = BIND_PHONE;
            ivPhoneEmail.setImageResource(R.drawable.account_icon_phone);
            tvPhoneEmail.setText(ResourceUtil.getString(R.string.joopic_string_common_phone_number));
            TvPhoneEmailNoBind.setVisibility(View.VISIBLE);
            TvPhoneEmailNoBind.setText(ResourceUtil.getString(R.string.joopic_string_account_management_unbinding));
            tvPhoneEmailDetail.setVisibility(View.GONE);
            ivPhoneEmailRightArrow.setVisibility(View.VISIBLE);
            rlChangePwd.setVisibility(View.GONE);
        } else if ("twitter".equalsIgnoreCase(regType)|| "facebook".equalsIgnoreCase(regType) || "google".equalsIgnoreCase(regType)) {
            // Same unbound look as above, but asking for an email address.
            bindtype = BIND_EMAIL;
            ivPhoneEmail.setImageResource(R.drawable.account_icon_email);
            tvPhoneEmail.setText("Email");
            TvPhoneEmailNoBind.setVisibility(View.VISIBLE);
            TvPhoneEmailNoBind.setText(ResourceUtil.getString(R.string.joopic_string_account_management_unbinding));
            tvPhoneEmailDetail.setVisibility(View.GONE);
            ivPhoneEmailRightArrow.setVisibility(View.VISIBLE);
            rlChangePwd.setVisibility(View.GONE);
        } else if ("phone".equalsIgnoreCase(regType)) {
            ivPhoneEmail.setImageResource(R.drawable.account_icon_phone);
            tvPhoneEmail.setText(ResourceUtil.getString(R.string.joopic_string_common_phone_number));
            TvPhoneEmailNoBind.setVisibility(View.GONE);
            tvPhoneEmailDetail.setVisibility(View.VISIBLE);
            tvPhoneEmailDetail.setText(manager.getmPhoneNumber());
            ivPhoneEmailRightArrow.setVisibility(View.GONE);
        } else if ("email".equalsIgnoreCase(regType)) {
            ivPhoneEmail.setImageResource(R.drawable.account_icon_email);
            tvPhoneEmail.setText("Email");
            TvPhoneEmailNoBind.setVisibility(View.GONE);
            tvPhoneEmailDetail.setVisibility(View.VISIBLE);
            tvPhoneEmailDetail.setText(manager.getmEmail());
            ivPhoneEmailRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Wired to the three views by the generated ViewBinder, through debouncing listeners.
     */
    @Override
    @OnClick({R.id.iv_title_bar_left_arraw, R.id.rl_phone_email, R.id.rl_change_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.rl_phone_email:
                // The two checks are exclusive; when bindtype is BIND_BINDED, neither starts an
                // activity.
                if (bindtype == BIND_PHONE) {
                    Intent intent_bind = new Intent(this, BindingActivity.class);
                    // Request code 10001 is the one onActivityResult listens for.
                    startActivityForResult(intent_bind, 10001);
                }
                if (bindtype == BIND_EMAIL) {
                    Intent intent = new Intent(this, BindEmailActivity.class);
                    startActivityForResult(intent, 10001);
                }
                break;
            case R.id.rl_change_pwd:
                Intent intent = new Intent(AccountManagemnetActivity.this, MeChangePwdActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so even a cancelled binding screen reruns initData and
        // reports RESULT_OK to this activity's caller.
        if (requestCode == 10001) {
            initData();
            setResult(RESULT_OK);
        }
    }
}
