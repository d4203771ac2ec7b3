/*
 * Polls the shared DownloadTaskManager queue and hands each task to a one-thread executor, so
 * tasks run one at a time in queue order. When the queue is empty it sleeps one second before
 * polling again.
 */
package com.selvetro.joopic.Util.thethreadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTaskManagerThread implements Runnable {
	private final int POOL_SIZE = 1;
	private final int SLEEP_TIME = 1000;// 1秒
	private ExecutorService pool;
	private DownloadTaskManager downloadTaskManager;
	private volatile boolean isStop = false;
	
	public DownloadTaskManagerThread(){
		downloadTaskManager = DownloadTaskManager.getInstance();

		// 创建一个下载线程池
		pool = Executors.newFixedThreadPool(POOL_SIZE);
	}

	@Override
	public void run() {
		while(!isStop){
			Runnable downloadTask = downloadTaskManager.getDownloadTask();
			//从队首取出任务，交给线程池执行
			if(downloadTask != null){
				pool.execute(downloadTask);
			} else {
				try {
					// An interrupt is only printed and the loop goes on, so setStop is the only
					// way out.
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if(isStop) {
			// shutdown lets tasks already submitted finish but takes no new ones.
			pool.shutdown();
		}
	}
	
	public void setStop(boolean isStop){
		this.isStop = isStop;
	}
}
