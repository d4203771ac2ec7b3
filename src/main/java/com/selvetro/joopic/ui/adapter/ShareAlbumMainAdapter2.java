/*
 * Binds share albums to list rows showing a cover, the album name, lock and published badges, the
 * photo count and a gold dot when there are new photos. The cover comes from the album's photo
 * item: a local file in the share pic directory if present, else its thumbnail URL. Rows reuse
 * their views through MyViewHolder, stored as the view tag.
 */
package com.selvetro.joopic.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ShareAlbumMainAdapter2 extends BaseAdapter{
    private List<ShareAlbumBean> mList;
    private ImageLoader mImageLoader;
    /**
     * Static, so one drawable is shared by every row and every instance of this adapter; it is
     * resolved through ResourceUtil when the class loads.
     */
    private static final Drawable GOLD_POINT = ResourceUtil
            .getDrawable(R.drawable.shape_gold_point);

    private MyLogger mLogger = MyLogger.getLogger(ShareAlbumMainAdapter2.class
            .getSimpleName());

    /**
     * Keeps the list by reference and never checks it for null, so getCount throws on a null list.
     */
    public ShareAlbumMainAdapter2(List<ShareAlbumBean> mList) {
        super();
        this.mList = mList;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, and getItemId always returns 0, so callers that need a bean must
        // read it from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so the list, not the XML root, supplies the row's layout
            // params.
            convertView = View.inflate(parent.getContext(),
                    R.layout.share_alubm_main_item, null);
            viewHolder = new MyViewHolder();
            viewHolder.mPublished = (ImageView) convertView
                    .findViewById(R.id.publish);
            viewHolder.mAlbumName = (TextView) convertView
                    .findViewById(R.id.tv_album_name);
            viewHolder.mCoverPic = (ImageView) convertView
                    .findViewById(R.id.pic);

            viewHolder.mLock = (ImageView) convertView.findViewById(R.id.lock);
            viewHolder.mPhotoCount = (TextView) convertView
                    .findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
            // A recycled row first shows the loading image. This keeps the previous album's cover
            // from staying when this album has no photo item or its image is still loading.
            viewHolder.mCoverPic.setImageResource(R.drawable.album_loading);
        }

        ShareAlbumBean shareAlbumBean = mList.get(position);
        PhotoItem photoItem = shareAlbumBean.getPhotoItem();

        // With no photo item nothing is loaded, and the row keeps the loading image, or the
        // layout's default on first inflate. The item must be a SharePhotoItem for the cast.
        if (null != photoItem) {
            SharePhotoItem sharePhotoItem = (SharePhotoItem) photoItem;
            String thumbUrl = sharePhotoItem.getPhotoThumbURL();


            String imageId = sharePhotoItem.getImageId();
            // The file checked here lives in the share pic directory and is named by the image id.
            // When it is missing and thumbUrl is null, no load starts.
            String thumbFilePath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId;
            File norFile = new File(thumbFilePath);
            boolean thumbFlag = norFile.exists();

            if(thumbFlag){
                mImageLoader.displayImage("file://" + thumbFilePath, viewHolder.mCoverPic,ImageOptionsUtil.optAlbumsList);
            } else if(thumbUrl != null){
                mImageLoader.displayImage(thumbUrl, viewHolder.mCoverPic,ImageOptionsUtil.optAlbumsList);
            }
        }

        String albumName = shareAlbumBean.getAlbumName();
        // Empty, null and the literal text "null" all fall back to the unnamed-album string.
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
        if (viewHolder.mCloud != null) {
            viewHolder.mCloud
                    .setVisibility(shareAlbumBean.isDefaultShareAlbum() ? View.VISIBLE
                            : View.GONE);
        }
        // The count and the unit are joined with no separator, so a count of 12 is followed
        // directly by the string resource.
        viewHolder.mPhotoCount.setText(shareAlbumBean.getCnt()
                + ResourceUtil
                .getString(R.string.joopic_string_cambuddy_num_pic));
        // A new-photo count above zero shows the gold dot to the right of the name; zero or less
        // clears it.
        viewHolder.mAlbumName.setCompoundDrawables(null, null,
                shareAlbumBean.getNewPhotoCnt() > 0 ? GOLD_POINT : null, null);

        return convertView;
    }

    /**
     * View references for one row, kept as the row's tag.
     */
    public class MyViewHolder {
        public ImageView mPublished;
        public TextView mAlbumName;
        public ImageView mCoverPic;
        public TextView mPhotoCount;
        public ImageView mLock;
        public ImageView mCloud;
    }
}
