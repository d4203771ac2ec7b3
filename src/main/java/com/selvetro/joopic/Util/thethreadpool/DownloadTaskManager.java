/*
 * Holds one shared first-in-first-out queue of Runnable download tasks. Producers append with
 * addDownloadTask and a consumer polls with getDownloadTask. Both lock on the list, so several
 * threads can share it.
 */
package com.selvetro.joopic.Util.thethreadpool;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class DownloadTaskManager {
	private LinkedList<Runnable> downloadTasks;// 下载任务集合
	private Set<String> taskIdSet;// 任务id集合
	private static DownloadTaskManager downloadTaskMananger;
	private static final String TAG="DownloadTaskManager";
	/**
	 * 私有化构造器
	 */
	private DownloadTaskManager(){
		downloadTasks = new LinkedList<Runnable>();
		taskIdSet = new HashSet<String>();
	}
	
	/**
	 * 单例
	 * @return
	 */
	public synchronized static DownloadTaskManager getInstance(){
		if(downloadTaskMananger == null){
			downloadTaskMananger = new DownloadTaskManager();
		}
		return downloadTaskMananger;
	}
	
	/**
	 * 增加下载任务
	 * @param downloadTask
	 */
	public void addDownloadTask(Runnable downloadTask){
		synchronized(downloadTasks){
			downloadTasks.addLast(downloadTask);
		}
	}
	
	/**
	 * 取出任务
	 */
	public Runnable getDownloadTask(){
		// Returns null instead of waiting when the queue is empty, so callers have to poll.
		Runnable runnable = null;
		synchronized(downloadTasks){
			if (downloadTasks.size() > 0) {
				System.out.println("下载管理器增加下载任务：取出任务");
				runnable = downloadTasks.removeFirst();
			}
		}
		return runnable;
	}
}
