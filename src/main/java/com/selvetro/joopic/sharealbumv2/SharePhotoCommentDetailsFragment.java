/*
 * Shows one shared photo with its description, publish time, owner avatar, EXIF details, tips,
 * likes, expert reviews and a paged, pinnable comment thread, and lets the user like, comment,
 * reply, pin, delete, copy, tip and rate. Data lives on the hosting
 * SharePhotoCommentDetailsActivity: calls through CommentClientController report into
 * mHttpResultListener, which stores results on the activity and then either posts a message to the
 * weak handler or runs a UI-thread runnable. Loading is chained, because the media record's id
 * keys the tips, likes, pinned comments, expert comments and comment pages, and the pinned-comment
 * result is what requests the first normal page. The comment adapter holds a flat list in which
 * each level-1 comment is followed by its reply rows, and the pin, delete and reply handlers keep
 * that shape by moving or removing a parent together with the rows after it.
 */
package com.selvetro.joopic.sharealbumv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.GenerateSharePicUtil;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.WeakHandlerTemplate;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.exif.com.android.gallery3d.exif.ExifInterface;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.adapter.CommentLikesAdapter;
import com.selvetro.joopic.sharealbumv2.adapter.CommentListAdapter;
import com.selvetro.joopic.sharealbumv2.adapter.CommentTipsAdapter;
import com.selvetro.joopic.sharealbumv2.adapter.ExpertCommentAdapter;
import com.selvetro.joopic.sharealbumv2.bean.CommentAction;
import com.selvetro.joopic.sharealbumv2.bean.CommentListBaseData;
import com.selvetro.joopic.sharealbumv2.bean.CommentListResultData;
import com.selvetro.joopic.sharealbumv2.bean.DisplayAllExpertsCommentPayBean;
import com.selvetro.joopic.sharealbumv2.bean.ExpertCommentBean;
import com.selvetro.joopic.sharealbumv2.bean.GetCommentListResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsActionResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsMediasResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsTipsResult;
import com.selvetro.joopic.sharealbumv2.bean.ModifyCommentStateResult;
import com.selvetro.joopic.sharealbumv2.bean.SetStarResult;
import com.selvetro.joopic.sharealbumv2.bean.SnsCommentResult;
import com.selvetro.joopic.sharealbumv2.bean.SnsReplyCommentResult;
import com.selvetro.joopic.sharealbumv2.widget.JoopicSetStartsDialog;
import com.selvetro.joopic.sharealbumv2.widget.RecycleViewDivider;
import com.selvetro.joopic.sharealbumv2.widget.SwipeItemLayout;
import com.selvetro.joopic.ui.activity.AlbumShareDialog;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.PlayRewardPhotoDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ContentType;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片评论详情页
 */
public class SharePhotoCommentDetailsFragment extends Fragment implements ExpertCommentAdapter.ExpertCommentViewHolderBtnClickListener {
    /**
     * Hosting activity, cast in onCreate; it owns the photo item, album bean and stored network
     * results that nearly every method here reads.
     */
    private SharePhotoCommentDetailsActivity mActivity;
    /**
     * Rows for the EXIF grid, cleared and rebuilt by refreshExifInfo; decodeLocationByGps adds an
     * address row only when none with the address icon is present.
     */
    private ArrayList<ExifViewBean> mExifViewBeans = new ArrayList<>();
    private MyExifAdapter mExifAdapter;
    /**
     * Page size for normal comments, passed as the count to every getCommentList call.
     */
    private final int GET_COMMENT_LIST_STEP = 20;
    /**
     * Adapter list size taken just before a page is requested; when the page arrives and the size
     * changed, the list scrolls to this index, the first row after the old end. Reset to 0 when
     * the media record loads.
     */
    private int mLastSize = 0;
    /** Media requests re-sent after a failed reply; a few at most. */
    private int mMediaRetries = 0;
    /**
     * Number of pinned comments that the top list put above the pages of normal comments.
     */
    private int mTopCommentCount = 0;
    /**
     * Maximum tip-avatar columns, and the divisor for the cell width in refreshTipsRvLayout.
     */
    private final int TIPS_COUNT = 9;
    /**
     * Fixed column count of the like-avatar grid.
     */
    private final int LIKES_COUNT = 9;
    /**
     * Request code for the pay screen started by onBtnDisplayAllClick; onActivityResult matches on
     * it.
     */
    private final int REQUEST_PAY_DISPLAY_ALL_EXPERTS_COMMENT = 64160;
    /**
     * Adapter index of the comment being replied to; sent with the reply request and read back
     * from the result's position to place the new reply.
     */
    private int mReplyCommentPosition = -1;
    private ExpertCommentAdapter mExpertCommentAdapter;
    /**
     * Kept in a field so onPause can remove the same listener that onResume added; a new one is
     * created on each resume.
     */
    private View.OnLayoutChangeListener mDecorLayoutChangeListener;

    @Bind(R.id.iv_pic)
    ImageView mIvPic;//照片
    @Bind(R.id.iv_avatar)
    CircleImageView mIvAvatar;//头像
    @Bind(R.id.brows_count)
    TextView mTvBrowsCount;//浏览量
    @Bind(R.id.tv_time)
    TextView mTvTime;//发布时间
    @Bind(R.id.tv_desc)
    TextView mTvDesc;//描述
    @Bind(R.id.ll_pic_parms)
    View mLayoutPicParms;
    @Bind(R.id.iv_location)
    ImageView mIvLocation;//地址
    @Bind(R.id.rv_exif_info)
    RecyclerView mRvExifInfo;
    @Bind(R.id.rv_tips)
    RecyclerView mRvTips;//赞赏用户头像
    @Bind(R.id.ll_tips)
    View mLayoutTips;
    @Bind(R.id.rv_like)
    RecyclerView mRvLike;//点赞用户头像
    @Bind(R.id.tv_like_count)
    TextView mTvLikeCount;//点赞数量
    @Bind(R.id.tv_comment_count)
    TextView mTvCommentCount;//评论数量
    @Bind(R.id.lv_comment_list)
    RecyclerView mLvCommentList;
    @Bind(R.id.tv_tips_sum)
    TextView mTvTipsSum;
    @Bind(R.id.pull_to_refresh_scrollview)
    PullToRefreshScrollView mPullToRefreshScrollView;
    @Bind(R.id.et_comment_media)
    EditText mEtCommentMedia;
    @Bind(R.id.iv_like_media)
    ImageView ivLikeMedia;
    @Bind(R.id.ll_actions)
    View mLayoutLikes;
    @Bind(R.id.ll_comment)
    View mLayoutComments;
    @Bind(R.id.rv_experts_comment)
    RecyclerView mRvExpertsComment;
    /**
     * Rating dialog for expert comments, rebuilt each time showSetStartsDialog runs.
     */
    JoopicSetStartsDialog mJoopicSetStartsDialog;


    /**
     * Reused as a temporary in initView and refreshTipsRvLayout; each new instance is handed to
     * one RecyclerView, so reassigning it leaves earlier lists untouched.
     */
    private GridLayoutManager gridLayoutManager;
    private CommentTipsAdapter mTipsAdapter;
    private CommentLikesAdapter mLikeAdapter;
    private CommentListAdapter mCommentListAdapter;
    /**
     * Photo owner's profile, built when the profile result arrives; until then it is null, so the
     * share action adds no custom title and the tip dialog receives null.
     */
    private ShareMemberBean mShareMemberBean;
    private PlayRewardPhotoDialog playRewardDialog;
    /**
     * Level-1 comment picked in onItemClick; while set, send posts a reply to it instead of a new
     * comment, and the reply result clears it.
     */
    private CommentListBaseData mReplyCommentListBaseData;

    /**
     * One EXIF grid row: a drawable id and its text. The drawable id doubles as the row kind,
     * since the address checks compare it with the address icon.
     */
    class ExifViewBean {
        int iconImgSourse;
        String value;

        ExifViewBean(int imgsourse, String value) {
            this.iconImgSourse = imgsourse;
            this.value = value;
        }
    }

    /**
     * Registers for events and builds every adapter before any view exists, then starts loading
     * the photo item; views are bound later in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it onEventMainThread never receives
        // ExpertCommentBean events.
        EventBus.getDefault().register(this);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (SharePhotoCommentDetailsActivity) getActivity();
        mExpertCommentAdapter = new ExpertCommentAdapter(mActivity);
        // Expert-row button taps come back through this fragment's
        // ExpertCommentViewHolderBtnClickListener methods.
        mExpertCommentAdapter.setExpertCommentViewHolderBtnClickListener(this);
        mExifAdapter = new MyExifAdapter();
        mTipsAdapter = new CommentTipsAdapter(mActivity);
        mTipsAdapter.setAvatarClickLickListener(new CommentTipsAdapter.AvatarClickLickListener() {
            @Override
            public void onItemImageAvatarClick(GetSnsTipsResult.GetSnsTipsData data, int position) {
                toPersonalPageActivity(data.getTip_user_id());
            }
        });
        mLikeAdapter = new CommentLikesAdapter(mActivity);
        mLikeAdapter.setAvatarClickLickListener(new CommentLikesAdapter.AvatarClickLickListener() {
            @Override
            public void onItemImageAvatarClick(GetSnsActionResult.GetSnsActionData data, int position) {
                toPersonalPageActivity(data.getAuthor_id());
            }
        });
        // The adapter is built with the album manager id, the one id the activity's bean carries.
        // The photo owner id is added later in getPhotoItemData, once the item loads.
        mCommentListAdapter = new CommentListAdapter(mActivity, mActivity.getShareAlbumBean().getAlbumManagerId());
        MyLog.i("ljp", "    albumManagerId:" + mActivity.getShareAlbumBean().getAlbumManagerId() + "  currentUserId:" + UserInfoManager.getmUserInfo().getmUserId());
        mCommentListAdapter.setCommentListItemActionListener(mCommentListItemActionListener);
        // Only fetches when the activity holds a photo id; otherwise the photo item the activity
        // already has is used as is.
        getPhotoItemData();
    }

    /**
     * Opens the profile screen for the given user id under the user_id extra; the header avatar,
     * tip, like, comment and expert avatars all route here.
     */
    private void toPersonalPageActivity(String userId) {
        Intent intent = new Intent(mActivity, PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        mActivity.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with AppContext.context and no parent, so no layout params from a container
        // apply to the root.
        View contentView = View.inflate(AppContext.context, R.layout.share_photo_comment_details_fragment_layout, null);
        // Binding must come before initView, which reads the bound fields.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    /**
     * Sets up the title bar, gives each of the five lists its layout manager and adapter,
     * configures pull-up paging, and then fills the header and counters from whatever the activity
     * already holds.
     */
    private void initView() {
        mActivity.setTitle(R.string.joopic_string_comment_detail);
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
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Fills the album id and image id into the path template; for album A and image B
                // the link ends in /photo/A-B.
                String msg = "https://" + CommentClientController.getURLTheDomainName() + "/photo/{galleryid}-{objectid}".replace("{galleryid}", mActivity.getSharePhotoItem().getAlbumId())
                        .replace("{objectid}", mActivity.getSharePhotoItem().getImageId());
                String albumDesc = "";
                if (mActivity.getShareAlbumBean() != null) {
                    albumDesc = mActivity.getShareAlbumBean().getBriefDesc();
                }
                // The send intent is not started here; it travels as the intent extra to
                // AlbumShareDialog, together with the link, title and album description.
                intent.setType(ContentType.TEXT_PLAIN.toString());
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent intentActivity = new Intent(getActivity(),
                        AlbumShareDialog.class);
                intentActivity.putExtra("intent", intent);
                intentActivity.putExtra("shareFriends", true);
                intentActivity.putExtra("key_share_custom_url", true);
                intentActivity.putExtra("key_custom_url", msg);
                // The custom title needs the owner's nickname, so it is added only after the
                // profile result has set mShareMemberBean.
                if (mShareMemberBean != null) {
                    intentActivity.putExtra("key_custom_title", String.format(ResourceUtil.getString(R.string.joopic_string_whos_pic), mShareMemberBean.getNickname()));
                }
                intentActivity.putExtra("key_custom_message", albumDesc);
                startActivity(intentActivity);
                getActivity().overridePendingTransition(R.anim.anim_dialog_enter, R.anim.anim_dialog_exit);
            }
        });
        // Tips are hidden for abroad users; the media handler also skips loading tips and expert
        // comments in that case.
        if (UserAuthManager.isAbroad()) {
            mLayoutTips.setVisibility(View.GONE);
        } else {
            mLayoutTips.setVisibility(View.VISIBLE);
        }
        // Expert comments use a one-column grid.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvExpertsComment.setLayoutManager(gridLayoutManager);
        mRvExpertsComment.setAdapter(mExpertCommentAdapter);

        // EXIF rows are laid out two per line.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvExifInfo.setLayoutManager(gridLayoutManager);
        mRvExifInfo.setAdapter(mExifAdapter);

        // Starting tip grid; refreshTipsRvLayout replaces it once the tip count is known.
        gridLayoutManager = new GridLayoutManager(getContext(), TIPS_COUNT);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvTips.setLayoutManager(gridLayoutManager);
        mRvTips.setAdapter(mTipsAdapter);

        gridLayoutManager = new GridLayoutManager(getContext(), LIKES_COUNT);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvLike.setLayoutManager(gridLayoutManager);
        mRvLike.setAdapter(mLikeAdapter);

        // Comments use a one-column grid with swipe handling for row actions and a divider between
        // rows.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLvCommentList.setLayoutManager(gridLayoutManager);
        mLvCommentList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mActivity));
        mLvCommentList.addItemDecoration(new RecycleViewDivider(
                mActivity, LinearLayoutManager.VERTICAL, 2, ResourceUtil.getColor(R.color.joopic_color_dialog_text2), (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d20)));
        mLvCommentList.setAdapter(mCommentListAdapter);

        mPullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("pull label");
        mPullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("lastupdated label");
        mPullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("refreshing label");
        mPullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("release label");
        // Only a pull from the end starts loading, so onPullDownToRefresh stays empty.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // Each pull-up asks for the next page; the handler ends the refresh animation when
                // that page's result arrives.
                refreshCommentList();
            }
        });
        mIvAvatar.setImageResource(R.drawable.me_def_headshot);
        // Both calls do nothing until the activity has the data they need, which is why
        // getPhotoItemData runs them again once the item loads.
        initPhotoInfo();
        initSnsMedia();
    }

    /**
     * Resizes the tip grid to as many columns as there are tips, capped at TIPS_COUNT, and narrows
     * the list to match, so a short row keeps the same cell width as a full one. With zero tips
     * the layout is left as it was.
     */
    private void refreshTipsRvLayout(int tipCount) {
        // Example: 4 tips give 4 columns, 12 tips give 9, and 0 gives -1, which skips the resize.
        int size = tipCount == 0 ? -1 : (tipCount > TIPS_COUNT ? TIPS_COUNT : tipCount);
        if (size != -1) {
            gridLayoutManager = new GridLayoutManager(getContext(), size);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRvTips.setLayoutManager(gridLayoutManager);
            ViewGroup.LayoutParams lp = mRvTips.getLayoutParams();
            // Cell width is the window width minus twice the two margins, split into TIPS_COUNT
            // parts by integer division, then multiplied by the column count. For a 1080-pixel
            // window and margins summing to 60, cells are 960/9 = 106 pixels and 4 tips give a
            // 424-pixel list.
            lp.width = ((ResourceUtil.getWindowWidth() - (ResourceUtil.getDimensionPixelSize(R.dimen.joopic_margin_d30) + ResourceUtil.getDimensionPixelSize(R.dimen.joopic_margin_d10)) * 2) / TIPS_COUNT) * size;
            mRvTips.setLayoutParams(lp);
        }
    }

    /**
     * Fills description and publish time and asks for the owner's profile, whose result sets the
     * avatar and mShareMemberBean.
     */
    private void initPhotoInfo() {
        if (mActivity.getSharePhotoItem() != null) {
            String desc = mActivity.getSharePhotoItem().getDescription();
            // A null or empty description, or the text null in any letter case, is shown as empty.
            mTvDesc.setText(TextUtils.isEmpty(desc) || TextUtils.equals("null", desc.toLowerCase()) ? "" : desc);
            mTvTime.setText(StringUtil.formatPublishTime(mActivity.getSharePhotoItem().getPublishTime()));
            CommentClientController.getUserProfileV3(mActivity.getSharePhotoItem().getOwnerId(), mHttpResultListener);
        }
    }

    /**
     * If the activity already holds the media record, the handler is told at once so counters and
     * dependent lists load from it; otherwise the record is requested, which needs both the album
     * bean and the photo item.
     */
    private void initSnsMedia() {
        if (mActivity.getGetSnsMediasResult() != null) {
            // Posting a message runs the update on the handler's looper after the current call
            // returns, the same path a fresh network result takes.
            mHandler.sendEmptyMessage(GET_SNS_MEDIAS_COMPLETE);
        } else if (mActivity.getShareAlbumBean() != null && mActivity.getSharePhotoItem() != null && mActivity.getGetSnsMediasResult() == null) {
            // Requests the record with owner, image id, album id, the item's Jetag and the format
            // string jpeg; a failed reply comes back here through the retry counter.
            CommentClientController.getSnsMedias(mActivity.getSharePhotoItem().getOwnerId(), mActivity.getSharePhotoItem().getImageId(), mActivity.getShareAlbumBean().getAlbumID(), mActivity.getSharePhotoItem().getJetag(), "jpeg", mHttpResultListener);
        }
    }

    /**
     * Loads the photo item by album id and the activity's photo id; the callback records the owner
     * on the comment adapter, then on the UI thread stores the item and reruns the setup that
     * depends on it.
     */
    private void getPhotoItemData() {
        if (!TextUtils.isEmpty(mActivity.mSharePhotoId)) {
            CommentClientController.getSharePhotoItemByObjectId(mActivity.getShareAlbumBean().getAlbumID() + "", mActivity.mSharePhotoId, new CommentClientController.GetSharePhotoItemListener() {
                @Override
                public void onGetSharePhotoItemResult(SharePhotoItem sharePhotoItem) {
                    if (sharePhotoItem != null) {
                        if (mCommentListAdapter != null) {
                            mCommentListAdapter.setPhotoOwnerId(sharePhotoItem.getOwnerId());
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Set here, on the UI thread, so initView never sees the item
                                // early and loads the media (and comments) a second time.
                                mActivity.setmSharePhotoItem(sharePhotoItem);
                                // Order: fetch media and counters, fill text and profile, then
                                // show the image and EXIF rows.
                                initSnsMedia();
                                initPhotoInfo();
                                refreshSharePhoto();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Tips, likes and comment pages are keyed by the media id, so each refresher does nothing
     * until the media record and its data are present.
     */
    private void refreshTipsList() {
        if (mActivity.getGetSnsMediasResult() != null && mActivity.getGetSnsMediasResult().data != null) {
            CommentClientController.getSnsMediaTips(mActivity.getGetSnsMediasResult().data.getId() + "", mHttpResultListener);
        }
    }

    private void refreshActionList() {
        if (mActivity.getGetSnsMediasResult() != null && mActivity.getGetSnsMediasResult().data != null) {
            // Asks only for like actions; the handler turns the result into the like avatars and
            // the like count.
            CommentClientController.getSnsActions(mActivity.getGetSnsMediasResult().data.getId() + "", CommentAction.COMMENT_ACTION_LIKE, mHttpResultListener);
        }
    }

    private void refreshCommentList() {
        if (mActivity.getGetSnsMediasResult() != null && mActivity.getGetSnsMediasResult().data != null) {
            // The offset counts the level-1 rows below the pinned ones; reply rows are not part of
            // the pages. For example, 2 pinned and 40 normal comments give offset 40 and a request
            // for 20 more.
            mLastSize = mCommentListAdapter.getDatas().size();
            int offset = -mTopCommentCount;
            for (CommentListBaseData data : mCommentListAdapter.getDatas()) {
                if (data.getLevel() == 1) offset++;
            }
            // The page comes back as HTTP_RESULT_ID_GET_COMMENT_LIST and is added to the adapter
            // by the handler.
            CommentClientController.getCommentList(mActivity.getGetSnsMediasResult().data.getId(), offset, GET_COMMENT_LIST_STEP, mHttpResultListener);
        }
    }

    /**
     * Dispatches taps on the avatar, tip, like and send views by view id.
     */
    @OnClick({R.id.iv_avatar, R.id.iv_like_media, R.id.tv_send_comment, R.id.tv_btn_tip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                if (mActivity.getSharePhotoItem() != null)
                    toPersonalPageActivity(mActivity.getSharePhotoItem().getOwnerId());
                break;
            case R.id.tv_btn_tip:
                // Tipping is offered only when the photo item is loaded and belongs to someone
                // other than the current user.
                if (mActivity.getSharePhotoItem() != null && !TextUtils.equals(mActivity.getSharePhotoItem().getOwnerId(), UserInfoManager.getmUserInfo().getmUserId()))
                    showPlayRewardDialog();
                break;
            case R.id.iv_like_media:
                if (mActivity.getGetSnsMediasResult() != null && mActivity.getGetSnsMediasResult().data != null) {
                    // The waiting dialog is dismissed by the like and unlike result handlers.
                    WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, null);
                    // Praised 1 sends an unlike, anything else a like; the icon and flag change
                    // only after the server confirms.
                    if (mActivity.getGetSnsMediasResult().data.getPraised() == 1) {
                        CommentClientController.deleteMediaAction(mActivity.getGetSnsMediasResult().data.getId(), UserInfoManager.getmUserInfo().getmUserId(), CommentAction.COMMENT_ACTION_LIKE, mHttpResultListener);
                    } else {
                        CommentClientController.setMediaAction(mActivity.getGetSnsMediasResult().data.getId(), UserInfoManager.getmUserInfo().getmUserId(), CommentAction.COMMENT_ACTION_LIKE, mHttpResultListener);
                    }
                }
                break;
            case R.id.tv_send_comment:
                if (mActivity.getGetSnsMediasResult() != null && mActivity.getGetSnsMediasResult().data != null) {
                    String body = mEtCommentMedia.getText().toString();
                    // Whitespace-only text counts as empty, but the untrimmed text is what gets
                    // sent.
                    if (TextUtils.isEmpty(body.trim())) {
                        ToastUtil.longToast("评论不能为空!");
                        return;
                    }
                    hidePad();
                    WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, null);
                    // A picked parent turns the send into a reply carrying the parent's adapter
                    // index, which the result uses to insert the reply row right below it.
                    if (mReplyCommentListBaseData != null) {
                        CommentClientController.replyComment(mReplyCommentListBaseData.getId(), body, mHttpResultListener, mReplyCommentPosition);
                    } else {
                        Log.d("ljx", " mActivity.getGetSnsMediasResult().data.getId();" + mActivity.getGetSnsMediasResult().data.getId());
                        CommentClientController.commentMedia(mActivity.getGetSnsMediasResult().data.getId(), body, mHttpResultListener);
                    }
                }
                break;
        }
    }

    /**
     * Reloads the photo on every resume and watches the window layout so the reply hint can be
     * cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshSharePhoto();
        mDecorLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The zero checks skip passes where either bottom is still 0; the hint is cleared
                // when the decor view's bottom does not extend below the visible frame, that is,
                // when nothing covers the window's lower edge.
                if (bottom != 0 && oldBottom != 0 && (bottom - rect.bottom <= 0)) {
                    mEtCommentMedia.setHint("");
                }
            }
        };
        mActivity.getWindow().getDecorView().addOnLayoutChangeListener(mDecorLayoutChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener onResume added, so repeated resumes do not stack listeners.
        mActivity.getWindow().getDecorView().removeOnLayoutChangeListener(mDecorLayoutChangeListener);
    }

    /**
     * Asks each expert comment bean to recompute its show-all permission; the adapter is not
     * notified here.
     */
    private void refreshDisplayAllPermission() {
        if (mExpertCommentAdapter != null && mExpertCommentAdapter.getData() != null) {
            for (ExpertCommentBean bean : mExpertCommentAdapter.getData()) {
                bean.refreshDisplayAllPermission();
            }
        }
    }

    /**
     * Without a photo(1) entry, only the normal URL is shown, using
     * ImageOptionsUtil.optAlbumsUserIcon, and no EXIF is read; with it, that image is shown and
     * the EXIF rows are rebuilt.
     */
    private void refreshSharePhoto() {
        if (mActivity.getSharePhotoItem() != null) {
            if (TextUtils.isEmpty(mActivity.getSharePhotoItem().getPhoto(1))) {
                mActivity.mImageLoader.displayImage(mActivity.getSharePhotoItem().getPhotoNorURL(), mIvPic, ImageOptionsUtil.optAlbumsUserIcon);
            } else {
                mActivity.mImageLoader.displayImage(mActivity.getSharePhotoItem().getPhoto(1), mIvPic);
                refreshExifInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds a geocoded address row unless one exists, draws a location preview into mIvLocation,
     * and makes a tap on it open a geo URI for the coordinates.
     */
    private void decodeLocationByGps(final double latitude, final double longitude) {
        //是否已有地址信息
        boolean hasLocationString = false;
        if (mExifViewBeans.size() > 0) {
            for (ExifViewBean bean : mExifViewBeans) {
                MyLog.i("ljp", "   checkout address id:" + bean.iconImgSourse + "    " + R.drawable.addressicon);
                if (bean.iconImgSourse == R.drawable.addressicon) {
                    hasLocationString = true;
                    break;
                }
            }
        }
        if (!hasLocationString) {
            // The address lookup runs off the UI thread; its result is posted back so the list and
            // adapter change only on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 根据gps信息解码位置
                     */
                    DbPhotoManager.AddressResult result = DbPhotoManager.AddressResult.getInstance();
                    final DbPhotoManager photoManager = DbPhotoManager.getInstance();
                    photoManager.getAddressByGps((float) latitude, (float) longitude, result);
                    final String address = result.formatted_address;
                    // Empty results and the literal text null are dropped, and the isInstance
                    // check skips posting when mActivity is null.
                    if (!TextUtils.isEmpty(address) && !TextUtils.equals("null", address) && Activity.class.isInstance(mActivity)) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because refreshExifInfo may have
                                // rebuilt the list, or another lookup added an address, while this
                                // thread ran.
                                for (ExifViewBean bean : mExifViewBeans) {
                                    if (bean.iconImgSourse == R.drawable.addressicon) {
                                        return;
                                    }
                                }
                                mExifViewBeans.add(new ExifViewBean(R.drawable.addressicon, address));
                                mExifAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }).start();
        }
        GenerateSharePicUtil.getInstance().setImage(mIvLocation, latitude, longitude);

        mIvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Builds the URI from the raw doubles, for example geo:31.2,121.5?z=16 for
                // latitude 31.2 and longitude 121.5.
                String geoString = "geo:" + latitude + "," + longitude + "?z=16";
                Uri uri = Uri.parse(geoString);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the EXIF rows from a local image file, adding date, camera, address and model rows
     * in that order as each is found, and starts the coordinate lookup along the way.
     */
    private void refreshExifInfo() {
        if (mActivity.getSharePhotoItem() != null) {
            mExifViewBeans.clear();
            //原始图片文件是否存在
            String filePath = null;
            // Source choice: the raw copy named by the image id in the album directory, else the
            // photo(0) string, else photo(1), each of the latter with its first seven characters
            // dropped.
            if (new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + mActivity.getSharePhotoItem().getImageId()).exists()) {
                filePath = PhotoManager.JOOPIC_ALBUM_DIR_RAW + mActivity.getSharePhotoItem().getImageId();
            } else if (!TextUtils.isEmpty(mActivity.getSharePhotoItem().getPhoto(0))) {
                filePath = mActivity.getSharePhotoItem().getPhoto(0).substring(7);
            } else {
                filePath = mActivity.getSharePhotoItem().getPhoto(1).substring(7);
            }
            File photo = new File(filePath);
            // Fallback path prefers photo(1) and uses photo(0) only when photo(1) is null; it is
            // also cut by seven characters.
            String editPath = mActivity.getSharePhotoItem().getPhoto(1) == null ? mActivity.getSharePhotoItem().getPhoto(0) : mActivity.getSharePhotoItem().getPhoto(1);
            editPath = editPath.substring(7);
            // When the chosen file is missing, the fallback path is tried; if neither exists the
            // rows stay cleared and no EXIF is read.
            if (!photo.exists()) {
                filePath = editPath;
                if (!new File(editPath).exists()) {
                    //图片文件都不存在
                    return;
                }
            }
            try {
                ExifInterface exif = new ExifInterface();
                exif.readExif(filePath);
                String str = null;
                // 时间-日期
                str = exif.getTagStringValue(ExifInterface.TAG_DATE_TIME);
                if (TextUtils.isEmpty(str)) {
                    str = exif.getTagStringValue(ExifInterface.TAG_DATE_TIME_ORIGINAL);
                }
                if (!TextUtils.isEmpty(str)) {
                    mLayoutPicParms.setVisibility(View.VISIBLE);
                    mExifViewBeans.add(new ExifViewBean(R.drawable.dateicon, str));
                    mExifAdapter.notifyDataSetChanged();
                }
                // 相机
                str = exif.getTagStringValue(ExifInterface.TAG_LENS_MODE);
                if (!TextUtils.isEmpty(str)) {
                    mExifViewBeans.add(new ExifViewBean(R.drawable.cameraicon, str));
                    mExifAdapter.notifyDataSetChanged();
                }
                // 位置信息

                String[] locationResult = PhotoManager.getPicAddress(mActivity.getSharePhotoItem());
                str = locationResult[0];
                String latitudeString = locationResult[1];
                String longitudeString = locationResult[2];
                // The common unknown string is not shown as an address.
                if (!TextUtils.isEmpty(str) && !TextUtils.equals(str, ResourceUtil.getString(R.string.joopic_string_common_unkown))) {
                    mExifViewBeans.add(new ExifViewBean(R.drawable.addressicon, str));
                    mExifAdapter.notifyDataSetChanged();
                }
                // Coordinates from getPicAddress win; if they are absent or fail to parse, the
                // EXIF GPS tags are used, and with neither source the location preview is hidden.
                if (!TextUtils.isEmpty(latitudeString) && !TextUtils.isEmpty(longitudeString)) {
                    try {
                        double latitude = Double.parseDouble(latitudeString);
                        double longitude = Double.parseDouble(longitudeString);
                        decodeLocationByGps(latitude, longitude);
                    } catch (Exception e) {
                        double[] la_long = exif.getLatLongAsDoubles();
                        if (la_long != null) {
                            decodeLocationByGps(la_long[0], la_long[1]);
                        } else {
                            mIvLocation.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                    }
                } else {
                    double[] la_long = exif.getLatLongAsDoubles();
                    if (la_long != null) {
                        decodeLocationByGps(la_long[0], la_long[1]);
                    } else {
                        mIvLocation.setVisibility(View.GONE);
                    }
                }
                // 设备型号
                str = exif.getTagStringValue(ExifInterface.TAG_MODEL);
                if (!TextUtils.isEmpty(str)) {
                    mExifViewBeans.add(new ExifViewBean(R.drawable.lensicon, str));
                    mExifAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                mIvLocation.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

    }

    //rv_exif_info
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvValue;

        /**
         * Looks up the icon and value views once per row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_parms_type);
            tvValue = (TextView) itemView.findViewById(R.id.tv_parms_value);
        }
    }

    /**
     * Adapter over mExifViewBeans; every code path that changes that list calls
     * notifyDataSetChanged afterwards.
     */
    class MyExifAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the RecyclerView supplies default layout params for
            // each row.
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.share_photo_comment_detail_exifif_item_layout, null);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ExifViewBean bean = mExifViewBeans.get(position);
            holder.tvValue.setText(bean.value);
            holder.ivIcon.setImageResource(bean.iconImgSourse);
        }

        @Override
        public int getItemCount() {
            return mExifViewBeans.size();
        }
    }

    /**
     * Message codes for the weak handler; its switch handles four of them, and any other what
     * value passes through with no effect.
     */
    public static final int GET_SNS_MEDIAS_COMPLETE = 65456;
    public static final int GET_SNS_MEDIA_TIPS_COMPLETE = 65457;
    public static final int GET_SNS_ACTIONS_COMPLETE = 65458;
    public static final int SNS_CANCEL_MEDIAS_ACTIONS_COMPLETE = 65460;
    public static final int SNS_SET_MEDIAS_ACTION_COMPLETE = 65459;
    public static final int SNS_ADD_VISITS_COMPLETE = 65461;
    public static final int SNS_GIVE_TIPS_COMPLETE = 65462;
    public static final int SNS_COMMENT_MEDIAS_COMPLETE = 65463;
    public static final int SNS_MODIFY_COMMENT_STATE_COMPLETE = 65464;
    public static final int SNS_REPLIES_COMMENT_STATE_COMPLETE = 65465;
    public static final int SNS_SET_REPLIES_COMMENT_ACTION_COMPLETE = 65466;
    public static final int SNS_CANCEL_REPLIES_COMMENT_ACTION_COMPLETE = 65467;
    public static final int SNS_SET_COMMENT_ACTION_COMPLETE = 65468;
    public static final int SNS_DELETE_COMMENT_ACTION_COMPLETE = 65469;
    public static final int SNS_GET_COMMENT_LIST_COMPLETE = 65470;
    public static final int SNS_DELETE_COMMENT_COMPLETE = 65471;
    public static final int SNS_GET_GALERRY_STATISTICS_COMPLETE = 65472;

    /**
     * Holds the fragment through WeakHandlerTemplate and applies the media, tips, likes and
     * comment-page results on its looper.
     */
    static class WeakHandler extends WeakHandlerTemplate<SharePhotoCommentDetailsFragment> {
        public WeakHandler(SharePhotoCommentDetailsFragment context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SharePhotoCommentDetailsFragment object = getObject();
            switch (msg.what) {
                // The media record drives the page: visit and comment counters, the like icon,
                // then requests for tips, likes, pinned comments and expert comments, all keyed by
                // its id.
                case GET_SNS_MEDIAS_COMPLETE:
                    object.mTvBrowsCount.setText(String.format(ResourceUtil.getString(R.string.joopic_string_comment_detail_visit_count), object.mActivity.getGetSnsMediasResult().data.getNr_visits()));
                    object.mTvCommentCount.setText(object.mActivity.getGetSnsMediasResult().data.getNr_comments() + "");
                    if (object.mActivity.getGetSnsMediasResult() != null && object.mActivity.getGetSnsMediasResult().data != null) {
                        // Golden icon for praised 1, plain icon otherwise.
                        object.ivLikeMedia.setImageResource(object.mActivity.getGetSnsMediasResult().data.getPraised() == 1 ? R.drawable.like_big_golden : R.drawable.like_big);
                        if (!UserAuthManager.isAbroad())
                            object.refreshTipsList();
                        object.refreshActionList();
                        // With mLastSize at 0, the first page after the pinned list makes the
                        // comment list scroll to its top.
                        object.mLastSize = 0;
                        // Normal comments are not requested here; the pinned-list result clears
                        // the adapter and then asks for the first page at offset 0.
                        CommentClientController.getTopCommentList(object.mActivity.getGetSnsMediasResult().data.getId(), object.mHttpResultListener);
                        if (!UserAuthManager.isAbroad())
                            CommentClientController.getExpertsCommentList(object.mActivity.getGetSnsMediasResult().data.getId(), object.mHttpResultListener);
                    }
                    break;
                case GET_SNS_MEDIA_TIPS_COMPLETE:
                    if (object.mActivity.mGetSnsTipsResult != null && object.mActivity.mGetSnsTipsResult.data != null) {
                        // Columns and width are set before the data so the avatars lay out in the
                        // new grid.
                        object.refreshTipsRvLayout(object.mActivity.mGetSnsTipsResult.data.size());
                        object.mTipsAdapter.setData(object.mActivity.mGetSnsTipsResult.data);
                        object.mTipsAdapter.notifyDataSetChanged();
                        // Tip amounts are summed as a long and shown through formatMoney; tips of
                        // 100 and 250 display formatMoney(350).
                        long sum = 0;
                        for (GetSnsTipsResult.GetSnsTipsData d : object.mActivity.mGetSnsTipsResult.data) {
                            sum += d.getMoney();
                        }
                        object.mTvTipsSum.setText(StringUtil.formatMoney(sum));
                    }
                    break;
                case GET_SNS_ACTIONS_COMPLETE:
                    if (object.mActivity.mGetSnsActionResult != null && object.mActivity.mGetSnsActionResult.data != null) {
                        object.mLikeAdapter.setData(object.mActivity.mGetSnsActionResult.data);
                        object.mLikeAdapter.notifyDataSetChanged();
                        // The like count shown is the number of loaded like actions, not a server
                        // counter.
                        object.mTvLikeCount.setText(object.mActivity.mGetSnsActionResult.data.size() + "");
                    } else {
                        object.mTvLikeCount.setText("0");
                    }
                    // Hides the like row when no likes were loaded.
                    object.refreshLikeLayout();
                    break;
                case SNS_GET_COMMENT_LIST_COMPLETE:
                    // The pull animation ends whether or not the result holds data.
                    object.mPullToRefreshScrollView.onRefreshComplete();
                    if (object.mActivity.mGetCommentListResult != null && object.mActivity.mGetCommentListResult.data != null) {
                        object.mCommentListAdapter.addData(object.mActivity.mGetCommentListResult.data);
                        object.mCommentListAdapter.notifyDataSetChanged();
                        // Scrolls to the old end of the list only when the page actually added
                        // rows.
                        if (object.mLastSize != object.mCommentListAdapter.getDatas().size())
                            object.mLvCommentList.scrollToPosition(object.mLastSize);
                    }
                    object.refreshCommentLayout();
                    break;
            }
        }
    }

    /**
     * Receives the messages sent by mHttpResultListener and initSnsMedia.
     */
    private Handler mHandler = new WeakHandler(this);

    /**
     * Handles every network result this page requests. List and counter results are passed to the
     * handler as messages, while single-row changes run through runOnUiThread. A message is sent
     * at the end of each call; when no case set its what, it keeps the default from obtainMessage
     * and matches none of the handler's cases.
     */
    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(HttpRequestBaseResult result) {
            if (result == null) return;
            Message msg = mHandler.obtainMessage();
            switch (result.getCmdId()) {
                case CommentClientController.HTTP_RESULT_ID_GET_SNS_MEDIAS:
                    if (result.getRetCode() == 0) {
                        if (GetSnsMediasResult.class.isInstance(result)) {
                            mActivity.setGetSnsMediasResult((GetSnsMediasResult) result);
                            msg.what = GET_SNS_MEDIAS_COMPLETE;
                        }
                    } else if (mMediaRetries++ < 3) {
                        // On a nonzero code, the media request is issued again, three times at most.
                        initSnsMedia();
                    }
                    break;
                case CommentClientController.HTTP_RESULT_ID_GET_SNS_MEDIA_TIPS:
                    // The message is sent whether or not the result is a tips result; the handler
                    // then reads whatever tips result the activity holds.
                    if (GetSnsTipsResult.class.isInstance(result))
                        mActivity.mGetSnsTipsResult = (GetSnsTipsResult) result;
                    msg.what = GET_SNS_MEDIA_TIPS_COMPLETE;
                    break;
                case CommentClientController.HTTP_RESULT_ID_GET_SNS_ACTIONS:
                    if (GetSnsActionResult.class.isInstance(result))
                        mActivity.mGetSnsActionResult = (GetSnsActionResult) result;
                    msg.what = GET_SNS_ACTIONS_COMPLETE;
                    break;
                case CommentClientController.HTTP_RESULT_ID_SET_MEDIA_ACTION:
                    // Touches views, so it runs on the UI thread; the dialog is dismissed whatever
                    // the outcome, and the praised flag and icon change only on success, followed
                    // by a reload of the like list.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            if (result.getRetCode() == 0) {
                                mActivity.getGetSnsMediasResult().data.setPraised(1);
                                ivLikeMedia.setImageResource(R.drawable.like_big_golden);
                                refreshActionList();
                            }
                        }
                    });
                    break;
                case CommentClientController.HTTP_RESULT_ID_DELETE_MEDIA_ACTION:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            if (result.getRetCode() == 0) {
                                mActivity.getGetSnsMediasResult().data.setPraised(0);
                                ivLikeMedia.setImageResource(R.drawable.like_big);
                                refreshActionList();
                            }
                        }
                    });
                    break;
                // On success the input is cleared and the new comment is inserted at index 0, with
                // the list scrolled there.
                case CommentClientController.HTTP_RESULT_ID_COMMENT_MEDIA:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            if (result.getRetCode() == 0) {
                                mEtCommentMedia.setText("");
                                if (SnsCommentResult.class.isInstance(result) && ((SnsCommentResult) result).data != null) {
                                    mCommentListAdapter.getDatas().add(0, ((SnsCommentResult) result).data);
                                    mCommentListAdapter.notifyDataSetChanged();
                                    mLvCommentList.scrollToPosition(0);
                                }
                                refreshCommentLayout();
                            }
                        }
                    });
                    break;
                // Pin moves a comment and the reply rows right after it to the top; unpin moves
                // them to just after the last pinned row. The position is the adapter index sent
                // with the request.
                case CommentClientController.HTTP_RESULT_ID_MODIFY_COMMENT_STATE:
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    if (result != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getRetCode() == 0) {
                                    if (TextUtils.equals(((ModifyCommentStateResult) result).getState(), CommentAction.COMMENT_ACTION_TOP)) {
                                        //置顶
                                        mCommentListAdapter.getDatas().get(result.getPosition()).setTop(1);
                                        List<CommentListBaseData> toped = new ArrayList<CommentListBaseData>();
                                        toped.add(mCommentListAdapter.getDatas().get(result.getPosition()));
                                        // After the parent is removed its first reply slides into
                                        // the same index, so removing at that index repeatedly
                                        // collects the replies in order. For a parent at 5 with 2
                                        // replies, rows 5, 6 and 7 become the block placed at
                                        // index 0.
                                        mCommentListAdapter.getDatas().remove(result.getPosition());
                                        //把回复评论也加进去
                                        if (((CommentListResultData) toped.get(0)).getReplies() != null && ((CommentListResultData) toped.get(0)).getReplies().size() > 0) {
                                            int subSize = ((CommentListResultData) toped.get(0)).getReplies().size();
                                            for (int i = 0; i < subSize; i++) {
                                                toped.add(mCommentListAdapter.getDatas().get(result.getPosition()));
                                                mCommentListAdapter.getDatas().remove(result.getPosition());
                                            }
                                        }
                                        mCommentListAdapter.getDatas().addAll(0, toped);
                                    } else if (TextUtils.equals(((ModifyCommentStateResult) result).getState(), CommentAction.COMMENT_ACTION_UNTOP)) {
                                        //取消置顶
                                        mCommentListAdapter.getDatas().get(result.getPosition()).setTop(0);
                                        List<CommentListBaseData> toped = new ArrayList<CommentListBaseData>();
                                        toped.add(mCommentListAdapter.getDatas().get(result.getPosition()));
                                        mCommentListAdapter.getDatas().remove(result.getPosition());
                                        //把回复评论也加进去
                                        if (((CommentListResultData) toped.get(0)).getReplies() != null && ((CommentListResultData) toped.get(0)).getReplies().size() > 0) {
                                            int subSize = ((CommentListResultData) toped.get(0)).getReplies().size();
                                            for (int i = 0; i < subSize; i++) {
                                                toped.add(mCommentListAdapter.getDatas().get(result.getPosition()));
                                                mCommentListAdapter.getDatas().remove(result.getPosition());
                                            }
                                        }

                                        // newPosition ends at the first row whose top flag is 0,
                                        // or at the list size when every row is pinned. With
                                        // pinned rows at 0 and 1 and a normal row at 2, the block
                                        // goes in at 2; on an empty list it goes in at 0.
                                        int newPosition = 0;
                                        for (int i = 0; i < mCommentListAdapter.getDatas().size(); i++) {
                                            if (mCommentListAdapter.getDatas().get(i).getTop() == 0) {
                                                //把取消置顶的元素插入到正常评论列表中的顶部位置
                                                newPosition = i;
                                                break;
                                            }
                                            newPosition = i + 1;
                                        }
                                        mCommentListAdapter.getDatas().addAll(newPosition, toped);
                                    }
                                    mCommentListAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    break;
                case CommentClientController.HTTP_RESULT_ID_SET_COMMENT_ACTION:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            if (result.getRetCode() == 0) {
                                // Only the tapped row changes, so notifyItemChanged at that index
                                // is enough.
                                mCommentListAdapter.getDatas().get(result.getPosition()).setPraised(1);
                                mCommentListAdapter.getDatas().get(result.getPosition()).addLikeCount();
                                mCommentListAdapter.notifyItemChanged(result.getPosition());
                            }
                        }
                    });
                    break;
                case CommentClientController.HTTP_RESULT_ID_DELETE_COMMENT_ACTION:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            if (result.getRetCode() == 0) {
                                mCommentListAdapter.getDatas().get(result.getPosition()).setPraised(0);
                                mCommentListAdapter.getDatas().get(result.getPosition()).cutLikeCount();
                                mCommentListAdapter.notifyItemChanged(result.getPosition());
                            }
                        }
                    });
                    break;
                case CommentClientController.HTTP_RESULT_ID_DELETE_COMMENT:
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getRetCode() == 0) {
                                // Deleting a level-1 comment also removes the reply rows that
                                // follow it; deleting a reply removes it from its parent's reply
                                // list as well as from the rows.
                                if (mCommentListAdapter.getDatas().get(result.getPosition()).getLevel() == 1) {
                                    CommentListResultData data = (CommentListResultData) mCommentListAdapter.getDatas().get(result.getPosition());
                                    if (data.getReplies() != null && data.getReplies().size() > 0) {
                                        //一级评论 ，要把所有子评论都删除
                                        int subSize = data.getReplies().size();
                                        //先删除父评论， 要不然position会变
                                        mCommentListAdapter.getDatas().remove(result.getPosition());
                                        // Each removal at the same index takes the next reply as
                                        // the rows shift up; a parent at 3 with 2 replies removes
                                        // what were rows 3, 4 and 5.
                                        for (int i = 0; i < subSize; i++) {
                                            mCommentListAdapter.getDatas().remove(result.getPosition());
                                        }
                                    } else {
                                        //无子评论的一级评论
                                        mCommentListAdapter.getDatas().remove(result.getPosition());
                                    }
                                } else {
                                    //删除子评论
                                    removeReplyFromParent(result.getPosition());
                                    mCommentListAdapter.getDatas().remove(result.getPosition());
                                }
                                mCommentListAdapter.notifyItemRemoved(result.getPosition());
                                mCommentListAdapter.notifyDataSetChanged();
                            }
                            // Runs on failure too, so the comment panel's visibility follows the
                            // current rows.
                            refreshCommentLayout();
                        }
                    });
                    break;
                case CommentClientController.HTTP_RESULT_ID_GET_COMMENT_LIST:
                    if (GetCommentListResult.class.isInstance(result))
                        mActivity.mGetCommentListResult = (GetCommentListResult) result;
                    msg.what = SNS_GET_COMMENT_LIST_COMPLETE;
                    break;
                case CommentClientController.HTTP_RESULT_ID_GET_USER_PROFILE:
                    // Non-profile results under this id are ignored; the view work runs on the UI
                    // thread.
                    if (GetUserProfileResultV3.class.isInstance(result)) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // nickname 头像
                                mShareMemberBean = new ShareMemberBean();
                                // The album id and the profile fields are copied into the bean
                                // later used for the share title and the tip dialog.
                                mShareMemberBean.setGalleryId(mActivity.getShareAlbumBean().getAlbumID());
                                mShareMemberBean.setAvator(((GetUserProfileResultV3) result).getData().getHeadImageUrl());
                                mShareMemberBean.setNickname(((GetUserProfileResultV3) result).getData().getNickname());
                                mShareMemberBean.setUserId(((GetUserProfileResultV3) result).getData().getUserId() + "");
                                // An empty head image URL falls back to the default headshot.
                                if (!TextUtils.isEmpty(((GetUserProfileResultV3) result).getData().getHeadImageUrl())) {
                                    mActivity.mImageLoader.displayImage(((GetUserProfileResultV3) result).getData().getHeadImageUrl(), mIvAvatar, ImageOptionsUtil.optAlbumsUserIcon);
                                } else {
                                    mIvAvatar.setImageResource(R.drawable.me_def_headshot);
                                }
                            }
                        });
                    }
                    break;
                // The pinned list replaces the adapter contents and its size becomes
                // mTopCommentCount for paging offsets; only then is the first normal page
                // requested at offset 0, so pinned rows come first in the list.
                case CommentClientController.HTTP_RESULT_ID_GET_TOP_COMMENT_LIST:
                    // Stored in the same activity field that normal pages use.
                    if (GetCommentListResult.class.isInstance(result))
                        mActivity.mGetCommentListResult = (GetCommentListResult) result;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity.mGetCommentListResult != null && mActivity.mGetCommentListResult.data != null) {
                                mCommentListAdapter.getDatas().clear();
                                mCommentListAdapter.addData(mActivity.mGetCommentListResult.data);
                                mTopCommentCount = mActivity.mGetCommentListResult.data.size();
                                mCommentListAdapter.notifyDataSetChanged();
                                CommentClientController.getCommentList(mActivity.getGetSnsMediasResult().data.getId(), 0, GET_COMMENT_LIST_STEP, mHttpResultListener);
                            }
                        }
                    });
                    break;
                case CommentClientController.HTTP_RESULT_ID_GET_EXPERTS_COMMENT_LIST:
                    // Builds a view bean from each returned comment, stamped with the album and
                    // image ids when known, and swaps the list into the expert adapter; an empty
                    // result hides the expert list.
                    if (GetCommentListResult.class.isInstance(result)) {
                        final ArrayList<ExpertCommentBean> expertCommentBeanArrayList = new ArrayList<ExpertCommentBean>();
                        if (((GetCommentListResult) result).data != null && ((GetCommentListResult) result).data.size() > 0) {
                            for (CommentListResultData commentListResultData : ((GetCommentListResult) result).data) {
                                ExpertCommentBean expertCommentBean = new ExpertCommentBean();
                                expertCommentBean.setAuthor_id(commentListResultData.getAuthor_id());
                                expertCommentBean.setCommentCotent(commentListResultData.getBody());
                                expertCommentBean.setCommentId(commentListResultData.getId());
                                expertCommentBean.setCommentRank(commentListResultData.getStar());
                                expertCommentBean.setPrice(commentListResultData.getPrice());
                                expertCommentBean.setRequest_user_id(commentListResultData.getRequest_user_id());
                                if (mActivity.getShareAlbumBean() != null) {
                                    expertCommentBean.setGalleryId(mActivity.getShareAlbumBean().getAlbumID());
                                }
                                if (mActivity.getSharePhotoItem() != null) {
                                    expertCommentBean.setObjectId(mActivity.getSharePhotoItem().getImageId());
                                }
                                expertCommentBeanArrayList.add(expertCommentBean);
                            }
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //设置专家点评列表
                                if (expertCommentBeanArrayList.size() > 0) {
                                    mRvExpertsComment.setVisibility(View.VISIBLE);
                                } else {
                                    mRvExpertsComment.setVisibility(View.GONE);
                                }
                                mExpertCommentAdapter.setData(expertCommentBeanArrayList);
                                mExpertCommentAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                // The reply target is cleared whatever the outcome, so the next send posts a new
                // comment unless a row is picked again.
                case CommentClientController.HTTP_RESULT_ID_REPLY_COMMENT:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            mReplyCommentListBaseData = null;
                            if (result.getRetCode() == 0) {
                                mEtCommentMedia.setText("");
                                if (SnsReplyCommentResult.class.isInstance(result) && ((SnsReplyCommentResult) result).data != null) {
                                    // The stored index must still lie inside the list; the reply
                                    // is added to the parent's reply data and as the row right
                                    // after the parent, ahead of older reply rows.
                                    if (mCommentListAdapter.getDatas().size() > result.getPosition()) {
                                        ((CommentListResultData) mCommentListAdapter.getDatas().get(result.getPosition())).addReplyCommentData(((SnsReplyCommentResult) result).data);
                                        mCommentListAdapter.getDatas().add(result.getPosition() + 1, ((SnsReplyCommentResult) result).data);
                                        mCommentListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                    break;
                // On success the expert row at the request's index takes the returned rank and
                // refreshes its display.
                case CommentClientController.HTTP_RESULT_ID_SET_COMMENT_STAR:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            if (result.getRetCode() == 0) {
                                if (SetStarResult.class.isInstance(result)) {
                                    mExpertCommentAdapter.getData().get(result.getPosition()).setCommentRank(((SetStarResult) result).getSetRank());
                                    mExpertCommentAdapter.getData().get(result.getPosition()).refreshExpertInfo();
                                }
                            }
                        }
                    });
                    break;
            }
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Row actions from the comment adapter; each request carries the row's adapter index, which
     * the result handlers use to find the row again.
     */
    private CommentListAdapter.CommentListItemActionListener mCommentListItemActionListener = new CommentListAdapter.CommentListItemActionListener() {
        @Override
        public void onItemBtnLikeClick(CommentListResultData data, int position) {
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, "", "");
            // Toggles the like: praised 1 sends a delete of the like action, anything else sets
            // it.
            if (data.getPraised() == 1) {
                CommentClientController.deleteCommentAction(data.getId(), CommentAction.COMMENT_ACTION_LIKE, mHttpResultListener, position);
            } else {
                CommentClientController.setCommentAction(data.getId(), CommentAction.COMMENT_ACTION_LIKE, mHttpResultListener, position);
            }
        }

        @Override
        public void onItemBtnDeleteCommentClick(CommentListBaseData data, int position) {
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, "", "");
            CommentClientController.deleteComment(data.getId(), mHttpResultListener, position);
        }

        @Override
        public void onItemBtnTopCommentClick(CommentListResultData data, int position) {
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, "", "");
            // Toggles pinning: a top flag of 1 sends unpin, anything else pin.
            if (data.getTop() == 1) {
                CommentClientController.modifyCommentState(data.getId(), CommentAction.COMMENT_ACTION_UNTOP, mHttpResultListener, position);
            } else {
                CommentClientController.modifyCommentState(data.getId(), CommentAction.COMMENT_ACTION_TOP, mHttpResultListener, position);
            }
        }

        @Override
        public void onItemImageAvatarClick(CommentListBaseData data, int position) {
            toPersonalPageActivity(data.getAuthor_id());
        }

        @Override
        public void onItemClick(CommentListBaseData data, int position) {
            // Only level-1 comments accept replies; tapping a reply row does nothing.
            if (data.getLevel() == 1) {
                mReplyCommentListBaseData = data;
                mReplyCommentPosition = position;
                showReplyCommentPad();
                // The hint names the author being replied to; the layout listener in onResume
                // clears it later.
                mEtCommentMedia.setHint(String.format(ResourceUtil.getString(R.string.joopic_string_comment_reply_somebodys_comment), data.getAuthorNickName()));
            }
        }

        @Override
        public void onItemBtnCopyCommentClick(CommentListBaseData data, int position) {
            // Copies the comment body to the clipboard as plain text and confirms with a toast.
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", data.getBody());
            cm.setPrimaryClip(mClipData);
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_copy_success));
        }
    };

    /**
     * Opens the pay screen for revealing an expert comment, passing a pay bean with album, comment
     * and image ids and a fixed price; the outcome arrives in onActivityResult under
     * REQUEST_PAY_DISPLAY_ALL_EXPERTS_COMMENT.
     */
    @Override
    public void onBtnDisplayAllClick(ExpertCommentBean bean, int position) {
        DisplayAllExpertsCommentPayBean payBean = new DisplayAllExpertsCommentPayBean();
        payBean.setGalleryId(bean.getGalleryId() + "");
        payBean.setCommentId(bean.getCommentId() + "");
        payBean.setObjectId(bean.getObjectId());
        payBean.setPrice(100L);
        Intent intent = new Intent(mActivity, PayForRequestCommentActivity.class);
        intent.putExtra("payForType", 4);
        intent.putExtra("pay_object", payBean);
        startActivityForResult(intent, REQUEST_PAY_DISPLAY_ALL_EXPERTS_COMMENT);
    }

    @Override
    public void onBtnTopToRateClick(final ExpertCommentBean bean, final int position) {
        showSetStartsDialog(bean, position);
    }

    @Override
    public void onImageAvatarClick(ExpertCommentBean data, int position) {
        toPersonalPageActivity(data.getAuthor_id());
    }

    /**
     * Shows a star dialog preset to the bean's rank; confirming sends the chosen rank for the
     * comment at the given expert-list index.
     */
    private void showSetStartsDialog(final ExpertCommentBean bean, final int position) {
        mJoopicSetStartsDialog = new JoopicSetStartsDialog();
        mJoopicSetStartsDialog.setBtnType(10).
                setTitleVisible(false).
                setSubTitle(ResourceUtil.getString(R.string.joopic_set_starts_to_expert_comment)).
                setBtnRight(ResourceUtil.getString(R.string.joopic_string_btn_title_rate), new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View view, String inputString) {
                        WaitingSimpleWhiteDialogUtil.showDialog(mActivity, "", "");

                        // A rank of 0 or more means one was already given, so modifyStar is sent;
                        // a negative rank sends setStar.
                        if (bean.getCommentRank() >= 0) {
                            // inputString carries the chosen rank as digits and is parsed with
                            // Integer.parseInt.
                            CommentClientController.modifyStar(bean.getCommentId(), Integer.parseInt(inputString), mHttpResultListener, position);
                        } else {
                            CommentClientController.setStar(bean.getCommentId(), Integer.parseInt(inputString), mHttpResultListener, position);
                        }
                    }

                    @Override
                    public void onClick(View v) {

                    }
                }).
                setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).
                setCanceledOnTouchOutside(false);
        mJoopicSetStartsDialog.setDefaultRank(bean.getCommentRank());
        Dialog dialog = mJoopicSetStartsDialog.build(mActivity);
        dialog.show();
    }

    /**
     * The dialog is created once and reused; each show sets the current image id and passes the
     * owner bean.
     */
    private void showPlayRewardDialog() {
        if (playRewardDialog == null) {
            playRewardDialog = new PlayRewardPhotoDialog(mActivity);
        }
        playRewardDialog.setObjetId(mActivity.getSharePhotoItem().getImageId());
        playRewardDialog.show(mShareMemberBean);
    }

    /**
     * SHOW_FORCED opens the keyboard for the comment field so the reply can be typed at once.
     */
    private void showReplyCommentPad() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtCommentMedia, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Walks upward from the reply row to the nearest level-1 row, its parent in the flat list, and
     * removes the reply object from that parent's reply list. For rows P, R1, R2, deleting R2
     * scans R1 and stops at P.
     */
    private void removeReplyFromParent(int position) {
        CommentListBaseData reply = mCommentListAdapter.getDatas().get(position);
        for (int i = position - 1; i >= 0; i--) {
            CommentListBaseData row = mCommentListAdapter.getDatas().get(i);
            if (row.getLevel() == 1) {
                if (((CommentListResultData) row).getReplies() != null) {
                    ((CommentListResultData) row).getReplies().remove(reply);
                }
                return;
            }
        }
    }

    private void hidePad() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtCommentMedia.getWindowToken(), 0);
    }


    /**
     * The like row is shown only when at least one like is loaded.
     */
    private void refreshLikeLayout() {
        if (mLikeAdapter.getData() != null && mLikeAdapter.getData().size() > 0) {
            mLayoutLikes.setVisibility(View.VISIBLE);
        } else {
            mLayoutLikes.setVisibility(View.GONE);
        }
    }

    /**
     * The comment panel is shown only when the adapter holds at least one row, pinned or normal.
     */
    private void refreshCommentLayout() {
        if (mCommentListAdapter.getDatas() != null && mCommentListAdapter.getDatas().size() > 0) {
            mLayoutComments.setVisibility(View.VISIBLE);
        } else {
            mLayoutComments.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful pay for showing an expert comment, waits 300 milliseconds on a new
        // thread and then asks each expert bean to recompute its permission; the single &
        // evaluates both comparisons with the same result as &&.
        if (REQUEST_PAY_DISPLAY_ALL_EXPERTS_COMMENT == requestCode & resultCode == Activity.RESULT_OK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        refreshDisplayAllPermission();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }


    /**
     * Delivered on the main thread; redraws each expert row whose comment id matches the posted
     * bean, and a null event redraws nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpertCommentBean expertCommentBean) {
        if (mExpertCommentAdapter.getData() != null && mExpertCommentAdapter.getData().size() > 0) {
            for (int i = 0; i < mExpertCommentAdapter.getData().size(); i++) {
                ExpertCommentBean bean = mExpertCommentAdapter.getData().get(i);
                if (expertCommentBean != null && expertCommentBean.getCommentId() == bean.getCommentId()) {
                    //刷新
                    mExpertCommentAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
