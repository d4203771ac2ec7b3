/*
 * Runs the partner work page, where a camera checkbox opens and closes a circular menu of trigger
 * tiles with scale animations while a ring pulses whenever the menu is closed. Tile taps navigate
 * only while the menu is open, and each tap then closes the menu by unchecking the box, which runs
 * the closing animation through onCheckedChanged. onStateChanged covers and disables the
 * camera-dependent controls when no ssid is set. A not-connected dialog is also built in initView
 * when the stored state says disconnect. The handler does one job: it re-enables the title bar
 * config button two seconds after a tap.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.net.StateBean;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.fragment.CamBuddyConfigFragment;
import com.selvetro.joopic.ui.fragment.CameraDirectoryBrowseFragment;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.CustomDialogView;

import java.util.HashMap;

public class PartnerWorkFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the album activity that the push button starts, checked again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 0x0ff4;
    private Button btnPush;
    private Button btnPHotoIncamera;
    private View trigger_control;
    private View trigger_timing;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BTN_CLICKABLE:
                    iv_titlebar_pic2.setEnabled(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private FrameLayout circleview_container;
    private View trigger_voice;
    private View trigger_laser;
    private CheckBox camera;
    /**
     * Latest value from the camera checkbox. It gates every trigger tile, and it may be newer than
     * the value the running menu animation started with.
     */
    private boolean isChecked;
    /**
     * True from the start to the end of a menu scale animation. While it is set, onCheckedChanged
     * only records the new state.
     */
    private boolean animating;
    /**
     * Infinite alpha pulse on iv_ring. Inside onCheckedChanged, a local Animator with the same
     * name shadows this field.
     */
    ObjectAnimator animator;
    private ImageView iv_ring;
    private ImageView iv_ring_gold;
    private View trigger_flicker;
    private Dialog dialog;
    private static final int BTN_CLICKABLE = 1;
    private String status;

    private CustomDialogView dialogView;
    private boolean connected = false;
    private View push_conver;
    private View timing_conver;
    private View photoincamera_cover;

    private View liveview_conver;

    @Override
    protected void initTitlebar() {
        leftarrow.setVisibility(View.GONE);
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_partner_tab_name));
        iv_titlebar_pic2.setVisibility(View.VISIBLE);
        iv_titlebar_pic2.setImageResource(R.drawable.selector_config);
        iv_titlebar_pic2.setOnClickListener(this);
    }

    @Override
    public View initView() {
        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        // dialogView must exist before the disconnect check below wraps it in a CustomDialog.
        initDialog();
        // The tab host is forced visible only when UserInfoManager reports tab index 2 as current.
        if(tabHostContainer.getVisibility()!=View.VISIBLE && userInfo.getmCurrentTabIndex() == 2)
            showTabHost();
        View v = View.inflate(getActivity(), R.layout.partner_working_page, null);
        final ScrollView scroll = (ScrollView) v.findViewById(R.id.scrollView_partnerwork);
        handler.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);  //自动滑到最下面
            }
        });
        btnPush = (Button) v.findViewById(R.id.btn_push);
        btnPHotoIncamera = (Button) v.findViewById(R.id.btn_photo_incamera);
        trigger_flicker = v.findViewById(R.id.trigger_flicker);
        trigger_timing = v.findViewById(R.id.trigger_timing);
        trigger_control = v.findViewById(R.id.trigger_control);
        trigger_voice = v.findViewById(R.id.trigger_voice);
        trigger_laser = v.findViewById(R.id.trigger_laser);
        push_conver = v.findViewById(R.id.push_cover);
        photoincamera_cover = v.findViewById(R.id.photoincamera_cover);
        liveview_conver = v.findViewById(R.id.liveview_conver);
        timing_conver = v.findViewById(R.id.timing_conver);
        trigger_control.setOnClickListener(this);
        trigger_flicker.setOnClickListener(this);
        trigger_laser.setOnClickListener(this);
        trigger_timing.setOnClickListener(this);
        trigger_voice.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        btnPHotoIncamera.setOnClickListener(this);
        // The dialog is built only when the stored status is "disconnect", and it is shown only
        // when tab 2 is current, so on other tabs it is created but stays hidden.
        StateBean stateBean = (StateBean) AppContext.getValue("stateinfo");
        if(stateBean != null){
            status = stateBean.status;
            if(status.equals("disconnect")) {
            	dialog = new CustomDialog(getActivity(), dialogView);
                if(userInfo.getmCurrentTabIndex() == 2)
                	dialog.show();
            }
        }else{
            LogUtil.i(TAG,"stateInfo is empty");
        }
        ImageView circle_edge = (ImageView) v.findViewById(R.id.circle_bg);
        circle_edge.setAlpha(00.1f);
        circleview_container = (FrameLayout) v.findViewById(R.id.circleview_container);
        // Zero scale keeps the menu invisible until the zoom-in animation scales it up.
        circleview_container.setScaleX(0.0f);
        circleview_container.setScaleY(0.0f);
        camera = (CheckBox) v.findViewById(R.id.cb_camera);
        iv_ring_gold = (ImageView) v.findViewById(R.id.iv_ring_gold);
        iv_ring = (ImageView) v.findViewById(R.id.iv_ring);
        camera.setOnCheckedChangeListener(this);
        // Fades iv_ring from 1 to 0.5 over 1000 ms and back, endlessly. It starts here because the
        // menu begins closed.
        animator = ObjectAnimator.ofFloat(iv_ring, "alpha", 1f, 0.5f);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return v;
    }

    private void initDialog() {
        dialogView = new CustomDialogView(AppContext.context, true);
        dialogView.setTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_notconnectedto_camera));
        dialogView.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_notconnectedto_camera_tip));
        dialogView.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_dialog_i_know));
        TextView oneBtn = dialogView.getOneBtn();
        oneBtn.setOnClickListener(this);
    }

    /**
     * @param isChecked true,继续动画 ,false,停止动画
     */
    private void ringAnimation(boolean isChecked) {
        if (isChecked) {
            iv_ring_gold.setVisibility(View.GONE);
            animator.start();
        } else {
            LogUtil.e("animating", "enter the ringANimation");
            animator.end();
            iv_ring_gold.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStateChanged(String status, HashMap<String, Object> extras,String ssid) {
        // Null or "" gives false. For example, ssid "" shows all four covers and disables
        // trigger_control, trigger_timing, btnPush and btnPHotoIncamera. The voice, laser and
        // flicker tiles are left untouched here.
        connected =  !(ssid == null||ssid.equals(""));
        timing_conver.setVisibility(connected ? View.GONE : View.VISIBLE);
        liveview_conver.setVisibility(connected ? View.GONE : View.VISIBLE);
        push_conver.setVisibility(connected ? View.GONE : View.VISIBLE);
        photoincamera_cover.setVisibility(connected ? View.GONE : View.VISIBLE);
        trigger_control.setEnabled(connected);
        trigger_timing.setEnabled(connected);
        btnPush.setEnabled(connected);
        btnPHotoIncamera.setEnabled(connected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_btn:
                dialog.dismiss();
                break;
            case R.id.trigger_voice:
                // This tile only acts while the menu is open. Afterwards, setChecked(false)
                // changes the box from true to false, which fires onCheckedChanged and closes the
                // menu.
                if (isChecked) {
                    SoundFragment soundFragment = new SoundFragment();
                    ((MainActivity) getActivity()).toNextPage(this, soundFragment, "connection");
                    camera.setChecked(false);
                }
                break;
            case R.id.trigger_laser:
                if (isChecked) {
                    LaserFragment laserFragment = new LaserFragment();
                    ((MainActivity) getActivity()).toNextPage(this, laserFragment, "connection");
                    camera.setChecked(false);
                }
                break;
            case R.id.trigger_flicker:
                if (isChecked) {
                    FlickerFragment flickerFragment = new FlickerFragment();
                    ((MainActivity) getActivity()).toNextPage(this, flickerFragment, "connection");
                    camera.setChecked(false);
                }
                break;
            case R.id.trigger_timing:
                if (isChecked) {
                    ((MainActivity) getActivity()).toNextPage(this, new TimingFragment(), null);
                    camera.setChecked(false);
                }
                break;
            case R.id.trigger_control:
                if (isChecked) {
                    LiveViewFragment liveViewFragment = new LiveViewFragment();
                    ((MainActivity) getActivity()).toNextPage(this, liveViewFragment, null);
                    camera.setChecked(false);
                }
                break;
            case R.id.btn_push:
                Intent intent = new Intent();
                intent.putExtra("frompush",true);
                intent.setClass(AppContext.context,AlbumPagerActivity.class);
                // Started through the host activity rather than the fragment, with "frompush" set
                // to true and REQUEST_CODE.
                getActivity().startActivityForResult(intent,REQUEST_CODE);
                break;
            case R.id.btn_photo_incamera:
                CameraDirectoryBrowseFragment cameraDirectoryBrowseFragment = new CameraDirectoryBrowseFragment();
                ((MainActivity)getActivity()).toNextPage(this, cameraDirectoryBrowseFragment, null);
                break;
            case R.id.iv_titlebar_pic2:
                // Disabling the button before navigating, then re-enabling it through
                // BTN_CLICKABLE after 2000 ms, keeps repeated taps from opening several config
                // pages.
                iv_titlebar_pic2.setEnabled(false);
                CamBuddyConfigFragment camBuddyConfigFragment = new CamBuddyConfigFragment();
                handler.sendEmptyMessageDelayed(BTN_CLICKABLE, 2 * 1000);
                ((MainActivity) getActivity()).toNextPage(this, camBuddyConfigFragment, "connection");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // The flag is stored even while an animation runs; such a toggle starts its animation
        // when the running one ends, if the flag still differs from the value that one started with.
        this.isChecked = isChecked;
        if (animating) {
            return;
        }
        // Zoom-in is loaded when the box becomes checked and zoom-out when it becomes unchecked,
        // and both target circleview_container.
        Animator animator = AnimatorInflater.loadAnimator(AppContext.context, isChecked ? R.animator.circleview_scale_zoomin : R.animator.circleview_scale_zoomout);
        animator.setTarget(circleview_container);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Here isChecked is the value this animation started with. Opening the menu
                // therefore ends the pulse and shows the gold ring, while closing it restarts the
                // pulse.
                ringAnimation(!isChecked);
                // Example: a check starts zoom-in, and an uncheck during it only stores false. At
                // the end, the captured true differs from false, so zoom-out runs. If two fast
                // toggles leave the state back at true, the values match and nothing more runs.
                if (PartnerWorkFragment.this.isChecked != isChecked) {
                    onCheckedChanged(camera, PartnerWorkFragment.this.isChecked);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i(TAG,"onDestroyView");
        // Stops the infinite ring pulse before the tab host is hidden.
        animator.cancel();
        hideTabHost();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any return with REQUEST_CODE calls pushback("off"), whatever the resultCode.
    	if (requestCode == REQUEST_CODE) {
			controller.pushback("off");
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
