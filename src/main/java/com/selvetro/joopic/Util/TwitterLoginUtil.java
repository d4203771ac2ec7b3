package com.selvetro.joopic.Util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.selvetro.joopic.ui.bean.ThirdUserInfo;

/**
 * Singleton for Twitter sign-in. The app carries no Twitter SDK, so a sign-in cannot start: login
 * reports the failure to the listener at once, and nothing is ever signed in.
 */
public class TwitterLoginUtil {
    private static TwitterLoginUtil instance;

    private MyLogger log = MyLogger.getLogger(TwitterLoginUtil.class.getSimpleName());

    private LoginListener loginListener;

    private TwitterLoginUtil() {
    }

    public static synchronized TwitterLoginUtil getInstance() {
        if (instance == null) {
            instance = new TwitterLoginUtil();
        }
        return instance;
    }

    /**
     * Called at start-up; there is no SDK to set up.
     */
    public void init(Activity activity) {
        log.i("twitter sign-in not available");
    }

    public void login(FragmentActivity activity) {
        log.e("twitter sign-in not available, reported as failed");
        if (loginListener != null) {
            loginListener.doThirdpartyLoginFailed("twitter");
        }
    }

    /**
     * No Twitter activity is ever started, so no result is expected.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setOnLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * No Twitter account is ever signed in, so only the platform is known.
     */
    public ThirdUserInfo getThirdUserInfo() {
        ThirdUserInfo info = new ThirdUserInfo();
        info.platForm = "twitter";
        return info;
    }

    public interface LoginListener {
        void doThirdpartyLogin(String platform, String userId, String accessToken);

        void doThirdpartyLoginFailed(String platform);
    }
}
