/*
 * Builds the partner tab's working page, where a camera check box gates the trigger buttons: each
 * trigger opens its page only while the box is checked, then unchecks it. Toggling the box runs a
 * scale animation on the circle container. When that ends, the view switches between a pulsing
 * ring and a static gold ring. Camera state arrives through onStateChanged, which enables the
 * buttons that need a ready camera. A stored disconnect state shows a notice dialog when tab 2 is
 * current. The tab host is shown when the view is created and hidden in onDestroyView.
 */
package com.selvetro.joopic.UI.Fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvetro.joopic.AlbumViewPagerActivity;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.UI.Widget.CustomDialog;
import com.selvetro.joopic.UI.Widget.CustomDialogView;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UserInfo;
import com.selvetro.joopic.net.StateBean;

import java.util.HashMap;

public class PartnerWorkFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private CheckBox camera;
	private boolean isChecked;
	private Button btnPush, btnPHotoIncamera;
	private Dialog dialog;
	private CustomDialogView dialogView;
	private ImageView iv_ring;
	private FrameLayout circleview_container;
	/**
	 * True only between a scale animation's start and end callbacks; while set, a toggle still
	 * updates isChecked but plays no animation.
	 */
	private boolean animating;
	private static final int BTN_CLICKABLE = 1;
	/**
	 * onActivityResult reacts only to this value, the code used when btn_push starts the album
	 * screen.
	 */
	public static final int REQUEST_CODE=4084;
	private View trigger_flicker, trigger_timing, trigger_control, trigger_voice, trigger_laser;
	ObjectAnimator animator;
	private ImageView iv_ring_gold;
	private String status;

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
		UserInfo mainUserInfo = UserInfo.getmUserInfo();
		// Must run before the disconnect check below, which wraps dialogView in a CustomDialog.
		initDialog();
		if (tabHostContainer.getVisibility() != View.VISIBLE) {
			showTabHost();
		}
		View view = View.inflate(getActivity(), R.layout.partner_working_page, null);
		final ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollView_partnerwork);
		// Posted, so it runs after initView returns. It pins the scroll view to its bottom and
		// disables it. It then lets the parent intercept touches again and attaches touchListener.
		handler.post(new Runnable() {
			@Override
			public void run() {
				scroll.fullScroll(ScrollView.FOCUS_DOWN);
				scroll.setEnabled(false);
				scroll.getParent().requestDisallowInterceptTouchEvent(false);
				scroll.setOnTouchListener(touchListener);
			}
		});
		btnPush = (Button) view.findViewById(R.id.btn_push);
		btnPHotoIncamera = (Button) view.findViewById(R.id.btn_photo_incamera);
		trigger_flicker = view.findViewById(R.id.trigger_flicker);
		trigger_timing = view.findViewById(R.id.trigger_timing);
		trigger_control = view.findViewById(R.id.trigger_control);
		trigger_voice = view.findViewById(R.id.trigger_voice);
		trigger_laser = view.findViewById(R.id.trigger_laser);
		trigger_control.setOnClickListener(this);
		trigger_flicker.setOnClickListener(this);
		trigger_laser.setOnClickListener(this);
		trigger_timing.setOnClickListener(this);
		trigger_voice.setOnClickListener(this);
		btnPush.setOnClickListener(this);
		btnPHotoIncamera.setOnClickListener(this);

		StateBean stateBean = (StateBean) AppContext.getValue("stateinfo");
		if (stateBean != null) {
			status = stateBean.status;
			// The dialog is built for any disconnect state but shown only when tab index 2 is
			// current, so on another tab it is created and stays hidden.
			if (status.equals("disconnect")) {
				dialog = new CustomDialog(getActivity(), dialogView);
				if (mainUserInfo.getmCurrentTabIndex() == 2) {
					dialog.show();
				}
			}
		} else {
			LogUtil.i(TAG,"stateInfo is empty");
		}

		ImageView ringbg = (ImageView) view.findViewById(R.id.circle_bg);
		ringbg.setAlpha(0.1f);
		circleview_container = (FrameLayout) view.findViewById(R.id.circleview_container);
		// Scaled to zero so the circle stays invisible until the zoom-in animation from
		// onCheckedChanged grows it.
		circleview_container.setScaleX(0);
		circleview_container.setScaleY(0);

		camera = (CheckBox) view.findViewById(R.id.cb_camera);
		iv_ring_gold = (ImageView) view.findViewById(R.id.iv_ring_gold);
		iv_ring = (ImageView) view.findViewById(R.id.iv_ring);
		camera.setOnCheckedChangeListener(this);

		// Fades from 1 to 0.5 over 1000 ms and back again, repeating until ended or cancelled, so
		// one full pulse lasts 2000 ms.
		animator = ObjectAnimator.ofFloat(iv_ring, "alpha", 1f, 0.5f);
		animator.setDuration(1000);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.start();
		return view;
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
	 * Called with the inverse of the new check state: an unchecked box hides the gold ring and
	 * restarts the pulse, and a checked box stops the pulse and shows the gold ring.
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
	protected void onStateChanged(String statusString, HashMap<String, Object> map,String where) {
		// Only an exact ready status enables these four controls; any other string, or null,
		// disables them, and flicker, voice and laser are left as they are.
		boolean camera_ok = TextUtils.equals("ready",statusString);
		trigger_control.setEnabled(camera_ok);
		trigger_timing.setEnabled(camera_ok);
		btnPush.setEnabled(camera_ok);
		btnPHotoIncamera.setEnabled(camera_ok);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_dialog_btn:
				dialog.dismiss();
				break;
			// Each trigger acts only while the box is checked. Unchecking it afterwards fires
			// onCheckedChanged, which shrinks the circle. voice, laser and flicker pass the tag
			// connection, while timing and control pass null.
			case R.id.trigger_voice:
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
					TimingFragment timingFragment = new TimingFragment();
					((MainActivity) getActivity()).toNextPage(this, timingFragment, null);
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
				intent.putExtra("frompush", true);
				intent.setClass(AppContext.context, AlbumViewPagerActivity.class);
				getActivity().startActivityForResult(intent,REQUEST_CODE);
				break;
			case R.id.btn_photo_incamera:
				PhotosInCameraFragment photosInCameraFragment = new PhotosInCameraFragment();
				((MainActivity) getActivity()).toNextPage(this, photosInCameraFragment, null);
				break;
			case R.id.iv_titlebar_pic2:
				// Disabled before navigating and re-enabled by BTN_CLICKABLE 2000 ms later, so
				// taps within that window open no second ConfigFragment.
				iv_titlebar_pic2.setEnabled(false);
				ConfigFragment configFragment = new ConfigFragment();
				handler.sendEmptyMessageDelayed(BTN_CLICKABLE,2000);
				((MainActivity) getActivity()).toNextPage(this, configFragment, "connection");
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored before the guard so the triggers see the new state even when the animation is
		// skipped.
		this.isChecked = isChecked;
		if (!animating) {
			Animator ani = AnimatorInflater.loadAnimator(AppContext.context, !isChecked ? R.animator.circleview_scale_zoomout : R.animator.circleview_scale_zoomin);
			ani.setTarget(circleview_container);
			ani.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					animating = true;
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					animating = false;
					// isChecked here is the captured parameter, not the field, so the ring follows
					// the state that started this animation even if the box changed meanwhile.
					ringAnimation(!isChecked);
				}

				@Override
				public void onAnimationCancel(Animator animator) {}

				@Override
				public void onAnimationRepeat(Animator animator) {}
			});
			ani.start();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i(TAG, "onDestroyView");
		// Stops the ring pulse started in initView.
		animator.cancel();
		hideTabHost();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BTN_CLICKABLE:
					iv_titlebar_pic2.setEnabled(true);
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying 4084, whatever its resultCode, sends pushback off through controller
		// before the base handling.
		if (requestCode==REQUEST_CODE){
			controller.pushback("off");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {


		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Consumes every touch on the scroll view, so once the posted step in initView
			// attaches it, the view cannot be scrolled by hand.
			return true;
		}
	};


}
