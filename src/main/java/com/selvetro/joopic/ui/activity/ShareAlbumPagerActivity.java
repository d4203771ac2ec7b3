package com.selvetro.joopic.ui.activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.pushback.PushBackExifInfoView;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.bean.MyJSONObject;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsMediasResult;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroPhotoPageMoreDialog;
import com.selvetro.joopic.sharealbumv2.widget.SharePhotoPagerTopToolbarView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.HorizontalIndicatorView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.PlayRewardPhotoDialog;
import com.selvetro.joopic.ui.widget.SetPhotoPriceDialog;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import permissions.dispatcher.RuntimePermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity implements
        PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, IAlbumPagerView,
        SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener,
        SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {

    public static final int DELETE = 110;
    public static final int GET_SNS_MEDIAS_COMPLETE = 65456;
    public static final int REQUEST_CODE_EDIT_DESC = 6893;
    public static final int REQUEST_CODE_PAY_FOR_BUY_OBJECT = 6894;
    public static final int RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO = 581;
    public static final int SNS_COMMENT_COMPLETE = 65463;
    public static final int SNS_PARISE_COMPLETE = 65464;

    /**
     * Static, so the value is shared by every instance of this pager and survives the activity
     * being recreated.
     */
    private static long prevClickTime;

    /**
     * Static and concurrent: one map shared by all pager instances and safe to update from other
     * threads.
     */
    public static ConcurrentHashMap<String, Boolean> isSaveSystemAlbum = new ConcurrentHashMap<>();

    private View albumBottomBar;
    private View albumSelectBar;
    private View albumTitleBar;
    private PhotoViewAttacher attacher;
    private SelvetroAnimationDialog commentDialog;
    private View contentView;
    private PopupWindow deletePopMenu;
    private TextView delete_tip;
    private ImageView image;
    private ImageLoader imageLoader;
    private SelvetroAnimationDialog importDialog;
    private String inputComment;
    private boolean isShareAlbum;
    private ImageView ivCheck;
    private View ivTitleBarLeftArrow;
    private AlbumPhotoPagerAdapter mAdapter;
    private long mAlbumId;
    private ShareMemberBean mAnonymousUserBean;
    private TextView mCommentCount;
    private ShareMemberBean mCurrentPhotoUserBean;
    private ShareMemberBean mCurrentUserBean;

    private MDialogBuilder mDialogBuilder;

    private View mDivider;

    private AlphaAnimation mHiddenAction;

    private HorizontalIndicatorView mHorizontalIndicatorView;
    private ImageView mIvComment;
    private ImageView mIvCommentDetail;
    private ImageView mIvPlayReward;
    private ImageView mIvPraise;
    private SelvetroPhotoPageMoreDialog mSelvetroPhotoPageMoreDialog;
    private View mLayoutThumRecyclerview;
    private LinearLayout mLlComment;
    private RelativeLayout mLlCommentDetail;
    private LinearLayout mLlPlayReward;
    private LinearLayout mLlPraise;
    private LinearLayout mLlShareOwner;
    private RelativeLayout mPb;
    private TextView mPlayRewardCount;
    private CircleImageView mPortrait;
    private TextView mPraiseCount;
    private ProgressReceiver mProgressReceiver;
    private TextView mPublishTime;
    private PushBackExifInfoView mPushBackExifInfoView;
    private MyRecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout mSaveAlbum;
    private SetPhotoPriceDialog mSetPhotoPriceDialog;
    private SharePhotoPagerTopToolbarView mSharePhotoPagerTopToolbarView;

    private AlphaAnimation mShowAction;

    private TextView mTvClose;
    private TextView mTvOwner;
    private TextView mTvSelectedCount;
    private Dialog mVerifyEmailDialog;
    private Dialog mVerifyEmailExceedLimit;
    private Dialog mVerifyEmailIntervalLess60;
    private SelvetroAnimationDialog moreDialog;
    private PopupWindow picInfoPop;
    private PlayRewardPhotoDialog playRewardDialog;
    private AlbumPagerPresenter presenter;
    private PhotoView pvEdit;
    private ShareAlbumBean sAlbumBean;
    private SelvetroAnimationDialog setAlbumCoverDialog;
    private TextView tvCancel;
    private TextView tvDelete;
    private TextView tvSubTitle;
    private TextView tvTitle;
    private PhotoViewPager vpPictures;
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private int mWeight = 21474836;
    /**
     * Target size for the image loader, 250 by 250 pixels.
     */
    ImageSize size = new ImageSize(250, 250);
    /**
     * Keyed by image id. This holds the photos whose comment or praise request is in flight, so
     * the matching completion can reload that photo's SNS data.
     */
    private ConcurrentHashMap<String, SharePhotoItem> onGetSnsMediasItems = new ConcurrentHashMap<>();
    /**
     * Keyed by object id. GET_SNS_MEDIAS_COMPLETE reads the latest result for a photo from here.
     */
    private ConcurrentHashMap<String, GetSnsMediasResult> snsMediasResults = new ConcurrentHashMap<>();
    int pageScrollingState = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
    //////////////////setAlbumCover UI//////////////////////////////
    View.OnClickListener onClickSetAlbumCoverListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    setAlbumCoverDialog.dismiss();
                    break;
                // Passes true when the current photo is already the cover, so on that photo this
                // button behaves the same as btn_2.
                case R.id.btn_1:
                    setAlbumCoverDialog.dismiss();
                    patchToServerSetConver(getCurrentItem().getImageId().equals(sAlbumBean.getCoverObjectId()));
                    break;
                //这个是取消封面
                case R.id.btn_2:
                    setAlbumCoverDialog.dismiss();
                    patchToServerSetConver(true);
                    break;
                default:
                    break;
            }
        }
    };

    private Handler handler = new Handler();

    /**
     * Created while the activity is being constructed, so it binds to that thread's looper and
     * every case below runs there, where it may touch views directly. Results arrive as messages
     * whose "what" picks the case and whose "Code" entry carries the server result. A Bundle
     * returns 0 for a missing int, so an absent "Code" passes the code == 0 checks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int code = data.getInt("Code");
            Log.d("pager"," what:"+msg.what+" 0xff:"+0xff +"  code:"+data.getInt("Code"));
            switch (msg.what) {

                // Cover change result. Only code 2032 stores the new cover id, and the bean must
                // be updated before refreshCoverViewUI so the redrawn pages read the new value.
                case 3857:
                    if (code == 2032) {
                        long coverObjectId = data.getLong("coverObjectId");
                        sAlbumBean.setCoverObjectId(coverObjectId);
                        mAdapter.refreshCoverViewUI();
                    } else {
                        ToastUtil.longToast(ShareAlbumPagerActivity.this.getResources().getString(R.string.joopic_string_cloud_config_set_error));
                    }
                    break;

                // 3875 and 3876 set the current share photo's selected flag to 1 and to 0 and
                // write it to the database. Both only apply when the photo on screen is a
                // SharePhotoItem. A failure on 3876 shows no message.
                case 3875:
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    if (code == 0) {
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_groupmode_result_ok));

                        PhotoItem item = getCurrentItem();
                        if (item != null && item instanceof SharePhotoItem) {
                            item.setSelected(1);
                            PhotoManager.updateSharePicDataBase((SharePhotoItem) item);
                        }
                    } else {
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cloud_config_set_error));
                    }
                    break;
                case 3876:
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    if (code == 0) {
                        PhotoItem item = getCurrentItem();
                        if (item != null && item instanceof SharePhotoItem) {
                            item.setSelected(0);
                            PhotoManager.updateSharePicDataBase((SharePhotoItem) item);
                        }
                    }
                    break;
                // Remove-photo result, delivered as a JSON string. retCode 0 closes the pager. A
                // JSONException is only printed, after the waiting dialog has already been
                // dismissed, so the user then sees no message.
                case 64020: {
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    Bundle jsonData = msg.getData();
                    String jsonStr = jsonData.getString("json");
                    if (jsonStr != null) {
                        JSONTokener jsonParser = new JSONTokener(jsonStr);
                        try {
                            JSONObject json = (JSONObject) jsonParser.nextValue();
                            MyJSONObject myJson = new MyJSONObject(json);
                            int retCode = myJson.getInt("retCode");

                            jsonData.getString("imageId");
                            if (retCode == 0) {
                                ToastUtil.longToast(getString(R.string.joopic_string_remove_image_success));
                                finish();
                            } else {
                                ToastUtil.longToast(getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.longToast(getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                        // Returning instead of breaking only skips super.handleMessage, which
                        // Handler leaves empty, so either exit ends the message the same way.
                        return;
                    }
                    break;
                }
                // Refreshes the SNS data (comments and praise) for one photo. The data is applied
                // only when the reported object id is still the photo on screen. If the user has
                // paged away, the result is dropped, and a non-zero nextStepInt means a waiting
                // dialog was opened for a follow-up step, so it is closed here.
                case GET_SNS_MEDIAS_COMPLETE: {
                    String objid = data.getString("objectid");
                    // An empty or missing id cannot be matched to any photo, so the message is
                    // ignored.
                    if (TextUtils.isEmpty(objid))
                        return;
                    // This may be null if nothing was stored under this id. reFreshSnsMediasDataUI
                    // receives it as is.
                    GetSnsMediasResult result = snsMediasResults.get(objid);
                    SharePhotoItem currentItem = getCurrentItem();
                    //只有当前操作的图片属于这张图片时才更新UI
                    if (currentItem == null) {
                        return;
                    }

                    int nextStepInt = data.getInt("nextStepInt");
                    if (!TextUtils.equals(objid, currentItem.getImageId())) {

                        if (nextStepInt != 0)
                            WaitingSimpleDialog.closeWaitingDlg();
                        return;
                    } else {
                        reFreshSnsMediasDataUI(result);

                        // nextStepInt 1 sends the pending comment and 2 sends the praise, each
                        // only after the refreshed data has been applied. Any other value only
                        // refreshes the UI.
                        if (nextStepInt == 1)
                            sendComment2Service(false);
                        else if (nextStepInt == 2)
                            praiseObject(false);
                    }
                    break;
                }
                case SNS_PARISE_COMPLETE:
                    if (code == 0) {
                        String imageid = data.getString("imageid");
                        // Removing the entry means a second completion for the same image finds
                        // nothing and does not trigger another refresh.
                        SharePhotoItem commentItem = onGetSnsMediasItems.remove(imageid);
                        if (commentItem != null)
                            getSnsMedias(commentItem, 0);//点赞成功去更新
                    }
                    break;
                // The waiting dialog and the comment dialog are closed whatever the result.
                // inputComment is cleared only on success, so a failed comment's text is still
                // there for another attempt.
                case SNS_COMMENT_COMPLETE:
                    WaitingSimpleDialog.closeWaitingDlg();
                    commentDialog.dismiss();
                    if (code == 0) {
                        ToastUtil.longToast(getString(R.string.joopic_string_share_photo_comment_ok));
                        inputComment = "";
                        String imageid = data.getString("imageid");
                        SharePhotoItem commentItem = onGetSnsMediasItems.remove(imageid);
                        if (commentItem != null)
                            getSnsMedias(commentItem, 0);
                    } else {
                        ToastUtil.longToast(getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                    }

                    break;
                // Only 2047 counts as a successful like. Other codes are logged with the server
                // message and show nothing to the user.
                case 4082: {
                    String message = data.getString("Message");
                    if (code == 2047) {
                        addLikeSuccess();
                    } else {
                        log.e("add like fail with code: " + code + "; and message : " + message);
                    }
                    break;
                }
                // Each verification email dialog is built on first use and kept, so repeated
                // results reuse one instance instead of stacking new dialogs.
                case 4087:
                    WaitingDialog.closeWaitingDlg();
                    switch (code) {
                        case 2009://验证邮件发送成功
                            if (mVerifyEmailDialog == null) {
                                mVerifyEmailDialog = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_success_msg))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mVerifyEmailDialog.dismiss();
                                            }
                                        }).build(ShareAlbumPagerActivity.this);
                            }
                            mVerifyEmailDialog.show();
                            break;
                        case 4017://发送邮件的间隔小于60s，
                            log.e("验证邮件间隔小于60s");
                            if (mVerifyEmailIntervalLess60 == null) {
                                mVerifyEmailIntervalLess60 = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_common_email_interval_less_than_60s))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mVerifyEmailIntervalLess60.dismiss();
                                            }
                                        }).build(ShareAlbumPagerActivity.this);
                            }
                            mVerifyEmailIntervalLess60.show();
                            break;
                        case 4018://发送邮件超过限制
                            if (mVerifyEmailExceedLimit == null) {
                                mVerifyEmailExceedLimit = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_limit))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mVerifyEmailExceedLimit.dismiss();
                                            }
                                        }).build(ShareAlbumPagerActivity.this);
                            }
                            mVerifyEmailExceedLimit.show();
                            break;
                        case 5002:
                            log.e("验证邮件发送失败,请稍后重试");
                            break;
                        default:
                            break;
                    }
                    break;
                // Purchase result for one photo. 0 marks it bought (1) and starts the download
                // into that photo's own download view and progress bar. 40023 marks it 2 and asks
                // the user to confirm the buy at the item's price. When the object id is not in
                // the adapter, nothing happens.
                case 3890:
                    if (code == 0) {

                        data.getString("galleryId");
                        data.getString("userId");
                        String oidBuy = data.getString("objectId");
                        PhotoItem item = mAdapter.getPhotoItem(oidBuy);
                        if (item != null) {
                            SharePhotoItem sharePhoto = (SharePhotoItem) item;
                            sharePhoto.setIsBuyed(1);
                            startDownload(sharePhoto, mAdapter.getRlDownloadView(oidBuy),
                                    mAdapter.getProgrossBar(sharePhoto.getPhotoOrgiURL()));
                        } else {
                            return;
                        }
                    } else if (code == 40023) {
                        SharePhotoItem item;
                        String gidBuy = data.getString("galleryId");
                        data.getString("userId");
                        String oidBuy = data.getString("objectId");
                        item = (SharePhotoItem) mAdapter.getPhotoItem(oidBuy);
                        if (item != null) {
                            item.setIsBuyed(2);
                            showConfirmBuyDailog(gidBuy, oidBuy, item.getPrice());
                        } else {
                            return;
                        }

                    } else {
                        ToastUtil.longToast(getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                        Log.d("pager", " 访问服务器异常， code:" + code);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each source button opens the picker with its own setImportSource value. The cloud source
     * opens a separate picker activity. The dialog is dismissed after the launch.
     */
    View.OnClickListener importDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    importDialog.dismiss();
                    break;
                case R.id.btn_1: {
                    Intent intent = new Intent(MainActivity.getActivity(), DiscoverSelectPicActivity.class);
                    intent.putExtra("setImportSource", Macro.ALBUM_JOOPIC);
                    startActivity(intent);
                    MainActivity.getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                }
                case R.id.btn_2: {
                    Intent intent = new Intent(MainActivity.getActivity(), DiscoverSelectPicActivity.class);
                    intent.putExtra("setImportSource", Macro.ALBUM_SYSTEM);
                    startActivity(intent);
                    MainActivity.getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                }
                case R.id.btn_clound: {
                    Intent intent = new Intent(MainActivity.getActivity(), DiscoverSelectPicFromCloundActivity.class);
                    intent.putExtra("setImportSource", Macro.ALBUM_CLOUND);
                    startActivity(intent);
                    MainActivity.getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };

}
