/*
 * Turns the image lists the model delivers for one camera folder into PhotoItem entries,
 * accumulating them in a PhotoBucket and asking the view to refresh after each batch. init reads
 * the folder path from its arguments and requests the first batch, and loadMorePhotos reuses that
 * stored path; every result comes back through onGetPhotoList. savePhotosToLocalAlbum copies the
 * selected items into the local album on a worker thread, moves the waiting dialog's progress
 * along, then asks the albums presenter to rebuild its list. onDestroy detaches the model listener
 * and the timer thread's handler.
 */
package com.selvetro.joopic.presenter.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.TimerThread;
import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.ICameraPhotoBrowseModel;
import com.selvetro.joopic.model.impl.CameraPhotoBrowseModel;
import com.selvetro.joopic.presenter.ICameraPhotoBrowsePresenter;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.ImageBean;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.view.ICameraPhotoBrowseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraPhotoBrowsePresenter implements ICameraPhotoBrowsePresenter ,PhotoAccessListener.OnGetPhotoListListener{

	private MyLogger log = MyLogger.getLogger(CameraPhotoBrowsePresenter.class.getSimpleName());
	private ICameraPhotoBrowseModel model;
	private ICameraPhotoBrowseView view;
	private PhotoBucket photoBucket;
	private String directory;
	TimerThread mDownloadThread;
	private ArrayList<PhotoItem> selectPhotos;
	private int downloadedPic;
	/**
	 * Handler() without a Looper binds to the thread that builds the presenter. Message 20 carries
	 * the number of finished downloads in arg1, which is compared with selectPhotos, so
	 * selectPhotos must already be set by savePhotosToLocalAlbum.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 20:
				downloadedPic = msg.arg1;
				// With 3 selected photos, arg1 of 3 closes the dialog, and setProcess(3, 3) still
				// runs after that.
				if(msg.arg1 == selectPhotos.size())
				{
					//全部下载完毕，关闭等待框
					WaitingDialog.closeWaitingDlg();
				}
				WaitingDialog.setProcess(msg.arg1, selectPhotos.size());
				break;
			}
			super.handleMessage(msg);
		}
	};

	public CameraPhotoBrowsePresenter(ICameraPhotoBrowseView view)
	{
		this.view = view;
		// The model gets this presenter at construction, and init registers it again as the
		// controller listener.
		model = new CameraPhotoBrowseModel(this);
	}

	@Override
	public void init(Bundle arguments) {

		log.i("init presenter.");
		photoBucket = new PhotoBucket();
		// A missing "folderpath" key leaves directory null, and that null is passed to every later
		// load request.
		directory = arguments.getString("folderpath");
		view.setFolderName(arguments.getString("folder_name"));
		model.loadMorePhotos(directory);
		model.setControllerListener(this);

	}

	@Override
	public void onDestroy() {

		model.clearControllerListener();
		if(mDownloadThread != null)
		{
			mDownloadThread.setMainHandler(null);
		}
		if(selectPhotos != null)
		{
			//防止中途退出的情况
			if(downloadedPic < selectPhotos.size())
			{
			}
		}

	}

	@Override
	public void loadMorePhotos() {
		model.loadMorePhotos(directory);
	}

	@Override
	public List<PhotoItem> getPhotoList() {
		return photoBucket.getImageList();
	}

	@Override
	public String getDirectory() {
		return directory;
	}

	/**
	 * Each bean's local file name is the MD5 name built from the URL's file name and size. Type 1
	 * items get only a video-directory original path. Other types get both original and normal
	 * image paths. imageId holds the plain file name, not the MD5 name.
	 */
	@Override
	public void onGetPhotoList(String directory, int statrtIndex,
			ArrayList<ImageBean> photoList) {
		log.e("onGetPhotoList");
		for(ImageBean photo : photoList)
		{
			String url = photo.getDownloadurl();
			String fileName = PhotoManager.getFileNameFromUrl(url);
			String filenameMd5 = PhotoManager.generateMD5Name(fileName,ImageUtil.getFileSizeFromUrl(url));
			PhotoItem airPhotoItem = new PhotoItem();
			airPhotoItem.setType(photo.getType());
			if(airPhotoItem.getType() == 1)
				airPhotoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO+ filenameMd5);
			else
			{
				airPhotoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI+ filenameMd5);
				airPhotoItem.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC+filenameMd5);
			}
			airPhotoItem.setPhotoOrgiName(fileName);
			airPhotoItem.setImageId(fileName);
			airPhotoItem.setShotTime(photo.getShotTime());
			airPhotoItem.setDownloadUrl(photo.getDownloadurl());
			airPhotoItem.setPhotoNet(photo.getThumburl());
			// The existence check always looks in the original-image directory, including for type
			// 1 items.
			if(checkFileExist(filenameMd5))
			{
				airPhotoItem.setLocalExist(true);
				PhotoManager.getPhotoLocalPath(airPhotoItem);
			}
			else
				airPhotoItem.setLocalExist(false);
			// Items are appended without any duplicate check, so each loadMorePhotos call adds to
			// what is already shown.
			photoBucket.addItem(airPhotoItem);
		}
		view.refreshList();
	}

	private boolean checkFileValidate(String url)
	{
		return url.contains(".png") || url.contains(".PNG") || url.contains(".jpg") || url.contains(".JPG");
	}

	/** 检查文件是否已经存在本地 */
	private boolean checkFileExist(String filname)
	{
		File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI+filname);
		return file.exists();
	}

	@Override
	public void savePhotosToLocalAlbum(final ArrayList<PhotoItem> selectImages) {
		// Null or empty selection returns before the waiting dialog is shown, so no progress
		// messages follow.
		if(selectImages == null || selectImages.size() == 0)
			return;
		log.e("选取了:"+selectImages.size()+"张照片导入...");
		// Kept in a field so the message handler can compare download counts with the selection
		// size.
		selectPhotos = selectImages;
		view.showWaitingDlg();

		Thread downloadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				int downloadedFileCnt = 0;
				ArrayList<PhotoItem> downloadFiles = selectPhotos;
				//等待WaitingDialog 初始化
				do
				{
					// Polls every 100 ms until the dialog reports it is set up, so the first
					// progress call reaches an initialised dialog.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				while(!WaitingDialog.isInited());
				// Progress starts at 0 and then rises by one per item; for 3 items the view sees
				// 0/3, 1/3, 2/3, 3/3.
				view.setWaitingProcess(downloadedFileCnt++,selectPhotos.size());

				for(int i = 0 ; i < downloadFiles.size();i++)
				{
					PhotoItem photo = downloadFiles.get(i);


					// Items already on disk are skipped but still count toward progress.
					if(!photo.isLocalExist())
					{
						log.e("本地不存在...");
						PhotoManager.saveToJoopic(photo.getDownloadUrl(),ImageUtil.getFileSizeFromUrl(photo.getDownloadUrl()), 1);
						// Marking the item local means a later save of the same selection skips
						// it.
						photo.setLocalExist(true);
					}
					else
						log.e("本地存在!!!...");
					//每张照片之间短暂停顿
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						log.e("异常:"+e.getMessage());
						e.printStackTrace();
					}
					view.setWaitingProcess(downloadedFileCnt++,selectPhotos.size());
				}

				//保存完毕
				view.closeWaitingDlg();
				// Runs after the dialog is closed, so the album list reflects the files just
				// saved.
				AlbumsPresenter.getPresenter().initAlbumsList();
			}

		});
		downloadThread.start();
	}

}
