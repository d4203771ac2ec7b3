/*
 * Starts DownloadThread workers, grouped by task type. In single-thread mode each type has at most
 * one registered worker, run on its own Thread and replaced once it reports it is no longer
 * running. In multi-thread mode each type keeps up to two workers in a list, which are submitted
 * to the ThreadPoolManager pool for that type. stopPool sets the type's stop flag, which isStop
 * reads, and calls setRun(false) on each pooled worker. CommonTask turns one Request into a single
 * DownloadHelper download call.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务管理类
 */
public class DownloadDispatcher {

	private static MyLogger sLogger = MyLogger.getLogger(DownloadDispatcher.class.getSimpleName());
	/**
	 * All three maps are keyed by task type. execute (except for TYPE_DEFAULT) and stopPool lock
	 * the class.
	 */
	private static HashMap<Integer, DownloadThread> mThreads = new HashMap<>();
	private static HashMap<Integer, ArrayList<DownloadThread>> mPoolThread = new HashMap<>();
	/**
	 * A stop flag stays true until setStop(type, false) is called, since stopPool only ever sets
	 * it.
	 */
	private static HashMap<Integer, Boolean> sStopTasks = new HashMap<>();


	/**
	 * judge the task of the type task is stop
	 *
	 */
	public static boolean isStop(int type) {
		// A type with no entry counts as not stopped.
		return sStopTasks != null && sStopTasks.containsKey(type) ? sStopTasks.get(type) : false;
	}

	public static void setStop(int type, boolean stop) {
		sStopTasks.put(type, stop);
	}

	public static void execute(int type, int mode) {
		
		switch (mode) {
		case Constants.SINGLE_THREAD: // 单线程操作
		{


			if (type == Constants.TYPE_DEFAULT) {
				// TYPE_DEFAULT workers are not tracked, so every call starts another thread and
				// several can run at once.
				new Thread(new DownloadThread(type)).start();

			}else synchronized (DownloadDispatcher.class) {
				DownloadThread runnable = mThreads.get(type);
				if (runnable == null) {

					DownloadThread thread = new DownloadThread(type);
					mThreads.put(type, thread);
					new Thread(thread).start();

				} else {
					// 已登记的线程不再运行时，换一个新线程
					if (!runnable.isRun()) {
						mThreads.remove(type);
						DownloadThread thread = new DownloadThread(type);
						mThreads.put(type, thread);
						new Thread(thread).start();

					}
				}

			}

			break;
		}

		case Constants.MULTI_THREAD: // 多线程
		{

			synchronized (DownloadDispatcher.class) {
                // Only a default branch exists, so every type gets the same pooling.
                switch (type) {
                    default:
						ArrayList<DownloadThread> threads = mPoolThread.get(type);
						if (threads == null) {
							ArrayList<DownloadThread> downloadThreads = new ArrayList<>();
							DownloadThread thread = new DownloadThread(type);
							downloadThreads.add(thread);
							mPoolThread.put(type, downloadThreads);
							ThreadPoolManager.getInstance(type, Constants.MULTI_THREAD).execute(thread);
						} else {
							// Each type is capped at two pooled workers. With two running, a
							// further call finds no stopped worker and starts nothing.
							if (threads.size() < 2) {
								DownloadThread thread = new DownloadThread(type);
								threads.add(thread);
								mPoolThread.put(type, threads);
								ThreadPoolManager.getInstance(type, Constants.MULTI_THREAD).execute(thread);
							} else {

								// 替换第一个已停止的线程
								for (int i = 0; i < threads.size(); i++) {
									DownloadThread thread = threads.get(i);
									if (!thread.isRun()) {
										// The loop breaks right after removing from the list it
										// walks. The new worker is appended at the end.
										threads.remove(thread);
										DownloadThread thread2 = new DownloadThread(type);
										threads.add(thread2);
										mPoolThread.put(type, threads);
										ThreadPoolManager.getInstance(type, Constants.MULTI_THREAD).execute(
												thread2);
										break;
									}
								}
							}
						}
                        break;
                }
            }
			break;
		}
		}

	}

	/**
	 * This locks the class, like the locked blocks in execute, so the pool lists are not changed
	 * while workers are being signalled.
	 */
	public static synchronized void stopPool(int type) {
		setStop(type, true);

		ArrayList<DownloadThread> threads = mPoolThread.get(type);
		if (threads != null && threads.size() > 0) {
			for (int i = 0; i < threads.size(); i++) {
				// Only pooled workers are told to stop. Workers started in single-thread mode are
				// not signalled here.
				threads.get(i).setRun(false);
			}
		}
	}



	/** 普通任务執行時使用 */
	private static class CommonTask implements Runnable {

		/**
		 * The destination path is built as des file path + "/" + des file name, so the path should
		 * not end with a slash.
		 */
		public CommonTask(Request request) {
			this.mRequest = request;
		}

		private Request mRequest;

		@Override
		public void run() {
			// A null request does nothing.
			if(mRequest != null) {
				DownloadHelper.downloadWithHttpUrlConnection(mRequest.getUrl(),
						mRequest.getDesFilepath() + "/" + mRequest.getDEsFilename(), mRequest.isBreakPoint(), mRequest.isAllowMobile(), mRequest.getTaskType());
			}
		}
	}

}
