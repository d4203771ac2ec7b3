/*
 * Runs a login screen that takes an account id and password in either phone or email mode, checks
 * the id locally and hands the credentials to a presenter. It also starts sign-in through several
 * third-party providers and passes each returned id and token to the same presenter. Results come
 * back through the IUserLoginView callbacks, which close the waiting dialog opened before each
 * request and then show a dialog or toast, or restart the main activity. mLoginType is the shared
 * state that decides which hint, validation, toggle label and provider buttons are active.
 * initView must run before initUserAuth, because setLoginType reads the installed-package list
 * that initView fills.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.FacebookLoginUtil;
import com.selvetro.joopic.Util.GoogleLoginUtil;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.QQLoginUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.SinaLoginUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.TwitterLoginUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.LanguageManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.UserLoginPresenter;
import com.selvetro.joopic.presenter.impl.UserLoginPresenterImpl;
import com.selvetro.joopic.ui.activity.FindPwdActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.WeChatBean;
import com.selvetro.joopic.ui.bean.WeChatEvent;
import com.selvetro.joopic.ui.view.IUserLoginView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing each provider's listener interface lets the provider helpers call back into this
 * fragment once initView has registered it with each of them.
 */
public class UserLoginFragment extends Fragment
        implements IUserLoginView, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SinaLoginUtil.WeiBoUidListener, QQLoginUtil.QQLoginListener, TwitterLoginUtil.LoginListener,
        GoogleLoginUtil.LoginListener, FacebookLoginUtil.LoginListener {
    /**
     * These two values are stored in mLoginType, read from and written to the "mobileLogin"
     * argument, and passed to presenter.userLogin.
     */
    public static final int LOGINTYPE_EMAIL = 1;
    public static final int LOGINTYPE_MOBILE = 2;

    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.ed_phone_number)
    EditText edPhoneNumber;
    @Bind(R.id.ed_pwd)
    EditText edPwd;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArrow;
    @Bind(R.id.tv_forget_pwd)
    TextView mTvForgetPwd;
    @Bind(R.id.ll_login_with_sms)
    LinearLayout mLlLoginWithSms;
    @Bind(R.id.iv_show_pwd)
    CheckBox mCbShowPwd;
    @Bind(R.id.tv_login_type)
    TextView tvLoginType;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.ll_login_type)
    LinearLayout llLoginType;
    @Bind(R.id.ll_identify_login)
    LinearLayout llIdentifyLogin;
    @Bind(R.id.iv_phone)
    ImageView ivPhone;
    @Bind(R.id.iv_login_type)
    ImageView ivLoginType;
    /**
     * Built on the first wrong-password callback and reused on every later one.
     */
    private Dialog mloginFailDialog;
    @Bind(R.id.ll_login_weixin)
    LinearLayout llLoginWeixin;
    @Bind(R.id.ll_login_weibo)
    LinearLayout llLoginWeibo;
    @Bind(R.id.ll_login_qq)
    LinearLayout llLoginQq;
    @Bind(R.id.ll_login_facebook)
    LinearLayout llLoginFacebook;
    @Bind(R.id.ll_login_twitter)
    LinearLayout llLoginTwitter;
    @Bind(R.id.ll_login_google)
    LinearLayout llLoginGoogle;
    private UserLoginPresenter presenter;
    /**
     * This default is always replaced, because every branch of initUserAuth ends in a setLoginType
     * call.
     */
    private int mLoginType = LOGINTYPE_MOBILE;
    /**
     * Holds the time of the last accepted click; starting at 0 lets the first click through.
     */
    private long prevClickTime;
    private SinaLoginUtil sinaLoginUtil;
    private QQLoginUtil qqLoginUtil;
    /**
     * Its package list is a snapshot taken once in initView, so apps installed while this view
     * exists do not change which provider rows are shown.
     */
    private AppInfoUtils appUtils = new AppInfoUtils();
    /**
     * A single watcher instance is shared by both input fields.
     */
    private MTextWatcher mTextWatcher;
    private MyLogger log = MyLogger.getLogger(UserLoginFragment.class.getSimpleName());
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    /**
     * Order matters here: the views must be bound before initView uses them, initView must fill
     * the package list before initUserAuth calls setLoginType, and initListener attaches the
     * watcher only after setLoginType has cleared the id field.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_login_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        initView();
        initUserAuth();
        initListener();
        //初始化谷歌登录工具。
        new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleLoginUtil.getInstance().init(getActivity());
            }
        }).start();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the Facebook helper whatever its request code; the helper was
        // given this fragment in login(this).
        super.onActivityResult(requestCode, resultCode, data);
        //facebook需要的
        FacebookLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both fields share one watcher, so any edit to either one re-checks whether both are
     * non-empty and updates the login button.
     */
    private void initListener() {
        mTextWatcher = new MTextWatcher();
        edPhoneNumber.addTextChangedListener(mTextWatcher);
        edPwd.addTextChangedListener(mTextWatcher);
    }

    /**
     * The arguments decide two things. With fromLoginPage true the SMS row is hidden; otherwise it
     * is shown and the left arrow becomes a close icon, and onClick later reads that visibility to
     * choose between finishing the activity and popping the back stack. Any bundle picks the type
     * from "mobileLogin": 2 gives mobile, and any other value, including 0 when the key is absent,
     * gives email. Without a bundle the overseas check decides. Example: tapping the toggle in
     * email mode pushes a fragment with fromLoginPage=true and mobileLogin=2, so that fragment
     * hides the SMS row and starts in mobile mode.
     */
    private void initUserAuth() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("fromLoginPage", false)) {
            mLlLoginWithSms.setVisibility(View.GONE);
        } else {
            mLlLoginWithSms.setVisibility(View.VISIBLE);
            ivTitleBarLeftArrow.setImageResource(R.drawable.close_x);
        }

        if (bundle != null) {
            if(bundle.getInt("mobileLogin")==LOGINTYPE_MOBILE){
                setLoginType(LOGINTYPE_MOBILE);
            }else {
                setLoginType(LOGINTYPE_EMAIL);
            }
        } else if (CommonUtils.isOverSeasVersion(getActivity())) {
            setLoginType(LOGINTYPE_EMAIL);
        } else {
            setLoginType(LOGINTYPE_MOBILE);
        }
    }

    /**
     * The left arrow starts hidden and is shown only when the host activity's intent carries a
     * non-empty "from" extra. initView registers this fragment with EventBus and with each
     * provider helper; onDestroyView undoes the EventBus and Google parts.
     */
    private void initView() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_sign_in));
        ivTitleBarLeftArrow.setVisibility(View.GONE);
        edPhoneNumber.requestFocus();
        String from = getActivity().getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            ivTitleBarLeftArrow.setVisibility(View.VISIBLE);
        }
        presenter = new UserLoginPresenterImpl(this);
        mCbShowPwd.setOnCheckedChangeListener(this);
        sinaLoginUtil = SinaLoginUtil.getInstance();
        sinaLoginUtil.setOnWeiboLoginListener(this);
        EventBus.getDefault().register(this);
        qqLoginUtil = QQLoginUtil.getInstance();
        qqLoginUtil.setOnQQLoginListener(this);
        FacebookLoginUtil.getInstance().setOnLoginListener(this);
        TwitterLoginUtil.getInstance().setOnLoginListener(this);
        GoogleLoginUtil.getInstance().setOnLoginListener(this);
        // This must come before any isAppInstalled call, since those read the list built here.
        appUtils.initAppList(getActivity());
    }

    /**
     * Stores the type and then reconfigures the screen for it: clears the id field, swaps hint,
     * input type and icons, and labels the toggle with the other mode. Email mode shows the
     * Facebook, Twitter and Google rows according to availability and hides the other three;
     * mobile mode does the opposite. When useChannelJudgment is false, the forgot-password link is
     * shown in email mode unless the language is 1, and in mobile mode only when it is 1. When it
     * is true the link is left alone, and the toggle is hidden, along with the code-login row in
     * email mode.
     */
    private void setLoginType(int loginType) {
        mLoginType = loginType;
        switch (loginType) {
            case LOGINTYPE_EMAIL:
                if (!CommonUtils.useChannelJudgment) {
                    if (LanguageManager.getCurrentLang() == 1) {
                        mTvForgetPwd.setVisibility(View.GONE);
                    } else {
                        mTvForgetPwd.setVisibility(View.VISIBLE);
                    }
                } else {
                    llIdentifyLogin.setVisibility(View.GONE);
                    llLoginType.setVisibility(View.GONE);
                }
                // Clearing the field stops an id typed in one format from staying in the field
                // under the other mode.
                edPhoneNumber.setText(null);
                edPhoneNumber.setHint(ResourceUtil.getString(R.string.joopic_string_common_email_hint));
                edPhoneNumber.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);//邮箱输入框
                ivPhone.setImageResource(R.drawable.login_email);
                ivLoginType.setImageResource(R.drawable.phone_login);
                tvLoginType.setText(ResourceUtil.getString(R.string.joopic_string_phone_login));
                // These checks are exact matches against the lowercased snapshot from initAppList.
                if (appUtils.isAppInstalled("com.facebook.katana")) {
                    llLoginFacebook.setVisibility(View.VISIBLE);
                } else {
                    llLoginFacebook.setVisibility(View.GONE);
                }

                if (appUtils.isAppInstalled("com.twitter.android")) {
                    llLoginTwitter.setVisibility(View.VISIBLE);
                } else {
                    llLoginTwitter.setVisibility(View.GONE);
                }
                // Google availability is asked of the helper instead of being looked up in the
                // package list.
                if (GoogleLoginUtil.getInstance().isAvailable(getActivity())) {
                    llLoginGoogle.setVisibility(View.VISIBLE);
                } else {
                    llLoginGoogle.setVisibility(View.GONE);
                }

                llLoginWeibo.setVisibility(View.GONE);
                llLoginWeixin.setVisibility(View.GONE);
                llLoginQq.setVisibility(View.GONE);
                break;
            case LOGINTYPE_MOBILE:
                if (!CommonUtils.useChannelJudgment) {
                    if (LanguageManager.getCurrentLang() != 1) {
                        mTvForgetPwd.setVisibility(View.GONE);
                    } else {
                        mTvForgetPwd.setVisibility(View.VISIBLE);
                    }
                } else {
                    llLoginType.setVisibility(View.GONE);
                }
                // The mobile branch mirrors the email branch with the roles of the two provider
                // groups swapped.
                edPhoneNumber.setText(null);
                edPhoneNumber.setHint(
                        ResourceUtil.getString(R.string.joopic_string_common_phone_number_hint));
                edPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);//数字输入框
                ivPhone.setImageResource(R.drawable.login_phone);
                ivLoginType.setImageResource(R.drawable.email_login);
                tvLoginType.setText(ResourceUtil.getString(R.string.joopic_string_email_login));
                if (appUtils.isAppInstalled("com.sina.weibo")) {
                    llLoginWeibo.setVisibility(View.VISIBLE);
                } else {
                    llLoginWeibo.setVisibility(View.GONE);
                }
                if (appUtils.isAppInstalled("com.tencent.mm")) {
                    llLoginWeixin.setVisibility(View.VISIBLE);
                } else {
                    llLoginWeixin.setVisibility(View.GONE);
                }

                if (appUtils.isAppInstalled("com.tencent.mobileqq")) {
                    llLoginQq.setVisibility(View.VISIBLE);
                } else {
                    llLoginQq.setVisibility(View.GONE);
                }
                llLoginFacebook.setVisibility(View.GONE);
                llLoginTwitter.setVisibility(View.GONE);
                llLoginGoogle.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first, while the views are still bound; after unbind every @Bind
        // field is null.
        presenter.onDestory();
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Pairs with the register call in initView so a destroyed view no longer receives WeChat
        // events.
        EventBus.getDefault().unregister(this);
        GoogleLoginUtil.getInstance().unInit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserNotExist() {
        WaitingDialog.closeWaitingDlg();
        final MDialogBuilder builder = new MDialogBuilder();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入注册页面
                Fragment fragment = new UserRegisterFragment();
                Bundle bundle = new Bundle();
                // The register page receives whatever id is currently in the field, as the
                // "loginId" argument.
                bundle.putString("loginId",edPhoneNumber.getEditableText().toString());
                fragment.setArguments(bundle);
                userInfo.nextUserPage(getFragmentManager(),fragment);
            }
        };
        if (mLoginType == LOGINTYPE_EMAIL) {
            if (LanguageManager.getCurrentLang() != 1) {
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_user_not_registerEmail))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_now_register), clickListener)
                        .setCanceledOnTouchOutside(false).setBtnType(1).build(getActivity()).show();
            } else {
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_user_not_registerEmail))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                        .setCanceledOnTouchOutside(false).setBtnType(0).build(getActivity()).show();
            }
        } else {
            if (LanguageManager.getCurrentLang() == 1) {
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_user_not_register))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_now_register), clickListener)
                        .setCanceledOnTouchOutside(false).setBtnType(1).build(getActivity()).show();
            } else {

                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_user_not_register))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                        .setCanceledOnTouchOutside(false).setBtnType(0).build(getActivity()).show();
            }
        }
    }

    @Override
    public void setErrorPassword() {
        // Closes the waiting dialog, then builds the error dialog the first time and only shows it
        // after that.
        WaitingDialog.closeWaitingDlg();

        if (mloginFailDialog == null) {
            mloginFailDialog = new MDialogBuilder()
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_common_selvetro_id_or_password_error))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                    .build(getActivity());
        }
        mloginFailDialog.show();

    }

    @Override
    public void setError() {
        // Checks the current Wi-Fi name case-insensitively for two fixed markers and shows an
        // explanatory dialog on a match; a null name or no match falls through to the generic
        // failure toast.
        WaitingDialog.closeWaitingDlg();
        String currentWifi = CamBuddyManager.getCurrentWifi();
        if (currentWifi != null && (currentWifi.toLowerCase().contains("cbpro")
                || currentWifi.toLowerCase().contains("cambuddy"))) {
            new MDialogBuilder().setBtnType(0)
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_is_cambuddy_wifi_dialog_title))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), null)
                    .setCanceledOnTouchOutside(false).build(getActivity()).show();
        }else {
            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_third_party_Login_failed));
        }


    }

    @Override
    public void loginSucceed() {
        // User info is initialised before the activity is finished, so it is ready for
        // MainActivity.
        UserInfoManager.initUserInfo(getActivity());
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, so Back cannot
        // return to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The waiting dialog is closed one second later through a Handler on the calling thread's
        // looper rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WaitingDialog.closeWaitingDlg();
            }
        }, 1000);
    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw, R.id.tv_login,
            R.id.tv_forget_pwd, R.id.ll_login_weixin, R.id.ll_login_weibo, R.id.ll_login_qq,
            R.id.ll_identify_login,
            R.id.ll_login_type, R.id.ll_login_facebook, R.id.ll_login_twitter, R.id.ll_login_google})
    @Override
    public void onClick(View view) {
        // The keyboard is hidden before the debounce check, so even ignored clicks dismiss it.
        InputUtils.HideKeyboard(view);
        long curClickTime = System.currentTimeMillis();
        log.e("..." + prevClickTime);
        // 忽略300毫秒内的重复点击
        if (curClickTime - prevClickTime < 300L) {
            return;
        }
        prevClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.tv_title_right:   //注册
                userInfo.nextStackedUserPage(getFragmentManager(), new UserRegisterFragment());
                break;
            case R.id.iv_title_bar_left_arraw:  //退出登录界面
                //如果从activity直接跳转过来，则finish activity  否则，删除一个stacked user fragment
                if (mLlLoginWithSms.getVisibility() == View.VISIBLE) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.tv_login:         //登录
                String userId = edPhoneNumber.getText().toString();
                // An empty id returns silently. A non-empty one is checked with the email or phone
                // validator for the current mode, and a failed check shows a dialog and returns
                // before the waiting dialog opens.
                if (userId.length() == 0) {
                    return;
                }
                MDialogBuilder builder = new MDialogBuilder();
                if (mLoginType == LOGINTYPE_EMAIL) {
                    if (TextUtils.isEmpty(userId) || !ValidationUtil.validateEmail(userId)) {
                        builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_email_invalid))
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), null)
                                .setCanceledOnTouchOutside(false).setBtnType(0).build(getActivity())
                                .show();
                        return;
                    }
                } else if (TextUtils.isEmpty(userId) || !ValidationUtil.validatePhone(userId)) {
                    builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_phone_number_invalid))
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), null)
                            .setCanceledOnTouchOutside(false).setBtnType(0).build(getActivity())
                            .show();
                    return;
                }
                // The waiting dialog opened here is closed by whichever presenter callback
                // follows: setUserNotExist, setErrorPassword, setError or loginSucceed.
                WaitingDialog.openWaitingDlg(getActivity());
                presenter.userLogin(edPhoneNumber.getText().toString(),
                        edPwd.getText().toString(), mLoginType);
                break;
            case R.id.tv_forget_pwd:
                // The recovery screen gets the matching login type through UserAuthManager, and
                // gets the typed id under the key "phone" only when it is non-empty, in either
                // mode.
                String phone_number = edPhoneNumber.getText().toString();
                if (mLoginType == LOGINTYPE_MOBILE) {
                    UserAuthManager.setLoinType(UserAuthManager.LOGIN_TYPE_PHONE);
                } else {
                    UserAuthManager.setLoinType(UserAuthManager.LOGIN_TYPE_EMAIL);
                }
                Intent intent1 = new Intent(getActivity(), FindPwdActivity.class);
                if (!TextUtils.isEmpty(phone_number)) {
                    intent1.putExtra("phone", phone_number);
                }
                getActivity().startActivity(intent1);
                break;
            case R.id.ll_login_weixin:
                // WeChat returns no result here; its reply arrives later as a WeChatEvent on
                // EventBus.
                doWechatLogin();
                break;
            case R.id.ll_login_weibo:
                sinaLoginUtil.doWeiBoLogin(AppContext.context, getActivity());
                break;
            case R.id.ll_login_qq:
                qqLoginUtil.doQQLogin(getActivity());
                break;
            case R.id.ll_login_facebook:
                FacebookLoginUtil.getInstance().login(this);
                break;
            case R.id.ll_login_twitter:
                TwitterLoginUtil.getInstance().login(getActivity());
                break;
            case R.id.ll_login_google:
                GoogleLoginUtil.getInstance().login(getActivity());
                break;
            case R.id.ll_identify_login:// 验证码
                userInfo.nextStackedUserPage(getFragmentManager(),new UserIdentifyCodeLoginFragment());
                break;
            case R.id.ll_login_type:
                // The toggle pushes a new instance with the opposite type and fromLoginPage set,
                // replacing the container's content and adding to the back stack, so Back returns
                // to this instance. commitAllowingStateLoss lets the commit go through even after
                // state has been saved.
                Fragment fragment = new UserLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromLoginPage",true);

                if(mLoginType == LOGINTYPE_EMAIL){
                    bundle.putInt("mobileLogin",LOGINTYPE_MOBILE);
                }else {
                    bundle.putInt("mobileLogin",LOGINTYPE_EMAIL);
                }
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_fragment_right_in,
                        R.anim.anim_fragment_left_out,R.anim.anim_fragment_left_in,R.anim.anim_fragment_right_out)
                        .replace(R.id.fragment_container,fragment,UserLoginFragment.class.getSimpleName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
        }
    }

    private void doWechatLogin() {
        // Opens the waiting dialog and sends an authorization request with the user-info scope
        // through the app-wide WeChat API object; onWeChatEvent continues the flow.
        WaitingDialog.openWaitingDlg(getActivity());
        IWXAPI wxApi = AppContext.getWXApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cursor position is saved first and restored at the end, because swapping the
        // transformation method can move the cursor. When checked, the password is shown as plain
        // text; when unchecked it is masked.
        int index = edPwd.getSelectionStart();
        if (isChecked) {
            edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        edPwd.postInvalidate();
        edPwd.setSelection(index);
    }

    //===============Sina Weibo Login======================

    @Override
    public void doThirdpartyWeiBoLogin(String uid, String accessToken) {
        // Opens the waiting dialog and forwards the Weibo uid and token with platform "weibo" and
        // no openid.
        log.i("微博登录收到页面回调");
        WaitingDialog.openWaitingDlg(getActivity());
        presenter.thirdpartyLogin(uid, "weibo", accessToken, null);
    }

    @Override
    public void doThirdpartyfailed() {
        // Closes the dialog opened by the login request before showing the shared failure toast.
        WaitingDialog.closeWaitingDlg();
        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_third_party_Login_failed));
    }


    //===============WeChat Login======================

    //Get the wechat info
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWeChatEvent(WeChatEvent weChatEvent) {
        // Because the subscription is sticky, EventBus also delivers the last posted sticky
        // WeChatEvent when initView registers. The waiting dialog was already opened in
        // doWechatLogin, so this only forwards the unionid as the id, with the token and openid,
        // on the main thread.
        WeChatBean weChatBean = weChatEvent.getWeChatBean();
        log.i("微信登录收到页面回调+EventBus......" + weChatBean.toString());
        log.i("本地进行微信登录");
        presenter.thirdpartyLogin(weChatBean.getUnionid(), "wechat", weChatBean.getAccess_token(), weChatBean.getOpenid());
    }

    //===============qq Login======================
    @Override
    public void doThirdpartyQQLogin(String openid, String accessToken) {
        // QQ supplies an openid, which is passed as the id with platform "qq" and no fourth
        // argument.
        log.i("qq登录收到页面回调");
        WaitingDialog.openWaitingDlg(getActivity());
        presenter.thirdpartyLogin(openid, "qq", accessToken, null);
    }

    @Override
    public void qqLoginfailed() {
        // Same as the Weibo failure path: close the waiting dialog, then toast.
        WaitingDialog.closeWaitingDlg();
        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_third_party_Login_failed));
    }


    //===============Facebook/Twitter/Google Login======================

    @Override
    public void doThirdpartyLogin(String platform, String id, String accessToken) {
        // One callback serves Facebook, Twitter and Google; the helper supplies the platform
        // string that is passed to the presenter.
        WaitingDialog.openWaitingDlg(getActivity());
        presenter.thirdpartyLogin(id, platform, accessToken, null);
    }


    @Override
    public void doThirdpartyLoginFailed(String platform) {
        // Shows the shared failure toast for any of the three providers; the platform argument is
        // not used.
        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_third_party_Login_failed));
    }


    //====================工具类=============

    /**
     * 判断是否安装对应的app
     */
    public class AppInfoUtils {
        /**
         * Null until initAppList runs; isAppInstalled reads it, so initAppList must come first.
         */
        private List<String> pName;

        public AppInfoUtils() {
        }

        public void initAppList(Context context) {
            // Flag 0 asks only for basic package info, which is enough because only package names
            // are kept.
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            pName = new ArrayList<>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    // Names are lowercased as they are stored, so a lookup matches only when it is
                    // given the same lowercase spelling.
                    String pn = pinfo.get(i).packageName.toLowerCase();
                    pName.add(pn);
                }
            }
        }

        public boolean isAppInstalled(String packageName) {
            // An exact list lookup with no prefix or partial matching.
            return pName.contains(packageName);
        }
    }

    /**
     * Reads both fields instead of the changed text s, because one instance watches both. Example:
     * a typed id and an empty password leave the login button disabled until the first password
     * character is entered.
     */
    private class MTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (edPhoneNumber.getEditableText().toString().length() > 0
                    && edPwd.getEditableText().toString().length()
                    > 0) {
                tvLogin.setEnabled(true);
            } else {
                tvLogin.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
