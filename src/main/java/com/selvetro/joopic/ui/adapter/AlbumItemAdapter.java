/*
 * Supplies grid cells for a list of PhotoItems to an AdapterView, reusing recycled views through a
 * Holder stored as the view tag. photoSource picks which of each item's photo paths is loaded, and
 * imageOptions is passed straight to ImageLoader. selectMode turns the check boxes and gray
 * overlay on, and showBottomNumber adds a number label. The setters only change fields, so the
 * caller must call notifyDataSetChanged for visible cells to follow.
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
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册视图的adapter
 */
public class AlbumItemAdapter extends BaseAdapter {
    private MyLogger log = MyLogger.getLogger(AlbumItemAdapter.class.getSimpleName());
    private final Context context;
    private List<PhotoItem> list;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private boolean selectMode = false;
    /**
     * Passed to PhotoItem.getPhoto to choose which path to load; the value 3 also allows the gray
     * overlay on unselected items that exist locally.
     */
    private int photoSource;
    private DisplayImageOptions imageOptions;
    private boolean showBottomNumber = false;

    public AlbumItemAdapter(List<PhotoItem> list, Context context, int sourceIndex) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.photoSource = sourceIndex;
        // Starts with ImageOptionsUtil.optScaledNoCache until setImageOptions replaces it.
        imageOptions = ImageOptionsUtil.optScaledNoCache;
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
        // The id is simply the position, so it changes for later items when changeData removes
        // one.
        return position;
    }

    public void setPhotoSource(int photoSource) {
        this.photoSource = photoSource;
    }

    public void setShowBottomNumber(boolean showBottomNumber) {
        this.showBottomNumber = showBottomNumber;
    }

    /**
     * Removes the item from the shared list when position is not past the end, then redraws;
     * larger positions are ignored.
     */
    public void changeData(int position){
        if(position <= list.size() - 1){
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates and tags a new cell when there is no view to reuse, or when a recycled view
        // carries no Holder tag.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.album_common_item, parent, false);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_picture);
            holder.ivCheckbox = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.ivGrayLayer = (ImageView) convertView.findViewById(R.id.iv_graylayer);
            holder.tvBottomNumber = (TextView) convertView.findViewById(R.id.dtv_item_number);
            holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.ivRaw = (ImageView) convertView.findViewById(R.id.iv_raw);
            // The number container is made visible only at inflation, so turning showBottomNumber
            // on later does not reveal it in views already created.
            if(showBottomNumber){
                convertView.findViewById(R.id.rl_item_number).setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
            if(holder == null){
                convertView = layoutInflater.inflate(R.layout.album_common_item, parent, false);
                holder = new Holder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_picture);
                holder.ivCheckbox = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.ivGrayLayer = (ImageView) convertView.findViewById(R.id.iv_graylayer);
                holder.tvBottomNumber = (TextView) convertView.findViewById(R.id.dtv_item_number);
                holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
                holder.ivRaw = (ImageView) convertView.findViewById(R.id.iv_raw);
                if(showBottomNumber){
                    convertView.findViewById(R.id.rl_item_number).setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            }
        }

        PhotoItem item = list.get(position);

        // Reloads only when the path differs from the cached one or the item is marked modified. A
        // null path clears the old image.
        if ((item.getPhoto(photoSource) == null ? holder.imageId != null : !item.getPhoto(photoSource).equals(holder.imageId)) || item.isModified()) {
            imageLoader.displayImage(list.get(position).getPhoto(photoSource), holder.imageView, imageOptions);
            holder.imageId = list.get(position).getPhoto(photoSource);
        }
        // Items of type 1 show the video badge instead and never the RAW badge; other items show
        // RAW only when isHasRaw is true.
        if (item != null && item.getType() != 1 && item.isHasRaw()) {
            holder.ivRaw.setVisibility(View.VISIBLE);
        } else {
            holder.ivRaw.setVisibility(View.GONE);
        }
        if(item.getType() == 1){
            holder.ivVideo.setVisibility(View.VISIBLE);
        }else{
            holder.ivVideo.setVisibility(View.GONE);
        }

        // Outside select mode both the overlay and the check box are hidden, whatever the item's
        // selection state.
        if(!selectMode){
            holder.ivGrayLayer.setVisibility(View.GONE);
            holder.ivCheckbox.setVisibility(View.GONE);
        }else{
            holder.ivCheckbox.setVisibility(View.VISIBLE);
            // A selected item gets the overlay and the golden check mark; an unselected one gets
            // the white box.
            if(list.get(position).isSelected()){
                holder.ivGrayLayer.setVisibility(View.VISIBLE);
                holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
            }else{
                // Unselected items show the gray layer only when they exist locally with source 3.
                if(list.get(position).isLocalExist() && photoSource == 3){
                    //在本机有缩略图才显示半透明层
                    holder.ivGrayLayer.setVisibility(View.VISIBLE);
                }else{
                    holder.ivGrayLayer.setVisibility(View.GONE);
                }
                holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
            }
        }

        // When showBottomNumber is off the label is left untouched, so it keeps whatever
        // visibility and text it already had.
        if(showBottomNumber){
            holder.tvBottomNumber.setVisibility(View.VISIBLE);
            holder.tvBottomNumber.setText(Integer.toString(list.get(position).getBottomNumber()));
        }

        return convertView;
    }

    /**
     * Per-cell cache of child views and of the photo path last loaded, which getView compares to
     * avoid reloading.
     */
    class Holder{
        ImageView imageView;
        String imageId = "";
        ImageView ivCheckbox;
        ImageView ivGrayLayer;
        ImageView ivRaw;
        ImageView ivVideo;
        TextView tvBottomNumber;
    }
}
