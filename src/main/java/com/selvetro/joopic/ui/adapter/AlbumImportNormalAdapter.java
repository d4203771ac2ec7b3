/*
 * Shows a flat list of PhotoItem thumbnails in a RecyclerView for album import, keeping selection
 * state on each PhotoItem rather than in the adapter. The IAlbumImportAdapter methods for select
 * all, clear, count and query all walk the same list. After any of them changes selection,
 * notifyListChanged rebinds every row so the check marks match. Binding compares the holder's
 * cached imageId so a recycled row that already shows the same image is not reloaded. Clicks and
 * long presses go to one listener along with the holder's bound position and the whole list.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于相册导入中的 平平无奇的相册
 */
public class AlbumImportNormalAdapter extends RecyclerView.Adapter<AlbumImportNormalAdapter.MyViewHolder> implements IAlbumImportAdapter {
    private MyLogger log = MyLogger.getLogger(AlbumTotalPhotoAdapter.class.getSimpleName());
    private Context mContext;
    /**
     * Held by reference from the constructor, so selection changes made here are visible to the
     * caller's list and the reverse.
     */
    private List<PhotoItem> list;
    private OnItemClickListener mOnItemClickListener;
    private ImageLoader imageLoader;
    /**
     * Read only during binding, so changing it affects rows only once they are rebound, for
     * example through notifyListChanged.
     */
    private boolean showSelectIcon = true;

    public AlbumImportNormalAdapter(Context context, List<PhotoItem> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Must be set before any view holder is created, because MyViewHolder attaches its click and
     * long-press listeners only when this field is non-null at construction time.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void notifyListChanged(){
        // Rebinds every current position without reporting structural changes; with an empty list
        // the range is zero and nothing is rebound.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public boolean allSelected() {
        for (PhotoItem photoItem : list) {
            if (!photoItem.isSelected()) return false;
        }
        return true;
    }

    @Override
    public void disselectAll() {
        // Changes only the model; call notifyListChanged afterwards so the check boxes and gray
        // layers redraw.
        for (PhotoItem photoItem : list) {
            photoItem.setSelected(false);
        }
    }

    @Override
    public void selectAll() {
        for (PhotoItem photoItem : list) {
            photoItem.setSelected(true);
        }
    }

    @Override
    public int getSelectedCnt() {
        int cnt = 0;
        for (PhotoItem photoItem : list) {
            if (photoItem.isSelected()) cnt++;
        }
        return cnt;
    }

    @Override
    public List<PhotoItem> getSelectedList() {
        // Builds a new list on each call but holds the same PhotoItem objects, kept in adapter
        // order.
        ArrayList<PhotoItem> selectImages = new ArrayList<>();
        for (PhotoItem i : list) {
            if(i.isSelected()) selectImages.add(i);
        }
        return selectImages;
    }

    @Override
    public List<PhotoItem> getPhotoList() {
        // Returns the internal list itself, not a copy, so edits through it change what the
        // adapter shows.
        return list;
    }

    public void setShowSelectIcon(boolean showSelectIcon) {
        this.showSelectIcon = showSelectIcon;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_import_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PhotoItem photoItem = list.get(position);
        // Stored so the click handlers can report which row was tapped.
        holder.position = position;

        // A selected photo gets the gray overlay and the golden check mark; an unselected one
        // clears the overlay and shows the white box.
        if (photoItem.isSelected()) {
            holder.ivGrayLayer.setVisibility(View.VISIBLE);
            holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
        } else {
            holder.ivGrayLayer.setVisibility(View.GONE);
            holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
        }

        // Rows here never show the date text block, so it is always hidden.
        holder.textContainer.setVisibility(View.GONE);

        // Loads the thumbnail only when this holder last displayed a different imageId; a recycled
        // holder already showing the same image skips the reload.
        if (photoItem != null && !photoItem.getImageId().equals(holder.imageId)) {
            holder.imageView.setVisibility(View.VISIBLE);
            if(imageLoader == null) {
                // The shared ImageLoader instance is fetched lazily, on the first bind that needs
                // a load.
                imageLoader = ImageLoader.getInstance();
            }
            imageLoader.displayImage(photoItem.getPhotoThumb(), holder.imageView, ImageOptionsUtil.optSelectPage);
            holder.imageId = photoItem.getImageId();
        }

        holder.ivRaw.setVisibility(photoItem.isHasRaw() ? View.VISIBLE : View.GONE);

        holder.ivCheckbox.setVisibility(showSelectIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the cell's views plus the id of the last thumbnail loaded into it and the position it
     * was last bound to.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        ImageView imageView;
        View textContainer;
        TextView tvMonth;
        TextView tvYear;
        String imageId = "";
        ImageView ivCheckbox;
        View totalItem;
        ImageView ivGrayLayer;
        ImageView ivRaw;
        int position;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_pic);
            textContainer = view.findViewById(R.id.rl_container);
            tvMonth = (TextView) view.findViewById(R.id.tv_month);
            tvYear = (TextView) view.findViewById(R.id.tv_year);
            ivCheckbox = (ImageView) view.findViewById(R.id.iv_check);
            ivGrayLayer = (ImageView) view.findViewById(R.id.iv_gray);
            totalItem = view.findViewById(R.id.total_photo_item);
            ivRaw = (ImageView) view.findViewById(R.id.iv_raw);

            if (mOnItemClickListener != null) {
                totalItem.setOnClickListener(this);
                totalItem.setOnLongClickListener(this);
            }
        }

        /**
         * 每一项的点击事件
         */
        @Override
        public void onClick(View v) {
            // The view argument is always passed as null; the receiver gets the bound position and
            // the full list.
            mOnItemClickListener.onItemClick(null, position, (ArrayList<PhotoItem>) list);
        }

        /**
         * 每一项的长按事件
         */
        @Override
        public boolean onLongClick(View v) {
            mOnItemClickListener.onItemLongClick(null, position, (ArrayList<PhotoItem>) list);
            // Returning true consumes the long press so no click follows.
            return true;
        }
    }

    /**
     * 定义一个接收列表项点击的监听器
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, ArrayList<PhotoItem> list);
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list);
    }
}
