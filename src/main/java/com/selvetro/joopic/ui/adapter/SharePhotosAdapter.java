/*
 * Binds shared-album photo items to grid cells, and keeps each cell's overlays in step with three
 * sources: local files, active downloads and the item's server upload state. The overlays are the
 * gray layer, check box, cover label, raw badge, download and upload icons, and the round progress
 * bar. Each bind records its holder in mHolders under the item's image id. updateProgress and
 * setProgress later find cells through that map and change them without a full rebind. Download
 * progress comes from DownloadService's downloading list, matched by URL, and -1 means the URL is
 * not downloading. When an upload reports a new id, updateProgress rewrites the item's id, file
 * paths and URLs to match it and moves the holder to the new key.
 */
package com.selvetro.joopic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePhotosAdapter extends RecyclerView.Adapter<SharePhotosAdapter.MyHolder> {

    private MyLogger mLogger = MyLogger.getLogger(SharePhotosAdapter.class.getSimpleName());
    /**
     * Maps an image id to the holder last bound for it. Holders are recycled, so a key can still
     * point at a holder now showing another item, which is why every lookup also compares
     * holder.imageId.
     */
    private HashMap<String, MyHolder> mHolders = new HashMap<>();

    private ImageLoader mImageLoader;
    /**
     * Every element is cast to SharePhotoItem when bound or updated, so the list must hold only
     * that subtype.
     */
    private List<PhotoItem> mList = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private boolean mSelectMode = false;
    /**
     * When true, the gray layer, download icon and progress bar are suppressed, and the thumbnail
     * is loaded straight from the normal URL instead of from local files.
     */
    private boolean noAlbumInfoOnDb = false;
    /**
     * The cell whose image id equals this value shows the cover label, and an empty value marks
     * none.
     */
    private String coverObjectId = "";

    public SharePhotosAdapter(List<PhotoItem> list) {
        mList = list;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setNoAlbumInfoOnDb(boolean Yes) {
        this.noAlbumInfoOnDb = Yes;
    }

    public boolean isSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
    }

    public void setCoverObjectId(String id) {
        coverObjectId = id;
    }

    public String getCoverObjectId() {
        return coverObjectId;
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter for the change to show.
     */
    public void setData(List<PhotoItem> list) {
        mList = list;
    }

    public List<PhotoItem> getData() {

        return mList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View content = View.inflate(AppContext.context, R.layout.album_common_item, null);
        return new MyHolder(content);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Kept on the holder so its click handlers can report which row was tapped.
        holder.position = position;
        SharePhotoItem item = (SharePhotoItem) mList.get(position);

        String id = item.getImageId();
        holder.imageId = id;
        // Registered on every bind so progress callbacks can reach this cell by id.
        mHolders.put(id, holder);
        updateUIViewsVisibility(item, holder, position);
    }

    private void updateUIViewsVisibility(SharePhotoItem item, MyHolder holder, int position) {
        String imageId = item.getImageId();
        String pNorURL = item.getPhotoNorURL();
        String pThumbURL = item.getPhotoThumbURL();
        // Local copies are found by joining a share directory constant with the image id, one
        // directory for thumbnails and one for full pictures.
        File pThumb = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId);
        File pPicBundle = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
        int uploadServerState = item.getExistInServerState();

        // Both values are -1 unless the URL is in DownloadService's downloading list.
        int thumbProgress = getProgress(pThumbURL);
        int norProgress = getProgress(pNorURL);

        holder.ivRaw.setVisibility(item.isHasRaw() ? View.VISIBLE : View.GONE);
        // The empty check keeps the label hidden when no cover is set.
        if (!TextUtils.isEmpty(coverObjectId) && coverObjectId.equals(item.getImageId())) {
            holder.tvCover.setVisibility(View.VISIBLE);
        } else {
            holder.tvCover.setVisibility(View.GONE);
        }

        // Select mode shows the check box and uses the gray layer to mark selection, replacing its
        // normal meaning as "not ready".
        if (mSelectMode) {
            //显示选择+灰色蒙板
            holder.ivCheckBox.setVisibility(View.VISIBLE);
            if (mList.get(position).isSelected()) {
                holder.ivGrayLayer.setVisibility(View.VISIBLE);
                holder.ivCheckBox.setImageResource(R.drawable.checkbox_album_golden_checked);
            } else {
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckBox.setImageResource(R.drawable.checkbox_album_white);
            }


        } else {
            //隐藏选择
            boolean grayLayerShow = false;
            // Gray when the full picture is missing, when its download is part-way (progress 1 to
            // 99), or when the upload is ready or running. Example: the file exists and progress
            // is -1, so only the upload state can gray the cell.
            if (!(pPicBundle.exists() && !(norProgress > 0 && norProgress < 100)) || uploadServerState == SharePhotoItem.SERVER_STATE_READY || uploadServerState == SharePhotoItem.SERVER_STATE_UPLOADING) {
                grayLayerShow = true;
            }

            // Without album info in the database, the cell is never grayed.
            grayLayerShow = grayLayerShow && !noAlbumInfoOnDb;
            holder.ivGrayLayer.setVisibility(grayLayerShow ? View.VISIBLE : View.GONE);
            holder.ivCheckBox.setVisibility(View.GONE);
        }

        //处理进度条
        if (norProgress != -1) {
            // Skipped at -1 so a cell that is not downloading keeps its current bar value.
            holder.mProgressBar.setProgress(norProgress);
        }


        Log.d("ljx", " updateUIViewsVisibility  url :" + pNorURL + " imageid:" + imageId + " state:" + uploadServerState + " progressTmb:" + thumbProgress + " tmbFile.exists():" + pThumb.exists() + " norFile.exists():" + pPicBundle.exists() + " noAlbumInfoOnDb:" + noAlbumInfoOnDb);

        //处理缩略图
        if (noAlbumInfoOnDb) {
            // No album info: load the network normal image directly.
            mImageLoader.displayImage(pNorURL, holder.imageView, ImageOptionsUtil.optAlbumsList);
        } else if (uploadServerState != SharePhotoItem.SERVER_STATE_READY && uploadServerState != SharePhotoItem.SERVER_STATE_UPLOADING) {
            // Progress 0, 100 or -1 means the thumbnail file is complete or is not being fetched.
            // Example: the file exists and progress is 40, so the placeholder is shown instead of
            // a partial file.
            if (pThumb.exists() && (thumbProgress == 0 || thumbProgress == 100 || thumbProgress == -1)) {
                mImageLoader.displayImage("file://" + pThumb, holder.imageView, ImageOptionsUtil.optAlbumsList);
            } else {
                holder.imageView.setImageResource(R.drawable.album_loading);

            }
        } else {
            // While uploading there is no download to wait for, so any local thumbnail or full
            // picture is shown, in that order.
            if (pThumb.exists()) {
                mImageLoader.displayImage("file://" + pThumb, holder.imageView, ImageOptionsUtil.optAlbumsList);
            } else if (pPicBundle.exists()) {
                mImageLoader.displayImage("file://" + pPicBundle, holder.imageView, ImageOptionsUtil.optAlbumsList);
            } else {
                holder.imageView.setImageResource(R.drawable.album_loading);

            }
        }


        //处理download uploadIcon ,处理 颜色蒙板
        if (noAlbumInfoOnDb) {
            holder.ivDownload.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
        } else {

            if (pPicBundle.exists()) {
                // Same completeness rule as the thumbnail: 0, 100 or -1 means nothing is pending.
                if (norProgress == 100 || norProgress == 0 || norProgress == -1) {//此时文件下载完成,或者没下载过
                    Log.e("刷新共享相册", "checkUploadState--4");
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.GONE);

                } else {
                    // When the normal URL equals the thumbnail URL, there is no separate full
                    // image to fetch, so no download icon is shown.
                    if (!TextUtils.equals(pNorURL, pThumbURL)) {
                        holder.ivDownload.setVisibility(View.VISIBLE);
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                        holder.ivUpload.setVisibility(View.GONE);
                        holder.mProgressBar.setProgress(norProgress);
                    } else {
                        Log.e("刷新共享相册", "checkUploadState--5");
                        holder.ivDownload.setVisibility(View.GONE);
                        holder.mProgressBar.setVisibility(View.GONE);

                    }
                }
            } else {//还没下载
                // No local full picture yet, so the cell offers a download.
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.mProgressBar.setVisibility(View.VISIBLE);

            }


        }

        // Runs last so the upload state overrides the download icons chosen above. Other states
        // leave those choices unchanged.
        if (uploadServerState == SharePhotoItem.SERVER_STATE_READY || uploadServerState == SharePhotoItem.SERVER_STATE_UPLOADING) {//图片准备上传或者正在上传
            Log.e("上传", "checkUploadState--1");
            holder.theMask.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.GONE);
        } else if (uploadServerState == SharePhotoItem.SERVER_STATE_DONE) {//图片上传完成
            Log.e("上传", "checkUploadState--2");
            holder.theMask.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.GONE);
        }
    }

    /**
     * @param item
     * @param holder
     * @return true=没文件需要处理
     */
    private boolean checkFileExist(SharePhotoItem item, MyHolder holder) {
        // Applies the same thumbnail and full-picture rules as updateUIViewsVisibility, but it
        // always hides the mask and the upload icon first. The upload state is consulted only when
        // neither file turns out complete.
        String imageId = item.getImageId();
        String pNorURL = item.getPhotoNorURL();
        String pThumbURL = item.getPhotoThumbURL();

        holder.ivUpload.setVisibility(View.GONE);

        File pThumb = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId);
        File pPicBundle = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
        boolean needNoActionFile = false;

        int thumbProgress = getProgress(pThumbURL);
        int norProgress = getProgress(pNorURL);
        //缩略图
        if (norProgress != -1) {
            holder.mProgressBar.setProgress(norProgress);
        }
        // A usable thumbnail counts as nothing left to do.
        if (pThumb.exists() && (thumbProgress == 0 || thumbProgress == 100 || thumbProgress == -1)) {

            mImageLoader.displayImage("file://" + pThumb, holder.imageView, ImageOptionsUtil.optAlbumsList);
            needNoActionFile = true;
        } else {
            holder.imageView.setImageResource(R.drawable.album_loading);


        }

        holder.theMask.setVisibility(View.GONE);
        //处理order图
        if (pPicBundle.exists()) {
            if (norProgress == 100 || norProgress == 0 || norProgress == -1) {//此时文件下载完成,或者没下载过
                Log.e("刷新共享相册", "checkUploadState--4");
                holder.ivDownload.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                needNoActionFile = true;

            } else {
                if (!TextUtils.equals(pNorURL, pThumbURL)) {
                    holder.ivDownload.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    holder.ivUpload.setVisibility(View.GONE);
                    holder.mProgressBar.setProgress(norProgress);
                } else {
                    Log.e("刷新共享相册", "checkUploadState--5");
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.GONE);

                }
            }
        } else {//还没下载
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.VISIBLE);

        }
        // Falls through to the upload state only when neither local file settled the cell.
        if (!needNoActionFile) {
            if (checkUploadState(item, holder)) {
                needNoActionFile = true;
            }
        } else needNoActionFile = true;
        return needNoActionFile;
    }

    /**
     * 获取图片上传状态
     */
    private boolean checkUploadState(SharePhotoItem item, MyHolder holder) {
        // Unlike updateUIViewsVisibility, this shows the mask while an upload is ready or running.
        boolean needNoActionFile = true;
        int state = item.getExistInServerState();
        Log.e("上传状态", state + "");
        if (state == SharePhotoItem.SERVER_STATE_READY || state == SharePhotoItem.SERVER_STATE_UPLOADING) {//图片准备上传或者正在上传
            Log.e("上传", "checkUploadState--1");
            holder.theMask.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.GONE);
        } else if (state == SharePhotoItem.SERVER_STATE_DONE) {//图片上传完成
            Log.e("上传", "checkUploadState--2");
            holder.theMask.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.GONE);
        }
        return needNoActionFile;
    }

    /**
     * 通过URL获取下载进度
     *
     * @param url
     * @return 0~100:下载中的百分比, 如果不是下载中返回-1
     */
    public static int getProgress(String url) {
        // Linear scan of DownloadService's downloading list. The first entry whose URL matches
        // supplies the progress, and no match keeps -1.
        int progress = -1;
        for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++) {
            DownloadInfo info = DownloadService.getDownloadingInfoList().get(i);
            if (TextUtils.equals(info.url, url)) {
                progress = info.progress;
                break;
            }
        }
        return progress;
    }

    /**
     * 更新图片上传或者下载的进度
     *
     * @param oid   更新后的id
     * @param jeTag 更改前的ID
     */
    public void updateProgress(final String url, final String jeTag, final int progress, final String oid, final int lockState) {
        // 更新DownloadService中正在下载文件的进度
        for (int j = 0; j < DownloadService.getDownloadingInfoList().size(); j++) {
            DownloadInfo info = DownloadService.getDownloadingInfoList().get(j);
            if (TextUtils.equals(info.url, url)) {
                // Writes the new value into the download entry so later getProgress calls and
                // binds see it.
                info.progress = progress;//在下载的唯一标识是URL
                break;
            }
        }
        for (int i = 0; i < mList.size(); i++) {
            final String id = mList.get(i).getImageId();
            String norURL = ((SharePhotoItem) mList.get(i)).getPhotoNorURL();
            String thumbURL = ((SharePhotoItem) mList.get(i)).getPhotoThumbURL();


            // Matches an item by its normal URL or, for uploads, by the new id. Only the first
            // match is updated before the loop stops.
            if (TextUtils.equals(norURL, url) || TextUtils.equals(norURL, oid) || TextUtils.equals(id, oid)) {//下载或上传
                ((SharePhotoItem) mList.get(i)).setProgressNor(progress);
                // Only progress 100 together with lockState 7 marks the file as done on the
                // server. Other values just update the progress.
                if (progress == 100 && lockState == 7) {//设置file在server的状态
                    ((SharePhotoItem) mList.get(i)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                    ((SharePhotoItem) mList.get(i)).setProgressNor(100);
                }
                // List data is changed on the calling thread, but view changes are posted to the
                // UI thread.
                CommonUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Falls back to the old-id key in case the holder has not yet been moved
                        // to the new one.
                        MyHolder holder = mHolders.get(id);
                        if (holder == null) holder = mHolders.get(jeTag);

                        // Skips holders recycled onto another item since they were registered.
                        if (holder != null && TextUtils.equals(holder.imageId, id)) {

                            holder.mProgressBar.setProgress(progress);
                            if (progress == 100) {
                                holder.theMask.setVisibility(View.GONE);
                                holder.mProgressBar.setVisibility(View.GONE);
                                holder.ivUpload.setVisibility(View.GONE);
                                holder.ivDownload.setVisibility(View.GONE);
                                holder.ivGrayLayer.setVisibility(View.GONE);

                            }
                        }
                    }
                });
                break;
            } else if (TextUtils.equals(norURL, jeTag) || TextUtils.equals(id, jeTag)) {//在上传制作缩略图的时候oid发生变化
                // Moves the holder to the new id only if it still shows the old one. It is stored
                // under oid before the old key is removed, because the put reads it through the
                // old key.
                if (mHolders.get(id) != null && TextUtils.equals(mHolders.get(id).imageId, id)) {
                    mHolders.get(id).imageId = oid;
                    mHolders.put(oid, mHolders.get(id));
                }
                ((SharePhotoItem) mList.get(i)).setPhotoNorURL(oid);
                ((SharePhotoItem) mList.get(i)).setImageId(oid);
                ((SharePhotoItem) mList.get(i)).setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + oid);
                ((SharePhotoItem) mList.get(i)).setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + oid);
                ((SharePhotoItem) mList.get(i)).setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + oid);
                // The three generated URLs are assigned in order as the thumbnail, normal and
                // original URLs for the new id.
                String[] urls = UploadManager.generateDownloadUrl(0, oid, null);
                ((SharePhotoItem) mList.get(i)).setPhotoThumbURL(urls[0]);
                ((SharePhotoItem) mList.get(i)).setPhotoNorURL(urls[1]);
                ((SharePhotoItem) mList.get(i)).setPhotoOrgiURL(urls[2]);
                // Drops the old key so later lookups by the old id no longer reach this holder.
                mHolders.remove(id);
                ((SharePhotoItem) mList.get(i)).setImageId(oid);
                if (progress == 100 && lockState == 7) {//设置file在server的状态
                    ((SharePhotoItem) mList.get(i)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                    ((SharePhotoItem) mList.get(i)).setProgressNor(100);
                }
                CommonUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The holder is looked up by the new id because it was moved to that key
                        // above.
                        MyHolder holder = mHolders.get(oid);
                        if (holder != null && TextUtils.equals(holder.imageId, oid)) {
                            // Reloads the thumbnail from the file path built for the new id, using
                            // ImageOptionsUtil.optScaledNoCache.
                            mImageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + oid, holder.imageView, ImageOptionsUtil.optScaledNoCache);
                            holder.mProgressBar.setProgress(progress);
                            if (progress == 100) {
                                holder.theMask.setVisibility(View.GONE);
                                holder.mProgressBar.setVisibility(View.GONE);
                                holder.ivUpload.setVisibility(View.GONE);
                                holder.ivDownload.setVisibility(View.GONE);
                                holder.ivGrayLayer.setVisibility(View.GONE);
                            }
                        }
                    }

                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    public void notifyItemChange(String oid) {
        // Notifies only the first item whose id matches, and logs an error when none does.
        for (int i = 0; i < mList.size(); i++) {
            SharePhotoItem item = (SharePhotoItem) mList.get(i);
            String imageId = item.getImageId();
            if (TextUtils.equals(imageId, oid)) {
                notifyItemChanged(i);
                return;
            }
        }
        mLogger.e("notify错误.....");
    }

    public void setProgress(String oid, int progress, int state) {

        // Keeps only the text after the last "=": "a=b=x1" becomes "x1", and a value without "="
        // stays whole.
        String[] array = oid.split("=");
        if (array.length > 0) {
            oid = array[array.length - 1];
        }

        // Marks every item with this id as done on the server. The loop does not stop at the first
        // match.
        if (progress == 100 && state == 7) {//设置file在server的状态
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getImageId().equals(oid)) {
                    ((SharePhotoItem) mList.get(i)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                    ((SharePhotoItem) mList.get(i)).setProgressNor(100);
                    MyLog.i("ljp", "-------set " + oid + "  state done!!!");
                }

            }
        }

        // Touches views directly, so this must be called on the UI thread.
        MyHolder holder = mHolders.get(oid);

        if (holder != null && TextUtils.equals(holder.imageId, oid)) {
            holder.mProgressBar.setProgress(progress);
            if (progress == 100) {
                Log.e("上传", "checkUploadState--3");
                holder.theMask.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(View.GONE);
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivGrayLayer.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int postion);

        public void onItemLongClick(int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {

        mItemClickListener = listener;
    }

    /**
     * Holds the cell's views, the bound image id and the row position used for clicks.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        int position;
        ImageView imageView, theMask, ivCheckBox, ivGrayLayer;

        ImageView ivDownload, ivUpload, ivRaw;
        TextView tvBottomNumber, tvCover;
        View root;
        RoundProgressBar mProgressBar;
        /**
         * The id this holder currently displays, compared against map keys to reject stale
         * entries.
         */
        String imageId;

        public MyHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.iv_picture);
            theMask = (ImageView) itemView.findViewById(R.id.the_mask);
            ivCheckBox = (ImageView) itemView.findViewById(R.id.iv_check);
            ivGrayLayer = (ImageView) itemView.findViewById(R.id.iv_graylayer);
            tvBottomNumber = (TextView) itemView.findViewById(R.id.dtv_item_number);


            ivDownload = (ImageView) itemView.findViewById(R.id.download);
            ivUpload = (ImageView) itemView.findViewById(R.id.upload);
            mProgressBar = (RoundProgressBar) itemView.findViewById(R.id.progress);
            ivRaw = (ImageView) itemView.findViewById(R.id.iv_raw);
            tvCover = (TextView) itemView.findViewById(R.id.tv_cover);
            // Clicks are taken on the root view and passed on to mItemClickListener.
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(position);
            }
            // Returning false leaves the long press unconsumed, so the view may also deliver a
            // click when it is released.
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MyHolder myHolder = (MyHolder) o;

            // Holders are equal when their imageView fields are equal.
            return imageView != null ? imageView.equals(myHolder.imageView) : myHolder.imageView == null;

        }
    }

}
