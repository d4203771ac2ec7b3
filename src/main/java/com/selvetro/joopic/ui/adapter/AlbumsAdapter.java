package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Albums to pick from (import source, add-to-album target): cover, name and photo count. The row
 * layout is album_albums_item unless setLayoutRes picks another with the same ids. The list type
 * says where covers come from: personal albums show their local cover photo (or the lock for
 * encrypted ones), shared albums their downloaded or remote cover.
 */
public class AlbumsAdapter extends BaseAdapter {

    public static final int ALBUM_LIST_SHARE = 0;
    public static final int ALBUM_LIST_PERSONAL = 1;

    private LayoutInflater mInflater;
    private ArrayList<AlbumBean> mData = new ArrayList<>();
    private int mLayoutRes = R.layout.album_albums_item;
    private int mAlbumListType = ALBUM_LIST_PERSONAL;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public AlbumsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is held, not copied; call notifyDataSetChanged (or setAdapter) afterwards.
     */
    public void setArrayList(ArrayList<AlbumBean> list) {
        mData = list == null ? new ArrayList<AlbumBean>() : list;
    }

    /**
     * Takes effect for rows made after the next setAdapter, since recycled rows keep their layout.
     */
    public void setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    /**
     * @param albumListType ALBUM_LIST_PERSONAL or ALBUM_LIST_SHARE
     */
    public void setAlbumListType(int albumListType) {
        mAlbumListType = albumListType;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AlbumBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView != null && convertView.getTag() instanceof Holder
                && ((Holder) convertView.getTag()).layoutRes == mLayoutRes) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(mLayoutRes, parent, false);
            holder = new Holder();
            holder.layoutRes = mLayoutRes;
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        }

        AlbumBean album = mData.get(position);
        holder.name.setText(album.getAlbumName());
        holder.count.setText(String.format(Locale.getDefault(), "%d", album.getCnt()));

        // The placeholder goes first so a recycled row never keeps another album's cover while
        // the loader works.
        holder.image.setImageResource(R.drawable.album_null);
        if (mAlbumListType == ALBUM_LIST_SHARE && album instanceof ShareAlbumBean) {
            showShareCover((ShareAlbumBean) album, holder.image);
        } else if (album.isEncrypted()) {
            holder.image.setImageResource(R.drawable.album_lock);
        } else if (album.getCnt() != 0 && album.getPhotoItem() != null) {
            imageLoader.displayImage(album.getPhotoItem().getPhoto(2), holder.image, ImageOptionsUtil.optAlbumsList);
        }
        return convertView;
    }

    /**
     * Cover order as on the shared-album page: the downloaded original of the cover object, then
     * the album photo's local or remote thumbnail, then the remote cover.
     */
    private void showShareCover(ShareAlbumBean album, ImageView image) {
        File coverFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + album.getCoverObjectId());
        PhotoItem photoItem = album.getPhotoItem();
        if (album.getCoverObjectId() > 0 && coverFile.exists()) {
            imageLoader.displayImage("file://" + coverFile.getPath(), image, ImageOptionsUtil.optAlbumsList);
        } else if (photoItem instanceof SharePhotoItem) {
            SharePhotoItem sharePhotoItem = (SharePhotoItem) photoItem;
            String thumbPath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + sharePhotoItem.getImageId();
            if (new File(thumbPath).exists()) {
                imageLoader.displayImage("file://" + thumbPath, image, ImageOptionsUtil.optAlbumsList);
            } else if (sharePhotoItem.getPhotoThumbURL() != null) {
                imageLoader.displayImage(sharePhotoItem.getPhotoThumbURL(), image, ImageOptionsUtil.optAlbumsList);
            }
        } else if (album.getCoverObjectId() > 0) {
            String coverUrl = ClientController.gerObjRemoteUrl("" + album.getAlbumID(), "" + album.getCoverObjectId(), 2);
            imageLoader.displayImage(coverUrl, image, ImageOptionsUtil.optAlbumsList);
        }
    }

    class Holder {
        int layoutRes;
        ImageView image;
        TextView name;
        TextView count;
    }
}
