/*
 * Handles screen navigation in two ways. A singleton swaps fragments into the user's current
 * container and pops them by class-name tags. Static bookkeeping keeps a list of activities. The
 * list holds only activities accepted by addActivity and drops them only through removeActivity.
 * The finish helpers, top-of-stack queries and clearStack all walk that shared list, matching
 * activities by simple class name. A static event number, initially EVENT_NONE, is kept alongside
 * for callers to set and read.
 */
package com.selvetro.joopic.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.activity.CameraPhotosActivity;
import com.selvetro.joopic.ui.activity.IntervalShootActivity;
import com.selvetro.joopic.ui.activity.LiveViewActivity;
import com.selvetro.joopic.ui.activity.WorkActivity;

import java.util.ArrayList;

/** 页面跳转管理,用于处理页面跳转衔接 */
public class PageJumpManager {
    private static MyLogger sLogger = MyLogger.getLogger(PageJumpManager.class.getSimpleName());
    /**
     * Single shared instance, created by the first getInstance call and cleared by removeManager.
     */
    private static PageJumpManager sManager;
    /**
     * Fragment manager captured when the singleton is created; every transaction and back-stack
     * pop goes through it.
     */
    private FragmentManager manager;

    private PageJumpManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Lazily creates the singleton. Once it exists the argument is ignored, so a different
     * FragmentManager only takes effect after removeManager has set sManager back to null.
     */
    public static PageJumpManager getInstance(FragmentManager manager) {
        if (null == sManager) {
            sManager = new PageJumpManager(manager);
        }
        return sManager;
    }

    public void toNextPage(Fragment nextPage) {
        // The container view id is read from the user-info singleton at call time, so the page
        // lands in whichever container is current then.
        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        // The class simple name serves as both back-stack entry name and fragment tag, and
        // leavePage pops by that same name. setCustomAnimations must precede replace because
        // animations apply only to operations added after them; the four are enter, exit,
        // pop-enter and pop-exit. commitAllowingStateLoss lets the commit through even after the
        // host saved its state, at the cost that the change may not survive a restore.
        manager.beginTransaction()
                .addToBackStack(nextPage.getClass().getSimpleName())
                .setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(userInfo.getmCurrentContainer(), nextPage, nextPage.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public static void removeManager() {
        sManager = null;
    }

    public void leavePage(Fragment currentPage) {
        // An inclusive pop by the page's class name removes that page's back-stack entry together
        // with every entry added above it.
        manager.popBackStack(
                currentPage.getClass().getSimpleName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE
        );
    }

    //相机功能的相关页面
    public static final String[] CAMERA_RELATED_ACTIVITIES = {
            LiveViewActivity.class.getSimpleName(),
            IntervalShootActivity.class.getSimpleName(),
            CameraPhotosActivity.class.getSimpleName()
    };
    public static final int MAIN_CAMERA_OFF = 3;
    public static final int CAMERA_PHOTOS_IMPORT_OVER = 1;
    public static final int MAIN_WEBSOCKET_BREAK = 2;
    public static final int EVENT_NONE = -1;
    /**
     * Starts at EVENT_NONE; only setEvent changes it.
     */
    private static int sEventNum = EVENT_NONE;
    /**
     * Registered activities in the order addActivity accepted them, so the last element counts as
     * the top.
     */
    private static ArrayList<AppCompatActivity> sActivityList = new ArrayList<>();

    //结束所有相机功能的相关页面
    public static void finishCameraRelatedPages() {
        // Finishes every registered activity whose simple class name is one of
        // CAMERA_RELATED_ACTIVITIES; the list itself is not changed here.
        if (sActivityList != null) {
            for (int i = 0; i < sActivityList.size(); i++) {
                AppCompatActivity appCompatActivity = sActivityList.get(i);
                String name = appCompatActivity.getClass().getSimpleName();
                for (String relatedActivity : CAMERA_RELATED_ACTIVITIES) {
                    if (TextUtils.equals(name, relatedActivity)) {
                        appCompatActivity.finish();
                    }
                }
            }

        }
    }

    //移除相应的activity
    public static void finishActivity(String activityName) {
        if (sActivityList != null) {
            // Stops at the first match, so with two instances of the same class only the
            // earlier-registered one is finished.
            for (int i = 0; i < sActivityList.size(); i++) {
                AppCompatActivity appCompatActivity = sActivityList.get(i);
                String name = appCompatActivity.getClass().getSimpleName();
                if (TextUtils.equals(name, activityName)) {
                    appCompatActivity.finish();
                    break;
                }
            }

        }
    }
    //移除合作方流程相关的activity
    public static void finishPartnerRelatedPages() {
        if (sActivityList != null) {
            // Finishes every WorkActivity instance, then all camera-related pages.
            for (int i = 0; i < sActivityList.size(); i++) {
                AppCompatActivity appCompatActivity = sActivityList.get(i);
                String name = appCompatActivity.getClass().getSimpleName();
                if (TextUtils.equals(name, WorkActivity.class.getSimpleName())) {
                    appCompatActivity.finish();
                }
            }
        }
        finishCameraRelatedPages();
    }

    public static int getEvent() {
        return sEventNum;
    }

    public static void setEvent(int eventNum) {
        sEventNum = eventNum;
    }

    /**
     * contains relies on equals, which for activities is identity, so one instance is added only
     * once; a repeat returns false and leaves the list unchanged.
     */
    public static boolean addActivity(AppCompatActivity activity){
        boolean isSuccessful;
        //栈管理,activity添加进管理之前进先判断activity是否已存在堆栈中
        if (!sActivityList.contains(activity)) {
            sActivityList.add(activity);
            sLogger.e("添加activity成功!");
            isSuccessful = true;
        } else {
            sLogger.e("添加activity失败,activity已在集合中存在!");
            isSuccessful = false;
        }
        return isSuccessful;
    }

    public static void removeActivity(AppCompatActivity activity){
        // An activity that was never registered is simply not found and nothing changes.
        sActivityList.remove(activity);
    }


    /**
     * Compares only the simple class name of the last-registered activity: false on an empty list,
     * true for any instance of that class on top.
     */
    public static boolean isActivityTop(String activityName) {
        int i = sActivityList.size();
        boolean b = false;
        if (i > 0) {
            Activity activity = sActivityList.get(i - 1);
            String name = activity.getClass().getSimpleName();
            sLogger.e("topactivity:"+name);
            b = TextUtils.equals(name, activityName);
        }
        return b;
    }

    /**
     * Returns null when nothing is registered.
     */
    public static AppCompatActivity getTopActivity() {
        int last = sActivityList.size() -1;
        if (last >= 0) {
            return sActivityList.get(last);
        }
        return null;
    }

    public static void clearStack() {
        // Only calls finish on each entry; entries leave the list only through removeActivity.
        for (int i=0; i<sActivityList.size(); i++) {
            AppCompatActivity activity = sActivityList.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
