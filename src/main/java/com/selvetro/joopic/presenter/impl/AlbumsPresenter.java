/*
 * Drives the albums screen: init keeps the activity, imports earlier albums through PhotoManager,
 * rebuilds the album list on a background thread and starts watching
 * PhotoManager.JOOPIC_ALBUM_DIR_ORGI for new files. Each rebuild fills a fresh list in a fixed
 * order (default albums 0, 4, 1, 5, 6, then getAlbums(true), then getAlbums(false), then default
 * album 3). It then swaps that list into the shared static mList on the UI thread and refreshes
 * the view. A file-creation event in the watched directory runs the same rebuild. init also
 * publishes this instance through mPresenter, and onDestory clears it together with the view and
 * stops the watcher.
 */
package com.selvetro.joopic.presenter.impl;

import android.app.Activity;
import android.os.FileObserver;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.IAlbumsModel;
import com.selvetro.joopic.model.impl.AlbumsModel;
import com.selvetro.joopic.presenter.IAlbumsPresenter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.view.IAlbumsView;

import java.util.ArrayList;
import java.util.List;

public class AlbumsPresenter implements IAlbumsPresenter {
	private MyLogger mLog = MyLogger.getLogger(AlbumsPresenter.class.getSimpleName());

	/**
	 * Set only at the end of init and cleared in onDestory, so getPresenter returns null before
	 * init and after destruction.
	 */
	public static AlbumsPresenter mPresenter;
	private Activity mActivity;
	/*真正的数据集合*/
	private static ArrayList<AlbumBean> mList = new ArrayList<>();

	/**
	 * Filled by the rebuild thread; until the first rebuild finishes it stays 0.
	 */
	private int mSystemAlbumsCnt;
    private MyFileObserver mFileObserver;
    IAlbumsView view;
    IAlbumsModel model;

	public AlbumsPresenter(IAlbumsView view){
		this.view = view;
		model =  new AlbumsModel(this);
	}

	public static AlbumsPresenter getPresenter() {
		return mPresenter;
	}

	@Override
	public void init(Activity context) {
		mActivity = context;
		PhotoManager.importPrevAlbums(context,this);
		initAlbumsList();
		// Shows whatever mList holds at this moment; the rebuilt list arrives later through the
		// UI-thread callback in initAlbumsList, which refreshes again.
		refreshView();
		//开启文件监听
	    registerFileObserver();
		mPresenter = this;
	}

	@Override
	public void onDestory() {
		view = null;
		mPresenter = null;
		unregisterFileObserver();
	}

	@Override
	public List<AlbumBean> getList() {
		return mList;
	}

	@Override
	public int getSystemAlbumCnt() {
		return mSystemAlbumsCnt;
	}

	@Override
	public void addAlbum(String albumName) {
		// Inserts before the current last entry, so the entry added last by initAlbumsList stays
		// at the end; an empty list gets the album at index 0.
		int addIndex = Math.max(mList.size() - 1, 0);
		mList.add(addIndex, PhotoManager.createCustomAlbum(albumName));
		view.updateAlbumsList();
	}

    //相册列表数据集合，需先清空，然后添加所有的数据
	public void initAlbumsList() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
				ArrayList<AlbumBean> newlist = new ArrayList<>();
                PhotoManager.getDefaultAlbums(newlist,0);
				PhotoManager.getDefaultAlbums(newlist,4);
				PhotoManager.getDefaultAlbums(newlist,1);
				PhotoManager.getDefaultAlbums(newlist,5);
				PhotoManager.getDefaultAlbums(newlist,6);

                PhotoManager.getAlbums(newlist,true);
				// Read after the five default-album calls and getAlbums(true), so the count
				// includes every entry those calls added, not only system albums.
				mSystemAlbumsCnt = newlist.size();
                PhotoManager.getAlbums(newlist,false);

                PhotoManager.getDefaultAlbums(newlist,3);
                // The list is built off the UI thread and swapped in on it, so UI code reading
                // getList never sees a half-built list.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling keeps the same static list object, so a reference
                        // earlier obtained from getList stays current.
                        mList.clear();
                        mList.addAll(newlist);
                        refreshView();
                    }
                });
            }
        });
        thread.start();
	}

	private void refreshView() {
		if(view!=null){
			// The import page is shown when no album has a count above 0, which includes an empty
			// list.
			if(isAllEmpty()){
				view.showImportPage(true);
			}else{
				view.showImportPage(false);
			}
			view.updateAlbumsList();
		}
	}

	private boolean isAllEmpty() {
        boolean isEmpty = true;
		for (AlbumBean bean :mList){
			if(bean.getCnt()>0){
				isEmpty = false ;
				break;
			}
		}
		return isEmpty;
	}

	//取消文件监听
	public void unregisterFileObserver() {
		// mFileObserver is assigned only in registerFileObserver, so this needs that call to have
		// run first.
		mFileObserver.stopWatching();
	}

    //开启文件监听
	public void registerFileObserver() {
		mFileObserver = new MyFileObserver(PhotoManager.JOOPIC_ALBUM_DIR_ORGI,
				FileObserver.CREATE);
		mFileObserver.startWatching();
	}

	/**
	 * onEvent is called on the FileObserver's own thread; initAlbumsList starts yet another thread
	 * and posts its result to the UI thread.
	 */
	class MyFileObserver extends FileObserver{

        public MyFileObserver(String path,int mask){
            super(path,mask);
        }

        @Override
        public void onEvent(int event, String path) {
            switch (event){
                // Only creation events are handled, matching the mask given in
                // registerFileObserver.
                case FileObserver.CREATE:
					mLog.e("发现了新增了文件...");
					initAlbumsList();
					break;
            }
        }
    }
}
