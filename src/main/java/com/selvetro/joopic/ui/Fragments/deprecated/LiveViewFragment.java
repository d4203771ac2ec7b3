/*
 * Runs a live view screen for a remote camera. It loads saved preferences from the partner_params
 * table, fetches the camera's exposure settings, and lets the user switch an MJPEG preview on and
 * off, place a focus box, zoom, nudge focus, overlay a framing guide and take shots. User actions
 * go out as calls on the inherited controller, and replies come back through the listener
 * callbacks, which update the views. The stream is opened by a DoRead task only after the
 * controller reports that live view started. A main-thread Handler drives the shutter countdown
 * and shows the downloaded review image, and onDestroyView writes the preferences back and
 * switches live view off.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.net.ConfigBean;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.selvetro.joopic.ui.fragment.CameraDirectoryBrowseFragment;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.HorizontalPickerView;
import com.selvetro.joopic.ui.widget.MjpegInputStream;
import com.selvetro.joopic.ui.widget.MjpegView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Acts as the click listener for buttons and arrows, the checked-change listener for the live view
 * switch, the option switches, the guide checkboxes and the shutter checkbox, and a touch
 * listener. All of them dispatch on the view id inside one switch per callback.
 */
public class LiveViewFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

    /**
     * Codes for the framing guides, stored in currentSelectedSupportline; -1 means no guide. They
     * pair with the strings saved in liveview_supportline ("sudoku", "aim", "bias", "triangle",
     * "golden_cut", "ratio"), and DoRead.onPostExecute converts between the two.
     */
    private static final int SUPPORLINE_SUDOKU = 101;// 九宫格
    private static final int SUPPORLINE_AIM = 102;// 准星
    private static final int SUPPORLINE_BIAS = 103;// 偏心线
    private static final int SUPPORLINE_TRIANGLE = 104;// 三角构图
    private static final int SUPPORLINE_GOLDEN_CUT = 105;// 黄金分割
    private static final int SUPPORLINE_16_9 = 106;// 16:9框线

    private static final String TAG = "LiveViewFragment";
    /**
     * Argument values passed to controller.liveView and, as the photo-back flag, to
     * controller.shoot.
     */
    private static final String ON = "on";
    private static final String OFF = "off";

    /**
     * what codes for handler messages: a countdown tick, and a review bitmap that is ready to
     * show.
     */
    private static final int MSG_DELAYTIME = 2;
    private static final int MSG_PIC_OK = 3;

    /**
     * Direction words sent to controller.trimFocus by the four arrow buttons.
     */
    private final String LEFT = "left";
    private final String RIGHT = "right";
    private final String TOP = "top";
    private final String BOTTOM = "bottom";

    /**
     * 每次使用该模块,用光年相机累计拍摄的总次数，不必持久保存
     */
    private int photostaken_count = 0;
    /**
     * 连拍延迟的秒数
     */
    private int delay_time = 2;
    /**
     * 拍摄后马上返回
     */
    private boolean photo_back = false;
    /**
     * 快门延迟
     */
    private boolean shoot_dealy = false;

    private boolean liveview_on = false;// 标识是否开启直播
    private int currentSelectedSupportline = -1;// 当前选中的即时取景辅助线

    /**
     * MJPEG preview view, created in code and added to tmp_container at a 3:2 size. DoRead
     * supplies its source.
     */
    private MjpegView mjpegView;
    /**
     * Database opened through DbManager in initView and closed again in onDestroyView after the
     * preferences are written back.
     */
    private SQLiteDatabase db;
    /**
     * popupWindow holds the photo-back and delay switches, popupWindow2 is the full-screen
     * progress overlay shown while a shot is pending, and popup_supportline holds the guide
     * checkboxes.
     */
    private PopupWindow popupWindow2, popupWindow, popup_supportline;
    private TextView tv_photostaken_count,
            tv_liveview_working, tv_liveview_switch,
            tv_shutter_liveview, tv_aperture_liveview, tv_iso_liveview,
            tv_exposure_liveview, tv_mode_liveview, liveview_delay;
    private ImageView focus_supportline, iv_photos_taken, iv_focus_red;
    private Switch liveview_switch;
    private Switch delay_switch_liveview, photoback_switch_liveview;
    private CheckBox cb_sudoku, cb_aim, cb_bias, cb_triangle, cb_golden_cut,
            cb_16_9;
    private CheckBox liveview_start;// 拍照按钮
    private View view, pb_liveview_mode;
    View focus_l1, focus_l2, focus_l3, focus_r1, focus_r2,
            focus_r3;// 手动对焦框左右
    private View ll_params_container_liveview, liveview_params;
    private View liveview_pb;

    /**
     * Last review image decoded after a shot when photo_back is on. It is written on a worker
     * thread and then shown by the MSG_PIC_OK case.
     */
    private Bitmap pic;
    private HorizontalPickerView pickerview1, pickerview2, pickerview3,
            pickerview4;

    /**
     * Bottom dialog holding the four exposure pickers; dismissing it pushes the picked values to
     * the camera.
     */
    private Dialog popupWindow1;

    /**
     * Pulsing scale animation of the focus box, running while a focus request is in flight.
     */
    private  ValueAnimator animator;

    /**
     * Choice lists from the last successful getConfig reply; each one feeds the picker with the
     * same order number (1 shutter, 2 aperture, 3 ISO, 4 exposure).
     */
    private ArrayList<String> shutterValues;// 快门
    private ArrayList<String> apertureValues;// 光圈
    private ArrayList<String> isoValues;// ISO
    private ArrayList<String> exposureValues;// 曝光补偿

    /**
     * Values the camera reported in getConfig, used to preselect each picker.
     */
    private String currentShutter, currentAperture, currentISO,
            currentExposure, currentMode;// 当前选中值
    /**
     * Values read from the pickers when the dialog closes and sent with setConfig.
     */
    private String shutterValue, apertureValue, isoValue,
            exposureValue;// 需要发给控制器的配置值

    /**
     * Saved guide name, read from the database, updated by the guide checkboxes and written back
     * in onDestroyView.
     */
    String liveview_supportline;// 即时取景辅助线;

    /** 拍照后拍照图片 */
    private String photoName;
    private RelativeLayout rl_arrow_container;
    private FrameLayout tmp_container;
    private View iv_arrow_left, iv_arrow_right, iv_arrow_top, iv_arrow_bottom,
            iv_zoom_out, iv_zoom_in;

    private LinearLayout ll_zoom_container;

    private View pickerview1_container, pickerview2_container,
            pickerview3_container, pickerview4_container, iv_dialog_dismiss,pickerview1_title,
            pickerview2_title,pickerview3_title,pickerview4_title;

    private RelativeLayout liveview_screen;

    /**
     * Decode options for review images; initView sets RGB_565, which uses two bytes per pixel
     * instead of four.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();

    /**
     * Focus box geometry in liveview_screen pixels: its measured size, the touch point inside it,
     * and its top-left corner. Corner plus inner point gives the focus point sent to the
     * controller.
     */
    private int focus_width, focus_height, focus_inner_x, focus_inner_y,
            focus_lefttop_x, focus_lefttop_y;
    /**
     * screen_width and screen_height are set once after the preview area is laid out; windowWidth
     * comes from ResourceUtil in initView.
     */
    private int screen_width, screen_height, windowWidth;

    /**
     * Inflated content of the exposure dialog, kept because its pickers and containers are looked
     * up from it.
     */
    private View dialog;

    /**
     * 实时取景启动的异步任务
     **/
    private DoRead doRead;

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the fragment. That lets the worker thread in onShoot hand its bitmap back for view updates.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Countdown tick. The shutter handlers set delay_time to 2 and show "3", so the first
            // tick shows "2" and leaves 1, and the second shows "1" and leaves 0, which hides the
            // countdown and restores the unchecked shutter button.
            case MSG_DELAYTIME:
                liveview_delay.setText(delay_time + "");
                delay_time--;
                if (delay_time == 0) {
                    liveview_delay.setVisibility(View.GONE);
                    liveview_start.setVisibility(View.VISIBLE);
                    liveview_start.setChecked(false);
                }
                break;
            // Unchecking the switch runs onCheckedChanged, which hides the guide view and the
            // working label and stops the stream. The lines after it must come next so they can
            // show the review image and file name in those same views.
            case MSG_PIC_OK:
                liveview_switch.setChecked(false);// 关闭实时取景
                rl_arrow_container.setVisibility(View.GONE);
                focus_supportline.setVisibility(View.VISIBLE);
                tv_liveview_working.setVisibility(View.VISIBLE);
                tv_liveview_working.setText(photoName);
                focus_supportline.setImageBitmap(pic);
                // The old bitmap is recycled only if it is not the one now shown. When reviewurl
                // was null, pic never changed and msg.obj equals pic, so nothing is recycled.
                if (msg.obj != null && msg.obj != pic)
                    ImageUtil.recycleBitmap((Bitmap) msg.obj);
                popupWindow2.dismiss();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the controller's replies. Each callback updates views directly.
     */
    private ControllerListener listener = new SimpleControllerListener() {
        @Override
        public void onLiveview(boolean result, String liveurl) {
            // On success the stream URL from the camera is opened in the background by a new
            // DoRead.
            if (result)// 开始实时取景成功
            {
                LogUtil.i(TAG, "实时取景功能成功打开");
                doRead = new DoRead();
                doRead.execute(liveurl);
            } else {
                // If the switch was on, unchecking it runs onCheckedChanged, which sends OFF again
                // and resets the live view controls.
                liveview_switch.setChecked(false);
                LogUtil.i(TAG, "实时取景功能成功关闭或者打开失败");
            }
        };

        @Override
        public void onShoot(boolean result, String filedir, String filename,
                String reviewurl, String downloadurl) {
            // Whatever the result, the shutter button comes back unchecked and the countdown is
            // hidden.
            liveview_start.setVisibility(View.VISIBLE);
            liveview_start.setChecked(false);
            liveview_delay.setVisibility(View.GONE);
            if (result) {
                photoName = filename;
                // Session-only count shown next to the shutter; it is not saved to the database.
                photostaken_count++;
                tv_photostaken_count.setText(photostaken_count + "");

                // With photo-back on, the stream is stopped before the review image is fetched,
                // and MSG_PIC_OK later switches live view off and shows the image.
                if (photo_back) {
                    ll_zoom_container.setVisibility(View.GONE);
                    closeThead();
                    new Thread() {
                        public void run() {
                            // The previous review bitmap may still be on screen, so it goes with
                            // MSG_PIC_OK and is recycled there once the new decode replaces it.
                            Bitmap shown = pic;
                            if (reviewurl != null) {
                                // The review download runs on this plain thread because it is
                                // network I/O; HttpUtil.executeHttpGet is cast to InputStream
                                // here.
                                InputStream is = (InputStream) HttpUtil
                                        .executeHttpGet(reviewurl, true);
                                pic = BitmapFactory.decodeStream(is, null,
                                        options);
                            }
                            // The message goes out even when reviewurl was null, so the switch-off
                            // and overlay dismissal still happen.
                            handler.obtainMessage(MSG_PIC_OK, shown).sendToTarget();
                            super.run();
                        };
                    }.start();
                }
                // Dismisses the progress overlay straight away for a successful shot, whether or
                // not a review download is still running.
                popupWindow2.dismiss();// 摄影后取消弹框
            } else {
                popupWindow2.dismiss();
                liveview_pb.setVisibility(View.GONE);
                ToastUtil.longToast("照片拍摄出错");
            }
        }

        @Override
        public void onFocusFrame(boolean result) {
            if (result) {
                LogUtil.i(TAG, "设置对焦框成功");
            } else {
                LogUtil.i(TAG, "设置对焦框失败");
            }
        }

        @Override
        public void onFocus(String result) {
            LogUtil.i(TAG, "对焦结果是:" + result);
            // Clears the flag that focus_listener checks, so the next touch on the box can send a
            // new focus request.
            focusing = false;// 对焦完成
            // Stops the pulse and restores full scale; animatorStarted is cleared so the next
            // touch restarts it.
            animator.end();
            animatorStarted = false;
            iv_focus_red.setScaleX(1f);
            iv_focus_red.setScaleY(1f);
            LogUtil.i(TAG, "onFocus:" + Thread.currentThread().getName());
            // Only the reply "just" turns the box green; any other reply leaves the red image that
            // screen_listener set.
            if (TextUtils.equals(result, "just")) {
                iv_focus_red.setImageResource(R.drawable.focus_green);
            }
        }

        @Override
        public void onZoom(int result, int ww, int wh, int px, int py) {
            // A result of 1 shows the focus box and hides the nudge arrows, and a result above 1
            // does the reverse. Any other value changes neither.
            if (result == 1) {
                iv_focus_red.setVisibility(View.VISIBLE);
                rl_arrow_container.setVisibility(View.GONE);
            } else if (result > 1) {
                iv_focus_red.setVisibility(View.GONE);
                rl_arrow_container.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTrimFocus(boolean result, int ww, int wh, int px, int py) {
            if (result) {
                LogUtil.i(TAG, "微调对焦框成功");
            } else {
                LogUtil.i(TAG, "微调对焦框失败");
            }
        }

        @Override
        public void onGetConfig(boolean result, ArrayList<ConfigBean> configs) {
            // The parameter panels start disabled in initView and are enabled only by the first
            // successful reply; the mode spinner started by a tv_mode_liveview click is hidden
            // here.
            if (result) {
                if(!ll_params_container_liveview.isEnabled()){
                    ll_params_container_liveview.setEnabled(true);
                }
                if(!liveview_params.isEnabled()){
                    liveview_params.setEnabled(true);
                }
                if(pb_liveview_mode.getVisibility()==View.VISIBLE){
                    pb_liveview_mode.setVisibility(View.GONE);
                }
                if(tv_mode_liveview.getVisibility()==View.GONE){
                    tv_mode_liveview.setVisibility(View.VISIBLE);
                }
                // Names other than mode, AV, TV, ISO and EV are ignored. A name missing from the
                // reply leaves the previous value and list in place.
                for (ConfigBean config : configs) {
                    String name = config.getName();
                    String currentValue = config.getValue();
                    ArrayList<String> choices = config.getChoices();
                    if (name.equals("mode")) {
                        currentMode = currentValue;
                        tv_mode_liveview.setText(currentValue);
                    } else if (name.equals("AV")) {
                        currentAperture = currentValue;
                        apertureValues = choices;
                        tv_aperture_liveview.setText(currentValue);
                    } else if (name.equals("TV")) {
                        currentShutter = currentValue;
                        shutterValues = choices;
                        tv_shutter_liveview.setText(currentValue);
                    } else if (name.equals("ISO")) {
                        currentISO = currentValue;
                        isoValues = choices;
                        tv_iso_liveview.setText(currentValue);
                    } else if (name.equals("EV")) {
                        currentExposure = currentValue;
                        exposureValues = choices;
                        tv_exposure_liveview.setText(currentValue);
                    }
                }
                // An empty choice list hides that picker and its title. The dialog's dismiss
                // listener skips hidden pickers, so no value is sent for that setting.
                if (shutterValues.size() <= 0) {
                    pickerview1_container.setVisibility(View.GONE);
                    pickerview1_title.setVisibility(View.GONE);
                } else {
                    pickerview1_container.setVisibility(View.VISIBLE);
                    pickerview1_title.setVisibility(View.VISIBLE);
                    pickerview1.setData(shutterValues);
                    pickerview1.setSelectedItem(currentShutter);
                }

                if (apertureValues.size() <= 0) {
                    pickerview2_container.setVisibility(View.GONE);
                    pickerview2_title.setVisibility(View.GONE);
                } else {
                    pickerview2_container.setVisibility(View.VISIBLE);
                    pickerview2_title.setVisibility(View.VISIBLE);
                    pickerview2.setData(apertureValues);
                    pickerview2.setSelectedItem(currentAperture);
                }

                if (isoValues.size() <= 0) {
                    pickerview3_container.setVisibility(View.GONE);
                    pickerview3_title.setVisibility(View.GONE);
                } else {
                    pickerview3_container.setVisibility(View.VISIBLE);
                    pickerview3_title.setVisibility(View.VISIBLE);
                    pickerview3.setData(isoValues);
                    pickerview3.setSelectedItem(currentISO);
                }

                if (exposureValues.size() <= 0) {
                    pickerview4_container.setVisibility(View.GONE);
                    pickerview4_title.setVisibility(View.GONE);
                } else {
                    pickerview4_container.setVisibility(View.VISIBLE);
                    pickerview4_title.setVisibility(View.VISIBLE);
                    pickerview4.setData(exposureValues);
                    pickerview4.setSelectedItem(currentExposure);
                }

            } else {
                ToastUtil.shortToast("getConfig返回错误");
            }
        }

        @Override
        public void onSetConfig(boolean result,String path,String value) {
            // Updates the label for whichever config path the reply names, using the same paths
            // the dismiss listener sends. The result flag is not checked.
            if ("main.capturesettings.aperture".equals(path))
                tv_aperture_liveview.setText(value);
            else if ("main.capturesettings.shutterspeed".equals(path))
                tv_shutter_liveview.setText(value);
            else if ("main.imgsettings.iso".equals(path))
                tv_iso_liveview.setText(value);
            else if ("main.capturesettings.exposurecompensation"
                    .equals(path))
                tv_exposure_liveview.setText(value);
        };

    };

    /**
     * Sets the title and two action icons: the first opens the guide popup, the second the
     * photo-back and delay options.
     */
    @Override
    protected void initTitlebar() {
        title_text.setText(ResourceUtil
                .getString(R.string.joopic_android_string_liveview_title));
        leftarrow.setOnClickListener(this);
        iv_titlebar_pic1.setVisibility(View.VISIBLE);
        iv_titlebar_pic2.setVisibility(View.VISIBLE);
        iv_titlebar_pic1.setBackgroundDrawable(ResourceUtil
                .getDrawable(R.drawable.selector_liveview_proportion));
        iv_titlebar_pic2.setBackgroundDrawable(ResourceUtil
                .getDrawable(R.drawable.selector_liveview_else));
        iv_titlebar_pic1.setOnClickListener(this);
        iv_titlebar_pic2.setOnClickListener(this);

    }

    /**
     * Builds the whole screen. It loads preferences, prepares the animator, dialog and popups,
     * inflates the page, wires listeners, registers the controller listener, and requests the
     * camera config. The config request comes last so replies find the views already bound.
     */
    @Override
    protected View initView() {
        windowWidth = ResourceUtil.getWindowWidth();
        // 从数据库中获取实时取景辅助线和参数
        db = DbManager.getInstance().openDatabase();
        // Only the first row of partner_params is read. If the table is empty, the field defaults
        // stay (no delay, no photo-back, guide name null).
        Cursor cursor = db
                .rawQuery(
                        "select liveview_supportline,liveview_delay,liveview_photoback from partner_params",
                        null);
        if (cursor.moveToNext()) {
            liveview_supportline = cursor.getString(0);
            int liveview_delay = cursor.getInt(1);
            // The delay and photo-back columns hold 1 for on; any other value reads as off.
            shoot_dealy = (liveview_delay == 1) ? true : false;
            int liveview_photoback = cursor.getInt(2);
            photo_back = (liveview_photoback == 1) ? true : false;
        }

        cursor.close();
        // 动画渐变
         animator = ValueAnimator.ofFloat(1,
                0.8f);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                iv_focus_red.setScaleX(value);
                iv_focus_red.setScaleY(value);
            }
        });

        // Review images are decoded at 16 bits per pixel to halve their memory use.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // The exposure dialog must be inflated before initPopupWindow and initPickerView, which
        // both look up views inside it.
        dialog = View.inflate(getActivity(), R.layout.dialog_liveview, null);
        pickerview1_container = dialog.findViewById(R.id.pickerview1_container);
        pickerview1_title = dialog.findViewById(R.id.pickerview1_title);
        pickerview2_container = dialog.findViewById(R.id.pickerview2_container);
        pickerview2_title = dialog.findViewById(R.id.pickerview2_title);
        pickerview3_container = dialog.findViewById(R.id.pickerview3_container);
        pickerview3_title = dialog.findViewById(R.id.pickerview3_title);
        pickerview4_container = dialog.findViewById(R.id.pickerview4_container);
        pickerview4_title = dialog.findViewById(R.id.pickerview4_title);
        iv_dialog_dismiss = dialog.findViewById(R.id.iv_dialog_dismiss);
        iv_dialog_dismiss.setOnClickListener(this);
        initPopupWindow();
        initPickerView(dialog);

        LogUtil.i(TAG, "PHOTO_BACK:" + photo_back + ";SHOOT_DELAY:"
                + shoot_dealy);

        // The page is inflated with the application context, while the dialog and popups use the
        // activity.
        view = View.inflate(AppContext.context, R.layout.liveview_page, null);

        rl_arrow_container = (RelativeLayout) view
                .findViewById(R.id.rl_arrow_container);
        iv_arrow_left = view.findViewById(R.id.iv_arrow_left);// 将焦框往左移动
        iv_arrow_right = view.findViewById(R.id.iv_arrow_right);// 将焦框往右移动
        iv_arrow_top = view.findViewById(R.id.iv_arrow_top);// 将焦框往上移动
        iv_arrow_bottom = view.findViewById(R.id.iv_arrow_bottom);// 将焦框往下移动

        iv_arrow_left.setOnClickListener(this);
        iv_arrow_right.setOnClickListener(this);
        iv_arrow_top.setOnClickListener(this);
        iv_arrow_bottom.setOnClickListener(this);

        ll_zoom_container = (LinearLayout) view
                .findViewById(R.id.ll_zoom_container);
        iv_zoom_in = view.findViewById(R.id.iv_zoom_in);
        iv_zoom_out = view.findViewById(R.id.iv_zoom_out);
        iv_zoom_in.setOnClickListener(this);
        iv_zoom_out.setOnClickListener(this);

        tmp_container = (FrameLayout) view.findViewById(R.id.tmp_container);
        mjpegView = new MjpegView(getActivity());
        // Preview size is the window width by two thirds of it, a 3:2 frame; for a width of 1080
        // that is 1080×720.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(windowWidth,
                windowWidth * 2 / 3);
        tmp_container.addView(mjpegView, params);
        
        pb_liveview_mode = view.findViewById(R.id.pb_liveview_mode);
        liveview_pb = view.findViewById(R.id.pb_start_btn);
        tv_mode_liveview = (TextView) view.findViewById(R.id.tv_mode_liveview);
        tv_mode_liveview.setOnClickListener(this);
        tv_shutter_liveview = (TextView) view.findViewById(R.id.tv_shutter);
        tv_aperture_liveview = (TextView) view.findViewById(R.id.tv_aperture);
        tv_iso_liveview = (TextView) view.findViewById(R.id.tv_iso);
        tv_exposure_liveview = (TextView) view.findViewById(R.id.tv_exposure);
        
        liveview_screen = (RelativeLayout) view
                .findViewById(R.id.liveview_screen);
        // Width is only known after layout, so this one-shot listener sets the preview area's
        // height and stores the screen size that the focus and zoom handlers need.
        liveview_screen.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        liveview_screen.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        int width = liveview_screen.getWidth();
                        ViewGroup.LayoutParams lParams = liveview_screen
                                .getLayoutParams();
                        // The sum is a double before the cast, so the 0.5 is dropped at the cast:
                        // width 1080 gives (int)(360 + 0.5) * 2 = 720, and width 1081 gives 360 *
                        // 2 = 720.
                        lParams.height = (int) ((width / 3) + 0.5) * 2;
                        liveview_screen.setLayoutParams(lParams);

                        screen_width = width;
                        // Matches the height just set, so the focus math uses the same 3:2 area.
                        screen_height = (width / 3) * 2;
                        LogUtil.i(TAG, "SCREEN_HEIGHT:" + screen_height
                                + ";SCREEN_WIDTH:" + screen_width);
                    }
                });

        focus_supportline = (ImageView) view
                .findViewById(R.id.iv_focus_supportline);// 实时取景辅助线
        focus_l1 = view.findViewById(R.id.iv_liveview_l1);
        focus_l2 = view.findViewById(R.id.iv_liveview_l2);
        focus_l3 = view.findViewById(R.id.iv_liveview_l3);
        focus_r1 = view.findViewById(R.id.iv_liveview_r1);
        focus_r2 = view.findViewById(R.id.iv_liveview_r2);
        focus_r3 = view.findViewById(R.id.iv_liveview_r3);

        liveview_delay = (TextView) view.findViewById(R.id.tv_start);
        liveview_delay.setVisibility(View.GONE);
        liveview_start = (CheckBox) view.findViewById(R.id.iv_camera_start);
        liveview_start.setVisibility(View.VISIBLE);
        liveview_switch = (Switch) view.findViewById(R.id.liveview_switch);// 实时取景开关
        tv_liveview_switch = (TextView) view
                .findViewById(R.id.tv_liveview_switch);// 实时取景开启是on，否则是off
        tv_liveview_working = (TextView) view
                .findViewById(R.id.tv_liveview_working);// 实时取景工作中或者照片路径
        iv_focus_red = (ImageView) view.findViewById(R.id.iv_focus_red);// 对焦框
        
        liveview_params = view.findViewById(R.id.ll_liveview_params);

        tv_photostaken_count = (TextView) view
                .findViewById(R.id.tv_photostaken_count);// 光年相机累计拍摄的总次数
        tv_photostaken_count.setVisibility(View.VISIBLE);

        iv_photos_taken = (ImageView) view.findViewById(R.id.iv_photo_taken);// 实时取景里拍摄的照片
        iv_photos_taken.setVisibility(View.VISIBLE);
        iv_photos_taken.setOnClickListener(this);


        ll_params_container_liveview = view
                .findViewById(R.id.ll_params_container_liveview);
        ll_params_container_liveview.setEnabled(false);
        ll_params_container_liveview.setOnClickListener(this);
        
        liveview_params.setEnabled(false);
        liveview_params.setOnClickListener(this);

        liveview_switch.setOnCheckedChangeListener(this);
        focus_l1.setOnClickListener(this);
        focus_l2.setOnClickListener(this);
        focus_l3.setOnClickListener(this);
        focus_r1.setOnClickListener(this);
        focus_r2.setOnClickListener(this);
        focus_r3.setOnClickListener(this);
        liveview_start.setOnCheckedChangeListener(this);
        // Registered here and removed in onDestroyView, so callbacks only arrive while this view
        // exists.
        controller.setOnControllerListener(listener);
        controller.getConfig();//进入界面一进来就要将配置信息获取下来
        return view;
    }

    /**
     * focusing blocks a second focus request until onFocus replies; animatorStarted keeps the
     * pulse from being restarted on every touch event.
     */
    private boolean focusing = false;
    private boolean animatorStarted = false;

    /**
     * Touch on the focus box itself. Event coordinates are relative to the box, so adding its
     * top-left corner gives the point in preview pixels.
     */
    private View.OnTouchListener focus_listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!animatorStarted) {
                animator.start();
                animatorStarted = true;
            }
            if (!focusing) {
                focusing = true;

                // Rounded to the nearest pixel. A touch at (59.6, 10.2) inside a box whose corner
                // is (480, 300) sends focus to (540, 310).
                focus_inner_x = (int) (event.getX() + 0.5f);
                focus_inner_y = (int) (event.getY() + 0.5f);
                int height = liveview_screen.getHeight();
                int width = liveview_screen.getWidth();
                LogUtil.i(TAG, "focus_listener--->width:" + width + ";height:"
                        + height + ";focusx:"
                        + (focus_lefttop_x + focus_inner_x) + ";focusy:"
                        + (focus_lefttop_y + focus_inner_y));
                // Uses the preview's current size rather than screen_width and screen_height;
                // after the layout pass both describe the same area.
                controller.focus(width, height, focus_lefttop_x
                        + focus_inner_x, focus_lefttop_y + focus_inner_y);

            }
            return true;
        }
    };

    /**
     * A press anywhere on the preview moves the focus box there and sends the new frame position;
     * only ACTION_DOWN is handled, but every event is consumed.
     */
    private View.OnTouchListener screen_listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iv_focus_red.setImageResource(R.drawable.focus_red);

                int x = (int) (event.getX() + 0.5f);
                int y = (int) (event.getY() + 0.5f);
                // The corner is kept inside the preview. On a 1080×720 screen with a 120×120 box,
                // a tap at (30, 700) gives a corner of (-30, 640), clamped to (0, 600).
                focus_lefttop_x = x - focus_width / 2;
                focus_lefttop_y = y - focus_height / 2;
                focus_lefttop_x = focus_lefttop_x > screen_width
                        - focus_width ? (screen_width - focus_width)
                        : focus_lefttop_x;
                focus_lefttop_x = focus_lefttop_x < 0 ? 0 : focus_lefttop_x;
                focus_lefttop_y = focus_lefttop_y < 0 ? 0 : focus_lefttop_y;
                focus_lefttop_y = focus_lefttop_y > screen_height
                        - focus_height ? (screen_height - focus_height)
                        : focus_lefttop_y;

                // The reported centre is clamped to the same range: the (30, 700) tap sends (60,
                // 660), the centre of the clamped box.
                if (x < focus_width / 2) {
                    x = focus_width / 2;
                }

                if (x > screen_width - focus_width / 2) {
                    x = screen_width - focus_width / 2;
                }

                if (y < focus_height / 2) {
                    y = focus_height / 2;
                }

                if (y > screen_height - focus_height / 2) {
                    y = screen_height - focus_height / 2;
                }
                // The frame is sent before the box is moved on screen; the red image was set at
                // the start of this branch to mark it as not yet focused.
                controller.focusFrame(screen_width, screen_height, x, y);
                iv_focus_red.setX(focus_lefttop_x);
                iv_focus_red.setY(focus_lefttop_y);

                LogUtil.i(TAG, "X:" + x + ";Y:" + y);
                LogUtil.i(TAG, "screen_listener--->width:"
                        + screen_width + ";height:" + screen_height
                        + ";focus_width" + focus_width
                        + ";focus_height" + focus_height
                        + ";focus_center_x:" + focus_lefttop_x
                        + ";focus_center_y:" + focus_lefttop_y);
                break;
            }
            return true;
        }
    };

    /**
     * 打开或关闭对焦框及其触摸处理
     */
    private void handleTranslateAndAniamtion(boolean turnon) {
        // Stops the parent from stealing touch events from the focus box, so its touch listener
        // receives the full gesture.
        iv_focus_red.getParent().requestDisallowInterceptTouchEvent(true);
        if (turnon) {
            iv_focus_red.setVisibility(View.VISIBLE);
            // Box size is only known after layout, so a one-shot listener measures it and centres
            // it. Each call with true adds another such listener.
            iv_focus_red.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            iv_focus_red.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);

                            focus_width = iv_focus_red.getMeasuredWidth();
                            focus_height = iv_focus_red.getMeasuredHeight();

                            focus_inner_x = focus_width / 2;
                            focus_inner_y = focus_height / 2;

                            // Centres the box in the 3:2 preview, whose middle is at
                            // (windowWidth/2, windowWidth/3). For width 1080 and a 120×120 box the
                            // corner is (480, 300) and the inner point is (60, 60).
                            focus_lefttop_x = windowWidth / 2 - focus_inner_x;
                            focus_lefttop_y = windowWidth / 3 - focus_inner_y;
                            LogUtil.i(TAG,
                                    "handleTranslateAndAniamtion--->focuswidth:"
                                            + focus_width + ";height:"
                                            + focus_height + ";windowWidth:"
                                            + windowWidth);
                        }
                    });
            iv_focus_red.setOnTouchListener(focus_listener);
            liveview_screen.setOnTouchListener(screen_listener);
        } else {
            // Moves the box back to the preview centre using the last measured size, hides it and
            // the zoom buttons, and detaches both touch listeners so the preview ignores taps
            // while off.
            iv_focus_red.setX(windowWidth / 2 - focus_width / 2);
            iv_focus_red.setY(windowWidth / 3 - focus_height / 2);
            ll_zoom_container.setVisibility(View.GONE);
            iv_focus_red.setVisibility(View.INVISIBLE);
            iv_focus_red.setOnTouchListener(null);
            liveview_screen.setOnTouchListener(null);
        }

    }

    /**
     * Builds the three popups and the exposure dialog once; onClick and the shot flow only show
     * and dismiss them.
     */
    private void initPopupWindow() {
        View popup_window = View.inflate(getActivity(),
                R.layout.popup_window_liveview, null);

        photoback_switch_liveview = (Switch) popup_window
                .findViewById(R.id.photoback_switch_liveview);
        photoback_switch_liveview.setText("");

        delay_switch_liveview = (Switch) popup_window
                .findViewById(R.id.delay_switch_liveview);
        delay_switch_liveview.setText("");

        photoback_switch_liveview.setOnCheckedChangeListener(this);
        delay_switch_liveview.setOnCheckedChangeListener(this);

        // A focusable popup with a background drawable so it can close on an outside touch; the
        // same setup is used for the guide popup below.
        popupWindow = new PopupWindow(popup_window,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Wraps the inflated dialog view, shown from the bottom with the dialog animation style.
        popupWindow1 = new CustomDialog(getActivity(),
                dialog);
        popupWindow1.getWindow().setGravity(Gravity.BOTTOM);
        popupWindow1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // 关闭参数对话框时把可见的选项发送给控制器
        popupWindow1.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Pickers hidden because their choice list was empty are skipped, so each visible
				// one sends exactly one setConfig call; onSetConfig then updates the matching
				// label.
				if(pickerview1_container.getVisibility()!=View.GONE){
					shutterValue = pickerview1.getCurrentItem();
					controller.setConfig("main.capturesettings.shutterspeed", shutterValue);
				}
				
				if(pickerview2_container.getVisibility()!=View.GONE){
					apertureValue = pickerview2.getCurrentItem();
					controller.setConfig("main.capturesettings.aperture",
		                        apertureValue);
				}
				
				if(pickerview3_container.getVisibility()!=View.GONE){
					isoValue = pickerview3.getCurrentItem();
					controller.setConfig("main.imgsettings.iso", isoValue);
				}
				
				if(pickerview4_container.getVisibility()!=View.GONE){
					exposureValue = pickerview4.getCurrentItem();
					controller.setConfig("main.capturesettings.exposurecompensation",
		                        exposureValue);
				}
			}});

        View progressView = View.inflate(getActivity(),
                R.layout.liveview_progerssbar, null);

        // The overlay covers the whole display and is not focusable. It stays up from the shutter
        // press until onShoot or MSG_PIC_OK dismisses it.
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int width = display.getWidth();
        @SuppressWarnings("deprecation")
        int height = display.getHeight();
        popupWindow2 = new PopupWindow(progressView, width, height, false);

        View supportline_container = View.inflate(getActivity(),
                R.layout.supportline_container, null);
        cb_16_9 = (CheckBox) supportline_container.findViewById(R.id.cb_16_9);
        cb_sudoku = (CheckBox) supportline_container
                .findViewById(R.id.cb_sudoku);
        cb_aim = (CheckBox) supportline_container.findViewById(R.id.cb_aim);
        cb_bias = (CheckBox) supportline_container.findViewById(R.id.cb_bias);
        cb_golden_cut = (CheckBox) supportline_container
                .findViewById(R.id.cb_golden_cut);
        cb_triangle = (CheckBox) supportline_container
                .findViewById(R.id.cb_triangle);
        cb_sudoku.setOnCheckedChangeListener(this);
        cb_aim.setOnCheckedChangeListener(this);
        cb_bias.setOnCheckedChangeListener(this);
        cb_golden_cut.setOnCheckedChangeListener(this);
        cb_triangle.setOnCheckedChangeListener(this);
        cb_16_9.setOnCheckedChangeListener(this);
        // All six guide checkboxes report to onCheckedChanged, which keeps at most one of them
        // checked.
        popup_supportline = new PopupWindow(supportline_container,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup_supportline.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Maps button presses to controller requests or popups by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_mode_liveview:
            // Refetches the config and swaps the mode text for a spinner; onGetConfig swaps them
            // back on success only.
            controller.getConfig();
            tv_mode_liveview.setVisibility(View.GONE);
            pb_liveview_mode.setVisibility(View.VISIBLE);
            break;
        case R.id.ll_liveview_params:
        case R.id.ll_params_container_liveview:
            popupWindow1.show();
            break;
        case R.id.iv_dialog_dismiss:
            popupWindow1.dismiss();
            break;
        case R.id.iv_arrow_left:// 将对焦框往左移动
            controller.trimFocus(LEFT);
            break;
        case R.id.iv_arrow_top:// 将对焦框往上移动
            controller.trimFocus(TOP);
            break;
        case R.id.iv_arrow_right:// 将对焦框往右移动
            controller.trimFocus(RIGHT);
            break;
        case R.id.iv_arrow_bottom:// 将对焦框往下移动
            controller.trimFocus(BOTTOM);
            break;
        case R.id.iv_zoom_out:// 缩小
        	// Both zoom buttons first resend the focus frame at the box centre (corner plus inner
        	// point) and then zoom around that same point.
        	controller.focusFrame(screen_width, screen_height, focus_lefttop_x
                    + focus_inner_x, focus_lefttop_y + focus_inner_y);
            controller.zoom("out", screen_width, screen_height, focus_lefttop_x
                    + focus_inner_x, focus_lefttop_y + focus_inner_y);
            break;
        case R.id.iv_zoom_in:// 放大
        	controller.focusFrame(screen_width, screen_height, focus_lefttop_x
                    + focus_inner_x, focus_lefttop_y + focus_inner_y);
            controller.zoom("in", screen_width, screen_height, focus_lefttop_x
                    + focus_inner_x, focus_lefttop_y + focus_inner_y);
            break;
        case R.id.iv_liveview_l3:// 离镜头最近
            controller.focusring("Near3");
            break;
        case R.id.iv_liveview_l2:// 离镜头较近
            controller.focusring("Near2");
            break;
        case R.id.iv_liveview_l1:// 距离镜头近
            controller.focusring("Near1");
            break;
        case R.id.iv_liveview_r1:// 距离镜头远
            controller.focusring("Far1");
            break;
        case R.id.iv_liveview_r2:// 距离镜头较远
            controller.focusring("Far2");
            break;
        case R.id.iv_liveview_r3:// 距离镜头最远
            controller.focusring("Far3");
            break;
        case R.id.titlebar_leftarrow:
            getActivity().getSupportFragmentManager().popBackStack();
            break;
        case R.id.iv_titlebar_pic1:
            // The guide popup opens only while live view is on. Rechecking the saved guide's box
            // first fires its listener, which shows that guide again and unchecks the others.
            if (liveview_on) {
                switch (currentSelectedSupportline) {
                case SUPPORLINE_AIM:
                    cb_aim.setChecked(true);
                    break;
                case SUPPORLINE_BIAS:
                    cb_bias.setChecked(true);
                    break;
                case SUPPORLINE_GOLDEN_CUT:
                    cb_golden_cut.setChecked(true);
                    break;
                case SUPPORLINE_SUDOKU:
                    cb_sudoku.setChecked(true);
                    break;
                case SUPPORLINE_TRIANGLE:
                    cb_triangle.setChecked(true);
                    break;
                case SUPPORLINE_16_9:
                    cb_16_9.setChecked(true);
                    break;
                default:
                    break;
                }
                // Dropped below the title bar's state_container with a fixed offset of 45 by 36
                // pixels.
                popup_supportline.showAsDropDown(state_container, 45, 36);
            }
            break;
        case R.id.iv_titlebar_pic2:
            // Placed under the first icon with a vertical offset of the state bar height plus 2
            // dp, rounded to pixels. The switches are then synced with the current flags.
            popupWindow.showAsDropDown(
                    iv_titlebar_pic1,
                    0,
                    (int) (state_container.getHeight() + ResourceUtil.dp2px(2) + 0.5f));// 预留2dp的空间
            photoback_switch_liveview.setChecked(photo_back);
            delay_switch_liveview.setChecked(shoot_dealy);
            break;
        case R.id.tv_start:// 拍照
            // Same shot sequence as the iv_camera_start checkbox: show the overlay, and with delay
            // on run two countdown ticks and shoot at 3000 ms, otherwise shoot straight away.
            delay_time = 2;// 重新计数倒计时
            popupWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
            if (shoot_dealy)// 如果打开了快门延迟，部分照片将延时3秒拍摄照片
            {
                liveview_start.setVisibility(View.GONE);
                liveview_delay.setText("3");
                handler.sendEmptyMessageDelayed(MSG_DELAYTIME, 1000);// 延迟1秒
                handler.sendEmptyMessageDelayed(MSG_DELAYTIME, 1950);// 延迟2秒
            }
            // The shoot call carries "on" or "off" for photo-back; onShoot handles the result.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.shoot((photo_back ? ON : OFF), 0);
                }
            }, shoot_dealy ? 3000 : 0);
            break;
        // Opens the camera directory browser as the next page; the button is enabled only while
        // live view is off.
        case R.id.iv_photo_taken:// 跳到目录浏览
            CameraDirectoryBrowseFragment cameraDirectoryBrowseFragment = new CameraDirectoryBrowseFragment();
            ((MainActivity)getActivity()).toNextPage(this, cameraDirectoryBrowseFragment, null);
            break;
        default:
            break;
        }
    }

    /**
     * 初始化pickerview
     */
    private void initPickerView(View dialog) {
        // All four pickers live in the exposure dialog and get white text; their data is set later
        // by onGetConfig.
        pickerview1 = (HorizontalPickerView) dialog
                .findViewById(R.id.pickerview1);
        pickerview1.setTextColor(Color.WHITE);
        pickerview2 = (HorizontalPickerView) dialog
                .findViewById(R.id.pickerview2);
        pickerview2.setTextColor(Color.WHITE);
        pickerview3 = (HorizontalPickerView) dialog
                .findViewById(R.id.pickerview3);
        pickerview3.setTextColor(Color.WHITE);
        pickerview4 = (HorizontalPickerView) dialog
                .findViewById(R.id.pickerview4);
        pickerview4.setTextColor(Color.WHITE);
    }

    /**
     * Handles the live view switch, the two option switches, the six mutually exclusive guide
     * boxes and the shutter checkbox.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.liveview_switch:
            // Sends the request first; the stream is opened only when onLiveview reports success.
            controller.liveView(isChecked ? ON : OFF);
            
            if (!isChecked) {
                rl_arrow_container.setVisibility(View.GONE);
            }
            
            // Photo browsing is allowed only while live view is off; the guide icon and the six
            // focus-ring buttons are enabled only while it is on.
            iv_photos_taken.setEnabled(!isChecked);

            tv_liveview_switch.setText(isChecked ? ResourceUtil
                    .getString(R.string.joopic_android_string_liveview_on)
                    : ResourceUtil
                            .getString(R.string.joopic_android_string_liveview_off));
            iv_titlebar_pic1.setEnabled(isChecked);

            focus_l1.setEnabled(isChecked);
            focus_l2.setEnabled(isChecked);
            focus_l3.setEnabled(isChecked);
            focus_r1.setEnabled(isChecked);
            focus_r2.setEnabled(isChecked);
            focus_r3.setEnabled(isChecked);
            liveview_on = isChecked;

            // Shows and centres or hides the focus box and attaches or removes its touch handling
            // to match the switch.
            handleTranslateAndAniamtion(isChecked);
            if (isChecked)
                tv_liveview_working.setText(ResourceUtil
                        .getString(R.string.joopic_android_string_liveview_working));

            tv_liveview_working.setVisibility(isChecked ? View.VISIBLE
                    : View.GONE);

            // Turning off stops playback and cancels the stream task if one is running, then
            // resets the box to red, hides the guide and stops the pulse at full scale.
            if (!isChecked) {
                if (doRead != null) {
                    mjpegView.stopPlayback();
                    doRead.cancel(true);
                    doRead = null;
                }
                iv_focus_red.setImageResource(R.drawable.focus_red);
                focus_supportline.setVisibility(View.INVISIBLE);
                if(animator!=null){
                    animator.end();
                    iv_focus_red.setScaleX(1f);
                    iv_focus_red.setScaleY(1f);
                }
            } else if (isChecked) {
                // Playback starts now, but frames only arrive once DoRead hands the view its
                // source.
                mjpegView.startPlayback();
            }
            break;
        case R.id.photoback_switch_liveview:
            LogUtil.i(TAG, "photoback_switch_liveview:" + isChecked);
            photo_back = isChecked;
            break;
        case R.id.delay_switch_liveview:
            LogUtil.i(TAG, "delay_switch_liveview:" + isChecked);
            shoot_dealy = isChecked;
            break;
        // Each guide box follows one pattern: unchecking clears the saved name to "no_supportline"
        // and hides the overlay, while checking unchecks the other five before recording its own
        // choice.
        case R.id.cb_sudoku:
            if (!isChecked) {
                liveview_supportline = "no_supportline";
                currentSelectedSupportline = -1;
                focus_supportline.setVisibility(View.INVISIBLE);// 隐藏辅助线
            } else {
                // The others are unchecked before this box's state is set. Unchecking the
                // previously checked box fires its listener, which writes "no_supportline" and -1,
                // so the assignments below must come after it.
                cb_aim.setChecked(false);
                cb_bias.setChecked(false);
                cb_golden_cut.setChecked(false);
                cb_triangle.setChecked(false);
                cb_16_9.setChecked(false);

                currentSelectedSupportline = SUPPORLINE_SUDOKU;
                focus_supportline.setVisibility(View.VISIBLE);// 显示辅助线
                focus_supportline.setImageResource(R.drawable.sudoku_big);
                liveview_supportline = "sudoku";
            }
            break;
        case R.id.cb_aim:
            if (!isChecked) {
                liveview_supportline = "no_supportline";
                currentSelectedSupportline = -1;
                focus_supportline.setVisibility(View.INVISIBLE);// 隐藏辅助线
            } else {
                cb_sudoku.setChecked(false);
                cb_bias.setChecked(false);
                cb_golden_cut.setChecked(false);
                cb_triangle.setChecked(false);
                cb_16_9.setChecked(false);

                currentSelectedSupportline = SUPPORLINE_AIM;
                focus_supportline.setVisibility(View.VISIBLE);// 显示辅助线
                focus_supportline.setImageResource(R.drawable.aim_big);
                liveview_supportline = "aim";
            }
            break;
        case R.id.cb_bias:
            if (!isChecked) {
                currentSelectedSupportline = -1;
                liveview_supportline = "no_supportline";
                focus_supportline.setVisibility(View.INVISIBLE);// 隐藏辅助线
            } else {
                cb_aim.setChecked(false);
                cb_sudoku.setChecked(false);
                cb_golden_cut.setChecked(false);
                cb_triangle.setChecked(false);
                cb_16_9.setChecked(false);

                currentSelectedSupportline = SUPPORLINE_BIAS;
                focus_supportline.setVisibility(View.VISIBLE);// 显示辅助线
                focus_supportline.setImageResource(R.drawable.bias_big);
                liveview_supportline = "bias";
            }
            break;
        case R.id.cb_golden_cut:
            if (!isChecked) {
                liveview_supportline = "no_supportline";
                currentSelectedSupportline = -1;
                focus_supportline.setVisibility(View.INVISIBLE);// 隐藏辅助线
            } else {
                cb_aim.setChecked(false);
                cb_bias.setChecked(false);
                cb_sudoku.setChecked(false);
                cb_triangle.setChecked(false);
                cb_16_9.setChecked(false);

                currentSelectedSupportline = SUPPORLINE_GOLDEN_CUT;
                focus_supportline.setVisibility(View.VISIBLE);// 显示辅助线
                focus_supportline.setImageResource(R.drawable.golden_cut_big);
                liveview_supportline = "golden_cut";
            }
            break;
        case R.id.cb_triangle:
            if (!isChecked) {
                liveview_supportline = "no_supportline";
                currentSelectedSupportline = -1;
                focus_supportline.setVisibility(View.INVISIBLE);// 隐藏辅助线
            } else {
                cb_aim.setChecked(false);
                cb_bias.setChecked(false);
                cb_golden_cut.setChecked(false);
                cb_sudoku.setChecked(false);
                cb_16_9.setChecked(false);

                currentSelectedSupportline = SUPPORLINE_TRIANGLE;
                focus_supportline.setVisibility(View.VISIBLE);// 显示辅助线
                focus_supportline.setImageResource(R.drawable.triangle_big);
                liveview_supportline = "triangle";
            }
            break;
        case R.id.cb_16_9:
            if (!isChecked) {
                liveview_supportline = "no_supportline";
                currentSelectedSupportline = -1;
                focus_supportline.setVisibility(View.INVISIBLE);// 隐藏辅助线
            } else {
                cb_aim.setChecked(false);
                cb_bias.setChecked(false);
                cb_golden_cut.setChecked(false);
                cb_sudoku.setChecked(false);
                cb_triangle.setChecked(false);

                currentSelectedSupportline = SUPPORLINE_16_9;
                focus_supportline.setVisibility(View.VISIBLE);// 显示辅助线
                focus_supportline.setImageResource(R.drawable.big_16_9);
                liveview_supportline = "ratio";
            }

            break;
        case R.id.iv_camera_start:// 拍照
            // Only the checked transition shoots. The countdown and onShoot set the box back to
            // unchecked, which comes through here as false and does nothing.
            if (isChecked) {
                delay_time = 2;// 重新计数倒计时
                popupWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
                if (shoot_dealy)// 如果打开了快门延迟，部分照片将延时3秒拍摄照片
                {
                    liveview_start.setVisibility(View.GONE);
                    liveview_delay.setVisibility(View.VISIBLE);
                    liveview_delay.setText("3");
                    handler.sendEmptyMessageDelayed(MSG_DELAYTIME, 1000);// 延迟1秒
                    handler.sendEmptyMessageDelayed(MSG_DELAYTIME, 2000);// 延迟2秒
                }
                // Fires at 3000 ms with delay on, just after the second countdown tick, or at once
                // with delay off.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controller.shoot((photo_back ? ON : OFF), 0);
                    }
                }, shoot_dealy ? 3000 : 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 关闭这个线程
     */
    private void closeThead() {
        // The task is cancelled before playback stops; calling this with no running task does
        // nothing.
        if (doRead != null) {
            doRead.cancel(true);
            doRead = null;
            mjpegView.stopPlayback();
        }
    }

    /**
     * On a press while live view is on, the focus box is shown and recentred. The event is
     * consumed whatever its type.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (liveview_switch.isChecked()) {
                handleTranslateAndAniamtion(true);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Saves the preferences before closing the database, switches live view off if it is still on,
     * and unregisters the listener so no replies reach the destroyed views.
     */
    @Override
    public void onDestroyView() {
        ContentValues values = new ContentValues();
        values.put("liveview_supportline", liveview_supportline);
        values.put("liveview_delay", shoot_dealy ? 1 : 0);
        values.put("liveview_photoback", photo_back ? 1 : 0);
        // With no where clause, every row of partner_params gets these values.
        db.update("partner_params", values, null, null);
        DbManager.getInstance().closeDatabase();
        if (liveview_switch.isChecked()) {
            controller.liveView(OFF);
        }
        controller.rmOnControllerListener(listener);
        super.onDestroyView();
    }

    /**
     * Opens the MJPEG stream off the main thread and, back on it, attaches the stream and restores
     * the focus box, zoom buttons and saved guide.
     */
    public class DoRead extends AsyncTask<String, Void, MjpegInputStream> {

        @Override
        protected MjpegInputStream doInBackground(String... url) {
            try {
                LogUtil.i(TAG, "DOREAD---->");
                URL mjpegUrl = new URL(url[0]);
                HttpURLConnection con = (HttpURLConnection) mjpegUrl
                        .openConnection();
                con.setRequestMethod("GET");
                // Only the connect timeout is set; reads from the stream have no timeout here.
                con.setConnectTimeout(12 * 1000);

                con.connect();
                InputStream inputStream = con.getInputStream();
                return new MjpegInputStream(inputStream);

            } catch (MalformedURLException e) {
                LogUtil.i(TAG, "URL地址格式错误");
                e.printStackTrace();
            } catch (IOException e) {
                LogUtil.i(TAG, "获取视频流,发生了IO错误");
                e.printStackTrace();
            }
            // Reached after a malformed URL or an I/O error, so onPostExecute gets null.
            return null;
        }

        @Override
        protected void onPostExecute(MjpegInputStream result) {
            // The result is passed on even when it is null.
            mjpegView.setSource(result);
            mjpegView.setDisplayMode(4);
            iv_focus_red.setVisibility(View.VISIBLE);
            // Recentres the box after it is shown, registers the touch listeners and shows the
            // zoom buttons for the running preview.
            handleTranslateAndAniamtion(true);
            ll_zoom_container.setVisibility(View.VISIBLE);
            // The guide overlay is hidden only for "no_supportline"; any other saved name,
            // including none, leaves it visible.
            focus_supportline
                    .setVisibility(TextUtils.equals(liveview_supportline,
                            "no_supportline") ? View.INVISIBLE
                            : View.VISIBLE);
            // Converts the saved name back to its image and code, so that the guide popup can
            // recheck the matching box.
            if (TextUtils.equals(liveview_supportline, "sudoku")) {
                focus_supportline.setImageResource(R.drawable.sudoku_big);
                currentSelectedSupportline = SUPPORLINE_SUDOKU;
            } else if (TextUtils.equals(liveview_supportline, "aim")) {
                focus_supportline.setImageResource(R.drawable.aim_big);
                currentSelectedSupportline = SUPPORLINE_AIM;
            } else if (TextUtils.equals(liveview_supportline, "bias")) {
                focus_supportline.setImageResource(R.drawable.bias_big);
                currentSelectedSupportline = SUPPORLINE_BIAS;
            } else if (TextUtils.equals(liveview_supportline, "golden_cut")) {
                focus_supportline.setImageResource(R.drawable.golden_cut_big);
                currentSelectedSupportline = SUPPORLINE_GOLDEN_CUT;
            } else if (TextUtils.equals(liveview_supportline, "triangle")) {
                focus_supportline.setImageResource(R.drawable.triangle_big);
                currentSelectedSupportline = SUPPORLINE_TRIANGLE;
            } else if (TextUtils.equals(liveview_supportline, "ratio")) {
                focus_supportline.setImageResource(R.drawable.big_16_9);
                currentSelectedSupportline = SUPPORLINE_16_9;
            }
        }
    }
}
