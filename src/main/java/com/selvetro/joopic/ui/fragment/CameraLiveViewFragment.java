/*
 * Shows a camera's live-view stream and lets the user focus, fine-tune focus and zoom through the
 * device manager. Frames arrive through `onLiveViewPushedFrame` and `onNewFrame` and are drawn on
 * the UI thread, with a throttled histogram update and a repeating timer that displays video
 * recording time. `onLiveViewStateChange` is the central switch for on/off state. It sets button
 * enablement, overlays, histogram visibility and touch handling from the `liveViewData` bean,
 * which the host must supply through `setLiveViewData` before the view is created for the initial
 * state to be right. Touch, focus and zoom commands use the focus ring's stored position and the
 * live-view container size, and device callbacks update the ring and zoom mode.
 */
package com.selvetro.joopic.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.OnLiveViewResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TrimFocusResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ZoomResult;
import com.selvetro.joopic.cbpro.enums.Focus;
import com.selvetro.joopic.cbpro.enums.Zoom;
import com.selvetro.joopic.cbpro.histogram.HistogramView;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.support.LiveViewRecvUdpModule;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.view.ICameraFacade;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraLiveViewFragment extends Fragment implements View.OnClickListener, ICameraFacade.LiveviewListener,
    DeviceActionListener.OnLiveViewListener, DeviceActionListener.OnFocusListener,
    DeviceActionListener.OnZoomListener, ActionListener.OnLiveViewListener{
  @Bind(R.id.rl_arrow_container) RelativeLayout mRlArrowContainer;
  @Bind(R.id.iv_focus_red) ImageView mIvFocusRed;
  @Bind(R.id.iv_screen) ImageView mScreen;
  @Bind(R.id.iv_focus_ring_l3) ImageView mIvFocusRingL3;
  @Bind(R.id.iv_focus_ring_l2) ImageView mIvFocusRingL2;
  @Bind(R.id.iv_focus_ring_l1) ImageView mIvFocusRingL1;
  @Bind(R.id.iv_focus_ring_r1) ImageView mIvFocusRingR1;
  @Bind(R.id.iv_focus_ring_r2) ImageView mIvFocusRingR2;
  @Bind(R.id.iv_focus_ring_r3) ImageView mIvFocusRingR3;
  @Bind(R.id.ll_zoom_container) LinearLayout mLlZoomContainer;
  @Bind(R.id.liveview_screen) RelativeLayout mLiveviewScreen;
  @Bind(R.id.tv_liveview_working) TextView mTvLiveviewWorking;
  @Bind(R.id.iv_focus_supportline) ImageView mIvFocusSupportline;
  @Bind(R.id.zoom_out) View mZoomOut;
  @Bind(R.id.zoom_in) View mZoomIn;
  @Bind(R.id.ll_record_time_container) LinearLayout llRecordTimeContainer;
  @Bind(R.id.tv_record_time) TextView tvRecordTime;
  @Bind(R.id.ll_histogram) HistogramView histogramView;

  private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
  /**
   * Pulses the focus ring while a focus command is pending. The touch listeners treat
   * `isRunning()` as "waiting for the camera" and ignore input until it ends.
   */
  private ValueAnimator mFocusRingAnimator;
  private int mWindowWidth;
  private int mWindowHeight;
  private int mFocusWidth;
  private int mFocusHeight;
  /**
   * Top-left corner of the focus ring inside the live-view container. The ring's center, top-left
   * plus half of width and height, is the point sent with every focus and zoom command.
   */
  private int mFocusLeftTopX;
  private int mFocusLeftTopY;
  private DeviceManager manager;
  private CameraParamsManager paramsManager;
  /**
   * Set once a move on the ring exceeds 15 px in either axis and cleared on the next ACTION_UP, so
   * a drag never fires a focus command.
   */
  private boolean dragging = false;
  private float posx = 0.0f;
  private float posy = 0.0f;
  /**
   * Moves the focus ring to wherever the container is touched. Down and move only reposition it,
   * and just ACTION_UP sends `focusFrame`, so a drag costs a single command.
   */
  private View.OnTouchListener mScreenListener = new View.OnTouchListener(){
    @Override public boolean onTouch(View v, MotionEvent event){
      if(mFocusRingAnimator.isRunning()){
        return true;
      }
      switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
          mIvFocusRed.setImageResource(R.drawable.focus_red);
          // Adding 0.5 before truncating rounds the coordinate to the nearest pixel. This holds
          // because coordinates inside the view are non-negative.
          int x = (int) (event.getX() + 0.5);
          int y = (int) (event.getY() + 0.5);
          // Clamps the ring center so the whole ring stays inside the container. If the ring is
          // 165 px wide in a 1080 px container, half is 82, so x is held in [82, 998]. A tap at
          // x=20 becomes 82, which puts the ring's left edge at 0.
          if(x < mFocusWidth / 2){
            x = mFocusWidth / 2;
          }
          if(x > mWindowWidth - mFocusWidth / 2){
            x = mWindowWidth - mFocusWidth / 2;
          }
          if(y < mFocusHeight / 2){
            y = mFocusHeight / 2;
          }
          if(y > mWindowHeight - mFocusHeight / 2){
            y = mWindowHeight - mFocusHeight / 2;
          }
          if(event.getAction() == MotionEvent.ACTION_UP){
            manager.focusFrame(mWindowWidth, mWindowHeight, x, y);
          }
          // Any earlier pulse is stopped and the scale reset before moving. The early return above
          // means this only resets a stale scale, because a running animator never reaches here.
          focusRingAnimationEnd(false);
          focusRingTranslation(x, y);
          break;
      }
      return true;
    }
  };
  /**
   * Handles taps on the ring itself. A tap without a drag starts the pulse and asks the camera to
   * focus at the ring's current center rather than at the touch point.
   */
  private View.OnTouchListener mFocusListener = new View.OnTouchListener(){
    @Override public boolean onTouch(View v, MotionEvent event){
      if(mFocusRingAnimator.isRunning()){
        return true;
      }
      switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
          posx = event.getX();
          posy = event.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          float curposx = event.getX();
          float curposy = event.getY();
          if(Math.abs(curposx - posx) > 15f || Math.abs(curposy - posy) > 15f){
            dragging = true;
          }
          break;
        case MotionEvent.ACTION_UP:
          if(dragging){
            dragging = false;
            break;
          }
          mFocusRingAnimator.start();
          mIvFocusRed.setImageResource(R.drawable.focus_red);
          // Safety timeout. If no focus reply ends the pulse within 30 seconds, it is stopped here
          // so touch input is accepted again. The Handler binds to the UI thread because touch
          // callbacks run there.
          new Handler().postDelayed(new Runnable(){
            @Override public void run(){
              if(mFocusRingAnimator.isRunning()){
                focusRingAnimationEnd(false);
              }
            }
          }, 30 * 1000);
          manager.focus(mWindowWidth, mWindowHeight, mFocusLeftTopX + mFocusWidth / 2,
              mFocusLeftTopY + mFocusHeight / 2);
          break;
      }
      return true;
    }
  };
  private CameraLiveBean liveViewData;
  Timer recordTimer;
  /**
   * Time of the last histogram update, used to throttle it against the frame rate.
   */
  long frameTime = 0;
  long calcIQATime = 0;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View view = inflater.inflate(R.layout.camera_liveview_fragment_layout, container, false);
    ButterKnife.bind(this, view);
    initView();
    initData();
    return view;
  }

  private void initView(){
    // Posted so that it runs after layout, when the container's measured size is known. Until it
    // runs, the window and focus sizes are 0, and any code that uses them sees a zero-sized area.
    mIvFocusRed.post(new Runnable(){
      @Override public void run(){
        mWindowWidth = mLiveviewScreen.getMeasuredWidth();
        mWindowHeight = mLiveviewScreen.getMeasuredHeight();
        mFocusHeight = ResourceUtil.dp2px(55);
        // The ring is square, taking its height from a 55 dp size, and starts centered in the
        // container.
        mFocusWidth = mFocusHeight;
        mFocusLeftTopX = mWindowWidth / 2 - mFocusWidth / 2;
        mFocusLeftTopY = mWindowHeight / 2 - mFocusHeight / 2;
        mIvFocusRed.setX(mWindowWidth / 2 - mFocusWidth / 2);
        mIvFocusRed.setY(mWindowHeight / 2 - mFocusHeight / 2);
      }
    });
    // `initLiveState` is true here, so showing the initial off state does not call `setVideoStop`.
    if(liveViewData != null && liveViewData.isLiveViewOn()){
      onLiveViewStateChange(true, true);
    }else{
      onLiveViewStateChange(false, true);
    }
    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
      histogramView.setOrietationVertical(false);//水平布局
    }
    histogramView.setRGBVisiable(View.GONE);
    histogramView.setGrayVisiable(View.GONE);
    histogramView.setHistogramAlpha(0xAA000000);
  }

  private void setFocusRingBtnsState(boolean available){
    CommonUtils.isEnabled(mIvFocusRingL1, available);
    CommonUtils.isEnabled(mIvFocusRingL2, available);
    CommonUtils.isEnabled(mIvFocusRingL3, available);
    CommonUtils.isEnabled(mIvFocusRingR1, available);
    CommonUtils.isEnabled(mIvFocusRingR2, available);
    CommonUtils.isEnabled(mIvFocusRingR3, available);
  }

  /**
   * Stops frame-state callbacks and the recording-time timer. The zoom and focus listeners set in
   * `initData` are left registered on the manager.
   */
  @Override public void onDestroyView(){
    super.onDestroyView();
    manager.removeOnLiveViewListener(this);
    if(recordTimer != null){
      recordTimer.cancel();
      recordTimer = null;
    }
  }

  private void initData(){
    manager = DeviceManager.getInstance();
    manager.addOnLiveViewListener(this);
    manager.setOnZoomListener(this);
    manager.setOnFocusListener(this);
    paramsManager = CameraParamsManager.getInstance();
    // The animator must exist before any touch arrives, because both touch listeners call
    // `isRunning()` on it without a null check.
    initFocusRingAnimation();
  }


  /**
   * Can be called off the UI thread, so drawing is posted with `runOnUiThread`. If the fragment is
   * detached, `getActivity()` is null and the frame is dropped, including the timer start.
   */
  public void onNewFrame(Bitmap bitmap, byte[] rawdata, int size){
    Activity activity = getActivity();
    if(activity != null){
      activity.runOnUiThread(new Runnable(){
        @Override public void run(){
          long curTime = System.currentTimeMillis();
          mScreen.setImageBitmap(bitmap);
          // Every frame is drawn, but the histogram is only recomputed when more than 300 ms have
          // passed. At 30 frames per second that is roughly one histogram in every ten frames.
          if(curTime - frameTime > 300){
            //每隔300毫秒刷新一次直方图
            frameTime = curTime;
            histogramView.setImage(bitmap);
          }
        }
      });
      // The recording timer is created on the first frame after it was null. It ticks every 500 ms
      // on its own thread and posts each tick to the UI thread.
      if(recordTimer == null){
        //开始刷新视频录制计时
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask(){
          @Override public void run(){
            Activity activity = getActivity();
            if(activity != null){
              activity.runOnUiThread(new Runnable(){
                @Override public void run(){
                  if(paramsManager.getVideoStartTime() == 0){
                    //录制视频没有开始就不显示及时
                    llRecordTimeContainer.setVisibility(View.GONE);
                    // When no recording is running, the timer cancels itself and clears the field,
                    // so a later frame starts a new one once recording begins.
                    if(recordTimer != null){
                      recordTimer.cancel();
                      recordTimer = null;
                    }
                  }else{
                    // Elapsed recording time in whole seconds. For example, 75,500 ms since the
                    // start gives 75, which `StringUtil.parseToString` formats for the label.
                    long time = System.currentTimeMillis() - paramsManager.getVideoStartTime();
                    time = (int) (time / 1000);
                    String recordTime = StringUtil.parseToString((int) time, true);
                    tvRecordTime.setText(recordTime);
                    llRecordTimeContainer.setVisibility(View.VISIBLE);
                  }
                  // On each tick the optional refresh listener on the params manager receives the
                  // seconds since the stored video start time.
                  CameraParamsManager.OnRefreshListener refreshListener = paramsManager.getRefreshListener();
                  if(refreshListener != null){
                    refreshListener.onRefreshTimeout(
                        (System.currentTimeMillis() - paramsManager.getVideoStartTime()) / 1000);
                  }
                }
              });
            }
          }
        }, 500, 500);
      }
    }
  }

  private void initFocusRingAnimation(){
    // Scales from 1.0 down to 0.8 and restarts each 800 ms. With an infinite repeat count, only
    // `end()` in `focusRingAnimationEnd` ever stops it.
    mFocusRingAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
    mFocusRingAnimator.setRepeatMode(ValueAnimator.RESTART);
    mFocusRingAnimator.setRepeatCount(ValueAnimator.INFINITE);
    mFocusRingAnimator.setDuration(800);
    mFocusRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
      @Override public void onAnimationUpdate(ValueAnimator animation){
        float value = (float) animation.getAnimatedValue();
        mIvFocusRed.setScaleX(value);
        mIvFocusRed.setScaleY(value);
      }
    });
  }

  /**
   * Takes a center point and stores it as a top-left corner, which the zoom buttons and the
   * ring-tap listener later turn back into a center.
   */
  public void focusRingTranslation(int x, int y){
    mFocusLeftTopX = x - mFocusWidth / 2;
    mFocusLeftTopY = y - mFocusHeight / 2;
    mIvFocusRed.setX(mFocusLeftTopX);
    mIvFocusRed.setY(mFocusLeftTopY);
  }

  /**
   * `end()` leaves the scale at the animator's end value, so the scale is reset to 1.0 explicitly.
   * A failed focus keeps the red image set when the pulse started, and only success switches it to
   * green.
   */
  public void focusRingAnimationEnd(boolean isFocusSuccess){
    mFocusRingAnimator.end();
    mIvFocusRed.setScaleX(1.0f);
    mIvFocusRed.setScaleY(1.0f);
    if(isFocusSuccess){
      mIvFocusRed.setImageResource(R.drawable.focus_green);
    }
  }

  @Override public void setLiveViewData(CameraLiveBean liveBean){
    this.liveViewData = liveBean;
  }

  /**
   * Returns early when the views are unbound. Unlike `onLiveViewStateChange`, it only runs while
   * live view is on, always shows the zoom controls, and leaves touch handling and the ring
   * position as they are.
   */
  @Override public void onOverlayRefreshed(){
    if(liveViewData != null && liveViewData.isLiveViewOn()){
      if(mRlArrowContainer == null){
        return;
      }
      setFocusRingBtnsState(true);
      if(liveViewData != null && liveViewData.isZoomModeOn()){
        showArrows(true);
      }else{
        showArrows(false);
      }
      // Only one guide overlay is shown. Sudoku takes priority over diagonal when both flags are
      // set.
      if(liveViewData != null && liveViewData.isShowSudokuOverLay()){
        mIvFocusSupportline.setVisibility(View.VISIBLE);
        mIvFocusSupportline.setImageResource(R.drawable.liveview_overlay_sudoku);
      }else if(liveViewData != null && liveViewData.isShowDiagnalOverLay()){
        mIvFocusSupportline.setVisibility(View.VISIBLE);
        mIvFocusSupportline.setImageResource(R.drawable.liveview_overlay_bias);
      }else{
        mIvFocusSupportline.setVisibility(View.GONE);
      }
      if(liveViewData != null && liveViewData.isLiveViewOn()){
        histogramView.setVisibility(View.VISIBLE);
        histogramView.setGrayVisiable(liveViewData.isShowHistoGram() ? View.VISIBLE : View.GONE);
        histogramView.setRGBVisiable(liveViewData.isShowHistoGramRGB() ? View.VISIBLE : View.GONE);
      }else{
        histogramView.setImage((Bitmap) null);
        histogramView.setVisibility(View.GONE);
      }
      mLlZoomContainer.setVisibility(View.VISIBLE);
      mTvLiveviewWorking.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A null `mScreen` means the views are not bound, so the state change is skipped.
   */
  @Override public void onStopLiveView(){
    if(mScreen != null){
      onLiveViewStateChange(false, false);
    }
  }

  @Override public void onStartLiveView(){
    if(mScreen != null){
      onLiveViewStateChange(true, false);
    }
  }

  /**
   * `initLiveState` separates the first setup in `initView` from a real transition. Only a real
   * switch to off calls `setVideoStop` on the params manager.
   */
  private void onLiveViewStateChange(boolean liveviewOn, boolean initLiveState){
    mScreen.setImageDrawable(null);
    setFocusRingBtnsState(liveviewOn);
    if(!liveviewOn && !initLiveState){
      CameraParamsManager.getInstance().setVideoStop();
    }
    if(liveViewData != null && liveViewData.isZoomModeOn() && liveviewOn){
      showArrows(true);
    }else{
      showArrows(false);
    }
    if(liveViewData != null && liveViewData.isShowSudokuOverLay() && liveviewOn){
      mIvFocusSupportline.setVisibility(View.VISIBLE);
      mIvFocusSupportline.setImageResource(R.drawable.liveview_overlay_sudoku);
    }else if(liveViewData != null && liveViewData.isShowDiagnalOverLay() && liveviewOn){
      mIvFocusSupportline.setVisibility(View.VISIBLE);
      mIvFocusSupportline.setImageResource(R.drawable.liveview_overlay_bias);
    }else{
      mIvFocusSupportline.setVisibility(View.GONE);
    }
    // Histogram visibility follows the bean's own live-view flag, not the `liveviewOn` argument,
    // so the two can disagree after a stop.
    if(liveViewData != null && liveViewData.isLiveViewOn()){
      histogramView.setVisibility(View.VISIBLE);
      histogramView.setGrayVisiable(
          liveViewData.isShowHistoGram() ? View.VISIBLE : View.GONE);
      histogramView.setRGBVisiable(
          liveViewData.isShowHistoGramRGB() ? View.VISIBLE : View.GONE);
    }else{
      histogramView.setImage((Bitmap) null);
      histogramView.setVisibility(View.GONE);
    }
    mLlZoomContainer.setVisibility(liveviewOn ? View.VISIBLE : View.GONE);
    mTvLiveviewWorking.setVisibility(liveviewOn ? View.VISIBLE : View.GONE);
    handleFocusTranslationAndAnimation(liveviewOn);
  }

  private void handleFocusTranslationAndAnimation(boolean liveviewStart){
    // Keeps the parent from intercepting the ring's touch stream, so drags on the ring reach its
    // listener instead of being taken by a scrolling ancestor.
    mIvFocusRed.getParent().requestDisallowInterceptTouchEvent(true);
    if(liveviewStart){
      // The ring is hidden while the arrow container is visible, because in zoom mode the arrows
      // replace tap-to-focus.
      if(mRlArrowContainer.getVisibility() == View.VISIBLE){
        mIvFocusRed.setVisibility(View.INVISIBLE);
      }else{
        mIvFocusRed.setVisibility(View.VISIBLE);
      }
      mIvFocusRed.setOnTouchListener(mFocusListener);
      mLiveviewScreen.setOnTouchListener(mScreenListener);
    }else{
      // When stopping, the ring goes back to red at the container center, the zoom controls are
      // hidden, and both touch listeners are removed so touches do nothing.
      mIvFocusRed.setImageResource(R.drawable.focus_red);
      mIvFocusRed.setX(mWindowWidth / 2 - mFocusWidth / 2);
      mIvFocusRed.setY(mWindowHeight / 2 - mFocusHeight / 2);
      mLlZoomContainer.setVisibility(View.GONE);//直接屏蔽掉变焦
      mIvFocusRed.setVisibility(View.INVISIBLE);
      mIvFocusRed.setOnTouchListener(null);
      mLiveviewScreen.setOnTouchListener(null);
    }
  }

  @OnClick({ R.id.iv_arrow_top, R.id.iv_arrow_left, R.id.iv_arrow_right, R.id.iv_arrow_bottom,
      R.id.iv_focus_ring_l1, R.id.iv_focus_ring_l2, R.id.iv_focus_ring_l3, R.id.iv_focus_ring_r1,
      R.id.iv_focus_ring_r2, R.id.iv_focus_ring_r3, R.id.zoom_in, R.id.zoom_out }) @Override
  public void onClick(View v){
    switch(v.getId()){
      case R.id.iv_arrow_top:
        manager.trimFocus(Focus.FOCUS_DIRECTION_TOP);
        break;
      case R.id.iv_arrow_left:
        manager.trimFocus(Focus.FOCUS_DIRECTION_LEFT);
        break;
      case R.id.iv_arrow_right:
        manager.trimFocus(Focus.FOCUS_DIRECTION_RIGHT);
        break;
      case R.id.iv_arrow_bottom:
        manager.trimFocus(Focus.FOCUS_DIRECTION_BOTTOM);
        break;
      case R.id.iv_focus_ring_l1:
        manager.focusRing(Focus.FOCUSRING_NEAR1);
        break;
      case R.id.iv_focus_ring_l2:
        manager.focusRing(Focus.FOCUSRING_NEAR2);
        break;
      case R.id.iv_focus_ring_l3:
        manager.focusRing(Focus.FOCUSRING_NEAR3);
        break;
      case R.id.iv_focus_ring_r1:
        manager.focusRing(Focus.FOCUSRING_FAR1);
        break;
      case R.id.iv_focus_ring_r2:
        manager.focusRing(Focus.FOCUSRING_FAR2);
        break;
      case R.id.iv_focus_ring_r3:
        manager.focusRing(Focus.FOCUSRING_FAR3);
        break;
      // Zoom first sends a focus-frame command at the ring center, then re-applies the ring at
      // that same center, and finally sends the zoom with the same point.
      case R.id.zoom_out:
        // 先触发一次聚焦，再触发变焦
        manager.focusFrame(mWindowWidth, mWindowHeight, mFocusLeftTopX + mFocusWidth / 2,
            mFocusLeftTopY + mFocusHeight / 2);
        focusRingTranslation(mFocusLeftTopX + mFocusWidth / 2, mFocusLeftTopY + mFocusHeight / 2);
        manager.zoom(Zoom.ZOOM_OUT, mWindowWidth, mWindowHeight, mFocusLeftTopX + mFocusWidth / 2,
            mFocusLeftTopY + mFocusHeight / 2);
        break;
      case R.id.zoom_in:
        // 先触发一次聚焦，再触发变焦
        manager.focusFrame(mWindowWidth, mWindowHeight, mFocusLeftTopX + mFocusWidth / 2,
            mFocusLeftTopY + mFocusHeight / 2);
        focusRingTranslation(mFocusLeftTopX + mFocusWidth / 2, mFocusLeftTopY + mFocusHeight / 2);
        manager.zoom(Zoom.ZOOM_IN, mWindowWidth, mWindowHeight, mFocusLeftTopX + mFocusWidth / 2,
            mFocusLeftTopY + mFocusHeight / 2);
        break;
      default:
        break;
    }
  }

  /**
   * The arrows and the focus ring are mutually exclusive. Showing one hides the other.
   */
  public void showArrows(boolean isShow){
    if(isShow){
      mRlArrowContainer.setVisibility(View.VISIBLE);
      mIvFocusRed.setVisibility(View.GONE);
    }else{
      //退出变焦
      mRlArrowContainer.setVisibility(View.GONE);
      mIvFocusRed.setVisibility(View.VISIBLE);
    }
  }

  @Override @Deprecated public void onLiveViewEnabled(String liveviewUri){

  }

  @Override @Deprecated public void onLiveViewDisabled(){

  }

  @Override @Deprecated public void onLiveViewEnabled(){

  }

  @Override public void onLiveViewPushedFrame(Bitmap frame, byte[] rawdata, int size){
    // size is used as a frame kind here. Only 1, VIDEO_YUV and VIDEO_JPEG are shown; any other
    // value is dropped without a redraw.
    switch(size){
      case 1:
      case LiveViewRecvUdpModule.VIDEO_YUV:
      case LiveViewRecvUdpModule.VIDEO_JPEG:
        onNewFrame(frame, rawdata, size);
        break;
      default:
        break;
    }
  }

  /**
   * Treats the result as "on" when the status says so. It also does this for error code 301 while
   * a video recording start time is set.
   */
  @Override public void onLiveViewResult(Device device, OnLiveViewResult result){
    if(mScreen != null){
      if(result.getDetail().getStatus().equalsIgnoreCase("on") ||
          (result.getDetail().getErrcode() == 301 && paramsManager.getVideoStartTime() != 0)){
        onLiveViewStateChange(true, false);
        if(liveViewData != null){
          liveViewData.onLiveViewResult(true);
        }
        // The UDP start message is only sent when a host is given. If `getByName` throws, the
        // receive start and the listener registration below it are skipped too, because they share
        // the try block.
        try{
          if(!TextUtils.isEmpty(result.getDetail().getHost())){
            LiveViewRecvUdpModule.send("liveview-begin",
                InetAddress.getByName(result.getDetail().getHost()), result.getDetail().getPort());
          }
          LiveViewRecvUdpModule.startReceivingPackets();
          LiveViewRecvUdpModule.setLiveViewListener(this);
        }catch(UnknownHostException e){
          e.printStackTrace();
        }
      }else{
        onLiveViewStateChange(false, false);
        if(liveViewData != null){
          liveViewData.onLiveViewResult(false);
        }
        // Clearing the UDP listener means frames still in flight are no longer delivered to this
        // fragment.
        LiveViewRecvUdpModule.setLiveViewListener(null);
      }
    }
  }

  @Override public void onFocusFrame(Device device, CmdResult result){

  }

  /**
   * Only the result string "just" counts as success. Any other value ends the pulse without
   * turning the ring green and shows a failure toast.
   */
  @Override public void onFocus(Device device, CmdResult result){
    if(TextUtils.equals(result.getResult(), "just")){
      focusRingAnimationEnd(true);
    }else{
      focusRingAnimationEnd(false);
      ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_failed));
    }
  }

  @Override public void onTrimFocus(Device device, TrimFocusResult result){
  }

  @Override public void onZoom(Device device, ZoomResult result){
    // A result of 1 means zoom was cancelled, and any other value turns zoom mode on. The arrows
    // are then shown or hidden to match the bean's updated flag.
    if(result.getResult() == 1){
      //变焦取消
      liveViewData.setZoomModeOn(false);
    }else{
      liveViewData.setZoomModeOn(true);
    }
    if(liveViewData.isZoomModeOn()){
      showArrows(true);
    }else{
      showArrows(false);
    }
  }
}
