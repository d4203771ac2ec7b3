/*
 * Base for the app's fragments: it wraps a subclass's content view in a shared layout with a
 * titlebar and a status strip, and keeps that strip in step with state and battery broadcasts.
 * onCreate registers a local broadcast receiver for the STATEINFO and BATTERYINFO actions and
 * onDestroy unregisters it. onCreateView inflates the shared layout, looks up the header views,
 * then runs initView, initState, initData and initTitlebar before appending the subclass view to
 * fragment_root. State updates go through modifyState, which calls the onStateChanged hook and on
 * "disconnect" pops the "partner" back-stack entry. If the window is not visible, it instead
 * records a flag that onStart acts on later.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StateUtil;
import com.selvetro.joopic.net.BatteryInfoBean;
import com.selvetro.joopic.net.Controller;
import com.selvetro.joopic.net.StateBean;

import java.util.HashMap;

/** 
* @ClassName: BaseFragment
 * */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreateView from the runtime class's simple name, so it is null until the view is
     * first created.
     */
    public String TAG;
    // 所有fragment的基类
    public Controller controller;
    // 小侦的staus对应的文字
    public String start = ResourceUtil.getString(R.string.joopic_android_string_start);
    /**
     * These labels are resolved once, when the instance's fields are initialised, so they use the
     * resources in effect when the fragment is constructed.
     */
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

    // 底部的导航栏
    public View tabHostContainer;
    // 上部的状态栏
    public View state_container;
    /**
     * Back button in the titlebar; subclasses attach their listener in initTitlebar.
     */
    public ImageButton leftarrow;
    // titlebar上面的文字
    public TextView title_text;
    // 小侦电量
    public ImageView iv_joopic_cell;
    // 镜头电量
    public ImageView iv_camera_cell;
    // 操作状态
    public TextView tv_joopic_state;
    // 相机型号
    public TextView tv_camera_model;
    // titlebar左边的textview
    public TextView tv_titlebar_left;
    // titlebar右边的textview
    public TextView tv_titlebar_right;

    //一根线
    public View viewLine;
    /**
     * Found in the titlebar in onCreateView; subclasses decide whether and how to use it.
     */
    public ImageView iv_titlebar_pic1;

    public ImageView iv_titlebar_pic2;

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    BatteryinfoReceiver batteryinfoReceiver;

    /**
     * Holds the "data" extra from the latest STATEINFO broadcast; it is null until one arrives,
     * and initState passes whatever value it currently has.
     */
    public HashMap<String, Object> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The controller is fetched before super.onCreate, so it is already set for every later
        // lifecycle callback.
        controller = AppContext.getController();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.joopic.joopicuiframe.STATEINFO");
        intentFilter.addAction("com.joopic.joopicuiframe.BATTERYINFO");
        batteryinfoReceiver = new BatteryinfoReceiver();
        // Registration goes through getActivity(), so the fragment must already be attached to its
        // activity when onCreate runs.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(batteryinfoReceiver, intentFilter);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called last in onCreateView, after every header view has been looked up, so implementations
     * can set title_text, leftarrow and the titlebar text and image views.
     */
    protected abstract void initTitlebar();

    /**
     * Must return the content view, which is then added to fragment_root. It runs before
     * initState, so any views that an onStateChanged override touches exist by the time the cached
     * state is replayed.
     */
    protected abstract View initView();

    /**
     * Optional hook; it runs after initState and before initTitlebar.
     */
    protected void initData() {

    }

    /**
     * Replays the last battery and state values cached in AppContext, so a newly created view
     * shows current values without waiting for the next broadcast. Each part is skipped when its
     * cache entry is absent.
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
     * Hook that modifyState calls before it updates the base header. The default ignores it, and
     * data may be null if no STATEINFO broadcast has carried it yet.
     */
    protected void onStateChanged(String statu, final HashMap<String, Object> data, String model) {
        // do nothing if this property change is not interested
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        // The cast requires the host activity to be MainActivity; the bottom tab it returns is
        // what hideTabHost and showTabHost animate.
        tabHostContainer = ((MainActivity) getActivity()).getBottomTab();
        // Inflated with a null parent; the returned view is attached to the container by the
        // fragment framework.
        View rootView = inflater.inflate(R.layout.basefragment_layout, null);
        state_container = rootView.findViewById(R.id.state_container);
        View titlebar_layout = rootView.findViewById(R.id.base_titlebar);

        // 小侦状态栏
        tv_joopic_state = (TextView) rootView.findViewById(R.id.tv_joopic_state);
        iv_joopic_cell = (ImageView) rootView.findViewById(R.id.iv_joopic_cell);
        // 镜头状态栏
        tv_camera_model = (TextView) rootView.findViewById(R.id.tv_camera_model);
        iv_camera_cell = (ImageView) rootView.findViewById(R.id.iv_camera_cell);

        // 一条线
        viewLine = rootView.findViewById(R.id.view);

        tv_titlebar_left = (TextView) titlebar_layout.findViewById(R.id.tv_titlebar_left);
        tv_titlebar_right = (TextView) titlebar_layout.findViewById(R.id.tv_titlebar_right);
        iv_titlebar_pic1 = (ImageView) titlebar_layout.findViewById(R.id.iv_titlebar_pic1);
        leftarrow = (ImageButton) titlebar_layout.findViewById(R.id.titlebar_leftarrow);
        title_text = (TextView) titlebar_layout.findViewById(R.id.titlebar_title);
        iv_titlebar_pic2 = (ImageView) titlebar_layout.findViewById(R.id.iv_titlebar_pic2);
        // view
        View view = initView();

        //status bar
        initState();
        // By this point initView has built the content and initState has replayed the cached
        // state; initTitlebar runs last.
        initData();
        //参数设置
        initTitlebar();
        // The subclass view is appended as the last child of this container.
        LinearLayout fragment_root = (LinearLayout) rootView.findViewById(R.id.fragment_root);
        fragment_root.addView(view);
        return rootView;
    }

    @Override
    public void onStart() {
        // When "connection_stop" is set and CONNECTION_OK is absent, the flag is cleared and the
        // "partner" and "connection" entries are popped. A flag of 1 is POP_BACK_STACK_INCLUSIVE,
        // so each named entry and everything above it is removed.
        if (AppContext.getValue("connection_stop") != null
            && AppContext.getValue("com.joopic.joopicuiframe.CONNECTION_OK") == null) {
            LogUtil.i("PartnerFragment", "(\"connection_stop\")!= null");
            AppContext.setData("connection_stop", null);
            getActivity().getSupportFragmentManager().popBackStack("partner", 1);
            getActivity().getSupportFragmentManager().popBackStack("connection", 1);
        }
        // This flag is written by modifyState while the window is not visible. It is cleared here
        // so the deferred pop happens only once.
        if (AppContext.getValue("disconnect") != null) {
            LogUtil.i("PartnerFragment", "(\"disconnect\")!= null");
            AppContext.setData("disconnect", null);
            getActivity().getSupportFragmentManager().popBackStack("partner", 1);
        }
        super.onStart();
    }

    /**
    * 小侦当前的状态
    * 
    * @Title: modifyState
    * @param status
    * @param model
    * @return void 返回类型
    */
    private void modifyState(String status, String model) {
        // The hook runs first, with the data from the latest broadcast. The status must be
        // non-null because the check below calls equals on it.
        onStateChanged(status, data, model);
        // 设置型号得一块
        if (status.equals("disconnect")) {
            iv_camera_cell.setVisibility(View.GONE);
            View decorView = getActivity().getWindow().getDecorView();
            int visibility = decorView.getVisibility();
            // When the window is visible the "partner" entry is popped inclusively at once;
            // otherwise the pop is deferred to onStart through the "disconnect" flag.
            if (visibility == View.VISIBLE) {
                getActivity().getSupportFragmentManager().popBackStack("partner", 1);
            } else {
                // activity不可见时先记下断开，在onStart中再弹出
                AppContext.setData("disconnect", true);
            }
        } else if (TextUtils.equals("ready", status)) {
            iv_camera_cell.setVisibility(View.VISIBLE);
        }
        // 根据status修改文字
        tv_joopic_state.setText(StateUtil.getState(status));
        // A null or empty model shows the "camera unavailable" string instead.
        tv_camera_model.setText((TextUtils.isEmpty(model)) ? ResourceUtil.getString(R.string.joopic_android_string_camera_unavaliable) : model);
    }

    /**
    * 设置电量
    * 
    * @Title: modifyBattery
    * @param controller
    * @param camera
    * @param charge
    * @return void 返回类型
    */
    private void modifyBattery(float controller, float camera, int charge) {
        // 小侦得电量
        if (charge == 0) {
            // With charge 0 the icon is picked by strict thresholds. For example, 60 falls to the
            // >50 branch and shows joopic_cell_02, and exactly 75 also gives joopic_cell_02. Any
            // non-zero charge shows battery_low whatever the level.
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

        // 是否显示镜头电量
        if (camera == -1) {
            // A camera value of -1 hides the icon, but an image is still chosen below; -1 falls
            // through to camera_cell_04.
            iv_camera_cell.setVisibility(View.GONE);
        } else {
            iv_camera_cell.setVisibility(View.VISIBLE);
        }
        // 相机得电量

        if (camera > 75) {
            // Same strict thresholds as the controller icon; 80 shows camera_cell and 26 shows
            // camera_cell_03.
            iv_camera_cell.setImageResource(R.drawable.camera_cell);
        } else if (camera > 50) {
            iv_camera_cell.setImageResource(R.drawable.camera_cell_01);
        } else if (camera > 25) {
            iv_camera_cell.setImageResource(R.drawable.camera_cell_03);
        } else {
            iv_camera_cell.setImageResource(R.drawable.camera_cell_04);
        }
    }

    // 用一个广播接收器来刷新状态栏
    class BatteryinfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.joopic.joopicuiframe.BATTERYINFO")) {
                // Missing extras default to 100 for both levels and 0 for charge, so a bare intent
                // shows the full icons.
                float controller = intent.getFloatExtra("controller", 100);
                float camera = intent.getFloatExtra("camera", 100);
                int charge = intent.getIntExtra("charge", 0);

                modifyBattery(controller, camera, charge);
            } else if (action.equals("com.joopic.joopicuiframe.STATEINFO")) {
                String status = intent.getStringExtra("status");
                // This field is overwritten on every state broadcast, even when the extra is
                // absent, in which case it becomes null.
                data = (HashMap<String, Object>) intent.getSerializableExtra("data");
                String model = intent.getStringExtra("model");
                modifyState(status, model);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters the instance stored in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(batteryinfoReceiver);
        super.onDestroy();
    }

    /**
    * 隐藏导航栏
    * 
    * @Title: hideTabHost
    * @return void 返回类型
    */
    public void hideTabHost() {
        // Acts only when the bar is visible, so repeated calls do not restart the 400 ms slide
        // down by the bar's own height.
        if (tabHostContainer.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, tabHostContainer.getHeight());
            translateAnimation.setDuration(400);
            tabHostContainer.startAnimation(translateAnimation);
            tabHostContainer.setVisibility(View.GONE);
        }
    }

    /**
    * 显示导航栏
    * 
    * @Title: showTabHost
    * @return void 返回类型
    */
    public void showTabHost() {
        if (tabHostContainer.getVisibility() == View.GONE) {
            // The reverse of hideTabHost: the bar starts offset by its height and slides up to its
            // place.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, tabHostContainer.getHeight(), 0);
            translateAnimation.setDuration(400);

            tabHostContainer.startAnimation(translateAnimation);
            tabHostContainer.setVisibility(View.VISIBLE);
        }
    }

}
