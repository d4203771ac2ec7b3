/*
 * Shows the photos of one held list as grid cells, each an ImageView that the shared ImageLoader
 * fills asynchronously. getView inflates album_common_item only when no recycled cell is given and
 * stores the ImageView itself as the cell's tag, so a reused cell skips the lookup. getList
 * returns that same list, so a click handler can index it by grid position.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.List;

/**
 * Thumbnails of one time-line section (a year, month or day) as grid cells.
 */
public class AlbumTimeLineItemSingleAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount and getView read it without a check.
     */
    private List<PhotoItem> mList;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The list is held, not copied; getList hands the same list back to the click handler.
     */
    public AlbumTimeLineItemSingleAdapter(Context context, List<PhotoItem> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public List<PhotoItem> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.album_common_item, parent, false);
            imageView = (ImageView) convertView.findViewById(R.id.iv_picture);
            // The tag is the ImageView itself, not a holder object, so the reuse branch casts it
            // straight back.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        // Thumbnails take getPhoto(2) with optAlbumsList, the same source and options
        // AlbumsAdapter uses for personal album covers.
        imageLoader.displayImage(mList.get(position).getPhoto(2), imageView, ImageOptionsUtil.optAlbumsList);
        return convertView;
    }
}
