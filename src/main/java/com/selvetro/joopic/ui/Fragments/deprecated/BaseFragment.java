/*
 * Provides the shared frame for the app's deprecated screens: a status strip showing controller
 * and camera battery, controller state and camera model, plus a title bar, with each subclass's
 * own content placed inside it. onCreateView inflates the frame, looks up the shared views and
 * then runs the subclass hooks. The status strip is first filled from values cached in AppContext
 * and then kept current by a local broadcast receiver that lives from onCreate to onDestroy. A
 * state report with no camera model pops back to the "partner" entry, or sets a "disconnect" flag
 * that onStart acts on later. It also slides the host's bottom tab bar in and out.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StateUtil;
import com.selvetro.joopic.net.BatteryInfoBean;
import com.selvetro.joopic.net.Controller;
import com.selvetro.joopic.net.StateBean;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
    /**
     * These localized labels are resolved once, when the fragment instance is constructed;
     * subclasses use them as display text (FlickerFragment uses start and stop for its toggle
     * button).
     */
    public String start = ResourceUtil.getString(R.string.joopic_android_string_start);
    public String stop = ResourceUtil.getString(R.string.joopic_android_string_stop);
    public String SINGLE = ResourceUtil.getString(R.string.joopic_android_string_sound_framemode_single);
    public String CONTINUOUS = ResourceUtil.getString(R.string.joopic_android_string_sound_framemode_continuous);
    public String SHUTTER = ResourceUtil.getString(R.string.joopic_android_string_sound_outputmode_shutter);
    public String FLASH = ResourceUtil.getString(R.string.joopic_android_string_sound_outputmode_flash);
    public String FRAMEMODE = ResourceUtil.getString(R.string.joopic_android_string_sound_framemode);
    public String OUTPUTMODE = ResourceUtil.getString(R.string.joopic_android_string_sound_outputmode);
    public String DELAY = ResourceUtil.getString(R.string.joopic_android_string_flicker_delay);
    public String HOUR = ResourceUtil.getString(R.string.joopic_android_string_hour);
    public String MINUTE = ResourceUtil.getString(R.string.joopic_android_string_minute);
    public String SECOND = ResourceUtil.getString(R.string.joopic_android_string_second);
    /**
     * Holds the map from the most recent state broadcast and is passed to onStateChanged; it stays
     * null until the first state broadcast arrives.
     */
    public HashMap<String, Object> data;
    public String TAG;
    public Controller controller;
    public ImageView iv_joopic_cell;
    public ImageView iv_camera_cell;
    public TextView tv_camera_model;
    public TextView tv_joopic_state;
    BatteryinfoReceiver batteryinfoReceiver;
    public TextView tv_titlebar_left;
    public TextView tv_titlebar_right;
    public ImageView iv_titlebar_pic1;
    public ImageView iv_titlebar_pic2;
    public ImageButton leftarrow;
    public TextView title_text;
    public View viewLine;
    public View tabHostContainer;
    public View state_container;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so its lifetime follows
        // the fragment rather than its view.
        controller = AppContext.getController();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Macro.INTENT_BATTERY);
        intentFilter.addAction(Macro.INTENT_STATE);
        batteryinfoReceiver = new BatteryinfoReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(batteryinfoReceiver, intentFilter);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set from the runtime subclass, so each screen logs under its own class name.
        TAG = getClass().getSimpleName();
        LogUtil.i(TAG, "onCreateView");
        // The cast means the host activity must be MainActivity; the bottom tab it returns is what
        // hideTabHost and showTabHost animate.
        tabHostContainer = ((MainActivity) getActivity()).getBottomTab();
        View view = inflater.inflate(R.layout.basefragment_layout, null);
        state_container=view.findViewById(R.id.state_container);
        View titlebar = view.findViewById(R.id.base_titlebar);
        tv_joopic_state = (TextView) view.findViewById(R.id.tv_joopic_state);
        iv_joopic_cell = (ImageView) view.findViewById(R.id.iv_joopic_cell);
        tv_camera_model = (TextView) view.findViewById(R.id.tv_camera_model);
        iv_camera_cell = (ImageView) view.findViewById(R.id.iv_camera_cell);
        viewLine = view.findViewById(R.id.view);
        tv_titlebar_left = (TextView) titlebar.findViewById(R.id.tv_titlebar_left);
        tv_titlebar_right = (TextView) titlebar.findViewById(R.id.tv_titlebar_right);
        iv_titlebar_pic1 = (ImageView) titlebar.findViewById(R.id.iv_titlebar_pic1);
        leftarrow = (ImageButton) titlebar.findViewById(R.id.titlebar_leftarrow);
        title_text = (TextView) titlebar.findViewById(R.id.titlebar_title);
        iv_titlebar_pic2 = (ImageView) titlebar.findViewById(R.id.iv_titlebar_pic2);
        // initView runs first, then initState, initData and initTitlebar, so the title bar and
        // status fields found above are already set when any hook uses them.
        View view1 = initView();
        initState();
        initData();
        initTitlebar();
        // The subclass's view is appended inside the frame's fragment_root, below the status strip
        // and title bar.
        LinearLayout fragment_container = (LinearLayout) view.findViewById(R.id.fragment_root);
        fragment_container.addView(view1);
        return view;
    }


    protected void initData() {

    }

    /**
     * Fills the status strip from the last battery and state values cached in AppContext, so a new
     * screen does not wait for the next broadcast. Each part is skipped when nothing has been
     * cached.
     */
    protected void initState() {
        BatteryInfoBean batteryInfoBean = (BatteryInfoBean) AppContext.getValue("batteryinfo");
        StateBean stateBean = (StateBean) AppContext.getValue("stateinfo");
        if (batteryInfoBean != null) {
            modifyBattery(batteryInfoBean.controller, batteryInfoBean.camera, batteryInfoBean.charge);
        }
        if (stateBean != null) {
            modifyState(stateBean.status, stateBean.model);
        }
    }

    /**
     * Subclass hook called on every state update, before the status views change; data may be null
     * when it is called from initState before any state broadcast has arrived.
     */
    protected void onStateChanged(String status, HashMap<String, Object> data, String model) {

    }

    @Override
    public void onStart() {
        // These flags are set elsewhere while the fragment is not showing. Each is cleared before
        // popping so that it is handled only once. "connection_stop" removes both the "partner"
        // and "connection" back-stack entries, including the entries themselves.
        if (AppContext.getValue("connection_stop") != null) {
            AppContext.setData("connection_stop", null);
            MainActivity.getActivity().getSupportFragmentManager().popBackStack("partner", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            MainActivity.getActivity().getSupportFragmentManager().popBackStack("connection", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The "disconnect" flag is set by modifyState when the camera was lost while the window
        // was not visible.
        if (AppContext.getValue("disconnect") != null) {
            LogUtil.i("CamBuddyMainFragment", "(\"disconnect\")!= null");
            AppContext.setData("disconnect", null);
            MainActivity.getActivity().getSupportFragmentManager().popBackStack("partner", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        super.onStart();
    }

    private void modifyState(String status, String model) {
        LogUtil.i(TAG, "STATUS--->" + status + ";MODEL--->" + model);
        onStateChanged(status, data, model);
        // An empty or null model means no camera is attached: the camera battery icon is hidden
        // and the screen returns past the "partner" entry.
        if (TextUtils.isEmpty(model)) {
            iv_camera_cell.setVisibility(View.GONE);
            View decorView = getActivity().getWindow().getDecorView();
            int visibility = decorView.getVisibility();
            // The pop happens at once only when the window is visible; otherwise it is put off
            // through the "disconnect" flag until onStart.
            if (visibility == View.VISIBLE) {

                getActivity().getSupportFragmentManager().popBackStack("partner", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                // not visible: remember the disconnect and pop the stack in onStart
                AppContext.setData("disconnect", true);
            }
        } else {
            iv_camera_cell.setVisibility(View.VISIBLE);
        }
        tv_joopic_state.setText(StateUtil.getState(status));
        tv_camera_model.setText(TextUtils.isEmpty(model) ? ResourceUtil.getString(R.string.joopic_android_string_camera_unavaliable) : model);
    }

    /**
     * charge equal to 0 selects a level icon by controller percentage; for example, 60 fails the
     * >75 test but passes >50, giving joopic_cell_02. Any nonzero charge shows battery_low
     * instead.
     */
    private void modifyBattery(float controller, float camera, int charge) {
        if (charge == 0) {
            if (controller > 75) {
                iv_joopic_cell.setImageResource(R.drawable.joopic_cell);
            } else if (controller > 50) {
                iv_joopic_cell.setImageResource(R.drawable.joopic_cell_02);
            } else if (controller > 25) {
                iv_joopic_cell.setImageResource(R.drawable.joopic_cell_03);
            } else {
                iv_joopic_cell.setImageResource(R.drawable.joopic_cell_04);
            }
        } else {
            iv_joopic_cell.setImageResource(R.drawable.battery_low);
        }
        // A camera value of -1 hides the camera icon, but the chain below still runs and sets
        // camera_cell_04 on the hidden view.
        if (camera == -1) {
            iv_camera_cell.setVisibility(View.GONE);
        } else {
            iv_camera_cell.setVisibility(View.VISIBLE);
        }
        // Same bands as the controller: 80 gives camera_cell, 60 camera_cell_01, 30
        // camera_cell_03, and 25 or less camera_cell_04.
        if (camera > 75) {

            iv_camera_cell.setImageResource(R.drawable.camera_cell);
        } else if (camera > 50) {

            iv_camera_cell.setImageResource(R.drawable.camera_cell_01);
        } else if (camera > 25) {

            iv_camera_cell.setImageResource(R.drawable.camera_cell_03);
        } else {

            iv_camera_cell.setImageResource(R.drawable.camera_cell_04);
        }
    }

    /**
     * Builds the subclass content view; it is called inside onCreateView before the state and
     * title bar are set up.
     */
    protected abstract View initView();

    protected abstract void initTitlebar();

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // Pairs with the registration in onCreate, so no broadcasts reach this fragment after it
        // is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(batteryinfoReceiver);
        super.onDestroy();

    }

    /**
     * Acts only when the bar is VISIBLE, so repeated calls do nothing. The animation slides the
     * bar down by its own height over 400 ms, and the bar is then set GONE.
     */
    public void hideTabHost() {
        if (tabHostContainer.getVisibility() == View.VISIBLE) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0, tabHostContainer.getHeight());
            mHiddenAction.setDuration(400);
            tabHostContainer.startAnimation(mHiddenAction);
            tabHostContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the bar is GONE, not INVISIBLE. It slides the bar up from one bar height
     * below its position into place.
     */
    public void showTabHost() {
        if (tabHostContainer.getVisibility() == View.GONE) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, tabHostContainer.getHeight(), 0);
            mHiddenAction.setDuration(400);
            tabHostContainer.startAnimation(mHiddenAction);
            tabHostContainer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Inner class, so it can update the enclosing fragment's views and its data field directly.
     */
    class BatteryinfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Macro.INTENT_BATTERY)) {

                // Missing extras default to a full, not-charging battery: controller 100, camera
                // 100, charge 0.
                float controller = intent.getFloatExtra("controller", 100);
                float camera = intent.getFloatExtra("camera", 100);
                int charge = intent.getIntExtra("charge", 0);
                BaseFragment.this.modifyBattery(controller, camera, charge);
            } else if (action.equals(Macro.INTENT_STATE)) {
                LogUtil.i(TAG, "接收到了state的广播........");

                String status = intent.getStringExtra("status");
                // data is stored before modifyState runs, so onStateChanged receives the map from
                // this same broadcast.
                data = (HashMap<String, Object>) intent.getSerializableExtra("data");
                String model = intent.getStringExtra("model");
                BaseFragment.this.modifyState(status, model);
            }
        }
    }
}
