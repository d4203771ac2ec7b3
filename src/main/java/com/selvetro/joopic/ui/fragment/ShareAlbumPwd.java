/*
 * Runs the face-to-face shared album creation screen. Once four digits are typed, it sends a
 * face2face command with the location and sync code to the client handler, then repeats that
 * command every 3 seconds on a Timer. Replies come back to handleMessage through mHandler, which
 * initData registers as the current UI handler. A member list fills the grid and enables the
 * create button, another reply schedules a sync, and a third closes the screen and opens the new
 * album if PhotoManager knows it. Pressing create stops the timer and sends the face2face and
 * members commands; onDestroy cancels the timer and clears the handler registration.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.createsharealbum.CreateShareAlbumBaseFragment;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.adapter.F2FListAdapter;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.UserListBean;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShareAlbumPwd extends CreateShareAlbumBaseFragment implements View.OnClickListener,TextWatcher ,Handler.Callback{
	private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
	private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
	private EditText edDigit;
	private GridView gvList;
	private View tvCreateF2f;
	private View llPwdPage;
	private View llConnecting;
	private View llConnected;
	private TextView stvPwd;
	private Timer mTimer;
	private F2FListAdapter adapter;
	private List<UserListBean> userList = new ArrayList<UserListBean>();
	/**
	 * Set once a four-digit code has been sent, so that onDestroy also sends the
	 * face2face/{userid} command.
	 */
	private boolean createdFace2Face;
	private Handler mHandler;
	/**
	 * Written by handleMessage on the handler's thread and read by the timer thread, so it is
	 * volatile. It stays 0 until the first member list arrives, so early timer messages carry
	 * GalleryId 0.
	 */
	private volatile long galleryID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_album_pwd, container,false);
		// initData must run before initView, which gives the adapter created in initData to the
		// grid.
		initData();
		initView(view);
		initListener();
		return view;
	}

	private void initData() {
		// The cast holds because userList is created as an ArrayList.
		adapter = new F2FListAdapter((ArrayList<UserListBean>) userList,getActivity());
		// Replies are handled on the looper of the thread running onCreateView, with this fragment
		// as the callback.
		mHandler = new Handler(Looper.myLooper(),this);
		userInfo.setmCurrentUiHandler(mHandler);
		mTimer = new Timer();
	}

	private void initView(View view) {
		tvCreateF2f =view.findViewById(R.id.tv_create_f2f);
		// Stays disabled until handleMessage receives the first member list.
		tvCreateF2f.setEnabled(false);
		edDigit=(EditText) view.findViewById(R.id.ed_digit1);
		llPwdPage=view.findViewById(R.id.ll_pwd_page);
		llConnecting=view.findViewById(R.id.ll_connecting);
		llConnected=view.findViewById(R.id.ll_connected);
		stvPwd=(TextView)view.findViewById(R.id.stv_pwd);
		gvList=(GridView)view.findViewById(R.id.gv_f2flist);
		gvList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gvList.setAdapter(adapter);
	}

	private void initListener(){
		edDigit.addTextChangedListener(this);
		tvCreateF2f.setOnClickListener(this);
		edDigit.requestFocus();
		InputUtils.KeyBoard(edDigit,"open");
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_common_create_shared_album_face_to_face));
		mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
		mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
			@Override
			public void onLeftArrawClick() {
				if (edDigit != null) {
					InputUtils.HideKeyboard(getActivity(),edDigit);
				}
				mActivity.getSupportFragmentManager().popBackStack();
			}
		});
		mActivity.setTitleRightBtnVisiable(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		InputUtils.HideKeyboard(edDigit);
		// The face2face/{userid} command is sent at teardown only when afterTextChanged has sent a
		// code; onClick sends the same command first.
		if(createdFace2Face){
			log.e("delete face2face");
			Bundle mBundle = new Bundle();
			mBundle.putInt("Protocol Version", 2);
			mBundle.putString("joopic_cmd",
					"v2/joopic/galleries/creator/face2face/{userid}");
			Message mMsg = userInfo.getmClientHandler()
					.obtainMessage();
			mMsg.setData(mBundle);
			mMsg.sendToTarget();
		}
		// Stops the periodic location messages; the null check covers the case where onClick has
		// already cancelled the timer.
		if(mTimer != null){
			mTimer.cancel();
			mTimer=null;
		}
		// Undoes the handler registration made in initData.
		userInfo.setmCurrentUiHandler(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.tv_create_f2f:
			//创建面对面分享相册
			if(mTimer != null){
				mTimer.cancel();
				mTimer=null;
			}
			Bundle mBundle = new Bundle();
			mBundle.putInt("Protocol Version", 2);
			mBundle.putString("joopic_cmd",
					"v2/joopic/galleries/creator/face2face/{userid}");
			Message mMsg = userInfo.getmClientHandler()
					.obtainMessage();
			mMsg.setData(mBundle);
			mMsg.sendToTarget();

			 mBundle = new Bundle();
			// parseLong throws NumberFormatException unless the stored user id is a decimal number
			// string; galleryID is the value from the last member list.
			mBundle.putLong("UserId", Long.parseLong(userInfo.getmUserId()));
			mBundle.putLong("GalleryId", galleryID);
			mBundle.putInt("Protocol Version", 2);
			mBundle.putString("joopic_cmd",
					"/v2/joopic/galleries/{galleryId}/members");
			mMsg = userInfo.getmClientHandler()
					.obtainMessage();
			mMsg.setData(mBundle);
			mMsg.sendToTarget();
			// Closed again in handleMessage when the 1026 reply arrives.
			WaitingSimpleDialog.openWaitingDlg(getActivity());
			break;

            default:
                break;
        }
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle mBundle=msg.getData();
		// Reply 1030 with Code 2023 carries the current member list and the gallery id, and each
		// such reply replaces userList completely.
		if (msg.what==1030&&
				mBundle.getInt("Code")==2023) {
			// getParcelableArray is declared to return Parcelable[], so this cast succeeds only if
			// the array was built as Bundle[].
			Bundle[] users = (Bundle[]) mBundle.getParcelableArray("Face2FaceUserList");
			galleryID=mBundle.getLong("GalleryId");
			userList.clear();
			for( Bundle b : users)
			{
				UserListBean bean = new UserListBean();
				bean.userId=b.getLong("UserId");
				bean.f2fAddTime=b.getLong("Face2FaceAddTime");
				bean.nickname =b.getString("Nickname");
				bean.avator=b.getString("Avator");
				bean.addTime=b.getLong("AddTime");
				bean.galleryID=b.getLong("GalleryId");
				userList.add(bean);
			}
			//按照添加的时间从小到大
			Collections.sort(userList, new Comparator<UserListBean>() {
				@Override
				public int compare(UserListBean lhs, UserListBean rhs) {
					// The difference is cast to int. For example, f2fAddTime 1000 against 3000
					// gives -2000, so the earlier entry sorts first.
					return (int)(lhs.f2fAddTime-rhs.f2fAddTime);
				}
			});
			adapter.notifyDataSetChanged();
			// Once a list is shown, the connecting view is hidden and the create button is
			// enabled.
			llConnecting.setVisibility(View.GONE);
			tvCreateF2f.setEnabled(true);
		}else if(msg.what== 1031){
			// Reply 1031 runs a sync 500 ms later on the same handler.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doSync();
				}
			},500);
		}else if(msg.what==1026){
			WaitingSimpleDialog.closeWaitingDlg();
			ShareAlbumBean shareAlbum =PhotoManager.getShareAlbum(galleryID);
			// The hosting activity is finished before the album page is started. The album is
			// first added to DownloadService.sAlbumList.
			mActivity.finish();
			// If PhotoManager does not know the gallery, the activity still finishes but no album
			// page opens.
			if (shareAlbum != null) {
				Intent intent = new Intent(getActivity(),
						ShareAlbumActivity.class);
				DownloadService.sAlbumList.add(shareAlbum);
				intent.putExtra("galleryId", shareAlbum.getAlbumID());
				getActivity().startActivity(intent);
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		final String str=s.toString();
		// Acts only when the text is exactly four characters. The first command goes out at once,
		// and the TimerTask below repeats it.
		if(str.length()==4){

			Bundle mBundle = new Bundle();
			mBundle.putDouble("Latitude", userInfo.getLatitude());
			mBundle.putDouble("Longitude", userInfo.getLongitude());
			createdFace2Face=true;
			stvPwd.setText(edDigit.getText().toString());
			llPwdPage.setVisibility(View.GONE);
			mBundle.putString("SyncCode", edDigit.getText().toString());
			mBundle.putInt("Protocol Version", 2);
			mBundle.putString("joopic_cmd",
					"v2/joopic/galleries/creator/face2face");
			Message mMsg = userInfo.getmClientHandler()
					.obtainMessage();
			mMsg.setData(mBundle);
			mMsg.sendToTarget();

			//向服务端定时发送地址
			TimerTask mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Bundle mBundle = new Bundle();
					mBundle.putDouble("Latitude", userInfo.getLatitude());
					mBundle.putDouble("Longitude", userInfo.getLongitude());
					// Sends the code captured at four digits, plus the latest galleryID and a
					// WithGallery flag that the first message does not have.
					mBundle.putString("SyncCode", str);
					mBundle.putInt("Protocol Version", 2);
					mBundle.putLong("GalleryId", galleryID);
					mBundle.putBoolean("WithGallery", true);
					mBundle.putString("joopic_cmd",
							"v2/joopic/galleries/creator/face2face");
					Message mMsg = userInfo.getmClientHandler()
							.obtainMessage();
					mMsg.setData(mBundle);
					mMsg.sendToTarget();
				}
			};
			// onClick nulls the timer after cancelling it, and a cancelled Timer cannot schedule
			// again, so a new one is made here.
			if(mTimer == null){
				mTimer = new Timer();
			}
			// Runs at once and then every 3000 ms on the timer's background thread until it is
			// cancelled.
			mTimer.schedule(mTimerTask,0,3000);
			InputUtils.HideKeyboard(edDigit);
		}
	}
	private void doSync(){
		//同步
		Bundle mBundle = new Bundle();
		mBundle.putString("SelvetroToken", userInfo.getmSelvetroToken());
		mBundle.putInt("Protocol Version", 2);
		mBundle.putInt("syncStorage", 1);
		mBundle.putString("joopic_cmd",
				"v2/joopic/sync");
		// SyncKey is added only when the stored key is not the text "null" in any letter case.
		if(!"null".equalsIgnoreCase(userInfo.getmSyncKey())){
			mBundle.putString("SyncKey", userInfo.getmSyncKey());
		}
		Message mMsg = userInfo.getmClientHandler()
				.obtainMessage();
		mMsg.setData(mBundle);
		mMsg.sendToTarget();
	}
}
