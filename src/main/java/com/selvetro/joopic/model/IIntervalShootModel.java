/*
 * Contract for timed shooting. Three listeners are registered for shoot events and for getting and
 * setting shooting parameters. doIntervalShootOn starts a run from a Bundle, doIntervalShootOff
 * ends it, and startTiming and stopTiming drive a separate timer that takes a delay. doGetConfig
 * reads parameters, and doSetConfig writes them from an untyped HashMap.
 */
package com.selvetro.joopic.model;

import android.content.ContentValues;
import android.os.Bundle;

import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.db.beans.PartnerParams;

import java.util.HashMap;

/**
 * <p>IIntervalShootModel.java</p>
 * 定时拍Model
 */

public interface IIntervalShootModel {

    /**
     * 注册定时拍摄监听器
     *
     * @param onRegularShootListener
     */
    void setOnIntervalShootListener(ActionListener.OnRegularShootListener onRegularShootListener);

    /**
     * 注册获取拍摄参数监听器
     *
     * @param onGetShootParamsListener
     */
    void setOnGetShootParamsListener(ConfigListener.OnGetShootParamsListener onGetShootParamsListener);

    /**
     * 注册设置拍摄参数监听器
     *
     * @param onSetShootParamsListener
     */
    void setOnSetShootParamsListener(ConfigListener.OnSetShootParamsListener onSetShootParamsListener);

    /**
     * 开启定时拍
     */
    void doIntervalShootOn(Bundle bundle);

    /**
     * 开启连续拍
     */
    void startTiming(long delay);


    /**
     * 停止定时拍摄
     */
    void doIntervalShootOff(boolean isStop);

    /**
     * 停止连续拍
     */
    void stopTiming();

    /**
     * Stores shooting parameters as ContentValues; the companion getter, getData, returns
     * parameters as PartnerParams.
     */
    void storeData(ContentValues values);

    PartnerParams getData();


    /**
     * 获取拍摄参数
     */
    void doGetConfig();

    /**
     * 设置拍摄参数
     *
     * @param setMap
     */
    void doSetConfig(HashMap setMap);
}
