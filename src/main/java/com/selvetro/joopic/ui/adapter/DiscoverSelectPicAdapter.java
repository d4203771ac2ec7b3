/*
 * Flattens a year, month and day photo tree into one RecyclerView grid of four columns. Each day
 * takes a block of cells: a date header, then its photos, then blank padding that fills the last
 * row. init builds these day blocks from the PhotoBucketTotal and sorts them latest day first.
 * onBindViewHolder and setPhotoItemSelectStatus map an adapter position back to its block by
 * subtracting block sizes in that same order. Selection state lives on the PhotoItem objects and
 * on a per-day allSelected flag, which the select helpers read and write.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.PhotoBucketDay;
import com.selvetro.joopic.ui.bean.PhotoBucketMonth;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoBucketYear;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DiscoverSelectPicAdapter extends RecyclerView.Adapter<DiscoverSelectPicAdapter.MyViewHolder>
	implements IAlbumImportAdapter {

    private ItemData currentDateData;

    private MyLogger log = MyLogger.getLogger(AlbumTotalPhotoAdapter.class
	    .getSimpleName());
    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<ItemData> mDatas = new ArrayList<ItemData>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * These gate the checkbox on photo cells and on header cells respectively; both start true.
     */
    private boolean showSelectIcon = true, showSelectAllIcon = true;
    /**
     * Sum of every day block's itemCnt, which getItemCount reports; only init updates it, so the
     * count goes stale until init runs again after the bucket tree changes.
     */
    private int totalCnt;
    private PhotoBucketTotal bucketTotal;

    class MDatasComparator implements Comparator<ItemData> {

	@Override
	public int compare(ItemData lhs, ItemData rhs) {
	    // Subtracting lhs from rhs puts larger packed values first, so later days come before
	    // earlier ones.
	    return rhs.getValue() - lhs.getValue();
	}
    }

    public DiscoverSelectPicAdapter(Context context, PhotoBucketTotal bucketTotal) {
	mContext = context;
	this.bucketTotal  = bucketTotal;
	// Calling init here means the adapter already holds its day blocks and count before the
	// RecyclerView first asks for them.
	init();
    }

    /**
     * MyViewHolder registers its click listeners only if this listener is already set when the
     * holder is created, so it must be set before the list first creates rows.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
	this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void notifyListChanged() {
	// Rebinds every position without reporting insertions or removals, so it suits selection
	// changes but not a change in the number of cells.
	notifyItemRangeChanged(0, getItemCount());
    }
    
	/**
	 * One day block: its photos, the date fields used for sorting and display, its cell count and
	 * whether the whole day was marked selected.
	 */
	public class ItemData {
		int itemCnt;
		/**
		 * Adapter position of this day's header, written by onBindViewHolder when that header is
		 * bound, so it is known only for headers that have been shown.
		 */
		public int startPosition;
		public boolean allSelected;
		List<PhotoItem> list;
		int year = 0, month = 0, day = 0, value = 0, columnNum;
		String strLocation, dateText;

		public void setColumnNum(int columnNum) {
			this.columnNum = columnNum;
		}

		public void setValue() {
			// Month and day each stay below 100, so the packed number orders the same way as the
			// calendar.
			value = year * 10000 + month * 100 + day;
		}

		public int getValue() {
			return value;
		}
	}

    public void init() {
	mDatas.clear();
	if (bucketTotal != null) {
	    totalCnt = 0;
	// The nested maps are walked in whatever order they iterate; the sort at the end fixes the
	// display order.
	for (Map.Entry<Integer, PhotoBucketYear> yearItem : bucketTotal.getMap().entrySet()) {
	    PhotoBucketYear bucketYear = yearItem.getValue();
	    for (Map.Entry<Integer, PhotoBucketMonth> monthItem : bucketYear.getMap().entrySet()) {
		PhotoBucketMonth bucketMonth = monthItem.getValue();
		for (Map.Entry<Integer, PhotoBucketDay> dayItem : bucketMonth.getMap().entrySet()) {
		    ItemData data = new ItemData();
		    data.strLocation = dayItem.getValue().location;
		    data.setColumnNum(4);
		    data.year = bucketYear.year;
		    data.month = bucketMonth.month;
		    data.day = dayItem.getValue().day;

		    Calendar calendar = Calendar.getInstance();
		    // Calendar months count from zero, hence month - 1.
		    calendar.set(data.year, data.month - 1, data.day);
		    data.dateText = (String) DateFormat.format(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day), calendar);
		    
		    data.list = dayItem.getValue().getImageList();
		    // one header cell plus the photos, rounded up to whole rows of 4
		    data.itemCnt = (data.list.size() / 4 + 1) * 4;
		    
		    data.setValue();
		    mDatas.add(data);
		    totalCnt += data.itemCnt;

		    Log.d("DiscoverSelectPicAdapter", "  data.year:" + data.year
			    + " data.month:" + data.month + " data.day:"
			    + data.day + " data.dateText:" + data.dateText
			    + " data.itemCnt:" + data.itemCnt + " totalCnt:"
			    + totalCnt + " data.list" + data.list.size());
		}
	    }
	}

    	Collections.sort(mDatas, new MDatasComparator());
    }
    }
    
	/**
	 * An empty adapter counts as all selected. Only the per-day flags are read, so a day whose
	 * photos were all picked one by one still counts as not selected.
	 */
	public boolean allSelected() {
		for (ItemData item : mDatas) {
			if (!item.allSelected) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Clears the day flag and every photo together, so allSelected and getSelectedCnt agree
	 * afterwards. No notify is issued here.
	 */
	public void disselectAll() {
		for (ItemData item : mDatas) {
			item.allSelected = false;
			for (PhotoItem photo : item.list) {
				photo.setSelected(false);
			}
		}
	}

	/**
	 * Sets the day flag and every photo together; the caller must refresh the view.
	 */
	public void selectAll() {
		for (ItemData item : mDatas) {
			item.allSelected = true;
			for (PhotoItem photo : item.list) {
				photo.setSelected(true);
			}
		}
	}
	
	public int getSelectedCnt() {
		int selectCnt = 0;
		for (ItemData item : mDatas) {
			for (PhotoItem photo : item.list) {
				if (photo.isSelected())
					selectCnt++;
			}
		}
		return selectCnt;
	}

	public ArrayList<PhotoItem> getSelectedList() {
		ArrayList<PhotoItem> selectList = new ArrayList<PhotoItem>();
		for (ItemData item : mDatas) {
			for (PhotoItem photo : item.list) {
				if (photo.isSelected())
					selectList.add(photo);
			}
		}
		return selectList;
	}

	/**
	 * Returns every photo across all days in display order, whether selected or not.
	 */
	public ArrayList<PhotoItem> getPhotoList() {
		ArrayList<PhotoItem> selectList = new ArrayList<PhotoItem>();
		for (ItemData item : mDatas) {
			for (PhotoItem photo : item.list) {
					selectList.add(photo);
			}
		}
		return selectList;
	}
	
	/**
	 * Uses the same position walk as onBindViewHolder, then subPos 1..list.size() picks photo
	 * subPos - 1; header and padding positions change nothing. Any change clears the day's
	 * allSelected flag, even when selecting. With blocks of 8 and 4 cells, position 9 gives subPos
	 * 1 in the second block, which is its first photo.
	 */
	public void setPhotoItemSelectStatus(int position, boolean isSelected) {
		int subPos = position;
		for (ItemData itemData : mDatas) {
			if (subPos >= itemData.itemCnt) {
				subPos -= itemData.itemCnt;
			} else {
				if (subPos > 0 && subPos <= itemData.list.size()) {
					itemData.list.get(subPos - 1).setSelected(isSelected);
					itemData.allSelected = false;
				}
				break;
			}
		}
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position,
			ArrayList<PhotoItem> list, int photoPosition, ItemData itemBean);
		void onItemLongClick(View view, int position,
			ArrayList<PhotoItem> list, int photoPosition, ItemData itemBean);
	}
	
    class MyViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener,
		View.OnClickListener, View.OnLongClickListener {
	ImageView imageView, ivCheckbox, ivGrayLayer, ivRaw;
	String imageId = "";
	View textContainer, totalItem;
	TextView tvYear, tvMonth;
	ItemData itemData;
	/**
	 * subPosition is 0 for a header and photo index plus one for a photo. It is -1 for a padding
	 * cell, which the click handlers ignore.
	 */
	int position, subPosition;

	public MyViewHolder(View itemView) {
	    super(itemView);
	    imageView = (ImageView)itemView.findViewById(R.id.iv_pic);
	    textContainer = itemView.findViewById(R.id.rl_container);
	    tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
	    tvYear =  (TextView) itemView.findViewById(R.id.tv_year);
	    ivCheckbox = (ImageView)itemView.findViewById(R.id.iv_check);
	    ivGrayLayer = (ImageView)itemView.findViewById(R.id.iv_gray);
	    totalItem = itemView.findViewById(R.id.total_photo_item);
	    ivRaw = (ImageView)itemView.findViewById(R.id.iv_raw);
	    if (mOnItemClickListener != null) {
		totalItem.setOnClickListener(this);
		totalItem.setOnLongClickListener(this);
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
		int position, long id) {
	}

	@Override
	public void onClick(View v) {
	    if (subPosition >= 0) {
		// Header clicks arrive with photoPosition 0, and photo clicks arrive with photo index plus
		// one.
		mOnItemClickListener.onItemClick(null,
			position, (ArrayList<PhotoItem>) itemData.list,
				subPosition, itemData);
	    }
	}

	@Override
	public boolean onLongClick(View v) {
	    if (subPosition >= 0) {
		mOnItemClickListener.onItemLongClick(null,
			position, (ArrayList<PhotoItem>) itemData.list,
				subPosition, itemData);
	    }
	    // Returning false leaves the long press unconsumed, so the view may still deliver a click
	    // afterwards.
	    return false;
	}
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	View v = LayoutInflater.from(mContext).inflate(R.layout.album_import_item, parent,
			false);
	return new MyViewHolder(v);
    }
    
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

	PhotoItem photo = null;
	int subPos = position;
	ItemData data = null;
	// Whole earlier blocks are skipped by subtracting their cell counts; afterwards subPos is the
	// offset inside the block that holds this position.
	for (ItemData itemData : mDatas) {
		if (subPos >= itemData.itemCnt) {
			subPos -= itemData.itemCnt;
			Log.d("DiscoverSelectPicAdapter", " position:" + position + " subPos:" + subPos
					+ " data.list.size:" + itemData.list.size());
		} else {
			data = itemData;
			if (subPos > 0 && subPos <= itemData.list.size()) {
				photo = itemData.list.get(subPos - 1);
			}
			break;
		}
	}
	
	holder.itemData = data;
	holder.position = position;

	// subPos 0 is the date header of a day section
	if (subPos == 0 && data != null) {
		data.startPosition = position;
		if (data.allSelected) {
			holder.ivGrayLayer.setVisibility(View.VISIBLE);
			holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
		} else {
			holder.ivGrayLayer.setVisibility(View.GONE);
			holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
		}
		holder.imageView.setVisibility(View.GONE);
		holder.ivRaw.setVisibility(View.GONE);
		holder.textContainer.setVisibility(View.VISIBLE);
		Calendar calendar = Calendar.getInstance();
		calendar.set(data.year, data.month - 1, data.day);

		holder.tvYear.setText(DateFormat.format(
				ResourceUtil.getString(R.string.joopic_string_time_format_year), calendar));
		holder.tvMonth.setText(DateFormat.format(
				ResourceUtil.getString(R.string.joopic_string_time_format_month_day), calendar));

		holder.subPosition = 0;

	    holder.ivCheckbox.setVisibility(showSelectAllIcon && photo!= null ? View.VISIBLE : View.GONE);
	} else if (subPos != 0) {
		holder.textContainer.setVisibility(View.GONE);
		if (photo != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			// The thumbnail is reloaded only when this recycled holder last showed a different
			// image or the photo is flagged modified, so a plain rebind does not reload it.
			if (!photo.getImageId().equals(holder.imageId)
					|| photo.isModified()) {
				imageLoader.displayImage(photo.getPhotoThumb(),
						holder.imageView,
						ImageOptionsUtil.optSelectPage);
				holder.imageId = photo.getImageId();
			}
			holder.subPosition = subPos;

			if (photo.isSelected()) {
					holder.ivGrayLayer.setVisibility(View.VISIBLE);
				holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
			} else {
					holder.ivGrayLayer.setVisibility(View.GONE);
				holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
			}
			
			holder.ivRaw.setVisibility(photo.isHasRaw() ? View.VISIBLE : View.GONE);
		} else {
		    // This is a blank padding cell: everything is hidden, and subPosition -1 disables
		    // clicks.
		    holder.imageView.setVisibility(View.GONE);
			holder.textContainer.setVisibility(View.GONE);
			holder.ivGrayLayer.setVisibility(View.GONE);
			holder.ivCheckbox.setVisibility(View.GONE);
			holder.ivRaw.setVisibility(View.GONE);
			holder.subPosition = -1;
		}
		
		holder.ivCheckbox.setVisibility(showSelectIcon && photo!= null ? View.VISIBLE : View.GONE);
	}
    }

	@Override
	public int getItemCount() {
		return totalCnt;
	}
}
