/*
 * Groups photos by address and lays them out as a flat list of rows for a RecyclerView: one header
 * row per address, followed by one row per photo. init builds the address groups from the photo
 * list given to the constructor, and initTmpList flattens them into list, which every adapter
 * method reads by position. In select mode, checkboxes show and selected photos get a gray
 * overlay. The select helpers change each photo's selected flag. deleteSelectedJoopicPhotos
 * removes the selected photos, writes the rest back into the constructor's list and rebuilds the
 * groups.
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
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.LanguageManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumAddressPicAdapter extends RecyclerView.Adapter<AlbumAddressPicAdapter.MyViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private MyLogger log = MyLogger.getLogger(AlbumAddressPicAdapter.class.getSimpleName());
    /**
     * Address groups in order of first appearance; list holds the flattened rows built from them.
     */
    private ArrayList<ItemData> mData = new ArrayList<>();
    private ArrayList<PhotoItem> originalList; // the photolist onload
    private ArrayList<ListItem> list = new ArrayList<>();
    private boolean selectMode = false;
    private ImageLoader imageLoader;

    public AlbumAddressPicAdapter(Context context, ArrayList<PhotoItem> list) {
        imageLoader = ImageLoader.getInstance();
        mContext = context;
        this.originalList = list;
        init();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Marks every row as changed but reports no insertions or removals, so it suits only changes
     * that keep the row count the same.
     */
    public void notifyListChanged(){
        notifyItemRangeChanged(0,getItemCount());
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void init() {
        mData.clear();
        if (originalList == null) {
            return;
        }
        // Each photo joins the group whose address matches or starts a new group, so groups keep
        // the order in which their first photo appears.
        for (PhotoItem photoitem : originalList) {
            boolean found = false;
            for (ItemData data : mData) {
                // Addresses are matched ignoring case, so "A,B,C" and "a,b,c" share one group. A
                // missing address reads as "null", the text for an unknown place.
                if (String.valueOf(data.formattedAddress).equalsIgnoreCase(String.valueOf(photoitem.getFormattedAddress()))) {
                    data.list.add(photoitem);
                    found = true;
                }
            }
            if (!found) {
                ItemData temp = new ItemData();
                temp.formattedAddress = photoitem.getFormattedAddress();
                temp.city = "null";
                temp.district = "null";
                temp.township = "null";
                if (temp.formattedAddress != null) {
                    // format: city,district,township
                    String array[] = temp.formattedAddress.split(",");
                    // Example: "A,B,C" gives city A, district B and township C; "A,B" has fewer
                    // than three parts, so all three stay "null".
                    if (array.length >= 3) {
                        temp.city = array[0];
                        temp.district = array[1];
                        temp.township = array[2];
                    }
                }
                temp.list = new ArrayList<>();
                temp.list.add(photoitem);
                temp.columnNum = 4;
                mData.add(temp);
            }
        }
        // Groups with no address, or with fewer than three address parts, are relabelled after
        // grouping. So two such addresses, say "A,B" and "D,E", stay separate groups that both
        // show the unknown-location text.
        for (ItemData data : mData) {
            if (String.valueOf(data.formattedAddress).equalsIgnoreCase("null") || data.city.equalsIgnoreCase("null")) {
                data.formattedAddress = ResourceUtil.getString(R.string.joopic_string_common_unknown_location) + ", , ";
            }
        }
        initTmpList();
    }

    private void initTmpList() {
        list.clear();
        for (ItemData data : mData) {
            if (data.formattedAddress.equalsIgnoreCase("null") || data.city.equalsIgnoreCase("null")) {
                data.formattedAddress = ResourceUtil.getString(R.string.joopic_string_common_unknown_location) + ", , ";
            }
            // A header spans all 4 columns and each photo spans 1. The header's viewType turns
            // from 0 to 1 once its group has a photo, while photo rows keep the default 0.
            ListItem title = new ListItem();
            title.data = data;
            title.spanSize = 4;
            title.viewType = 0;
            title.photoItem = null;
            list.add(title);
            for (PhotoItem photoItem : data.list) {
                ListItem pic = new ListItem();
                pic.photoItem = photoItem;
                pic.spanSize = 1;
                pic.data = data;
                title.viewType = 1;
                list.add(pic);
            }
        }
    }

    /**
     * Walks backwards so removing a group does not shift the groups still to be checked.
     */
    public void clearEmptyData() {
        int cnt = mData.size();
        for (int i = cnt - 1; i >= 0; i--) {
            if (mData.get(i).list.size() == 0) {
                mData.remove(i);
            }
        }
        initTmpList();
    }

    @Override
    public AlbumAddressPicAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds a photo holder and any other type builds a header holder, matching the
        // types initTmpList gives photo and header rows.
        if (viewType == 0) {
            return new PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_address_photo_item, parent, false));
        } else {
            return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_address_item, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(AlbumAddressPicAdapter.MyViewHolder holder, int position) {
        if (holder instanceof AlbumAddressPicAdapter.TitleViewHolder) {
            TitleViewHolder vh = (TitleViewHolder) holder;
            ItemData data = list.get(position).data;
            String txt1 = "";
            String txt2 = "";
            // A header with no known city shows only the unknown-location text. Otherwise language
            // 0 puts the district before the city, other languages put the city first, and the
            // township goes on the second line.
            if (data.city == null || data.city.equalsIgnoreCase("null")) {
                txt1 = ResourceUtil.getString(R.string.joopic_string_common_unknown_location);
            } else {
                if (LanguageManager.getCurrentLang() == 0) {
                    txt1 = data.district + " " + data.city;
                } else {
                    txt1 = data.city + " " + data.district;
                }
                txt2 = data.township;
            }

            vh.tvAddress.setText(txt1);
            vh.tvSubAddress.setText(txt2);
            vh.itemData = data;
        } else if (holder instanceof AlbumAddressPicAdapter.PhotoViewHolder) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            ItemData data = list.get(position).data;
            PhotoItem photoItem = list.get(position).photoItem;
            // The holder keeps the photo's index within its own group and that group's list, which
            // its click callbacks pass on.
            vh.position = data.list.indexOf(photoItem);
            vh.list = data.list;
            // The thumbnail is reloaded only when the holder shows a different image id (it starts
            // empty) or the photo is marked modified, so rebinding the same photo skips a reload.
            if (!photoItem.getImageId().equals(vh.imageId) || photoItem.isModified()) {
                imageLoader.displayImage(photoItem.getPhotoThumb(), vh.imageView, ImageOptionsUtil.optSelectPage);
                vh.imageId = photoItem.getImageId();
            }

            // Outside select mode the checkbox and overlay are hidden. In select mode the checkbox
            // shows, and a selected photo also gets the gray overlay and the checked image.
            if (!selectMode) {
                vh.ivGrayLayer.setVisibility(View.GONE);
                vh.ivCheckbox.setVisibility(View.GONE);
            } else {
                vh.ivCheckbox.setVisibility(View.VISIBLE);
                if (photoItem.isSelected()) {
                    vh.ivGrayLayer.setVisibility(View.VISIBLE);
                    vh.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    vh.ivGrayLayer.setVisibility(View.GONE);
                    vh.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears the given list and fills it with every photo in display order, group by group,
     * leaving out headers.
     */
    public void getList(ArrayList<PhotoItem> photolist) {
        photolist.clear();
        for (ListItem item : list) {
            if (item.photoItem != null) {
                photolist.add(item.photoItem);
            }
        }
    }

    /*
    * 删除所有选中的Joopic 照片
    * */

    public void deleteSelectedJoopicPhotos() {
        // Iterates backwards so that list.remove(i) keeps the indices still to be visited valid.
        // Each photo is deleted through PhotoManager before its row is dropped; a header left
        // without photos is dropped with it, as the regrouping below drops it.
        for (int i = list.size() - 1; i >= 0; i--) {
            PhotoItem photoItem0 = list.get(i).photoItem;
            if (list.get(i).photoItem != null && list.get(i).photoItem.isSelected()) {
                String imgId = photoItem0.getImageId();
                PhotoManager.deleteJoopicPhotos(imgId);
                list.remove(i);
                notifyItemRemoved(i);
                if (list.get(i - 1).photoItem == null && (i == list.size() || list.get(i).photoItem == null)) {
                    list.remove(--i);
                    notifyItemRemoved(i);
                }
            }
        }
        // After the row removals, the remaining photos are written back into originalList, the
        // same list object given to the constructor. The groups and rows are then rebuilt from it.
        notifyListChanged();
        getList(originalList);
        init();
        initTmpList();
    }

    /**
     * Counts selected photos across all groups; header rows are skipped because their photoItem is
     * null.
     */
    public int getSelectedCnt() {
        int cnt = 0;
        for (ListItem item : list) {
            if (item.photoItem != null && item.photoItem.isSelected()) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * These change only the selected flags and do not notify the view, so callers must refresh it.
     */
    public void disselectAll() {
        for (ListItem item : list) {
            if (item.photoItem != null) {
                item.photoItem.setSelected(false);
            }
        }
    }

    public void selectAll() {
        for (ListItem item : list) {
            if (item.photoItem != null) {
                item.photoItem.setSelected(true);
            }
        }
    }

    public ArrayList<PhotoItem> getSelectedList() {
        ArrayList<PhotoItem> photoList = new ArrayList<>();
        for (ListItem item : list) {
            if (item.photoItem != null && item.photoItem.isSelected()) {
                photoList.add(item.photoItem);
            }
        }
        return photoList;
    }

    /**
     * Returns true when no photo is unselected, including when there are no photos at all.
     */
    public boolean allSelected() {
        for (ListItem item : list) {
            if (item.photoItem != null && !item.photoItem.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * One address group: the full address text, its three parts or "null", and the photos taken
     * there.
     */
    protected class ItemData {
        String formattedAddress;
        String city;
        String district;
        String township;
        ArrayList<PhotoItem> list;
        int columnNum;
    }

    /**
     * One row of the flattened list; photoItem is null for a header row.
     */
    private class ListItem {
        int viewType;
        int spanSize;
        ItemData data;
        PhotoItem photoItem;
    }

    /**
     * Both callbacks get a null view, the photo's index within its group and that group's photo
     * list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ArrayList<PhotoItem> list);
        void onItemLongClick(View view, int position, ArrayList<PhotoItem> list);
    }


    /**
     * Columns a row takes: 4 for a header and 1 for a photo, so a header fills a four-column row.
     */
    public int getSpanSize(int position) {
        return list.get(position).spanSize;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
        }
    }

    class TitleViewHolder extends MyViewHolder {
        TextView tvAddress;
        TextView tvSubAddress;
        ItemData itemData;

        public TitleViewHolder(View view) {
            super(view);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvSubAddress = (TextView) view.findViewById(R.id.tv_sub_address);
        }
    }

    class PhotoViewHolder extends MyViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView imageView;
        ImageView ivCheckbox;
        ImageView ivGrayLayer;
        View vPhotoItem;
        String imageId = "";
        int position;
        ArrayList<PhotoItem> list;

        public PhotoViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_picture);
            ivCheckbox = (ImageView) view.findViewById(R.id.iv_check);
            ivGrayLayer = (ImageView) view.findViewById(R.id.iv_graylayer);
            vPhotoItem = view.findViewById(R.id.address_photo_item);
            // Listeners are attached only if a listener is already set when the holder is created,
            // so setOnItemClickListener must be called before rows are first shown.
            if (mOnItemClickListener != null) {
                vPhotoItem.setOnClickListener(this);
                vPhotoItem.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            mOnItemClickListener.onItemClick(null, position, list);
        }

        @Override
        public boolean onLongClick(View v) {
            mOnItemClickListener.onItemLongClick(null, position, list);
            // Returning true marks the long click as handled.
            return true;
        }
    }
}
