package com.selvetro.joopic.ui.bean;

import android.graphics.drawable.Drawable;

import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;

/**
 * One entry of the share panel: an app that can receive the share (package and launcher activity
 * from the PackageManager), or an in-app action (copy link, open in browser, more) that has only a
 * name and an icon.
 */
public class AppInfo implements PubishingShareAdapter.Item {

    private String appPkgName;
    private String appLauncherClassName;
    private String appName;
    private Drawable appIcon;

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppLauncherClassName() {
        return appLauncherClassName;
    }

    public void setAppLauncherClassName(String appLauncherClassName) {
        this.appLauncherClassName = appLauncherClassName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
