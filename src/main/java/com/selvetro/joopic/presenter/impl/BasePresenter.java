/*
 * Polls DataMemoryStoreManager on one Timer and pushes the results to an IBaseView. polling(true)
 * schedules a state task every 500 ms and a battery task every 6000 ms, and polling(false) cancels
 * both. Both tasks run on the Timer's thread and post view updates through
 * MainActivity.runOnUiThread. The state task also closes the partner-related pages whenever the
 * stored websocket flag is false or CamBuddyController.binded is false.
 */
package com.selvetro.joopic.presenter.impl;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.manager.DataMemoryStoreManager;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.model.IBaseModel;
import com.selvetro.joopic.model.impl.BaseModel;
import com.selvetro.joopic.ui.bean.BatteryInfoBean;
import com.selvetro.joopic.ui.bean.StateBean;
import com.selvetro.joopic.ui.view.IBaseView;

import java.util.Timer;
import java.util.TimerTask;

public class BasePresenter {
    private static final String TAG = "BasePresenter";
    /**
     * Periods in milliseconds: state is read twice a second, battery every six seconds.
     */
    private static final long POLLING_PERIOD_STATE = 500;
    private static final long POLLING_PERIOD_BATTERY = 6000;
    /**
     * The Timer and both tasks are created lazily and set back to null on stop, because a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer mTimer;
    private TimerTask mTimerTaskBattery;
    private TimerTask mTimerTaskState;

    private IBaseModel mModel;
    private IBaseView mBaseView;
    private BasePresenter mPresenter;

    public BasePresenter(IBaseView baseView) {
        mBaseView = baseView;
        mModel = new BaseModel();

    }

    /**
     * Calls must alternate between true and false: scheduling a TimerTask that is already
     * scheduled throws IllegalStateException. polling(false) while not running only shows a short
     * toast.
     */
    public void polling(boolean isOn) {
        if (isOn) {
            if (mTimer == null)
                mTimer = new Timer();
            if (mTimerTaskState == null) {
                mTimerTaskState = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer thread, so the view is updated through
                        // runOnUiThread; MainActivity.getActivity() must return a live activity
                        // while polling.
                        final StateBean stateBean = mModel.getStateInfo();
                        if (stateBean != null) {
                            MainActivity.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBaseView.updateState(stateBean.status, stateBean.model);
                                }
                            });
                        }

                        // The flag is stored as a Boolean. If it was never set, no check is made.
                        // Because the check repeats every 500 ms, finishPartnerRelatedPages is
                        // called on every tick while the connection is down or unbound.
                        Object wsState = DataMemoryStoreManager.getData(DataMemoryStoreManager.APP_WSSTATE);
                        if (wsState != null) {
                            boolean currentWsState = (boolean) wsState;
                            if (!currentWsState || !CamBuddyController.binded) {
                                PageJumpManager manager = PageJumpManager.getInstance(MainActivity.getActivity().getSupportFragmentManager());
                                // connection lost or unbound: close the partner related pages
                                manager.finishPartnerRelatedPages();
                            }
                        }
                    }
                };
            }
            if (mTimerTaskBattery == null) {
                mTimerTaskBattery = new TimerTask() {
                    @Override
                    public void run() {
                        final BatteryInfoBean batteryInfoBean = mModel.getBatteryInfo();
                        if (batteryInfoBean != null) {
                            MainActivity.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBaseView.initMyStatusbar(batteryInfoBean);
                                }
                            });
                        }
                    }
                };
            }
            // State starts at once and battery after 10 ms. One Timer thread runs both tasks in
            // turn, never in parallel.
            mTimer.schedule(mTimerTaskState, 0, POLLING_PERIOD_STATE);
            mTimer.schedule(mTimerTaskBattery, 10, POLLING_PERIOD_BATTERY);

        } else {
            if (mTimer != null) {
                // Cancelling the Timer discards both scheduled tasks. Nulling the fields lets the
                // next polling(true) build fresh ones.
                mTimer.cancel();
                mTimer = null;
                mTimerTaskBattery.cancel();
                mTimerTaskState.cancel();
                mTimerTaskState = null;
                mTimerTaskBattery = null;
            } else {
                ToastUtil.shortToast("定时任务取消失败!");
            }
        }
    }
}
