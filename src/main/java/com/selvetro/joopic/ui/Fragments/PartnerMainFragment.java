/*
 * Shows the partner landing page: a scroll view pinned to its bottom, a ViewPager that advances
 * one page every 2000 ms, a greeting chosen by the hour, and links to the matching and web pages.
 * One Handler drives everything asynchronous. It runs the page-turn loop and the posted scroll
 * step. Because syncServerBindInfo hands it to UserInfo, it also accepts message 4082, which swaps
 * in PartnerFragment once the local product_info table holds a row. onDestroyView clears every
 * pending message.
 */
package com.selvetro.joopic.UI.Fragments;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.DbManager;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MainCallback;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PartnerMainFragment extends BaseFragment implements View.OnClickListener{

	private ViewPager mVp;
	/**
	 * Each MSG_TURN_PAGE adds one, so three ticks give 1000003. The field is never reset, so a
	 * recreated view resumes from the last page while this instance lives.
	 */
	private int currentItem = 1000000;
	private static final int MSG_TURN_PAGE = 1;
	private static final int INTERVAL = 2000;
	private AlertDialog dialog;
	private MainCallback mainCallback;

	@Override
	protected void initTitlebar() {
		state_container.setVisibility(View.GONE);
		title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_match_title));
		leftarrow.setOnClickListener(this);
	}

	private void syncServerBindInfo() {
		UserInfo userInfo = UserInfo.getmUserInfo();
		// Runs before inflation in initView and lets code outside this class post messages, such
		// as 4082, to this handler.
		userInfo.setmCurrentUiHandler(handler);
		userInfo.setmTabPageHandler(2, handler);
	}

	@Override
	public View initView() {
		syncServerBindInfo();
		View view = View.inflate(getActivity(), R.layout.partner_main_page, null);
		final ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollView_partnermain);
		// Posted, so it runs on a later pass of the main loop after initView has returned; the
		// view is scrolled to the bottom, then disabled there.
		handler.post(new Runnable() {
			@Override
			public void run() {
				scroll.fullScroll(ScrollView.FOCUS_DOWN);
				scroll.setEnabled(false);
			}
		});
		initViewPager(view);

		TextView sayhelloto = (TextView) view.findViewById(R.id.tv_sayhelloto);
		sayhelloto.setText(getCurrentTime());
		
		View getmore =view.findViewById(R.id.tv_getmore);
		getmore.setOnClickListener(this);
		
		View matcher  = view.findViewById(R.id.matcher);
		matcher.setOnClickListener(this);
		
		return view;
	}

	/**
	 * Reads the hour as 24-hour text in the default time zone. Hours 7 to 12 give morning and 13
	 * to 18 give afternoon. Every other hour (0 to 6, 19 to 23) reaches the final else and gives
	 * night, so 06 is night and 12 is morning.
	 */
	private String getCurrentTime(){
		long l=System.currentTimeMillis();
		DateFormat format=new SimpleDateFormat("HH");
		Date netDate=new Date(l);
		String hour=format.format(netDate);
		Integer hourNow=Integer.valueOf(hour);
		String time;
        if(hourNow > 6 && hourNow <=12 ){
        	time = ResourceUtil.getString(R.string.joopic_android_string_sayhelloto_morning);
        } else if(hourNow > 12 && hourNow <=18){
        	time = ResourceUtil.getString(R.string.joopic_android_string_sayhelloto_afternoon);
        } else if ((hourNow <=18 && hourNow > 6)){
        	time = ResourceUtil.getString(R.string.joopic_android_string_sayhelloto_error);
        } else {
        	time = ResourceUtil.getString(R.string.joopic_android_string_sayhelloto_night);
        }
        
        return time ;
	}
	
	private void initViewPager(View view) {
		mVp = (ViewPager) view.findViewById(R.id.partner_main_vp);
		mVp.setOnTouchListener(onTOuchListener);

		PartnerPageAdapter pageAdapter = new PartnerPageAdapter();
		mVp.setAdapter(pageAdapter);

		// Positions the pager first; the immediate message then starts the loop, so the first
		// advance comes on the next message pass.
		mVp.setCurrentItem(currentItem);
		handler.sendEmptyMessage(MSG_TURN_PAGE);

	}

	/**
	 * MSG_TURN_PAGE re-sends itself after INTERVAL, so a single send keeps the carousel turning
	 * until the message is removed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TURN_PAGE:
					currentItem++;
					mVp.setCurrentItem(currentItem);
					handler.sendEmptyMessageDelayed(MSG_TURN_PAGE, INTERVAL);
					break;
				case 4082:
					checkLocalBind();
					break;

				default:
					break;
			}
		}
	};


	private View.OnTouchListener onTOuchListener = new View.OnTouchListener() {

		// Returning true consumes every touch, so the ViewPager's own touch handling never
		// receives it; this listener only pauses the loop and re-arms it.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 当按下的时候停止轮播
					handler.removeMessages(MSG_TURN_PAGE);
					break;
				case MotionEvent.ACTION_UP:
					handler.sendEmptyMessageDelayed(MSG_TURN_PAGE, INTERVAL);
					break;
			}
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register:
				dialog.dismiss();
				modifyBgAlpha(false);
				break;
			case R.id.login:
				dialog.dismiss();
				modifyBgAlpha(false);
			case R.id.titlebar_leftarrow:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.matcher:
				MatchingFragment matchingFragment = new MatchingFragment();
				((MainActivity) getActivity()).toNextPage(this,matchingFragment,this.getClass().getSimpleName());
				break;
			case R.id.tv_getmore:
				WebViewFragment webViewFragment =new WebViewFragment();
				Bundle webbundle = new Bundle();
				webbundle.putInt("selvetro_webview",0);
				webViewFragment.setArguments(webbundle);
				((MainActivity)getActivity()).toNextPage(this,webViewFragment,webViewFragment.getClass().getSimpleName());
				break;
			default:
				break;
		}

	}

	/**
	 * true 将背景变暗, false 将背景变回正常
	 * @param flag
     */
	private void modifyBgAlpha(boolean flag) {
		WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
		layoutParams.alpha = flag ? 0.8f : 1.0f;
		getActivity().getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Passing null drops every pending message and runnable, ending the page loop so it cannot
		// touch the destroyed view.
		handler.removeCallbacksAndMessages(null);
	}

	private void checkLocalBind(){
		SQLiteDatabase db = null;
		db = DbManager.getInstance().openDatabase();
		Cursor cursor = db.query("product_info", new String[]{"product_label", "public_key"}, null, null, null, null, null);
		ArrayList<String> joopic_ssid = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String storedSSID = cursor.getString(0);
			LogUtil.i(TAG, "Local database ssid:" + storedSSID);
			joopic_ssid.add(storedSSID);
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		// Only the row count matters: one or more stored products replace this page in
		// fragment_container3 with a new PartnerFragment, and an empty table leaves it as is.
		if(joopic_ssid.size() != 0){
			PartnerFragment pf = new PartnerFragment();
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container3,pf).commit();
		}
	}
}
