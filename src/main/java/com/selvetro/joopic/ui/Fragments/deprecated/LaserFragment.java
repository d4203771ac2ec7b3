/*
 * Laser trigger settings screen. It loads frame mode, output mode and delay from the
 * partner_params table, and replaces them with live values when the stored state reports laser
 * status. The values appear on three buttons, and each button opens one bottom dialog. Dismissing
 * the dialog copies the two arrow switches and the delay picker back into the fields and labels.
 * The start text toggles the laser through the shared controller. onDestroyView writes the fields
 * back to the table, closes the database and unregisters the listener.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.selvetro.joopic.net.StateBean;
import com.selvetro.joopic.ui.widget.ArrowSwitch;
import com.selvetro.joopic.ui.widget.CustomDialog;
import com.selvetro.joopic.ui.widget.HorizontalPickerView;
import com.selvetro.joopic.ui.widget.TitledPickerView;

import java.util.ArrayList;

public class LaserFragment extends BaseFragment implements View.OnClickListener {

	Button btn_photocount_laser;
	Button btn_triggermode_laser;
	Button btn_delay_laser;
	TextView laser_start;
	View view;
	private RadioGroup group;
	private RadioGroup group1;

	private HorizontalPickerView pickerview;

	private View dialog;
	private Dialog popupWindow1;
	/**
	 * Only forwards onLaser to the base implementation. The same instance is registered in
	 * initView and removed in onDestroyView, so it must stay one field.
	 */
	private SimpleControllerListener listener=new SimpleControllerListener(){
		public void onLaser(boolean ok){
			super.onLaser(ok);
		}
	};
	private SQLiteDatabase db;
	/**
	 * Last command sent, "on" or "off", recomputed from on at each start tap.
	 */
	private String value="on";
	private String outputmode="shutter";
	private String framemode="single";
	private int delaytime=100;
	/**
	 * True while the laser is taken to be running: set when the stored state status is "laser",
	 * flipped after each start tap.
	 */
	private boolean on=false;

	public ImageView iv_ring;
	
	@Override
	protected void initTitlebar() {
		title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_laser_title));
		leftarrow.setOnClickListener(this);
	}

	@Override
	public View initView() {
		// The database stays open for the life of this view because onDestroyView updates it and
		// then closes it, so opening and closing stay paired.
		db = DbManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(
				"select laser_framemode,laser_outputmode,laser_delay from partner_params", null);
		// Only the first row is read; on an empty table the defaults single, shutter and 100
		// remain.
		if (cursor.moveToNext()) {
			framemode = cursor.getString(0);
			outputmode = cursor.getString(1);
			delaytime = cursor.getInt(2);
		}
		cursor.close();
		controller.setOnControllerListener(listener);
		view = View.inflate(AppContext.context, R.layout.laser_trigger_page, null);
		btn_photocount_laser = (Button) view
				.findViewById(R.id.btn_photocount_laser);
		btn_triggermode_laser = (Button) view
				.findViewById(R.id.btn_triggermode_laser);
		btn_delay_laser = (Button) view
				.findViewById(R.id.btn_delay_laser);
		laser_start=(TextView) view.findViewById(R.id.tv_start);
		iv_ring = (ImageView) view.findViewById(R.id.iv_ring_start);
		btn_photocount_laser.setOnClickListener(this);
		btn_triggermode_laser.setOnClickListener(this);
		btn_delay_laser.setOnClickListener(this);
		laser_start.setOnClickListener(this);

		// Live state wins over the stored row: with status "laser" the state values replace the
		// database values and the start control shows stop on the gold ring.
		StateBean bean=(StateBean)AppContext.getValue("stateinfo");

		if(bean!=null){
			String mode =bean.status;
			if("laser".equals(mode)){
				data=bean.data;
				framemode=(String)data.get("framemode");
				outputmode=(String)data.get("outputmode");
				// The state map must hold delaytime as an Integer for this cast and unboxing.
				delaytime=(Integer)data.get("delaytime");
				iv_ring.setImageResource(R.drawable.partner_ring_gold);
				laser_start.setText(stop);
				on=true;
			}
		}

		//设置button文字
		btn_photocount_laser.setText(FRAMEMODE+" "+(TextUtils.equals(framemode, "single")?SINGLE:CONTINUOUS));
		// Only an exact "shutter" is labelled shutter; any other value is labelled flash, as
		// framemode falls to continuous above.
		btn_triggermode_laser.setText(OUTPUTMODE+" "+(TextUtils.equals(outputmode, "shutter")?SHUTTER:FLASH));
		btn_delay_laser.setText(DELAY+" " +delaytime);

		// initDialog reads framemode, outputmode and delaytime, so it must run after both the
		// database load and the state override.
		initDialog();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_dialog_close_timing:
				popupWindow1.dismiss();
				break;
			// All three setting buttons show the same dialog; changes take effect only when it is
			// dismissed.
			case R.id.btn_photocount_laser:
				popupWindow1.show();
				break;
			case R.id.btn_triggermode_laser:
				popupWindow1.show();
				break;
			case R.id.btn_delay_laser:
				popupWindow1.show();
				break;
			case R.id.titlebar_leftarrow:
				getActivity().getSupportFragmentManager()
						.popBackStack();
				break;
			case R.id.tv_start:
				// Ring, label and command come from on before it flips: with on false the gold
				// ring and stop label show and "on" is sent, and the next tap sends "off".
				iv_ring.setImageResource(on?R.drawable.partner_ring:R.drawable.partner_ring_gold);
				laser_start.setText(on?start:stop);
				value=on?"off":"on";
				controller.laser(value,outputmode,framemode,delaytime);
				on=!on;
				break;
		}
	}

	private void initDialog(){

		dialog = View.inflate(getActivity(),R.layout.dialog_sound, null);

		View iv_dialog_close_timing = dialog.findViewById(R.id.iv_dialog_close_timing);
		iv_dialog_close_timing.setOnClickListener(this);

		LinearLayout ll_dialog_sound_container1=(LinearLayout)dialog.findViewById(R.id.ll_dialog_sound_container1);
		LinearLayout ll_dialog_sound_container2=(LinearLayout)dialog.findViewById(R.id.ll_dialog_sound_container2);
		LinearLayout ll_dialog_sound_container3=(LinearLayout)dialog.findViewById(R.id.ll_dialog_sound_container3);

		ArrowSwitch arrow_switch= (ArrowSwitch) View.inflate(getActivity(),R.layout.arrow_switch,null);
		ArrowSwitch arrow_switch2= (ArrowSwitch) View.inflate(getActivity(),R.layout.arrow_switch,null);

		// Switches start on the left and move right only for exactly "continuous" or "flash".
		if(TextUtils.equals(framemode, "continuous")){
			arrow_switch.setRight();
		}
		if(TextUtils.equals(outputmode, "flash")){
			arrow_switch2.setRight();
		}

		arrow_switch.setBtn_l(SINGLE);
		arrow_switch.setBtn_r(CONTINUOUS);
		arrow_switch2.setBtn_l(SHUTTER);
		arrow_switch2.setBtn_r(FLASH);

		ll_dialog_sound_container1.addView(arrow_switch);
		ll_dialog_sound_container2.addView(arrow_switch2);

		group =(RadioGroup)arrow_switch.findViewById(R.id.arrowswitch_group);
		group1 =(RadioGroup)arrow_switch2.findViewById(R.id.arrowswitch_group);

		TitledPickerView titledPickerView1=new TitledPickerView(getActivity());
		titledPickerView1.setTitle(DELAY);

		ArrayList<String> str0 = new ArrayList<String>();
		// 48 delay choices: i from 0 to 30 gives 0 to 30 in steps of one, i from 31 to 47 gives
		// (i-27)*10, so 40 to 200 in steps of ten.
		for (int i = 0; i <= 47; i++) {
			if (i<=30){
				str0.add("" + i);
			}else{
				str0.add("" + (i - 27) * 10);
			}
		}
		pickerview = titledPickerView1.getPickerview();
		pickerview.setData(str0);
		// Selection is matched by text; the default 100 matches the entry at i=37.
		pickerview.setSelectedItem(delaytime+"");

		ll_dialog_sound_container3.addView(titledPickerView1);

		// 创建对话框
		popupWindow1 =new CustomDialog(getActivity(),dialog);
		// 设置显示的方向
		popupWindow1.getWindow().setGravity(Gravity.BOTTOM);
		// 设置窗体动画
		popupWindow1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		// 对话框关闭时应用所选的参数
		popupWindow1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A checked left button means single or shutter; any other id, including -1 for
				// none checked, maps to continuous or flash.
				int id=group.getCheckedRadioButtonId();
				int id1=group1.getCheckedRadioButtonId();
				String delaystr=pickerview.getCurrentItem();
				btn_photocount_laser.setText((id==R.id.arrowswitch_btn_l?(FRAMEMODE+" "+SINGLE):(FRAMEMODE+" "+CONTINUOUS)));
				btn_triggermode_laser.setText((id1==R.id.arrowswitch_btn_l?(OUTPUTMODE+" "+SHUTTER):(OUTPUTMODE+" "+FLASH)));
				btn_delay_laser.setText(DELAY+" "+delaystr);

				framemode=(id==R.id.arrowswitch_btn_l?"single":"continuous");
				outputmode=(id1==R.id.arrowswitch_btn_l?"shutter":"flash");
				// Parses the picker text back to a number; every entry built above is numeric.
				delaytime=Integer.valueOf(delaystr);
			}
		});

	}

	@Override
	public void onDestroyView(){
		ContentValues values=new ContentValues();
		values.put("laser_framemode",framemode);
		values.put("laser_outputmode",outputmode);
		values.put("laser_delay",delaytime);
		// A null where clause writes these values to every row of partner_params.
		db.update("partner_params",values,null,null);
		DbManager.getInstance().closeDatabase();
		// Unregisters the listener added in initView before the base class tears the view down.
		controller.rmOnControllerListener(listener);
		super.onDestroyView();
	}

}
