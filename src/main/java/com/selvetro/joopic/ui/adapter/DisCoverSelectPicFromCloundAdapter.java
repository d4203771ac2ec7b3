/*
 * Builds a RecyclerView grid of cloud photos grouped by calendar day, with selection, download and
 * upload state drawn on each cell. init walks the year, month and day buckets of a
 * PhotoBucketTotal into one ItemData per day, and pads each day to a multiple of four slots. Slot
 * 0 of a day is a header, the next slots are its photos, and the rest are blank. Binding,
 * selection and click handling all map a flat adapter position back to a day and a slot by
 * subtracting each day's slot count in sorted order. Download progress is read from
 * DownloadService, and upload state is read from each SharePhotoItem.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoBucketDay;
import com.selvetro.joopic.ui.bean.PhotoBucketMonth;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoBucketYear;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.fragment.AlbumCloudFragment;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisCoverSelectPicFromCloundAdapter extends RecyclerView.Adapter<DisCoverSelectPicFromCloundAdapter.MyViewHolder> {
    /**
     * Tree of year, month and day buckets that init reads; it is replaced by the constructor or
     * setData.
     */
    private PhotoBucketTotal bucketTotal;
    /**
     * Sum of every day's slot count and the value returned by getItemCount; only init and
     * refeshPhotoCnt set it, so removing days leaves it stale until one of them runs.
     */
    private int totalCnt;
    private Context mContext;
    /**
     * Static, so it is shared by every adapter instance; getHeight yields zero-height ranges until
     * a caller assigns it.
     */
    public static float squareHeight;

    /**
     * Only swaps the reference; call init and then a notify method before the grid reflects the
     * new data.
     */
    public void setData(PhotoBucketTotal bucketTotal){
        this.bucketTotal = bucketTotal;
    }
    /**
     * 按位置数据
     */
    private ArrayList<ItemData> mDayItems = new ArrayList<>();
    /**
     * Flat list of every photo in the order the bucket maps iterate, built before the day sort, so
     * it does not follow the on-screen order.
     */
    private ArrayList<PhotoItem> mPhotoItems = new ArrayList<>();
    MyLogger log = MyLogger.getLogger(DisCoverSelectPicFromCloundAdapter.class.getSimpleName());
    /**
     * Maps an image id to the holder last bound to it; entries are only added, so a recycled
     * holder can stay listed under an earlier id.
     */
    private HashMap<String, MyViewHolder> mHolders = new HashMap<>();
    private OnItemClickListener mOnItemClickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read by init when it computes each day's allSelected flag; changing it afterwards does not
     * recompute those flags.
     */
    private boolean selectMode = true;
    /**
     * One calendar day: its photos, its number of grid slots, its sort key and the vertical range
     * it covers.
     */
    public class ItemData {
        /**
         * Adapter position of this day's header, written when the header is bound.
         */
        public int startPososition;
        int columnNum;
        String strLocation;
        int year = 0;
        int month = 0;
        int day = 0;
        /**
         * Slots this day occupies: one header, one per photo, then blanks up to a multiple of
         * four.
         */
        int itemCnt;
        int value = 0;
        String dateText;
        /**
         * Pixel range of the day in the scrolled grid, filled only by getHeight.
         */
        float posYStart;
        float posYEnd;
        List<PhotoItem> list;
        /**
         * Cached all-photos-selected flag that drives the header's gray layer and checkbox.
         */
        public boolean allSelected;

        public void setColumnNum(int i) {
            columnNum = i;
        }

        public void setValue() {
            // Month times 100 leaves two digits for the day, and year times 10000 leaves four for
            // month and day. Month 3 day 7 gives 307 in the low digits, which beats month 2 day 28
            // at 228, so numeric order is calendar order.
            value = year * 10000 + month * 100 + day;
        }

        public int getValue() {
            return value;
        }

        /**
         * Formats the same year-month-day text that init stores in dateText.
         */
        public String getTitle() {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so the stored one-based month is shifted down.
            calendar.set(year, month - 1, day);
            CharSequence dateString = DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day), calendar);
            return (String) dateString;
        }

    }

    /**
     * Builds the day list at once, so a null bucketTotal leaves the grid empty until setData and
     * init are called.
     */
    public DisCoverSelectPicFromCloundAdapter(Context context, PhotoBucketTotal bucketTotal1) {
        mContext = context;
        bucketTotal = bucketTotal1;
        init();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Only rebinds existing positions; it does not report inserted or removed slots.
     */
    public void notifyListChanged() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Clears and rebuilds both lists from bucketTotal, then sorts the days newest first.
     */
    public void init() {
        mPhotoItems.clear();
        mDayItems.clear();

        if (bucketTotal != null) {
            totalCnt = 0;
            for (Map.Entry<Integer, PhotoBucketYear> entryYear : bucketTotal.getMap().entrySet()) {
                PhotoBucketYear photoBucketYear = entryYear.getValue();
                for (Map.Entry<Integer, PhotoBucketMonth> entryMonth : photoBucketYear.getMap().entrySet()) {
                    PhotoBucketMonth photoBucketMonth = entryMonth.getValue();
                    for (Map.Entry<Integer, PhotoBucketDay> entry : photoBucketMonth.getMap().entrySet()) {
                        ItemData itemData = new ItemData();
                        itemData.strLocation = entry.getValue().location;
                        itemData.setColumnNum(4);
                        itemData.year = photoBucketYear.year;
                        itemData.month = photoBucketMonth.month;
                        itemData.day = entry.getValue().day;
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(itemData.year, itemData.month - 1, itemData.day);
                        CharSequence dateString = DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day), calendar);
                        itemData.dateText = (String) dateString;
                        itemData.list = entry.getValue().getImageList();
                        // Outside select mode the flag is left at its default false.
                        if (selectMode && itemData.list != null) {
                            itemData.allSelected = true;
                            for (PhotoItem photoItem : itemData.list) {
                                boolean bSelect = photoItem.isSelected();
                                if (!bSelect) {
                                    itemData.allSelected = false;
                                    break;
                                }
                            }
                        }
                        // Integer division always adds a full row of four. Five photos give
                        // (1+1)*4 = 8 slots: header, five photos, two blanks. Four photos also
                        // give 8, and zero photos give 4.
                        itemData.itemCnt = (itemData.list.size() / 4 + 1) * 4;
                        itemData.setValue();
                        mDayItems.add(itemData);
                        if (itemData.list != null && itemData.list.size() > 0) {
                            for (PhotoItem photoItem : itemData.list) {
                                // Every photo in the buckets must be a SharePhotoItem, or this
                                // cast throws.
                                SharePhotoItem item = (SharePhotoItem) photoItem;
                                mPhotoItems.add(item);
                            }
                        }
                        totalCnt += itemData.itemCnt;
                    }
                }

            }
            // Only the day list is sorted, so mPhotoItems keeps map order.
            Collections.sort(mDayItems, new mDayItemsComparator());
        }
    }

    /**
     * Lays the days out top to bottom, each taking itemCnt / 4 rows of squareHeight. For example,
     * 8 slots with squareHeight 100 span 200 pixels.
     */
    public int getHeight() {
        float lastY = 0;
        for (ItemData itemData : mDayItems) {
            itemData.posYStart = lastY;
            itemData.posYEnd = lastY + itemData.itemCnt * squareHeight / 4;
            lastY += itemData.itemCnt * squareHeight / 4;
        }
        // Every itemCnt is a multiple of four, so totalCnt / 4 is the exact row count.
        return (int) (squareHeight * (totalCnt / 4));
    }

    /**
     * Both ends are inclusive, so a y on a shared boundary returns the earlier, newer day. It
     * returns null when y falls outside every range or getHeight has not yet run.
     */
    public String getDateText(int y) {
        for (ItemData itemData : mDayItems) {
            if (itemData.posYStart <= y && itemData.posYEnd >= y) {
                return itemData.dateText;
            }
        }
        return null;
    }

    /**
     * Walks backward so that each removal shifts only indexes already visited; totalCnt is not
     * updated here.
     */
    public void clearEmptyData() {
        int num = mDayItems.size();
        for (int i = num - 1; i >= 0; i--) {
            if (mDayItems.get(i).list.size() == 0) {
                mDayItems.remove(i);
            }
        }
    }

    public ArrayList<ItemData> getItemDayItems() {
        return mDayItems;
    }

    /**
     * Recomputes the item count from the remaining days, for use after clearEmptyData.
     */
    public int refeshPhotoCnt() {
        totalCnt = 0;
        for (ItemData itemData : mDayItems) {
            totalCnt += itemData.itemCnt;
        }
        return totalCnt;
    }

    public void setSelectMode(boolean selectM) {
        this.selectMode = selectM;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    /**
     * Returns true for an empty day list.
     */
    public boolean allSelected() {
        boolean allSelected = true;
        for (ItemData itemData : mDayItems) {
            if (!itemData.allSelected) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * Changes the PhotoItem objects themselves, so every list holding them sees the change.
     */
    public void disselectAll() {
        for (ItemData itemData : mDayItems) {
            itemData.allSelected = false;
            for (PhotoItem photoItem : itemData.list) {
                photoItem.setSelected(false);
            }
        }
    }

    public void selectAll() {
        for (ItemData itemData : mDayItems) {
            itemData.allSelected = true;
            for (PhotoItem photoItem : itemData.list) {
                photoItem.setSelected(true);
            }
        }
    }

    public int getSelectedCnt() {
        int selectedCnt = 0;
        for (ItemData itemData : mDayItems) {
            for (PhotoItem photoItem : itemData.list) {
                boolean selected = photoItem.isSelected();
                if (selected) {
                    selectedCnt++;
                }
            }
        }
        return selectedCnt;
    }

    /**
     * Results follow the sorted day order, then each day's list order.
     */
    public ArrayList<PhotoItem> getSelectedList() {
        ArrayList<PhotoItem> selectList = new ArrayList<>();
        for (ItemData itemData : mDayItems) {
            for (PhotoItem photoItem : itemData.list) {
                boolean selected = photoItem.isSelected();
                if (selected) {
                    selectList.add(photoItem);
                }
            }
        }

        return selectList;
    }

    /**
     * Uses the same position walk as onBindViewHolder. Header and blank slots fall outside 1..size
     * and change nothing.
     */
    public void setPhotoItemSelectStatus(int subPosition, boolean isSelect) {
        int photoPosition = subPosition;
        for (ItemData itemData : mDayItems) {
            if (photoPosition < itemData.itemCnt) {
                if (photoPosition > 0 && photoPosition <= itemData.list.size()) {
                    itemData.list.get(photoPosition - 1).setSelected(isSelect);
                    // The flag is cleared even when selecting; setItemDataAllSelectedStatus
                    // recomputes it from the photos.
                    itemData.allSelected = false;
                }
                break;
            } else {
                photoPosition -= itemData.itemCnt;
            }
        }
    }

    /**
     * Recomputes every day's flag, so an empty day ends up true.
     */
    public void setItemDataAllSelectedStatus() {
        for (ItemData itemData : mDayItems) {
            itemData.allSelected = true;
            for (PhotoItem photoItem : itemData.list) {
                boolean selected = photoItem.isSelected();
                if (!selected) {
                    itemData.allSelected = false;
                    break;
                }
            }
        }
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        // The default library implementation runs the two-argument bind, so a payload update also
        // rebinds the whole cell before the image is replaced.
        super.onBindViewHolder(holder, position, payloads);
        // 注意局部刷新，payLoads不可能为null
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
        } else {
            Log.e("jsmith", payloads.get(0).toString()+"刷新的url位置"+position);
            // The first payload's string is used as the image URI, loaded without caching.
            imageLoader.displayImage(payloads.get(0).toString(), holder.imageView, ImageOptionsUtil.optScaledNoCache);

        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers, photos and blanks share one layout and are told apart only by which child views
        // are visible.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_cloud_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        int photoPosition = position;
        ItemData data = null;
        SharePhotoItem photo = null;
        for (ItemData itemData : mDayItems) {
            if (photoPosition < itemData.itemCnt) {
                data = itemData;
                if (photoPosition > 0 && photoPosition <= itemData.list.size()) {
                    photo = (SharePhotoItem) itemData.list.get(photoPosition - 1);
                }
                break;
            } else {
                photoPosition -= itemData.itemCnt;
            }
        }
        holder.itemData = data;
        holder.position = position;

        // Cleared on every bind; checkUploadState shows it again for uploads in progress.
        holder.theMask.setVisibility(View.GONE);
        if (photo != null) {
            holder.ivRAW.setVisibility(photo.isHasRaw() ? View.VISIBLE : View.GONE);
        } else {
            holder.ivRAW.setVisibility(View.GONE);
        }

        // Offset 0 is the day's header slot.
        if (photoPosition == 0 && data != null) {
            data.startPososition = position;

            //设置为分割项
            holder.ivCheckbox.setVisibility(View.GONE);
            if (!selectMode ) {
                holder.ivGrayLayer.setVisibility(View.GONE);
            } else {
                MyLog.i("jdoe", "    itemdata  allselected:" + data.allSelected);
                if (data.allSelected) {
                    holder.ivGrayLayer.setVisibility(View.VISIBLE);
                    // The checkbox is hidden for headers, yet its image still tracks the day's
                    // flag.
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    holder.ivGrayLayer.setVisibility(View.GONE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
                }
            }

            holder.ivDownload.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.textContainer.setVisibility(View.VISIBLE);

            // The header's year and month-day texts come from separate format strings.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(data.year, data.month - 1, data.day);
            final CharSequence dateStringYear = DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year), calendar);
            holder.tvYear.setText(dateStringYear);
            final CharSequence dateStringMonth = DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_month_day), calendar);
            holder.tvMonth.setText(dateStringMonth);
            holder.tvLocation.setText(data.strLocation);

            // Zero tells the click handlers that the header was tapped.
            holder.subPosition = 0;
        } else if (photoPosition != 0) {
            if (!selectMode) {
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setVisibility(View.GONE);
            } else {
                holder.ivCheckbox.setVisibility(View.VISIBLE);//显示选中按钮
            }

            holder.textContainer.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            /**
             * 异步下载显示progressbar
             */
            holder.mProgressBar.setProgress(0);

            if (photo!=null) {

                // The photo's image id names both local files, under the share thumbnail directory
                // and the share picture directory.
                mHolders.put(photo.getImageId(), holder);
                String filePathThumb = photo.getImageId();

                //缩略图地址
                String urlThumb = photo.getPhotoThumbURL();

                //原图地址
                String urlNor = photo.getPhotoNorURL();

                final File fileThumb = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + filePathThumb);
                final File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + filePathThumb);

                photo.setIndex(position);

                // Each result is -1 when the URL is not in the downloading list.
                int thumbProgress = getProgress(urlThumb);
                int norProgress = getProgress(urlNor);

                holder.subPosition = photoPosition;

                //第一次显示当前（或者刷新）的holder
                if (!photo.getImageId().equals(holder.imageId) || photo.isModified()) {
                    holder.imageId = photo.getImageId();
                    holder.imageView.setVisibility(View.VISIBLE);
                    // The local thumbnail is shown only when no download of it is running:
                    // progress 0, 100 or -1.
                    if (fileThumb.exists() && (thumbProgress == 0 || thumbProgress == 100 || thumbProgress==-1)) {
                        imageLoader.displayImage(photo.getPhotoThumb(), holder.imageView, ImageOptionsUtil.optScaledNoCache);
                    } else {
                        holder.imageView.setImageResource(R.drawable.album_loading);
                    }

                    //正在下载，显示进度条
                    if (fileNor.exists()) {
                        if (norProgress == 100 || norProgress == 0 || norProgress == -1) {
                            holder.ivDownload.setVisibility(View.GONE);
                            holder.ivUpload.setVisibility(View.GONE);
                            holder.mProgressBar.setVisibility(View.GONE);
                        } else {
                            holder.ivDownload.setVisibility(View.VISIBLE);
                            holder.mProgressBar.setVisibility(View.VISIBLE);
                            holder.ivUpload.setVisibility(View.GONE);
                            holder.mProgressBar.setProgress(norProgress);
                        }
                    } else {
                        holder.ivDownload.setVisibility(View.VISIBLE);
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                        holder.ivUpload.setVisibility(View.GONE);
                    }
                }

                // Applied on every bind, even when the image itself was not reloaded.
                if (photo.isSelected() && selectMode) {
                    holder.ivGrayLayer.setVisibility(View.VISIBLE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    holder.ivGrayLayer.setVisibility(View.GONE);
                    holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
                }
                // Runs last, so an upload state overrides the download icons set above.
                checkUploadState(photo, holder);
            } else {
                // Blank padding slot: everything is hidden.
                holder.ivDownload.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.textContainer.setVisibility(View.GONE);
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckbox.setVisibility(View.GONE);
                // -1 makes the click handlers ignore this slot.
                holder.subPosition = -1;
            }

        }
    }

    /**
     * Ready or uploading shows the upload icon, progress bar and mask. Done, or a raw state of 1,
     * hides them. Any other state leaves the views as the bind set them.
     */
    private void  checkUploadState(SharePhotoItem photo,MyViewHolder holder){
        int status = photo.getExistInServerState();
        Log.e("上传状态",status+"位置"+holder.position);
        if (status == SharePhotoItem.SERVER_STATE_READY || status == SharePhotoItem.SERVER_STATE_UPLOADING) {
            Log.e("上传","checkUploadState--1");
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.GONE);
            holder.theMask.setVisibility(View.VISIBLE);
        } else if (status == SharePhotoItem.SERVER_STATE_DONE || status == 1) {
            Log.e("上传","checkUploadState--2");
            holder.theMask.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return totalCnt;
    }

    /**
     * Linear scan of the service's list by URL. TextUtils.equals treats two nulls as equal, and -1
     * means no active download.
     */
    public static int getProgress(String url) {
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
     * Holds one grid cell plus the slot it was last bound to, which the click handlers read.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

        ItemData itemData;
        int position;
        /**
         * 0 for a header, 1-based photo index for a photo, -1 for a blank slot.
         */
        int subPosition;
        ImageView imageView;
        ImageView theMask;
        ImageView ivRAW;
        TextView tvMonth;
        TextView tvYear;
        ImageView ivCheckbox;
        ImageView ivGrayLayer;
        ImageView ivDownload;
        ImageView ivUpload;
        TextView tvLocation;
        /**
         * Starts empty so that the first bind always loads the image.
         */
        String imageId = "";
        View textContainer;
        View totalItem;
        RoundProgressBar mProgressBar;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_single_pic);
            textContainer = itemView.findViewById(R.id.ll_container);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            theMask = (ImageView) itemView.findViewById(R.id.the_mask);
            ivRAW = (ImageView) itemView.findViewById(R.id.iv_raw);
            tvYear = (TextView) itemView.findViewById(R.id.tv_year);
            ivCheckbox = (ImageView) itemView.findViewById(R.id.iv_check);
            ivGrayLayer = (ImageView) itemView.findViewById(R.id.iv_graylayer);
            // Stored in the adapter-level field, so each new holder overwrites it; the listener is
            // attached right below, before the next holder is created.
            imageViews = (ImageView) itemView.findViewById(R.id.iv_image_check);
            ivDownload = (ImageView) itemView.findViewById(R.id.download);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            totalItem = itemView.findViewById(R.id.total_photo_item);
            mProgressBar = (RoundProgressBar) itemView.findViewById(R.id.progress);
            ivUpload = (ImageView) itemView.findViewById(R.id.upload);
            // Listeners are attached only when a listener was set before this holder was created.
            if (mOnItemClickListener != null) {
                imageViews.setOnClickListener(this);
                totalItem.setOnClickListener(this);
                totalItem.setOnLongClickListener(this);
            }

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onClick(View v) {
            // A tap on the check view is always reported as a click.
            if (v.getId() == R.id.iv_image_check) {
                if (subPosition >= 0) {
                    mOnItemClickListener.onItemClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
                }
            } else {
                if (subPosition >= 0) {
                    // With a listener of this fragment type, a tap on the cell body is passed on
                    // as a long click.
                    if (mOnItemClickListener instanceof AlbumCloudFragment.MSelectItemClickListener) {
                        mOnItemClickListener.onItemLongClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
                    } else {
                        mOnItemClickListener.onItemClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (subPosition >= 0) {
                mOnItemClickListener.onItemLongClick(null, position, (ArrayList<PhotoItem>) itemData.list, subPosition, itemData);
            }
            // Returning true consumes the long press, so the click listener does not also run
            // when the finger lifts.
            return true;
        }

    }

    /**
     * rh minus lh sorts larger day values first, so newer days come first.
     */
    class mDayItemsComparator implements Comparator<ItemData> {
        @Override
        public int compare(ItemData lh, ItemData rh) {
            return rh.getValue() - lh.getValue();
        }
    }

    private ImageView imageViews;
    /**
     * index receives the holder's subPosition: 0 for a header, 1-based for a photo.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ArrayList<PhotoItem> list, int index, ItemData data);

        void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int index, ItemData data);
    }

    /**
     * Returns the live internal list, in map order rather than the on-screen day order.
     */
    public ArrayList<PhotoItem> getPhotoList(){
        return this.mPhotoItems;
    }
}
