/*
 * Facade for a camera viewfinder whose current view is one of the three CaremaViewType constants,
 * changed by switchView with an optional Fragment. It groups live view, timer-count, control and
 * bottom areas, each fed by a bean and redrawn by its own refresh method. The nested listener
 * interfaces are how the live-view and timer views receive their beans and report refreshes.
 * Countdown calls take a delay and report completion through
 * ICameraModule.onCountDownFinishedListener, and scroll and show or hide calls act on all
 * controls.
 */
package com.selvetro.joopic.ui.view;

import android.app.Fragment;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.bean.CameraTimeCntBean;
import com.selvetro.joopic.ui.fragment.CameraBaseModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 负责取景窗口的显示和控制
 */
public interface ICameraFacade {
    /**
     * Values for CaremaViewType; lint checks that switchView and getCurrentViewType use one of
     * these.
     */
    int TYPE_LIVE_VIEW = 0;
    int TYPE_TIME = 1;
    int TYPE_CUSTOM = 2;

    /**
     * Source retention keeps this to a build-time lint check, so a value like 3 is flagged by lint
     * but not rejected at run time.
     */
    @IntDef({TYPE_LIVE_VIEW, TYPE_TIME, TYPE_CUSTOM})
    @Retention(RetentionPolicy.SOURCE)
    @interface CaremaViewType {
    }

    /**
     * 切换模块时调用
     */
    int switchView(@CaremaViewType int type, @Nullable Fragment fragment);

    @CaremaViewType
    int getCurrentViewType();

    /******************************  liveview  ******************************************/
    boolean isSequential();

    /**
     * 控件刷新
     */
    void refreshLiveView();

    interface LiveviewListener {
        void setLiveViewData(CameraLiveBean bean);

        void onStartLiveView();

        void onStopLiveView();

        void onOverlayRefreshed();
    }

    CameraLiveBean getLiveViewData();

    void displayThumbView(String path);

    /******************************  timecnt  ******************************************/
    /**
     * 控件刷新
     */
    void refreshTimeCntView();

    interface TimecntListener {
        void setTimeCntData(CameraTimeCntBean bean);

        void onDataRefreshed();
    }

    CameraTimeCntBean getTimeCntData();


    /******************************  control  ******************************************/
    void bindControlViewData(ArrayList<CameraFuncBean> beanList);

    void refreshControlView();

    void lockScroll();

    void unlockScroll();


    /******************************  bottom  ******************************************/
    void bindBottomViewData(CameraBottomBean bean);

    void refreshBottomView();

    boolean countDown(int delayTime, ICameraModule.onCountDownFinishedListener listener);

    boolean cancelCountDown();

    boolean isCountingDown();

    //隐藏所有控件
    void setHideImage();

    //显示所有控件
    void setShowImage();

    /**
     * 设置 使用大图作为背景图片
     *
     * @param module 当前模式
     */
    void setImageBackground(CameraBaseModule module);

}
