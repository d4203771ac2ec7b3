/*
 * Runs an interval-shooting page by relaying between IIntervalShootView and IIntervalShootModel.
 * Saved partner params go to the view on entry. On leave they are stored and the model's timing is
 * stopped. setListeners must be called for camera configuration and shoot callbacks to reach the
 * view, and removeListeners detaches both. Config results fill the view's parameter pickers and
 * paths. Shoot callbacks update the shot count or start timing. mHandler, given to the model,
 * turns what 40 messages into the displayed shoot time taken from arg1.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.model.IIntervalShootModel;
import com.selvetro.joopic.model.impl.IntervalShootModel;
import com.selvetro.joopic.ui.bean.ConfigBean;
import com.selvetro.joopic.ui.view.IIntervalShootView;

import java.util.ArrayList;
import java.util.HashMap;

public class IntervalShootPresenter {
    private String TAG = "IntervalShootPresenter";
    private IIntervalShootModel mModel;
    private IIntervalShootView mView;

    public IntervalShootPresenter(IIntervalShootView view) {
        mView = view;
        // mHandler is declared further down, but field initializers run before the constructor
        // body, so it is already set here.
        mModel = new IntervalShootModel(mHandler);
    }

    public void initPageStatus() {
        //加载数据
        PartnerParams params = mModel.getData();

        //传给view,视情况使用
        mView.getUserData(params);
    }

    /**
     * Saves the page values and also stops timing, the same stopTiming that stopShoot and the
     * disabled and error callbacks call.
     */
    public void leavePage(ContentValues data) {
        //保存数据
        mModel.storeData(data);

        mModel.stopTiming();
    }

    /**
     * 添加监听
     */
    public void setListeners() {
        mModel.setOnGetShootParamsListener(onGetShootParamsListener);
        mModel.setOnIntervalShootListener(onRegularShootListener);
    }

    public void removeListeners() {
        mModel.setOnGetShootParamsListener(null);
        mModel.setOnIntervalShootListener(null);
    }

    /**
     * 获取拍照的一些参数
     */
    public void getCameraParams() {
        mModel.doGetConfig();

    }

    /**
     * 固定间隔拍摄开
     */
    public void startShoot(Bundle data) {
        // The view switches to its shooting state before the model is asked to start with the
        // given bundle.
        mView.startShoot();
        mModel.doIntervalShootOn(data);
    }

    public void stopShoot(boolean INTERVAL_STOP_COMMAND) {
        mView.stopShoot();
        // The flag is passed through unchanged to the model, and timing is stopped after the off
        // request.
        mModel.doIntervalShootOff(INTERVAL_STOP_COMMAND);
        mModel.stopTiming();
    }

    public void startShootByTime(int repeat, int count) {
        // Starts the model timer at repeat and shows that value and the given count at once,
        // before any what 40 tick is handled.
        mModel.startTiming(repeat);
        mView.setShootTime(repeat);
        mView.setShootCountUnderTimeMode(count);
    }

    /**
     * 设置参数
     */
    public void setShootParams(HashMap params) {
        mModel.doSetConfig(params);
    }

    private ConfigListener.OnGetShootParamsListener onGetShootParamsListener = new ConfigListener.OnGetShootParamsListener() {
        @Override
        public void onGetShootParams(HashMap<String, Object> params) {
            // Null or empty maps are ignored; otherwise the map is expected to hold a Boolean
            // under "inbulb" and ConfigBean entries under "mode", "AV", "TV", "ISO" and "EV".
            if (params != null && !params.isEmpty()) {
                //是否开启B门
                boolean enableBulb = (boolean) params.get("inbulb");
                mView.isInBulb(enableBulb);

                //首先获得各种mode
                ConfigBean bean_mode = (ConfigBean) params.get("mode");
                String value_mode = bean_mode.getValue();

                //光圈、快门、ISO、曝光补偿:当前值,所有值集合
                ConfigBean bean_AV = (ConfigBean) params.get("AV");
                String value_AV = bean_AV.getValue();
                ArrayList<String> values_AV = bean_AV.getChoices();

                ConfigBean bean_TV = (ConfigBean) params.get("TV");
                String value_TV = bean_TV.getValue();
                ArrayList<String> values_TV = bean_TV.getChoices();

                ConfigBean bean_ISO = (ConfigBean) params.get("ISO");
                String value_ISO = bean_ISO.getValue();
                ArrayList<String> values_ISO = bean_ISO.getChoices();

                ConfigBean bean_EV = (ConfigBean) params.get("EV");
                String value_EV = bean_EV.getValue();
                ArrayList<String> values_EV = bean_EV.getChoices();

                //将所有参数类型与参数传递给view层
                mView.initParams(values_TV, values_AV, values_ISO, values_EV);

                //显示当前参数
                mView.showCameraParams(value_mode, value_TV, value_AV, value_ISO, value_EV);

                //传递path
                Bundle bundle = new Bundle();
                // The bundle maps iso to the ISO path, aperture to AV, exposure to EV and shutter
                // to TV.
                bundle.putString("iso", bean_ISO.getPath());
                bundle.putString("aperture", bean_AV.getPath());
                bundle.putString("exposure", bean_EV.getPath());
                bundle.putString("shutter", bean_TV.getPath());
                mView.initPaths(bundle);
            }

        }
    };

    private ActionListener.OnRegularShootListener onRegularShootListener = new ActionListener.OnRegularShootListener() {
        @Override
        public void onRegularShootEnabled(int count, int repeat) {
            LogUtil.e("timer测试", "OnRegularShootListener:" + repeat + ";" + count);
            // A repeat of -1 takes the plain count path. Any other repeat uses the time-mode
            // count, and the first shot starts timing from 0. For example, repeat 5 with count 1
            // starts timing and shows 1, while count 2 only shows 2.
            if (repeat == -1) {
                mView.setShootCount(count);
            } else {
                if (count == 1) {
                    mModel.startTiming(0);
                }
                mView.setShootCountUnderTimeMode(count);
            }
        }

        @Override
        public void onRegularShootDisabled() {
            // Disabled and error both reset the view and stop timing; the error callback also
            // shows a failure toast.
            mView.stopShoot();
            mModel.stopTiming();
        }

        @Override
        public void onRegularShootError() {
            mView.stopShoot();
            mModel.stopTiming();
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_failed));
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 40 carries the time to display in arg1; all other message codes are
                // ignored.
                case 40:
                    int time = msg.arg1;
                    LogUtil.e("timer测试", "当前时间:" + time);
                    mView.setShootTime(time);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
