/*
 * Base fragment that wraps every subclass's content view in a shared layout with a title bar and
 * an optional status bar at the bottom showing device state, camera model, battery levels and a
 * signal icon. When created it inflates the shared layout and looks up its views. It then appends
 * the subclass view and fills the bottom bar from values cached in CamBuddyManager. After that it
 * follows EventBus events for state, battery and ping updates from the view's creation until its
 * destruction. State and battery updates pass through overridable hooks, onStateInfo and
 * onBatterInfo, before reaching the private view-updating methods.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CamBuddyConstants;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UiUtils;
import com.selvetro.joopic.db.DbPartnerParamsManager;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.PingCamBuddyEvent;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.widget.JoopicImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @title 所有需要展示底栏的Fragment继承此类
 */
public abstract class CamBuddyBaseFragment extends Fragment {
	
	/**
	 * Holds the runtime subclass's simple name, not this class's, so log lines tell which page
	 * received an event.
	 */
	public String TAG = this.getClass().getSimpleName();

    LinearLayout mFragmentRoot;
	
    public abstract View getFragmentContentView();

    View mDivider;
    RelativeLayout mBaseTitlebar;
    View mStateContainer;
    ImageView mTitlebarLeftarrow;
    TextView mTitlebarTitle;

    TextView mTvTitlebarLeft;
    ImageView mIvTitlebarPic1;    

    TextView mTvTitlebarRight;
    ImageView mIvTitlebarPic2;
    
    /**
     * Found in the shared layout but never used here, so subclasses can show or hide it.
     */
    RelativeLayout mPbBase;

    TextView mTvJoopicState;
    JoopicImageView mIvJoopicCell;
    ImageView mIvCamera;
    TextView mTvCameraModel;
    JoopicImageView mIvCameraCell;
    ImageView mIvCambuddy;

    /**
     * Title bar height in pixels; stays 0 until the runnable posted in initBaseView runs after
     * layout.
     */
    protected int mHeight;
    /**
     * True only for subclasses whose simple name appears in CamBuddyConstants.SHOW_BATTERY; it
     * decides whether the bottom bar is shown and whether state events update it.
     */
    private boolean mShowBattery = false;

    @Nullable
    @Override
    @CallSuper
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(AppContext.context, R.layout.basefragment_layout, null);
        Class<? extends CamBuddyBaseFragment> clzz = this.getClass();
        String simpleName = clzz.getSimpleName();

        // mShowBattery must be settled before initBaseView, which reads it to set the bottom bar's
        // visibility.
        for (String s : CamBuddyConstants.SHOW_BATTERY) {
            if (TextUtils.equals(s, simpleName)) {
                mShowBattery = true;
                break;
            }
        }

        initBaseView(rootView);
        // The subclass's content view is appended into mFragmentRoot, so mFragmentRoot has to be
        // found first; initData then runs last because it writes into views that initBaseView
        // looked up.
        View fragmentContentView = getFragmentContentView();
        mFragmentRoot.addView(fragmentContentView);
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here rather than in onCreateView means events only arrive once the views
        // exist; because the battery subscription is sticky, the last posted BatteryEvent is
        // delivered right away on registration.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        initBattery();
        initState();
        initPing();
    }

    private void initBaseView(View root) {
        final View view = root.findViewById(R.id.base_titlebar);
        CommonUtils.initTitleBarHeight(view);// 初始化标题栏的高度
        // The measured height is only known after layout, so it is read in a posted runnable
        // instead of directly.
        view.post(new Runnable() {
            @Override
            public void run() {
                mHeight = view.getHeight();
            }
        });

        mStateContainer = root.findViewById(R.id.state_container); // 底栏的布局
        // Visibility is fixed once per view creation; state and battery updates still write into
        // the hidden views.
        mStateContainer.setVisibility(mShowBattery ? View.VISIBLE : View.GONE); // 控制底栏的显示与否
        mTvJoopicState = (TextView) root.findViewById(R.id.tv_joopic_state); // 主板的状态
        mIvJoopicCell = (JoopicImageView) root.findViewById(R.id.iv_joopic_cell); // 主板的电池容量
        mTvCameraModel = (TextView) root.findViewById(R.id.tv_camera_model); // 相机的型号
        mIvCameraCell = (JoopicImageView) root.findViewById(R.id.iv_camera_cell); // 相机的电池容量

        mTvTitlebarLeft = (TextView) view.findViewById(R.id.tv_titlebar_left);
        mTvTitlebarRight = (TextView) view.findViewById(R.id.tv_titlebar_right);

        mIvTitlebarPic1 = (ImageView) view.findViewById(R.id.iv_titlebar_pic1);
        mTitlebarLeftarrow = (ImageView) view.findViewById(R.id.titlebar_leftarrow);
        mTitlebarTitle = (TextView) view.findViewById(R.id.titlebar_title);
        mIvTitlebarPic2 = (ImageView) view.findViewById(R.id.iv_titlebar_pic2);

        mFragmentRoot = (LinearLayout) root.findViewById(R.id.fragment_root);
        mIvCamera = (ImageView) root.findViewById(R.id.iv_camera);
        mIvCambuddy = (ImageView) root.findViewById(R.id.iv_cambuddy);
        mDivider = root.findViewById(R.id.view);

        mPbBase = (RelativeLayout) root.findViewById(R.id.pb_base);
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered guard keeps unregister from being called on a fragment that never got
        // as far as onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(StateEvent event) {
    	Log.e("status text", "onStateEvent-->" + (event.getStateBean().getDetail() != null ? event.getStateBean().getDetail().getStatus() : null));
    	Log.e("eventBus", "onStateEvent--->" + TAG);

        StateBean2 stateBean = event.getStateBean();
        StateBean2.DetailBean detailBean = stateBean.getDetail();
        String result =  stateBean.getResult();
        // Only an "ok" result with a non-null detail reaches onStateInfo; "error" and any other
        // result are ignored.
        if (result != null) {
            if (detailBean != null) {
                switch (result) {
                    case "ok" :
                        onStateInfo(stateBean);
                        break;

                    case "error" :
                        break;
                }
            }
        }
    }

    /**
     * Sticky delivery lets a newly created page show the latest battery reading even if it was
     * posted before this fragment registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBatteryEvent(BatteryEvent event) {
        BatteryInfoBean2 infoBean = event.getInfoBean();
        BatteryInfoBean2.DetailBean detail = infoBean.getDetail();
        Log.e("eventBus", "onBatteryEvent--->"+ TAG+";"+infoBean+";"+(detail != null ? detail.getCharge() : null)+";");
        onBatterInfo(infoBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPingCamBuddyEvent(PingCamBuddyEvent event) {
        Bundle msg = event.getBundle();
        if (msg != null) {
            onSignalStrength(msg);
        }
    }

    @CallSuper
    protected void onStateInfo(StateBean2 stateBean) {
        if (mShowBattery) { // 修正底部栏的显示
            StateBean2.DetailBean detail = stateBean.getDetail();
            if (detail == null) {
                return;
            }
            String status = detail.getStatus();
            String model = detail.getModel();
            String vendor = detail.getVendor(); // Canon Inc.
            modifyState(status, model, vendor);
        }
    }

    @CallSuper
    protected void onBatterInfo(BatteryInfoBean2 batteryInfoBean) {
        String result = batteryInfoBean.getResult();
        BatteryInfoBean2.DetailBean detail = batteryInfoBean.getDetail();
        if (result == null || detail == null) {
            return;
        }
        if (TextUtils.equals(result, "ok")) {
            int charge = detail.getCharge();
            float controller = detail.getController();
            float camera = detail.getCamera();
            modifyBattery(controller, camera, charge);
        }
    }

    /**
     * 当第一次进入页面时，按已保存的丢包率初始化底栏的信号视图
     */
    private void initPing() {
        int lost = CamBuddyManager.getLost();
        onSignals(lost);
    }

    /**
     * Parses a loss value such as "12%" by cutting at the percent sign, so "12" is saved through
     * CamBuddyManager.setLost and shown as the battery_02 icon. A value with any non-digit before
     * the sign, such as "1.5%" or "-3%", returns without saving or changing the view.
     */
    public void onSignalStrength(Bundle msg) {
        String lost = msg.getString("lost");
        if (lost != null) {
            lost = lost.substring(0, lost.indexOf("%"));
            char[] chars = lost.toCharArray();
            for (char aChar : chars) {
                if (aChar < '0' || aChar > '9') {
                    return;
                }
            }
            LogUtil.e(TAG, "丢包率:" + lost);
            Integer legal = Integer.valueOf(lost);
            CamBuddyManager.setLost(legal); // 保存丢包率
            onSignals(legal); // 修改视图
        }
    }

    // 根据丢包率变化视图
    private void onSignals(int lostPercent) {
        if (lostPercent == 0) {
            mIvCambuddy.setImageResource(R.drawable.battery_01);
        } else if (lostPercent < 20) {
            mIvCambuddy.setImageResource(R.drawable.battery_02);
        } else if (lostPercent < 50) {
            mIvCambuddy.setImageResource(R.drawable.battery_03);
        } else {
            mIvCambuddy.setImageResource(R.drawable.battery_04);
        }
    }

    // 在前台页面第一次初始化的时候initState & initBattery
    private void initState() {
        StateBean2 stateBean = CamBuddyManager.getStateBean();
        if (stateBean != null) {
        	Log.e("status text", "initData-->" + (stateBean.getDetail() != null ? stateBean.getDetail().getStatus() : null));
            StateBean2.DetailBean detail = stateBean.getDetail();
            if (detail != null) {
                String status = detail.getStatus();
                String model = detail.getModel();
                String vendor = detail.getVendor();
                modifyState(status, model, vendor);
            }
        } else {
            Log.e(TAG, "init state, but state got from CamBuddyManager is null!!");
        }
    }

    private void initBattery() {
        BatteryInfoBean2 infoBean = CamBuddyManager.getBatteryInfoBean();
        if (infoBean != null) {
            BatteryInfoBean2.DetailBean detail = infoBean.getDetail();
            if (detail != null) {
                // Reading the detail values is wrapped so an exception thrown here is logged
                // rather than ending view creation.
                try {
                	float controller_percentage = detail.getController();
                	float camera_percentage = detail.getCamera();
                    modifyBattery(controller_percentage, camera_percentage, detail.getCharge());
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        } else {
            Log.e(TAG, "init battery, but battery got from CamBuddyManager is null!!");
        }
    }

    private void modifyState(String status, String model, String vendor) {
        // An empty or null model is treated as no camera connected, so camera pages are closed and
        // the generic camera icon replaces any brand icon.
        if (TextUtils.isEmpty(model)) {
            mIvCameraCell.setVisibility(View.GONE); // 未连接相机时隐藏相机电量标志
            PageJumpManager.finishCameraRelatedPages();
            mIvCamera.setImageResource(R.drawable.camera_little);
        } else {
            mIvCameraCell.setVisibility(View.VISIBLE);
        }

        // A status not listed in the switch leaves the label as an empty string; "disconnect" and
        // "ready" share the same standby text.
        String resultString = "";
        switch(status){
            case "disconnect":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
                break;
            case "ready":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
                break;
            case "liveview":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_live_view);
                break;
            case "sound":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_sound_trigger);
                break;
            case "laser":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_laser_trigger);
                break;
            case "lighting":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_lighting_trigger);
                break;
            case "pushback":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_push_back);
                break;
            case "envlight":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_enviroment_light);
                break;
            case "envsound":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_enviroment_sound);
                break;
            case "downloadpic":
                resultString = ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_state);
                break;
            case "intervalshoot":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_intervalometer);
                break;
            case "bulbshoot":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_bulb_shoot);
                break;
            case "video":
                resultString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_video);
                break;
        }
        
        mTvJoopicState.setText(resultString);

        if (!TextUtils.isEmpty(model)) {
            // AppContext.sIn is a static flag, so the analytics event and clock sync run once, on
            // the first state with a model seen by any page, not once per fragment.
            if (!AppContext.sIn) {
            	AppContext.sIn = true;

                HashMap<String, String> cameraInfo = new HashMap<>();
                cameraInfo.put("Name", model);
                MobclickAgent.onEvent(getActivity(), "Camera", cameraInfo);
                
                PartnerParams params = DbPartnerParamsManager.INSTANCE.get();
                // The camera clock is synced only when the stored partner params exist and their
                // synctime is exactly 1.
                if (params != null && params.getSynctime() == 1)
                {
                	// 直接通知CamBuddy修改相机时钟
                    CamBuddyManager.getController().setCameraTime();
                }
            }

            if (vendor != null) {
                // The brand icon comes from the vendor string, case-insensitive; a vendor matching
                // neither brand keeps whatever icon was set before.
                String lowerCase = vendor.toLowerCase();
                if (lowerCase.contains("canon")) {
                    mIvCamera.setImageResource(R.drawable.canon);
                } else if (lowerCase.contains("nikon")) {
                    mIvCamera.setImageResource(R.drawable.nikon);
                }
            }

            String lowerCase = model.toLowerCase();
            // Drops the leading brand word, so a model of "Nikon D750" becomes "D750" for display.
            if (lowerCase.contains("canon") || lowerCase.contains("nikon")) {
                model = model.substring(model.indexOf(" ")).trim();
            }
        }

        mTvCameraModel.setText(TextUtils.isEmpty(model) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_state_not_connected_camera) : model);

        // The "disconnect" check runs after the labels are updated, so the bar shows standby text
        // even on the page about to close.
        boolean disconnected = TextUtils.equals(status, "disconnect");
        // 在相机断链的状态下，finish相关的页面
        if (disconnected) {
            Activity activity = getActivity();
            if (activity != null) {
                String simpleName = activity.getClass().getSimpleName();
                // Only hosting activities whose simple name is listed in CAMERA_RELATED_ACTIVITIES
                // are finished, with the same slide-out animation used for page exits.
                for (String s : PageJumpManager.CAMERA_RELATED_ACTIVITIES) {
                    if (TextUtils.equals(s, simpleName)) {
                        activity.finish();
                        activity.overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
                        break;
                    }
                }
            } else {
                Log.e(TAG, "getActivity is null when try to finish page...");
            }
        }
    }

    /**
     * The low-battery flag changes only when not charging (charge 0), with a gap between
     * thresholds: controller 15 sets it true, 30 clears it, and 22 leaves it as it was, so the
     * flag does not flip back and forth around one value.
     */
    private void modifyBattery(float controller, float camera, int charge) {
        if (charge == 0) {
            // 未充电时根据主板电量更新低电量状态
            if (controller < 20) {
                CamBuddyManager.setBatteryState(true);
            }
            if (controller > 25) {
                CamBuddyManager.setBatteryState(false);
            }
        }
        // charge equal to 1 is passed as the charging flag for the controller icon, and the
        // current resource id is passed along as well; the camera icon always uses false.
        mIvJoopicCell.setImageResource(UiUtils.getBatteryImageResource(charge == 1, controller, mIvJoopicCell.getImageResourceId()));
        mIvCameraCell.setImageResource(UiUtils.getBatteryImageResource(false, camera, mIvCameraCell.getImageResourceId()));
    }
}
