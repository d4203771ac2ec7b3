/*
 * Flattens a tree of photo buckets (year, then month, then day) into one flat grid of cells, with
 * one section per day. Each section's cell count is a multiple of four: a header cell with the
 * date and location, then the day's photos, then blank padding to finish the last row. init builds
 * the sections, sorts them newest first and sums their sizes into totalCnt. getCount, getHeight,
 * getView and getDateText all walk that same section list. Selection is kept on each PhotoItem and
 * in a per-section allSelected flag, which both the select methods and the checkbox drawing use.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.PhotoBucketDay;
import com.selvetro.joopic.ui.bean.PhotoBucketMonth;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoBucketYear;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CameraBrowseAdapter extends BaseAdapter {
	private Context mContext;
	private PhotoBucketTotal bucketTotal;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Static, so every instance shares one value. getHeight multiplies by it, so it must be set
	 * before the height is read; left at 0, the height is 0.
	 */
	public static float squareHeight; // 正方形单元的边长
	/**
	 * Sum of every section's itemCnt and the value getCount reports. init, refeshPhotoCnt and
	 * deleteSelectedJoopicPhotos recompute it; clearEmptyData does not.
	 */
	private int totalCnt;
	private ArrayList<ItemData> mDatas=new ArrayList<ItemData>();
	MyLogger log=MyLogger.getLogger(CameraBrowseAdapter.class.getSimpleName());
	private ItemData currentDateData;
	private boolean selectMode;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;

	public CameraBrowseAdapter(final Context mContext,PhotoBucketTotal bucketTotal,int orientation) {
		this.mContext = mContext;
		this.bucketTotal=bucketTotal;
		init();
	}

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	/**
	 * Rebuilds the sections from scratch on each call. If bucketTotal is null, mDatas ends up
	 * empty but totalCnt keeps its previous value.
	 */
	public void init(){
		mDatas.clear();
		if (bucketTotal!=null){
			totalCnt=0;
			for (Map.Entry<Integer, PhotoBucketYear> entry : bucketTotal.getMap().entrySet()) {
				PhotoBucketYear bucketYear=entry.getValue();
				for (Map.Entry<Integer, PhotoBucketMonth> entryYear : bucketYear.getMap().entrySet()) {
					PhotoBucketMonth bucketMonth=entryYear.getValue();
					for (Map.Entry<Integer, PhotoBucketDay> entryMonth : bucketMonth.getMap().entrySet()) {
						ItemData data = new ItemData();
						data.strLocation = entryMonth.getValue().location;
						data.setColumnNum(4);
						data.year = bucketYear.year;
						data.month = bucketMonth.month;
						data.day = entryMonth.getValue().day;
						data.dateText = Integer.toString(data.year) + "年" + data.month + "月" + data.day + "日";
						data.list = entryMonth.getValue().getImageList();
						// Integer division always leaves room for the header plus at least one
						// spare cell. For example, 5 photos give (5/4+1)*4 = 8 cells (header, 5
						// photos, 2 blanks), 4 photos give 8 cells (header, 4 photos, 3 blanks),
						// and 0 photos give 4 cells.
						data.itemCnt = (data.list.size() / 4 + 1) * 4;
						data.setValue();
						mDatas.add(data);
						totalCnt+=data.itemCnt;
					}
				}
			}
			// The position math in getView and getDateText depends on this order, so the list must
			// be sorted before views are requested.
			Collections.sort(mDatas, new MDatasComparator());
		}
	}
	/**
	 * Also stores each section's vertical span as a side effect: posYStart is the running total
	 * and posYEnd = start + (itemCnt/4 rows × squareHeight). For example, with squareHeight 100, a
	 * section of 8 cells spans 200.
	 */
	public int getHeight(){
		float yPos=0;
		for (ItemData itemData : mDatas) {
			itemData.posYStart=yPos;
			itemData.posYEnd=yPos+itemData.itemCnt*squareHeight/4;
			yPos=itemData.posYEnd;
		}
		return (int) (squareHeight*(totalCnt/4));
	}
	public String getDateText(int firstVisibleItem){
		int itemCnt = 0;
		String dateText=null;
		for (ItemData item : mDatas) {
			int orgCnt = itemCnt;
			itemCnt += item.itemCnt;
			// The upper bound is exclusive, so a position equal to a section boundary resolves to the
			// later section's header. Returns null if no section reaches firstVisibleItem.
			if (orgCnt <= firstVisibleItem && itemCnt > firstVisibleItem) {
				dateText = item.dateText;
				break;
			}
		}
		return dateText;
	}
	/**
	 * Subtracting l from r sorts larger values first, so later days come earlier. Packed date
	 * values are small enough that the subtraction cannot overflow an int.
	 */
	class MDatasComparator implements Comparator<ItemData>{
		@Override
		public int compare(ItemData l, ItemData r) {
			return r.getValue()-l.getValue();
		}
	} 
	/**
	 * Walks backwards so that removing an entry does not shift entries still to be visited.
	 * totalCnt is not updated here; refeshPhotoCnt recomputes it.
	 */
	public void clearEmptyData(){
		int cnt=mDatas.size();
		for(int i=cnt-1;i>=0;i--){
			if (mDatas.get(i).list.size()==0){
				mDatas.remove(i);
			}
		}
	}
	public int refeshPhotoCnt(){
		totalCnt=0;
		for (ItemData itemData : mDatas) {
			totalCnt+=itemData.itemCnt;
		}
		return totalCnt;
	}
	/**
	 * One day section. getHeight sets posYStart and posYEnd; getView sets startPososition when it
	 * draws this section's header cell.
	 */
	public class ItemData {
		public boolean allSelected;
		int year = 0;
		int month = 0;
		int day = 0;
		int columnNum;
		String dateText;
		List<PhotoItem> list;
		int itemCnt;
		String strLocation;
		float posYStart;
		float posYEnd;
		int value=0;
		public int startPososition;

		public void setColumnNum(int columnNum) {
			this.columnNum = columnNum;
		}

		public void setValue() {
			// Packs the date as year*10000 + month*100 + day. Because month and day are below 100,
			// the fields cannot overlap, so a larger value always means a later day.
			this.value = year*10000+month*100+day;
		}

		public int getValue(){
			return value;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, ItemData itemData);
		void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, ItemData itemData);
	}

	public void setSelectMode(boolean selectMode){
		this.selectMode=selectMode;
	}

	public boolean isSelectMode(){
		return selectMode;
	}
	/**
	 * Returns true when there are no sections. It reads only the per-section flags, so they must
	 * be brought up to date first with setItemDataAllSelectedStatus after single photos are
	 * toggled.
	 */
	public boolean allSelected(){
		for(ItemData data:mDatas){
			if (!data.allSelected){
				return false;
			}
		}
		return true;
	}

	public void disselectAll(){
		for(ItemData data:mDatas){
			data.allSelected=false;
			for(PhotoItem item:data.list){
				item.setSelected(false);
			}
		}
	}

	public void selectAll(){
		for(ItemData data:mDatas){
			data.allSelected = true;
			for(PhotoItem item:data.list){
				item.setSelected(true);
			}
		}
	}

	public int getSelectedCnt(){
		int cnt=0;
		for(ItemData data:mDatas){
			for(PhotoItem photoItem:data.list){
				if (photoItem.isSelected()){
					cnt++;
				}
			}
		}
		return cnt;
	}
	/**
	 * Results follow section order (newest first) and then each day's list order; getPhotoList
	 * uses the same order.
	 */
	public ArrayList<PhotoItem> getSelectedList(){
		ArrayList<PhotoItem> list=new ArrayList<PhotoItem>();
		for(ItemData data:mDatas){
			for(PhotoItem photoItem:data.list){
				if (photoItem.isSelected()){
					list.add(photoItem);
				}
			}
		}
		return list;
	}
	public ArrayList<PhotoItem> getPhotoList(){
		ArrayList<PhotoItem> list=new ArrayList<PhotoItem>();
		for(ItemData data:mDatas){
			for(PhotoItem photoItem:data.list){
				list.add(photoItem);
			}
		}
		return list;
	}
	/**
	 * The field totalCnt is reset and rebuilt below, while the local totalCnt shadows it and holds
	 * the number of selected photos, used as the progress total in WaitingDialog.
	 */
	public void deleteSelectedJoopicPhotos(){
		this.totalCnt=0;
		int totalCnt=getSelectedCnt();
		WaitingDialog.setProcess(0,totalCnt);
		int cnt=0;
		// Both loops run backwards so that list.remove and mDatas.remove do not skip entries that
		// have not been visited yet.
		for(int j=mDatas.size()-1;j>=0;j--){
			ItemData itemData=mDatas.get(j);
			List<PhotoItem> list = itemData.list;
			for(int i=list.size()-1;i>=0;i--){
				PhotoItem item=list.get(i);
				if (item!=null && list.get(i).isSelected()) {
					PhotoManager.deleteJoopicPhotos(item.getImageId());
					list.remove(i);
					cnt++;
					WaitingDialog.setProcess(cnt,totalCnt);
				}

			}
			// Sections emptied by the deletion are removed. The rest recount itemCnt with the same
			// formula init uses, so totalCnt ends up as the sum over the remaining sections.
			if(itemData.list.size()==0){
				mDatas.remove(j);
			}else{
				itemData.itemCnt=(itemData.list.size()/4+1)*4;
				this.totalCnt+=itemData.itemCnt;
			}

		}
	}
	/**
	 * Sets each section's flag to true only if every photo in it is selected; a section with an
	 * empty list stays true.
	 */
	public void setItemDataAllSelectedStatus(){
		for(ItemData data:mDatas){
			data.allSelected = true;
			for(PhotoItem photoItem:data.list){
				if (!photoItem.isSelected()){
					data.allSelected = false;
					break;
				}
			}
		}

	}
	/**
	 * getItem returns null and getItemId returns 0, so callers cannot identify cells through them;
	 * clicks are routed through MyViewHolder instead.
	 */
	@Override
	public int getCount() {
		return totalCnt;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.album_total_item, parent, false);
			holder=new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		ItemData itemData=null;
		PhotoItem photoItem=null;
		int subPosition=position;

		// Finds the section by subtracting section sizes. For example, with sections of 8 and 4
		// cells, position 10 passes the first (10-8=2) and lands at subPosition 2 of the second
		// section, which is photo index 1.
		for(ItemData data:mDatas){
			if(subPosition>=data.itemCnt){
				subPosition-=data.itemCnt;
			}else{
				itemData=data;
				// subPosition 0 is the header and 1..size map to photos at subPosition-1. Higher
				// values are padding, which leaves photoItem null.
				if (subPosition>0 && subPosition<=data.list.size()){
					photoItem=data.list.get(subPosition-1);
				}
				break;
			}
		}

		holder.itemData=itemData;
		holder.position=position;

		// A header is drawn only when a section was found. Its position is recorded in
		// startPososition.
		if (subPosition==0 && itemData!=null){
			itemData.startPososition=position;
			if (!selectMode){
				holder.ivGrayLayer.setVisibility(View.GONE);
				holder.ivCheckbox.setVisibility(View.GONE);
			}else {
				holder.ivCheckbox.setVisibility(View.VISIBLE);
				if (itemData.allSelected){
					holder.ivGrayLayer.setVisibility(View.VISIBLE);
					holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
				}else {
					holder.ivGrayLayer.setVisibility(View.GONE);
					holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
				}
			}
			holder.imageView.setVisibility(View.GONE);
			// Clearing imageId means that if this view is later reused for a photo, the id
			// comparison below always triggers a load.
			holder.imageId="";
			holder.textContainer.setVisibility(View.VISIBLE);
			holder.tvYear.setText(Integer.toString(itemData.year)+"年");
			holder.tvMonth.setText(Integer.toString(itemData.month) + "月"+itemData.day+"日");
			holder.tvLocation.setText(itemData.strLocation);
			holder.subPosition=0;
		}else if (subPosition!=0){
			if (!selectMode){
				holder.ivGrayLayer.setVisibility(View.GONE);
				holder.ivCheckbox.setVisibility(View.GONE);
			}else {
				holder.ivCheckbox.setVisibility(View.VISIBLE);
			}
			holder.textContainer.setVisibility(View.GONE);
			if(photoItem!=null){
				// Skips reloading when the recycled view already shows this image, unless the
				// photo is flagged as modified.
				if (!photoItem.getImageId().equals(holder.imageId) || photoItem.isModified()){
					holder.imageView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(photoItem.getPhotoNet(), holder.imageView, imageOptions);
					holder.imageId=photoItem.getImageId();
					holder.subPosition=subPosition;
				}
				if (photoItem.isSelected() && selectMode){
					holder.ivGrayLayer.setVisibility(View.VISIBLE);
					holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
				}else {
					holder.ivGrayLayer.setVisibility(View.GONE);
					holder.ivCheckbox.setImageResource(R.drawable.checkbox_album_white);
				}
			}else{
				// A padding cell hides everything. subPosition -1 makes the holder's click
				// handlers ignore taps on it.
				holder.imageView.setVisibility(View.GONE);
				holder.textContainer.setVisibility(View.GONE);
				holder.ivGrayLayer.setVisibility(View.GONE);
				holder.ivCheckbox.setVisibility(View.GONE);
				holder.subPosition=-1;
				holder.imageId="";
			}
		}
		return convertView;
	}

	public void setImageOptions(DisplayImageOptions imageOptions) {
		this.imageOptions = imageOptions;
	}

	class MyViewHolder implements AdapterView.OnItemClickListener, View.OnClickListener,View.OnLongClickListener {
		ImageView imageView;
		View textContainer;
		TextView tvYear;
		TextView tvMonth;
		TextView tvLocation;
		ItemData itemData;
		int subPosition;
		int position;
		String imageId="";
		View totalItem;
		ImageView ivCheckbox;
		ImageView ivGrayLayer;

		public MyViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.iv_single_pic);
			textContainer = view.findViewById(R.id.ll_container);
			tvMonth = (TextView)view. findViewById(R.id.tv_month);
			tvYear = (TextView) view.findViewById(R.id.tv_year);
			ivCheckbox=(ImageView)view.findViewById(R.id.iv_check);
			ivGrayLayer=(ImageView)view.findViewById(R.id.iv_graylayer);
			tvLocation = (TextView)view. findViewById(R.id.tv_location);
			totalItem=view.findViewById(R.id.total_photo_item);
			// Handlers are attached only when the holder is created, so a listener set after the
			// first views are inflated never reaches those views.
			if(null != mOnItemClickListener) {
				totalItem.setOnClickListener(this);
				totalItem.setOnLongClickListener(this);

			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
		@Override
		public void onClick(View v) {
			// Ignores padding cells, which getView marks with subPosition -1.
			if (subPosition>=0){
				mOnItemClickListener.onItemClick(null,position,(ArrayList<PhotoItem>)itemData.list,subPosition,itemData);
			}
		}
		@Override
		public boolean onLongClick(View v) {
			if (subPosition>=0){
				mOnItemClickListener.onItemLongClick(null,position,(ArrayList<PhotoItem>)itemData.list,subPosition,itemData);
			}
			// Consuming the long press keeps Android from also delivering onClick on release.
			return true;
		}
	}
}
