/*
 * Contract for remote viewfinder and camera control. Callers register listeners for live view,
 * shooting, bulb shooting, video, zoom, focus, and getting or setting shooting parameters. They
 * then issue commands: live view on or off, a shot with a full-press flag and a delay, bulb
 * exposures with paired countdown timers, zoom, focus-ring, trim and focus-frame moves, parameter
 * reads and writes, and state queries. Photo fetches report through the nested LoadDataCallback
 * passed on each call rather than through a registered listener. User data is stored as
 * ContentValues and read as PartnerParams.
 */
package com.selvetro.joopic.model;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.db.beans.PartnerParams;

import java.util.HashMap;

/**
 * <p>ILiveViewModel.java</p>
 * 取景控制Model
 */

public interface ILiveViewModel {

    /**
     * 注册LiveViewListener
     *
     * @param onLiveViewListener
     */
    public void setOnLiveViewListener(ActionListener.OnLiveViewListener onLiveViewListener);

    /**
     * 注册拍照监听器
     *
     * @param onShootListener
     */
    public void setOnShootListener(ActionListener.OnShootListener onShootListener);

    /**
     * 注册拍照监听器
     *
     * @param onBulbShootListener
     */
    public void setOnBulbShootListener(ActionListener.OnBulbShootListener onBulbShootListener);

    /**
     * 注册录像监听器
     *
     * @param onVideoListener
     */
    public void setOnVideoListener(ActionListener.OnVideoListener onVideoListener);

    /**
     * 注册变焦监听器
     *
     * @param onZoomListener
     */
    public void setOnZoomListener(ActionListener.OnZoomListener onZoomListener);

    /**
     * 注册聚焦监听器
     *
     * @param onFocusListener
     */
    public void setOnFocusListener(ActionListener.OnFocusListener onFocusListener);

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
     * 开启直播
     */
    public void openVideo();

    /**
     * 关闭直播
     */
    public void closeVideo();

    /**
     * 开启/关闭实时取景
     */
    public void doLiveView(boolean enable);

    /**
     * 拍照
     */
    public void doShoot(boolean bFullPress, long delay);

    /**
     * 获取拍摄参数
     */
    public void doGetConfig();

    /**
     * 设置拍摄参数
     */
    public void doSetConfig(HashMap configMap);

    /**
     * 开启连拍
     */
    public void startTimingVideo();

    /**
     * 关闭连拍
     */
    public void stopTimingVideo();

    /**
     * 开启bulb拍摄
     */
    public void doBulbShoot(int bulbTime, boolean isContinuous);

    /**
     * 关闭bulb拍摄
     */
    public void doBulbShootOff();

    /**
     * 开始倒计时
     *
     * @param addTime
     */
    public void startTimingBulbPlus(int addTime);


    /**
     * 停止倒计时
     */
    public void stopTimingBulbPlus();

    /**
     * 开始倒计时
     *
     * @param delay
     */
    public void startTimingBulb(int delay);

    /**
     * 结束倒计时
     */
    public void stopTimingBulb();

    /**
     * 变焦
     */
    public void doZoom(int orientation, int deltaValue, int left, int right, int times);

    /**
     * 对焦
     */
    public void doFocus(int orientation, int deltaValue, int left, int right);

    /**
     * 对焦环
     *
     * @param deltaAngle
     */
    public void doFocusring(int deltaAngle);

    /**
     * 微调焦距
     *
     * @param deltaDistance
     */
    public void doTrimFocus(int deltaDistance);

    /**
     * 选择指定区域对焦
     */
    public void doFocusFrame(int width, int height, int x, int y);

    /**
     * Fetches one file identified by type, path, filename and filetype, passing pagerCurrentIndex
     * along with the request. The outcome reaches the given callback as progress updates, a Bitmap
     * with its path, or an error string.
     */
    public void getPhoto(String type, String path, String filename, String filetype, int pagerCurrentIndex, LoadDataCallback callback);

    /**
     * 摄像头状态
     */
    public void doGetState();

    /**
     * Stores user settings as ContentValues; getLocalData below returns settings as PartnerParams.
     */
    public void storeUserData(ContentValues values);

    public PartnerParams getLocalData();

    /**
     * Per-request callback for getPhoto: onProgress carries a filename and an int progress value,
     * onLoadSuccess a Bitmap and its path, and onLoadFailure an error text.
     */
    interface LoadDataCallback {
        /**
         * 获取数据成功
         *
         * @param bitmap
         * @param path
         */
        void onLoadSuccess(Bitmap bitmap, String path);

        /**
         * 获取数据失败
         *
         * @param error
         */
        void onLoadFailure(String error);

        /**
         * @param progress 获取数据的进度
         */
        void onProgress(String filename, int progress);

    }
}
