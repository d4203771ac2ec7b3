/*
 * Holds Facebook login state in one lazily created instance and turns a successful SDK login into
 * a listener call with the user id and a serialized token. login() sets up a callback manager and
 * starts the login from a fragment. The host must forward its activity result through
 * onActivityResult, which passes only one result per login. On success, name, id and picture come
 * from the current profile, using a ProfileTracker when none is loaded yet, while email is
 * requested from the Graph API in the background. Tokens travel as JSON strings built by
 * convertTokenToString and read back by createToken, so setThirdUserInfo can restore a stored
 * session as the SDK's current token.
 */
package com.selvetro.joopic.Util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.controller.impl.bean.MyJSONObject;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FacebookLoginUtil
{

    private CallbackManager callbackManager;

    /**
     * The SDK token; tokenString holds its JSON form from convertTokenToString.
     */
    private AccessToken token;

    private String tokenString;

    private static FacebookLoginUtil loginUtil;

    private MyLogger log = MyLogger.getLogger(FacebookLoginUtil.class.getSimpleName());

    private String userHeadshotUrl, userName, userEmail, userId;

    private LoginListener loginListener;

    private boolean loggedIn = false;

    /**
     * Set by login and cleared after the first forwarded result, so later activity results are not
     * passed to the callback manager.
     */
    private boolean waitActivityResult;

    private FacebookLoginUtil()
    {

    }

    /**
     * Created on first call; every later call returns the same object, keeping user fields shared
     * between screens.
     */
    public static FacebookLoginUtil getInstance()
    {

        if (loginUtil == null)
            loginUtil = new FacebookLoginUtil();
        return loginUtil;
    }

    public ThirdUserInfo getThirdUserInfo()
    {
        ThirdUserInfo userInfo = new ThirdUserInfo();
        userInfo.accessToken = tokenString;
        // Gender is fixed at 0, and the email is not part of the returned info.
        userInfo.gender = 0;
        userInfo.nickName = userName;
        userInfo.headImageUrl = userHeadshotUrl;
        userInfo.Uid = userId;
        return userInfo;
    }

    /**
     * accessToken must be in the JSON form written by convertTokenToString. createToken returns
     * null on a JSON error, and that null is then set as the SDK's current token.
     */
    public void setThirdUserInfo(ThirdUserInfo userInfo)
    {
        tokenString = userInfo.accessToken;
        token = createToken(tokenString);
        AccessToken.setCurrentAccessToken(token);

        userName = userInfo.nickName;
        userHeadshotUrl = userInfo.headImageUrl;
        userId = userInfo.Uid;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUserHeadshotUrl()
    {
        return userHeadshotUrl;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getUserEmail()
    {
        return userEmail;
    }

    public String getAccessToken()
    {
        return tokenString;
    }

    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    public void init(Context context)
    {
        // Initializes the SDK with the application context held in AppContext.
        FacebookSdk.sdkInitialize(AppContext.context);
    }

    private void displayShaKey(Context context)
    {
        try
        {
            // Reads the signing certificates of the named package, then digests each with SHA and
            // logs the base64 result as a key hash. Both exceptions are ignored.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.selvetro.joopic", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String temp = "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT);
                log.e(temp);
            }
        } catch (PackageManager.NameNotFoundException e)
        {

        } catch (NoSuchAlgorithmException e)
        {

        }

    }

    public void login(Fragment fragment)
    {
        // A new CallbackManager on each login replaces the one onActivityResult forwards to. The
        // waiting dialog opened next is closed on cancel, on error, or on a success that finds a
        // profile.
        callbackManager = CallbackManager.Factory.create();
        WaitingSimpleDialog.openWaitingDlg(fragment.getActivity());
        waitActivityResult = true;

        List< String > perms = Arrays.asList("email");
        LoginManager.getInstance().logInWithReadPermissions(fragment, perms);

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        log.e("logingResult:" + loginResult);
                        // The email request is asynchronous. userEmail is set only when it
                        // answers, which can be after doThirdpartyLogin has run, so getUserEmail
                        // may still return null at that point.
                        GraphRequest emailRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback()
                                {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response)
                                    {
                                        if (object != null)
                                            userEmail = object.optString("email", null);
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "email");
                        emailRequest.setParameters(parameters);
                        emailRequest.executeAsync();
                        // The fetch only starts a load; getCurrentProfile returns what is already
                        // cached, which can be null on a first login.
                        Profile.fetchProfileForCurrentAccessToken();
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null)
                        {
                            log.e(profile.getProfilePictureUri(150, 150));
                            log.e(profile.getName());
                            log.e(profile.getId());
                            userHeadshotUrl = profile.getProfilePictureUri(150, 150).toString();
                            userName = profile.getName();
                            userId = profile.getId();
                            token = loginResult.getAccessToken();
                            tokenString = convertTokenToString(loginResult.getAccessToken());
                            // A listener must have been set through setOnLoginListener before
                            // login; it receives the id and the JSON token string.
                            loginListener.doThirdpartyLogin("facebook", userId, tokenString);
                        } else
                        {
                            // A first login has no profile yet, as the fetch answers later: the
                            // login goes on here again once the profile has come.
                            final FacebookCallback<LoginResult> callback = this;
                            final LoginResult result = loginResult;
                            new ProfileTracker()
                            {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
                                {
                                    // Tracking stops first so the tracker fires once. onSuccess
                                    // then runs again with the same result and, with the profile
                                    // now present, takes the branch above.
                                    stopTracking();
                                    callback.onSuccess(result);
                                }
                            };
                            // Returning skips closing the dialog here; the repeated onSuccess
                            // closes it.
                            return;
                        }
                        WaitingSimpleDialog.closeWaitingDlg();
                    }

                    @Override
                    public void onCancel()
                    {
                        WaitingSimpleDialog.closeWaitingDlg();
                        loginListener.doThirdpartyLoginFailed("facebook");
                        log.e("onCancel:");
                    }

                    @Override
                    public void onError(FacebookException e)
                    {
                        WaitingSimpleDialog.closeWaitingDlg();
                        loginListener.doThirdpartyLoginFailed("facebook");
                        log.e("onError:");
                    }
                });

    }

    public boolean isExpired()
    {
        return token.isExpired();
    }

    /**
     * Writes version 1, the token, expiry and last refresh as epoch milliseconds, both permission
     * lists as arrays, the source as its enum name, and the application and user ids. On a
     * JSONException, the fields put so far are still returned.
     */
    String convertTokenToString(AccessToken token)
    {

        JSONObject object = new JSONObject();
        try
        {
            object.put("version", 1);
            object.put("token", token.getToken());
            object.put("expires_at", token.getExpires().getTime());
            JSONArray jsonArray = new JSONArray(token.getPermissions());
            object.put("permissions", jsonArray);
            jsonArray = new JSONArray(token.getDeclinedPermissions());
            object.put("declined_permissions", jsonArray);
            object.put("last_refresh", token.getLastRefresh().getTime());
            object.put("source", token.getSource().name());
            object.put("application_id", token.getApplicationId());
            object.put("user_id", token.getUserId());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Reverses convertTokenToString. A version above 1 throws a FacebookException, which is not
     * caught here. A missing key or bad JSON is caught, and then null is returned.
     */
    static AccessToken createToken(String accesstoken)
    {
        JSONTokener tokener = new JSONTokener(accesstoken);
        AccessToken token = null;
        try
        {
            JSONObject jsonObject = new MyJSONObject((JSONObject) tokener.nextValue());
            int version = jsonObject.getInt("version");
            if (version > 1)
            {
                throw new FacebookException("Unknown AccessToken serialization format.");
            }

            String tokenToken = jsonObject.getString("token");
            Date expiresAt = new Date(jsonObject.getLong("expires_at"));
            JSONArray permissionsArray = jsonObject.getJSONArray("permissions");
            JSONArray declinedPermissionsArray = jsonObject.getJSONArray("declined_permissions");
            Date lastRefresh = new Date(jsonObject.getLong("last_refresh"));
            AccessTokenSource source = AccessTokenSource.valueOf(jsonObject.getString("source"));
            String applicationId = jsonObject.getString("application_id");
            String userId = jsonObject.getString("user_id");
            List< String > permissions = Utility.jsonArrayToStringList(permissionsArray);
            List< String > declinedPermissions = Utility.jsonArrayToStringList(declinedPermissionsArray);
            token = new AccessToken(tokenToken, applicationId, userId, permissions, declinedPermissions, source, expiresAt, lastRefresh);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return token;
    }

    public void logout()
    {
        // Only the SDK session and the flag are cleared; the cached user fields and token strings
        // stay set.
        LoginManager.getInstance().logOut();
        loggedIn = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (waitActivityResult)
        {
            // Must be called from the host's onActivityResult after login, or no FacebookCallback
            // method will run.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            waitActivityResult = false;
        }
    }

    public void setOnLoginListener(LoginListener loginListener)
    {
        this.loginListener = loginListener;
    }

    /**
     * Implemented by the caller: doThirdpartyLogin is called on success with the platform
     * "facebook", and doThirdpartyLoginFailed is called on cancel or error.
     */
    public interface LoginListener
    {
        void doThirdpartyLogin(String platform, String userId, String accessToken);

        void doThirdpartyLoginFailed(String platform);
    }
}
