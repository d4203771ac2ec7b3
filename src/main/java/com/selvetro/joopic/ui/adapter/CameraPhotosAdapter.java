/*
 * Turns a year/month/day photo tree into a flat four-column RecyclerView grid, newest first, where
 * each half day becomes a section made of one header cell, then its photos, then blank cells that
 * fill out the last row. init() builds and sorts the sections and the total cell count, and
 * onBindViewHolder walks the sections to turn an adapter position into a header, photo or blank
 * cell. getHeight() must run before getDateText() because it fills in the vertical ranges that
 * lookup reads. Selection state lives on the PhotoItem objects themselves, with a cached
 * per-section allSelected flag that selectAll, disselectAll and setItemDataAllSelectedStatus keep
 * in step.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.PhotoBucketDay;
import com.selvetro.joopic.ui.bean.PhotoBucketMonth;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoBucketYear;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CameraPhotosAdapter extends RecyclerView.Adapter<CameraPhotosAdapter.MyViewHolder> {

	/**
	 * Height of one grid row; getHeight multiplies it by row counts, so it must be set before that
	 * call.
	 */
	public static float squareHeight;

	/**
	 * One half-day section of the grid: itemCnt is its cell count (header plus photos plus
	 * padding, a multiple of 4 as init sets it), and posYStart/posYEnd are its vertical span once
	 * getHeight has run.
	 */
	public class ItemData {
		public boolean allSelected ;
        public int startPososition;
		int itemCnt;
		List<PhotoItem> list;
		public int year, month, day;
		int columnNum;
		float posYStart, posYEnd;
		String strLocation;
		boolean morning;
		String dateText;
		int value;

        /**
         * Checked live against each photo, unlike the cached allSelected field; an empty list
         * counts as all selected.
         */
        public boolean itemsAllSelected(){
            for (int i = 0; i <list.size(); i++) {
                PhotoItem  item = list.get(i);
                if(!item.isSelected()){
                    return false;
                }
            }
            return true;
        }

		public void setColumnNum(int c) {
			columnNum = c;
		}

		// Sort key: later date and afternoon give a larger value
		public void setValue() {
			// Worked example: 2016-03-05 afternoon gives 2016*1000 + 3*63 + 5*2 + 1 = 2016200, and
			// the morning of that day gives 2016199.
			value = year * 1000 + month * 63 + day * 2
					+ (morning ? 0 : 1);
		}

		/**
		 * Keys keep calendar order because a month step of 63 covers the largest day term 31*2+1 =
		 * 63 and a year step of 1000 covers the largest month-and-day term 12*63+63 = 819.
		 */
		public int getValue() {
			return value;
		}

		/**
		 * Label in the same year-month-day plus morning/afternoon form that init stores in
		 * dateText.
		 */
		public String getTitle() {
			return year + "年" + month + "月" + day + "日" + (morning ? "上午" : "下午");
		}

		public ItemData() {
			list = new ArrayList<>();
			year = 0;
			month = 0;
			day = 0;
			value = 0;
		}
	};

	/**
	 * Orders sections by descending value so the newest half day comes first; values stay in the
	 * low millions, so the subtraction cannot overflow.
	 */
	class MDatasComparator implements Comparator<ItemData> {
		@Override
		public int compare(ItemData l, ItemData r) {
			return r.getValue() - l.getValue();
		}
	}
	/**
	 * Read by onBindViewHolder, so callers must refresh the list after changing it for checkboxes
	 * to appear or vanish.
	 */
	private boolean selectMode;
	private ArrayList<ItemData> mDatas = new ArrayList<ItemData>();
	MyLogger log = MyLogger.getLogger(CameraPhotosAdapter.class.getSimpleName());
	private OnItemClickListener mOnItemClickListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private SimpleDateFormat formatYear = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_year));
	private SimpleDateFormat dateFormat = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_month_day));
	private Context mContext;
	private PhotoBucketTotal bucketTotal;
	/**
	 * Sum of itemCnt over all sections, returned as the adapter item count; init and
	 * refeshPhotoCnt recompute it, clearEmptyData does not.
	 */
	private int totalCnt;

	public CameraPhotosAdapter(Context context, PhotoBucketTotal bucketTotal) {
		mContext = context;
		this.bucketTotal = bucketTotal;
		init();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Redraws every cell without rebuilding sections, for selection or mode changes that keep the
	 * layout.
	 */
	public void notifyListChanged() {
		notifyItemRangeChanged(0, getItemCount());
	}

	public void notifyDataPartChanged() {
		// Rebuilds the sections. The sort may put the photos anywhere and the count may shrink, so
		// the whole list is reported changed.
		init();
		notifyDataSetChanged();
	}

	public void notifyDataDelete() {
		init();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds mDatas and totalCnt from the bucket tree, splitting each day into up to two
	 * sections.
	 */
	public void init() {
		mDatas.clear();
		if (bucketTotal != null) {
			log.e("bucketTotal~~~~~~~~~~~~~~~~~~~~~:" + bucketTotal.getCount());
			totalCnt = 0;
			for (Map.Entry<Integer, PhotoBucketYear> entryY : bucketTotal
					.getMap().entrySet()) {
				PhotoBucketYear bucketYear = entryY.getValue();
				for (Map.Entry<Integer, PhotoBucketMonth> entryM : bucketYear
						.getMap().entrySet()) {
					PhotoBucketMonth bucketMonth = entryM.getValue();
					for (Map.Entry<Integer, PhotoBucketDay> entryD : bucketMonth
							.getMap().entrySet()) {
						List<PhotoItem> list = entryD.getValue()
								.getImageList();
						ItemData dataMor = new ItemData();
						ItemData dataAft = new ItemData();
						dataMor.morning = true;
						dataMor.setColumnNum(4);
						dataMor.year = bucketYear.year;
						dataMor.month = bucketMonth.month;
						dataMor.day = entryD.getValue().day;
						dataMor.dateText = Integer.toString(dataMor.year)
								+ "年" + dataMor.month + "月" + dataMor.day
								+ "日上午";
						dataAft.morning = false;
						dataAft.setColumnNum(4);
						dataAft.year = bucketYear.year;
						dataAft.month = bucketMonth.month;
						dataAft.day = entryD.getValue().day;
						dataAft.dateText = Integer.toString(dataMor.year)
								+ "年" + dataMor.month + "月" + dataMor.day
								+ "日下午";	
						for (int i = 0; i < list.size(); ++i) {
							PhotoItem pItem = list.get(i);
							// Hours before 12 go to the morning section, so 12:00 onward counts as
							// afternoon.
							if (pItem.getHour() < 12) {
								dataMor.list.add(pItem);
							} else {
								dataAft.list.add(pItem);
							}
						}

						// Empty halves get no section, so a day with only afternoon photos adds a
						// single section.
						if (dataMor.list.size() > 0) {
							// Reserves one header cell and rounds photos up to whole rows: 3
							// photos give (0+1)*4 = 4 cells, while 4 photos give (1+1)*4 = 8 cells
							// (header, 4 photos, 3 blanks).
							dataMor.itemCnt = (dataMor.list.size() / 4 + 1) * 4;
							dataMor.setValue();
							mDatas.add(dataMor);
							totalCnt += dataMor.itemCnt;
						}
						if (dataAft.list.size() > 0) {
							dataAft.itemCnt = (dataAft.list.size() / 4 + 1) * 4;
							dataAft.setValue();
							mDatas.add(dataAft);
							totalCnt += dataAft.itemCnt;
						}

					}
				}
			}
			// Sorting after every section exists makes the order newest first whatever order the
			// maps iterate in.
			Collections.sort(mDatas, new MDatasComparator());
		}
	}

	/**
	 * Lays sections end to end, each itemCnt/4 rows of squareHeight, and stores each span; with
	 * squareHeight 100 and sections of 4 and 8 cells the spans are 0-100 and 100-300 and the
	 * result is 300.
	 */
	public int getHeight() {
		float heightStart = 0;
		for (ItemData data : mDatas) {
			data.posYStart = heightStart;
			data.posYEnd = heightStart + squareHeight * data.itemCnt / 4;
			heightStart = data.posYEnd;
		}
		return (int) (squareHeight * (totalCnt / 4));
	}

	/**
	 * Returns the section whose span holds the scroll offset; at a shared boundary the earlier
	 * section wins, and past the end the result is null.
	 */
	public ItemData getDateText(int totalDy) {
		for (ItemData data : mDatas) {
			if (data.posYStart <= totalDy && data.posYEnd >= totalDy) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Walks backwards so a removal does not shift the indexes still to visit; follow with
	 * refeshPhotoCnt, since totalCnt is left unchanged here.
	 */
	public void clearEmptyData() {
		int cnt = mDatas.size();
		for (int i = cnt - 1; i >= 0; --i) {
			if (mDatas.get(i).list.size() == 0)
				mDatas.remove(i);
		}
	}
	
	/**
	 * Sums the stored itemCnt values without recomputing them from list sizes.
	 */
	public int refeshPhotoCnt(){
		totalCnt = 0;
		for (ItemData data : mDatas) {
			totalCnt += data.itemCnt;
		}
		return totalCnt;
	}
	
	
	public void setSelectMode(boolean selected){
		selectMode = selected;
	}
	
	public boolean isSelectMode(){
		return selectMode ;
	}
	
	/**
	 * Reads the cached flags, so it is only current after selectAll, disselectAll or
	 * setItemDataAllSelectedStatus; with no sections it returns true.
	 */
	public boolean allSelected(){
		for (ItemData data : mDatas) {
			if(!data.allSelected){
				return false;
			}
		}
		return true;
	}
	public void disselectAll(){
		for (ItemData data : mDatas) {
			data.allSelected = false;
			for(PhotoItem i : data.list){
				i.setSelected(false);
			}
		}
	}
	
	public void selectAll(){
		for (ItemData data : mDatas) {
			data.allSelected = true;
			for(PhotoItem i : data.list){
				i.setSelected(true);
			}
		}
	}
	 
	public int getSelectedCnt(){
		int i = 0;
		for (ItemData data : mDatas) {
			for(PhotoItem o : data.list){
				if(o.isSelected())
				  ++i;
			}
		}
		return i;
	}
	
	public ArrayList<PhotoItem> getSelectedList(){
		ArrayList<PhotoItem> list = new ArrayList<>();
		for (ItemData data : mDatas) {
			for(PhotoItem o : data.list){
				if(o.isSelected())
					list.add(o);
			}
		}
		return list;
	}
	
	public ArrayList<PhotoItem> getPhotoList(){
		ArrayList<PhotoItem> list = new ArrayList<>();
		for (ItemData data : mDatas) {
			for(PhotoItem o : data.list){
				list.add(o);
			}
		}
		return list;
	}
	
	//检查ItemData的itemsAllSelected 状态
	public void setItemDataAllSelectedStatus(){
		// A section with no photos stays flagged as all selected.
		for (ItemData data : mDatas) {
			data.allSelected = true;
			for(PhotoItem i : data.list){
				if(!i.isSelected()){
					data.allSelected = false;
					break;
				}
			}
		}
	}

	public interface OnItemClickListener {
		/**
		 * subPosition is the 1-based index into itemList for a photo cell or 0 for a section
		 * header; the view argument arrives as null.
		 */
		void onItemClick(View view, int position, ArrayList<PhotoItem> itemList, int subPosition, ItemData itemData);
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements
			AdapterView.OnItemClickListener, View.OnClickListener {
		ImageView imageView;
		String imageId = "";
		View textContainer;
		TextView tvMonth;
		TextView tvNoon;
		TextView tvYear;
		TextView tvLocation;
		ImageView ivCheckbox;
		ImageView ivGrayLayer;
		View totalItem;
		ItemData itemData;
		int position;
		int subPosition;
		ImageView ivRaw;
		ImageView ivVideo;


		@Override
		public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
			return;
		}

		public MyViewHolder(View v) {
			super(v);
			imageView = (ImageView) v.findViewById(R.id.iv_single_pic);
			textContainer = v.findViewById(R.id.ll_container);
			tvMonth = (TextView) v.findViewById(R.id.tv_month);
			tvNoon = (TextView) v.findViewById(R.id.tv_noon);
			tvNoon.setVisibility(View.VISIBLE);
			tvYear = (TextView) v.findViewById(R.id.tv_year);
			ivCheckbox = (ImageView) v.findViewById(R.id.iv_check);
			ivGrayLayer = (ImageView) v.findViewById(R.id.iv_graylayer);
			tvLocation = (TextView) v.findViewById(R.id.tv_location);
			tvLocation.setVisibility(View.INVISIBLE);
			totalItem = v.findViewById(R.id.total_photo_item);
			ivRaw = (ImageView) v.findViewById(R.id.iv_raw);
			ivVideo = (ImageView) v.findViewById(R.id.iv_video);
			// The click handler is attached only if a listener exists when this holder is created,
			// so setOnItemClickListener must be called before the first bind.
			if (mOnItemClickListener != null) {
				totalItem.setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			// Blank padding cells carry -1 and do nothing, while headers (0) and photos both reach
			// the listener.
			if (subPosition >= 0) {
				mOnItemClickListener.onItemClick(null, this.position,
						(ArrayList<PhotoItem>) itemData.list, subPosition,itemData);
			}
		}
	}

	@Override
	public int getItemCount() {
		return totalCnt;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.album_total_item, parent, false));
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Subtracts each section's itemCnt until position falls inside one: subPos 0 is the
		// header, 1..list.size() a photo at list index subPos-1, anything larger a blank; with
		// sections of 4 and 8 cells, position 6 leaves subPos 2, the second photo of the second
		// section.
		ItemData itemData = null;
		PhotoItem photoItem = null;
		int subPos = position;
		for (ItemData data : mDatas) {
			if (subPos >= data.itemCnt) {
				subPos -= data.itemCnt;
			} else {
				itemData = data;
				if (subPos <= 0 || subPos > data.list.size())
					break;
				photoItem = data.list.get(subPos - 1);
				break;
			}
		}
		holder.itemData = itemData;
		holder.position = position;

		if (subPos != 0) {
			if(!selectMode){
				holder.ivGrayLayer.setVisibility(View.GONE);
				holder.ivCheckbox.setVisibility(View.GONE);

			}else{
				holder.ivCheckbox.setVisibility(View.VISIBLE);

			}
			holder.textContainer.setVisibility(View.GONE);
			if (photoItem != null) {
				holder.imageView.setVisibility(View.VISIBLE);
				if (!photoItem.getImageId().equals(holder.imageId)
						|| photoItem.isModified()) {
					imageLoader.displayImage(photoItem.getThumbUrl(),
							holder.imageView, ImageOptionsUtil.optSelectPage);
					if(photoItem.isHasRaw()){
						holder.ivRaw.setVisibility(View.VISIBLE);
					}else {
						holder.ivRaw.setVisibility(View.GONE);
					}

					if(photoItem.getType() == 1){
						holder.ivVideo.setVisibility(View.VISIBLE);
					}else{
						holder.ivVideo.setVisibility(View.GONE);
					}

					holder.imageId = photoItem.getImageId();
				}
				holder.subPosition = subPos;


				// The gray layer and checked box appear only for a selected photo in select mode.
				if (photoItem.isSelected() && selectMode) {
					holder.ivGrayLayer.setVisibility(View.VISIBLE);
					holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
				} else {
					holder.ivGrayLayer.setVisibility(View.GONE);
					holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);

				}
			} else {
				holder.imageView.setVisibility(View.GONE);;
				holder.textContainer.setVisibility(View.GONE);

				holder.ivGrayLayer.setVisibility(View.GONE);
				holder.ivCheckbox.setVisibility(View.GONE);

				holder.ivRaw.setVisibility(View.GONE);
				holder.ivVideo.setVisibility(View.GONE);
				holder.subPosition = -1;
				// No image shows now, so the next photo bound here sets its image and badges again.
				holder.imageId = "";
			}
		} else {
			if ( itemData == null){
				return;
			}
			// Records the adapter position of this section's header.
			itemData.startPososition = position;
			if(!selectMode){
				holder.ivGrayLayer.setVisibility(View.GONE);
				holder.ivCheckbox.setVisibility(View.GONE);
			}else{
				log.e("...............selectMode..................");
				holder.ivCheckbox.setVisibility(View.VISIBLE);
				// Uses the live per-photo check rather than the cached allSelected flag.
				if (itemData.itemsAllSelected()) {
					log.e(".............itemData.allSelected....................");
					// 如果是全选?
					holder.ivGrayLayer.setVisibility(View.VISIBLE);
					holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
				} else {
					log.e(".............!itemData.allSelected...................."+itemData.toString());
					// 半选/全未选
					holder.ivGrayLayer.setVisibility(View.GONE);
					holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
				}
			}

			holder.imageView.setVisibility(View.GONE);
			holder.textContainer.setVisibility(View.VISIBLE);

			Date d = new Date();
			d.setYear(itemData.year - 1900);
			String formatedYear = formatYear.format(d);
			holder.tvYear.setText(formatedYear);

			d = new Date();
			// The day goes to 1 before the month is set so a current day such as 31 cannot roll
			// the date into the next month when the target month is shorter.
			d.setDate(1);
			d.setYear(itemData.year - 1900);
			d.setMonth(itemData.month - 1);
			d.setDate(itemData.day);
			String formatedDate = dateFormat.format(d);
			holder.tvMonth.setText(formatedDate);

			holder.tvNoon.setText(itemData.morning ? ResourceUtil.getString(R.string.joopic_string_time_format_am) : ResourceUtil.getString(R.string.joopic_string_time_format_pm));
			holder.tvLocation.setText(itemData.strLocation);
			holder.subPosition = 0;
			holder.ivRaw.setVisibility(View.GONE);
			holder.ivVideo.setVisibility(View.GONE);
			// Cleared so a photo later bound to this holder reloads its image and badges.
			holder.imageId = "";
		}
	}
}
