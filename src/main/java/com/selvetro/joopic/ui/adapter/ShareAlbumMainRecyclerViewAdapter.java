/*
 * Feeds share albums into a RecyclerView and forwards cover clicks to the owning fragment.
 * setDatas reorders the given list in place so the signed-in user's default share album comes
 * first and is flagged. getItemViewType gives that album its own layout when its category is also
 * 1. onBindViewHolder picks the cover in order: a local original file named by the cover object
 * id, then the photo item's local file or thumbnail URL, then a remote URL built from the album
 * and cover ids.
 */
package com.selvetro.joopic.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.ShareAlbumBaseFragment;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.bean.controller.DefGalleryIdBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ShareAlbumMainRecyclerViewAdapter extends RecyclerView.Adapter<ShareAlbumMainRecyclerViewAdapter.MyViewHolder>{
    /**
     * View type for the default share album, returned by getItemViewType and matched in
     * onCreateViewHolder; every other album uses SHARED_ALBUM.
     */
    public static final int THE_DEFAULT_SHARED_ALBUM = 0x01;

    public static final int SHARED_ALBUM = 0x02;

    private List<ShareAlbumBean> mList;
    private ImageLoader mImageLoader;
    private static final Drawable GOLD_POINT = ResourceUtil
            .getDrawable(R.drawable.shape_gold_point);

    private MyLogger mLogger = MyLogger.getLogger(ShareAlbumMainRecyclerViewAdapter.class
            .getSimpleName());

    /**
     * Fragment that receives onItemClick and onItemLongClick from the cover image.
     */
    private ShareAlbumBaseFragment context;

    public ShareAlbumMainRecyclerViewAdapter(List<ShareAlbumBean> mList, ShareAlbumBaseFragment context) {
        super();
        setDatas(mList);
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Keeps the caller's list by reference and reorders it in place. An empty list is stored
     * without reordering. A null list throws on size(). Called from the constructor before
     * context is assigned.
     */
    public void setDatas(List<ShareAlbumBean> mList){
        this.mList = mList;
        if(mList.size()>0){
            // If several entries belong to the current user, the last one wins. Both the entry's
            // user id and the current user info must be non-null here.
            List<DefGalleryIdBean> defGalleryIds = PhotoManager.getShareGalleryIdAlbums();
            String galleryId = null;
            // galleryId ends up as the signed-in user's default gallery id.
            for (DefGalleryIdBean each : defGalleryIds) {
                if (each.getUserId().equals(UserInfoManager.getmUserInfo().getmUserId())) {
                    galleryId = each.getDefGalleryId();
                }

            }

            // galleryId must be numeric, or parseLong throws NumberFormatException. A value of 0
            // or below skips the reordering; for example, "1024" gives defGalleryId 1024.
            if (!TextUtils.isEmpty(galleryId) && Long.parseLong(galleryId) > 0) {
                long defGalleryId = Long.parseLong(galleryId);

                // move the default share album to the top of the list
                ShareAlbumBean albumBean = null;
                // Removes every album with that id, and i-- rechecks the element that slid into
                // index i. The last match is kept and reinserted at the top, so [A(5), B(1024),
                // C(7)] becomes [B, A, C]. If the id appears twice, only the later copy survives.
                for (int i = 0; i < mList.size(); i++) {
                    if(mList.get(i).getAlbumID() ==defGalleryId){
                        albumBean = mList.get(i);
                        mList.remove(i);
                        i--;
                    }
                }

                if (albumBean != null) {

                    // The flag is only set here; other albums keep whatever flag they already
                    // carry.
                    albumBean.setDefaultShareAlbum(true);
                    mList.add(0,albumBean);
                }
            }
        }
        // Runs even when nothing moved, including for an empty list. During the constructor no
        // observers are attached yet.
        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The default-album layout is used as inflated. Other albums get full width, wrapped
        // height and 6dp right and bottom margins, set explicitly because inflating with a null
        // root drops the XML root's layout params.
        if(viewType == THE_DEFAULT_SHARED_ALBUM){
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.share_alubm_main_item_2, null);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.share_alubm_main_item, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,ResourceUtil.dp2px(6),ResourceUtil.dp2px(6));
            view.setLayoutParams(params);

        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        // Holders are recycled, so the placeholder is set before any cover load; otherwise the
        // previous album's cover could stay visible.
        viewHolder.mCoverPic.setImageResource(R.drawable.album_loading);
        ShareAlbumBean shareAlbumBean = mList.get(position);
        PhotoItem photoItem = shareAlbumBean.getPhotoItem();

        // Bind-time position used by the click handlers; it is refreshed only when the holder is
        // bound again.
        viewHolder.position = position;
        //显示封面图片
        File albumIconFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + shareAlbumBean.getCoverObjectId());
        // The local original is used only when the cover object id is positive and that file
        // exists.
        if(shareAlbumBean.getCoverObjectId()>0 && albumIconFile.exists()){
            mImageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + shareAlbumBean.getCoverObjectId(),viewHolder.mCoverPic,ImageOptionsUtil.optAlbumsList);
        }else if (null != photoItem) {
            SharePhotoItem sharePhotoItem = (SharePhotoItem) photoItem;
            String thumbUrl = sharePhotoItem.getPhotoThumbURL();
            String imageId = sharePhotoItem.getImageId();
            String thumbFilePath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId;
            File norFile = new File(thumbFilePath);
            boolean thumbFlag = norFile.exists();
            if(thumbFlag){
                mImageLoader.displayImage("file://" + thumbFilePath, viewHolder.mCoverPic,ImageOptionsUtil.optAlbumsList);
            } else if(thumbUrl != null){
                mImageLoader.displayImage(thumbUrl, viewHolder.mCoverPic,ImageOptionsUtil.optAlbumsList);
            }
        }else{
            // With no local cover and no photo item, the URL is built from the album id and cover
            // object id, each as a string, plus 2.
            String coverUrl = ClientController.gerObjRemoteUrl(""+shareAlbumBean.getAlbumID(),""+shareAlbumBean.getCoverObjectId(),2);
            mImageLoader.displayImage(coverUrl, viewHolder.mCoverPic,ImageOptionsUtil.optAlbumsList);
        }

        String albumName = shareAlbumBean.getAlbumName();
        viewHolder.mRedTag.setVisibility(View.GONE);
        // Only a red tag value of exactly 1 shows the tag. The line above sets GONE, and this line
        // sets the visibility again either way.
        viewHolder.mRedTag.setVisibility((shareAlbumBean.getRedTag()) == 1 ? View.VISIBLE : View.GONE);
        viewHolder.mAlbumName.setText((TextUtils.isEmpty(albumName) || TextUtils
                .equals(albumName, "null")) ? ResourceUtil
                .getString(R.string.joopic_string_common_unnamed_album)
                : albumName);

        if(shareAlbumBean.isEncrypted()){
            viewHolder.mLock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLock.setVisibility(View.GONE);
        }

        if(shareAlbumBean.isAlbumPublished()){
            viewHolder.mPublished.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mPublished.setVisibility(View.GONE);
        }
        // The count is followed directly by the unit string resource, so 12 is joined to the
        // resource text with no separator.
        viewHolder.mPhotoCount.setText(shareAlbumBean.getCnt()
                + ResourceUtil
                .getString(R.string.joopic_string_cambuddy_num_pic));
        viewHolder.mAlbumName.setCompoundDrawables(null, null,
                shareAlbumBean.getNewPhotoCnt() > 0 ? GOLD_POINT : null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, but setDatas and onBindViewHolder still need a non-null
        // list.
        return mList !=null ? mList.size():0;
    }

    /**
     * Finds the row's views once. Only the cover image takes click and long-click, and both pass
     * on the position stored at bind time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        public View view;
        public ImageView mPublished;
        public TextView mAlbumName;
        public ImageView mCoverPic;
        public TextView mPhotoCount;
        public ImageView mLock;
        public ImageView mRedTag;
        private int position;
        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mPublished = (ImageView) itemView
                    .findViewById(R.id.publish);
            mAlbumName = (TextView) itemView
                    .findViewById(R.id.tv_album_name);
            mCoverPic = (ImageView) itemView
                    .findViewById(R.id.pic);
            mLock = (ImageView) itemView.findViewById(R.id.lock);
            mPhotoCount = (TextView) itemView.findViewById(R.id.tv_count);
            mRedTag = (ImageView)itemView.findViewById(R.id.share_album_red_tag) ;


            mCoverPic.setOnClickListener(this);
            mCoverPic.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Passes a null parent, the clicked view, the stored position and the view id (as the
            // id) to the fragment's onItemClick.
            if(v.getId() ==R.id.pic ){
                if(context!=null){

                LogUtil.e("lipeixiong","----------->"+position);

                 }
                context.onItemClick(null, v, position, v.getId());

            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true in every case, so the long click is consumed even when it is not
            // forwarded.
            if(v.getId() ==R.id.pic && context!=null){
                context.onItemLongClick(null, v, position, v.getId());
            }
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        MyLog.i("ljp","  getitemviewtype:"+mList.get(position).isDefaultShareAlbum()+ "   "+ mList.get(position).getAlbumName()+"   position:"+position);
        // The default layout needs both the default flag set by setDatas and category 1. A default
        // album of any other category uses the regular layout.
        return (mList.get(position).isDefaultShareAlbum()
                && mList.get(position).getShareAlbumCategory()==1)? THE_DEFAULT_SHARED_ALBUM : SHARED_ALBUM;
    }

    /**
     * Returns the live list that setDatas reordered; edits made through it need a notify call
     * before they show.
     */
    public List<ShareAlbumBean> getmList() {
        return mList;
    }
}
