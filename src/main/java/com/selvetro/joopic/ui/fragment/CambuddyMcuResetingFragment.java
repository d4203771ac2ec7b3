/*
 * Runs a timed MCU reset screen with a three-minute countdown, a short list of progress messages,
 * and a success or failure state. onCreateView binds the views and creates a
 * CambuddyUpdatingPresenter with this fragment as its view; the presenter gets 180 seconds, starts
 * timing and resets. Its callbacks arrive through the ICambuddyUpdatingView methods, which post
 * view work to the UI thread. updateTime does most of the switching: positive counts show mm:ss,
 * -1 shows success, and a count of 1 shows the unfinished state. When
 * updateHexWileCompleteMcuUpdate is true at callback time, success, failure or timeout hands over
 * to CambuddyUpdatingFragment instead of ending the activity.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.model.impl.BleScanModel;
import com.selvetro.joopic.presenter.impl.CambuddyUpdatingPresenter;
import com.selvetro.joopic.ui.view.ICambuddyUpdatingView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CambuddyMcuResetingFragment extends CambuddyUpdateBaseFragment implements ICambuddyUpdatingView {

    @Bind(R.id.tv_update_time)
    TextView mTvUpdateTime;

    @Bind(R.id.tv_notify_tip)
    TextView tvNotifyTip;

    /**
     * The four rows llUpdateingTip..llUpdateingTip3 pair by index with tvNotifyTip..tvNotifyTip3;
     * refreshNotifyList fills slot 0 with the newest message.
     */
    @Bind(R.id.ll_updateing_tip)
    LinearLayout llUpdateingTip;
    @Bind(R.id.tv_notify_tip1)
    TextView tvNotifyTip1;
    @Bind(R.id.ll_updateing_tip1)
    LinearLayout llUpdateingTip1;
    @Bind(R.id.tv_notify_tip2)
    TextView tvNotifyTip2;
    @Bind(R.id.ll_updateing_tip2)
    LinearLayout llUpdateingTip2;
    @Bind(R.id.tv_notify_tip3)
    TextView tvNotifyTip3;
    /**
     * Made visible only in the timeout branch of updateTime.
     */
    @Bind(R.id.ll_fail_tip)
    LinearLayout llFailTip;
    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.ll_updateing_tip3)
    LinearLayout llUpdateingTip3;
    @Bind(R.id.iv_update_success)
    ImageView ivUpdateSuccess;
    @Bind(R.id.iv_failed)
    ImageView ivFailed;
    @Bind(R.id.pb_updating)
    ProgressBar pbUpdating;
    @Bind(R.id.ll_container)
    LinearLayout llContainer;


    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());

    /**
     * Newest message first, at most four entries; updateNotifyMsg replaces the list rather than
     * editing it.
     */
    private ArrayList<String> notifyList = new ArrayList<>();

    /**
     * Holds the last non-positive count seen by updateTime and is passed to setResult. It stays 0
     * until then, and success stores -1.
     */
    private int mResetResult = 0;

    private CambuddyUpdatingPresenter mPresenter;
    // 是否自动完成Mcu升级后随即就更新hex文件
    private boolean updateHexWileCompleteMcuUpdate = false;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Inflates from the application context with no parent, so the given inflater and
        // container are not used.
        View mView = View.inflate(AppContext.context, R.layout.mcu_resetting_fragment_layout, null);
        // Views are bound before the presenter exists, so any callback it makes can already reach
        // them.
        ButterKnife.bind(this, mView);
        initData();
        return mView;
    }

    private void initData() {
        initTitleBar();
        mPresenter = new CambuddyUpdatingPresenter(this);
        // 180 seconds is set before timing starts; setTime would show it as 03:00.
        mPresenter.getTime(180);
        mPresenter.startTiming();
        mPresenter.reset();
    }

    public void initTitleBar() {
        // Both title buttons are hidden during the reset. The back arrow comes back on success or
        // timeout, and the right button only on success.
        mActivity.setTitleLeftArrawBtnVisiable(View.GONE);
        mActivity.setTitleRightBtnVisiable(View.GONE);
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU));
    }


    /**
     * Shows the first min(size, 4) messages and hides the other rows. For example, two messages
     * make rows 0 and 1 visible with notifyList[0] and notifyList[1], and rows 2 and 3 GONE.
     */
    public void refreshNotifyList() {
        LinearLayout[] layouts = new LinearLayout[]{llUpdateingTip, llUpdateingTip1, llUpdateingTip2, llUpdateingTip3};
        TextView[] textViews = new TextView[]{tvNotifyTip, tvNotifyTip1, tvNotifyTip2, tvNotifyTip3};
        for (int i = 0; i < layouts.length; i++) {
            if (i >= notifyList.size()) {
                layouts[i].setVisibility(View.GONE);
            } else {
                layouts[i].setVisibility(View.VISIBLE);
                textViews[i].setText(notifyList.get(i));
            }
        }

        llContainer.invalidate();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is notified before the views are unbound.
        mPresenter.onDestryoView();
        ButterKnife.unbind(this);
    }

    @Override
    public void init(int seconds) {
        setTime(seconds);
    }

    @Override
    public void updateTime(final int seconds) {
        // Everything below touches views, so it is posted to the UI thread whatever thread the
        // caller is on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Non-positive counts are final: only -1 changes the screen, while 0 or -2 only
                // record mResetResult.
                if (seconds <= 0) {
                    mResetResult = seconds;
                    if (seconds == -1) {
                        // When chaining, a successful reset goes straight to the hex update
                        // screen.
                        if (updateHexWileCompleteMcuUpdate) {
                            toUpdateHex();
                        } else {
                            //MCU重置成功
                            mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
                            // The back arrow and Done both end the activity with mResetResult,
                            // which is -1 here.
                            mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
                                @Override
                                public void onLeftArrawClick() {
                                    getActivity().setResult(mResetResult);
                                    getActivity().finish();
                                }
                            });
                            LinearLayout[] layouts = new LinearLayout[]{llUpdateingTip, llUpdateingTip1, llUpdateingTip2, llUpdateingTip3};
                            mTvUpdateTime.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_succeed));
                            tvTips.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_succeed));
                            mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_done));
                            mActivity.setTitleRightBtnVisiable(View.VISIBLE);
                            mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
                                @Override
                                public void onTitleRightBtnClick() {
                                    getActivity().setResult(mResetResult);
                                    getActivity().finish();
                                }
                            });
                            ivUpdateSuccess.setVisibility(View.VISIBLE);
                            for (LinearLayout layout : layouts) {
                                layout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // Any positive count redraws the mm:ss label before the timeout check.
                    setTime(seconds);
                    // 倒计时即将结束，重置仍未完成
                    if (seconds < 2) {
                        if (updateHexWileCompleteMcuUpdate) {
                            // This already runs on the UI thread, so the extra post only defers
                            // the dialog until the current run ends.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog cannot be dismissed by an outside touch; its only
                                    // button continues to the hex update even though the reset did
                                    // not complete.
                                    new MDialogBuilder()
                                            .setBtnType(0)
                                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_update_firmware_error))
                                            .setSubTitleVisible(false)
                                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    toUpdateHex();
                                                }
                                            })
                                            .setCanceledOnTouchOutside(false)
                                            .build(getActivity())
                                            .show();
                                }
                            });

                        } else {
                            mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
                            mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
                                @Override
                                public void onLeftArrawClick() {
                                    getActivity().setResult(mResetResult);
                                    getActivity().finish();
                                }
                            });
                            pbUpdating.setVisibility(View.GONE);
                            ivFailed.setVisibility(View.VISIBLE);
                            mTvUpdateTime.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_unfinished));
                            // The label width changes to WRAP_CONTENT to fit the unfinished
                            // message instead of the time text.
                            ViewGroup.LayoutParams p = mTvUpdateTime.getLayoutParams();
                            p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            mTvUpdateTime.setLayoutParams(p);
                            tvTips.setVisibility(View.GONE);
                            llFailTip.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs after every branch, including counts that change nothing.
                llContainer.invalidate();
            }
        });

    }


    /**
     * Splits the seconds into zero-padded minutes and seconds. For example, 180 gives 3 and 0,
     * shown as "03:00", and 75 gives "01:15"; minutes are not capped, so 6000 gives "100:00".
     */
    private void setTime(int seconds) {
        int minute = seconds / 60;
        int second = seconds % 60;
        String minuteStr;
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = String.valueOf(minute);
        }
        String secondstr;
        if (second < 10) {
            secondstr = "0" + second;
        } else {
            secondstr = String.valueOf(second);
        }
        // Guards calls made before bind or after unbind, when the field is null.
        if (null != mTvUpdateTime) {
            mTvUpdateTime.setText(minuteStr + ":" + secondstr);
        }
    }

    @Override
    public void initBle() {
        BleScanModel model = new BleScanModel();
        if (!model.isBleOpen()) {
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            // enable() only starts turning the adapter on and returns at once, so the permission
            // step below does not wait for the radio.
            mBtAdapter.enable();
        }
        // If location is already granted, doMcuUpdate runs now; otherwise a request is made and
        // the flow resumes in onRequestPermissionsResult.
        CambuddyMcuResetingFragmentPermissionsDispatcher.doMcuUpdateWithCheck(this);
    }

    @Override
    public void updateNotifyMsg(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Puts the new message first, then up to three older ones. For example, [b,a] plus
                // c gives [c,b,a], and [d,c,b,a] plus e gives [e,d,c,b], which drops a.
                ArrayList<String> tmpList = new ArrayList<String>();
                tmpList.add(msg);
                int cnt;
                if (notifyList.size() < 4) {
                    cnt = notifyList.size();
                } else {
                    cnt = 3;
                }
                for (int i = 0; i < cnt; i++) {
                    tmpList.add(notifyList.get(i));
                }
                notifyList = tmpList;
                refreshNotifyList();
            }
        });
    }

    /**
     * Lets only the first failure show a dialog; it stays at 1 afterwards, so later failures show
     * nothing.
     */
    int updateFailFlag = 0;

    @Override
    public void updateFailed() {
        if (updateFailFlag == 0) {
            updateFailFlag++;
            // When chaining, OK continues to the hex update; otherwise OK finishes the activity
            // without setting a result.
            if (updateHexWileCompleteMcuUpdate) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_update_firmware_error))
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toUpdateHex();
                                    }
                                })
                                .setCanceledOnTouchOutside(false)
                                .build(getActivity())
                                .show();
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MDialogBuilder()
                                .setBtnType(0)
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_update_firmware_error))
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().finish();
                                    }
                                })
                                .setCanceledOnTouchOutside(false)
                                .build(getActivity())
                                .show();
                    }
                });
            }
        }
    }

    /**
     * Replaces the content of fragment_container with a new CambuddyUpdatingFragment and adds it
     * to the back stack under its simple class name. commitAllowingStateLoss lets this happen from
     * a timer callback after state is saved, at the cost that the change may not survive a
     * restore.
     */
    private void toUpdateHex() {
        CambuddyUpdatingFragment fragment = new CambuddyUpdatingFragment();
        String tag = fragment.getClass().getSimpleName();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    @Override
    public void updateFinished() {
        if (updateHexWileCompleteMcuUpdate) {
            toUpdateHex();
        }
    }


    /**
     * 基于权限检查，执行mcu升级的方法
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void doMcuUpdate() {
        // Reached only once ACCESS_FINE_LOCATION is held, either directly or after the request is
        // granted.
        mPresenter.doMcuReset();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onAccessFineLocationDenied() {
        // A denial is only logged; no reset is started and the screen is not changed here.
        mLogger.e("用户拒绝打开位置权限，无法进行mcu升级！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // The dispatcher acts only on its own request code and ignores any other.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CambuddyMcuResetingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick({R.id.tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish://版本升级结束
                // Ends the activity with the recorded result, which is 0 if no final count has
                // arrived yet.
                getActivity().setResult(mResetResult);
                getActivity().finish();
                break;

        }
    }

    /**
     * The flag is read at each callback, so it takes effect for any success or failure reported
     * after it is set.
     */
    public void setUpdateHexWileCompleteMcuUpdate(boolean updateHexWileCompleteMcuUpdate) {
        this.updateHexWileCompleteMcuUpdate = updateHexWileCompleteMcuUpdate;
    }

}
