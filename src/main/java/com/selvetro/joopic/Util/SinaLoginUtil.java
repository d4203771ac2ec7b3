package com.selvetro.joopic.Util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Singleton for Weibo sign-in (SSO with AppContext.APP_KEY, SINA_REDIRECT_URL and SINA_SCOPE).
 * A completed sign-in gives the uid and access token to the listener, which then signs in to the
 * cloud (v2/users/thirdparty/signin); an error or cancel reports doThirdpartyfailed. The activity
 * forwards its results to getmSsoHandler().authorizeCallBack.
 */
public class SinaLoginUtil {
    private static SinaLoginUtil instance;

    private MyLogger log = MyLogger.getLogger(SinaLoginUtil.class.getSimpleName());

    private SsoHandler mSsoHandler;

    private WeiBoUidListener listener;

    private String uid;

    private String accessToken;

    private SinaLoginUtil() {
    }

    public static synchronized SinaLoginUtil getInstance() {
        if (instance == null) {
            instance = new SinaLoginUtil();
        }
        return instance;
    }

    /**
     * The handler of the last sign-in, null before the first one.
     */
    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    public void setOnWeiboLoginListener(WeiBoUidListener listener) {
        this.listener = listener;
    }

    /**
     * The account of the last completed sign-in. Weibo gives no profile here, so nickname,
     * gender and head image stay empty.
     */
    public ThirdUserInfo getThirdUserInfo() {
        ThirdUserInfo info = new ThirdUserInfo();
        info.platForm = "weibo";
        info.Uid = uid;
        info.accessToken = accessToken;
        return info;
    }

    public void doWeiBoLogin(Context context, FragmentActivity activity) {
        AuthInfo authInfo = new AuthInfo(context, AppContext.APP_KEY, AppContext.SINA_REDIRECT_URL, AppContext.SINA_SCOPE);
        mSsoHandler = new SsoHandler(activity, authInfo);
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                String id = values == null ? null : values.getString("uid");
                String token = values == null ? null : values.getString("access_token");
                log.i("weibo login complete, uid:" + id);
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
                    failed();
                    return;
                }
                uid = id;
                accessToken = token;
                if (listener != null) {
                    listener.doThirdpartyWeiBoLogin(uid, accessToken);
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                log.e("weibo login error: " + e.getMessage());
                failed();
            }

            @Override
            public void onCancel() {
                log.i("weibo login cancelled");
                failed();
            }
        });
    }

    private void failed() {
        if (listener != null) {
            listener.doThirdpartyfailed();
        }
    }

    public interface WeiBoUidListener {
        void doThirdpartyWeiBoLogin(String uid, String accessToken);

        void doThirdpartyfailed();
    }
}
