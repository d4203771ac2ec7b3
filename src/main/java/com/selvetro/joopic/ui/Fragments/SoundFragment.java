/*
 * Drives the sound-trigger page. It loads frame mode, output mode, delay and sensitivity from the
 * partner_params table. The user changes them through a bottom dialog and a seek bar, and they are
 * sent with controller.sound when the start text is tapped. Device state stored under "stateinfo"
 * replaces the stored settings when its status is "sound", and the page then opens as running. The
 * `on` flag picks the texts, the command sent and whether environment sound is switched off on
 * exit, and onDestroyView writes the settings back and removes the listener.
 */
package com.selvetro.joopic.UI.Fragments;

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
import com.selvetro.joopic.UI.Widget.ArrowSwitch;
import com.selvetro.joopic.UI.Widget.CustomDialog;
import com.selvetro.joopic.UI.Widget.PickerView;
import com.selvetro.joopic.UI.Widget.TitledPickerView;
import com.selvetro.joopic.Util.DbManager;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StateUtil;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.selvetro.joopic.net.StateBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundFragment extends BaseFragment implements View.OnClickListener{
    private TextView tv_sound_intensity;
    private TextView sound_start;
    private View ll_sound_envsound;
    private View iv_voice;
    private ImageView iv_ring;
    private SeekBar sb_sensibility;
    private Button btn_photocount_sound;
    private Button btn_triggermode_sound;

    private Dialog popupWindow1;
    private View dialog;


    /**
     * True while the sound trigger is running. It is set from the device state in initView and
     * flipped on each tap of the start text.
     */
    private boolean on=false;
    SQLiteDatabase db;

    //弹出界面中的组件
    private RadioGroup group;
    private Button btn_delay_sound;
    private PickerView pickerview;
    private RadioGroup group1;

    //弹出界面中组件的值
    private String value="on";
    private String outputmode="shutter";
    private String framemode="single";
    private int delaytime=0;
    /**
     * Seek bar progress, which layoutText shows as a percentage; it is sent with the next start
     * tap and saved in onDestroyView.
     */
    private int sensitivity=20;
    private View view;
    TextView tv_progress;
    /**
     * Measured seek bar width in pixels, filled in only after the first global layout.
     */
    private int width;
    private int thumb_width;
    private int tv_width;

    @Override
    protected void initTitlebar() {
        leftarrow.setOnClickListener(this);
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_sound_title));
    }




    @Override
    public View initView() {

        // The database stays open for the whole view; onDestroyView uses this same handle for the
        // update and then closes it through DbManager.
        db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select sound_framemode,sound_outputmode,sound_delay,sound_sensibility from partner_params", null);
        // Only the first row is read. If the table is empty, the field defaults stay: single,
        // shutter, delay 0, sensitivity 20.
        if (cursor.moveToNext()) {
             framemode = cursor.getString(0);
             outputmode = cursor.getString(1);
             delaytime = cursor.getInt(2);
             sensitivity=cursor.getInt(3);
        }
		cursor.close();

        // Built after the stored values are loaded so its switches and picker start on them. It is
        // rebuilt below when the device state replaces them.
        initDialog();
        view = View.inflate(AppContext.context, R.layout.sound_trigger_page, null);
        tv_progress = (TextView)view.findViewById(R.id.tv_progress);

        btn_photocount_sound = (Button) view.findViewById(R.id.btn_photocount_sound);
        btn_triggermode_sound = (Button) view.findViewById(R.id.btn_triggermode_sound);
        btn_delay_sound = (Button) view.findViewById(R.id.btn_delay_sound);

        btn_photocount_sound.setText(FRAMEMODE +" "+(TextUtils.equals(framemode,"single")?SINGLE:CONTINUOUS));
        btn_triggermode_sound.setText(OUTPUTMODE+" "+(TextUtils.equals(outputmode,"flash")?FLASH:SHUTTER));
        btn_delay_sound.setText(DELAY+" "+delaytime);

        sb_sensibility = (SeekBar) view.findViewById(R.id.sb_sensibility);
        sb_sensibility.setProgress(sensitivity);

        // Measured widths are zero until layout has run, so the label is placed from this
        // callback, which removes itself so it runs once.
        sb_sensibility.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sb_sensibility.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                width = sb_sensibility.getMeasuredWidth();

               tv_width = tv_progress.getMeasuredWidth();
                layoutText(sensitivity);
                LogUtil.i(TAG,"seekbar的宽度是:" + width);
            }
        });
       // The thumb drawable's intrinsic width does not depend on layout, so it can be read at
       // once.
       thumb_width = sb_sensibility.getThumb().getIntrinsicWidth();
        LogUtil.i(TAG, "thumb_width是:" + thumb_width);

        sb_sensibility.setOnClickListener(this);
        // This listener is attached after setProgress, so the initial progress does not reach
        // layoutText through it; the layout callback above places the label instead.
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
        iv_ring = (ImageView) view.findViewById(R.id.iv_ring);
        ll_sound_envsound = view.findViewById(R.id.ll_sound);
        iv_voice = view.findViewById(R.id.iv_voice);
        tv_sound_intensity = (TextView) view.findViewById(R.id.tv_sound_intensity);

        btn_photocount_sound.setOnClickListener(this);
        btn_triggermode_sound.setOnClickListener(this);
        btn_delay_sound.setOnClickListener(this);
        sound_start.setOnClickListener(this);

        //获取当前设备状态
        StateBean stateBean = (StateBean)AppContext.getValue("stateinfo");
        // With no stored state, nothing is sent and `on` stays false.
        if(stateBean!=null){
            String status = stateBean.status;
            if("sound".equals(status)){
                HashMap<String, Object> data = stateBean.data;
                String outputmode_now = (String) data.get("outputmode");
                // Unboxing cast: the state data must hold "delaytime" as an Integer.
                int delaytime_now=(Integer) data.get("delaytime");
                String framemode_now = (String) data.get("framemode");
                framemode = framemode_now;
                outputmode = outputmode_now;
                delaytime = delaytime_now;
                // Rebuilds the dialog so it shows the device's current modes and delay instead of
                // the stored ones.
                initDialog();

                btn_photocount_sound.setText(FRAMEMODE +" "+(TextUtils.equals(framemode_now,"single")?SINGLE:CONTINUOUS));
                btn_triggermode_sound.setText(OUTPUTMODE+" "+(TextUtils.equals(outputmode_now,"flash")?FLASH:SHUTTER));
                btn_delay_sound.setText(DELAY+" "+delaytime_now);
                iv_ring.setImageResource( R.drawable.partner_ring_gold);
                iv_voice.setVisibility(View.VISIBLE);
                ll_sound_envsound.setVisibility(View.GONE);
                sound_start.setText(stop);
                on=true;
            }else{
                // The device is not running the sound trigger, so environment sound reporting is
                // switched on; onEnvsound then fills in the intensity text.
                controller.envsound("on");
            }
        }
        controller.setOnControllerListener(listener);

        return view;
    }


    //在滑动seekbar时，控制其后面的textview移动
    private void layoutText(int progress) {
        tv_progress.setText(progress+"%");


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tv_progress.getLayoutParams();
        layoutParams.leftMargin = (int)((progress*1.0/100)*(width-thumb_width));
        tv_progress.setLayoutParams(layoutParams);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_dialog_close_timing:
                popupWindow1.dismiss();
                break;
            case R.id.btn_photocount_sound:
            case R.id.btn_triggermode_sound:
            case R.id.btn_delay_sound:
                // All three buttons open the same dialog, whose changes take effect when it is
                // dismissed.
                popupWindow1.show();
                break;
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_start:
                //切換按鈕的顯示與文字
                iv_ring.setImageResource(on?R.drawable.partner_ring:R.drawable.partner_ring_gold);
                iv_voice.setVisibility(on?View.GONE:View.VISIBLE);
                ll_sound_envsound.setVisibility(on?View.VISIBLE:View.GONE);
                sound_start.setText(on?start:stop);

                // When stopped, "on" is sent with the current settings. When running, "off" is
                // sent and environment sound reporting is turned back on.
                value=on?"off":"on";
                controller.sound(value,outputmode,framemode,delaytime,sensitivity);
                if(on){
                    LogUtil.i(TAG,"envsound打开");
                    controller.envsound("on");
                }



                // Flipped only after the commands are sent, so they are chosen from the old state.
                on=!on?true:false;
                break;
        }

    }

    /**弹出拍摄模式、输出模式和延时的设置对话框
     *
     */
    private void initDialog() {

        // Each call inflates fresh views and a new CustomDialog, replacing popupWindow1, group,
        // group1 and pickerview.
        dialog = View.inflate(getActivity(), R.layout.dialog_sound, null);
        View iv_dialog_close_timing = dialog.findViewById(R.id.iv_dialog_close_timing);
        iv_dialog_close_timing.setOnClickListener(this);
        LinearLayout ll_dialog_sound_container1 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sound_container1);
        LinearLayout ll_dialog_sound_container2 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sound_container2);
        LinearLayout ll_dialog_sound_container3 = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sound_container3);
        ArrowSwitch arrow_switch= (ArrowSwitch) View.inflate(getActivity(), R.layout.arrow_switch, null);
        ArrowSwitch arrow_switch1=(ArrowSwitch) View.inflate(getActivity(), R.layout.arrow_switch, null);

        // The switches start on the left (single, shutter) unless the current value is the
        // right-hand one.
        if(TextUtils.equals(framemode,"continuous")){
            arrow_switch.setRight();
        }
        if(TextUtils.equals(outputmode,"flash")){
            arrow_switch1.setRight();
        }

        arrow_switch.setBtn_l(SINGLE);
        arrow_switch.setBtn_r(CONTINUOUS);
        arrow_switch1.setBtn_l(SHUTTER);
        arrow_switch1.setBtn_r(FLASH);

        ll_dialog_sound_container1.addView(arrow_switch);
        ll_dialog_sound_container2.addView(arrow_switch1);
        group = (RadioGroup) arrow_switch.findViewById(R.id.arrowswitch_group);
        group1 = (RadioGroup) arrow_switch1.findViewById(R.id.arrowswitch_group);


        TitledPickerView timePickerView=new TitledPickerView(getActivity());
        timePickerView.setTitle(DELAY);
        ArrayList<String> strings = new ArrayList<String>();
        // Builds 48 delay entries: i = 0..30 gives "0".."30", and i = 31..47 gives (i−27)×10, from
        // "40" to "200" in steps of 10.
        for(int i=0;i<=47;i++){
            if(i<=30){
                strings.add(""+i);
            }else{
                strings.add(""+(i-27)*10);
            }
        }
        pickerview = timePickerView.getPickerview();
        pickerview.setData(strings);
        pickerview.setSelectedItem(""+delaytime);
        ll_dialog_sound_container3.addView(timePickerView);


        popupWindow1 =new CustomDialog(getActivity(),dialog);
        popupWindow1.getWindow().setGravity(Gravity.BOTTOM);
        popupWindow1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // The switch and picker choices are copied into the buttons and fields only here, when the
        // dialog closes.
        popupWindow1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                int checkedRadioButtonId1 = group1.getCheckedRadioButtonId();
                String currentItem = pickerview.getCurrentItem();
                btn_photocount_sound.setText(checkedRadioButtonId == R.id.arrowswitch_btn_l ? FRAMEMODE + "  " + SINGLE : FRAMEMODE + "  " + CONTINUOUS);
                btn_triggermode_sound.setText(checkedRadioButtonId1 == R.id.arrowswitch_btn_l ? OUTPUTMODE + "  " +SHUTTER: OUTPUTMODE + "  "+FLASH);
                btn_delay_sound.setText(DELAY +  " " + currentItem);
                framemode=checkedRadioButtonId == R.id.arrowswitch_btn_l ? "single":"continuous";
                outputmode=checkedRadioButtonId1 == R.id.arrowswitch_btn_l ?"shutter":"flash";
                // Every picker entry is a decimal string, so this parse matches the list built
                // above.
                delaytime=Integer.valueOf(currentItem);

            }
        });
    }

    @Override
    public void onDestroyView() {

        ContentValues values=new ContentValues();
        values.put("sound_framemode",framemode);
        values.put("sound_outputmode",outputmode);
        values.put("sound_delay",delaytime);
        values.put("sound_sensibility",sensitivity);
        // A null where clause makes the update apply to every row of partner_params.
        db.update("partner_params",values,null,null);
        DbManager.getInstance().closeDatabase();

        // Environment sound reporting is turned off only when the trigger is not left running.
        if(!on){
            controller.envsound("off");
        }
        controller.rmOnControllerListener(listener);
        super.onDestroyView();
    }

    //用来接收音环境值的改变
    private SimpleControllerListener listener = new SimpleControllerListener(){
        @Override
        public void onSound(boolean success) {
            // Reads `on` when the callback runs, showing the sound state while running and the
            // envsound state otherwise.
            tv_joopic_state.setText(on ? StateUtil.getState("sound") : StateUtil.getState("envsound"));
        }

        @Override
        public void onEnvsound(boolean success, int envsound_value) {
            tv_sound_intensity.setText(envsound_value+"");
        }
    };
}
