/*
 * Shows all photos as a timeline, with dates in one RecyclerView and the matching pictures in
 * another, both fed from a static PhotoBucketTotal. initData loads that bucket once on a
 * background executor through PhotoYearHelper, until setToRefresh asks for a reload. Its callback
 * stores the result and sends message 271 to whatever handler UserInfoManager holds; this fragment
 * registers that handler in initView and clears it in onDestroyView. handleMessage then passes the
 * loaded bucket to both adapters. Date taps narrow or widen a year/month filter kept in the
 * bucket, and day taps scroll the pictures or open AlbumPagerActivity, whose removals are applied
 * on return.
 */
package com.selvetro.joopic.UI.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PhotoYearHelper;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.adapter.AlbumTimeLineDateAdapter;
import com.selvetro.joopic.ui.adapter.AlbumTimeLinePicAdapter;
import com.selvetro.joopic.ui.bean.DateItem;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;

public class AlbumTimeLineFragment extends BaseFragmentNoTab implements AlbumTimeLineDateAdapter.OnItemClickListener, AlbumTimeLinePicAdapter.OnItemClickListener, View.OnClickListener,
		Handler.Callback {

	public static final int REQUEST_CODE = 4082;
	/**
	 * Static so the static load callback can store the bucket; the adapters are rebuilt in each
	 * initView and nulled in onDestroyView.
	 */
	private static AlbumTimeLineDateAdapter mAdapter; // 日期列表
	private static AlbumTimeLinePicAdapter mPicAdapter; // 图片列表
	private static PhotoBucketTotal bucketTotal;
	private RecyclerView rvPictures;
	private View tvImport, llEmptyAlbum;

	private Handler mhandler;
	private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

	/**
	 * Set once the bucket has been delivered; initView presets the first date only when it is
	 * true.
	 */
	public static boolean inited = false;
	/**
	 * Starts true so the first initData call triggers a load.
	 */
	private static boolean tobeRefreshed = true;

	MyLogger log = MyLogger.getLogger("albums time line");

	/**
	 * Only marks the data stale; the reload happens on the next initData call.
	 */
	public static void setToRefresh() {
		tobeRefreshed = true;
	}

	public static void initData() {
		if (tobeRefreshed) {
			// Cleared before the load starts, so further initData calls while it runs do not start
			// a second load.
			tobeRefreshed = false;
			PhotoYearHelper photoYearHelper = PhotoYearHelper.getHelper();
			photoYearHelper.setGetCallback(new PhotoYearHelper.GetBucketCallBack() {
				@Override
				public void getBucket(PhotoBucketTotal bucket) {
					bucketTotal = bucket;
					inited = true;
					// With no timeline view alive the handler is null; the bucket is still stored,
					// and the next initView picks it up.
					Handler handler = UserInfoManager.getmUserInfo().getmCurrentUiHandler();
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 271;
						msg.sendToTarget();
					}
				}
			});
			photoYearHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.album_timeline_fragment_layout, container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		((TextView) v.findViewById(R.id.tv_title)).setText("\u5168\u90e8\u7167\u7247");

		((TextView) v.findViewById(R.id.tv_title_right)).setText("");
		llEmptyAlbum = v.findViewById(R.id.ll_empty_album);
		tvImport = v.findViewById(R.id.tv_import);
		tvImport.setOnClickListener(this);
		v.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);

		RecyclerView rvDate = (RecyclerView) v.findViewById(R.id.rv_dates);
		rvDate.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvDate.setOverScrollMode(View.OVER_SCROLL_NEVER);

		rvPictures = (RecyclerView) v.findViewById(R.id.rv_pictures);
		rvPictures.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// bucketTotal may still be null before the first load delivers; handleMessage sets it then.
		mAdapter = new AlbumTimeLineDateAdapter(getActivity(), bucketTotal);
		mPicAdapter = new AlbumTimeLinePicAdapter(getActivity(), bucketTotal);
		// A null bucket means the load is still pending, so the empty view is shown only for a
		// loaded bucket with no photos.
		if (bucketTotal != null && bucketTotal.getCount() == 0) {
			llEmptyAlbum.setVisibility(View.VISIBLE);
		}
		rvDate.setAdapter(mAdapter);
		rvPictures.setAdapter(mPicAdapter);

		mAdapter.setOnItemClickListener(this);
		mPicAdapter.setOnItemClickListener(this);
		// Selects the first year in the date list and gives the pictures 0, 0, the same values
		// onItemClick uses when the current year is tapped again.
		if (inited && bucketTotal != null && bucketTotal.getCount() != 0) {
			DateItem date = bucketTotal.getDateList().get(0);
			if (date != null) {
				mAdapter.setDate(date.getYear(), 0, 0);
			}
			mPicAdapter.setDate(0, 0);
		}
		// Bound to the looper of the thread running initView, so message 271 is handled on that
		// thread.
		mhandler = new Handler(Looper.myLooper(), this);
		userInfo.setmCurrentUiHandler(mhandler);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the handler so a later load does not message a destroyed view.
		userInfo.setmCurrentUiHandler(null);
		mAdapter = null;
		mPicAdapter = null;
	}

	@Override
	public void onItemClick(View view, int position, final ArrayList<PhotoItem> photoList, int year, int month, int day) {
		// A nonzero day means a photo was tapped; its list goes to the pager through the static
		// AlbumPagerModel. Any other tap is treated as a header tap at position 0.
		if (day != 0) {
			Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
			AlbumPagerModel.setPhotoList(photoList);
			intent.putExtra("position", position);
			startActivityForResult(intent, REQUEST_CODE);
		} else {
			onItemClick(view, 0, year, month, day);
		}
	}

	@Override
	public void onItemClick(View view, int position, int year, int month, int day) {

		{
			mAdapter.setDate(year, month, day);
			if (day == 0) {
				// 显示某一个月 或者某一年
				if (month == 0)
				// 某一年
				{
					// Tapping the current year again clears the filter to 0, 0; tapping another
					// year Y filters to Y with month 0.
					if (year == bucketTotal.getCurYear()) {
						bucketTotal.initDateList(0, 0);
						mPicAdapter.setDate(0, 0);
						bucketTotal.setCurMonth(0);
						bucketTotal.setCurYear(0);
					} else {
						bucketTotal.initDateList(year, 0);
						mPicAdapter.setDate(year, 0);
						bucketTotal.setCurMonth(0);
						bucketTotal.setCurYear(year);
					}
				} else // 刷新某一个月
				{
					// 刷新同一个月的情况
					if (month == bucketTotal.getCurMonth()) {
						bucketTotal.initDateList(year, 0);
						mPicAdapter.setDate(year, 0);
						bucketTotal.setCurMonth(0);
						bucketTotal.setCurYear(year);
					} else {
						bucketTotal.initDateList(year, month);
						mPicAdapter.setDate(year, month);
						bucketTotal.setCurMonth(month);
						bucketTotal.setCurYear(year);
					}
				}
				mPicAdapter.notifyDataSetChanged();
				mAdapter.notifyDataSetChanged();
			} else {
				// 显示某一天
				rvPictures.smoothScrollToPosition(position);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (REQUEST_CODE == requestCode) {
			// Only RESULT_FIRST_USER is handled, and it requires "photoitem" in the data; that
			// photo is removed and its year and month are rebuilt.
			if (resultCode == Activity.RESULT_FIRST_USER) {
				PhotoItem photo = (PhotoItem) data.getSerializableExtra("photoitem");
				bucketTotal.removeItem(photo);
				bucketTotal.initDateList(photo.getYear(), photo.getMonth());
				// When the last photo is gone, only the empty view is shown and the adapters are
				// not notified.
				if (bucketTotal.getCount() == 0) {
					llEmptyAlbum.setVisibility(View.VISIBLE);
				} else {
					mPicAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
					mPicAdapter.setDate(photo.getYear(), photo.getMonth());
					mAdapter.setDate(photo.getYear(), photo.getMonth(), photo.getDay());
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_import:
			// Pops this page first, so the import page replaces the timeline instead of stacking
			// on it.
			userInfo.popStackedPage(getActivity(), getFragmentManager());
			userInfo.nextStackedPage(getFragmentManager(), new AlbumsImportFragment());
			break;
		case R.id.iv_title_bar_left_arraw:
			userInfo.popStackedPage(getActivity(), getFragmentManager());
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 271) {
			// The adapters may have been built with a null bucket, so the loaded one is handed to
			// them before they are refreshed.
			mAdapter.setBucketTotal(bucketTotal);
			mPicAdapter.setBucketTotal(bucketTotal);
			mAdapter.notifyDataSetChanged();
			mPicAdapter.notifyDataSetChanged();
			mPicAdapter.setDate(0, 0);
			// an empty album has no first date
			if (bucketTotal.getDateList().size() > 0) {
				DateItem date = bucketTotal.getDateList().get(0);
				if (date != null) {
					mAdapter.setDate(date.getYear(), date.getMonth(), date.getDay());
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run as well; this plain Handler
		// does nothing there.
		return false;
	}
}
