/*
 * Wraps Google Sign-In behind one shared instance. init builds and connects a GoogleApiClient, and
 * login opens the sign-in screen with request code 10001. The host activity must pass its result
 * on to onActivityResult. On success that method stores the account's name, email, photo url, id
 * and id token, sets loggedIn, calls the registered LoginListener and closes the waiting dialog
 * that login opened. getThirdUserInfo packs the stored fields for the rest of the app, and logout
 * and unInit undo the sign-in and the connection. The listener must be set before a result
 * arrives, because onActivityResult calls it directly.
 */
package com.selvetro.joopic.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

public class GoogleLoginUtil implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created by getInstance on first use and kept afterwards, so every caller shares the same
     * stored account fields and client.
     */
    private static GoogleLoginUtil loginUtil;
    private String userId;
    private String userHeadshotUrl;
    private String userName;
    private String userEmail;
    private String accessToken;

    private GoogleLoginUtil() {

    }

    private MyLogger log = MyLogger.getLogger(GoogleLoginUtil.class.getSimpleName());

    /**
     * Each call after the first returns the same instance that the first call created.
     */
    public static GoogleLoginUtil getInstance() {
        if (loginUtil == null) {
            loginUtil = new GoogleLoginUtil();
        }
        return loginUtil;
    }

    /**
     * Builds a new object on each call from the last signed-in account, and the values are null
     * before any successful sign-in. Gender is always 0, the email is not included, and
     * accessToken holds the id token stored by onActivityResult.
     */
    public ThirdUserInfo getThirdUserInfo() {
        ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
        thirdUserInfo.accessToken = accessToken;
        thirdUserInfo.gender = 0;
        thirdUserInfo.nickName = userName;
        thirdUserInfo.headImageUrl = userHeadshotUrl;
        thirdUserInfo.Uid = userId;
        return thirdUserInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserHeadshotUrl() {
        return userHeadshotUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Becomes true only after a successful sign-in result with an account, and false only in
     * logout. unInit and connection failures leave it unchanged.
     */
    private boolean loggedIn = false;
    private GoogleApiClient mGoogleApiClient;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Builds the client only on the first call and connects it whenever it is not connected. Later calls reuse it, even when they
     * pass another activity. It must run before login, logout or unInit, because all three use
     * mGoogleApiClient.
     */
    public void init(Activity context) {
        if (mGoogleApiClient == null) {
            // Asks for an id token for the given server client id, plus the email and the account
            // id, so the signed-in account carries the values read in onActivityResult.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                    requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com").
                    requestEmail().
                    requestId().
                    build();
            // Uses the application context so the client does not keep a reference to the passed
            // activity. This instance receives the connection callbacks below.
            mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            mGoogleApiClient.connect();
        } else if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * True only when Play services report SUCCESS. Any other status, such as missing or outdated
     * services, gives false.
     */
    public boolean isAvailable(Activity context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * The waiting dialog opened here stays up until onActivityResult closes it. The request code
     * 10001 must match the code checked there.
     */
    public void login(Activity activity) {
        WaitingSimpleDialog.openWaitingDlg(activity);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, 10001);
    }

    /**
     * Clears the flag at once and asks the sign-in API to sign out. The stored user fields keep
     * their last values.
     */
    public void logout() {
        loggedIn = false;
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
    }

    /**
     * Ignores other request codes, so a host activity can pass every result it gets to this
     * method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            log.i("google sign in success:" + result.isSuccess());
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                // A successful result with no account stores nothing and does not call the
                // listener.
                if (acct != null) {
                    userName = acct.getDisplayName();
                    userEmail = acct.getEmail();
                    // accounts without a profile photo have no photo url
                    userHeadshotUrl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null;
                    userId = acct.getId();
                    accessToken = acct.getIdToken();
                    loggedIn = true;
                    // Passes the provider name, the account id and the id token, in that order.
                    // The listener runs while the waiting dialog is still shown.
                    loginListener.doThirdpartyLogin("google", acct.getId(), acct.getIdToken());
                    WaitingSimpleDialog.closeWaitingDlg();
                }
            } else {
                // An unsuccessful result also covers the user cancelling the sign-in screen. The
                // logged status tells the causes apart.
                loginListener.doThirdpartyLoginFailed("google");
                WaitingSimpleDialog.closeWaitingDlg();
                log.e("google sign in failed, result" + result.getStatus());
            }
        }
    }

    /**
     * The connection callbacks only write to the log. login does not wait for onConnected and
     * builds its intent straight from the client.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        log.e("google登录-->onConnected,bundle==" + bundle);
    }

    @Override
    public void onConnectionSuspended(int i) {
        log.e("google登录-->onConnectionSuspended,i==" + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        log.i("google登录-->onConnectionFailed,connectionResult==" + connectionResult);
    }

    /**
     * Disconnects only a connected client and keeps the object, so a later init reconnects it
     * instead of building a new one.
     */
    public void unInit() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    private LoginListener loginListener;

    /**
     * onActivityResult passes "google" as tpName, the account id as openId and the id token as id.
     */
    public interface LoginListener {
        void doThirdpartyLogin(String tpName, String openId, String id);

        void doThirdpartyLoginFailed(String tpName);
    }

    public void setOnLoginListener(LoginListener listener) {
        loginListener = listener;
    }
}
