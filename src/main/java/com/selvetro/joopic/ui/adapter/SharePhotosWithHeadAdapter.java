/*
 * Feeds a RecyclerView with an optional album header row followed by a grid of shared-photo tiles.
 * When a ShareAlbumBean is set, adapter position 0 becomes the header and every photo moves one
 * position later; getItemViewType, getItemCount, onBindViewHolder and notifyItemChange all apply
 * that same offset. Binding a photo records its holder in an image-id map, and setProgress and
 * updateProgress later use that map to change progress bars and overlays in place without a
 * rebind. Each tile picks a local thumbnail file, a local normal-size file, a network URL or a
 * placeholder, based on the item's server state, the progress list held by DownloadService and the
 * source string set through setmActionFromWhere.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CampaignDetailActivity;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.sharealbumv2.PersonalPageActivity;
import com.selvetro.joopic.sharealbumv2.adapter.ShareAlbumStatusAdapter;
import com.selvetro.joopic.sharealbumv2.bean.ShareAlbumType;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.bean.SyncAwardBean;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePhotosWithHeadAdapter extends RecyclerView.Adapter<SharePhotosWithHeadAdapter.MyHolder> {

    private MyLogger mLogger = MyLogger.getLogger(SharePhotosWithHeadAdapter.class.getSimpleName());

    private ImageLoader mImageLoader;
    /**
     * Keyed by image id. A recycled holder stays under its old key until another bind overwrites
     * that key, so every lookup checks holder.imageId against the key before touching views.
     */
    private HashMap<String, MyHolder> mHolders = new HashMap<>();      //ImageId与Holder的映射

    /**
     * Indexes here are list indexes, one less than adapter positions while a header is shown.
     * Binding casts each entry to SharePhotoItem, so the list must hold only SharePhotoItem
     * instances.
     */
    private List<PhotoItem> mList = new ArrayList<>();                 //数据（和显示图片有关的数据结合）

    /**
     * Read only during binding. Changing it notifies nothing, so the caller must refresh the rows
     * itself.
     */
    private boolean mSelectMode = false;                        //选择模式（false:正常模式（默认）/true:选择模式）
    /**
     * When true, tiles load the network normal-size URL directly, the download icon and progress
     * bar are hidden, and the gray layer never shows in normal mode.
     */
    private boolean noAlbumInfoOnDb;                            //true: imageId在DB表中查不到
    /**
     * Compared with each item's image id to show the cover label. The empty default marks no tile.
     */
    private String coverObjectId = "";                                 // 封面的objectId
    /**
     * Compared with "share_discover". That value switches tiles to the thumbnail-only loading path
     * and suppresses the gray layer.
     */
    private String mActionFromWhere;
    /**
     * Replaced with a new four-column manager on every header bind.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * A non-null value both turns on the header row and supplies every value the header shows.
     */
    private ShareAlbumBean mShareAlbumBean;
    private Context mContext;
    private Animation mOperatingAction;
    /**
     * Holds the last banner URL that bindHead built, without the token.
     */
    private String mBannerUrl;
    /**
     * Created on the first header bind and reused after that, so every header bind refills the
     * same adapter.
     */
    private ShareAlbumStatusAdapter mShareAlbumStatusAdapter;

    /**
     * The list is stored by reference, so later changes the caller makes to it show up at the next
     * bind.
     */
    public SharePhotosWithHeadAdapter(List<PhotoItem> list, Context context) {
        mList = list;
        this.mImageLoader = ImageLoader.getInstance();
        mContext = context;
    }

    /**
     * Takes effect at the next bind only. No notify is issued.
     */
    public void setNoAlbumInfoOnDb(boolean noAlbumInfoOnDb) {
        this.noAlbumInfoOnDb = noAlbumInfoOnDb;
    }

    public boolean isSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
    }


    public void setmActionFromWhere(String mActionFromWhere) {
        this.mActionFromWhere = mActionFromWhere;
    }

    public void setCoverObjectId(String coverObjectId) {
        this.coverObjectId = coverObjectId;
    }

    public String getCoverObjectId() {
        return coverObjectId;
    }

    /**
     * Replaces the list reference without notifying. getItemCount treats null as zero photos.
     */
    public void setData(List<PhotoItem> list) {
        mList = list;
    }

    /**
     * Going from null to non-null, or back, adds or removes the header row and moves every photo
     * position by one. The caller must notify the change.
     */
    public void setShareAlbumBean(ShareAlbumBean shareAlbumBean) {
        mShareAlbumBean = shareAlbumBean;
    }

    public List<PhotoItem> getData() {
        return mList;
    }

    /**
     * View-type tags. Any type other than TYPE_HEAD gets the photo layout.
     */
    private final int TYPE_HEAD = 0xfc01;
    private final int TYPE_PIC = 0xfc02;

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // The header inflates with the adapter's context, while photo tiles inflate with the
        // application context.
        if (viewType == TYPE_HEAD) {
            view = View.inflate(mContext, R.layout.share_photos_list_head_item_layout, null);
        } else {
            view = View.inflate(AppContext.context, R.layout.album_common_item, null);
        }

        return new MyHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Header rows are bound from mShareAlbumBean alone; only photo rows touch mList.
        if(holder.holderType == TYPE_HEAD) {
            bindHead(holder);
        }else {
            // 有头部时，列表下标比适配器位置小1
            if(mShareAlbumBean != null){
                // For example, adapter position 3 with a header maps to mList index 2.
                position -= 1;
            }
            // Stored so that click callbacks report the list index rather than the adapter
            // position.
            holder.position = position;
            SharePhotoItem photoItem = (SharePhotoItem) mList.get(position);
            String imageId = photoItem.getImageId();
            holder.imageId = imageId;
            // Overwrites any earlier holder for this id. A recycled holder can also still sit
            // under its previous id, which is why updates compare holder.imageId first.
            mHolders.put(imageId, holder);
            updateUIViewsVisibility(photoItem, holder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The header takes position 0 only while a bean is set; otherwise position 0 is the first
        // photo.
        return position == 0 && mShareAlbumBean != null ? TYPE_HEAD : TYPE_PIC;
    }


    /**
     * Needs a non-null bean. Any gallery state other than 1 gives the counting-down text. For
     * state 1, the -1 and -2 sentinels choose the not-started and expired texts, and a real
     * remaining time is truncated to whole minutes, hours or days.
     */
    private String formatLeftTime() {
        String leftTime;
        if (mShareAlbumBean.getGalleryState() != 1) {
            leftTime = ResourceUtil.getString(R.string.joopic_string_counting_down);
        } else {
            long ct = System.currentTimeMillis();
            // Real remaining times are 0 or more, so the negative sentinels cannot clash with
            // them.
            long leftSeconds = -1;//未开始
            // Comparisons are strict: at exactly the start time the text still reads "counting
            // down", and at exactly the end time leftSeconds is 0, shown as 0 minutes.
            if (ct > mShareAlbumBean.getStartedAtMs()) {
                if (ct > mShareAlbumBean.getEndedAtMs()) {//已过期
                    leftSeconds = -2;
                } else {
                    // Integer division truncates. For example, an end time 5,400,000 ms away gives
                    // 5400 s, which is below 86400 and not below 3600, so the hours text shows 1.
                    leftSeconds = (mShareAlbumBean.getEndedAtMs() - ct) / 1000;
                }
            }
            if (leftSeconds == -1) {
                leftTime = ResourceUtil.getString(R.string.joopic_string_counting_down);
            } else if (leftSeconds == -2) {
                leftTime = ResourceUtil.getString(R.string.joopic_string_comment_request_state_expired);
            } else if (leftSeconds < 3600L) {
                // For example, 59 s left gives 59 / 60 = 0, shown as 0 minutes.
                leftTime = String.format(ResourceUtil.getString(R.string.joopic_string_album_left_minutes), leftSeconds / 60L);
            } else if (leftSeconds < 86400L) {
                leftTime = String.format(ResourceUtil.getString(R.string.joopic_string_album_left_hours), leftSeconds / 3600L);
            } else {
                leftTime = String.format(ResourceUtil.getString(R.string.joopic_string_album_left_days), leftSeconds / 86400L);
            }
        }

        return leftTime;
    }

    /**
     * Maps the gallery state code to a label. Codes -2, -3 and any unlisted code all give the
     * in-review text. At exactly the start time, state 1 gives the processing label here, while
     * formatLeftTime still gives the counting-down text.
     */
    private String getAlbumStatus() {
        String state = "";
        switch (mShareAlbumBean.getGalleryState()) {
            case -1:
                state = ResourceUtil.getString(R.string.joopic_string_album_state_review_denied);
                break;
            case -2:
            case -3:
                state = ResourceUtil.getString(R.string.joopic_string_album_state_in_review);
                break;
            case 0:
                state = ResourceUtil.getString(R.string.joopic_string_album_state_cloed);
                break;
            case 1:
                long ct = System.currentTimeMillis();
                // The label is chosen from the current time against the start and end times, with
                // strict comparisons at both ends.
                if (ct < mShareAlbumBean.getStartedAtMs()) {
                    state = ResourceUtil.getString(R.string.joopic_string_preparing);
                } else if (ct > mShareAlbumBean.getEndedAtMs()) {
                    state = ResourceUtil.getString(R.string.joopic_string_album_state_cloed);
                } else {
                    state = ResourceUtil.getString(R.string.joopic_string_processing);
                }
                break;
            default:
                state = ResourceUtil.getString(R.string.joopic_string_album_state_in_review);
                break;
        }
        return state;
    }

    /**
     * Needs a non-null mShareAlbumBean and a holder built with TYPE_HEAD, because it only uses
     * header views. onBindViewHolder calls it for position 0 whenever a bean is set.
     */
    public void bindHead(final MyHolder holder) {

        // The banner area is shown only for a positive banner object id; zero or a negative id
        // hides it.
        if(mShareAlbumBean.getBannerObjectId() > 0) {
            holder.mLayoutBanner.setVisibility(View.VISIBLE);
            File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + mShareAlbumBean.getBannerObjectId());
            // A banner file already cached under the original-share directory, named by the object
            // id, is shown first, and no network request is made.
            if (file.exists()) {
                mImageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + mShareAlbumBean.getBannerObjectId(), holder.mIvBanner, ImageOptionsUtil.optAlbumsList);
            } else {
                // The host is chosen from UserAuthManager.isAbroad(); the path is built the same
                // way from the album id and banner object id.
                if (UserAuthManager.isAbroad()) {
                    mBannerUrl = "https://api-int.photoapp.example/v3/gallery/" + mShareAlbumBean.getAlbumID() + "/object/" + mShareAlbumBean.getBannerObjectId() + "/origin";
                } else {
                    mBannerUrl = "https://api.photoapp.example/v3/gallery/" + mShareAlbumBean.getAlbumID() + "/object/" + mShareAlbumBean.getBannerObjectId() + "/origin";
                }
                // Passes the token-free URL and the object id to PhotoManager.saveShareToJoopic.
                // The local-file branch above looks for a file named by that same id.
                PhotoManager.saveShareToJoopic(mBannerUrl, "" + mShareAlbumBean.getBannerObjectId(), 6, 21474736);
                // The access token is added only to the URL the image loader fetches from, not to
                // mBannerUrl.
                mImageLoader.displayImage(mBannerUrl + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken(), holder.mIvBanner, ImageOptionsUtil.optAlbumsBanner);
            }
        } else {
            holder.mLayoutBanner.setVisibility(View.GONE);
        }

        holder.mTvAlbumName.setText(mShareAlbumBean.getAlbumName());

        // TextUtils.isEmpty treats null and "" alike, so either one hides the description.
        if (TextUtils.isEmpty(mShareAlbumBean.getBriefDesc())) {
            holder.mTvAlbumDesc.setVisibility(View.GONE);
        } else {
            holder.mTvAlbumDesc.setVisibility(View.VISIBLE);
            holder.mTvAlbumDesc.setText(mShareAlbumBean.getBriefDesc());
        }

        //获取用戶昵称头像
        CommentClientController.getUserProfileV3(mShareAlbumBean.getAlbumOwnerId(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(final HttpRequestBaseResult result) {
                // Only a GetUserProfileResultV3 with return code 0 updates the owner row directly.
                // Any other non-null result with a non-zero code leads to one more request.
                if (result != null && GetUserProfileResultV3.class.isInstance(result)) {
                    if (result.getRetCode() == 0) {
                        // With no context the header is left as it was, and no retry is made.
                        if (mContext == null) {
                            return;//mContext为空时不更新界面
                        }
                        // View.post runs the icon and name update on the UI thread, whichever
                        // thread delivers the result.
                        holder.mIvAlbumOwnerIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                String headimageUrl = TextUtils.isEmpty(((GetUserProfileResultV3) result).getData().getHeadImageUrl()) ? "adfsd" : ((GetUserProfileResultV3) result).getData().getHeadImageUrl();
                                mImageLoader.displayImage(headimageUrl, holder.mIvAlbumOwnerIcon, ImageOptionsUtil.optAlbumsUserIcon);
                                holder.mTvAlbumOwnerName.setText(ResourceUtil.getString(R.string.joopic_string_common_from) + "  " + ((GetUserProfileResultV3) result).getData().getNickname());
                            }
                        });
                    } else {
                        if (result.getRetCode() == 40013) {
                            mShareAlbumBean.setAlbumManagerId(mShareAlbumBean.getAlbumManagerId());
                        }
                        //再次获取用户信息
                        CommentClientController.getUserProfileV3(mShareAlbumBean.getAlbumOwnerId(), new CommentClientController.HttpResultListener() {
                            @Override
                            public void onHttpResult(final HttpRequestBaseResult result) {
                                // This second request is the last attempt. A non-zero code here
                                // leaves the owner icon and name as they were.
                                if(result != null){
                                    if (result.getRetCode() == 0) {
                                        holder.mIvAlbumOwnerIcon.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                String headimageUrl = TextUtils.isEmpty(((GetUserProfileResultV3) result).getData().getHeadImageUrl()) ? "adfsd" : ((GetUserProfileResultV3) result).getData().getHeadImageUrl();
                                                mImageLoader.displayImage(headimageUrl, holder.mIvAlbumOwnerIcon, ImageOptionsUtil.optAlbumsUserIcon);
                                                holder.mTvAlbumOwnerName.setText(ResourceUtil.getString(R.string.joopic_string_common_from) + "  " + ((GetUserProfileResultV3) result).getData().getNickname());
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                } else {
                    Log.d("ljp", "----- ShareAlbumCommonFragment refreshTitle -----else");
                }
            }
        });

        if (mShareAlbumBean.getShareAlbumType() > 2000) {
            holder.mTvAlbumDetail.setText(ResourceUtil.getString(R.string.joopic_string_wallet_details));
        } else {
            holder.mTvAlbumDetail.setText(ResourceUtil.getString(R.string.joopic_string_wallet_details));
        }
        // The bean reaches CampaignDetailActivity through a static setter, not the Intent, so it
        // has to be set before startActivity.
        holder.mTvAlbumDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CampaignDetailActivity.class);
                CampaignDetailActivity.setShareAlbumBean(mShareAlbumBean);
                mContext.startActivity(intent);
            }
        });

        // The personal page receives the album manager id under the "user_id" extra, while the
        // profile shown in the header is fetched by the album owner id.
        holder.mIvAlbumOwnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalPageActivity.class);
                intent.putExtra("user_id", mShareAlbumBean.getAlbumManagerId());
                mContext.startActivity(intent);
            }
        });

        // Only the two business album types show the time progress bar in place of the divider
        // line.
        if (mShareAlbumBean.getShareAlbumType() == ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS || mShareAlbumBean.getShareAlbumType() == ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS) {
            holder.mPbAlbumState.setVisibility(View.VISIBLE);
            holder.mAlbumStateLine.setVisibility(View.GONE);
            // The bar shows the remaining share of the album's time window. For example, with
            // start 0, end 10,000 and now 2,500, lt is 7,500 and tt is 10,000, so the bar shows
            // 75.
            long lt = mShareAlbumBean.getEndedAtMs() - System.currentTimeMillis();
            long tt = mShareAlbumBean.getEndedAtMs() - mShareAlbumBean.getStartedAtMs();
            int pt = 0;
            // A window that has ended shows 100. Before the start, lt is larger than tt, so the
            // bar stays at 0; a window with tt of 0 or less also stays at 0.
            if (lt <= 0) {
                pt = 100;
            } else if (lt <= tt && tt > 0) {
                pt = (int) (100 * lt / tt);
            }
            holder.mPbAlbumState.setProgress(pt);
        } else {
            holder.mPbAlbumState.setVisibility(View.GONE);
            holder.mAlbumStateLine.setVisibility(View.VISIBLE);
        }

        gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        if(mShareAlbumStatusAdapter == null) {
            mShareAlbumStatusAdapter = new ShareAlbumStatusAdapter(mContext);
        }
        holder.mRvAlbumStatus.setLayoutManager(gridLayoutManager);
        holder.mRvAlbumStatus.setAdapter(mShareAlbumStatusAdapter);
        // A new list is built on every bind. Each branch that fills it calls setData. The default
        // branch with no published URL skips setData, so the reused status adapter keeps its old
        // rows while its RecyclerView is hidden.
        ArrayList<ShareAlbumStatusAdapter.ShareAlbumStatusBean> datas = new ArrayList<>();
        switch (mShareAlbumBean.getShareAlbumType()) {
            case ShareAlbumType.SHARE_ALBUM_TYPE_LIVE_BROADCAST:
            case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_PERSONAL:
                holder.mRvAlbumStatus.setVisibility(View.VISIBLE);
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_visit_count),"" + mShareAlbumBean.getVisitCount()));
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_like_count),"" + mShareAlbumBean.getLikeCount()));
                mShareAlbumStatusAdapter.setData(datas);
                break;
            case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS:
                holder.mRvAlbumStatus.setVisibility(View.VISIBLE);
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_activity_state),getAlbumStatus()));
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_collect_count),"" + mShareAlbumBean.getCollectCount()));
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_visit_count),"" + mShareAlbumBean.getVisitCount()));
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_left_time),formatLeftTime()));
                mShareAlbumStatusAdapter.setData(datas);
                break;
            case ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS:
                holder.mRvAlbumStatus.setVisibility(View.VISIBLE);
                // Sums price times count over all awards, then divides by 100 as a double. For
                // example, awards of 5000×2 and 1000×1 sum to 11000, which is shown as "110.0".
                double awardTotal = 0;
                if(mShareAlbumBean.getAwardList() != null) {
                    for (SyncAwardBean p : mShareAlbumBean.getAwardList()) {
                        awardTotal += p.getPrice() * p.getCount();
                    }
                }
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_activity_state),getAlbumStatus()));
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_award_total_prize),"" + awardTotal/100));
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_visit_count),"" + mShareAlbumBean.getVisitCount()));
                datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_left_time),formatLeftTime()));
                mShareAlbumStatusAdapter.setData(datas);
                break;
            default:
                // Only the default branch changes the detail button's visibility; the other
                // branches leave whatever visibility it already had.
                if (TextUtils.isEmpty(mShareAlbumBean.getDetailedDesc())) {
                    holder.mTvAlbumDetail.setVisibility(View.GONE);
                } else {
                    holder.mTvAlbumDetail.setVisibility(View.VISIBLE);
                }
                // For other album types, the status rows show only when the album has a published
                // URL.
                if(TextUtils.isEmpty(mShareAlbumBean.getPublishedURL())){
                    holder.mRvAlbumStatus.setVisibility(View.GONE);
                }else{
                    holder.mRvAlbumStatus.setVisibility(View.VISIBLE);
                    datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_member_count),"" + mShareAlbumBean.getMemberCount()));
                    datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_visit_count),"" + mShareAlbumBean.getVisitCount()));
                    datas.add(new ShareAlbumStatusAdapter.ShareAlbumStatusBean(ResourceUtil.getString(R.string.joopic_string_like_count),"" + mShareAlbumBean.getLikeCount()));
                    mShareAlbumStatusAdapter.setData(datas);
                }
                break;
        }
    }

    /**
     * Sets every overlay of a photo tile, in four stages: cover and checkbox/gray layer, then the
     * image source, then the download icon and progress bar, then a final upload-state block that
     * overrides the download results for pending, uploading and done items. position must be a
     * list index, not an adapter position.
     */
    private void updateUIViewsVisibility(SharePhotoItem photoItem, MyHolder holder, int position) {

        String imageId = photoItem.getImageId();
        String norURL = photoItem.getPhotoNorURL();     //网络URL
        String thumbUrl = photoItem.getPhotoThumbURL();  //网络URL
        File tmbFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId);
        File norFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
        int state = photoItem.getExistInServerState();
        // -1 means the URL is not in DownloadService's list. Any other value is the progress last
        // recorded there.
        int progressTmb = getProgress(thumbUrl);
        int progressNor = getProgress(norURL);
        holder.ivRaw.setVisibility(photoItem.isHasRaw() ? View.VISIBLE : View.GONE);
        // The cover label needs a non-empty coverObjectId equal to this item's id.
        if (!TextUtils.isEmpty(coverObjectId) && coverObjectId.equals(photoItem.getImageId())) {
            holder.tvCover.setVisibility(View.VISIBLE);
        } else {
            holder.tvCover.setVisibility(View.GONE);
        }

        if (mSelectMode) {//选择模式
            holder.ivCheckBox.setVisibility(View.VISIBLE);
            // In select mode the gray layer marks selected tiles rather than tiles that are not
            // yet ready.
            if (mList.get(position).isSelected()) {//选择模式（有选择）
                holder.ivGrayLayer.setVisibility(View.VISIBLE);
                holder.ivCheckBox.setImageResource(R.drawable.checkbox_album_golden_checked);
            } else {//选择模式（无选择）
                holder.ivGrayLayer.setVisibility(View.GONE);
                holder.ivCheckBox.setImageResource(R.drawable.checkbox_album_white);
            }
        } else {//正常模式
            boolean visible = true;

            // 大图已下载完成且不在上传中时不显示灰色遮罩
            if (norFile.exists() && (progressNor <= 0 || progressNor >= 100)
                    && state != SharePhotoItem.SERVER_STATE_READY
                    && state != SharePhotoItem.SERVER_STATE_UPLOADING) {
                // For example, a normal-size file that exists with progress -1 and state DONE
                // clears the layer. With progress 40 the layer stays.
                visible = false;
            }
            // Even when the file check leaves it visible, the layer is hidden whenever
            // noAlbumInfoOnDb is true or the source is "share_discover".
            holder.ivGrayLayer.setVisibility((visible && !(noAlbumInfoOnDb || TextUtils.equals(mActionFromWhere, "share_discover"))) ? View.VISIBLE : View.GONE);
            holder.ivCheckBox.setVisibility(View.GONE);
        }


        // The progress bar value changes only for a URL found in the download list; otherwise it
        // keeps its earlier value.
        if (progressNor != -1) {
            holder.mProgressBar.setProgress(progressNor);
        }
        Log.d("ljx", " updateUIViewsVisibility " + " url :" + norURL + " imageid:" + imageId + " state:" + state + " progressTmb:" + progressTmb + " tmbFile.exists():" + tmbFile.exists() + " norFile.exists():" + norFile.exists() + " noAlbumInfoOnDb:" + noAlbumInfoOnDb + "   thumbUrl:" + thumbUrl);

        // For the discover source, only the thumbnail is used: the local file if present,
        // otherwise the network thumbnail URL.
        if (TextUtils.equals(mActionFromWhere, "share_discover")) {
            if (tmbFile.exists()) {
                mImageLoader.displayImage("file://" + tmbFile, holder.imageView);
            } else {
                // 缩略图URL需要带上token
                if (!thumbUrl.contains("?access_token=")) {
                    // The token is added at most once, so a URL that already carries it is not
                    // extended again. thumbUrl must not be null here.
                    thumbUrl = thumbUrl + "?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
                }
                mImageLoader.displayImage(thumbUrl, holder.imageView, ImageOptionsUtil.optAlbumsList);

            }
        } else {
            // Without album data the network normal-size URL is loaded directly, and local files
            // are ignored.
            if (noAlbumInfoOnDb) {
                mImageLoader.displayImage(norURL, holder.imageView, ImageOptionsUtil.optAlbumsList);
            } else {
                // For pending or uploading items, the local thumbnail is preferred, then the local
                // normal-size file, then the loading placeholder. Download progress is not checked
                // on this path.
                if (state == SharePhotoItem.SERVER_STATE_READY || state == SharePhotoItem.SERVER_STATE_UPLOADING) {
                    if (tmbFile.exists()) {
                        mImageLoader.displayImage("file://" + tmbFile, holder.imageView, ImageOptionsUtil.optAlbumsList);
                    } else if (norFile.exists()) {
                        mImageLoader.displayImage("file://" + norFile, holder.imageView, ImageOptionsUtil.optAlbumsList);
                    } else {
                        holder.imageView.setImageResource(R.drawable.album_loading);
                    }
                } else {
                    // The local thumbnail is used only when its download is not in progress:
                    // progress 0, 100 or -1. For example, a thumbnail at 50 shows the placeholder.
                    if (tmbFile.exists() && (progressTmb == 0 || progressTmb == 100 || progressTmb == -1)) {
                        mImageLoader.displayImage("file://" + tmbFile, holder.imageView, ImageOptionsUtil.optAlbumsList);
                    } else {
                        holder.imageView.setImageResource(R.drawable.album_loading);
                    }
                }
            }

            // 是否只显示下载按钮
            if (noAlbumInfoOnDb) {
                holder.ivDownload.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
            } else {//相册有数据 (普通成功态，成功态下载失败，成功态上传失败，下载中，上传中)
                // An existing normal-size file with progress 100, 0 or -1 counts as finished and
                // hides both indicators. Any other value counts as still transferring.
                if (norFile.exists()) {
                    if (progressNor == 100 || progressNor == 0 || progressNor == -1) {//成功态
                        // 成功状态 下载失败 ，上传失败
                        Log.e("刷新共享相册","checkUploadState--4");
                        holder.ivDownload.setVisibility(View.GONE);
                        holder.mProgressBar.setVisibility(View.GONE);
                    } else {
                        // When the normal-size and thumbnail URLs are the same, a transfer still
                        // in progress shows no download indicator.
                        if(!TextUtils.equals(norURL, thumbUrl)) {
                            holder.ivDownload.setVisibility(View.VISIBLE);        //下载中，上传中
                            holder.mProgressBar.setVisibility(View.VISIBLE);
                            holder.ivUpload.setVisibility(View.GONE);
                            holder.mProgressBar.setProgress(progressNor);
                        }else{
                            Log.e("刷新共享相册","checkUploadState--5");
                            holder.ivDownload.setVisibility(View.GONE);
                            holder.mProgressBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // 没有图片
                        holder.ivDownload.setVisibility(View.VISIBLE);
                        // With no local normal-size file, the download icon and progress bar are
                        // both shown.
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        // 计算上传状态
        if (state == SharePhotoItem.SERVER_STATE_READY || state == SharePhotoItem.SERVER_STATE_UPLOADING) {
            // For pending or uploading items the upload icon and progress bar replace the download
            // icon, and the mask is hidden. Items in any state other than these and DONE keep the
            // results of the earlier stages.
            Log.e("上传","checkUploadState--1");
            holder.theMask.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.GONE);
        } else if (state == SharePhotoItem.SERVER_STATE_DONE) {
            Log.e("上传","checkUploadState--2");
            holder.theMask.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same thumbnail and download-indicator rules as updateUIViewsVisibility, but
     * leaves out select mode, the cover label and the discover source. checkUploadState returns
     * true in every case, so this method also returns true in every case; the flag only decides
     * whether checkUploadState runs.
     */
    private boolean checkFileExist(SharePhotoItem photoItem, MyHolder holder) {
        String imageId = photoItem.getImageId();
        String norURL = photoItem.getPhotoNorURL();     //网络URL
        String thumbUrl = photoItem.getPhotoThumbURL();  //网络URL
        // Upload icon and mask start hidden here; checkUploadState may show them again for pending
        // or uploading items.
        holder.ivUpload.setVisibility(View.GONE);
        File tmbFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId);
        File norFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
        boolean loadSmallSuccess = false;
        int progressTmb = getProgress(thumbUrl);
        int progressNor = getProgress(norURL);
        if (progressNor != -1) {
            holder.mProgressBar.setProgress(progressNor);
        }
        // A thumbnail counts as loaded only when its file exists and its progress is 0, 100 or -1.
        if (tmbFile.exists() && (progressTmb == 0 || progressTmb == 100 || progressTmb == -1)) {
            mImageLoader.displayImage("file://" + tmbFile, holder.imageView, ImageOptionsUtil.optAlbumsList);
            loadSmallSuccess = true;
        } else {
            holder.imageView.setImageResource(R.drawable.album_loading);
        }
        holder.theMask.setVisibility(View.GONE);
        if (norFile.exists()) {
            if (progressNor == 100 || progressNor == 0 || progressNor == -1) {
                // 成功状态 下载失败 ，上传失败
                Log.e("刷新共享相册","checkUploadState--4");
                holder.ivDownload.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                // A finished normal-size file also counts as loaded, so checkUploadState is
                // skipped.
                loadSmallSuccess = true;
            } else {
                if(!TextUtils.equals(norURL, thumbUrl)) {
                    holder.ivDownload.setVisibility(View.VISIBLE);        //下载中，上传中
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    holder.ivUpload.setVisibility(View.GONE);
                    holder.mProgressBar.setProgress(progressNor);
                }else{
                    Log.e("刷新共享相册","checkUploadState--5");
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // 没有图片
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
        }

        // 计算上传状态
        if(!loadSmallSuccess) {
            loadSmallSuccess = checkUploadState(photoItem, holder);
        }

        return loadSmallSuccess;
    }

    /**
     * Unlike the final block of updateUIViewsVisibility, pending and uploading items show the mask
     * here. States other than the three named ones change nothing.
     */
    private boolean checkUploadState(SharePhotoItem photoItem, MyHolder holder) {
        boolean firstImgLoadFlag = true;
        int state = photoItem.getExistInServerState();
        Log.e("上传状态", state +"");
        if (state == SharePhotoItem.SERVER_STATE_READY || state == SharePhotoItem.SERVER_STATE_UPLOADING) {
            Log.e("上传","checkUploadState--1");
            holder.theMask.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.GONE);
        } else if (state == SharePhotoItem.SERVER_STATE_DONE) {
            Log.e("上传","checkUploadState--2");
            holder.theMask.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ivUpload.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.GONE);
        }

        return firstImgLoadFlag;
    }

    /**
     * 根据URL，获取当前的下载进度 ，-1：没有下载；其它进度值：正在进行或以前已下载
     *
     * @param url 下载URL
     * @return 下载进度
     */
    public static int getProgress(String url) {
        int progress = -1; // 没有下载
        // Linear scan of the shared download list; the first entry whose URL matches wins.
        // TextUtils.equals matches two nulls, so a null url matches an entry with a null URL.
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
     * Views are changed directly here, so this must be called on the UI thread; updateProgress
     * instead posts its view work. The list is not notified, so the item state set here is only
     * read at the next bind.
     */
    public void setProgress(String imageId, int progress, int type) {
        // Keeps the text after the last "=". For example, "a?id=abc" becomes "abc"; a string with
        // no "=" is left as it is.
        String[] urls = imageId.split("=");
        if (urls.length > 0) {
            imageId = urls[urls.length - 1];
        }
        // Progress 100 with type 7 marks every list item with this id as DONE at 100; the loop
        // does not stop at the first match.
        if (progress == 100 && type == 7) {
            for (int p = 0; p < mList.size(); p++) {
                if (mList.get(p).getImageId().equals(imageId)) {
                    ((SharePhotoItem)mList.get(p)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                    ((SharePhotoItem)mList.get(p)).setProgressNor(100);
                    MyLog.i("ljp", "-------set " + imageId + "  state done!!!");

                }
            }

        }
        MyHolder holder = mHolders.get(imageId);
        // The holder is updated only while it still shows this id, so a holder recycled to another
        // photo is left alone.
        if (holder != null && TextUtils.equals(holder.imageId, imageId)) {
            holder.mProgressBar.setProgress(progress);
            // At 100, the mask, progress bar, upload and download icons and gray layer are all
            // hidden.
            if (progress == 100) {
                Log.e("上传","checkUploadState--3");
                holder.theMask.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(View.GONE);
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivGrayLayer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Header row plus photos. For example, a set bean and 12 photos give 13.
        int itemCount = 0;
        itemCount += mShareAlbumBean != null ? 1 : 0;
        itemCount += mList != null ? mList.size() : 0;
        return itemCount;
    }

    // 根据id更新对应的Item
    public void notifyItemChange(String imageId) {
        // Only the first item with a matching id is refreshed. For example, list index 4 with a
        // header refreshes adapter position 5.
        for (int i = 0; i < mList.size(); i++) {
            SharePhotoItem sharePhotoItem = (SharePhotoItem) mList.get(i);
            String id = sharePhotoItem.getImageId();
            if (TextUtils.equals(id, imageId)) {
                // 有头部时，适配器位置比列表下标大1
                notifyItemChanged(mShareAlbumBean != null ? i + 1 : i);
                return;
            }
        }

        // No id matched, so nothing is refreshed.
        mLogger.e("notify错误.....");
    }

    /**
     * Both callbacks receive the list index stored at bind time, not the adapter position.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Writes the new progress into DownloadService's list, then walks the photos. A photo matched
     * by normal-size URL, objectId or id gets its progress updated and its tile refreshed, and the
     * walk stops. A photo matched by jeTag instead takes objectId as its new id, with new file
     * paths and URLs, and the walk goes on. Both paths mark the item DONE when progress is 100 and
     * type is 7.
     */
    public void updateProgress(String url, final String jeTag, final int progress, final String objectId, int type) {
        // Changing the shared entry means later getProgress calls, and so later binds, see this
        // value.
        for (int j = 0; j < DownloadService.getDownloadingInfoList().size(); j++) {
            DownloadInfo info = DownloadService.getDownloadingInfoList().get(j);
            if (TextUtils.equals(info.url, url)) {
                info.progress = progress;
                break;
            }
        }
        for (int i = 0; i < mList.size(); i++) {
            final String id = mList.get(i).getImageId();
            String norURL = ((SharePhotoItem) mList.get(i)).getPhotoNorURL();
            ((SharePhotoItem) mList.get(i)).getPhotoThumbURL();
            // objectId is compared both with the normal-size URL and with the image id.
            if (TextUtils.equals(norURL, url) || TextUtils.equals(norURL, objectId) || TextUtils.equals(id, objectId)) {
                ((SharePhotoItem) mList.get(i)).setProgressNor(progress);

                // Type 7 is the same type value that setProgress tests.
                if (progress == 100 && type == 7) {
                    ((SharePhotoItem) mList.get(i)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                    ((SharePhotoItem) mList.get(i)).setProgressNor(100);
                }

                // View work is posted to the UI thread. The holder is looked up when the Runnable
                // runs, because it may have been rebound before then.
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyHolder holder = mHolders.get(id);
                        // A holder still stored under jeTag is also accepted, but only if it
                        // currently shows this id.
                        if (holder == null) holder = mHolders.get(jeTag);
                        if (holder != null && TextUtils.equals(holder.imageId, id)) {
                            holder.mProgressBar.setProgress(progress);
                            if (progress == 100) { // 完成事件
                                holder.theMask.setVisibility(View.GONE);
                                holder.mProgressBar.setVisibility(View.GONE);
                                holder.ivUpload.setVisibility(View.GONE);
                                holder.ivDownload.setVisibility(View.GONE);
                                holder.ivGrayLayer.setVisibility(View.GONE);
                            }

                        }

                    }
                });
                break;
            } else if (TextUtils.equals(norURL, jeTag) || TextUtils.equals(id, jeTag)) {
                // The holder is rekeyed only while it still shows the old id. Its imageId is
                // changed to objectId so later checks accept it under the new key.
                if (mHolders.get(id) != null && TextUtils.equals(mHolders.get(id).imageId, id)) {
                    mHolders.get(id).imageId = objectId;
                    // The holder is stored under objectId before the old key is removed below;
                    // removing first would lose the only reference to it. If no holder still shows
                    // the old id, nothing is rekeyed and only the list item changes.
                    mHolders.put(objectId, mHolders.get(id));
                }
                ((SharePhotoItem) mList.get(i)).setPhotoNorURL(objectId);
                ((SharePhotoItem) mList.get(i)).setImageId(objectId);
                ((SharePhotoItem) mList.get(i)).setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + objectId);
                ((SharePhotoItem) mList.get(i)).setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + objectId);
                ((SharePhotoItem) mList.get(i)).setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + objectId);
                // 新文件名就是objectId
                String[] urls = UploadManager.generateDownloadUrl(0, objectId, null);
                ((SharePhotoItem) mList.get(i)).setPhotoThumbURL(urls[0]);
                ((SharePhotoItem) mList.get(i)).setPhotoNorURL(urls[1]);
                ((SharePhotoItem) mList.get(i)).setPhotoOrgiURL(urls[2]);
                // Removing the old key means later updates for this photo can reach the holder
                // only through objectId.
                mHolders.remove(id);
                ((SharePhotoItem) mList.get(i)).setImageId(objectId);
                // Uses the same progress 100 with type 7 rule as the branch above.
                if (progress == 100 && type == 7) {
                    ((SharePhotoItem) mList.get(i)).setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                    ((SharePhotoItem) mList.get(i)).setProgressNor(100);
                }
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The holder is looked up under the new objectId, which is the key the
                        // rekey above stored it under.
                        MyHolder holder = mHolders.get(objectId);
                        if (holder != null && TextUtils.equals(holder.imageId, objectId)) {
                            String url = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + objectId;
                            // The thumbnail is reloaded from the local path now named by objectId,
                            // using options with no cache.
                            mImageLoader.displayImage("file://" + url, holder.imageView, ImageOptionsUtil.optScaledNoCache);
                            holder.mProgressBar.setProgress(progress);
                            if (progress == 100) { // 完成事件
                                holder.theMask.setVisibility(View.GONE);
                                holder.mProgressBar.setVisibility(View.GONE);
                                holder.ivUpload.setVisibility(View.GONE);
                                holder.ivDownload.setVisibility(View.GONE);
                                holder.ivGrayLayer.setVisibility(View.GONE);
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * One holder class for both row types. Fields that belong to the other row type stay null, so
     * header code must never touch photo fields, and photo code must never touch header fields.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The id this holder last showed. Progress updates compare it with their map key before
         * changing views.
         */
        String imageId;
        /**
         * List index from the last bind; header holders never set it.
         */
        int position;
        /**
         * Set from the view type and used by onBindViewHolder to choose header or photo binding.
         */
        int holderType;

        public MyHolder(View itemView, int holderType) {
            super(itemView);
            //根据holderType类型来加载控件
            this.holderType = holderType;
            // Header rows look up only the header views.
            if(holderType == TYPE_HEAD) {
                mIvBanner = (ImageView) itemView.findViewById(R.id.iv_banner);
                mLayoutBanner = itemView.findViewById(R.id.ll_banner);
                mTvAlbumDetail = (TextView) itemView.findViewById(R.id.tv_album_detail);
                mTvAlbumName = (TextView) itemView.findViewById(R.id.tv_album_name);
                mIvAlbumOwnerIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                mTvAlbumOwnerName = (TextView) itemView.findViewById(R.id.tv_album_creater_name);
                mTvAlbumDesc = (TextView) itemView.findViewById(R.id.tv_album_desc);
                mRvAlbumStatus = (RecyclerView) itemView.findViewById(R.id.rv_status);
                mPbAlbumState = (ProgressBar) itemView.findViewById(R.id.pb_album_state_progress);
                mAlbumStateLine = itemView.findViewById(R.id.view_line);
                mTitleBar = itemView.findViewById(R.id.titlebar);
            } else {
                root = itemView.findViewById(R.id.root);
                imageView = (ImageView) itemView.findViewById(R.id.iv_picture);
                theMask = (ImageView) itemView.findViewById(R.id.the_mask);
                ivCheckBox = (ImageView) itemView.findViewById(R.id.iv_check);
                ivGrayLayer = (ImageView) itemView.findViewById(R.id.iv_graylayer);
                tvBottomNumber = (TextView) itemView.findViewById(R.id.dtv_item_number);
                ivDownload = (ImageView) itemView.findViewById(R.id.download);
                ivUpload = (ImageView) itemView.findViewById(R.id.upload);
                mProgressBar = (RoundProgressBar) itemView.findViewById(R.id.progress);
                ivRaw = (ImageView) itemView.findViewById(R.id.iv_raw);
                tvCover = (TextView) itemView.findViewById(R.id.tv_cover);

                // Only photo rows register click and long-click listeners, so the header never
                // reports clicks.
                root.setOnClickListener(this);
                root.setOnLongClickListener(this);

            }
        }

        ImageView mIvBanner;
        View mLayoutBanner;
        TextView mTvAlbumDetail;
        TextView mTvAlbumName;
        ImageView mIvAlbumOwnerIcon;
        TextView mTvAlbumOwnerName;
        TextView mTvAlbumDesc;
        RecyclerView mRvAlbumStatus;
        ProgressBar mPbAlbumState;
        View mAlbumStateLine;
        View mTitleBar;

        View root;
        ImageView imageView;
        ImageView theMask;
        ImageView ivCheckBox;
        ImageView ivGrayLayer;
        TextView tvBottomNumber;
        ImageView ivDownload;
        ImageView ivUpload;
        RoundProgressBar mProgressBar;
        ImageView ivRaw;
        TextView tvCover;

        @Override
        public void onClick(View v) {
            // Reports the list index stored at the last bind, not a live adapter position.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(position);
            }
            // Returning true consumes the long press, so the framework does not also deliver
            // onClick when the finger lifts.
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MyHolder myHolder = (MyHolder) o;
            return imageView != null ? imageView.equals(myHolder.imageView) : myHolder.imageView == null;
        }
    }

}
