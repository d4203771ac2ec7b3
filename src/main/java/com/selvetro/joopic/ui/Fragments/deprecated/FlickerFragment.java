/*
 * Runs the flicker-trigger screen: the user sets a sensitivity on a seek bar and a delay in a
 * bottom picker dialog, then starts or stops lighting on the controller. The saved delay and
 * sensitivity are read from the first partner_params row when the view is built, and written back
 * in onDestroyView. A controller listener, registered in initView and removed in onDestroyView,
 * updates the state text on lighting events and the intensity text on ambient light readings. The
 * database opened in initView is closed in onDestroyView, so those two calls must stay paired.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.selvetro.joopic.net.StateBean;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.HorizontalPickerView;
import com.selvetro.joopic.ui.widget.TitledPickerView;

import java.util.ArrayList;

public class FlickerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Defaults used when partner_params has no row: a delay of 0 and a sensitivity of 20.
     */
    private int delaytime=0;
    private int sensitivity=20;
    SQLiteDatabase db;
    private View iv_lighting;
    private ImageView iv_ring;
    /**
     * True while lighting is running; it decides what the start button does next.
     */
    private boolean on=false;
    private View ll_lighting_envlight ;
    private TextView flicker_start;
    private int width;
    private String value = "on";
    private  Dialog popupWindow1 ;
    private SeekBar sb_sensibility_flicker;
    private TextView tv_progress_flicker ;
    private int thumb_width;
    private Button btn_delay_flicker;
    private TextView tv_flicker_intensity;
    /**
     * The two callbacks write only to views. onLighting switches the state text between shooting
     * and ambient-light labels, and onEnvlight shows the raw intensity value.
     */
    private ControllerListener listener=new SimpleControllerListener(){
        @Override
        public void onLighting(boolean tag, boolean on) {
            tv_joopic_state.setText(on?ResourceUtil.getString(R.string.joopic_android_string_flicker_shooting):ResourceUtil.getString(R.string.joopic_android_string_flicker_envlight));
        }

        @Override
        public void onEnvlight(boolean tag, int value) {
            tv_flicker_intensity.setText(value+"");
        }
    };
    private int tv_width;
    private View view;
    private  View flicker_start_layout;
    private View dialog;

    @Override
    protected void initTitlebar() {
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_flicker_title));
        leftarrow.setOnClickListener(this);
    }

    @Override
    public View initView() {
        db = DbManager.getInstance().openDatabase();
        // Only the first row is read; with an empty table the field defaults above are kept.
        Cursor cursor = db.rawQuery("select flicker_delay,flicker_sensibility from partner_params", null);
        if (cursor.moveToNext()) {
            delaytime = cursor.getInt(0);
            sensitivity = cursor.getInt(1);
            LogUtil.i(TAG,"sensibility:"+sensitivity);
        }
        cursor.close();
        view = View.inflate(AppContext.context, R.layout.flicker_trigger_page, null);
        flicker_start_layout = view.findViewById(R.id.flicker_start_layout);
        tv_flicker_intensity = (TextView) view.findViewById(R.id.tv_flicker_intensity);
        tv_progress_flicker = (TextView) view.findViewById(R.id.tv_progress);
        btn_delay_flicker = (Button) view.findViewById(R.id.btn_delay_flicker);
        btn_delay_flicker.setText(ResourceUtil.getString(R.string.joopic_android_string_flicker_delay)+delaytime);
        sb_sensibility_flicker = (SeekBar) view.findViewById(R.id.sb_sensibility);
        sb_sensibility_flicker.setProgress(sensitivity);
        initSeekbar();

        flicker_start = (TextView) view.findViewById(R.id.tv_start);
        iv_ring = (ImageView) view.findViewById(R.id.iv_ring_start);
        iv_lighting = view.findViewById(R.id.iv_lighting);
        ll_lighting_envlight = view.findViewById(R.id.ll_lighting_envlight);
        initDialog();

        btn_delay_flicker.setOnClickListener(this);
        sb_sensibility_flicker.setOnClickListener(this);
        flicker_start.setOnClickListener(this);
        // When the cached state is "lighting", the running UI is restored and on is set true.
        // Otherwise ambient light readings are started. With no cached state, neither happens.
        StateBean stateBean = (StateBean) AppContext.getValue("stateinfo");
        if(stateBean!=null){
            if(stateBean.status.equals("lighting")){
                iv_ring.setImageResource(R.drawable.partner_ring_gold);
                iv_lighting.setVisibility(View.VISIBLE);
                ll_lighting_envlight.setVisibility(View.GONE);
                flicker_start.setText(stop);
                on=true;
            }else {
                controller.envlight("on");
            }
        }
        // Registered after the views are found, since both callbacks write to them.
        controller.setOnControllerListener(listener);
        return view;
    }

    private void initSeekbar() {
        // The seek bar has no width until layout, so the label's first position is set here. The
        // listener removes itself on its first call so that it runs only once. Before this, width
        // is 0 and layoutText puts the label at the far left.
        sb_sensibility_flicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                sb_sensibility_flicker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = sb_sensibility_flicker.getMeasuredWidth();
                tv_width = tv_progress_flicker.getMeasuredWidth();
                layoutText(FlickerFragment.this.sensitivity);
            }
        });
        thumb_width = sb_sensibility_flicker.getThumb().getIntrinsicWidth();

        sb_sensibility_flicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps sensitivity in step with the bar; this is the value sent with lighting and
                // saved on destroy.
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
    }

    private void layoutText(int progress) {

            tv_progress_flicker.setText(progress + "%");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_progress_flicker.getLayoutParams();
        // The label follows the thumb by treating progress as a percentage of the track: progress
        // 20 with width 600 and thumb 40 gives 0.2 × 560 = 112 px.
        params.leftMargin=(int)((progress*1.0/100)*(width-thumb_width));
        LogUtil.i(TAG,"layoutText---width:"+width);
            tv_progress_flicker.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_dialog_close_timing:
                popupWindow1.dismiss();
                break;
            case R.id.btn_delay_flicker:
                View decorView = getActivity().getWindow().getDecorView();
                View view = decorView.findViewById(R.id.fragment_container2);
                LogUtil.i(TAG,"view.getHeight:"+view.getMeasuredHeight()+";dialog.getHeight:"+dialog.getMeasuredHeight()+";dialogHeight:"+dialogHeight);
                popupWindow1.show();
                break;
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // When off, this sends "on" with the current delay and sensitivity and shows the
            // running UI. When on, it sends "off", restores the idle UI and restarts ambient
            // readings. The flag flips only after the command is sent.
            case R.id.tv_start:
                iv_ring.setImageResource(on?R.drawable.partner_ring:R.drawable.partner_ring_gold);
                iv_lighting.setVisibility(on?View.GONE:View.VISIBLE);
                ll_lighting_envlight.setVisibility(on?View.VISIBLE:View.GONE);
                flicker_start.setText(on?start:stop);
                value=on?"off":"on";
                controller.lighting(value,delaytime,sensitivity);
                if(on){
                    controller.envlight("on");
                }
                on=!on?true:false;
                break;
        }
    }

    private void initDialog() {
        dialog = View.inflate(getActivity(), R.layout.dialog_timing, null);
        // The dialog layout is reused with its timing section hidden, leaving only the delay
        // picker added below.
        dialog.findViewById(R.id.rl_dialog_timing_container).setVisibility(View.GONE);
        View iv_dialog_close_timing = dialog.findViewById(R.id.iv_dialog_close_timing);
        iv_dialog_close_timing.setOnClickListener(this);
        LinearLayout ll_dialog_container = (LinearLayout) dialog.findViewById(R.id.ll_dialog_container);
        TitledPickerView titledPickerView = new TitledPickerView(getActivity());
        titledPickerView.setTitle(ResourceUtil.getString(R.string.joopic_android_string_flicker_delay));
        final HorizontalPickerView pickerview = titledPickerView.getPickerview();
        // delay values: 0 to 30 in steps of 1, then 40 to 200 in steps of 10
        ArrayList<String> strings = new ArrayList<String>();
        for(int i=0;i<=47;i++){
            if(i<=30){
                strings.add(i+"");
            }else{
                strings.add((i-27)*10+"");
            }
        }
        pickerview.setData(strings);
        // Preselects the stored delay by its string form, so it matches only when the stored value
        // is one of the listed entries.
        pickerview.setSelectedItem(delaytime+"");
        ll_dialog_container.addView(titledPickerView);
        popupWindow1 = new CustomDialog(getActivity(),dialog);
        popupWindow1.getWindow().setGravity(Gravity.BOTTOM);
        popupWindow1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        popupWindow1.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from the close button or otherwise, so the
                // picker's current item always becomes the delay. The picker entries are all
                // numeric, so Integer.valueOf can parse them.
                FlickerFragment.this.delaytime=Integer.valueOf(pickerview.getCurrentItem());
                btn_delay_flicker.setText(ResourceUtil.getString(R.string.joopic_android_string_flicker_delay)+delaytime);
            }
        });
    }

    private int dialogHeight = 232;
    @Override
    public void onDestroyView() {
        // Ambient readings are stopped only when lighting is not running; a running session is
        // left on.
        if(!on){
            controller.envlight("off");
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("flicker_sensibility", sensitivity);
        contentValues.put("flicker_delay", delaytime);
        // The null where clause updates every row of partner_params with the current values.
        db.update("partner_params", contentValues, null, null);
        DbManager.getInstance().closeDatabase();
        controller.rmOnControllerListener(listener);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
