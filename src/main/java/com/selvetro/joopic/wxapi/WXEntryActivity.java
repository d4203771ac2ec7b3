/*
 * Handles the WeChat SDK's callback: onCreate and onNewIntent hand the intent to the shared WeChat
 * API, which calls onReq or onResp on this activity. A successful sign-in makes onResp start a
 * background thread that trades the code for a token and openid, loads the profile, stores the
 * account in the static sThirdUserInfo and posts a sticky event. Any failure on that path goes to
 * loginFailed, which runs on the UI thread. The activity finishes right after onResp, so the
 * thread uses only static state.
 */
package com.selvetro.joopic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.selvetro.joopic.ui.bean.WeChatBean;
import com.selvetro.joopic.ui.bean.WeChatEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The activity WeChat calls back (its name is fixed by the WeChat SDK). For a sign-in
 * (SendAuth) it exchanges the returned code for the access token, openid and unionid, reads the
 * WeChat profile, keeps both for getThirdUserInfo and posts a sticky WeChatEvent, which the sign-in
 * page turns into the cloud sign-in. A failed or cancelled sign-in shows a toast. Share results
 * only close this activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "WECHAT_APP_ID";
    private static final String APP_SECRET = "WECHAT_APP_SECRET";
    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

    private static MyLogger log = MyLogger.getLogger(WXEntryActivity.class.getSimpleName());

    /**
     * Starts as an empty ThirdUserInfo, so getThirdUserInfo never returns null; it is replaced as
     * a whole only after a sign-in succeeds, so a failed one leaves the previous account in place.
     */
    private static ThirdUserInfo sThirdUserInfo = new ThirdUserInfo();

    /**
     * The WeChat account of the last completed sign-in.
     */
    public static ThirdUserInfo getThirdUserInfo() {
        return sThirdUserInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent is not a WeChat callback; with nothing to
        // wait for, the activity closes at once.
        if (!AppContext.getWXApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current when WeChat reuses this instance.
        setIntent(intent);
        AppContext.getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        log.i("wechat response type:" + resp.getType() + " errCode:" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only SendAuth responses reach the token exchange; other types, such as share
                // results, fall straight through to finish.
                fetchAccount(((SendAuth.Resp) resp).code);
            } else {
                loginFailed();
            }
        }
        // Finishing does not stop fetchAccount: its thread keeps running after this activity is
        // gone and reports through the event or loginFailed.
        finish();
    }

    /**
     * Off the main thread: code -> {access_token, openid, unionid} -> profile.
     */
    private static void fetchAccount(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String tokenJson = HttpUtils.get(String.format(ACCESS_TOKEN_URL, APP_ID, APP_SECRET, code));
                    // A null reply or a body Gson cannot parse counts as a failure; a parse
                    // exception lands in the catch below.
                    WeChatBean bean = tokenJson == null ? null : new Gson().fromJson(tokenJson, WeChatBean.class);
                    if (bean == null || TextUtils.isEmpty(bean.getAccess_token()) || TextUtils.isEmpty(bean.getOpenid())) {
                        log.e("wechat token exchange failed: " + tokenJson);
                        loginFailed();
                        return;
                    }
                    ThirdUserInfo info = new ThirdUserInfo();
                    info.platForm = "wechat";
                    info.Uid = bean.getUnionid();
                    info.accessToken = bean.getAccess_token();
                    info.extraInfo = bean.getOpenid();
                    String userJson = HttpUtils.get(String.format(USER_INFO_URL, bean.getAccess_token(), bean.getOpenid()));
                    // The profile is optional: without a reply the account keeps its token and ids
                    // but has no nickname or avatar, and gender stays at its default; a missing
                    // sex field gives 0.
                    if (userJson != null) {
                        JSONObject user = new JSONObject(userJson);
                        info.nickName = user.optString("nickname", null);
                        info.gender = user.optInt("sex");
                        info.headImageUrl = user.optString("headimgurl", null);
                    }
                    // The account is stored before the event is posted, so a subscriber that calls
                    // getThirdUserInfo sees it; the sticky post also reaches subscribers that
                    // register later.
                    sThirdUserInfo = info;
                    EventBus.getDefault().postSticky(new WeChatEvent(bean));
                } catch (Exception e) {
                    e.printStackTrace();
                    loginFailed();
                }
            }
        }).start();
    }

    private static void loginFailed() {
        // Callers include the worker thread, and the dialog and toast must be touched on the UI
        // thread.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaitingDialog.closeWaitingDlg();
                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_third_party_Login_failed));
            }
        });
    }
}
