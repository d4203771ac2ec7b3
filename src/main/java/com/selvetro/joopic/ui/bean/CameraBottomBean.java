/*
 * Carries the display state for the camera screen's bottom bar: the shoot button's type, border,
 * text, icon and status, a right-hand countdown text, a left icon, shooting flags, a photo count
 * and the trigger mode. It only stores values. Nothing here validates them or reacts to changes,
 * so the view code that reads it decides what each combination means. Clicks are reported through
 * the nested OnClickListener as an int id, and ID_SHOOT and ID_RIGHT_TXT are the ids defined here.
 */
package com.selvetro.joopic.ui.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CameraBottomBean {

    //拍照按钮
    public static final int ID_SHOOT=0xfff1;

    //右边文字
    public static final int ID_RIGHT_TXT=0xfff2;


    //按钮类型：文字
    public static final int TYPE_TEXT = 0;
    //按钮类型：图标
    public static final int TYPE_IMAGE = 1;
    //按钮边框类型
    public static final int TYPE_WIDE_GOLD = 2;
    /**
     * The four border values 0 to 3 are meant for btnBorderType.
     */
    public static final int TYPE_THIN_GOLD = 3;
    /**
     * Border values 0 and 1 reuse the numbers of TYPE_TEXT and TYPE_IMAGE, so a border type and a
     * button type can't be told apart by value; keep each in its own field.
     */
    public static final int TYPE_WIDE = 0;
    public static final int TYPE_THIN = 1;
    @CameraBtnType
    private int btnType;
    //按钮状态
    private int btnStatus;
    //按钮上的文字
    private String btnText;
    //按钮上的图标id
    private int btnImageId;
    //按钮边框类型
    @CameraBtnBorderType
    private int btnBorderType;
    //是否处于拍照流程中
    private boolean processing;
    //是否可以拍照
    private boolean shootEnabled=true;
    /**
     * These are empty, source-only marker annotations: they list no allowed values and are dropped
     * after compilation. They document intent on btnType and btnBorderType but enforce nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CameraBtnType {

    }
    @Retention(RetentionPolicy.SOURCE)
    @interface CameraBtnBorderType {

    }

    //右边文字是否能点击
    private boolean rightTextEnabled=true;
    //右边倒计时文字是否可见
    private boolean rightTextVisible;
    //左边图标是否可见
    private boolean leftImageViewVisible;
    //左边图标是否能点击
    private boolean leftImageViewEnabled;
    //是否为连拍状态
    private boolean isContinousShooting=false;
    //倒计时时间
    private int countDownSecs;
    //倒计时文字
    private String rightText;
    //照片张数
    private int photoCount;
    //是否显示同步参数
    private boolean syncParmEnable=false;
    //当前触发模式
    private String trigerMode="";
    /**
     * Null until setOnClickListener is called, so a caller of getOnClickListener must check before
     * invoking it.
     */
    private OnClickListener onClickListener;


    /**
     * shootEnabled and rightTextEnabled start true. Every other flag starts false, ints start at
     * 0, btnText and rightText start null, and trigerMode starts as an empty string.
     */
    public void setShootEnabled(boolean shootEnabled) {
        this.shootEnabled = shootEnabled;
    }

    public boolean isShootEnabled() {
        return shootEnabled;
    }

    public int getCountDownSecs() {
        return countDownSecs;
    }

    /**
     * Stores only the number. rightText is a separate field, so a caller changing the countdown
     * must also set the text to show.
     */
    public void setCountDownSecs(int countDownSecs) {
        this.countDownSecs = countDownSecs;
    }

    public boolean isLeftImageViewEnabled() {
        return leftImageViewEnabled;
    }

    public void setLeftImageViewEnabled(boolean leftImageViewEnabled) {
        this.leftImageViewEnabled = leftImageViewEnabled;
    }

    public boolean isRightTextEnabled() {
        return rightTextEnabled;
    }

    public void setRightTextEnabled(boolean rightTextEnabled) {
        this.rightTextEnabled = rightTextEnabled;
    }

    public boolean isRightTextVisible() {
        return rightTextVisible;
    }

    public void setRightTextVisible(boolean rightTextVisible) {
        this.rightTextVisible = rightTextVisible;
    }
    public void setContinousShooting(boolean isContinousShooting) {
        this.isContinousShooting = isContinousShooting;
    }

    public boolean isContinousShooting() {
        return isContinousShooting;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public boolean isLeftImageViewVisible() {
        return leftImageViewVisible;
    }

    /**
     * Still writes the field that isLeftImageViewVisible returns; the deprecation marks only this
     * setter.
     */
    @Deprecated
    public void setLeftImageViewVisible(boolean leftImageViewVisible) {
        this.leftImageViewVisible = leftImageViewVisible;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getBtnType() {
        return btnType;
    }

    /**
     * The parameter annotation is the same unchecked marker, so any int is stored as given.
     */
    public void setBtnType(@CameraBtnType int btnType) {
        this.btnType = btnType;
    }

    public int getBtnStatus() {
        return btnStatus;
    }

    public void setBtnStatus(int btnStatus) {
        this.btnStatus = btnStatus;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getBtnImageId() {
        return btnImageId;
    }

    public void setBtnImageId(int btnImageId) {
        this.btnImageId = btnImageId;
    }

    public int getBtnBorderType() {
        return btnBorderType;
    }

    public void setBtnBorderType(@CameraBtnBorderType int btnBorderType) {
        this.btnBorderType = btnBorderType;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isSyncParmEnable() {
        return syncParmEnable;
    }

    public void setSyncParmEnable(boolean syncParmEnable) {
        this.syncParmEnable = syncParmEnable;
    }

    public String getTrigerMode() {
        return trigerMode;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setTrigerMode(String trigerMode) {
        this.trigerMode = trigerMode;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A single callback shape for every click on the bar, told apart only by the int passed in.
     */
    public interface OnClickListener{
        void onClick(int viewId);
    }
}
