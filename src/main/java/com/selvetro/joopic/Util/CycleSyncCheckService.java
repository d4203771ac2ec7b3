/*
 * Runs a repeating sync check on a Handler: startCycelSyncCheck schedules the first check after
 * five minutes. Each check calls UserInfoManager.SyncCheck only while the app is in the
 * foreground, then reschedules itself one minute later, until stopCycelSyncCheck cancels it. The
 * shared instance keeps the context from the first getInstence call.
 */
package com.selvetro.joopic.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.manager.UserInfoManager;

/**
 * 周期SyncCheck 轮询服务类
 * */
public class CycleSyncCheckService {
	public static final long CYCEL_SYNC_CHECK_SPACE = 5*60*1000;
	public static final String KEY_SYNC_CHECK_TIME = "key_sync_check_last_time";
	
	private final int MSG_SYNC_CHECK = 0xff01;
	
	private Context mContext;
	private static CycleSyncCheckService instence = null;
	private CycleSyncCheckService() {
		
	}
	
	private CycleSyncCheckService(Context context){
		mContext = context;
	}
	
	public static CycleSyncCheckService getInstence(Context context){
		synchronized (CycleSyncCheckService.class) {
			if(instence == null){
				instence = new CycleSyncCheckService(context);
			}
			
			return instence;
		}
	}
	
	public void startCycelSyncCheck(){
		if(mHandler != null){
			mHandler.sendEmptyMessageDelayed(MSG_SYNC_CHECK, CYCEL_SYNC_CHECK_SPACE);
		}
	}
	
	
	/**
	 * The no-argument constructor uses the looper of the thread that first calls getInstence,
	 * which must have one.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SYNC_CHECK:
				syncCheck();
				break;

			default:
				break;
			}
		}
	};
	
	private void syncCheck(){
		long syncCheckLastTime = PreferencesUtil.getLong(mContext, KEY_SYNC_CHECK_TIME);
		long currentTime = System.currentTimeMillis();
		if(currentTime >= syncCheckLastTime){
			
			boolean isBackground = UiUtils.isApplicationBroughtToBackground(mContext);
			if(isBackground){
				MyLog.i("sync", "    app is runing background do not sync check!!!!!");
			}else{
				MyLog.i("sync", "    app is runing front do sync check now!!!!!");
				UserInfoManager.SyncCheck();
			}
		}
		// Clearing pending messages first keeps at most one check queued.
		mHandler.removeMessages(MSG_SYNC_CHECK);
		mHandler.sendEmptyMessageDelayed(MSG_SYNC_CHECK, 60 * 1000L);
	}
	
	public void stopCycelSyncCheck(){
		mHandler.removeMessages(MSG_SYNC_CHECK);
	}
}
