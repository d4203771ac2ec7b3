/*
 * Sound-trigger settings screen. It loads frame mode, output mode, delay and sensitivity from the
 * partner_params table, and if the device already reports a "sound" status it shows the device's
 * live values instead. The user edits these through a bottom dialog and a seek bar. The start/stop
 * text toggles sound triggering on the controller and swaps the ring, voice icon and ambient-sound
 * panel; while not triggering, ambient intensity updates from the controller are displayed.
 * initView opens the database and registers the controller listener, and onDestroyView writes the
 * settings back, closes the database and unregisters, so the two must run as a pair.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StateUtil;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.selvetro.joopic.net.StateBean;
import com.selvetro.joopic.ui.widget.ArrowSwitch;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.HorizontalPickerView;
import com.selvetro.joopic.ui.widget.TitledPickerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 声音触发
 */
public class SoundFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView sound_start;
    private ImageView iv_ring;
    /**
     * True while sound triggering is running; the start/stop handler reads it before flipping it,
     * and the state text in onSound depends on it.
     */
    private boolean on = false;
    private View ll_sound_envsound;
    private View iv_voice;
    private Button btn_photocount_sound;
    private Button btn_triggermode_sound;
    private Button btn_delay_sound;
    private View dialog;
    private Dialog popupWindow1;
    private HorizontalPickerView pickerview;
    private RadioGroup group;
    private RadioGroup group1;
    /**
     * Last command sent to controller.sound, either "on" or "off".
     */
    private String value = "on";
    private String outputmode = "shutter";
    private String framemode = "single";
    /**
     * Kept as a number but matched by its string form against the delay picker entries, so it
     * should be one of those values.
     */
    private int delaytime = 0;
    SQLiteDatabase db;
    private SeekBar sb_sensibility;
    TextView tv_progress;
    /**
     * Measured seek bar width in pixels, zero until the one-shot global layout callback fills it
     * in.
     */
    private int width;
    private int tv_width;
    private int thumb_width;
    private TextView tv_sound_intensity;
    /**
     * Percentage from 0 to 100 used as the seek bar progress and shown as "N%" text; 20 applies
     * only if the database and device state supply nothing.
     */
    private int sensitivity=20;
    @Override
    protected void initTitlebar() {
        leftarrow.setOnClickListener(this);
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_sound_title));
    }

    /**
     * Shared by both trigger states: sound results refresh the state label, and ambient-sound
     * results refresh the intensity number.
     */
    private SimpleControllerListener listener = new SimpleControllerListener() {
        @Override
        public void onSound(boolean result) {
            // The result flag is ignored; the label follows the local on flag, showing the "sound"
            // state while triggering and the "envsound" state otherwise.
            tv_joopic_state.setText(on ? StateUtil.getState("sound") : StateUtil.getState("envsound"));
        }

        @Override
        public void onEnvsound(boolean result, int intensity) {
            tv_sound_intensity.setText("" + intensity);

        }
    };

    @Override
    public View initView() {
        // Held for the whole view lifetime and reused in onDestroyView for the write-back, where
        // it is closed.
        db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select sound_framemode,sound_outputmode,sound_delay,sound_sensibility from partner_params", null);
        // Only the first row is read; with an empty table the field initializers stay in effect.
        if (cursor.moveToNext()) {
            framemode = cursor.getString(0);
            outputmode = cursor.getString(1);
            delaytime = cursor.getInt(2);
            sensitivity = cursor.getInt(3);
        }
        cursor.close();
        view = View.inflate(AppContext.context, R.layout.sound_trigger_page, null);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        btn_photocount_sound = (Button) view.findViewById(R.id.btn_framemode_sound);
        btn_triggermode_sound = (Button) view.findViewById(R.id.btn_outputmode_sound);
        btn_delay_sound = (Button) view.findViewById(R.id.btn_delay_sound);
        // Any framemode other than "single" is shown as continuous, and any outputmode other than
        // "flash" as shutter.
        btn_photocount_sound.setText(FRAMEMODE + " " + (TextUtils.equals(framemode, "single") ? SINGLE : CONTINUOUS));
        btn_triggermode_sound.setText(OUTPUTMODE + " " + (TextUtils.equals(outputmode, "flash") ? FLASH : SHUTTER));
        btn_delay_sound.setText(DELAY + " " + delaytime);

        sb_sensibility= (SeekBar) view.findViewById(R.id.sb_sensibility);
        sb_sensibility.setProgress(sensitivity);
        // Widths are not measured until layout, so label positioning waits for this callback;
        // removing the listener first makes it run only once.
        sb_sensibility.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sb_sensibility.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = sb_sensibility.getMeasuredWidth();
                tv_width = tv_progress.getMeasuredWidth();
                layoutText(sensitivity);
                LogUtil.i(TAG, "seekbar的宽度是:" + width);
            }
        });
        // The thumb's intrinsic width is subtracted from the track width so the label follows the
        // thumb's actual travel.
        thumb_width = sb_sensibility.getThumb().getIntrinsicWidth();
        LogUtil.i(TAG, "thumb_width是:" + thumb_width);
        sb_sensibility.setOnClickListener(this);
        // Registered after the initial setProgress, so that first call does not trigger it; later
        // progress changes update sensitivity and move the label.
        sb_sensibility.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sensitivity=progress;
                layoutText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sound_start = (TextView) view.findViewById(R.id.tv_start);
        iv_ring = ((ImageView) view.findViewById(R.id.iv_ring_start));
        ll_sound_envsound = view.findViewById(R.id.ll_sound);
        iv_voice = view.findViewById(R.id.iv_voice);
        tv_sound_intensity = (TextView) view.findViewById(R.id.tv_sound_intensity);

        btn_photocount_sound.setOnClickListener(this);
        btn_triggermode_sound.setOnClickListener(this);
        btn_delay_sound.setOnClickListener(this);
        sound_start.setOnClickListener(this);
        /***************************初始化sound界面两个弹出层选项卡激活情况**********************************/
        StateBean stateinfo = (StateBean) AppContext.getValue("stateinfo");
        if (stateinfo != null) {
            String state = stateinfo.status;
            if ("sound".equals(state)) {
                HashMap<String, Object> hashMap = stateinfo.data;
                framemode = (String) hashMap.get("framemode");
                outputmode = (String) hashMap.get("outputmode");
                // The casts assume the map holds Integer values for these keys.
                delaytime = (Integer) hashMap.get("delaytime");
                sensitivity = (Integer) hashMap.get("sensitivity");
                btn_photocount_sound.setText(FRAMEMODE + " " + (TextUtils.equals(framemode, "single") ? SINGLE : CONTINUOUS));
                btn_triggermode_sound.setText(OUTPUTMODE + " " + (TextUtils.equals(outputmode, "flash") ? FLASH : SHUTTER));
                btn_delay_sound.setText(DELAY + " " + delaytime);
                sb_sensibility.setProgress(sensitivity);
                iv_ring.setImageResource(R.drawable.partner_ring_gold);
                iv_voice.setVisibility(View.VISIBLE);
                ll_sound_envsound.setVisibility(View.GONE);
                sound_start.setText(stop);
                on = true;
            } else {
                controller.envsound("on");
            }
        }
        controller.setOnControllerListener(listener);
        // The dialog preselects its switches and picker from framemode, outputmode and delaytime,
        // so it must be built after those are final.
        initDialog();

        return view;
    }
    /**
     * 根据当前值改变覆盖字体的位置
     *
     * @param progress
     */
    private void layoutText(int progress) {
        tv_progress.setText(progress + "%");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_progress.getLayoutParams();
        // The margin scales progress across the usable track. For example, progress 50, width 600
        // and thumb 40 give 0.5 × 560 = 280 px.
        layoutParams.leftMargin = (int) (progress * 1.0 / 100 * (width - thumb_width));
        tv_progress.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // All three setting buttons open the same dialog, and its close icon dismisses it, which
        // commits the choices through the dismiss listener.
        switch (v.getId()) {
            case R.id.btn_framemode_sound:
            case R.id.btn_outputmode_sound:
            case R.id.btn_delay_sound:
                popupWindow1.show();
                break;
            case R.id.iv_dialog_close_timing:
                popupWindow1.dismiss();
                break;
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_start:
                // Each ternary reads the old value of on. Starting from off, the gold ring and
                // voice icon appear, the ambient panel hides and "on" is sent. Starting from on,
                // the reverse happens and "off" is sent.
                iv_ring.setImageResource(on ? R.drawable.partner_ring : R.drawable.partner_ring_gold);
                iv_voice.setVisibility(on ? View.GONE : View.VISIBLE);
                ll_sound_envsound.setVisibility(on ? View.VISIBLE : View.GONE);
                sound_start.setText(on ? start : stop);
                value = on ? "off" : "on";
                controller.sound(value, outputmode, framemode, delaytime, sensitivity);
                // When stopping, ambient-sound monitoring is re-enabled so intensity updates
                // resume in the panel that just became visible.
                if (on) {
                    LogUtil.i(TAG, "envsound打开");
                    controller.envsound("on");
                }
                // Flipped only after the command is sent, because the lines above depend on the
                // pre-toggle value.
                on = !on;
                break;
        }
    }

    /**
     * Builds one reusable bottom dialog holding two left/right switches and a delay picker, used
     * by all three setting buttons.
     */
    private void initDialog() {
        dialog = View.inflate(getActivity(), R.layout.dialog_sound, null);
        View iv_dialog_close_timing = dialog.findViewById(R.id.iv_dialog_close_timing);
        iv_dialog_close_timing.setOnClickListener(this);
        LinearLayout ll_dialog_sound_container1 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sound_container1);
        LinearLayout ll_dialog_sound_container2 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sound_container2);
        LinearLayout ll_dialog_sound_container3 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sound_container3);

        ArrowSwitch arrow_switch = (ArrowSwitch) View.inflate(getActivity(), R.layout.arrow_switch, null);
        ArrowSwitch arrow_switch2 = (ArrowSwitch) View.inflate(getActivity(), R.layout.arrow_switch, null);
        // Switches default to their left option; only "continuous" or "flash" moves them to the
        // right.
        if (TextUtils.equals(framemode, "continuous")) arrow_switch.setRight();
        if (TextUtils.equals(outputmode, "flash")) arrow_switch2.setRight();
        arrow_switch.setBtn_l(SINGLE);
        arrow_switch.setBtn_r(CONTINUOUS);
        arrow_switch2.setBtn_l(SHUTTER);
        arrow_switch2.setBtn_r(FLASH);
        ll_dialog_sound_container1.addView(arrow_switch);
        ll_dialog_sound_container2.addView(arrow_switch2);
        group = (RadioGroup) arrow_switch.findViewById(R.id.arrowswitch_group);
        group1 = (RadioGroup) arrow_switch2.findViewById(R.id.arrowswitch_group);

        TitledPickerView titledPickerView = new TitledPickerView(getActivity());
        titledPickerView.setTitle(DELAY);
        ArrayList<String> data = new ArrayList<String>();
        // Produces 48 entries: i from 0 to 30 gives 0 to 30 one by one, then i from 31 to 47 gives
        // (i−27)×10, that is 40 up to 200 in steps of 10.
        for (int i = 0; i <= 47; i++) {
            if (i <= 30) {
                data.add(i + "");
            } else {
                data.add(((i - 27) * 10) + "");
            }
        }
        pickerview = titledPickerView.getPickerview();
        pickerview.setData(data);
        pickerview.setSelectedItem(delaytime + "");

        ll_dialog_sound_container3.addView(titledPickerView);
        popupWindow1 = new CustomDialog(getActivity(), dialog);
        popupWindow1.getWindow().setGravity(Gravity.BOTTOM);
        popupWindow1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Selections take effect only on dismissal; every way of closing the dialog applies the
        // current switch and picker positions.
        popupWindow1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                int checkedRadioButtonId1 = group1.getCheckedRadioButtonId();
                String currentItem = pickerview.getCurrentItem();
                btn_photocount_sound.setText((checkedRadioButtonId == R.id.arrowswitch_btn_l) ? FRAMEMODE + "  " + SINGLE : FRAMEMODE + "  " + CONTINUOUS);
                btn_triggermode_sound.setText((checkedRadioButtonId1 == R.id.arrowswitch_btn_l) ? OUTPUTMODE + "  " + SHUTTER : OUTPUTMODE + "  " + FLASH);
                btn_delay_sound.setText(DELAY + " " + currentItem);
                // The left radio button maps to "single" and "shutter", and anything else to
                // "continuous" and "flash", matching the labels set in initDialog.
                framemode = ((checkedRadioButtonId == R.id.arrowswitch_btn_l) ? "single" : "continuous");
                outputmode = ((checkedRadioButtonId1 == R.id.arrowswitch_btn_l) ? "shutter" : "flash");
                // Parses the picker string; the entries are all numeric strings built in
                // initDialog.
                delaytime = Integer.valueOf(currentItem);

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Persists the current selections so the next initView starts from them.
        ContentValues values = new ContentValues();
        values.put("sound_framemode", framemode);
        values.put("sound_outputmode", outputmode);
        values.put("sound_delay", delaytime);
        values.put("sound_sensibility", sensitivity);
        // A null where clause updates every row of partner_params.
        db.update("partner_params", values, null, null);
        DbManager.getInstance().closeDatabase();
        // Ambient monitoring is stopped only when sound triggering is not running; a running
        // trigger is left active on the controller.
        if (!on)
            controller.envsound("off");
        // Unregistered before super so the callbacks stop touching this fragment's views once they
        // are gone.
        controller.rmOnControllerListener(listener);
        super.onDestroyView();
    }


}
