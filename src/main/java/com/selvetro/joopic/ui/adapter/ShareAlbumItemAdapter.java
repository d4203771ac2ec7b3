/*
 * Binds share-album photos to grid cells that show a thumbnail plus download, upload and progress
 * overlays. getView uses the local thumbnail file when it exists and the remote thumbnail URL
 * otherwise. It then sets the overlays from whether the normal-size file exists locally and, if it
 * does, from the item's server state. Each bound holder is stored in mMap under its image id, so
 * setProgress, setTaskStart and setTaskFinish can update a visible cell straight from transfer
 * callbacks without a rebind; because views are recycled, each first checks that the holder still
 * shows that id.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ShareAlbumItemAdapter extends BaseAdapter{

    /**
     * Image id mapped to the holder most recently bound for it. A recycled holder can still be
     * stored under the id it showed before, so every lookup must compare holder.imageId with the
     * id. Entries are replaced on rebind; this class does not remove them.
     */
    private HashMap<String, Holder> mMap = new HashMap<String, ShareAlbumItemAdapter.Holder>();

    private List<PhotoItem> list;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Compared with 3 in getView to decide whether an unselected item's gray layer is left
     * untouched; it can be changed later through setPhotoSource.
     */
    private int photoSource;

    private boolean selectMode = false;
    private boolean showBottomNumber = false;

    private final Context context;
    private MyLogger log = MyLogger.getLogger(ShareAlbumItemAdapter.class.getSimpleName());

    /**
     * The list is kept by reference, not copied, so the caller's later edits show after
     * notifyDataSetChanged. It must not be null, because getCount and getView read it directly.
     */
    public ShareAlbumItemAdapter(List<PhotoItem> imageIdList, Context context, int source) {
        this.context = context;
        list = imageIdList;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        photoSource = source;
        imageOptions = ImageOptionsUtil.optShareAlbum;
    }

    /**
     * Swaps the backing list without notifying; the caller must call notifyDataSetChanged for the
     * view to refresh.
     */
    public void setData(List<PhotoItem> datas){
        this.list = datas;
    }

    public List<PhotoItem> getData(){
        return list;
    }

    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPhotoSource(int photoSource) {
        this.photoSource = photoSource;
    }

    /**
     * Only the upper bound is checked. With 5 items, position 5 is ignored, while position 4
     * removes the last item and refreshes the view.
     */
    public void changeData(int position){
        if (position <= list.size() -1) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        // Does not refresh the view. The checkbox and gray layer change only on the next getView,
        // so call notifyDataSetChanged after toggling.
        this.selectMode = selectMode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every list element must be a SharePhotoItem, or this cast throws ClassCastException.
        SharePhotoItem shareAlbumBean = (SharePhotoItem) list.get(position);

        MyLog.i("ljp", "----state:"+ shareAlbumBean.getExistInServerState());
        final String photoId = shareAlbumBean.getImageId();

        Holder holder;
        if (convertView == null) {
            // Inflated against the parent so its layout params apply, but not attached, because
            // the adapter must return the view for the list to add.
            convertView = layoutInflater.inflate(R.layout.album_common_item,
                    parent, false);

            holder = new Holder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_picture);
            holder.ivCheckbox = (ImageView) convertView
                    .findViewById(R.id.iv_check);
            holder.ivGrayLayer = (ImageView) convertView
                    .findViewById(R.id.iv_graylayer);
            holder.tvBottomNumber = (TextView) convertView
                    .findViewById(R.id.dtv_item_number);
            holder.ivDownload = (ImageView) convertView.findViewById(R.id.download);
            holder.ivUpload = (ImageView) convertView.findViewById(R.id.upload);
            holder.mProgressBar = (RoundProgressBar) convertView.findViewById(R.id.progress);

            // Both branches rewrite imageId and position, so the identity checks in setProgress,
            // setTaskStart and setTaskFinish match the item this view now shows.
            holder.imageId = photoId;
            holder.position = position;

            if(showBottomNumber){
                convertView.findViewById(R.id.rl_item_number).setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            holder.imageId = photoId;
            holder.position = position;
        }
        // Sets the download, upload and progress visibility before the stored progress value is
        // applied.
        checkLocalExist(shareAlbumBean, photoId, holder);
        int itemProgress = shareAlbumBean.getProgressNor();
        holder.mProgressBar.setProgress(itemProgress);

        // The newest binding wins for this id; the id this holder showed before may still map to
        // it.
        mMap.put(photoId, holder);

        if(showBottomNumber){
            convertView.findViewById(R.id.rl_item_number).setVisibility(View.VISIBLE);
        }

        String thumbPath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + photoId;
        File thumbFile = new File(thumbPath);
        String thumbUrl = shareAlbumBean.getPhotoThumbURL();
        log.e("图片缩略图url:" + thumbUrl);
        String uri;
        if (thumbFile.exists()) {
            uri = "file://" + thumbPath;
        } else {
            uri = thumbUrl;
        }
        // only reload the image when the recycled view shows a different one
        if(!holder.displyUrl.equalsIgnoreCase(uri)){
            // displyUrl starts empty, so the first bind of a new holder always loads. Later binds
            // with the same URI, compared ignoring case, skip the reload.
            imageLoader.displayImage(uri, holder.imageView,
                    ImageOptionsUtil.optAlbumsList);
            holder.displyUrl = uri;
        }

        if (!selectMode) {
            holder.ivGrayLayer.setVisibility(View.GONE);
            holder.ivCheckbox.setVisibility(View.GONE);
        } else {
            holder.ivCheckbox.setVisibility(View.VISIBLE);
            // A selected item gets the gray layer and the golden checkbox.
            if (list.get(position).isSelected()) {
                holder.ivGrayLayer.setVisibility(View.VISIBLE);
                holder.ivCheckbox
                        .setImageResource(R.drawable.checkbox_album_golden_checked);
            } else {
                // An unselected item hides the gray layer unless it exists locally and photoSource
                // is 3. In that case the layer keeps whatever visibility this recycled view had
                // last.
                if (!list.get(position).isLocalExist() || photoSource != 3) {
                    holder.ivGrayLayer.setVisibility(View.GONE);
                }
                holder.ivCheckbox
                        .setImageResource(R.drawable.checkbox_album_white);
            }
        }
        // The number text is set only while showBottomNumber is true; otherwise the view keeps its
        // layout visibility.
        if (showBottomNumber) {
            holder.tvBottomNumber.setVisibility(View.VISIBLE);
            holder.tvBottomNumber.setText(String.valueOf(list.get(position)
                    .getBottomNumber()));
        }

        return convertView;
    }


    /**
     * Holds the views of one cell and its binding: displyUrl is the last URI handed to the image
     * loader, and imageId and position name the item the cell now shows.
     */
    class Holder {
        ImageView imageView;
        ImageView ivCheckbox;
        ImageView ivGrayLayer;
        TextView tvBottomNumber;
        RoundProgressBar mProgressBar;
        ImageView ivDownload;
        ImageView ivUpload;

        String displyUrl = "";
        String imageId = "";
        int position;
    }


    /**
     * Only the normal-size file decides the state. If it is missing, the progress bar and download
     * icon show and the upload icon is hidden. If it is present, download and progress are hidden
     * and the server state decides the rest.
     */
    private void checkLocalExist(SharePhotoItem shareAlbumBean, String photoId, Holder holder){
        String norFilePath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + photoId;
        String thumbFilePath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + photoId;
        String orgFilePath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + photoId;

        File norFile = new File(norFilePath);
        File thumbFile = new File(thumbFilePath);
        File orgFile = new File(orgFilePath);

        String thumbnailUrl = shareAlbumBean.getPhotoThumbURL();
        String norUrl = shareAlbumBean.getPhotoNorURL();
        String orgUrl = shareAlbumBean.getPhotoOrgiURL();

        if(!thumbFile.exists()){
        }
        if(!norFile.exists()){// not downloaded yet: show the download state
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.GONE);
        }else{
            holder.ivDownload.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);

            checkUploadState(shareAlbumBean, holder);
        }
    }

    /**
     * READY and UPLOADING show the progress bar and the upload icon; DONE and any other state hide
     * both. The download icon is not touched here.
     */
    private void checkUploadState(SharePhotoItem shareAlbumBean, Holder holder){
        if(shareAlbumBean.getExistInServerState() == SharePhotoItem.SERVER_STATE_READY || shareAlbumBean.getExistInServerState() == SharePhotoItem.SERVER_STATE_UPLOADING){
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.VISIBLE);
        }else if(shareAlbumBean.getExistInServerState() == SharePhotoItem.SERVER_STATE_DONE){
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
        } else {
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
        }
    }

    /**
     * At 100, the matching items are first marked SERVER_STATE_DONE in the data, so a later
     * getView hides the upload state through checkUploadState. Then the bound cell is updated: 0
     * to 99 shows the bar at that value, so 42 shows 42. Any other value, such as 100 or -1, hides
     * the bar and the download and upload icons.
     */
    public void setProgress(String photoId, int progress){
        if (progress == 100) {
            for(int i = 0; i < list.size(); i++){
                // Scans every item, so duplicate ids are all marked. Each item's image id must be
                // non-null here.
                if(list.get(i).getImageId().equals(photoId)){
                    // 设置完成
                    ((SharePhotoItem)list.get(i)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                    MyLog.i("ljp", "-------set "+photoId+"  state done!!!");
                }
            }
        }

        Holder holder = mMap.get(photoId);
        if(null != holder){
            // The holder may have been recycled to another item, so it is updated only when it
            // still shows this photo.
            if(TextUtils.equals(holder.imageId, photoId)){
                if (progress >= 0 && progress < 100) {
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setProgress(progress);
                } else {
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.ivUpload.setVisibility(View.GONE);
                }

            }else{
                log.e("...........setprogress 错误");
            }

        }else{
            log.e("holder==null");
        }
    }

    /**
     * Hides the progress bar and download icon of the cell showing this photo. The upload icon and
     * the item data are left as they are, so a rebind recomputes everything from the local files.
     */
    public void setTaskFinish(String photoId){
        Holder holder = mMap.get(photoId);
        if(null == holder){
            log.e("holder==null");
            return;
        }
        log.e("setTaskFinish--->holder--->"+holder.position);
        if(TextUtils.equals(holder.imageId, photoId)){
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.GONE);
        }else{
            log.e("...........setTaskFinish 错误");
        }
    }

    /**
     * Shows the progress bar and download icon for the cell still bound to this id. A missing or
     * rebound holder is ignored without logging.
     */
    public void setTaskStart(String photoId){
        Holder holder = mMap.get(photoId);
        if(null!= holder && TextUtils.equals(holder.imageId, photoId)){
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.VISIBLE);
        }
    }


}
