/*
 * Drives the settings page's firmware update flow and its user-config switches. It reads config
 * and device info from MeSettingModel and UpdateManager, decides whether newer firmware exists,
 * and then shows a finished file, starts a download, or offers or pauses one on the view. Download
 * progress comes back through an HttpUtil callback, and a connectivity receiver registered in the
 * constructor restarts a needed download when the network returns. mLatestVercode and
 * mLatestVerName are lazily filled caches shared by every path, where 0 and null mean not fetched
 * yet. leavePage must be called to unregister the receiver.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.HttpUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.db.beans.UserConfigBean;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.model.IMeSettingModel;
import com.selvetro.joopic.model.impl.MeSettingModel;
import com.selvetro.joopic.ui.view.IMeSettingView;

public class MeSettingPresenter
{
	private IMeSettingView mView;
	private IMeSettingModel mModel;

	/**
	 * Registered with the application context in the constructor and unregistered only in
	 * leavePage, so each presenter instance needs one leavePage call; unregistering the same
	 * receiver twice throws.
	 */
	private NetReceiver mReceiver;
	private MyLogger mLogger = MyLogger.getLogger(MeSettingPresenter.class.getSimpleName());

	/**
	 * Cached latest firmware version code, where 0 means not fetched yet, so each path asks
	 * UpdateManager on first need. Together with mLatestVerName it builds labels such as "V2-15"
	 * for name "V2" and code 15.
	 */
	private int mLatestVercode = 0;
	private String mLatestVerName;

	public MeSettingPresenter(IMeSettingView mView)
	{
		this.mView = mView;
		this.mModel = new MeSettingModel();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.mReceiver = new NetReceiver();

		AppContext.context.registerReceiver(mReceiver, filter);
	}

	/**
	 * Loads the saved config from the model on the calling thread, then hands it to the view's
	 * switches through runOnUiThread; config is final so the runnable can capture it.
	 */
	public void initUserConfig()
	{
		final UserConfigBean config = mModel.getUserConfig();
		CommonUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mView.setSwitches(config);
			}
		});
	}

	public void updateDatabase(String column, int value)
	{
		this.mModel.updateDatabase(column, value);
	}

	/**
	 * Returns the model's progress unchanged; startDownload shows -1 as 0.
	 */
	public int getCurrentProcess()
	{
		return this.mModel.getDownloadProgress();
	}

	/**
	 * Receives download events from HttpUtil once startDownload installs it, and forwards each
	 * event to the view through runOnUiThread.
	 */
	private HttpUtil.OnDownloadCallBack mDownloadCallBack = new HttpUtil.OnDownloadCallBack()
	{
		@Override
		public void onProgress(final int progress, int time)
		{
			CommonUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mView.isDownloading(progress);
				}
			});
		}

		@Override
		public void onFinish()
		{
			CommonUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Re-reads the device so that isFirst matches the firmware line. If
					// mLatestVerName was never cached, the view gets only the plain latest name;
					// otherwise it gets "name-code".
					Bundle b = UpdateManager.getLatestCambuddy();
					String name = b.getString("cambuddyname");
					if (!TextUtils.isEmpty(name))
					{
						boolean isFirst = name.contains("CamBuddy");
						if (mLatestVercode == 0)
						{
							mLatestVercode = UpdateManager.getLatestVersionCode(isFirst);
						}
						mView.finishDownload(mLatestVerName == null ? UpdateManager.getLatestVersionName(isFirst) : mLatestVerName + "-" + mLatestVercode);
					}
				}
			});
		}

		@Override
		public void onError(final String where, final int progress)
		{
			CommonUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Progress 0 means nothing was downloaded before the error, so the view offers
					// a fresh download with the latest name and formatted file size. Any other
					// progress is shown as a download paused at that point.
					if (progress == 0)
					{
						Bundle b = UpdateManager.getLatestCambuddy();
						String name = b.getString("cambuddyname");
						if (!TextUtils.isEmpty(name))
						{
							boolean isFirst = name.contains("CamBuddy");
							if (mLatestVerName == null)
							{
								mLatestVerName = UpdateManager.getLatestVersionName(isFirst);
							}
							mView.toDownload(mLatestVerName, CommonUtils.getFormatSize(UpdateManager.getLatestFileSize(isFirst)));
						}
					} else
					{
						mView.pauseDownload(progress);
					}
				}
			});
		}
	};


	/**
	 * Loads the device bundle from the model and shows its cambuddyname; a missing key passes null
	 * to the view.
	 */
	public void setCambuddyAndVername()
	{
		final Bundle params = mModel.getLatestCambuddy();
		CommonUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mView.setLatestCambuddy(params.getString("cambuddyname"));
			}
		});
	}

	/**
	 * Starts the model's download and shows the current progress at once, with -1 shown as 0. It
	 * then installs mDownloadCallBack through HttpUtil's static setter so later events reach this
	 * presenter's view.
	 */
	public void startDownload(final boolean isFirst)
	{
		mModel.download(isFirst);
		CommonUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mView.isDownloading(mModel.getDownloadProgress() == -1 ? 0 : mModel.getDownloadProgress());
			}
		});
		HttpUtil.setOnDownloadCallBack(mDownloadCallBack);
	}

	/**
	 * Decides what the firmware section shows, and does nothing without a device name. When
	 * isToUpdate holds, a local file for the latest code that passes isFileVerified shows as
	 * finished. Otherwise UpdateManager.getDownloadType picks the branch: 0 starts a download, and
	 * -1 or 1 offers one, or shows a pause if a local file exists and progress is non-zero. Other
	 * type values do nothing. Without an update, the current vername is shown.
	 */
	public void updateHardware()  //此处判断为得到最新的固件
	{
		Bundle b = UpdateManager.getLatestCambuddy();
		final String vername = b.getString("vername");

		String name = b.getString("cambuddyname");
		if (!TextUtils.isEmpty(name))
		{
			// isFirst selects the firmware line and is true when the device name contains
			// "CamBuddy"; the same test is used throughout this class.
			final boolean isFirst = name.contains("CamBuddy");
			if (isToUpdate())
			{
				mLogger.e("硬件需要更新");

				if(mLatestVercode == 0)
				{
					mLatestVercode = UpdateManager.getLatestVersionCode(isFirst);
				}
				boolean exist = UpdateManager.isLocalExist(isFirst,mLatestVercode);
				if (exist)    //如果本地文件存在
				{
					mLogger.e("本地有固件相关文件...");
					boolean sign = UpdateManager.isFileVerified(isFirst);
					if(sign)    //文件完整性检测
					{
						CommonUtils.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if(mLatestVerName == null)
								{
									mLatestVerName = UpdateManager.getLatestVersionName(isFirst);
								}
								mView.finishDownload(mLatestVerName + "-" + mLatestVercode);
							}
						});
					} else
					{
						// Progress is read here on the calling thread and captured as info, so the
						// runnable shows the value the decision was based on.
						final int info = mModel.getDownloadProgress();
						int downloadType = UpdateManager.getDownloadType();
						switch (downloadType)
						{
							case -1:
								CommonUtils.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										if (info == 0)
										{
											if(mLatestVerName == null)
											{
												mLatestVerName = UpdateManager.getLatestVersionName(isFirst);
											}
											mView.toDownload(mLatestVerName, CommonUtils.getFormatSize(UpdateManager.getLatestFileSize(isFirst)));
										}else
										{
											mView.pauseDownload(info);
										}
									}
								});
								break;

							case 0:
								startDownload(isFirst);
								break;

							case 1:
								CommonUtils.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										if (info == 0)
										{
											if(mLatestVerName == null)
											{
												mLatestVerName = UpdateManager.getLatestVersionName(isFirst);
											}
											mView.toDownload(mLatestVerName, CommonUtils.getFormatSize(UpdateManager.getLatestFileSize(isFirst)));
										}else
										{
											mView.pauseDownload(info);
										}
									}
								});
								break;
						}
					}
				} else                        //如果本地文件不存在
				{
					mLogger.e("本地没有固件相关文件...");
					int downloadType = UpdateManager.getDownloadType();
					switch (downloadType)
					{
						case -1:
							CommonUtils.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									if(mLatestVerName == null)
									{
										mLatestVerName = UpdateManager.getLatestVersionName(isFirst);
									}
									mView.toDownload(mLatestVerName, CommonUtils.getFormatSize(UpdateManager.getLatestFileSize(isFirst)));
								}
							});
							break;

						case 0:
							startDownload(isFirst);
							break;

						case 1:
							CommonUtils.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									if(mLatestVerName == null)
									{
										mLatestVerName = UpdateManager.getLatestVersionName(isFirst);
									}
									mView.toDownload(mLatestVerName, CommonUtils.getFormatSize(UpdateManager.getLatestFileSize(isFirst)));
								}
							});
							break;
					}
				}
			} else
			{
				CommonUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mView.setHarwareVersion(vername);
						mLogger.e("硬件无需更新");
					}
				});
			}
			// Runs after either branch, so when UpdateManager.updated() is true this later
			// runnable overwrites the label set above with the latest version name.
			if(UpdateManager.updated())
			{
				CommonUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(mLatestVerName == null)
						{
							mLatestVerName = UpdateManager.getLatestVersionName(isFirst);
						}
						mView.setHarwareVersion(mLatestVerName);
					}
				});
			}
		}
	}

	/**
	 * Reacts to connectivity changes. When CommonUtils.getNetworkType is non-zero and the latest
	 * firmware file is missing or fails verification, it restarts the download if isToUpdate
	 * holds. It skips the restart when the download status is 4, the value pauseDownload sets, so
	 * a user pause survives reconnects.
	 */
	class NetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int statusCode = CommonUtils.getNetworkType();
			if (statusCode == 0)
			{
				//没有网络
			} else
			{
				Bundle bundle = UpdateManager.getLatestCambuddy();
				String name = bundle.getString("cambuddyname");
				if (!TextUtils.isEmpty(name))
				{
					boolean isFirst = name.contains("CamBuddy");
					boolean exist = UpdateManager.isLocalExist(isFirst,UpdateManager.getLatestVersionCode(isFirst));
					boolean file = UpdateManager.isFileVerified(isFirst);
					if (!exist || !file)
					{
						if (isToUpdate())
						{
							if (UpdateManager.getDownloadStatus() != 4)
							{
								startDownload(isFirst);
							}
						}
					}else
					{
						mLogger.e("文件存在且完整,无需下载");
					}
				}
			}
		}
	}

	/**
	 * After this call the presenter no longer restarts downloads on network changes.
	 */
	public void leavePage()
	{
		AppContext.context.unregisterReceiver(mReceiver);
	}

/**
 * 下载暂停命令
 */
	public void pauseDownload()
	{
		// Only records status 4 in UpdateManager; NetReceiver checks for this value before
		// restarting a download.
		UpdateManager.setDownloadStatus(4);
	}

	/**
	 * 下载重新开启
	 */
	public void resumeDownload()
	{
		// Replaces the 4 set by pauseDownload with 5, then restarts the download for the device's
		// firmware line; with no device name, only the status changes.
		UpdateManager.setDownloadStatus(5);
		Bundle bundle = UpdateManager.getLatestCambuddy();
		String name = bundle.getString("cambuddyname");
		if (!TextUtils.isEmpty(name))
		{
			boolean isFirst = name.contains("CamBuddy");
			startDownload(isFirst);
		}
	}

	public void testWifi()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Bundle bundle = CommonUtils.ping("www.baidu.com",1);
				boolean hasnet = bundle.getBoolean("hasnet");
				if(!hasnet)
				{
					Log.e("Mesettingpresenter", "没有网络！！！！");
					final int progress = mModel.getDownloadProgress();
					if (progress == 0)
					{
						Bundle b = UpdateManager.getLatestCambuddy();
						String name = b.getString("cambuddyname");

						if (!TextUtils.isEmpty(name))
						{
							final boolean isFirst = name.contains("CamBuddy");
							if (mLatestVerName == null)
							{
								mLatestVerName = UpdateManager.getLatestVersionName(isFirst);
							}
							CommonUtils.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									mView.toDownload(mLatestVerName, CommonUtils.getFormatSize(UpdateManager.getLatestFileSize(isFirst)));
									ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_download_delay_for_pool_network_tips));
								}
							});
						}
					} else
					{
						CommonUtils.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								mView.pauseDownload(progress);
								ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_download_delay_for_pool_network_tips));
							}
						});
					}
				}
			}
		}.start();
	}

	/**
	 * 判断是否需要升级
	 */
	private boolean isToUpdate()
	{
		// An update is needed only when the device reports a non-zero vercode and a name, and that
		// code is below the latest code for its line. For example, 14 against a latest of 15
		// returns true, and 15 against 15 returns false.
		Bundle bundle = UpdateManager.getLatestCambuddy();
		int currentVerCode = bundle.getInt("vercode");
		String pName = bundle.getString("cambuddyname");

		if (currentVerCode == 0 || TextUtils.isEmpty(pName))
		{
			return false;
		} else
		{
			int verCode = UpdateManager.getLatestVersionCode(pName.contains("CamBuddy"));
			return currentVerCode < verCode;
		}
	}

}
