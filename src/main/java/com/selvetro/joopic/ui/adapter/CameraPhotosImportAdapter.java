/*
 * Shows the download queue as a grid of square thumbnails with per-item overlays for waiting,
 * downloading and finished states. Each bind refetches the task list from
 * DownloadManager.getAllTasks(), replacing the list given to the constructor, and records the
 * bound holder in mMap under its position. setProgress then uses that map to update a visible
 * progress ring directly, without a rebind.
 */
package com.selvetro.joopic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraPhotosImportAdapter extends
		RecyclerView.Adapter<CameraPhotosImportAdapter.MyViewHolder> {
	MyLogger mLogger = MyLogger.getLogger(this.getClass().getSimpleName());
	private ArrayList<MyPhotoItem> mList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public CameraPhotosImportAdapter(ArrayList<MyPhotoItem> list) {
		mList = list;
	}

	/**
	 * Last holder bound at each position; entries are overwritten but never removed, so a stored
	 * holder may since show another position.
	 */
	private  Map<Integer, MyViewHolder> mMap = new HashMap<>();

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = View
				.inflate(AppContext.context, R.layout.photos_import_item, null);
		return new MyViewHolder(v);
	}

    /**
     * Raw badges show only while this is set; setDownloadRaw does not refresh, so visible cells
     * change on their next bind.
     */
    private boolean downloadRaw = false;

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		mMap.put(position, holder);
		// The constructor's list is replaced here, and getItemCount then reports the size of this
		// latest task list.
		mList = DownloadManager.getAllTasks();
		if (mList != null && mList.size() > position) {
			MyPhotoItem item = mList.get(position);
			mLogger.e( "当前位置:" + position + ";下载状态:" + item.getDownloadStatus());
			imageLoader.displayImage(item.getThumbUrl() , holder.mIvPic , ImageOptionsUtil.optImportPage);

			if(item.getItemType() == 1){
				holder.ivVideo.setVisibility(View.VISIBLE);
			}else{
				holder.ivVideo.setVisibility(View.GONE);
			}
			if(item.isHasRaw() && downloadRaw){
				holder.ivRaw.setVisibility(View.VISIBLE);
			}else{
				holder.ivRaw.setVisibility(View.GONE);
			}

			// Status 1 shows the to-download indicator, 2 the gray layer and progress ring, 3
			// hides all three; other values leave the overlays as the holder had them. The
			// visibility checks skip calls that would change nothing.
			switch (item.getDownloadStatus()) {

			case 1:
				if (holder.mIvGrayLayer.getVisibility() != View.INVISIBLE) {
					holder.mIvGrayLayer.setVisibility(View.INVISIBLE);
				}
				if (holder.mPbToDownload.getVisibility() != View.VISIBLE)
					holder.mPbToDownload.setVisibility(View.VISIBLE);
				if (holder.mProgressBar.getVisibility() != View.GONE)
					holder.mProgressBar.setVisibility(View.GONE);
				break;

			case 2:
				if (holder.mIvGrayLayer.getVisibility() != View.VISIBLE)
					holder.mIvGrayLayer.setVisibility(View.VISIBLE);
				if (holder.mPbToDownload.getVisibility() != View.GONE)
					holder.mPbToDownload.setVisibility(View.GONE);
				if (holder.mProgressBar.getVisibility() != View.VISIBLE)
					holder.mProgressBar.setVisibility(View.VISIBLE);

				holder.mProgressBar.setProgress(item.getDownloadProgress());
				break;

			case 3:
				if (holder.mIvGrayLayer.getVisibility() != View.INVISIBLE) {
					holder.mIvGrayLayer.setVisibility(View.INVISIBLE);
				}
				if (holder.mPbToDownload.getVisibility() != View.GONE)
					holder.mPbToDownload.setVisibility(View.GONE);
				if (holder.mProgressBar.getVisibility() != View.GONE)
					holder.mProgressBar.setVisibility(View.GONE);

				break;
			default:
				break;
			}
		} else {
			 mLogger.e(  "数据集合错误!!!");
		}
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView mIvPic;
		ImageView mIvGrayLayer;
		RoundProgressBar mProgressBar;
		View mPbToDownload;
		ImageView ivVideo;
		ImageView ivRaw;


		public MyViewHolder(View view) {
			super(view);

			mIvPic = (ImageView) view.findViewById(R.id.iv_pic);

			ViewGroup.LayoutParams params = mIvPic.getLayoutParams();
			// Four square cells per row from the window width minus 3dp; a 1080px window with 3dp
			// as 9px gives 1071/4 truncated to 267px, and the progress views get 267/4 = 66px.
			params.width = (int) (((ResourceUtil.getWindowWidth() - ResourceUtil
					.dp2px(3)) * 1f / 4f));
			params.height = params.width;
			mIvPic.setLayoutParams(params);
			mIvPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mIvGrayLayer = (ImageView) view.findViewById(R.id.iv_graylayer);
			// Shares the picture's params object so the gray layer covers the same square.
			mIvGrayLayer.setLayoutParams(params);
			mProgressBar = (RoundProgressBar) view.findViewById(R.id.progress);
			ViewGroup.LayoutParams params2 = mProgressBar.getLayoutParams();
			params2.width = params.width / 4;
			params2.height = params2.width;
			mProgressBar.setLayoutParams(params2);
			mPbToDownload = view.findViewById(R.id.pb_todownload);
			mPbToDownload.setLayoutParams(params2);

			ivVideo = (ImageView) view.findViewById(R.id.iv_video);
			ivRaw = (ImageView) view.findViewById(R.id.iv_raw);

		}
	}
	
	public void setProgress(int position) {
		if (position != -1) {
			mList = DownloadManager.getAllTasks();
			// position must lie within the current task list, or get throws.
			MyPhotoItem item = mList.get(position);
			MyViewHolder holder = mMap.get(position); 
			// The adapter-position check skips holders recycled to another row since they were
			// stored.
			if(holder != null && holder.getAdapterPosition() == position && holder.mProgressBar != null)
				holder.mProgressBar.setProgress(item.getDownloadProgress());
		}
	}

	public void setDownloadRaw(boolean downloadRaw) {
		this.downloadRaw = downloadRaw;
	}
}
