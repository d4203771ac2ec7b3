/*
 * Keeps the signed-in user's profile, bound products, tab navigation state and last known location
 * in static fields, reached through the one instance that getmUserInfo returns. initUserInfo must
 * run first: it creates the network worker's handler, loads the profile from the user_info table
 * unless the saved login time is 180 days old or more, loads that user's product_info rows, reads
 * the app version and, when logged in, posts a sync-check message to the worker. logIn,
 * userUpdateUserTable and userUpdateProductTable write the in-memory state back, and logOut
 * deletes the user row and cached images. The fragment navigation methods keep a per-tab count of
 * pushed pages in step with FragmentManager transactions, so a back press either pops a page or
 * finishes the activity.
 */
package com.selvetro.joopic.Util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.bean.ProductBindBean;
import com.selvetro.joopic.clientNetWorks.ClientWorker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class UserInfo {
    /**
     * Sent as the "Name" entry of the app's slot in the sync-check bundle.
     */
    private static final String mAppName = "JoopicAppAndroid";
    private static String mAppVersion;

    //*************************************************
    //constants delcaration
    private static final String NULL_STR = "null";
    /**
     * 86,400,000 ms; initUserInfo multiplies it by 180, giving a login window of 15,552,000,000
     * ms.
     */
    private static final long DAY_SEC_MILLIS = 24*60*60*1000;
    public static final int REFRESH_FRAGMENT = 0x10f;
    /**
     * Tab positions 0 to 3, matching the four slots of mBackStackCnt and mTabHandler.
     */
    public static final int INDEX_ALBUM = 0;
    public static final int INDEX_SHARE_ALBUM = 1;
    public static final int INDEX_PARTNER = 2;
    public static final int INDEX_ME_INFO = 3;

    //*************************************************
    //user information variable
    private static boolean mIsLogedIn = false; //is login or not
    private static String mSmsCode;
    private static String mSyncKey; //sync request key
    /**
     * Filled from product_info in initUserInfo and by addProductBinded, and saved back by
     * userUpdateProductTable.
     */
    private static ArrayList<ProductBindBean> mProductArrayList = new ArrayList<ProductBindBean>();
    private static long mlastSyncTime; //last sync time
    /**
     * initUserInfo compares this with the current time. logIn persists whatever value it holds, so
     * set it with setMlastLoginTime first; with 0 the saved row already counts as expired on the
     * next start.
     */
    private static long mlastLoginTime; // 180 days expire
    private static String mSelvetroToken;
    private static String mUserId;//user id
    private static String mLoginId; //phone or account number
    private static String mUserNickname;// 注册昵称
    private static int mUserGender;
    private static String mRegType;//注册类型

    /**
     * Holds the literal "null" string when no user row was found.
     */
    private static String mPhoneNumber;// null or number
    private static int mPhoneVerify;//电话


    private static String mEmail;
    private static int mEmailVerify;

    private static String mCreateTime; //注册时间
    private static String mLastUpdate;

    private static String mPassword; //用户密码
    private static String mArea; //区域

    private static String mHeadImageUrl;//user icon imaeg
    private static String	mHomePageUrl;
    private static String	mUserWeChat;
    private static String	mUserQQ;
    private static String	mUserWeibo;

    //*************************************************
    //class variable define
    private static UserInfo mUserInfo = new UserInfo();
    /**
     * Handler of the network worker; requests are Messages whose Bundle data carries a
     * "joopic_cmd" entry, as in the sync check.
     */
    private static Handler mClientHandler; //回调接口
    /**
     * Handler of the page now shown; replaced by setmCurrentUiHandler, setCurrentPage and
     * setmTabPageHandler.
     */
    private static Handler mCurrentUiHandler;
    /**
     * Last fragment pushed by nextStackedPage.
     */
    private static Fragment mCurrentFragment;

    private static MyLogger log = MyLogger.getLogger("UserInfo");
    /**
     * Reassigned by every method that opens the database; each open is paired with DbManager's
     * closeDatabase in the same method.
     */
    private static SQLiteDatabase db;
    /**
     * Must be a MainActivity, because getTabHosts and setCurrentPage cast it to that type.
     */
    private static Context mainActivity;
    /**
     * View id passed to replace() by nextStackedPage and nextPage; initUserInfo sets it to 1 until
     * setmCurrentContainer replaces it.
     */
    private static int mCurrentContainer;//UI element

    private static View[] mTabViews;

    /**
     * Time of the last verification code request; it is only stored and returned here.
     */
    private static long mlpreIndentifyCodeTime;

    /**
     * Starts at 1 (INDEX_SHARE_ALBUM) and selects which mBackStackCnt slot the stack methods read
     * and change.
     */
    private static int mCurrentTabIndex = 1;
    /**
     * Per-tab count of pages pushed above the tab's root page; popStackedPage finishes the
     * activity when the current tab's count is 0.
     */
    private static int[] mBackStackCnt = {0,0,0,0};//current transaction in stack

    /**
     * One listener instance is shared by every getLocation call.
     */
    private static LocationListener locationListener = new MLocationListener();
    /**
     * Per-tab UI handlers indexed 0 to 3; setCurrentPage installs the matching one as the current
     * UI handler.
     */
    private static Handler[] mTabHandler = new Handler[4];
    //*************************************************
    // member method declaration
    private UserInfo() {
    }

    /**
     * Must run before anything that needs mClientHandler. The context is used only to look up the
     * package version.
     */
    public static void initUserInfo(Context context) {
        Cursor cursor;
        //init network client
        initClient();
        //init user information 1.user id  or  2.local user info
        db = DbManager.getInstance().openDatabase();
        // Only the first row is read; any further rows are ignored.
        cursor = db.rawQuery("select * from user_info", null);
        if(cursor.moveToFirst()) {
            //get last login time
            mlastLoginTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("login_time")));
            // Example: a row saved 200 days ago gives 17,280,000,000 ms, which is not below
            // 15,552,000,000, so no profile field is loaded and mIsLogedIn stays false.
            if((System.currentTimeMillis() - mlastLoginTime) < (180*DAY_SEC_MILLIS))
            {//check whether last login expired (180 days)
                mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
                mRegType =  cursor.getString(cursor.getColumnIndex("reg_type"));
                mLoginId =  cursor.getString(cursor.getColumnIndex("login_id"));
                mPhoneNumber =  cursor.getString(cursor.getColumnIndex("phone"));
                // Flags and gender are stored as text and parsed back with Integer.parseInt,
                // matching what userUpdateUserTable writes.
                mPhoneVerify =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("phone_verify")));
                mUserNickname = cursor.getString(cursor.getColumnIndex("nickname"));
                mUserGender =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("gender")));
                mEmail = cursor.getString(cursor.getColumnIndex("email"));
                mEmailVerify =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("email_verify")));
                mCreateTime =  cursor.getString(cursor.getColumnIndex("create_time"));
                mLastUpdate =  cursor.getString(cursor.getColumnIndex("last_update"));
                mSelvetroToken = cursor.getString(cursor.getColumnIndex("selvetro_token"));
                mHeadImageUrl = cursor.getString(cursor.getColumnIndex("head_url"));
                mHomePageUrl = cursor.getString(cursor.getColumnIndex("homebg_url"));
                mUserWeChat = cursor.getString(cursor.getColumnIndex("wechat"));
                mUserQQ = cursor.getString(cursor.getColumnIndex("qq"));
                mUserWeibo = cursor.getString(cursor.getColumnIndex("weibo"));
                mlastSyncTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("sync_time")));
                mSyncKey = cursor.getString(cursor.getColumnIndex("sync_key"));
                // This branch, a non-expired row, is the only path here that sets the logged-in
                // state.
                mIsLogedIn = true;
                //图片路径
                getPicAddress();
            }
        }else{//设置新的用户
            // New user: fields get the literal "null" placeholder, which the sync-key check and
            // the URL setters compare against.
            mUserId = NULL_STR;
            mRegType = NULL_STR;
            mLoginId = NULL_STR;
            mPhoneNumber = NULL_STR;
            mPhoneVerify = 0;
            mUserNickname = NULL_STR;
            mUserGender = 0;
            mEmail = NULL_STR;
            mEmailVerify = 0;
            mCreateTime = NULL_STR;
            mLastUpdate = NULL_STR;
            mSelvetroToken = NULL_STR;
            mHeadImageUrl = NULL_STR;
            mHomePageUrl = NULL_STR;
            mUserWeChat = NULL_STR;
            mUserQQ = NULL_STR;
            mUserWeibo = NULL_STR;
            mlastSyncTime = 0;
            mSyncKey = NULL_STR;
            mIsLogedIn = false;
        }
        // Closed before the cursor variable is reused for the product query.
        cursor.close();

        //设置产品信息
        if(mIsLogedIn)
        {//查询产品信息表
            // Loads only the products stored under the user id that was just read.
            cursor = db.rawQuery("select * from product_info where user_id=?", new String[] {String.valueOf(mUserId)});
            if(cursor.moveToFirst()) {
                do {
                    ProductBindBean bean = new ProductBindBean();
                    bean.setProductSn(cursor.getString(cursor.getColumnIndex("product_sn")));
                    bean.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));
                    bean.setProductLabel(cursor.getString(cursor.getColumnIndex("product_label")));
                    bean.setHardwareId(cursor.getString(cursor.getColumnIndex("hardware_id")));
                    bean.setPublicKey(cursor.getString(cursor.getColumnIndex("public_key")));
                    // bind_time and user_id are parsed as long and owner as int; a non-numeric
                    // value throws.
                    bean.setBindTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("bind_time"))));
                    bean.setFromUserId(Long.parseLong(cursor.getString(cursor.getColumnIndex("user_id"))));
                    bean.setOwner(Integer.parseInt(cursor.getString(cursor.getColumnIndex("owner"))));
                    mProductArrayList.add(bean);
                    log.e("product bean["+mProductArrayList.size()+"]:" + bean.toString());
                }while (cursor.moveToNext());
            }else{
                log.e("no valid product bean info!");
            }
            cursor.close();
        }

        //设置app版本信息
        DbManager.getInstance().closeDatabase();
        // Fallbacks kept if the package lookup fails: name "0.0.0" and code 0.
        mAppVersion = "0.0.0";
        int versionCode = 0;

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            mAppVersion = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        //send sync check with app and product version information
        if(mIsLogedIn)
        {//check android app version
            Bundle pkgBundle = new Bundle();
            // Slot 0 is the app; slot 1 holds at most one bound product.
            Bundle[] pkgArray = new Bundle[2];

            // Counts the filled slots and is sent as ProductCount.
            int cnt = 0;
            pkgArray[cnt] = new Bundle();
            pkgArray[cnt].putString("Name", mAppName);
            pkgArray[cnt].putString("VerName", "v"+mAppVersion);
            pkgArray[cnt].putInt("VerCode", versionCode);
            log.w("budles["+cnt+"]:"+pkgArray[cnt].getString("Name")+":"+pkgArray[cnt].getString("VerName")+":"+pkgArray[cnt].getInt("VerCode"));
            cnt++;
            //check bonded product versions
            db = DbManager.getInstance().openDatabase();
            cursor = db.rawQuery("select * from connect_info", null);
            // Only the first connect_info row is used. Its product_sn is matched against the bound
            // list ignoring case, e.g. "AB12" matches "ab12" and sets cnt to 2. With no match,
            // slot 1 holds an empty Bundle and cnt stays 1.
            if(cursor.moveToFirst())
            {
                pkgArray[cnt] = new Bundle();
                String productSn =  cursor.getString(cursor.getColumnIndex("product_sn"));
                for(ProductBindBean tmp : mProductArrayList){
                    if(tmp.getProductSn() != null && tmp.getProductSn().equalsIgnoreCase(productSn))
                    {
                        pkgArray[cnt].putString("Name", tmp.getProductName());
                        pkgArray[cnt].putString("VerName", cursor.getString(cursor.getColumnIndex("vername")));
                        pkgArray[cnt].putInt("VerCode", cursor.getInt(cursor.getColumnIndex("vercode")));
                        log.w("budles["+cnt+"]:"+pkgArray[cnt].getString("Name")+":"+pkgArray[cnt].getString("VerName")+":"+pkgArray[cnt].getInt("VerCode"));
                        cnt++;
                        break;
                    }
                }
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();

            pkgBundle.putString("SelvetroToken", mSelvetroToken);
            // The sync key is left out while it is still the "null" placeholder, in any letter
            // case.
            if(!NULL_STR.equalsIgnoreCase(mSyncKey))
                pkgBundle.putString("SyncKey", mSyncKey);
            pkgBundle.putInt("ProductCount", cnt);
            pkgBundle.putParcelableArray("ProductList", pkgArray);
            pkgBundle.putString("joopic_cmd", "joopic/synccheck");
            // Goes to the worker handler that initClient set at the start of this method.
            Message msg = mClientHandler.obtainMessage();
            msg.setData(pkgBundle);
            msg.sendToTarget();
        }

        mCurrentContainer = 1;
    }
    /**
     * Returns the single instance created in the static initializer; its instance methods read and
     * write the static fields.
     */
    public static UserInfo getmUserInfo() {
        return mUserInfo;
    }
    public static void getPicAddress(){
        DbManager.getInstance().getPicAddress();
    }
    /**
     * Allows spaces at either end. The local part is word characters with optional dot- or
     * hyphen-joined segments, and the domain must end in a dot plus letters. " a.b@x-y.com "
     * matches; "a@b" fails. A null argument throws NullPointerException.
     */
    public static boolean validateEmail(String Email){
        Pattern p1 = Pattern.compile("^\\s*\\w+(?:\\.?[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
        return p1.matcher(Email).matches();
    }
    /**
     * new Handler(callback) binds to the calling thread's Looper and throws if that thread has
     * none, so initUserInfo must run on a Looper thread. Replies from the worker arrive through
     * uiHandler at MainCallback.
     */
    private static void initClient() {//网络连接初始化
        MainCallback mCallback = new MainCallback();
        Handler uiHandler = new Handler(mCallback);
        ClientWorker worker = new ClientWorker(ClientWorker.class.getSimpleName());
        worker.setMainHandler(uiHandler);
        // Overwrites any earlier client handler; setmClientWorker can replace it later.
        mClientHandler = worker.getmHandler();//this is client handle for server
    }
    public static Fragment getmCurrentFragment() {
        return mCurrentFragment;
    }
    /**
     * Count for the current tab only; a tab index outside 0..3 throws
     * ArrayIndexOutOfBoundsException here and in the other stack methods.
     */
    public int getmBackStackCnt() {
        return mBackStackCnt[mCurrentTabIndex];
    }
    public int getmCurrentTabIndex() {
        return mCurrentTabIndex;
    }
    public void setmCurrentTabIndex(int mCurrentTabIndex) {
        this.mCurrentTabIndex = mCurrentTabIndex;
    }
    public String getmAppVersion() {
        return mAppVersion;
    }
    /**
     * Adds to the count without a fragment transaction, so a page pushed some other way is still
     * counted by popStackedPage.
     */
    public void StackPage() {
        mBackStackCnt[mCurrentTabIndex] += 1;
        log.i("StackPage"+mCurrentTabIndex+":"+mBackStackCnt[mCurrentTabIndex]);
    }
    /**
     * Checks in order: while pauseBackup is on, the listener handles the back press, so it must
     * not be null. Otherwise a count of 0 finishes the activity. Otherwise the count drops by one
     * and the back stack pops, e.g. 2 becomes 1 with one page popped.
     */
    public void popStackedPage(Activity act,FragmentManager fm) {
        if(mPauseBackup)
        {
            mBackPressedListener.onBackPressed();
        } else if(mBackStackCnt[mCurrentTabIndex] <= 0)
        {
            act.finish();
        } else{
            mBackStackCnt[mCurrentTabIndex] -= 1;
            log.i("popStackedPage"+mCurrentTabIndex+":"+mBackStackCnt[mCurrentTabIndex]);

            fm.popBackStack();
        }
    }
    /**
     * Replaces the container with frag, tagged by its class simple name, and adds the step to the
     * back stack; the count rises so popStackedPage can undo it. commit() only schedules the
     * transaction.
     */
    public void nextStackedPage(FragmentManager fm, Fragment frag) {
        mCurrentFragment = frag;
        mBackStackCnt[mCurrentTabIndex] = mBackStackCnt[mCurrentTabIndex] + 1;
        log.i("nextStackedPage"+mCurrentTabIndex+":"+mBackStackCnt[mCurrentTabIndex]);

        fm.beginTransaction().setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(mCurrentContainer, frag, frag.getClass().getSimpleName()).addToBackStack(null)
                .commit();
    }
    /**
     * Makes frag the tab's new root page: the count resets, every back-stack entry is popped, and
     * the replace is committed with no back-stack entry. The pop is queued before the commit, so
     * it runs first.
     */
    public void nextPage(FragmentManager fm, Fragment frag) {
        mBackStackCnt[mCurrentTabIndex] = 0;//reset to 0
        FragmentTransaction tx = fm.beginTransaction();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);//清空BACK_STACK
        tx.setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(mCurrentContainer, frag, frag.getClass().getSimpleName()).commit();
    }
    public String getmSyncKey() {
        return mSyncKey;
    }
    public void setmSyncKey(String mSyncKey) {
        this.mSyncKey = mSyncKey;
    }
    public void setMlastLoginTime(long mlastLoginTime) {
        this.mlastLoginTime = mlastLoginTime;
    }
    public ArrayList<ProductBindBean> getProductArrayList() {
        return mProductArrayList;
    }
    /**
     * The bean is skipped if any bound product already has the same serial, hardware id or label,
     * ignoring case. For example, a new label "Home" with another label "home" already present
     * adds nothing. Each existing bean's three getters must return non-null.
     */
    public void addProductBinded(ProductBindBean bean) {
        for(ProductBindBean tmp:mProductArrayList)
        {
            if(tmp.getProductSn().equalsIgnoreCase(bean.getProductSn())||
                    tmp.getHardwareId().equalsIgnoreCase(bean.getHardwareId())||
                    tmp.getProductLabel().equalsIgnoreCase(bean.getProductLabel()))
            {
                return;
            }
        }
        mProductArrayList.add(bean);
    }//判断电话号码是否合法
    /**
     * Whole-string match of "1" followed by exactly ten digits (11 digits in all); 12 digits, or a
     * leading 2, fails.
     */
    public boolean validatePhone(String phoneNumber) {
        Pattern p = Pattern.compile("^(1)\\d{10}");
        return p.matcher(phoneNumber).matches();
    }
    /**
     * Requires 8 to 16 printable ASCII characters (space through tilde) including at least two of
     * three kinds: letters, digits and other printable characters. "abcdefgh" fails; "abcd1234"
     * and "abc!defg" pass.
     */
    public boolean validatePwd(String pwd){
        Pattern p = Pattern.compile("^(((?=[\\x20-\\x7e]*?[A-Za-z])(?=[\\x20-\\x7e]*?[0-9])[\\x20-\\x7E]{8,16})|((?=[\\x20-\\x7e]*?[\\x20-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7b-\\x7e])(?=[\\x20-\\x7e]*?[0-9])[\\x20-\\x7E]{8,16})|((?=[\\x20-\\x7e]*?[A-Za-z])(?=[\\x20-\\x7e]*?[\\x20-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7b-\\x7e])[\\x20-\\x7E]{8,16}))$");
        return p.matcher(pwd).matches();

    }
    //验证码长度检查
    public boolean validateSms(String smsNumber) {
        // Only the length is checked: "1234" passes and "123" fails.
        boolean result = false;
        if(smsNumber.length() > 3)
        {//TODO, need to check whether valid or note
            result = true;
        }

        return result;
    }
    /**
     * Marks the user logged in, then saves every profile field and mlastLoginTime to user_info.
     */
    public void logIn() {
        mIsLogedIn = true;
        userUpdateUserTable();//更新用户信息表
    }
    /**
     * Only the login flag, token and user id are reset; the other profile fields and the product
     * list stay in memory. The two cached image files are deleted separately, so an IOException on
     * one still lets the other go.
     */
    public void logOut() {
        db = DbManager.getInstance().openDatabase();
        // Uses the user id before it is reset below; reversing the order would target rows with
        // user id "null".
        db.execSQL("delete  from user_info where user_id=?", new Object[] {getmUserId()});
        DbManager.getInstance().closeDatabase();
        mIsLogedIn = false;
        mSelvetroToken = NULL_STR;
        mUserId = NULL_STR;
        try {
            File hFile = new File(ImageUtil.JOOPIC_ALBUM_DIR_TMP+"head.jpg");
            if (hFile.exists()) {
                org.apache.commons.io.FileUtils.forceDelete(hFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File bgFile = new File(ImageUtil.JOOPIC_ALBUM_DIR_TMP+"home_bg.jpg");
            if (bgFile.exists()){
                org.apache.commons.io.FileUtils.forceDelete(bgFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public boolean isLoggedIn() {
        return mIsLogedIn;
    }
    /**
     * Points later requests at another worker's handler.
     */
    public void setmClientWorker(ClientWorker mClientWorker) {
        mClientHandler = mClientWorker.getmHandler();
    }

    public String getmSmsCode() {
        return mSmsCode;
    }
    public void setmSmsCode(String mSmsCode) {
        this.mSmsCode = mSmsCode;
    }
    public Handler getmClientHandler() {
        return mClientHandler;
    }

    public String getmLoginId() {
        return mLoginId;
    }
    public void setmLoginId(String mLoginId) {
        this.mLoginId = mLoginId;
    }
    public String getmPassword() {
        return mPassword;
    }
    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public Handler getmCurrentUiHandler() {
        return mCurrentUiHandler;
    }
    /**
     * Returns the handler it replaces so the caller can restore it later.
     */
    public Handler setmCurrentUiHandler(Handler mCurrentUiHandler) {
        Handler preH = this.mCurrentUiHandler;
        this.mCurrentUiHandler = mCurrentUiHandler;
        return preH;
    }

    public String getmUserId() {
        return mUserId;
    }
    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
    public String getmUserNickname() {
        return mUserNickname;
    }
    /**
     * Exactly "null" (case-sensitive) is replaced by a fixed prompt string; a null argument throws
     * NullPointerException.
     */
    public void setmUserNickname(String mUserNickname) {
        if(mUserNickname.equals("null"))
        {
            this.mUserNickname ="设置昵称" ;
        }else{
            this.mUserNickname = mUserNickname;
        }
    }//昵称
    public int getmUserGender() {
        return mUserGender;
    }
    public void setmUserGender(int mUserGender) {
        this.mUserGender = mUserGender;
    }
    public String getmRegType() {
        return mRegType;
    }
    public void setmRegType(String mRegType) {
        this.mRegType = mRegType;
    }
    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }
    public int getmPhoneVerify() {
        return mPhoneVerify;
    }
    public void setmPhoneVerify(int mPhoneVerify) {
        this.mPhoneVerify = mPhoneVerify;
    }
    public String getmEmail() {
        return mEmail;
    }
    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }
    public int getmEmailVerify() {
        return mEmailVerify;
    }
    public void setmEmailVerify(int mEmailVerify) {
        this.mEmailVerify = mEmailVerify;
    }
    public String getmSelvetroToken() {
        return mSelvetroToken;
    }
    public void setmSelvetroToken(String mSelvetroToken) {
        this.mSelvetroToken = mSelvetroToken;
    }
    public String getmArea() {
        return mArea;
    }
    public void setmArea(String mArea) {
        this.mArea = mArea;
    }
    public String getmCreateTime() {
        return mCreateTime;
    }
    public void setmCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }
    public String getmLastUpdate() {
        return mLastUpdate;
    }
    public void setmLastUpdate(String mLastUpdate) {
        this.mLastUpdate = mLastUpdate;
    }
    public String getmHeadImageUrl() {
        return mHeadImageUrl;
    }
    /**
     * Returns true only when the stored URL changes. A null or "null" argument is ignored, and the
     * comparison ignores case, so "A.JPG" does not replace "a.jpg".
     */
    public boolean setmHeadImageUrl(String mHeadImageUrl) {
        boolean bModified = false;
        if(mHeadImageUrl == null || NULL_STR.equalsIgnoreCase(mHeadImageUrl))
            return bModified;

        if(!mHeadImageUrl.equalsIgnoreCase(this.mHeadImageUrl))
        {
            this.mHeadImageUrl = mHeadImageUrl;
            bModified = true;
        }

        return bModified;
    }
    public String getmHomePageUrl() {
        return mHomePageUrl;
    }
    /**
     * Same rules as setmHeadImageUrl: returns true only when the stored URL changes.
     */
    public boolean setmHomePageUrl(String mHomePageUrl) {
        boolean bModified = false;
        if(mHomePageUrl == null || NULL_STR.equalsIgnoreCase(mHomePageUrl))
            return bModified;

        if(!mHomePageUrl.equalsIgnoreCase(this.mHomePageUrl))
        {
            this.mHomePageUrl = mHomePageUrl;
            bModified = true;
        }

        return bModified;
    }
    public String getmUserWeChat() {
        return mUserWeChat;
    }
    public void setmUserWeChat(String mUserWeChat) {
        this.mUserWeChat = mUserWeChat;
    }
    public String getmUserQQ() {
        return mUserQQ;
    }
    public void setmUserQQ(String mUserQQ) {
        this.mUserQQ = mUserQQ;
    }
    public String getmUserWeibo() {
        return mUserWeibo;
    }
    public void setmUserWeibo(String mUserWeibo) {
        this.mUserWeibo = mUserWeibo;
    }

    // 获取验证码的时间
    public Long getMlpreIndentifyCodeTime() {
        return mlpreIndentifyCodeTime;
    }
    /**
     * Unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setMlpreIndentifyCodeTime(Long mlpreIndentifyCodeTime) {
        this.mlpreIndentifyCodeTime = mlpreIndentifyCodeTime;
    }
    /**
     * SQLiteDatabase.replace deletes any row that conflicts on a unique key, then inserts. Numbers
     * are written as text, matching the parsing in initUserInfo.
     */
    public void userUpdateUserTable(){
        db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();//values corresponds to a record
        /*values: store all the input value*/
        values.put("user_id",getmUserId());
        values.put("reg_type",getmRegType());
        values.put("login_id",getmLoginId());
        values.put("phone",getmPhoneNumber());
        values.put("phone_verify",Integer.toString(getmPhoneVerify()));
        values.put("nickname",getmUserNickname());
        values.put("gender",Integer.toString(getmUserGender()));
        values.put("email",getmEmail());
        values.put("email_verify",Integer.toString(getmEmailVerify()));
        values.put("create_time",getmCreateTime());
        values.put("last_update",getmLastUpdate());
        values.put("selvetro_token",getmSelvetroToken());
        values.put("head_url",getmHeadImageUrl());
        values.put("homebg_url",getmHomePageUrl());
        values.put("wechat",getmUserWeChat());
        values.put("qq",getmUserQQ());
        values.put("weibo",getmUserWeibo());
        values.put("sync_time",Long.toString(mlastSyncTime));
        values.put("login_time",Long.toString(mlastLoginTime));
        values.put("sync_key",getmSyncKey());

        //insert into the table
        db.replace("user_info",null,values);
        DbManager.getInstance().closeDatabase();
    }
    /**
     * Writes one product_info row per bound product, each stamped with the current user id; the
     * rows are not removed here when the list shrinks.
     */
    public void userUpdateProductTable() {
        db = DbManager.getInstance().openDatabase();
        for(ProductBindBean bean:mProductArrayList)
        {
            ContentValues values = new ContentValues();//values corresponds to a record
        /*values: store all the input value*/
            values.put("product_sn", bean.getProductSn());
            values.put("product_name",bean.getProductName());
            values.put("product_label", bean.getProductLabel());
            values.put("hardware_id", bean.getHardwareId());
            values.put("public_key", bean.getPublicKey());
            values.put("bind_time",Long.toString(bean.getBindTime()));
            values.put("user_id", getmUserId());
            values.put("owner",Integer.toString(bean.getOwner()));

            //insert into the table
            long rowId = db.replace("product_info", null, values);
            // replace returns -1 when the row could not be written.
            if (rowId == -1)
                Log.i("dbhelper", "数据库插入失败");
            else
                Log.i("dbhelper", "数据库插入成功");

        }
        DbManager.getInstance().closeDatabase();
    }
    /**
     * Password, SMS code and area are left out of the text.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("UserInfo:");
        buffer.append(" user id:").append(mUserId);
        buffer.append(" login id:").append(mLoginId);
        buffer.append(" phone:").append(mPhoneNumber);
        buffer.append(" phone verify:").append(mPhoneVerify);
        buffer.append(" nickname:").append(mUserNickname);
        buffer.append(" gender:").append(mUserGender);
        buffer.append(" email:").append(mEmail);
        buffer.append(" email verify:").append(mEmailVerify);
        buffer.append(" create time:").append(mCreateTime);
        buffer.append(" last update:").append(mLastUpdate);
        buffer.append(" selvetro token:").append(mSelvetroToken);
        buffer.append(" head image:").append(mHeadImageUrl);
        buffer.append(" homepage:").append(mHomePageUrl);
        buffer.append(" wechat:").append(mUserWeChat);
        buffer.append(" qq:").append(mUserQQ);
        buffer.append(" weibo:").append(mUserWeibo);
        buffer.append(" last sync time:").append(mlastSyncTime);
        buffer.append(" sys key:").append(mSyncKey);
        buffer.append(" logged in:").append(mIsLogedIn);
        buffer.append(" product count:").append(mProductArrayList.size());

        return buffer.toString();
    }
    public int getmCurrentContainer() {
        return mCurrentContainer;
    }
    public void setmCurrentContainer(int mCurrentContainer) {
        this.mCurrentContainer = mCurrentContainer;
    }
    public Context getMainActivityContext() {
        return mainActivity;
    }
    public void setMainActivityContext(Context mainActivityContext) {
        this.mainActivity = mainActivityContext;
    }
    /**
     * Returns null when no activity context is set.
     */
    public View getTabHosts() {
        return mainActivity!=null?((MainActivity)mainActivity).getBottomTab():null;
    }

    public void setTabView(View[] tabViews) {
        this.mTabViews = tabViews;
    }
    public View[] getmTabViews() {
        return mTabViews;
    }
    /**
     * Installs the tab's handler as the current UI handler, then switches the tab;
     * mCurrentTabIndex is not changed here. It does nothing without a context, and an index
     * outside 0..3 throws.
     */
    public void setCurrentPage(int index) {
        if(mainActivity != null)
        {
            setmCurrentUiHandler(mTabHandler[index]);
            ((MainActivity)mainActivity).setCurrentTab(index);
        }
    }

    /**
     * Resets all four tab counters, e.g. after the back stacks have been cleared elsewhere.
     */
    public void clearBackStackCnt() {
        for(int i= 0; i < 4; i++)
        {
            mBackStackCnt[i] = 0;
        }
    }
    private static boolean mRefreshInfo;
    /**
     * Only stores the flag; infoNeedToRefresh reads it back.
     */
    public void setmRefreshInfo(boolean flag) {
        mRefreshInfo = flag;
    }
    public boolean infoNeedToRefresh() {
        return mRefreshInfo;
    }
    /**
     * Returns true in every case.
     */
    public boolean isActivityLogin() {
        return true;
    }
    private static double latitude;
    private static double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Each call first resets both coordinates to fixed defaults. Without fine or coarse permission
     * it returns there, with no updates registered. The last fix is read from the best enabled
     * provider for the criteria, only while GPS is on. GPS updates then come every 1000 ms or 1 m
     * and reach the shared listener.
     */
    public void getLocation(Context ctx) {
        LocationManager locationManager;
        String locationProvider;

        //1.获取位置管理器
        locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        //2.获取位置提供器，GPS或是NetWork
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); //高精度
        criteria.setAltitudeRequired(false); //不要求海拔
        criteria.setBearingRequired(false); // 不要求方向
        criteria.setCostAllowed(true); //允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗
        locationProvider = locationManager.getBestProvider(criteria,true);

        //default location before any fix is known
       latitude = 39.98451084;
        longitude = 116.30658031;

        // Returns only when both permissions are missing; either one alone lets it go on.
        if(ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // With GPS off, no last known fix is read, but updates are still requested below.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //3.获取上次的位置，一般第一次运行，此值为null
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

//监视地理位置变化
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, (float) 1.000, locationListener);
    }

    /**
     * Copies each new fix into the static coordinates through the shared instance; the status and
     * provider callbacks do nothing.
     */
    private static class MLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            UserInfo Info = UserInfo.getmUserInfo();
            log.e("经度："+location.getLongitude());
            log.e("纬度："+location.getLatitude());
            Info.setLatitude(location.getLatitude());
            Info.setLongitude(location.getLongitude());
        }//如果位置发生变化,保存新的位置

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }//LocationProvider的状态在可用,暂时不可用和无服务三个状态直接切换时触发此函数

        @Override
        public void onProviderEnabled(String provider) {
        }//LocationProvider可用时触发此函数，比如GPS被打开

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
    /**
     * Indexes outside 0..3 are ignored. If index is the current tab, the handler also becomes the
     * current UI handler at once.
     */
    public void setmTabPageHandler(int index, Handler handler)
    {
        if(index <=3 && index >= 0)
        {
            if(getmCurrentTabIndex() == index)
            {
                setmCurrentUiHandler(handler);
            }
            mTabHandler[index] = handler;
        }
    }
    /**
     * Returns null for an index outside 0..3.
     */
    public Handler getmTabPageHandler(int index)
    {
        return (index <=3 && index >= 0)?mTabHandler[index]:null;
    }

    /**
     * While pauseFlag is true, popStackedPage calls backupListener and does not pop or finish.
     * Call again with false to restore normal back handling.
     */
    public void pauseBackup(boolean pauseFlag, OnBackPressedListener backupListener)
    {
        mPauseBackup = pauseFlag;
        mBackPressedListener = backupListener;
    }

    //*************************************************
    // inner class declaration
    private static boolean mPauseBackup;
    /**
     * Set through pauseBackup and called by popStackedPage in place of the normal back behaviour.
     */
    public static interface OnBackPressedListener {
        void onBackPressed();
    }
    private static OnBackPressedListener mBackPressedListener;
}
