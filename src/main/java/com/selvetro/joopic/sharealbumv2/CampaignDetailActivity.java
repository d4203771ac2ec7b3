/*
 * Shows the detail page of a shared album or campaign taken from the static mShareAlbumBean, so
 * setShareAlbumBean must be called before initView runs. initView inflates and binds the layout,
 * then fills the name, banner, owner, descriptions, collection price, dates, award section and
 * admin list from that bean. The owner's profile arrives through an HTTP callback and is posted to
 * the UI thread. When the banner file is not cached, a download is requested and mBannerReceiver
 * shows the file once a matching success broadcast arrives; onDestroy unregisters it only in that
 * case. Award rows come from MyAlbumAdapter, each with a nested grid of thumbnails, and
 * MemberAdapter lists the admins.
 */
package com.selvetro.joopic.sharealbumv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.bean.ShareAlbumType;
import com.selvetro.joopic.uploadAndDownload.download.Constants;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SyncAwardBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zzhoujay.markdown.MarkDown;

import java.io.File;
import java.util.ArrayList;

public class CampaignDetailActivity extends BaseActivity {

    /**
     * Static, so the value is shared by every instance and stays after this screen closes, until
     * the next call to setShareAlbumBean. The adapters, receiver and onClick all read it directly.
     */
    private static ShareAlbumBean mShareAlbumBean;

    ImageLoader imageLoader;
    @Bind(R.id.tv_brief_desc)
    TextView tvBriefDesc;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    @Bind(R.id.ll_reward_detail)
    View rewardDetailLayout;
    @Bind(R.id.rv_reward_detail)
    RecyclerView listViewDetail;
    @Bind(R.id.tv_album_name)
    TextView mTvAlbumName;
    @Bind(R.id.tv_album_time)
    TextView mTvAlbumTime;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArrawBtn;
    @Bind(R.id.iv_title_right)
    ImageView ivRightBtn;
    @Bind(R.id.iv_banner)
    ImageView mIvBanner;
    @Bind(R.id.ll_banner)
    View mLayoutBanner;
    @Bind(R.id.iv_rotate)
    ImageView mIvRotate;
    @Bind(R.id.iv_icon)
    ImageView mIvAlbumOwnerIcon;
    @Bind(R.id.tv_album_creater_name)
    TextView mTvAlbumOwnerName;
    @Bind(R.id.tv_title_member)
    TextView mTvTitleMember;
    @Bind(R.id.rv_album_member)
    RecyclerView mRvMember;
    @Bind(R.id.rl_collection_info)
    View mRlCollectionInfo;
    @Bind(R.id.tv_collection_photo_price)
    TextView mTvCollectionPhotoPrice;
    @Bind(R.id.tv_collection_count)
    TextView mTvCollectionCount;
    @Bind(R.id.line_up_desc)
    View mLineUpDesc;


    MyAlbumAdapter mAlbumAdapter;
    private String mBannerUrl;
    private Animation mOperatingAction;

    /**
     * Replaces the bean that every later instance reads. A null value makes initView skip all
     * album-specific content, so only the empty lists and title bar are set up.
     */
    public static void setShareAlbumBean(ShareAlbumBean shareAlbumBean) {
        mShareAlbumBean = shareAlbumBean;
    }

    @Override
    protected void initTitleBar() {

    }

    /**
     * The order matters: setContentView must come before ButterKnife.bind, and both adapters are
     * created before the bean section because that section calls mMemberAdapter.setData.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.campaign_detail_activity_layout);
        ButterKnife.bind(this);
        // The title bar keeps the back arrow and a share icon, and its text title is blank.
        tvTitleRight.setVisibility(View.GONE);
        tvTitle.setText("");
        ivLeftArrawBtn.setVisibility(View.VISIBLE);
        ivRightBtn.setVisibility(View.VISIBLE);
        ivRightBtn.setImageResource(R.drawable.album_share_selector);
        imageLoader = ImageLoader.getInstance();
        mAlbumAdapter = new MyAlbumAdapter();
        mMemberAdapter = new MemberAdapter();
        // With no bean, none of the visibility switches below run, so each view keeps the state
        // set in the layout file.
        if (mShareAlbumBean != null) {
            mTvAlbumName.setText(mShareAlbumBean.getAlbumName());
            //banner
            if (mShareAlbumBean.getBannerObjectId() > 0) {
                mLayoutBanner.setVisibility(View.VISIBLE);
                // The cached banner is stored under the share-original directory, named by its
                // banner object id. The receiver later loads this same path once a download
                // completes.
                File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + mShareAlbumBean.getBannerObjectId());
                if (file.exists()) {
                    hideLoadingBannerView();
                    imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + mShareAlbumBean.getBannerObjectId(), mIvBanner, ImageOptionsUtil.optAlbumsList);
                } else {

                    // With no cached file, the spinner starts and a download is requested. The
                    // host is chosen by isAbroad, and the path is built from the album id and the
                    // banner object id. mBannerReceiver shows the file once it is saved.
                    showLoadingBannerView();
                    mBannerUrl = (UserAuthManager.isAbroad() ? "https://api-int.photo-gallery.example/" : "https://api.photo-gallery.example/") + "v3/gallery/" + mShareAlbumBean.getAlbumID() + "/object/" + mShareAlbumBean.getBannerObjectId() + "/origin";
                    // The receiver is registered only on this branch, and at the same moment
                    // mBannerUrl becomes non-null. onDestroy relies on that pairing to decide
                    // whether to unregister.
                    registerReceiver(mBannerReceiver, new IntentFilter(Constants.ACTION_TASK_SUCCESS));
                    PhotoManager.saveShareToJoopic(mBannerUrl, "" + mShareAlbumBean.getBannerObjectId(), 6, 21474736);
                }
            } else {
                mLayoutBanner.setVisibility(View.GONE);
            }

            //创建者

            CommentClientController.getUserProfileV3(mShareAlbumBean.getAlbumOwnerId(), new CommentClientController.HttpResultListener() {
                @Override
                public void onHttpResult(HttpRequestBaseResult result) {
                    // The callback may deliver null or another result type, and both cases leave
                    // the owner icon and name unset.
                    if (result != null && GetUserProfileResultV3.class.isInstance(result)) {
                        final GetUserProfileResultV3 r = (GetUserProfileResultV3) result;
                        if (r.getData() != null) {
                            // The callback may not arrive on the main thread, so the view updates
                            // are posted with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageLoader.displayImage(r.getData().getHeadImageUrl(), mIvAlbumOwnerIcon);
                                    mTvAlbumOwnerName.setText(ResourceUtil.getString(R.string.joopic_string_common_from) + "  " + r.getData().getNickname());
                                }
                            });

                        }
                    }
                }
            });
            //简介
            mLineUpDesc.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mShareAlbumBean.getBriefDesc())) {
                tvBriefDesc.setVisibility(View.VISIBLE);
                tvBriefDesc.setText(mShareAlbumBean.getBriefDesc());
                mLineUpDesc.setVisibility(View.VISIBLE);
            } else {
                tvBriefDesc.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mShareAlbumBean.getDetailedDesc())) {
                tvDesc.setVisibility(View.VISIBLE);
                // The detailed description is rendered from Markdown into a Spanned and given
                // tvDesc as the target view. The brief description above is shown as plain text.
                Spanned result = MarkDown.fromMarkdown(mShareAlbumBean.getDetailedDesc(), null, tvDesc);
                tvDesc.setText(result);
                mLineUpDesc.setVisibility(View.VISIBLE);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            MyLog.i("ljp", "      CampaignDetailActivity ShareAlbumType:" + mShareAlbumBean.getShareAlbumType() + "   " + mShareAlbumBean.getAlbumCreateTime());
            // Only the rewardable collection business type shows the price and count block; every
            // other type hides it.
            if (mShareAlbumBean.getShareAlbumType() == ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS) {
                mRlCollectionInfo.setVisibility(View.VISIBLE);
                // Price per collected photo, in cents converted to units. Example: total 15000,
                // album 5000, count 4 gives (15000-5000)/100/4 = 25.0. A count of 0 shows 0.
                mTvCollectionPhotoPrice.setText(String.format(ResourceUtil.getString(R.string.joopic_string_personal_collection_photo_price), mShareAlbumBean.getCollectCount() > 0 ? (mShareAlbumBean.getTotalExpenses() - mShareAlbumBean.getAlbumExpenses()) / 100d / mShareAlbumBean.getCollectCount() : 0d));
                mTvCollectionCount.setText(String.format(ResourceUtil.getString(R.string.joopic_string_personal_collection_photo_count), mShareAlbumBean.getCollectCount()));

            } else {
                mRlCollectionInfo.setVisibility(View.GONE);
            }
            // Both business campaign types show a start to end date range and may show awards. Any
            // other type shows only the creation date and always hides the awards.
            if (mShareAlbumBean.getShareAlbumType() == ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS || mShareAlbumBean.getShareAlbumType() == ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS) {
                //起止时间
                mTvAlbumTime.setText(StringUtil.longTimeToStringYMDPoint(mShareAlbumBean.getStartedAtMs()) + " - " + StringUtil.longTimeToStringYMDPoint(mShareAlbumBean.getEndedAtMs()));
                //奖项
                if (mShareAlbumBean.getAwardCount() > 0) {
                    rewardDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    rewardDetailLayout.setVisibility(View.GONE);
                }
            } else {
                //创建时间
                mTvAlbumTime.setText(StringUtil.longTimeToStringYMDPoint(mShareAlbumBean.getAlbumCreateTime()));
                rewardDetailLayout.setVisibility(View.GONE);
            }

            //管理员
            ArrayList<ShareMemberBean> manageMembers = new ArrayList<>();
            // Members of type 1 other than the owner (shown apart as the organiser) make the admin list.
            if (mShareAlbumBean.getMemberList() != null && mShareAlbumBean.getMemberList().size() > 0) {
                for (ShareMemberBean shareMemberBean : mShareAlbumBean.getMemberList()) {


                    Log.d("ljx", " member.getType():" + shareMemberBean.getType());
                    // Only members of type 1 count as admins. The owner is left out by comparing
                    // user ids, so a null or empty member list produces an empty admin list.
                    if (shareMemberBean.getType() == 1) {

                        if (!TextUtils.equals(shareMemberBean.getUserId(), mShareAlbumBean.getAlbumOwnerId())) {
                            manageMembers.add(shareMemberBean);
                        }
                    }

                }
            }
            // This runs before mRvMember gets its adapter at the end of initView, so the first
            // layout already sees this list and no notify call is needed.
            mMemberAdapter.setData(manageMembers);

            //没有管理员隐藏
            if (manageMembers.size() > 0) {
                mRvMember.setVisibility(View.VISIBLE);
                mTvTitleMember.setVisibility(View.VISIBLE);
            } else {
                mRvMember.setVisibility(View.GONE);
                mTvTitleMember.setVisibility(View.GONE);
            }


        }
        // Both lists get their layout managers and adapters even when the bean is null, and both
        // adapters then report zero items.
        GridLayoutManager ddLayoutManager = new GridLayoutManager(this, 1);//创建布局管理器
        ddLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listViewDetail.setLayoutManager(ddLayoutManager);//设置布局管理器
        listViewDetail.setAdapter(mAlbumAdapter);//设置Adapter

        // The admin list is an 8-column grid, so the ninth admin starts a second row.
        GridLayoutManager memberLayoutManager = new GridLayoutManager(this, 8);//创建布局管理器
        memberLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvMember.setLayoutManager(memberLayoutManager);//设置布局管理器
        mRvMember.setAdapter(mMemberAdapter);//设置Adapter
    }


    /**
     * The rotation animation is loaded once and reused, and its linear interpolator keeps the
     * spinner turning at a steady speed.
     */
    private void showLoadingBannerView() {
        mIvRotate.setVisibility(View.VISIBLE);
        if (mOperatingAction == null) {
            mOperatingAction = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            mOperatingAction.setInterpolator(interpolator);
        }
        mIvRotate.startAnimation(mOperatingAction);
    }

    /**
     * ACTION_TASK_SUCCESS can fire for any finished download, so the URL extra is compared with
     * mBannerUrl. A broadcast for another URL, or one arriving while mBannerUrl is null, is
     * ignored.
     */
    private BroadcastReceiver mBannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(mBannerUrl, intent.getStringExtra(Constants.EXTRA_URL))) {
                hideLoadingBannerView();
                // The file is read from the same cache path that initView checked, which the
                // completed download is expected to have written.
                imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + mShareAlbumBean.getBannerObjectId(), mIvBanner, ImageOptionsUtil.optAlbumsList);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null mBannerUrl shows that initView took the download branch and registered the
        // receiver. Unregistering a receiver that was never registered would throw.
        if (mBannerUrl != null) {
            unregisterReceiver(mBannerReceiver);
        }
    }

    /**
     * Hiding the spinner alone would not stop it, so clearAnimation also ends the rotation started
     * in showLoadingBannerView.
     */
    private void hideLoadingBannerView() {
        mIvRotate.setVisibility(View.GONE);
        mIvRotate.clearAnimation();
    }

    @Override
    protected void initData() {

    }

    /**
     * The three ids match the listeners set up by the view binder. Share and the owner page both
     * read mShareAlbumBean, so they need the bean set when clicked.
     */
    @OnClick({R.id.iv_title_bar_left_arraw, R.id.iv_title_right, R.id.iv_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_right:
                ShareUtils.shareShareAlbum(this, mShareAlbumBean);
                break;
            case R.id.iv_icon:
                // PersonalPageActivity receives the owner's user id under the "user_id" extra, the
                // same key MemberAdapter uses for admins.
                Intent intent = new Intent(this, PersonalPageActivity.class);
                intent.putExtra("user_id", mShareAlbumBean.getAlbumOwnerId());
                startActivity(intent);
                break;
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
        }
    }


    /**
     * One row per award. Each holder owns its own thumbnail grid and adapter, and bind refills
     * them when the row is reused.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView tvAwardName;
        TextView tvAwardDesc;
        TextView tvAwardPrice;
        TextView tvAwardType;
        TextView tvAwardCount;
        AwardPicAdapter awardPicAdapter;
        GridLayoutManager gridLayoutManager;
        RecyclerView recyclerViewAwardPic;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            tvAwardName = (TextView) itemView.findViewById(R.id.tv_award_name);
            tvAwardDesc = (TextView) itemView.findViewById(R.id.tv_award_des);
            tvAwardPrice = (TextView) itemView.findViewById(R.id.tv_award_price);
            tvAwardType = (TextView) itemView.findViewById(R.id.tv_award_type);
            tvAwardCount = (TextView) itemView.findViewById(R.id.tv_award_count);
            recyclerViewAwardPic = (RecyclerView) itemView.findViewById(R.id.rv_award_pic);


            // Each award row nests a vertical 4-column grid of product pictures.
            gridLayoutManager = new GridLayoutManager(CampaignDetailActivity.this, 4);//创建布局管理器
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewAwardPic.setLayoutManager(gridLayoutManager);//设置布局管理器
            awardPicAdapter = new AwardPicAdapter();
            recyclerViewAwardPic.setAdapter(awardPicAdapter);//设置Adapter

        }

        /**
         * Type 1 is treated as a cash award and shows the cash label with the price divided by
         * 100, so 2550 shows as 25.5. Any other type shows the product label and the product name
         * instead of a price.
         */
        public void bind(SyncAwardBean bean) {
            tvAwardName.setText(bean.getTitle());
            tvAwardDesc.setText(bean.getDesc());
            tvAwardType.setText(bean.getType() == 1 ? ResourceUtil.getString(R.string.joopic_string_product_type_cash) : ResourceUtil.getString(R.string.joopic_string_product_type_product));
            tvAwardPrice.setText(bean.getType() == 1 ? (ResourceUtil.getString(R.string.joopic_string_product_type_cash) + ":" + bean.getPrice() / 100.0d) : bean.getProductName());
            tvAwardCount.setText(ResourceUtil.getString(R.string.joopic_string_title_count) + ":" + bean.getCount());
            // A null or empty picture list hides the nested grid. Otherwise the adapter's list is
            // replaced and redrawn, so a reused holder never shows the previous award's pictures.
            if (bean.getProductObjectList() == null || bean.getProductObjectList().size() < 1) {
                recyclerViewAwardPic.setVisibility(View.GONE);
            } else {
                recyclerViewAwardPic.setVisibility(View.VISIBLE);
                awardPicAdapter.setData(bean.getProductObjectList());
                awardPicAdapter.notifyDataSetChanged();

            }
        }
    }

    class AwardPicViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPic;

        public AwardPicViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }


    }

    /**
     * Holds the object ids of award product pictures and turns each one into a thumbnail URL when
     * bound.
     */
    class AwardPicAdapter extends RecyclerView.Adapter<AwardPicViewHolder> {

        ArrayList<String> ids;
        /**
         * The list is stored by reference, and the caller must call notifyDataSetChanged
         * afterwards, as AlbumViewHolder.bind does.
         */
        public void setData(ArrayList<String> data){
            ids=data;
        }

        @Override
        public AwardPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CampaignDetailActivity.this).inflate(R.layout.award_detail_product_pic_item_layout, null);
            return new AwardPicViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(AwardPicViewHolder holder, int position) {
            // The thumbnail URL combines the client's domain, the album id, the object id and the
            // "/min" variant, with the user's token added as access_token.
            String url = ClientController.getURLTheDomainName() + "v3/gallery/" + mShareAlbumBean.getAlbumID() + "/object/" + ids.get(position) + "/min?access_token=" + UserInfoManager.getmUserInfo().getmSelvetroToken();
            imageLoader.displayImage(url, holder.ivPic, ImageOptionsUtil.optAlbumsList);
        }

        @Override
        public int getItemCount() {
            // A null id list counts as empty, so a fresh adapter binds no rows.
            return  ids!=null?ids.size():0;
        }
    }


    /**
     * Rows come straight from mShareAlbumBean's award list, with no copy. A change to that list
     * shows only after a notify call on this adapter.
     */
    class MyAlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @Override
        public com.selvetro.joopic.sharealbumv2.CampaignDetailActivity.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(CampaignDetailActivity.this, R.layout.award_detail_item_layout, null);
            return new CampaignDetailActivity.AlbumViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(com.selvetro.joopic.sharealbumv2.CampaignDetailActivity.AlbumViewHolder holder, int position) {
            // onBindViewHolder is only called for positions below getItemCount, and that count is
            // zero when the bean or its list is null, so this get is not reached on a missing
            // list.
            holder.bind(mShareAlbumBean.getAwardList().get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getItemCount() {
            return mShareAlbumBean != null && mShareAlbumBean.getAwardList() != null ? mShareAlbumBean.getAwardList().size() : 0;
        }
    }


    /**
     * Holds one admin's avatar and nickname views from the member item layout.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView tvNickname;
        ImageView ivIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_member_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    private MemberAdapter mMemberAdapter;

    class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

        /**
         * Starts as an empty list, so the count is zero until setData replaces it.
         */
        private ArrayList<ShareMemberBean> manageMembers = new ArrayList<>();

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CampaignDetailActivity.this).inflate(R.layout.album_detail_member_list_item_layout, null);
            return new MemberViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, final int position) {
            // The avatar URL comes from the member bean's getAvator value and is loaded without
            // the album image options used elsewhere in this screen.
            imageLoader.displayImage(manageMembers.get(position).getAvator(), holder.ivIcon);
            holder.tvNickname.setText(manageMembers.get(position).getNickname());
            // The listener captures the position at bind time and opens that member's personal
            // page with the "user_id" extra.
            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CampaignDetailActivity.this, PersonalPageActivity.class);
                    intent.putExtra("user_id", manageMembers.get(position).getUserId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return manageMembers.size();
        }

        /**
         * Swaps in the caller's list by reference and does not notify. initView calls it before
         * the adapter is attached, which is why the first layout shows the data.
         */
        private void setData(ArrayList<ShareMemberBean> data) {
            this.manageMembers = data;
        }
    }
}
