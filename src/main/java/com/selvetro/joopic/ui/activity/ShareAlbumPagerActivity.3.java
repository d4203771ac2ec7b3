package com.selvetro.joopic.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsMediasResult;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroPhotoPageMoreDialog;
import com.selvetro.joopic.sharealbumv2.widget.SharePhotoPagerTopToolbarView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import permissions.dispatcher.RuntimePermissions;
import uk.co.senab.photoview.PhotoViewAttacher;

@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity implements PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener
        , View.OnClickListener, ViewPager.OnPageChangeListener, IAlbumPagerView
        , SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener
        , SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {
    private Handler handler = new Handler();
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private AlphaAnimation mShowAction;
    private AlphaAnimation mHiddenAction;
    private ImageLoader imageLoader;

    private PhotoViewPager vpPictures;
    private View albumTitleBar, albumBottomBar;
    private AlbumPhotoPagerAdapter mAdapter;

    private ShareAlbumBean sAlbumBean;
    private AlbumPagerPresenter presenter;

    private TextView tvCancel;// 图片删除提示对话框的取消按钮
    private TextView tvDelete;// 图片删除提示对话框的删除按钮
    private TextView mTvClose;
    private View ivTitleBarLeftArrow;
    private LinearLayout mSaveAlbum;
    private LinearLayout mLlShareOwner;
    private CircleImageView mPortrait;//拥有者头像
    private TextView mTvOwner;
    private TextView mPublishTime;
    private LinearLayout mLlPraise;
    private ImageView mIvPraise;
    private TextView mPraiseCount;
    private ProgressReceiver mProgressReceiver;
    private SharePhotoPagerTopToolbarView mSharePhotoPagerTopToolbarView;
    /**
     * snsMediasResults is written from the HTTP callback, which this class does not assume runs on
     * the UI thread.
     */
    private ConcurrentHashMap<String, SharePhotoItem> onGetSnsMediasItems = new ConcurrentHashMap<String, SharePhotoItem>();
    private ConcurrentHashMap<String, GetSnsMediasResult> snsMediasResults = new ConcurrentHashMap<String, GetSnsMediasResult>();
    private ShareMemberBean mCurrentPhotoUserBean;
    private TextView mPlayRewardCount;
    private TextView mCommentCount;

    private void initShareBottomBarPublish() {
        mLlShareOwner.setVisibility(View.VISIBLE);
        // Which list is read and which item type it is cast to depend on the page index. A list
        // holding another PhotoItem type throws ClassCastException.
        if(7 == presenter.getPageIndex()) {
            List<PhotoItem> imageList = presenter.getList();
            SharePhotoItem publishPhotoItem = (SharePhotoItem) imageList.get(vpPictures.getCurrentItem());
            long publishTime = publishPhotoItem.getPublishTime();
            String time = formatPublishTime(publishTime);
            mPublishTime.setText(time);
        }else if(8 == presenter.getPageIndex()) {
            mLlPraise.setVisibility(View.VISIBLE);
            List<PhotoItem> imageList = sAlbumBean.getImageList();
            PublishPhotoItem publishPhotoItem = (PublishPhotoItem) imageList.get(vpPictures.getCurrentItem());
            long publishTime = publishPhotoItem.getPublishTime();
            String time = formatPublishTime(publishTime);
            mPublishTime.setText(time);
            int praiseCnt = publishPhotoItem.getPraiseCnt();
            mPraiseCount.setText(String.valueOf(praiseCnt));
            boolean praised = publishPhotoItem.isPraiseSelf();
            mIvPraise.setImageResource(praised ? R.drawable.like_big_golden:R.drawable.like_big);
        }else {
            mLlShareOwner.setVisibility(View.INVISIBLE);
            List<PhotoItem> imageList = presenter.getList();
            // Only this branch checks that the current pager position is inside the list.
            if(imageList!= null && imageList.size()> vpPictures.getCurrentItem()) {
                PhotoItem photoItem = imageList.get(vpPictures.getCurrentItem());
                long shotTime = photoItem.getLastModified(); //此时图片时间为拍摄时间,默认单位毫秒
                if(shotTime>0) {
                    // getLastModified is in milliseconds, but formatPublishTime expects seconds. A
                    // value of 0 or less leaves the previous time text in place.
                    String time = formatPublishTime(shotTime/1000);
                    mPublishTime.setText(time);
                }
            }
        }

        // Owner name and avatar always come from the logged-in user here, whatever the branch
        // above.
        String name = UserInfoManager.getmUserInfo().getmUserNickname();
        mTvOwner.setText(name);

        String avator = UserInfoManager.getmUserInfo().getmHeadImageUrl();
        if (avator != null) {
            imageLoader.displayImage(avator,mPortrait, ImageOptionsUtil.optUserHeader);
            Log.d("ljx","发布者名称:"+ name + ";发布者头像:" + avator + "   发布者id:" + UserInfoManager.getmUserInfo().getmUserId());
        }else {
            mTvOwner.setText("");
            imageLoader.displayImage("drawable://2130838370", mPortrait);
        }
    }

    private void refreshTopToolBarView(int LOCAL_ALBUM_DETAIL_PHOTO_PAGE){
        PhotoItem photoItem = getCurrentItem();
        // Does nothing before the toolbar exists or when there is no current item.
        if(photoItem != null && mSharePhotoPagerTopToolbarView != null)
            mSharePhotoPagerTopToolbarView.refreshButtons(LOCAL_ALBUM_DETAIL_PHOTO_PAGE,photoItem);
    }

    private void initShareBottomBar(int LOCAL_ALBUM_DETAIL_PHOTO_PAGE) {
        // 初始化不同状态下的ui控件，可见性，状态等。。。
        mLlPraise.setVisibility(View.VISIBLE);
        mLlShareOwner.setVisibility(View.VISIBLE);
        SharePhotoItem photoItem = getCurrentItem();
            if(photoItem != null) {
                long publishTime = photoItem.getPublishTime();
                String time = formatPublishTime(publishTime);

                mPublishTime.setText(time);

                //这里的albumid要用发布图片的albumID
                if(6 == LOCAL_ALBUM_DETAIL_PHOTO_PAGE){
                    photoItem.setAlbumId(sAlbumBean.getAlbumID() + "");
                }

                String userid = photoItem.getOwnerId();
                ShareMemberBean memberBean = null;
                if ((6 == LOCAL_ALBUM_DETAIL_PHOTO_PAGE) && memberBean == null) {
                    ArrayList<ShareMemberBean> memberList = sAlbumBean.getMemberList();
                    // Linear scan; the first member with a matching user id wins. A null member
                    // list throws.
                    for (int i = 0; i < memberList.size(); i++) {
                        ShareMemberBean shareMemberBean = memberList.get(i);
                        if (TextUtils.equals(shareMemberBean.getUserId(), userid)) {
                            memberBean = shareMemberBean;
                            break;
                        }
                    }
                }
                if( 9  == LOCAL_ALBUM_DETAIL_PHOTO_PAGE ) {
                    //刷新当前图片的下载UI
                    if(mAdapter != null  ) {
                        View rlView = mAdapter.getRlDownloadView(photoItem.getImageId());
                        if(rlView != null) {
                            mAdapter.refreshItemDownloadUI(rlView,photoItem, null);
                        }
                    }
                }

                if(memberBean != null) {
                    refreshMemberUI(memberBean);
                }else{
                    initMemberUIForNOMemberBean(photoItem);
                }

                // Cached results are reused so paging back to a photo does not repeat the request.
                if(snsMediasResults.containsKey(photoItem.getImageId())) {
                    GetSnsMediasResult getSnsMediasResult = snsMediasResults.get(photoItem.getImageId());
                    reFreshSnsMediasDataUI(getSnsMediasResult);
                }else {
                    //访问云服务获取数据
                    android.util.Log.d("ljx", "initShareBottomBar item.getImageId():" + photoItem.getImageId());
                    getSnsMedias(photoItem, 0);
                }


            }

    }

    private void refreshMemberUI(ShareMemberBean memberBean) {
        mCurrentPhotoUserBean = memberBean;
        String nickname = memberBean.getNickname();
        mTvOwner.setText(nickname);

        String avator = memberBean.getAvator();
        if (avator!= null ) {
            imageLoader.displayImage(avator,mPortrait,ImageOptionsUtil.optUserHeader);
        }
    }

    /**
     * Shows a placeholder until the profile request returns. The owner id stored as the tag of
     * mTvOwner is what the callback checks against.
     */
    private void initMemberUIForNOMemberBean(SharePhotoItem photoItem) {
        mCurrentPhotoUserBean = new ShareMemberBean();
        mCurrentPhotoUserBean.setUserId(photoItem.getOwnerId());
        MyLog.i("ljp", "   initMemberUIForNOMemberBean  albumid:" + photoItem.getAlbumId());
        // Throws NumberFormatException if the album id is not numeric.
        mCurrentPhotoUserBean.setGalleryId(Long.valueOf(photoItem.getAlbumId()));
        mTvOwner.setText("");
        mTvOwner.setTag(photoItem.getOwnerId());
        imageLoader.displayImage("drawable://2130838370", mPortrait);
        getShareUserProfile(photoItem,mCurrentPhotoUserBean);
    }

    private void getShareUserProfile(final  SharePhotoItem photoItem, final ShareMemberBean memberBean) {
        CommentClientController.HttpResultListener resultListener = new CommentClientController.HttpResultListener() {

            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                // Only retCode 0 with a GetUserProfileResultV3 updates anything. Failures leave
                // the placeholder in place.
                if (result.getRetCode() == 0) {
                    if (result instanceof GetUserProfileResultV3) {
                        final GetUserProfileResultV3 rs = (GetUserProfileResultV3) result;
                        // The views are touched on the UI thread, because the listener is not
                        // assumed to run on it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String nickname = rs.getData().getNickname();
                                memberBean.setNickname(nickname);
                                memberBean.setAvator(rs.getData().getHeadImageUrl()) ;
                                // memberBean is always filled in, but the UI is refreshed only if
                                // the owner shown has not changed since the request. This keeps a
                                // late reply for an earlier page from overwriting the current one.
                                if(TextUtils.equals((String)mTvOwner.getTag(),memberBean.getUserId())) {
                                    Log.i("ljx","getShareUserProfile..... TextUtils.equals((String)mTvOwner.getTag(898),memberBean.getUserId())...");
                                    refreshMemberUI(memberBean);
                                }
                            }
                        });
                    }
                }
            }

        };
        CommentClientController.getUserProfileV3(""+photoItem.getOwnerId(), resultListener);
    }

    private void getIfBuyedObject(SharePhotoItem photoItem) {
        android.util.Log.d("dxy", "查询是否已购买：" + photoItem.getImageId());
        UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
        // The reply comes back on mHandler, so it is registered before the message is sent.
        // onDestroy removes it again.
        mUserInfo.setUIHandler(mHandler);
        Message msg = mUserInfo.getmClientHandler().obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 3);
        // The bundle keys below match the placeholder names in this command.
        data.putString("joopic_cmd", "/v3/joopic/iap/users/{userId}/items/{itemId}?galleryId={galleryId}&objectId={objectId}");
        data.putString("galleryId", photoItem.getAlbumId());
        data.putString("objectId", photoItem.getImageId());
        data.putString("userId", mUserInfo.getmUserId());
        msg.setData(data);
        msg.sendToTarget();
    }

    private void reFreshSnsMediasDataUI(GetSnsMediasResult getSnsMediasResult) {
        // A null result leaves the previous counts showing.
        if(getSnsMediasResult != null) {
            int praiseCount = getSnsMediasResult.getData().getNr_like();
            mPraiseCount.setText(String.valueOf(praiseCount));
            mIvPraise.setImageResource(getSnsMediasResult.getData().getPraised() == 1 ? R.drawable.like_big_golden : R.drawable.like_big);
            mCommentCount.setText("" + getSnsMediasResult.getData().getNr_comments());
            mPlayRewardCount.setText(DiscoverUtils.formatMoney(getSnsMediasResult.getData().getAmount_tip()));
        }
    }

    private void getSnsMedias(final SharePhotoItem photoItem, final int nextStepInt) {
        // 如果已访问，直接返回
        if (onGetSnsMediasItems.containsKey(photoItem.getImageId()) && snsMediasResults.containsKey(photoItem.getImageId())) {
            android.util.Log.d("ljx", "getSnsMedias onGetSnsMediasItems.containsKey:" + photoItem.getImageId() + " return");
            // A nonzero nextStepInt means the caller shows a waiting dialog, so the early return
            // has to close it. The value is also passed on in the message for the handler.
            if(nextStepInt != 0) {
                WaitingSimpleDialog.closeWaitingDlg();
            }
            return ;
        }else {
            onGetSnsMediasItems.put(photoItem.getImageId(), photoItem);
        }

        android.util.Log.d("ljx", "getSnsMedias owner userId:" + photoItem.getOwnerId() + "  objectid:" + photoItem.getImageId() + "  AlbumID:" + photoItem.getAlbumId());
        // Long.valueOf throws NumberFormatException if the album id is null or not numeric.
        CommentClientController.getSnsMedias(photoItem.getOwnerId(), photoItem.getImageId(), Long.valueOf(photoItem.getAlbumId()),photoItem.getJetag(),"jpeg",new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                if (GetSnsMediasResult.class.isInstance(result)) {
                    GetSnsMediasResult getSnsMediasResult = (GetSnsMediasResult) result;

                    // The result is stored before the message is posted, so whatever handles
                    // message 65456 on mHandler can already read it from snsMediasResults by image
                    // id. Results of any other type are ignored, and the id then stays marked
                    // without a result.
                    android.util.Log.d("ljx", "getSnsMedias result:" + result + " gsm.getData().getObject_id():" + (getSnsMediasResult.getData() != null? getSnsMediasResult.getData().getObject_id() : ""));
                    snsMediasResults.put(photoItem.getImageId(), getSnsMediasResult);
                    android.util.Log.d("ljx", "getSnsMedias snsMediasResults:" + snsMediasResults);
                    Message msg = mHandler.obtainMessage(65456);
                    android.util.Log.d("ljx", "getSnsMedias mHandler:" + mHandler);
                    Bundle bundle = new Bundle();
                    if(getSnsMediasResult.getData() != null) {
                        bundle.putString("objectid", "" + getSnsMediasResult.getData().getObject_id());
                    }
                    bundle.putInt("nextStepInt" , nextStepInt);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 格式化时间
    private String formatPublishTime(long time) {
        // 获取当前时间，和当前时间的年月日（本年度，本月，本日）
        String publishTime = null;
        // time is in seconds and is multiplied by 1000 for the formatter. The "yyyy:MM:dd:HH"
        // split gives four ints: year, month, day, hour. Both values use the default time zone.
        SimpleDateFormat fm = new SimpleDateFormat("yyyy:MM:dd:HH");
        publishTime = fm.format(time * 1000);
        log.e("发布时间:" + publishTime);
        String currentTime = fm.format(System.currentTimeMillis());
        String[] visit = publishTime.split(":");
        String[] cur = currentTime.split(":");
        int[] visitText = new int[4];
        int[] curText = new int[4];
        /************************ 格式化 ****************************/
        SimpleDateFormat yeahMontDayFormat = new SimpleDateFormat(ResourceUtil
                .getString(R.string.joopic_string_time_format_year_month_day));
        SimpleDateFormat monthMontDayFormat = new SimpleDateFormat(ResourceUtil
                .getString(R.string.joopic_string_time_format_month_day));
        String yearMonthDayStrDate = yeahMontDayFormat.format(time * 1000);//时间戳转换成年月日
        String monthMonthDayStrDate = monthMontDayFormat.format(time * 1000);//时间戳转换成月日
        /********************* 截取年月日时 **************************/
        for (int i = 0; i < visit.length; i++) {
            visitText[i] = Integer.valueOf(visit[i]);
        }
        for (int i = 0; i < cur.length; i++) {
            curText[i] = Integer.valueOf(cur[i]);
        }
        /******************** 判断是否在同一年 ********************** */
        // 同一年
        if (curText[0] - visitText[0] == 0) {
            int day = curText[2] - visitText[2];
            long curTime = System.currentTimeMillis() / 1000;// 当前时间，单位
            // 为秒
            long timeToday = curTime - time;
            /******************* 是否今天或昨天 **************************/
            String strYesterday = ResourceUtil
                    .getString(R.string.joopic_string_time_format_yesterday);
            // 如果当前月与访问月相同
            if (curText[1] == visitText[1]) {
                // 相差日期小于2天
                if (day < 2) {
                    // 如果相差一天，显示为“昨天”，否则显示为“刚刚”、“分钟前”或“小时前”
                    if (day == 1) {
                        monthMonthDayStrDate = strYesterday;
                    } else if (timeToday <= 60) {
                        monthMonthDayStrDate = ResourceUtil
                                .getString(R.string.joopic_string_time_format_just_now);
                    } else if (timeToday < 60 * 60) {
                        monthMonthDayStrDate = "" + timeToday / 60
                                + ResourceUtil
                                .getString(R.string.joopic_string_time_format_mins_ago);
                    } else {
                        int hour = curText[3] - visitText[3];
                        monthMonthDayStrDate = hour
                                + ResourceUtil
                                .getString(R.string.joopic_string_time_format_hour_ago);
                    }
                }
            } else {
                // 如果相差1个月，判断是否为今天或昨天
                if (curText[1] - visitText[1] == 1) {
                    // 时间相差1天内
                    if (timeToday < (24 * 60 * 60)) {
                        if (day == 0) {
                            if (timeToday <= 60) {
                                monthMonthDayStrDate = ResourceUtil
                                        .getString(R.string.joopic_string_time_format_just_now);
                            } else if (timeToday < 60 * 60) {
                                monthMonthDayStrDate = "" + timeToday / 60
                                        + ResourceUtil
                                        .getString(R.string.joopic_string_time_format_mins_ago);
                            } else {
                                int hour = curText[3] - visitText[3];
                                monthMonthDayStrDate = hour
                                        + ResourceUtil
                                        .getString(R.string.joopic_string_time_format_hour_ago);
                            }
                        } else {
                            monthMonthDayStrDate = strYesterday;
                        }

                    } else {
                        if ((timeToday < (48 * 60 * 60))) {
                            long hour = timeToday / 3600;
                            if (hour - curText[3] <= 24) {
                                monthMonthDayStrDate = strYesterday;
                            }
                        }
                    }
                }
            }

        } else {
            // 显示年月日
            monthMonthDayStrDate = yearMonthDayStrDate;
        }
        return monthMonthDayStrDate;
    }


    private void initListener() {
        tvCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ivTitleBarLeftArrow.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mSaveAlbum.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reloads the album list on the way out only for page indexes 1, 5 and 6.
        if(1 == presenter.getPageIndex()
                || 5 == presenter.getPageIndex()
                || 6 == presenter.getPageIndex()) {
            AlbumsPresenter.getPresenter().initAlbumsList();
        }
        android.util.Log.d("ljx", "------------onDestroy");
        // Passing null drops every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
        imageLoader.setDefaultLoadingListener(null);
        // Must match the cases where the receiver was registered. Unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if((6 == presenter.getPageIndex()
                || 7 == presenter.getPageIndex())
        && mProgressReceiver !=null) {
            unregisterReceiver(mProgressReceiver);
        }
        UserInfoManager.getmUserInfo().removeUIHandler(mHandler);

    }

    private void initAnimation() {
        mShowAction = new AlphaAnimation(0.0F, 1.0F);
        mHiddenAction = new AlphaAnimation(1.0F, 0.0F);
        mShowAction.setDuration(200);
        mHiddenAction.setDuration(200);
    }

    private void showViewMenu(boolean show) {
        android.util.Log.d("ljx"," showViewMenu enable:" + show);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        mAdapter.notifyShowToolsChange(show);
        if (show) {
            // Landscape is switched to portrait first, then the orientation is locked against the
            // sensor while the bars are shown.
            if ((getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            // Only lp is changed here; nothing takes effect until setAttributes at the end.
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The animation is started before the visibility change so the fade is seen on both
            // show and hide.
            albumTitleBar.startAnimation(mShowAction);
            albumTitleBar.setVisibility(View.VISIBLE);
            albumBottomBar.startAnimation(mShowAction);
            albumBottomBar.setVisibility(View.VISIBLE);
            mSaveAlbum.setVisibility(View.VISIBLE);
            mAdapter.refreshDownloadUI();

        } else {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            albumTitleBar.startAnimation(mHiddenAction);
            albumTitleBar.setVisibility(View.GONE);
            albumBottomBar.startAnimation(mHiddenAction);
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
            // With the bars hidden, the sensor may rotate the screen again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


}
