/*
 * Describes one entry of a camera function list. It holds an id, title and subtitle, a click
 * callback, and flags for waiting, disabled, gold display and whether the entry works with the
 * camera off. It only stores these values, and the code that renders it interprets them.
 */
package com.selvetro.joopic.ui.bean;

public class CameraFuncBean {

    private int funcID;
    private String title;
    private String subTitle;
    private boolean waiting;
    private OnClickListener clickListener;
    private boolean disabled;
    private boolean supportCameraOff;
    private boolean goldDisplay;

    /**
     * Delegates with supportCameraOff set to false, which is the value used when a caller doesn't
     * give one.
     */
    public CameraFuncBean(int funcID, String title, String subTitle, OnClickListener clickListener){
        this(funcID, title, subTitle, clickListener, false);
    }

    /**
     * supportCameraOff has no setter, so it is fixed here. waiting and disabled start false, and
     * goldDisplay stays false until setGoldDisplay is called.
     */
    public CameraFuncBean(int funcID, String title, String subTitle, OnClickListener clickListener, boolean supportCameraOff){
        this.funcID = funcID;
        this.title = title;
        this.subTitle = subTitle;
        this.clickListener = clickListener;
        this.supportCameraOff = supportCameraOff;
        this.waiting = false;
        this.disabled = false;
    }

    public boolean isGoldDisplay() {
        return goldDisplay;
    }

    public void setGoldDisplay(boolean goldDisplay) {
        this.goldDisplay = goldDisplay;
    }

    public boolean isSupportCameraOff() {
        return supportCameraOff;
    }

    public int getFuncID() {
        return funcID;
    }

    public void setFuncID(int funcID) {
        this.funcID = funcID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Receives an int id on click. Despite the same shape, it is a distinct type from
     * CameraBottomBean.OnClickListener, so the two listeners aren't interchangeable.
     */
    public interface OnClickListener{
        void onClick(int viewId);
    }
}
