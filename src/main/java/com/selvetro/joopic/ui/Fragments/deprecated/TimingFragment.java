/*
 * Drives a timed interval-shooting screen for a connected camera. initView loads the stored delay,
 * interval and shot count from partner_params, inflates a settings dialog and a timing dialog,
 * registers the shared listener and asks the controller for config. The listener fills the
 * shutter, aperture, ISO and EV pickers from config replies and updates labels as setConfig and
 * intervalshoot results arrive. Dismissing the settings dialog sends each visible picker value
 * through setConfig, and dismissing the timing dialog rebuilds the delay, interval and count shown
 * on the buttons. The start label toggles the run, and onDestroyView saves the three values and
 * detaches the listener.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StateUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.net.ConfigBean;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.selvetro.joopic.net.StateBean;
import com.selvetro.joopic.ui.fragment.CameraDirectoryBrowseFragment;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.HorizontalPickerView;
import com.selvetro.joopic.ui.widget.TitledPickerView;

import java.util.ArrayList;
import java.util.HashMap;

public class TimingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each *Value field holds the item last read from its picker when the settings dialog closed,
     * and it is sent with setConfig.
     */
    private String apertureValue;
    /**
     * The choices come from the latest config reply holding an "AV" entry. While this is null or
     * empty the aperture row stays hidden.
     */
    private ArrayList<String> apertureValues;
    /**
     * The current* fields hold the value reported by getConfig for each setting. The labels show
     * them, and the pickers use them to preselect the matching item.
     */
    private String currentAperture;
    private String currentExposure;
    private String currentISO;
    private String currentMode;
    private String currentShutter;
    /**
     * The inflated dialog_liveview layout with the four setting pickers. popupWindow1 wraps it.
     */
    private View dialog;
    private String exposureValue;
    private ArrayList<String> exposureValues;
    private String isoValue;
    private ArrayList<String> isoValues;
    private View iv_dialog_dismiss;
    private View ll_timing_params;
    private View pb_timing_mode;
    private HorizontalPickerView pickerview1;
    private View pickerview1_container;
    private View pickerview1_title;
    private HorizontalPickerView pickerview2;
    private View pickerview2_container;
    private View pickerview2_title;
    private HorizontalPickerView pickerview3;
    private View pickerview3_container;
    private View pickerview3_title;
    private HorizontalPickerView pickerview4;
    private View pickerview4_container;
    private View pickerview4_title;
    /**
     * popupWindow1 shows the camera settings pickers. popupWindow2 shows the timing pickers inside
     * ll_dialog_container.
     */
    private Dialog popupWindow1;
    private Dialog popupWindow2;
    private String shutterValue;
    private ArrayList<String> shutterValues;
    private TextView tv_aperture_timing;
    private TextView tv_exposure_timing;
    private TextView tv_iso_timing;
    private TextView tv_mode_timing;
    private TextView tv_shutter_timing;
    private View view;
    private View iv_dialog_close_timing;
    private View timingDialog;
    private LinearLayout ll_dialog_container;
    private Button btn_delaytime, btn_interval, btn_photoscount_total;
    private TextView timing_start;
    /**
     * The command word passed to intervalshoot. It is recomputed from `on` just before each send:
     * "on" starts a run and "off" stops it.
     */
    private String value = "on";
    /**
     * Kept as "HH:MM:SS". The timing dialog always writes "00" for the hour part.
     */
    private String interval = "00:00:00";
    /**
     * Replaced by the stored value when a row exists. The timing dialog rebuilds it as "HH:MM:SS".
     */
    private String delaytime = "00:00";
    /**
     * The number of shots requested. onIntervalShoot compares each reported shot count against it
     * to detect the end of a run.
     */
    private int count = 1;
    private TitledPickerView titledPickerView1_delay, titledPickerView2_delay,
            titledPickerView3_delay;
    private TitledPickerView titledPickerView1_interval, titledPickerView2_interval;
    private TitledPickerView titledPickerView;
    HorizontalPickerView pickerview1_delay, pickerview2_delay,
            pickerview3_delay, pickerview1_interval, pickerview2_interval,
            pickerview;
    /**
     * True while a run is treated as active. A tap on the start label toggles it, a finished run
     * flips it back, an error clears it, and initView sets it when the device state is
     * "intervalshoot".
     */
    private boolean on = false;
    private ImageView iv_ring_timing;

    /**
     * Opened in initView and used again in onDestroyView for the update before closeDatabase.
     */
    private SQLiteDatabase db;
    private TextView tv_timing_photoscount;
    private ImageView iv_photo_taken;
    /**
     * Registered in initView and removed in onDestroyView. Every callback writes to views, so it
     * relies on initView having run first.
     */
    private ControllerListener listener = new SimpleControllerListener() {
        @Override
        public void onGetConfig(boolean result, ArrayList<ConfigBean> list) {
            // On a failed reply the callback returns before touching the progress bar, labels or
            // pickers, so they keep their previous state.
            if (false == result) {
                ToastUtil.shortToast("getConfig返回错误");
                return;
            }

            // Undoes the spinner shown when the mode label is tapped.
            if (pb_timing_mode.getVisibility() == View.VISIBLE) {
                pb_timing_mode.setVisibility(View.GONE);
            }
            if (tv_mode_timing.getVisibility() == View.GONE) {
                tv_mode_timing.setVisibility(View.VISIBLE);
            }
            // Entries are matched by name and unknown names are ignored. A choices list is
            // replaced only when its named entry arrives, so one missing from this reply keeps the
            // list from an earlier reply.
            for (ConfigBean configBean : list) {
                String name = configBean.getName();
                String value = configBean.getValue();
                ArrayList<String> choices = configBean.getChoices();
                if (name.equals("mode")) {
                    currentMode = value;
                    tv_mode_timing.setText(currentMode);
                } else if (name.equals("AV")) {
                    currentAperture = value;
                    apertureValues = choices;
                    tv_aperture_timing.setText(currentAperture);
                } else if (name.equals("TV")) {
                    currentShutter = value;
                    shutterValues = choices;
                    tv_shutter_timing.setText(currentShutter);
                } else if (name.equals("ISO")) {
                    currentISO = value;
                    isoValues = choices;
                    tv_iso_timing.setText(currentISO);
                } else if (name.equals("EV")) {
                    currentExposure = value;
                    exposureValues = choices;
                    tv_exposure_timing.setText(currentExposure);
                }
            }
            // A row without choices is hidden. The settings dialog's dismiss listener reads this
            // visibility to decide whether to send setConfig for that setting.
            if (shutterValues == null || shutterValues.size() <= 0) {
                pickerview1_container.setVisibility(View.GONE);
                pickerview1_title.setVisibility(View.GONE);
            } else {
                pickerview1_container.setVisibility(View.VISIBLE);
                pickerview1_title.setVisibility(View.VISIBLE);
                // setData comes first so setSelectedItem can find the current value among the new
                // choices.
                pickerview1.setData(shutterValues);
                pickerview1.setSelectedItem(currentShutter);
            }

            if (apertureValues == null || apertureValues.size() <= 0) {
                pickerview2_container.setVisibility(View.GONE);
                pickerview2_title.setVisibility(View.GONE);
            } else {
                pickerview2_container.setVisibility(View.VISIBLE);
                pickerview2_title.setVisibility(View.VISIBLE);
                pickerview2.setData(apertureValues);
                pickerview2.setSelectedItem(currentAperture);
            }

            if (isoValues == null || isoValues.size() <= 0) {
                pickerview3_container.setVisibility(View.GONE);
                pickerview3_title.setVisibility(View.GONE);
            } else {
                pickerview3_container.setVisibility(View.VISIBLE);
                pickerview3_title.setVisibility(View.VISIBLE);
                pickerview3.setData(isoValues);
                pickerview3.setSelectedItem(currentISO);
            }

            if (exposureValues == null || exposureValues.size() <= 0) {
                pickerview4_container.setVisibility(View.GONE);
                pickerview4_title.setVisibility(View.GONE);
            } else {
                pickerview4_container.setVisibility(View.VISIBLE);
                pickerview4_title.setVisibility(View.VISIBLE);
                pickerview4.setData(exposureValues);
                pickerview4.setSelectedItem(currentExposure);
            }
        }

        @Override
        public void onSetConfig(boolean result, String path, String value) {
            // The path is mapped back to its label. The result flag is not examined, so the label
            // takes the returned value either way.
            if ("main.capturesettings.aperture".equals(path)) {
                tv_aperture_timing.setText(value);
            } else if ("main.capturesettings.shutterspeed".equals(path)) {
                tv_shutter_timing.setText(value);
            } else if ("main.imgsettings.iso".equals(path)) {
                tv_iso_timing.setText(value);
            } else if ("main.capturesettings.exposurecompensation".equals(path)) {
                tv_exposure_timing.setText(value);
            }
        }

        @Override
        public void onIntervalShoot(boolean result, String status, int shootCount) {
            // Each success report shows the running shot count. When it reaches count, for example
            // the 5th report with count 5, the start label, ring and photo button are restored and
            // `on` flips, normally from true to false.
            if (true == result) {
                tv_timing_photoscount.setText(shootCount + "");
                if (shootCount == count) {
                    iv_photo_taken.setEnabled(true);
                    iv_ring_timing.setImageResource(R.drawable.partner_ring);
                    timing_start.setText(start);
                    on = !on;
                }
            } else {
                ToastUtil.shortToast("定时拍照错误");
                iv_photo_taken.setEnabled(true);
                iv_ring_timing.setImageResource(R.drawable.partner_ring);
                timing_start.setText(start);
                on = false;
            }
        }
    };
    private TextView photoscount_taken;
    /**
     * These hold the picker selections without a leading zero, for example "5" for "05", so they
     * match picker items built from plain integers.
     */
    private String delay_hour = "0";
    private String delay_minute = "0";
    private String delay_second = "0";
    private String interval_minute = "0";
    private String interval_second = "0";

    @Override
    protected void initTitlebar() {
        // title_text and leftarrow are inherited from the base fragment. The back arrow is routed
        // to onClick.
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_timing_title));
        leftarrow.setOnClickListener(this);
    }

    @Override
    public View initView() {
        // 从数据库初始化
        db = DbManager.getInstance().openDatabase();
        // The cursor is advanced once, so only the first row of partner_params is read.
        Cursor cursor = db
                .rawQuery(
                        "select timing_delay,timing_interval,timing_count from partner_params",
                        null);

        if (cursor.moveToNext()) {
            delaytime = cursor.getString(0);

            // The stored delay is parsed as "HH:MM:SS". For example, "01:05:30" gives hour "1",
            // minute "5" and second "30". Only one leading zero is dropped, so "00" becomes "0".
            delay_hour = delaytime.substring(0, 2);
            if (delay_hour.startsWith("0")) {
                delay_hour = delay_hour.substring(1);
            }
            delay_minute = delaytime.substring(3, 5);
            if (delay_minute.startsWith("0")) {
                delay_minute = delay_minute.substring(1);
            }
            delay_second = delaytime.substring(6);
            if (delay_second.startsWith("0")) {
                delay_second = delay_second.substring(1);
            }

            interval = cursor.getString(1);

            // The hour part of the interval is skipped, because the dialog always stores "00"
            // there.
            interval_minute = interval.substring(3, 5);
            if (interval_minute.startsWith("0")) {
                interval_minute = interval_minute.substring(1);
            }
            interval_second = interval.substring(6);
            if (interval_second.startsWith("0")) {
                interval_second = interval_second.substring(1);
            }

            count = cursor.getInt(2);
            LogUtil.i(TAG, "delay_hour:" + delay_hour + ";delay_minute:"
                    + delay_minute + ";delay_second:" + delay_second
                    + ";interval_minute:" + interval_minute
                    + ";interval_second:" + interval_second);
        }
        // The cursor is closed before inflating. The db handle stays open until onDestroyView.
        cursor.close();

        // 初始化dialog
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

        timingDialog = View.inflate(getActivity(), R.layout.dialog_timing, null);
        iv_dialog_close_timing = timingDialog
                .findViewById(R.id.iv_dialog_close_timing);
        iv_dialog_close_timing.setOnClickListener(this);

        // Must run after the database read, because the timing pickers preselect the parsed
        // delay_*, interval_* and count values.
        initDialog();

        // The page is inflated with AppContext.context, while the dialogs use the activity.
        view = View.inflate(AppContext.context, R.layout.timing_page, null);
        pb_timing_mode = view.findViewById(R.id.pb_liveview_mode);
        iv_photo_taken = (ImageView) view.findViewById(R.id.iv_photo_taken);
        iv_photo_taken.setVisibility(View.VISIBLE);
        iv_photo_taken.setOnClickListener(this);

        ll_timing_params = view.findViewById(R.id.ll_liveview_params);
        ll_timing_params.setOnClickListener(this);
        tv_mode_timing = (TextView) view.findViewById(R.id.tv_mode_liveview);
        tv_mode_timing.setOnClickListener(this);
        tv_timing_photoscount = (TextView) view
                .findViewById(R.id.tv_timing_photoscount);
        iv_ring_timing = (ImageView) view.findViewById(R.id.iv_ring_start);

        // This looks up the same view id as tv_timing_photoscount, so both fields refer to one
        // TextView.
        photoscount_taken = (TextView) view
                .findViewById(R.id.tv_timing_photoscount);
        // Each button label is its string resource followed by the stored value, for example the
        // delay prefix plus "01:05:30".
        btn_delaytime = (Button) view.findViewById(R.id.btn_delay_timing);
        btn_delaytime.setText(ResourceUtil
                .getString(R.string.joopic_android_string_timing_delay)
                + delaytime);
        btn_interval = (Button) view.findViewById(R.id.btn_interval_timing);
        btn_interval.setText(ResourceUtil
                .getString(R.string.joopic_android_string_timing_interval)
                + interval);
        btn_photoscount_total = (Button) view
                .findViewById(R.id.btn_photoscount_timing);
        btn_photoscount_total.setText(ResourceUtil
                .getString(R.string.joopic_android_string_timing_count) + count);
        timing_start = (TextView) view.findViewById(R.id.tv_start);
        btn_delaytime.setOnClickListener(this);
        btn_interval.setOnClickListener(this);
        btn_photoscount_total.setOnClickListener(this);
        timing_start.setOnClickListener(this);

        // 初始状态
        StateBean stateBean = (StateBean) AppContext.getValue("stateinfo");
        if (null != stateBean) {
            String status = stateBean.status;
            String model = stateBean.model;

            HashMap<String, Object> detail = stateBean.detail;

            tv_joopic_state.setText(StateUtil.getState(status));
            tv_camera_model.setText(model);

            if ("intervalshoot".equals(status)) {
                iv_ring_timing
                        .setImageResource(R.drawable.partner_ring_gold);
                int shootcount = (Integer) detail.get("shootcount");
                tv_timing_photoscount.setText(shootcount + "");
                timing_start.setText(stop);

                HashMap<String, Object> data = stateBean.data;
                int totalcount = (Integer) data.get("count");
                btn_photoscount_total.setText(ResourceUtil
                        .getString(R.string.joopic_android_string_timing_count)
                        + totalcount);
                btn_delaytime.setText(ResourceUtil
                        .getString(R.string.joopic_android_string_timing_delay)
                        + data.get("delaytime"));
                btn_interval.setText(ResourceUtil
                        .getString(R.string.joopic_android_string_timing_interval)
                        + data.get("interval"));
                // Marks the run as active, so the next tap on the start label sends "off".
                on = true;
            }
        }

        // The listener is registered before getConfig so the reply reaches it.
        controller.setOnControllerListener(listener);
        controller.getConfig();

        return view;
    }

    private void initDialog() {
        initPickerView(dialog);

        // The delay seconds picker offers 0–59. Its items are plain integer strings, which is why
        // delay_second has no leading zero.
        titledPickerView1_delay = new TitledPickerView(getActivity());
        titledPickerView1_delay.setTitle(SECOND);
        pickerview1_delay = titledPickerView1_delay.getPickerview();
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            list.add(i + "");
        }
        pickerview1_delay.setData(list);
        pickerview1_delay.setSelectedItem(delay_second);

        // The delay minutes picker is also filled with the 0–59 list.
        titledPickerView2_delay = new TitledPickerView(getActivity());
        titledPickerView2_delay.setTitle(MINUTE);
        pickerview2_delay = titledPickerView2_delay.getPickerview();
        ArrayList<String> list1 = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            list1.add(i + "");
        }
        pickerview2_delay.setData(list);
        pickerview2_delay.setSelectedItem(delay_minute);

        titledPickerView3_delay = new TitledPickerView(getActivity());
        titledPickerView3_delay.setTitle(HOUR);
        pickerview3_delay = titledPickerView3_delay.getPickerview();
        ArrayList<String> list2 = new ArrayList<String>();
        // The delay hours picker offers 0–23.
        for (int i = 0; i < 24; i++) {
            list2.add(i + "");
        }
        pickerview3_delay.setData(list2);
        pickerview3_delay.setSelectedItem(delay_hour);

        // The interval pickers have only seconds and minutes, matching the fixed "00" hour in
        // interval.
        titledPickerView1_interval = new TitledPickerView(getActivity());
        titledPickerView1_interval.setTitle(SECOND);
        pickerview1_interval = titledPickerView1_interval.getPickerview();
        ArrayList<String> list3 = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            list3.add(i + "");
        }
        pickerview1_interval.setData(list3);
        pickerview1_interval.setSelectedItem(interval_second);

        titledPickerView2_interval = new TitledPickerView(getActivity());
        titledPickerView2_interval.setTitle(MINUTE);
        pickerview2_interval = titledPickerView2_interval.getPickerview();
        ArrayList<String> list4 = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            list4.add(i + "");
        }
        pickerview2_interval.setData(list4);
        pickerview2_interval.setSelectedItem(interval_minute);

        titledPickerView = new TitledPickerView(getActivity());
        titledPickerView.setTitle(ResourceUtil
                .getString(R.string.joopic_android_string_timing_count));
        pickerview = titledPickerView.getPickerview();
        ArrayList<String> list5 = new ArrayList<String>();
        // i = 0 gives "1" and i = 1..100 gives 5, 10, …, 500, for 101 entries. A stored count such
        // as 3 has no matching entry to select.
        for (int i = 0; i <= 100; i++) {
            list5.add(i == 0 ? 1 + "" : i * 5 + "");
        }
        pickerview.setData(list5);
        LogUtil.i(TAG, "COUNT;" + count);
        pickerview.setSelectedItem(count + "");

        // Called last, because the dismiss listeners read the pickers created above.
        initPopupWindow();
    }

    @Override
    public void onClick(View v) {
        // The buttons inside the timing dialog and the ones on the page share cases, so either
        // opens the same picker set.
        switch (v.getId()) {
            case R.id.tv_mode_liveview:
                // Requests fresh config and shows the spinner in place of the mode label until
                // onGetConfig hides it.
                controller.getConfig();
                tv_mode_timing.setVisibility(View.GONE);
                pb_timing_mode.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_liveview_params:
                popupWindow1.show();
                break;
            case R.id.iv_dialog_dismiss:
                popupWindow1.dismiss();
                break;
            case R.id.iv_dialog_close_timing:
                popupWindow2.dismiss();
                break;
            case R.id.btn_delaytime_dialog_timing:
            case R.id.btn_delay_timing:
                // The shared container is emptied first. A view that still has a parent cannot be
                // added again, and each picker set is added anew on every tap.
                ll_dialog_container.removeAllViews();
                ll_dialog_container.addView(titledPickerView1_delay);
                ll_dialog_container.addView(titledPickerView2_delay);
                ll_dialog_container.addView(titledPickerView3_delay);
                popupWindow2.show();
                break;
            case R.id.btn_interval_dialog_timing:
            case R.id.btn_interval_timing:
                ll_dialog_container.removeAllViews();
                ll_dialog_container.addView(titledPickerView1_interval);
                ll_dialog_container.addView(titledPickerView2_interval);
                popupWindow2.show();
                break;
            case R.id.btn_photoscount_dialog_timing:
            case R.id.btn_photoscount_timing:
                ll_dialog_container.removeAllViews();
                ll_dialog_container.addView(titledPickerView);
                popupWindow2.show();
                break;
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_start:
                // 请求
                iv_photo_taken.setEnabled(on);
                iv_ring_timing
                        .setImageResource(on
                                ? R.drawable.partner_ring
                                : R.drawable.partner_ring_gold);
                timing_start.setText(on ? start : stop);
                value = on ? "off" : "on";
                controller.intervalshoot(value, delaytime, interval, count);
                on = !on;
                break;
            case R.id.iv_photo_taken:
                // Browsing camera folders is allowed only while no run is active.
                if (!on) {
                    CameraDirectoryBrowseFragment cameraDirectoryBrowseFragment
                            = new CameraDirectoryBrowseFragment();
                    ((MainActivity) getActivity()).toNextPage(TimingFragment.this, cameraDirectoryBrowseFragment, null);
                }
                break;
            default:
                break;
        }
    }

    private void initPopupWindow() {
        // Both dialogs open from the bottom with the dialogWindowAnim style.
        popupWindow1 = new CustomDialog(getActivity(), dialog);
        popupWindow1.getWindow().setGravity(Gravity.BOTTOM);
        popupWindow1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        popupWindow1.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismiss sends setConfig for each visible row, even when the value was not
                // changed. Hidden rows, which have no choices, are skipped.
                if (pickerview1_container.getVisibility() != View.GONE) {
                    shutterValue = pickerview1.getCurrentItem();
                    controller.setConfig("main.capturesettings.shutterspeed", shutterValue);
                }
                if (pickerview2_container.getVisibility() != View.GONE) {
                    apertureValue = pickerview2.getCurrentItem();
                    controller.setConfig("main.capturesettings.aperture", apertureValue);
                }
                if (pickerview3_container.getVisibility() != View.GONE) {
                    isoValue = pickerview3.getCurrentItem();
                    controller.setConfig("main.imgsettings.iso", isoValue);
                }
                if (pickerview4_container.getVisibility() != View.GONE) {
                    exposureValue = pickerview4.getCurrentItem();
                    controller.setConfig("main.capturesettings.exposurecompensation", exposureValue);
                }
            }
        });
        // These buttons sit in the timing dialog and switch the picker set shown in
        // ll_dialog_container through onClick.
        View btn_delaytime_dialog_timing = timingDialog
                .findViewById(R.id.btn_delaytime_dialog_timing);
        View btn_interval_dialog_timing = timingDialog
                .findViewById(R.id.btn_interval_dialog_timing);
        View btn_photoscount_dialog_timing = timingDialog
                .findViewById(R.id.btn_photoscount_dialog_timing);
        ll_dialog_container = (LinearLayout) timingDialog
                .findViewById(R.id.ll_dialog_container);
        btn_delaytime_dialog_timing.setOnClickListener(this);
        btn_interval_dialog_timing.setOnClickListener(this);
        btn_photoscount_dialog_timing.setOnClickListener(this);

        popupWindow2 = new CustomDialog(getActivity(), timingDialog);
        popupWindow2.getWindow().setGravity(Gravity.BOTTOM);
        popupWindow2.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // 从dialog更新数据到button
        popupWindow2.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // All three values are rebuilt on every dismiss, whichever set was shown. Single
                // digits are padded, so hour 1, minute 5 and second 30 give "01:05:30".
                String second_delay = pickerview1_delay.getCurrentItem();
                String minute_delay = pickerview2_delay.getCurrentItem();
                String hour_delay = pickerview3_delay.getCurrentItem();

                if (second_delay.length() == 1) {
                    second_delay = "0" + second_delay;
                }
                if (minute_delay.length() == 1) {
                    minute_delay = "0" + minute_delay;
                }
                if (hour_delay.length() == 1) {
                    hour_delay = "0" + hour_delay;
                }
                delaytime = hour_delay + ":" + minute_delay + ":"
                        + second_delay;

                String second_interval = pickerview1_interval.getCurrentItem();
                String minute_interval = pickerview2_interval.getCurrentItem();
                if (second_interval.length() == 1) {
                    second_interval = "0" + second_interval;
                }
                if (minute_interval.length() == 1) {
                    minute_interval = "0" + minute_interval;
                }
                // The interval hour is fixed at "00", so the longest interval is "00:59:59".
                interval = "00:" + minute_interval + ":" + second_interval;
                // The picker items are all integer strings, so the selection parses directly.
                count = Integer.valueOf(pickerview.getCurrentItem());

                // The button labels are refreshed so that the next intervalshoot call and the
                // saved row use what is displayed.
                btn_delaytime
                        .setText(ResourceUtil
                                .getString(R.string.joopic_android_string_timing_delay)
                                + delaytime);
                btn_interval
                        .setText(ResourceUtil
                                .getString(R.string.joopic_android_string_timing_interval)
                                + interval);
                btn_photoscount_total
                        .setText(ResourceUtil
                                .getString(R.string.joopic_android_string_timing_count)
                                + count);
            }
        });
    }

    private void initPickerView(View dialog) {
        pickerview1 = (HorizontalPickerView) dialog
                .findViewById(R.id.pickerview1);
        // 0xFFFFFFFF is opaque white in ARGB.
        pickerview1.setTextColor(0xFFFFFFFF);
        pickerview2 = (HorizontalPickerView) dialog
                .findViewById(R.id.pickerview2);
        pickerview2.setTextColor(0xFFFFFFFF);
        pickerview3 = (HorizontalPickerView) dialog
                .findViewById(R.id.pickerview3);
        pickerview3.setTextColor(0xFFFFFFFF);
        pickerview4 = (HorizontalPickerView) dialog
                .findViewById(R.id.pickerview4);
        pickerview4.setTextColor(0xFFFFFFFF);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The current values are saved whether or not a run was started. The null where clause
        // updates every row of partner_params.
        ContentValues contentValues = new ContentValues();
        contentValues.put("timing_delay", delaytime);
        contentValues.put("timing_interval", interval);
        contentValues.put("timing_count", count);
        db.update("partner_params", contentValues, null, null);
        // The database is closed only after the update. The listener is removed last, so later
        // controller callbacks no longer reach views that are gone.
        DbManager.getInstance().closeDatabase();
        controller.rmOnControllerListener(listener);
    }
}
