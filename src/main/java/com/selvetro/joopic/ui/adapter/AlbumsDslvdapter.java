/*
 * Backs a DragSortListView of albums, one row per AlbumBean with cover, name and photo count. Drag
 * mode lives on the list view: setDragEnabled switches it and rebinds. In drag mode getView shows
 * a drag handle on custom albums and a blurred overlay on all others, and isEnabled turns off row
 * taps. Each row's top divider depends on the album type of the row above it.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class AlbumsDslvdapter extends BaseAdapter {
	private final DragSortListView dsListView;
	/**
	 * Only stored and returned here; getView does not read it.
	 */
	private int mDivPos;
	private List<AlbumBean> mData;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mInflater;

	public AlbumsDslvdapter(Context context, DragSortListView view,
			List<AlbumBean> list) {
		dsListView = view;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = list;
		mDivPos = 0;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// we always return false since this adapter has enabled/disabled items.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// In drag mode every row is disabled so taps do not act; otherwise every row is enabled.
		return !dsListView.isDragEnabled();
	}

	public int getDivPosition() {
		return mDivPos;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public AlbumBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumBean albumBean = mData.get(position);
		AlbumBean albumBeanPrev = null;
		// The previous album decides the top divider; the first row has none, so its line stays
		// visible.
		if (position > 0)
			albumBeanPrev = mData.get(position - 1);

		Holder holder;
		if (convertView != null) {
			// Recycled rows reuse the Holder kept in the view's tag.
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.album_albums_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.dragImage = (ImageView)convertView.findViewById(R.id.drag_list_item_image);
			holder.viewBlurred = convertView.findViewById(R.id.view_blurred);
			holder.dragHandle = convertView.findViewById(R.id.drag_handle);
			holder.vTopLine = convertView.findViewById(R.id.v_top_line);
			holder.vBottomLine = convertView.findViewById(R.id.v_bottom_line);
			convertView.setTag(holder);

		}

		// Formatted with the default locale, so the digits follow the device's locale.
		String photocount = String.format(Locale.getDefault(), "%d", mData
				.get(position).getCnt());
		holder.count.setText(photocount);

		holder.name.setText(mData.get(position).getAlbumName());
		// The divider is hidden after an album of the same type, and for video after default,
		// recently after video, recently after default and publish after cloud. Example: a video
		// row below a default row has no top line, while default below video shows it.
		if (albumBeanPrev != null && albumBean.getAlbumType() == albumBeanPrev.getAlbumType()) {
			holder.vTopLine.setVisibility(View.GONE);
		} else if (albumBeanPrev != null && ((albumBean.getAlbumType() == AlbumBean.ALBUM_VIDEO
				&& albumBeanPrev.getAlbumType() == AlbumBean.ALBUM_DEFAULT)
				|| (albumBean.getAlbumType() == AlbumBean.ALBUM_RECENTLY
				&& albumBeanPrev.getAlbumType() == AlbumBean.ALBUM_VIDEO)
				|| (albumBean.getAlbumType() == AlbumBean.ALBUM_RECENTLY
				&& albumBeanPrev.getAlbumType() == AlbumBean.ALBUM_DEFAULT))) {
			holder.vTopLine.setVisibility(View.GONE);
		} else if (albumBeanPrev != null && albumBean.getAlbumType() == AlbumBean.ALBUM_PUBLISH && albumBeanPrev.getAlbumType() == AlbumBean.ALBUM_CLOUD) {
			holder.vTopLine.setVisibility(View.GONE);
		} else {
			holder.vTopLine.setVisibility(View.VISIBLE);
		}
		// Drag mode with a non-custom album shows the overlay and arrow. Drag mode with a custom
		// album shows the handle and drag icon. Outside drag mode only the arrow is shown.
		if (albumBean.getAlbumType() != AlbumBean.ALBUM_CUSTOM && dsListView.isDragEnabled()) {
			holder.viewBlurred.setVisibility(View.VISIBLE);
			holder.dragHandle.setVisibility(View.GONE);
			holder.dragImage.setImageResource(R.drawable.me_right_arrow);
		} else if (dsListView.isDragEnabled()) {
			holder.viewBlurred.setVisibility(View.GONE);
			holder.dragHandle.setVisibility(View.VISIBLE);
			holder.dragImage.setImageResource(R.drawable.listview_drag);
		} else {
			holder.viewBlurred.setVisibility(View.GONE);
			holder.dragHandle.setVisibility(View.GONE);
			holder.dragImage.setImageResource(R.drawable.me_right_arrow);
		}

		// A pending load for a recycled view is cancelled first so it cannot later overwrite this
		// row's cover.
		imageLoader.cancelDisplayTask(holder.image);
		holder.image.setImageResource(R.drawable.album_null);
		// Encrypted albums always show the lock, before the count or cover is checked. A count of
		// 0 or no PhotoItem keeps the placeholder.
		if (mData.get(position).isEncrypted()) {// 加密的相册
			holder.image.setImageResource(R.drawable.album_lock);
		} else if (mData.get(position).getCnt() == 0
				|| mData.get(position).getPhotoItem() == null) {
			holder.image.setImageResource(R.drawable.album_null);
		} else {
			PhotoItem photoItem = mData.get(position).getPhotoItem();
			// The cover path is taken from getPhoto(2) of the album's PhotoItem.
			String path = photoItem.getPhoto(2);
			imageLoader.displayImage(path, holder.image, ImageOptionsUtil.optAlbumsList);

		}
		return convertView;

	}


	/**
	 * The state is stored on the list view itself, and the rebind makes every row switch between
	 * handle, overlay and arrow.
	 */
	public void setDragEnabled(boolean dragEnabled) {

		dsListView.setDragEnabled(dragEnabled);
		this.notifyDataSetChanged();
	}

	public void setDivPosition(int position) {
		mDivPos = position;
	}

	class Holder {
		ImageView image;
		TextView name;
		TextView count;
		ImageView dragImage;
		View viewBlurred;
		View dragHandle;
		View vTopLine;
		View vBottomLine;
	}
}
