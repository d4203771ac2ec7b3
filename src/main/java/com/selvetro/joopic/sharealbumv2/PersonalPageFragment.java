/*
 * Shows a user's profile page inside PersonalPageActivity: a header with background, avatar, name,
 * title, introduction and signature, an optional business-info block, and two grids of at most
 * four published photos and created albums. onCreate builds the two adapters, onCreateView
 * inflates and binds the views, and initView sets up the activity's title bar and grids and starts
 * three requests that all report to one listener. The listener branches on the command id, stores
 * each result on the activity, which is where the other screens read it, and updates the views on
 * the UI thread. Tapping a count label pushes a full-list fragment onto the activity's stack.
 * Tapping the business phone number dials it after a permission check.
 */
package com.selvetro.joopic.sharealbumv2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.sharealbumv2.bean.GetPersonalCreatedAlbumsResult;
import com.selvetro.joopic.sharealbumv2.bean.GetPersonalPublishedPhotosResult;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.fragment.DiscoverFragment;
import com.selvetro.joopic.ui.fragment.DiscoverPhotoContestsFragment;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PersonalPageFragment extends Fragment{
    /**
     * The bound fields are assigned directly by the generated view binder after ButterKnife.bind,
     * and nulled by its unbind, so they must stay non-private.
     */
    @Bind(R.id.iv_bg)
    ImageView mIvBg;
    @Bind(R.id.iv_avatar)
    ImageView mIvAvatar;
    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_introduction)
    TextView mTvIntroduction;
    @Bind(R.id.tv_introduction_title)
    TextView mTvIntroductionTitle;
    @Bind(R.id.tv_signature)
    TextView mTvSingnature;
    @Bind(R.id.ll_business_info)
    View mLayoutBusinessInfo;
    @Bind(R.id.tv_business_info_contact)
    TextView mTvBusinessInfoContact;
    @Bind(R.id.tv_business_info_organization)
    TextView mTvBusinessInfoOrganization;
    @Bind(R.id.tv_business_info_phone)
    TextView mTvBusinessInfoPhone;
    @Bind(R.id.tv_business_info_address)
    TextView mTvBusinessInfoAddress;
    @Bind(R.id.iv_business_info_location)
    ImageView mIvBusinessInfoLocation;
    @Bind(R.id.rl_best_photography)
    View mLayoutBestPhotography;
    @Bind(R.id.rv_best_photography)
    RecyclerView mRvBestPhotography;
    @Bind(R.id.rl_photography_campaign)
    View mLayoutPhotographyCampaign;
    @Bind(R.id.rv_photography_campaign)
    RecyclerView mRvPhotographyCampaign;
    @Bind(R.id.tv_best_photography_count)
    TextView mTvBestPhotographyCount;
    @Bind(R.id.tv_photography_campaign_count)
    TextView mTvPhotographyCampaignCount;
    /**
     * This divider is visible only while both grids hold data; see
     * refreshLineBelowBestPhotography.
     */
    @Bind(R.id.line_below_best_photography)
    View mLineBelowBestPhotography;

    /**
     * The host activity, cast in onCreate, holds the user id, the fetched results, the image
     * loader and the title bar controls used throughout.
     */
    private PersonalPageActivity mActivity;
    /**
     * The adapters are created in onCreate, before any view exists, so the network callbacks and
     * the divider check always find them non-null.
     */
    private  MyPublishedPhotosAdapter mPublishedPhotosAdapter;
    private PhotographyCampaignAdapter mPhotographyCampaignAdapter;

    /**
     * This runs after each list result arrives, so whichever response comes second decides the
     * final state. For example, with 3 photos and no album list yet the divider is GONE; once a
     * list of 2 albums arrives it becomes VISIBLE.
     */
    private void refreshLineBelowBestPhotography(){
        if (mPublishedPhotosAdapter.datas != null && mPublishedPhotosAdapter.datas.size() > 0 && mPhotographyCampaignAdapter.datas != null && mPhotographyCampaignAdapter.datas.size() > 0){
            mLineBelowBestPhotography.setVisibility(View.VISIBLE);
        }else {
            mLineBelowBestPhotography.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to PersonalPageActivity; any other host would throw a
        // ClassCastException here.
        mActivity = (PersonalPageActivity)getActivity();
        mPublishedPhotosAdapter = new MyPublishedPhotosAdapter(mActivity);
        mPhotographyCampaignAdapter = new PhotographyCampaignAdapter(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment manager attaches the returned
        // root.
        View contentView  = View.inflate(AppContext.context, R.layout.personal_page_fragment_layout, null);
        // Binding must come before initView, which configures the bound RecyclerViews.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    private void initView(){
        mActivity.showTitleBarView();
        // The title stays blank until the profile arrives; refreshView then sets it to the
        // nickname.
        mActivity.setTitle("");
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.finish();
            }
        });

        mActivity.setTitleRightBtnVisiable(View.GONE);
        mActivity.setRightImageBtnVisiable(View.VISIBLE);
        mActivity.setRightImageBtnImageResourse(R.drawable.album_share_selector);
        mActivity.setRightImageBtnOnClickListener(new BaseTitleFragmentActivity.RightImageBtnOnClickListener() {
            @Override
            public void onRightImageBtnClick() {
                // The shared text is a fixed link in the abroad case, and otherwise a profile link
                // ending in this user's id.
                String share_content = UserAuthManager.isAbroad() ?
                        "https://gallery-int.example"
                        :"https://gallery.example/person/" + mActivity.getmUserId();

                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_TEXT,  share_content);
                // The chooser makes the user pick a target app each time, under a localized title.
                share_intent = Intent.createChooser(share_intent, ResourceUtil.getString(R.string.joopic_string_common_share_to_friend));
                startActivity(share_intent);
            }
        });


        // Both grids use two columns with the same spacing decoration.
        mRvBestPhotography.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRvBestPhotography.addItemDecoration(new SpacesItemDecoration(2));
        mRvBestPhotography.setAdapter(mPublishedPhotosAdapter);

        mRvPhotographyCampaign.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRvPhotographyCampaign.addItemDecoration(new SpacesItemDecoration(2));
        mRvPhotographyCampaign.setAdapter(mPhotographyCampaignAdapter);

        //从网络取数据
        CommentClientController.getUserProfileV3(mActivity.getmUserId(), mHttpResultListener);
        // All three requests go out at once and report to the same listener, in any order. Both
        // list requests pass 4, which matches the four-item cap in each adapter's getItemCount.
        CommentClientController.getPersonalPublishedPhotos(mActivity.getmUserId(), mHttpResultListener, 4);
        CommentClientController.getUserCreatedAlbums(mActivity.getmUserId(), mHttpResultListener, 4);
    }

    private void refreshView(){
        // Every value below is re-read from the profile result the listener stored on the
        // activity, so this method may only run after that store.
        mActivity.setTitle(mActivity.getmGetUserProfileResultV3().getData().getNickname());
        //头像
        if (!TextUtils.isEmpty(mActivity.getmGetUserProfileResultV3().getData().getHeadImageUrl())) {
            // The avatar is loaded only for a non-empty URL; otherwise the layout's default image
            // stays.
            mActivity.mImageLoader.displayImage(mActivity.getmGetUserProfileResultV3().getData().getHeadImageUrl(), mIvAvatar, ImageOptionsUtil.optAlbumsUserIcon);
        }
        //背景图片
        if (!TextUtils.isEmpty(mActivity.getmGetUserProfileResultV3().getData().getHomepageBgUrl())) {
            // If the background fails or is cancelled, the default drawable is shown; start and
            // complete need no handling.
            mActivity.mImageLoader.displayImage(mActivity.getmGetUserProfileResultV3().getData().getHomepageBgUrl(), mIvBg, ImageOptionsUtil.optAlbumsList, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mIvBg.setImageResource(R.drawable.me_def_bg);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    mIvBg.setImageResource(R.drawable.me_def_bg);
                }
            });
        }
        //昵称
        mTvName.setText(mActivity.getmGetUserProfileResultV3().getData().getNickname());
        //职位
        mTvTitle.setText(TextUtils.isEmpty(mActivity.getmGetUserProfileResultV3().getData().getTitle()) ? ResourceUtil.getString(R.string.joopic_string_career_info_not_provided) : mActivity.getmGetUserProfileResultV3().getData().getTitle());
        //个人简介
        if (TextUtils.isEmpty(mActivity.getmGetUserProfileResultV3().getData().getIntroduction())){
            // With no introduction, both the heading and the text are hidden.
            mTvIntroductionTitle.setVisibility(View.GONE);
            mTvIntroduction.setVisibility(View.GONE);
        }else {
            mTvIntroductionTitle.setVisibility(View.VISIBLE);
            mTvIntroduction.setText(mActivity.getmGetUserProfileResultV3().getData().getIntroduction());
        }
        //个性签名
        if (TextUtils.isEmpty(mActivity.getmGetUserProfileResultV3().getData().getSignature())){
            // The signature view is shown only when there is text to show.
            mTvSingnature.setVisibility(View.GONE);
        }else {
            mTvSingnature.setVisibility(View.VISIBLE);
            mTvSingnature.setText(mActivity.getmGetUserProfileResultV3().getData().getSignature());
        }
        //商务信息
        if (mActivity.getmGetUserProfileResultV3().getData().getDisplayBizInfo() == 1){
            //显示商务信息
            mLayoutBusinessInfo.setVisibility(View.VISIBLE);
            //联系人
            mTvBusinessInfoContact.setText(ResourceUtil.getString(R.string.joopic_string_mall_contacts_tips)+":"+mActivity.getmGetUserProfileResultV3().getData().getBizContact());
            //机构
            mTvBusinessInfoOrganization.setText(ResourceUtil.getString(R.string.joopic_string_ognization)+":"+mActivity.getmGetUserProfileResultV3().getData().getBizOrganization());
            //电话
            String phoneTip = ResourceUtil.getString(R.string.joopic_string_business_phone)+":";
            String phone = mActivity.getmGetUserProfileResultV3().getData().getBizPhone();
            // A null number becomes an empty string, which keeps the span offsets below inside the
            // text; the spans then cover zero characters.
            if (phone == null) phone = "";
            // The label and the number are joined so that only the number's range is styled and
            // clickable.
            String spanableInfo = phoneTip + phone;
            SpannableString sp = new SpannableString(spanableInfo);
            // The span starts at total length minus number length, so it covers exactly the
            // number. For example, a 4-character label and a 5-digit number give length 9, and the
            // span runs from 4 to 9.
            sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.gold)),spanableInfo.length()-phone.length(),spanableInfo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The click span covers the same range and hands taps to spanTextOnClickListener.
            sp.setSpan(new Clickable(spanTextOnClickListener),spanableInfo.length()-phone.length(), spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置文字的单击事件
            mTvBusinessInfoPhone.setText(sp);
            // Without LinkMovementMethod, a ClickableSpan in a TextView receives no touches.
            mTvBusinessInfoPhone.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
            //业务地址
            StringBuilder tv_address=new StringBuilder();
            // The address joins province, city and district, skipping empty parts. For example,
            // province "A", empty city and district "C" give "A C".
            if (!TextUtils.isEmpty(mActivity.getmGetUserProfileResultV3().getData().getBizAddressProvince())){
                tv_address.append(mActivity.getmGetUserProfileResultV3().getData().getBizAddressProvince()).append(" ");
            }
            if (!TextUtils.isEmpty(mActivity.getmGetUserProfileResultV3().getData().getBizAddressCity())){
                tv_address.append(mActivity.getmGetUserProfileResultV3().getData().getBizAddressCity()).append(" ");
            }
            if (!TextUtils.isEmpty(mActivity.getmGetUserProfileResultV3().getData().getBizAddressDistrict())){
                tv_address.append(mActivity.getmGetUserProfileResultV3().getData().getBizAddressDistrict());
            }
            mTvBusinessInfoAddress.setText(ResourceUtil.getString(R.string.joopic_string_address)+":"+tv_address.toString());
            //地址二维码
            mIvBusinessInfoLocation.setVisibility(View.GONE);
            // The QR image stays hidden until its load completes, so a failed or cancelled load
            // leaves it hidden.
            mActivity.mImageLoader.displayImage(mActivity.getmGetUserProfileResultV3().getData().getBizQRCode(), mIvBusinessInfoLocation, ImageOptionsUtil.optAlbumsList, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    mIvBusinessInfoLocation.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }else {
            //隐藏商务信息
            mLayoutBusinessInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The number is read from the stored profile when the user taps. The generated dispatcher
     * checks or requests CALL_PHONE before it invokes callPhone.
     */
    private View.OnClickListener spanTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PersonalPageFragmentPermissionsDispatcher.callPhoneWithCheck(PersonalPageFragment.this, mActivity.getmGetUserProfileResultV3().getData().getBizPhone());
        }
    };

    /**
     * This is reached through the permissions dispatcher once CALL_PHONE is granted. An empty
     * number does nothing, and ACTION_CALL places the call directly instead of opening the dialer.
     */
    @NeedsPermission({Manifest.permission.CALL_PHONE})
    public void callPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * Adapts a View.OnClickListener to a text span and turns off the default link underline, so
     * the number is marked only by its gold color.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    @OnClick({R.id.tv_best_photography_count, R.id.tv_photography_campaign_count, R.id.tv_business_info_phone, R.id.iv_business_info_location})
    public void onClick(View view){
        // Only the two count labels start navigation here; each pushes a new fragment through the
        // activity's stack.
        switch (view.getId()){
            case R.id.tv_best_photography_count:
                PersonalPublishedPhotosFragment fragment = new PersonalPublishedPhotosFragment();
                // The full-list fragment reuses the already-fetched result and the same user id
                // rather than deciding for itself what to load.
                fragment.setmGetPersonalPublishedPhotosResult(mActivity.getmGetPersonalPublishedPhotosResult());
                fragment.setUserId(mActivity.getmUserId());
                mActivity.popNextStack(fragment);
                break;
            case R.id.tv_photography_campaign_count:
                // The albums list opens only after the albums result has been stored; the title
                // bar is hidden before the push.
                if (mActivity.getmGetPersonalCreatedAlbumsResult() != null){
                    DiscoverPhotoContestsFragment discoverPhotoContestsFragment = new DiscoverPhotoContestsFragment();
                    discoverPhotoContestsFragment.setmGetPersonalCreatedAlbumsResult(mActivity.getmGetPersonalCreatedAlbumsResult());
                    discoverPhotoContestsFragment.setDiscoverType(DiscoverFragment.DISCOVER_TYPE_USERS_PHOTO_CONTEST);
                    mActivity.hideTitleBarView();
                    mActivity.popNextStack(discoverPhotoContestsFragment);
                }
                break;
        }
    }

    /**
     * Results may arrive off the main thread, so all view changes are posted with runOnUiThread. A
     * null result, an unknown id or a result of the wrong class is ignored.
     */
    private final CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener(){
        @Override
        public void onHttpResult(final HttpRequestBaseResult result) {
            if (result != null){
                switch (result.getCmdId()){
                    case CommentClientController.HTTP_RESULT_ID_GET_USER_PROFILE:
                        // The profile is stored before the refresh is posted, so refreshView
                        // always finds it.
                        if (GetUserProfileResultV3.class.isInstance(result)){
                            mActivity.setmGetUserProfileResultV3((GetUserProfileResultV3)result);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshView();
                                }
                            });
                        }
                        break;
                    case CommentClientController.HTTP_RESULT_ID_GET_PERSONAL_PUBLISHED_PHOTOS:
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (GetPersonalPublishedPhotosResult.class.isInstance(result)){
                                    mActivity.setmGetPersonalPublishedPhotosResult((GetPersonalPublishedPhotosResult)result);
                                    // The section is shown only when data exists and objectCount
                                    // is above zero. The label shows the "all" string rather than
                                    // a number.
                                    if (mActivity.getmGetPersonalPublishedPhotosResult().getData() != null && mActivity.getmGetPersonalPublishedPhotosResult().getData().getObjectCount() > 0){
                                        mLayoutBestPhotography.setVisibility(View.VISIBLE);
                                        // setDatas swaps in the list reference, and
                                        // notifyDataSetChanged rebinds every visible cell.
                                        mPublishedPhotosAdapter.setDatas(mActivity.getmGetPersonalPublishedPhotosResult().getData().getSharePhotoList());
                                        mPublishedPhotosAdapter.notifyDataSetChanged();
                                        mTvBestPhotographyCount.setText(ResourceUtil.getString(R.string.joopic_string_mall_order_all));
                                    }else {
                                        mLayoutBestPhotography.setVisibility(View.GONE);

                                    }
                                    refreshLineBelowBestPhotography();
                                }
                            }
                        });
                        break;
                    case CommentClientController.HTTP_RESULT_ID_GET_USER_CREATED_ALBUMS:
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (GetPersonalCreatedAlbumsResult.class.isInstance(result)){
                                    mActivity.setmGetPersonalCreatedAlbumsResult((GetPersonalCreatedAlbumsResult) result);
                                    // This mirrors the photo branch, using galleryCount and the
                                    // gallery list.
                                    if (mActivity.getmGetPersonalCreatedAlbumsResult().getData() != null && mActivity.getmGetPersonalCreatedAlbumsResult().getData().getGalleryCount() > 0){
                                        mLayoutPhotographyCampaign.setVisibility(View.VISIBLE);
                                        mPhotographyCampaignAdapter.setDatas(mActivity.getmGetPersonalCreatedAlbumsResult().getData().getGalleryList());
                                        mPhotographyCampaignAdapter.notifyDataSetChanged();
                                        mTvPhotographyCampaignCount.setText(ResourceUtil.getString(R.string.joopic_string_mall_order_all));
                                    }else {
                                        mLayoutPhotographyCampaign.setVisibility(View.GONE);
                                    }
                                    refreshLineBelowBestPhotography();
                                }
                            }
                        });
                        break;
                }
            }
        }
    };

    /**
     * Holds the image view of one grid cell so it is not looked up again on every bind.
     */
    class MyPublishedPhotoHolder extends RecyclerView.ViewHolder{
            ImageView ivPhoto;

            public MyPublishedPhotoHolder(View itemView) {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.item_pic);

            }
    }

    /**
     * Feeds the published-photos grid. Each item is treated as a SharePhotoItem when bound, and
     * the cell count is capped at four.
     */
    class MyPublishedPhotosAdapter extends RecyclerView.Adapter<MyPublishedPhotoHolder>{
        Context context;
        ArrayList<PhotoItem> datas;

        void setDatas(ArrayList<PhotoItem> datas) {
            this.datas = datas;
        }

        MyPublishedPhotosAdapter(Context ctx){
            context = ctx;
        }

        @Override
        public MyPublishedPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.personal_page_created_album_item_layout, null);
            return new MyPublishedPhotoHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyPublishedPhotoHolder holder, final int position) {
            // Each item is cast to SharePhotoItem to read its normal-size image URL.
            mActivity.mImageLoader.displayImage(((SharePhotoItem)datas.get(position)).getPhotoNorURL(), holder.ivPhoto, ImageOptionsUtil.optAlbumsList);
            // The listener keeps the position from bind time and uses it to pick the tapped item.
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoItem photoItem = datas.get(position);
                    Intent intent = new Intent(getActivity(),
                            ShareAlbumPagerActivity.class);
                    intent.putExtra("photoitem", photoItem);
                    intent.putExtra("position",position);
                    intent.putExtra("from_where","share_discover");
                    // The pager receives the whole list, not just the four visible items, and the
                    // passed position indexes into it.
                    AlbumPagerModel.setPhotoList(datas);
                    // The pager is started from the activity, so the activity's result handler
                    // receives REQUEST_CODE_PAGER_ACTIVITY.
                    mActivity.startActivityForResult(intent, Macro.REQUEST_CODE_PAGER_ACTIVITY);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is capped at four. For example, 7 items give 4, 3 give 3, and a null list
            // gives 0.
            return datas != null ? (datas.size() <= 4 ? datas.size() : 4) : 0;
        }
    }

    /**
     * Uses the same cell layout as the photo grid, but makes the caption visible for the album
     * name.
     */
    class PhotographyCampaignHolder extends RecyclerView.ViewHolder{
        private ImageView mPic;
        private TextView descText;

        public PhotographyCampaignHolder(View itemView){
            super(itemView);
            mPic = (ImageView) itemView.findViewById(R.id.item_pic);
            descText = (TextView) itemView.findViewById(R.id.item_text);
            descText.setVisibility(View.VISIBLE);
        }
    }
    
    class PhotographyCampaignAdapter extends RecyclerView.Adapter<PhotographyCampaignHolder>{
        Context context;
        ArrayList<GetShareAlbumProfileResultData> datas;

        void setDatas(ArrayList<GetShareAlbumProfileResultData> datas) {
            this.datas = datas;
        }

        PhotographyCampaignAdapter(Context ctx){
            context = ctx;
        }

        @Override
        public PhotographyCampaignHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.personal_page_created_album_item_layout, null);
            return new PhotographyCampaignHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PhotographyCampaignHolder holder, final int position) {
            // Without a cover URL, a bundled default is shown, chosen by the abroad flag;
            // otherwise the cover is loaded.
            if (TextUtils.isEmpty(datas.get(position).getCoverObjectUrl())){
                if (UserAuthManager.isAbroad()){
                    holder.mPic.setImageResource(R.drawable.def_bg_photography_campaign_en);
                }else {
                    holder.mPic.setImageResource(R.drawable.def_bg_photography_campaign);
                }
            }else {
                mActivity.mImageLoader.displayImage(datas.get(position).getCoverObjectUrl(), holder.mPic, ImageOptionsUtil.optAlbumsList);
            }
            holder.descText.setText(datas.get(position).getGalleryName());
            holder.mPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareAlbumBean shareAlbumBean = new ShareAlbumBean();
                    // The album data is converted into a ShareAlbumBean before the gallery screen
                    // is opened with it.
                    CommentClientController.translateGetShareAlbumProfileResultData2ShareAlbumBean(datas.get(position), shareAlbumBean);
                    DiscoverUtils.gotoDiscoverGallery(shareAlbumBean, getActivity());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Uses the same four-item cap as the photo adapter.
            return datas != null ? (datas.size() <= 4 ? datas.size() : 4) : 0;
        }
    }
}
