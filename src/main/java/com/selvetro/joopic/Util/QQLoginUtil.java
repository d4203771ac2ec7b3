package com.selvetro.joopic.Util;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Singleton for QQ sign-in through the Tencent SDK instance of AppContext. A completed sign-in
 * gives the openid and access token to the listener, which then signs in to the cloud
 * (v2/users/thirdparty/signin); an error or cancel reports qqLoginfailed.
 */
public class QQLoginUtil {
    private static final String SCOPE = "all";

    private static QQLoginUtil instance;

    private MyLogger log = MyLogger.getLogger(QQLoginUtil.class.getSimpleName());

    private QQLoginListener listener;

    private String openId;

    private String accessToken;

    private final IUiListener qqUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            log.i("qq login complete: " + response);
            JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
            String id = json == null ? null : json.optString("openid");
            String token = json == null ? null : json.optString("access_token");
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
                if (listener != null) {
                    listener.qqLoginfailed();
                }
                return;
            }
            openId = id;
            accessToken = token;
            if (listener != null) {
                listener.doThirdpartyQQLogin(openId, accessToken);
            }
        }

        @Override
        public void onError(UiError error) {
            log.e("qq login error: " + (error == null ? null : error.errorCode + " " + error.errorMessage));
            if (listener != null) {
                listener.qqLoginfailed();
            }
        }

        @Override
        public void onCancel() {
            log.i("qq login cancelled");
            if (listener != null) {
                listener.qqLoginfailed();
            }
        }
    };

    private QQLoginUtil() {
    }

    public static synchronized QQLoginUtil getInstance() {
        if (instance == null) {
            instance = new QQLoginUtil();
        }
        return instance;
    }

    /**
     * The listener the SDK reports to; activities pass it to Tencent.onActivityResultData.
     */
    public IUiListener getQQUiListener() {
        return qqUiListener;
    }

    /**
     * The account of the last completed sign-in. QQ gives no profile here, so nickname (the
     * user-info "null" marker, which UserInfoManager needs in place of Java null), gender and head
     * image stay empty.
     */
    public ThirdUserInfo getThirdUserInfo() {
        ThirdUserInfo info = new ThirdUserInfo();
        info.platForm = "qq";
        info.nickName = com.selvetro.joopic.manager.UserInfoManager.NULL_STR;
        info.Uid = openId;
        info.accessToken = accessToken;
        return info;
    }

    public void setOnQQLoginListener(QQLoginListener listener) {
        this.listener = listener;
    }

    public void doQQLogin(FragmentActivity activity) {
        AppContext.getmTencent().login(activity, SCOPE, qqUiListener);
    }

    public interface QQLoginListener {
        void doThirdpartyQQLogin(String openid, String accessToken);

        void qqLoginfailed();
    }
}
