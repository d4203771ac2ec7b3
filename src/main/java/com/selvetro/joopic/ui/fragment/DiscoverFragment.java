/*
 * Shows the discover screen: a pull-to-refresh scroll area holding horizontal lists for daily
 * selection, photos nearby, monthly selection, photo contests, live activities, reward collections
 * and hot-selling goods. All of these are filled from one request keyed on the user's latitude and
 * longitude. onCreateView builds every view and adapter through initView. onResume starts a load
 * while the daily-selection list is empty, and a pull-down or the refresh button starts another. A
 * reply cancels the pending expiry message and lets refreshUI fill or hide each section on the UI
 * thread; an expiry that fires first shows the network-unavailable view instead.
 */
package com.selvetro.joopic.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.PixelUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.DiscoverClientController;
import com.selvetro.joopic.sharealbumv2.bean.DiscoverResult;
import com.selvetro.joopic.sharealbumv2.bean.DiscoverResultData;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.selvetro.joopic.ui.activity.DailySelectionActivity;
import com.selvetro.joopic.ui.activity.DiscoverPhotoContestsActivity;
import com.selvetro.joopic.ui.activity.GoodsMarketActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;
import com.selvetro.joopic.ui.adapter.DiscoverDSAdapter;
import com.selvetro.joopic.ui.adapter.DiscoverHotSellingAdapter;
import com.selvetro.joopic.ui.adapter.DiscoverLiveAcivityAdapter;
import com.selvetro.joopic.ui.adapter.DiscoverPCAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import java.util.List;

public class DiscoverFragment extends Fragment implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {
	/**
	 * Extra key under which onClick passes one of the DISCOVER_TYPE_* values to the listing
	 * activity; the same values are given to the adapters through setType.
	 */
	public static String DISCOVER_TYPE_KEY = "DISCOVER_TYPE_KEY";
	public static int DISCOVER_TYPE_DAILY_SELECTION = 0;
	public static int DISCOVER_TYPE_PHOTOS_NEARBY = 1 ;
	public static int DISCOVER_TYPE_MONTHLY_SELECTION = 2 ;
	public static int DISCOVER_TYPE_PHOTO_CONTEST = 3 ;
	public static int DISCOVER_TYPE_LIVE_ACTIVITY = 4 ;
	public static int DISCOVER_TYPE_REWARD_COLLECTION = 5;
	public static int DISCOVER_TYPE_USERS_PHOTO_CONTEST = 6;

	public static int SHARE_AlBUM_TYPE_PRIVATE = 2000;
	public static int SHARE_AlBUM_TYPE_LIVE_ACT = 2001;
	public static int SHARE_AlBUM_TYPE_BUSINESS_REWARD = 2002;
	public static int SHARE_AlBUM_TYPE_PERSONAL_REWARD = 2003;
	public static int SHARE_AlBUM_TYPE_PHOTO_CONTESTS = 2004;

	public static final int SHOW_MAX_COUNT = 5;
	private TextView tvTitle;
	private TextView tvTitleRight;
	private View mViewNetworkNotAvailable;
	private BGARefreshLayout mRefresh;
	private View mScrollcontent;

	/**
	 * Delay in milliseconds before HANDLE_WHAT_EXPIER fires, so a load that gets no reply within
	 * 30 seconds is treated as a network failure.
	 */
	public static final int LOADING_EXPIER_TIME = 30000;

	private View rlPhotoContestView;
	private View rlphotosNearbyView;
	private View rlDailySelecotionView;
	private View rlMonthlySelectionView;
	private View rlLiveActivityView;
	private View rlRewardCollectionsView;
	private View rlHotSellingView;

	private DiscoverDSAdapter dailySelecotionAdapter;
	private RecyclerView dailySelecotionRecView;
	private DiscoverDSAdapter photosNearbyAdapter;
	private RecyclerView photosNearbyRecView;
	private DiscoverDSAdapter monthlySelectionAdapter;
	private RecyclerView monthlySelectionRecView;
	private DiscoverPCAdapter photoContestAdapter;
	private RecyclerView photoContestRecView;
	private DiscoverLiveAcivityAdapter liveActivityAdapter;
	private RecyclerView liveActivityRecView;
	private DiscoverPCAdapter rewardCollectionsAdapter;
	private RecyclerView rewardCollectionsRecView;
	private DiscoverHotSellingAdapter hotSellingAdapter;
	private RecyclerView hotSellingRecView;

	/**
	 * Singleton captured once when the fragment is constructed; it supplies the coordinates for
	 * the request, the current tab index and the handler registrations cleared in onDestroyView.
	 */
	private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

	/**
	 * Message code posted by startLoadingAnim and cancelled by stopLoadingAnim; it must not clash
	 * with the other what value handled in mHandler.
	 */
	public static final int HANDLE_WHAT_EXPIER = 38432;
	private View mLlWaittingLoading;
	private ImageView ivRotate;
	private View mTabHostContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root container
		View view = inflater.inflate(R.layout.discover_fragment_layout,
				container, false);
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// mTabHostContainer is set in initView, so this relies on onCreateView having run, which
		// the fragment lifecycle guarantees before onStart. The bottom tab is re-shown only when
		// it is hidden and the stored tab index equals 4.
		if(mTabHostContainer.getVisibility() != View.VISIBLE && userInfo.getmCurrentTabIndex() == 4){
			UserInfoManager.getmUserInfo().showTabHost();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 假如没有获取成功
		if(dailySelecotionAdapter.getItemCount() <= 0){
			mScrollcontent.setVisibility(View.INVISIBLE);
			startLoadingAnim();
			getdataFromServer();
		}
	}

	
	private void startLoadingAnim() {

		mRefresh.beginRefreshing();
		// Arms the timeout; if no reply arrives within LOADING_EXPIER_TIME, mHandler stops the
		// animation and shows the network-unavailable view.
		mHandler.sendEmptyMessageDelayed(HANDLE_WHAT_EXPIER, LOADING_EXPIER_TIME);
	}


	private void stopLoadingAnim() {
		// Removing the pending expiry first keeps a late timeout from showing the
		// network-unavailable view after data has already arrived.
		mHandler.removeMessages(HANDLE_WHAT_EXPIER);
		mRefresh.endRefreshing();
	}


	private void getdataFromServer() {
		// 后台获取数据 并刷新ui
		DiscoverClientController.getDiscoverData(userInfo.getLatitude(), userInfo.getLongitude(),
				new CommentClientController.HttpResultListener() {

			// The callback is not assumed to run on the UI thread, so every view change is posted
			// through runOnUiThread. It is also skipped when the fragment is detached and
			// getActivity() returns null.
			public void onHttpResult(final HttpRequestBaseResult result) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							stopLoadingAnim();
						}
					});
				}

				// A null or non-DiscoverResult reply only stops the animation; content visibility
				// is left as it was.
				if ((result != null) && (DiscoverResult.class.isInstance(result))) {
					if (getActivity() != null) {
						// Both runnables are posted in order, so the animation is stopped before
						// the sections are filled and the network-unavailable view is hidden.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								mScrollcontent.setVisibility(View.VISIBLE);
								mViewNetworkNotAvailable.setVisibility(View.GONE);
								refreshUI((DiscoverResult)result);
								mRefresh.endRefreshing();
							}
						});
					}


				}

			}
		});


	}

	/**
	 * Fetches the album profile for a tapped gallery and navigates when a bean comes back. The
	 * waiting dialog shown by dsListener is dismissed here only when the bean is null.
	 */
	private void getGalleryProfile(long galleryId){
		CommentClientController.getShareAlbumProfile(galleryId, new CommentClientController.GetShareAlbumProfileListener() {

			@Override
			public void onGetShareAlbumProfileResult(final ShareAlbumBean shareAlbumBean) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(shareAlbumBean!=null){
								startShareAlbumActivity(shareAlbumBean);
							} else {
								WaitingSimpleWhiteDialogUtil.dismissDialog();
							}

						}
					});
				}

			}
		});
	}

	/**
	 * Runs on the UI thread from the reply callback. Each block makes its section visible and
	 * hands the list to its adapter only when the list is non-null with a positive count;
	 * otherwise it hides the section. A null data object leaves every section unchanged.
	 */
	private void refreshUI(DiscoverResult result){


		DiscoverResultData data = result.getData();
		if(data!= null){
			// 每日精选
			{
				if(data.getDailySelection()!=null&&data.getDailySelection().getObjectCount()>0){
					rlDailySelecotionView.setVisibility(View.VISIBLE);
					dailySelecotionAdapter.setDiscoverPhotos(data.getDailySelection().getObjectList());
				} else {
					rlDailySelecotionView.setVisibility(View.GONE);
				}

			}

			//周边摄影
			{
				if(data.getPhotosNearby()!=null&&data.getPhotosNearby().getObjectCount()>0){
					rlphotosNearbyView.setVisibility(View.GONE); // int
																 // recyclerview
																 // set gone
					photosNearbyAdapter.setDiscoverPhotos(data.getPhotosNearby().getObjectList());

				} else  {
					rlphotosNearbyView.setVisibility(View.GONE); // int
																 // recyclerview
																 // set gone
				}

			}
			//旅游月刊
			{
				if(data.getMonthlySelection()!=null&&data.getMonthlySelection().getObjectCount()>0){
					rlMonthlySelectionView.setVisibility(View.VISIBLE);
					monthlySelectionAdapter.setDiscoverPhotos(data.getMonthlySelection().getObjectList());
				} else  {
					rlMonthlySelectionView.setVisibility(View.GONE);
				}

			}

			//摄影大赛
			{
				// The contest, live-activity and reward sections test getGalleryCount and pass
				// getGalleryList, while the photo sections above use getObjectCount and
				// getObjectList.
				if(data.getPhotoContests()!=null&&data.getPhotoContests().getGalleryCount()>0){
					rlPhotoContestView.setVisibility(View.VISIBLE);
					photoContestAdapter.setDiscoverPhotos(data.getPhotoContests().getGalleryList());
				} else{
					rlPhotoContestView.setVisibility(View.GONE);
				}

			}

			//现场活动
			{
				if(data.getLiveActivities()!=null&&data.getLiveActivities().getGalleryCount()>0){
					rlLiveActivityView.setVisibility(View.VISIBLE);
					liveActivityAdapter.setDatas(data.getLiveActivities().getGalleryList());
				} else {
					rlLiveActivityView.setVisibility(View.GONE);
				}

			}

			//征集回顾
			{
				if(data.getRewardCollections()!=null&&data.getRewardCollections().getGalleryCount()>0){
					rlRewardCollectionsView.setVisibility(View.VISIBLE);
					rewardCollectionsAdapter.setDiscoverPhotos(data.getRewardCollections().getGalleryList());
				} else {
					rlRewardCollectionsView.setVisibility(View.GONE);
				}

			}

			//热卖推荐
			{
				// Hot-selling visibility is not touched here; only the adapter data is replaced,
				// and an empty or null list keeps the previous items.
				if(data.getHotSelling()!=null&&data.getHotSelling().getItemCount()>0){
					hotSellingAdapter.setDatas(data.getHotSelling().getItemList());
				}

			}

		}
	}



	/**
	 * Navigation is delegated to DiscoverUtils with the host activity as context.
	 */
	private void startShareAlbumActivity(ShareAlbumBean bean) {
		DiscoverUtils.gotoDiscoverGallery(bean,getActivity());
	}


	@SuppressLint("InflateParams")
	public void initView(View view) {
		// Casts the statically held MainActivity, so this fragment must be hosted where
		// MainActivity.getActivity() returns a MainActivity; otherwise a ClassCastException is
		// thrown.
		mTabHostContainer = ((MainActivity) MainActivity.getActivity())
				.getBottomTab();
		mLlWaittingLoading = view.findViewById(R.id.ll_waitting_loading);
		ivRotate = (ImageView) mLlWaittingLoading.findViewById(R.id.iv_rotate);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
		tvTitleRight.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.iv_title_bar_left_arraw).setVisibility(View.INVISIBLE);

		tvTitle.setText(R.string.joopic_string_discover);
		mViewNetworkNotAvailable = view.findViewById(R.id.ll_network_no_available);
		view.findViewById(R.id.tv_refresh).setOnClickListener(this);
		mRefresh = (BGARefreshLayout) view.findViewById(R.id.srl_swipe_container);
		// Registering this fragment as delegate routes pull-down gestures to
		// onBGARefreshLayoutBeginRefreshing.
		mRefresh.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), false);
		mRefresh.setRefreshViewHolder(refreshViewHolder);
		mRefresh.setPullDownRefreshEnable(true);
		mScrollcontent = view.findViewById(R.id.sv_content);
		view.findViewById(R.id.daily_selection_sub_title).setOnClickListener(this);
		view.findViewById(R.id.photos_nearby_sub_title).setOnClickListener(this);
		view.findViewById(R.id.monthly_selection_sub_title).setOnClickListener(this);
		view.findViewById(R.id.photo_contests_sub_title).setOnClickListener(this);
		view.findViewById(R.id.live_activities_sub_title).setOnClickListener(this);
		view.findViewById(R.id.reward_collections_sub_title).setOnClickListener(this);
		view.findViewById(R.id.hot_selling_sub_title).setOnClickListener(this);

		rlDailySelecotionView = view.findViewById(R.id.rl_daily_selection);
		rlphotosNearbyView = view.findViewById(R.id.rl_photos_nearby);
		rlMonthlySelectionView = view.findViewById(R.id.rl_monthly_selection);
		rlPhotoContestView = view.findViewById(R.id.rl_photo_contests);
		rlLiveActivityView = view.findViewById(R.id.rl_live_activities);
		rlRewardCollectionsView =view.findViewById(R.id.rl_reward_collections);
		rlHotSellingView = view.findViewById(R.id.rl_hot_selling);
		// Section heights are computed from the window width. If the width is 1080 and dip2px
		// returns 135 for 45 and 195 for 65, this gives (1080-135)*13/23+195 = 534+195 = 729, with
		// integer division dropping the remainder.
		rlMonthlySelectionView.getLayoutParams().height = (ResourceUtil.getWindowWidth()-PixelUtil.dip2px(getContext(), 45))*13/23+PixelUtil.dip2px(getContext(), 65);
		rlPhotoContestView.getLayoutParams().height = (ResourceUtil.getWindowWidth()-PixelUtil.dip2px(getContext(), 45))*13/23+PixelUtil.dip2px(getContext(), 65);
		rlRewardCollectionsView.getLayoutParams().height = (ResourceUtil.getWindowWidth()-PixelUtil.dip2px(getContext(), 45))*13/23+PixelUtil.dip2px(getContext(), 65);

		// The division by 3 is done before scaling, so truncation happens early. With width 1080,
		// dip2px(50)=150 and dip2px(60)=180, this gives (930/3)*74/111+180 = 310*74/111+180 =
		// 206+180 = 386.
		rlDailySelecotionView.getLayoutParams().height = (ResourceUtil.getWindowWidth()-PixelUtil.dip2px(getContext(), 50))/3*74/111+PixelUtil.dip2px(getContext(), 60);
		rlphotosNearbyView.getLayoutParams().height = (ResourceUtil.getWindowWidth()-PixelUtil.dip2px(getContext(), 50))/3*74/111+PixelUtil.dip2px(getContext(), 60);
		rlLiveActivityView.getLayoutParams().height = (ResourceUtil.getWindowWidth()-PixelUtil.dip2px(getContext(), 50))/3*74/111+PixelUtil.dip2px(getContext(), 65);
		// Unlike the rows above, this one has no 74/111 scaling; with the same sample values it
		// gives 310+270 = 580.
		rlHotSellingView.getLayoutParams().height = (ResourceUtil.getWindowWidth()-PixelUtil.dip2px(getContext(), 50))/3+PixelUtil.dip2px(getContext(), 90);

		dailySelecotionRecView = (RecyclerView) view.findViewById(R.id.recyclerview_daily_selection);
		photosNearbyRecView = (RecyclerView) view.findViewById(R.id.recyclerview_photos_nearby);
		monthlySelectionRecView = (RecyclerView) view.findViewById(R.id.recyclerview_monthly_selection);
		photoContestRecView = (RecyclerView) view.findViewById(R.id.recyclerview_photo_contests);
		liveActivityRecView = (RecyclerView) view.findViewById(R.id.recyclerview_live_activities);
		rewardCollectionsRecView = (RecyclerView) view.findViewById(R.id.recyclerview_reward_collections);
		hotSellingRecView = (RecyclerView) view.findViewById(R.id.recyclerview_hot_selling);

		// 旅游月刊 recyclerview init
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		// A fresh LinearLayoutManager is built for each list because a layout manager can belong
		// to only one RecyclerView.
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		llm.setSmoothScrollbarEnabled(true);
		llm.setAutoMeasureEnabled(true);
		monthlySelectionRecView.setLayoutManager(llm);
		monthlySelectionAdapter = new DiscoverDSAdapter(getActivity());
		monthlySelectionAdapter.setType(DISCOVER_TYPE_MONTHLY_SELECTION);
		monthlySelectionAdapter.setItemClickListener(mOnItemClickListener);
		monthlySelectionRecView.setHasFixedSize(true);
		// Nested scrolling is turned off so vertical drags go to the enclosing scroll view and
		// refresh layout rather than the horizontal list.
		monthlySelectionRecView.setNestedScrollingEnabled(false);
		monthlySelectionRecView.setAdapter(monthlySelectionAdapter);

		// 每日精选 recyclerview init
		llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		llm.setSmoothScrollbarEnabled(true);
		llm.setAutoMeasureEnabled(true);
		dailySelecotionRecView.setLayoutManager(llm);
		dailySelecotionAdapter = new DiscoverDSAdapter(getActivity());
		dailySelecotionAdapter.setType(DISCOVER_TYPE_DAILY_SELECTION);
		dailySelecotionAdapter.setItemClickListener(mOnItemClickListener);
		dailySelecotionRecView.setHasFixedSize(true);
		dailySelecotionRecView.setNestedScrollingEnabled(false);
		dailySelecotionRecView.setAdapter(dailySelecotionAdapter);


		// 周边摄影 recyclerview init
		llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		llm.setSmoothScrollbarEnabled(true);
		llm.setAutoMeasureEnabled(true);
		photosNearbyRecView.setLayoutManager(llm);
		photosNearbyAdapter = new DiscoverDSAdapter(getActivity());
		photosNearbyAdapter.setType(DISCOVER_TYPE_PHOTOS_NEARBY);
		photosNearbyAdapter.setItemClickListener(mOnItemClickListener);
		photosNearbyRecView.setHasFixedSize(true);  
		photosNearbyRecView.setNestedScrollingEnabled(true);
		photosNearbyRecView.setAdapter(photosNearbyAdapter);


		// 摄影大赛
		llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		llm.setSmoothScrollbarEnabled(true);
		llm.setAutoMeasureEnabled(true);
		photoContestRecView.setLayoutManager(llm);
		photoContestAdapter = new DiscoverPCAdapter(getActivity());
		// Gives the adapter this fragment's handler; the 65296 case in mHandler routes messages
		// back to this adapter or to rewardCollectionsAdapter by their discoverType.
		photoContestAdapter.setHandler(mHandler);
		photoContestAdapter.setDAItemItemLinsener(dsListener);
		photoContestAdapter.setType(DISCOVER_TYPE_PHOTO_CONTEST);
		photoContestRecView.setHasFixedSize(true);
		photoContestRecView.setNestedScrollingEnabled(false);
		photoContestRecView.setAdapter(photoContestAdapter);

		// 现场活动
		llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		llm.setSmoothScrollbarEnabled(true);
		llm.setAutoMeasureEnabled(true);
		liveActivityRecView.setLayoutManager(llm);
		liveActivityAdapter = new DiscoverLiveAcivityAdapter(getActivity());
		liveActivityAdapter.setDAItemItemLinsener(dsListener);
		// Both this adapter and hotSellingAdapter receive the literal 2 rather than one of the
		// DISCOVER_TYPE_* constants.
		liveActivityAdapter.setType(2);
		liveActivityRecView.setHasFixedSize(true);
		liveActivityRecView.setNestedScrollingEnabled(false);
		liveActivityRecView.setAdapter(liveActivityAdapter);

		// 征集回顾 bussiness reward
		llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		llm.setSmoothScrollbarEnabled(true);
		llm.setAutoMeasureEnabled(true);
		rewardCollectionsRecView.setLayoutManager(llm);
		rewardCollectionsAdapter = new DiscoverPCAdapter(getActivity());
		rewardCollectionsAdapter.setHandler(mHandler);
		rewardCollectionsAdapter.setDAItemItemLinsener(dsListener);
		rewardCollectionsAdapter.setType(DISCOVER_TYPE_REWARD_COLLECTION);
		rewardCollectionsRecView.setHasFixedSize(true);
		rewardCollectionsRecView.setNestedScrollingEnabled(false);
		rewardCollectionsRecView.setAdapter(rewardCollectionsAdapter);
		
		//热卖
		
		LinearLayoutManager llmSelling = new LinearLayoutManager(getActivity());
		llmSelling.setOrientation(LinearLayoutManager.HORIZONTAL);
		hotSellingRecView.setLayoutManager(llmSelling);
		hotSellingAdapter  = new DiscoverHotSellingAdapter(getActivity());
		hotSellingAdapter.setType(2);
		hotSellingRecView.setHasFixedSize(true);
		hotSellingRecView.setNestedScrollingEnabled(false);
		hotSellingRecView.setAdapter(hotSellingAdapter);


	}
	
	/**
	 * Shared by the three DiscoverDSAdapter lists. It opens the album pager on the tapped photo.
	 */
	private DiscoverDSAdapter.OnItemClickListener mOnItemClickListener = new DiscoverDSAdapter.OnItemClickListener(){

		@Override
		public void onItemClick(int position,int discoverType,List<PhotoItem> datas) {
			// datas.get throws if position is outside the list, so the adapter must pass a valid
			// index into the same list it shows.
			PhotoItem item = datas.get(position);
			Intent intent = new Intent(getActivity(),
					ShareAlbumPagerActivity.class);
			intent.putExtra("photoitem", item);
			intent.putExtra("position", position);
			intent.putExtra("from_where", "share_discover");
			// The whole list is stored in AlbumPagerModel before launch, so the pager can page
			// beyond the single photo put in the intent.
			AlbumPagerModel.setPhotoList(datas);
			// Started through the activity, not the fragment, so the result for request code 0x111
			// is delivered to the activity's onActivityResult.
			getActivity().startActivityForResult(intent, 0x111);
			
		}

		
	};

	/**
	*  销毁view之前清除 UserInfoManager 中的 handler
	*/
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		userInfo.setmCurrentUiHandler(null);
		userInfo.removeUIHandler(mHandler);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. It handles both the load
	 * timeout and the adapter messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// getData creates an empty Bundle when none was set, so timeout messages read Code as
			// 0 without failing.
			int code = data.getInt("Code");
			Log.d("ljx"," what:"+msg.what+"  code:"+code);
			Log.d("ljx"," data:"+data);

			switch (msg.what) {
			case HANDLE_WHAT_EXPIER:
				stopLoadingAnim();
				mViewNetworkNotAvailable.setVisibility(View.VISIBLE);
				break;
			// 相册用户信息
			case 65296:
				if (code == 2004) {
					// A missing discoverType defaults to 0, which is not
					// DISCOVER_TYPE_PHOTO_CONTEST, so such a message goes to
					// rewardCollectionsAdapter.
					if(DISCOVER_TYPE_PHOTO_CONTEST == data.getInt("discoverType", 0)){
						photoContestAdapter.handlerLoadUserName(data);
					} else {
						rewardCollectionsAdapter.handlerLoadUserName(data);
					}


				}
				break;


			default:
				break;
			}

			super.handleMessage(msg);
		}

	};


	@Override
	public void onClick(View v) {
		Log.d("ljx","-------------recyclerview_photo_contests  onClick");
		// Each section title opens its listing screen and passes the matching DISCOVER_TYPE_*
		// through DISCOVER_TYPE_KEY. The hot-selling title opens the market screen with no type.
		switch (v.getId()) {
		case R.id.monthly_selection_sub_title: {
			Intent mIntent = new Intent(getActivity(), DailySelectionActivity.class);
			mIntent.putExtra(DISCOVER_TYPE_KEY, DISCOVER_TYPE_MONTHLY_SELECTION);
			startActivity(mIntent);

			break;
		}
		case R.id.daily_selection_sub_title: {
			Intent sIntent = new Intent(getActivity(), DailySelectionActivity.class);
			sIntent.putExtra(DISCOVER_TYPE_KEY, DISCOVER_TYPE_DAILY_SELECTION);
			startActivity(sIntent);
			break;
		}
		case R.id.photos_nearby_sub_title:
			Intent pIntent = new Intent(getActivity(), DailySelectionActivity.class);
			pIntent.putExtra(DISCOVER_TYPE_KEY, DISCOVER_TYPE_PHOTOS_NEARBY);
			startActivity(pIntent);
			break;
		case R.id.photo_contests_sub_title:{
			Intent photoIntent = new Intent(getActivity(), DiscoverPhotoContestsActivity.class);
			photoIntent.putExtra(DISCOVER_TYPE_KEY, DISCOVER_TYPE_PHOTO_CONTEST);
			startActivity(photoIntent);
			break;
		}
		case R.id.live_activities_sub_title:{
			Intent lAIntent = new Intent(getActivity(), DiscoverPhotoContestsActivity.class);
			lAIntent.putExtra(DISCOVER_TYPE_KEY, DISCOVER_TYPE_LIVE_ACTIVITY);
			startActivity(lAIntent);
			break;
		}
		case R.id.reward_collections_sub_title:{
			Intent rCIntent = new Intent(getActivity(), DiscoverPhotoContestsActivity.class);
			rCIntent.putExtra(DISCOVER_TYPE_KEY, DISCOVER_TYPE_REWARD_COLLECTION);
			startActivity(rCIntent);
			break;
		}

		case R.id.hot_selling_sub_title:{
			Intent intent = new Intent(getActivity(), GoodsMarketActivity.class);
			startActivity(intent);
			break;
		}
		// The retry button hides the failure view and runs the same load path as onResume,
		// including a new 30-second expiry.
		case R.id.tv_refresh:
			mViewNetworkNotAvailable.setVisibility(View.GONE);
			startLoadingAnim();
			getdataFromServer();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by the contest, live-activity and reward adapters. It shows a waiting dialog, passing
	 * 15000 as its last argument, then fetches the gallery profile by id; getGalleryProfile
	 * decides whether to navigate or dismiss.
	 */
	private DiscoverPCAdapter.DiscoverAdapterItemLinsener dsListener = new DiscoverPCAdapter.DiscoverAdapterItemLinsener() {

		@Override
		public void onItemClik(GetShareAlbumProfileResultData da) {
			long galleryid = da.getGalleryId();
			WaitingSimpleWhiteDialogUtil.showDialog(getActivity(), "", "", 15000);
			getGalleryProfile(galleryid);
		}

	};

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Pull-down loads call getdataFromServer directly, so no expiry message is armed on this
		// path; only startLoadingAnim posts one.
		getdataFromServer();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false tells the refresh layout there is nothing more to load, so no load-more
		// footer is used.
		return false;
	}

}
