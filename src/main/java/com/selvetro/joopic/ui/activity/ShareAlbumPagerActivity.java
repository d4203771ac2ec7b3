/*
 * Shows the photos of one album in a full-screen swipeable pager, with per-photo bars for the
 * owner, praise, comment, tip, original download, cover setting, selection and deletion.
 * AlbumPagerPresenter owns the photo list and a page index, and most methods branch on that index
 * to pick layouts and actions. Server work goes two ways: Bundles posted to UserInfoManager's
 * client handler with mHandler registered as the UI handler, and CommentClientController callbacks
 * that post results back to mHandler by message code. SNS counts are cached per image id in
 * snsMediasResults, and onGetSnsMediasItems marks fetches in flight so a pending comment or praise
 * can resume once data arrives. Download broadcasts reach ProgressReceiver, which hands them to
 * the pager adapter; the adapter keeps registries of live page views keyed by image id or URL so
 * progress and menu changes reach pages without rebuilding them.
 */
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

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.sharealbumv2.PersonalPageActivity;
import com.selvetro.joopic.sharealbumv2.ShareAlbumClientController;
import com.selvetro.joopic.sharealbumv2.SharePhotoCommentDetailsActivity;
import com.selvetro.joopic.sharealbumv2.SharePhotoEditDescriptionActivity;
import com.selvetro.joopic.sharealbumv2.bean.CommentAction;
import com.selvetro.joopic.sharealbumv2.bean.SnsCommentResult;
import com.selvetro.joopic.ui.adapter.SharePhotosAdapter;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.widget.RequestCommentSetPriceDialog;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.apache.commons.io.FileUtils;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

/**
 * Full-screen pager over the photos of one shared album. The presenter passes a pageFlag that
 * picks the mode. Flag 4 is selection mode and flag 7 shows download progress; flags 6 and 9 use
 * the member bottom bar and also show download progress.
 *
 * Full-screen pager over album photos. Most actions branch on presenter.getPageIndex(), with
 * values 1, 6, 7, 8 and 9 handled specially.
 *
 * 共享相册
 *
 * 浏览照片
 */
@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity implements
        PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, IAlbumPagerView,
        SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener,
        SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {

    /**
     * Result code sent by leavePage, together with a "position" extra, when a page was deleted.
     */
    public static final int DELETE = 110;
    /**
     * Message code that the getSnsMedias callback posts to mHandler. It carries "objectid" and
     * "nextStepInt".
     */
    public static final int GET_SNS_MEDIAS_COMPLETE = 65456;
    /**
     * Request code used by editObjectDescription; onActivityResult rebuilds the current page when
     * it returns RESULT_OK.
     */
    public static final int REQUEST_CODE_EDIT_DESC = 6893;
    /**
     * Request code for the payment screen. onActivityResult compares against the literal 6894, so
     * both must stay equal.
     */
    public static final int REQUEST_CODE_PAY_FOR_BUY_OBJECT = 6894;
    /**
     * Result code set with a "downloaditem" extra just before finish(), which hands a video or RAW
     * item back to the launching screen.
     */
    public static final int RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO = 581;
    /**
     * Message code that the commentMedia callback posts to mHandler, with "imageid", "cmdid" and
     * "Code".
     */
    public static final int SNS_COMMENT_COMPLETE = 65463;
    /**
     * Message code that the praise callback posts to mHandler, and only when the server returned
     * retCode 0.
     */
    public static final int SNS_PARISE_COMPLETE = 65464;

    /**
     * Static, so the value is shared by every instance of this pager and survives the activity
     * being recreated.
     *
     * Static, so the 500 ms click window is shared by every instance of this activity, not kept
     * per screen.
     *
     * Static, so the value survives across instances of this activity.
     */
    private static long prevClickTime;

    /**
     * Static and concurrent: one map shared by all pager instances and safe to update from other
     * threads.
     *
     * Shared across every instance of this activity and keyed by image id. It is written from the
     * UI thread, and the concurrent map allows it to be read from other threads.
     *
     * Static and concurrent, so the flags persist across activity instances and can be written
     * from other threads. Keys are image ids; true requests the "saved to album" toast when the
     * original finishes.
     */
    public static ConcurrentHashMap<String, Boolean> isSaveSystemAlbum = new ConcurrentHashMap<>();

    private View albumBottomBar;
    private View albumSelectBar;
    private View albumTitleBar;
    /**
     * Replaced with a fresh MyAttacherDecorator each time an image finishes loading, so it belongs
     * to the most recently loaded PhotoView; destroyItem resets it to null.
     */
    private PhotoViewAttacher attacher;
    /**
     * Rebuilt on every showCommentUI call. The SNS_COMMENT_COMPLETE handler dismisses it, so it
     * must be non-null by the time a comment reply arrives.
     */
    private SelvetroAnimationDialog commentDialog;
    /**
     * Layout of the delete popup, inflated once in initView; tvDelete, tvCancel and delete_tip are
     * looked up inside it.
     */
    private View contentView;
    private PopupWindow deletePopMenu;
    private TextView delete_tip;
    private ImageView image;
    private ImageLoader imageLoader;
    private SelvetroAnimationDialog importDialog;
    /**
     * Mirrors the comment EditText through a TextWatcher. It survives when the dialog closes by
     * other means, so the draft comes back on reopen; cancel and a successful send clear it.
     */
    private String inputComment;
    /**
     * Set by the presenter through setShareAlbum. instantiateItem reads it only for page 4, to
     * choose the shared-album file lookup.
     */
    private boolean isShareAlbum;
    private ImageView ivCheck;
    private View ivTitleBarLeftArrow;
    private AlbumPhotoPagerAdapter mAdapter;
    /**
     * Album id taken from the "album_id" extra; 0 when the extra is missing.
     */
    private long mAlbumId;
    private ShareMemberBean mAnonymousUserBean;
    private TextView mCommentCount;
    /**
     * Owner of the photo now shown. refreshMemberUI or initMemberUIForNOMemberBean sets it, and
     * showPlayRewardDialog passes it to the tip dialog.
     */
    private ShareMemberBean mCurrentPhotoUserBean;
    /**
     * Signed-in user's entry in sAlbumBean's member list, or null when no entry or album was
     * found. checkDownloadPermission grants original downloads from its getDownloadOriginal flag.
     */
    private ShareMemberBean mCurrentUserBean;

    /**
     * Builder of the last delete dialog shown; each show*DeleteDialog method replaces it.
     */
    private MDialogBuilder mDialogBuilder;

    private View mDivider;

    /**
     * 200 ms fade-out from initAnimation, shared by the title, bottom and select bars.
     */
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
    /*sharephotobottombar*/
    private LinearLayout mLlShareOwner;
    /**
     * Loading overlay. showLoading also schedules finish() after 10 s, which hideLoading cancels.
     */
    private RelativeLayout mPb;
    private TextView mPlayRewardCount;
    private CircleImageView mPortrait;//拥有者头像
    private TextView mPraiseCount;
    /**
     * Registered in initData only for pages 6, 7 and 9; onDestroy unregisters it under the same
     * page check.
     */
    private ProgressReceiver mProgressReceiver;
    private TextView mPublishTime;
    private PushBackExifInfoView mPushBackExifInfoView;
    /**
     * Thumbnail strip adapter. On page 4 it holds the selected photos; on other pages it holds the
     * presenter list it captured at construction.
     */
    private MyRecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Save-to-system-album button. Several methods toggle it: showViewMenu, initStatusBar, and the
     * page-9 download refresh, which shows it only once the original is on disk.
     */
    private LinearLayout mSaveAlbum;
    private SetPhotoPriceDialog mSetPhotoPriceDialog;
    private SharePhotoPagerTopToolbarView mSharePhotoPagerTopToolbarView;

    /**
     * 200 ms fade-in, the counterpart of mHiddenAction.
     */
    private AlphaAnimation mShowAction;

    private TextView mTvClose;
    private TextView mTvOwner;
    private TextView mTvSelectedCount;
    /**
     * The three verification-email dialogs are built on the first matching reply code in mHandler
     * and then reused.
     */
    private Dialog mVerifyEmailDialog;
    private Dialog mVerifyEmailExceedLimit;
    private Dialog mVerifyEmailIntervalLess60;
    /**
     * Bottom dialog from initMoreDialog; its buttons are routed to onClick under the btn_cancel,
     * btn_1 and btn_2 ids.
     */
    private SelvetroAnimationDialog moreDialog;
    /**
     * Focusable popup wrapping mPushBackExifInfoView, opened below mDivider by
     * showObjectExifInfoView.
     */
    private PopupWindow picInfoPop;
    private PlayRewardPhotoDialog playRewardDialog;
    private AlbumPagerPresenter presenter;
    /**
     * Reassigned to the PhotoView of every page instantiateItem builds. Because neighbouring pages
     * are built too, it refers to the most recently built page, not always the visible one.
     */
    private PhotoView pvEdit;
    /*数据来源*/
    private ShareAlbumBean sAlbumBean;
    /**
     * Rebuilt on each long press by initSetAlbumCoverDialog; onClickSetAlbumCoverListener
     * dismisses it before acting.
     */
    private SelvetroAnimationDialog setAlbumCoverDialog;
    private TextView tvCancel;// 图片删除提示对话框的取消按钮
    private TextView tvDelete;// 图片删除提示对话框的删除按钮
    private TextView tvSubTitle;
    private TextView tvTitle;
    private PhotoViewPager vpPictures;
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    /**
     * Decremented by one on each sendDownloadRequest call, so every queued download passes a lower
     * weight than the one before: the first passes 21474836, the next 21474835.
     */
    private int mWeight = 21474836;
    /**
     * Target size for the image loader, 250 by 250 pixels.
     *
     * Target size of 250 by 250 for image loading.
     */
    ImageSize size = new ImageSize(250, 250);
    /**
     * Keyed by image id. This holds the photos whose comment or praise request is in flight, so
     * the matching completion can reload that photo's SNS data.
     *
     * snsMediasResults is written from the HTTP callback, which this class does not assume runs on
     * the UI thread.
     */
    private ConcurrentHashMap<String, SharePhotoItem> onGetSnsMediasItems = new ConcurrentHashMap<>();
    /**
     * Keyed by object id. GET_SNS_MEDIAS_COMPLETE reads the latest result for a photo from here.
     *
     * Cached SNS media results keyed by image id. A comment is sent only after an entry exists,
     * and showPlayRewardDialog drops the entry for the current photo.
     *
     * Caches like state per image id, so repeated praise taps skip the fetch.
     */
    private ConcurrentHashMap<String, GetSnsMediasResult> snsMediasResults = new ConcurrentHashMap<>();
    /**
     * Last scroll state reported by the ViewPager. It starts idle until the first state change
     * arrives.
     *
     * 0 is ViewPager.SCROLL_STATE_IDLE. validClickable blocks actions at any other value.
     */
    int pageScrollingState = 0;

    /**
     * Used only for activities that persist across reboots; it just forwards. All real setup lives
     * in the single-argument onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
    //////////////////setAlbumCover UI//////////////////////////////
    View.OnClickListener onClickSetAlbumCoverListener = new View.OnClickListener() {

        // Listener for the cover dialog's buttons. btn_1 works as a toggle: patchToServerSetConver
        // gets cancel=true when the current photo is already the cover. With cover id 42 and
        // current image "42" it unsets the cover; with image "43" it sets it.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    setAlbumCoverDialog.dismiss();
                    break;
                case R.id.btn_1:
                    setAlbumCoverDialog.dismiss();
                    patchToServerSetConver(TextUtils.equals(getCurrentItem().getImageId(), "" + sAlbumBean.getCoverObjectId()));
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

    /**
     * Used only to post the 10 s finish timeout from showLoading; hideLoading and onDestroy clear
     * every callback on it.
     */
    private Handler handler = new Handler();

    /**
     * Created on the UI thread at construction, so every reply is handled on the main thread.
     * msg.what names the request kind and the data Bundle carries its "Code".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Bundle.getInt returns 0 when "Code" is absent, so cases that test code == 0 treat a
            // message without a code as success.
            int code = data.getInt("Code");
            Log.d("pager"," what:"+msg.what+" 0xff:"+0xff +"  code:"+data.getInt("Code"));
            switch (msg.what) {

                // Cover reply: 2032 means success. The new cover id, which is -1 after an unset,
                // is stored on the album and every registered cover badge is re-evaluated.
                case 3857:
                    if (code == 2032) {
                        long coverObjectId = data.getLong("coverObjectId");
                        sAlbumBean.setCoverObjectId(coverObjectId);
                        mAdapter.refreshCoverViewUI();
                    } else {
                        ToastUtil.longToast(ShareAlbumPagerActivity.this.getResources().getString(R.string.joopic_string_cloud_config_set_error));
                    }
                    break;

                // Marks the current photo as selected (1) and writes it to the share picture
                // database. The waiting dialog is dismissed whatever the result.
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
                // Clears the current photo's selected flag (0) on success and persists it; on
                // failure only the waiting dialog closes.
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
                // The reply carries raw JSON under "json". retCode 0 shows the removal toast and
                // closes the pager; any other retCode, or missing JSON, shows the failure toast.
                case 64020: {
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    Bundle jsonData = msg.getData();
                    String jsonStr = jsonData.getString("json");
                    if (jsonStr != null) {
                        JSONTokener jsonParser = new JSONTokener(jsonStr);
                        try {
                            JSONObject json = (JSONObject) jsonParser.nextValue();
                            MyJSONObject myJson = new MyJSONObject(json);
                            // MyJSONObject wraps the parsed object. A JSONException is only
                            // printed, so a malformed reply leaves the screen open with no toast.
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
                        return;
                    }
                    break;
                }
                // An empty objectid is ignored; it happens when the result had no data. The result
                // is looked up in snsMediasResults, where the fetch callback stored it.
                case GET_SNS_MEDIAS_COMPLETE: {
                    String objid = data.getString("objectid");
                    if (TextUtils.isEmpty(objid))
                        return;
                    GetSnsMediasResult result = snsMediasResults.get(objid);
                    SharePhotoItem currentItem = getCurrentItem();
                    //只有当前操作的图片属于这张图片时才更新UI
                    if (currentItem == null) {
                        return;
                    }

                    // nextStepInt: 0 is a plain refresh, 1 resumes a comment, 2 resumes a praise.
                    int nextStepInt = data.getInt("nextStepInt");
                    // If the user swiped on before the reply arrived, the UI is not touched. Only
                    // a pending waiting dialog is closed. Example: tap comment on photo A, swipe
                    // to B, reply for A arrives: the dialog closes and the comment is not sent.
                    if (!TextUtils.equals(objid, currentItem.getImageId())) {

                        if (nextStepInt != 0)
                            WaitingSimpleDialog.closeWaitingDlg();
                        return;
                    } else {
                        // After the counts are shown, the pending action resumes with canGetSns
                        // false, so a missing cache entry cannot start another fetch loop.
                        reFreshSnsMediasDataUI(result);

                        if (nextStepInt == 1)
                            sendComment2Service(false);
                        else if (nextStepInt == 2)
                            praiseObject(false);
                    }
                    break;
                }
                // Removing the in-flight marker breaks getSnsMedias' early-return guard, which
                // needs both maps to hold the id, so the follow-up call really fetches the new
                // like count.
                case SNS_PARISE_COMPLETE:
                    if (code == 0) {
                        String imageid = data.getString("imageid");
                        SharePhotoItem commentItem = onGetSnsMediasItems.remove(imageid);
                        if (commentItem != null)
                            getSnsMedias(commentItem, 0);//点赞成功去更新
                    }
                    break;
                // The waiting and comment dialogs close whatever the outcome. Only success clears
                // the draft and refetches the counts; a failure keeps the text for another try.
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
                // 2047 is the success code for adding a like; addLikeSuccess then bumps the count
                // locally without another fetch.
                case 4082: {
                    String message = data.getString("Message");
                    if (code == 2047) {
                        addLikeSuccess();
                    } else {
                        log.e("add like fail with code: " + code + "; and message : " + message);
                    }
                    break;
                }
                // Reply to a verification-email request: 2009 sent, 4017 too soon, 4018 over the
                // limit, 5002 failed. Each dialog is built on first use and kept in its field.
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
                // Purchase-state reply carrying galleryId and objectId. Code 0 means bought:
                // isBuyed is set to 1 and the original download starts on the page's download
                // view, with the progress bar tagged by the original URL. Code 40023 means not
                // bought yet.
                case 3890:
                    if (code == 0) {

                        data.getString("galleryId");
                        data.getString("userId");
                        String oidBuy = data.getString("objectId");
                        // Looked up by id in the adapter's list rather than taken as the current
                        // item, because the user may have swiped away while the request ran.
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
                        // Not bought: isBuyed is set to 2 and the pay-to-download confirmation
                        // opens with the photo's price.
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
     * Each choice opens a picker with its import source macro, plays the slide animation on
     * MainActivity, and closes the dialog. Only initImportDialog wires these buttons.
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

    /**
     * Installed as ImageLoader's default listener in initData(int). When a PhotoView finishes
     * loading it gets a new attacher, so taps and long presses reach this activity and zoom is
     * capped at 4x.
     */
    private class imageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view instanceof PhotoView) {
                attacher = new MyAttacherDecorator((PhotoView) view);
                attacher.setOnViewTapListener(ShareAlbumPagerActivity.this);
                attacher.setOnLongClickListener(ShareAlbumPagerActivity.this);
                attacher.setMaximumScale(4);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Order matters: initData reads the intent to find the album before any view exists, and the
     * presenter is created last because its view callbacks (initData(int), initTitleBar,
     * setCurrentItem) use the view fields bound by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("pgr", "ShareAlbumPagerActivity onCreate...............................");
        initData();
        setContentView(R.layout.share_album_view_pager_activity_layout);

        initView();

        initAnimation();
        initListener();
        presenter = new AlbumPagerPresenter(ShareAlbumPagerActivity.this);
        // The album bean is handed over before init, so the presenter sees it while it reads the
        // intent; it may be null when no album matched.
        presenter.setmAlbumBean(sAlbumBean);
        presenter.init(getIntent());
    }

    /**
     * Resolves sAlbumBean by matching "album_id" against DownloadService.sAlbumList, then finds
     * the signed-in user's member entry. If nothing matches, both fields stay null and later code
     * must cope.
     */
    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            mAlbumId = intent.getLongExtra("album_id", 0);
            for (ShareAlbumBean shareAlbumBean : DownloadService.sAlbumList) {
                if (shareAlbumBean.getAlbumID() == mAlbumId) {
                    sAlbumBean = shareAlbumBean;
                    break;
                }
            }
        }
        if (null != sAlbumBean) {
            ArrayList<ShareMemberBean> memberlist = sAlbumBean.getMemberList();
            // Matched by user id string equality; the first match wins.
            for (ShareMemberBean shareMemberBean : memberlist) {
                Log.e("mbr", "chedk download Permission cmember:" + shareMemberBean.getUserId() + ":" + UserInfoManager.getmUserInfo().getmUserId());
                if (UserInfoManager.getmUserInfo().getmUserId().equals(shareMemberBean.getUserId())) {
                    mCurrentUserBean = shareMemberBean;
                    break;
                }
            }
            if (memberlist.size() > 0) {
            }
        }
    }

    /**
     * Only the "addData" flag is acted on. It refreshes both adapters so items the presenter
     * appended show up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("addData", false)) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Nothing changes when the list is empty. Flag 1 shows the shoot-and-push title and strip, 2
     * and 7 hide both titles, 3 shows the photo's date and time, and 4 shows the select bar.
     */
    @Override
    public void initTitleBar(int pageFlag) {
        PhotoItem item = getCurrentItem();
        if (item != null) {
            switch (pageFlag) {
                case 1:
                    tvTitle.setTextSize(16);
                    tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_shoot_and_push));
                    mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                    tvSubTitle.setVisibility(View.GONE);
                    break;
                case 2:
                    tvTitle.setVisibility(View.GONE);
                    tvSubTitle.setVisibility(View.GONE);
                    break;
                case 3:
                    if (!TextUtils.isEmpty(item.getPhotoOrgi())) {
                        // strip the "file://" scheme prefix
                        String strOrigPath = item.getPhotoOrgi().substring(7);
                        File photo = new File(strOrigPath);
                        log.w(strOrigPath);
                        long time;
                        // Type 1 keeps its shot time in seconds, hence the ×1000: a shot time of
                        // 1000 becomes 1,000,000 ms.
                        if (item.getType() == 1) {
                            time = item.getShotTime() * 1000L;
                        } else {
                            // Other types start from the file's modification time. An EXIF
                            // DateTime in "yyyy:MM:dd HH:mm:ss" form replaces it when present; a
                            // parse failure keeps the modification time.
                            time = photo.lastModified();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                            try {
                                ExifInterface exifInterface = new ExifInterface(strOrigPath);
                                String strTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                                if (strTime != null) {
                                    time = formatter.parse(strTime).getTime();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Title gets the localized month/day form and subtitle the 24-hour
                        // "HH:mm", both from the same millisecond value.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_month_day), Locale.getDefault());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        tvTitle.setText(dateFormat.format(new Date(time)));
                        tvSubTitle.setText(timeFormat.format(new Date(time)));
                    }
                    break;
                // The check icon mirrors the current photo's selection. The strip and subtitle
                // show only when the presenter list is not empty.
                case 4:
                    albumSelectBar.setVisibility(View.VISIBLE);
                    if (item.isSelected()) {
                        ivCheck.setImageResource(R.drawable.checkbox_album_golden_checked);
                    } else {
                        ivCheck.setImageResource(R.drawable.checkbox_album_white);
                    }
                    if (presenter.getList().size() > 0) {
                        mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                        tvSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutThumRecyclerview.setVisibility(View.GONE);
                    }
                    break;
                case 7:
                    tvTitle.setVisibility(View.GONE);
                    tvSubTitle.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void setCurrentItem(int position) {
        log.e("setCurrentItem" + position);
        // Position 0 is skipped because the pager and strip already start there; it also means no
        // scroll request is made for the first photo.
        if (position != 0) {
            vpPictures.setCurrentItem(position);
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Hides the placeholder image and refreshes both adapters. The pager rebuilds only the page
     * whose tag equals invalidPosition, which keeps its last value.
     */
    @Override
    public void notifyDataSetChanged() {
        image.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged(int position) {
        image.setVisibility(View.GONE);
        // Setting invalidPosition first makes getItemPosition return POSITION_NONE for that page
        // only, so it is rebuilt with the new file state. For example, 3 rebuilds the fourth page
        // and leaves the others in place.
        mAdapter.invalidPosition = position;
        mAdapter.notifyDataSetChanged();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The item is not used; only the EXIF popup re-reads its data.
     */
    @Override
    public void notifyDataSetChanged1(PhotoItem item) {
        mPushBackExifInfoView.refreshExifInfo();
    }

    //初始化状态栏
    @Override
    public void initStatusBar(boolean showAtStart) {
        // Both branches lay content out behind a translucent status bar; false also hides the
        // title, bottom and save bars. The tint is set transparent and orientation is locked to
        // NOSENSOR.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (showAtStart) {
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            albumTitleBar.setVisibility(View.GONE);
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
        }
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(ShareAlbumPagerActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /**
     * Binds every view once. The bottom-bar buttons get their click listeners here, while
     * initListener wires the title and delete controls.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        image = (ImageView) findViewById(R.id.iv_image);
        vpPictures = (PhotoViewPager) findViewById(R.id.vp_picture);
        // ViewPager treats limits below 1 as 1, so neighbouring pages are still built. This is why
        // pvEdit and the adapter registries can refer to a page next to the visible one.
        vpPictures.setOffscreenPageLimit(0);
        vpPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pvEdit = (PhotoView) findViewById(R.id.pv_edit);
        albumTitleBar = findViewById(R.id.album_view_pic_title_bar);
        albumBottomBar = findViewById(R.id.album_view_pic_bottom_bar);
        albumSelectBar = findViewById(R.id.album_view_select_bar);
        mTvSelectedCount = (TextView) findViewById(R.id.tv_selcet_count);
        mPushBackExifInfoView = new PushBackExifInfoView(ShareAlbumPagerActivity.this);
        picInfoPop = new PopupWindow(mPushBackExifInfoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        picInfoPop.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mSharePhotoPagerTopToolbarView = (SharePhotoPagerTopToolbarView) findViewById(R.id.top_toolbar);
        mSharePhotoPagerTopToolbarView.setSharePhotoPagerTopToolbarViewListener(this);
        tvTitle = (TextView) albumTitleBar.findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        ivTitleBarLeftArrow = findViewById(R.id.iv_title_bar_left_arraw);
        ivCheck = (ImageView) findViewById(R.id.iv_right);
        mTvClose = (TextView) findViewById(R.id.tv_btn_left);
        /*save album */
        mSaveAlbum = (LinearLayout) findViewById(R.id.save_album);
        /*initSharePhotoBottomBar*/
        mLlShareOwner = (LinearLayout) findViewById(R.id.ll_share_owner);
        mPortrait = (CircleImageView) findViewById(R.id.portrait);
        mTvOwner = (TextView) findViewById(R.id.tv_owner);
        mPublishTime = (TextView) findViewById(R.id.tv_publish_time);
        mPortrait.setOnClickListener(this);
        mLlPraise = (LinearLayout) findViewById(R.id.ll_share_pic_praise);
        mPraiseCount = (TextView) findViewById(R.id.tv_share_pic_praise_count);
        mIvPraise = (ImageView) findViewById(R.id.iv_share_pic_praise);
        mLlPraise.setOnClickListener(this);
        mIvPraise.setOnClickListener(this);
        mLlComment = (LinearLayout) findViewById(R.id.ll_share_pic_comment);
        mCommentCount = (TextView) findViewById(R.id.tv_share_pic_comment_count);
        mIvComment = (ImageView) findViewById(R.id.iv_share_pic_comment);
        mLlComment.setOnClickListener(this);
        mIvComment.setOnClickListener(this);
        mLlPlayReward = (LinearLayout) findViewById(R.id.ll_share_pic_play_reward);
        mIvPlayReward = (ImageView) findViewById(R.id.iv_share_pic_play_reward);
        mPlayRewardCount = (TextView) findViewById(R.id.tv_share_pic_play_reward);
        mLlPlayReward.setOnClickListener(this);
        mIvPlayReward.setOnClickListener(this);
        // The tip bar is hidden when UserAuthManager reports the abroad mode.
        if (UserAuthManager.isAbroad()) {
            mLlPlayReward.setVisibility(View.GONE);
        }
        mLlCommentDetail = (RelativeLayout) findViewById(R.id.ll_share_pic_comment_details);
        mIvCommentDetail = (ImageView) findViewById(R.id.iv_share_pic_comment_details);
        mLlCommentDetail.setOnClickListener(this);
        mIvCommentDetail.setOnClickListener(this);
        mDivider = findViewById(R.id.divider_album_pager);
        //album pager view
        mPb = (RelativeLayout) findViewById(R.id.pb_pushback);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_push);
        mLayoutThumRecyclerview = findViewById(R.id.rl_thum_recyclerview);
        mRecyclerView.setLayoutManager(layout);
        // A zero change duration stops notifyItemChanged from cross-fading thumbnails when the
        // highlight border moves.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mHorizontalIndicatorView = (HorizontalIndicatorView) findViewById(R.id.id_recyclerview_horizontal);

        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_album_delete, null);
        tvDelete = (TextView) contentView.findViewById(R.id.tv_delete_pic);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        delete_tip = (TextView) contentView.findViewById(R.id.tv_dlg_msg);
        // The popup is focusable so it takes input and closes on outside touches.
        deletePopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deletePopMenu.setTouchable(true);
        deletePopMenu.setFocusable(true);
    }

    /**
     * Setup driven by the page flag; only the signature is shared with the no-argument initData.
     * The ImageLoader singleton is app-wide, so its default listener must be cleared in onDestroy.
     */
    @Override
    public void initData(int pageFlag) {
        imageLoader = ImageLoader.getInstance();
        imageLoader.setDefaultLoadingListener(new imageLoadListener());
        if (1 == pageFlag)
            image.setVisibility(View.VISIBLE);
        if (2 == pageFlag)
            delete_tip.setText(ResourceUtil.getString(R.string.joopic_string_delete_dslr_pic_alert_prompty));
        // Selection mode hides the bottom and save bars and lets the screen rotate with the
        // sensor; every other mode shows them.
        if (4 == pageFlag) {
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            albumBottomBar.setVisibility(View.VISIBLE);
            mSaveAlbum.setVisibility(View.VISIBLE);
        }
        // Page 7 listens for progress and success broadcasts only. Pages 6 and 9 also listen for
        // TaskError in the branch below. Each page registers once because 7 falls into the other
        // branch.
        if (7 == pageFlag) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selvetro.joopic.DownloadProgress");
            intentFilter.addAction("com.selvetro.joopic.TaskSuccess");
            mProgressReceiver = new ProgressReceiver();
            mSaveAlbum.setVisibility(View.VISIBLE);
            registerReceiver(mProgressReceiver, intentFilter);
        }
        /**topBar*/
        refreshTopToolBarView(pageFlag);
        if (pageFlag != 6 && pageFlag != 9) {
            initShareBottomBarPublish();
        } else {
            // On the first call mAdapter is still null, so initShareBottomBar skips its page-9
            // download refresh; instantiateItem handles that page instead.
            initShareBottomBar(pageFlag);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selvetro.joopic.DownloadProgress");
            intentFilter.addAction("com.selvetro.joopic.TaskSuccess");
            intentFilter.addAction("com.selvetro.joopic.TaskError");
            mProgressReceiver = new ProgressReceiver();
            mSaveAlbum.setVisibility(View.VISIBLE);
            registerReceiver(mProgressReceiver, intentFilter);
        }
        // The adapter captures presenter.getList() by reference, so later changes to that list
        // show after notifyDataSetChanged.
        mAdapter = new AlbumPhotoPagerAdapter(this);
        vpPictures.setAdapter(mAdapter);
        vpPictures.addOnPageChangeListener(this);

        mRecyclerAdapter = new MyRecyclerAdapter();
        // In selection mode the strip shows only the selected photos, with the first one
        // highlighted.
        if (4 == pageFlag) {
            mRecyclerAdapter.setData(presenter.getSelectedList());
            mRecyclerAdapter.setCurrentItem(0);
        }
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * Bottom bar for pages other than 6 and 9. Page 7 reads the publish time from the presenter
     * list and page 8 from the album's own image list, as PublishPhotoItem with praise state.
     * Other pages hide the owner row and show the shot time.
     */
    private void initShareBottomBarPublish() {
        mLlShareOwner.setVisibility(View.VISIBLE);
        if(7 == presenter.getPageIndex()) {
            List<PhotoItem> imageList = presenter.getList();
            SharePhotoItem publishPhotoItem = (SharePhotoItem) imageList.get(vpPictures.getCurrentItem());
            long publishTime = publishPhotoItem.getPublishTime();
            String time = formatPublishTime(publishTime);
            mPublishTime.setText(time);
        }else if(8 == presenter.getPageIndex()) {
            // Page 8 indexes sAlbumBean's list by the pager position, so both lists must be in the
            // same order.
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
            if(imageList!= null && imageList.size()> vpPictures.getCurrentItem()) {
                PhotoItem photoItem = imageList.get(vpPictures.getCurrentItem());
                // lastModified is in milliseconds while formatPublishTime wants seconds, hence the
                // /1000: 90,000 ms becomes 90 s. A value of 0 or less leaves the time text
                // unchanged.
                long shotTime = photoItem.getLastModified(); //此时图片时间为拍摄时间,默认单位毫秒
                if(shotTime>0) {
                    String time = formatPublishTime(shotTime/1000);
                    mPublishTime.setText(time);
                }
            }
        }

        // In these modes the owner shown is always the signed-in user.
        String name = UserInfoManager.getmUserInfo().getmUserNickname();
        mTvOwner.setText(name);

        String avator = UserInfoManager.getmUserInfo().getmHeadImageUrl();
        if (avator != null) {
            imageLoader.displayImage(avator,mPortrait, ImageOptionsUtil.optUserHeader);
            Log.d("ljx","发布者名称:"+ name + ";发布者头像:" + avator + "   发布者id:" + UserInfoManager.getmUserInfo().getmUserId());
        }else {
            mTvOwner.setText("");
            // Without an avatar URL, the name is cleared and a bundled drawable is shown instead.
            imageLoader.displayImage("drawable://2130838370", mPortrait);
        }
    }

    /**
     * The parameter is the page flag. The toolbar is refreshed only when a current photo exists.
     */
    private void refreshTopToolBarView(int LOCAL_ALBUM_DETAIL_PHOTO_PAGE){
        PhotoItem photoItem = getCurrentItem();
        if(photoItem != null && mSharePhotoPagerTopToolbarView != null)
            mSharePhotoPagerTopToolbarView.refreshButtons(LOCAL_ALBUM_DETAIL_PHOTO_PAGE,photoItem);
    }

    /**
     * Bottom bar for pages 6 and 9. It fills the publish time, resolves the owner from the album's
     * members (page 6) or the profile service, and shows SNS counts from the cache or from a new
     * fetch.
     */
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
                    // Page 6 rewrites the item's album id to this album's id, because the profile,
                    // SNS and comment calls all read getAlbumId.
                    photoItem.setAlbumId(sAlbumBean.getAlbumID() + "");
                }

                String userid = photoItem.getOwnerId();
                ShareMemberBean memberBean = null;
                if ((6 == LOCAL_ALBUM_DETAIL_PHOTO_PAGE) && memberBean == null) {
                    // Linear search by owner id; the first member with that id wins.
                    ArrayList<ShareMemberBean> memberList = sAlbumBean.getMemberList();
                    for (int i = 0; i < memberList.size(); i++) {
                        ShareMemberBean shareMemberBean = memberList.get(i);
                        if (TextUtils.equals(shareMemberBean.getUserId(), userid)) {
                            memberBean = shareMemberBean;
                            break;
                        }
                    }
                }
                // Page 9 redraws the current page's download row. It is skipped while the adapter
                // does not exist yet or the page is not built.
                if( 9  == LOCAL_ALBUM_DETAIL_PHOTO_PAGE ) {
                    //刷新当前图片的下载UI
                    if(mAdapter != null  ) {
                        View rlView = mAdapter.getRlDownloadView(photoItem.getImageId());
                        if(rlView != null) {
                            mAdapter.refreshItemDownloadUI(rlView,photoItem, null);
                        }
                    }
                }

                // Without a member entry, a placeholder bean is used and the profile is fetched,
                // so the owner row fills in later.
                if(memberBean != null) {
                    refreshMemberUI(memberBean);
                }else{
                    initMemberUIForNOMemberBean(photoItem);
                }

                // A cached result avoids a network call on every swipe back to a photo.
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

    /**
     * Also sets mCurrentPhotoUserBean, which showPlayRewardDialog hands to the tip dialog. The
     * avatar is loaded only when a URL exists.
     */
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
     * Builds a placeholder member from the photo's owner and album. The owner id is put in
     * mTvOwner's tag so a late profile reply can be matched to the photo still shown.
     */
    private void initMemberUIForNOMemberBean(SharePhotoItem photoItem) {
        mCurrentPhotoUserBean = new ShareMemberBean();
        mCurrentPhotoUserBean.setUserId(photoItem.getOwnerId());
        MyLog.i("ljp", "   initMemberUIForNOMemberBean  albumid:" + photoItem.getAlbumId());
        // getAlbumId must hold a decimal number; Long.valueOf throws NumberFormatException
        // otherwise.
        mCurrentPhotoUserBean.setGalleryId(Long.valueOf(photoItem.getAlbumId()));
        mTvOwner.setText("");
        mTvOwner.setTag(photoItem.getOwnerId());
        imageLoader.displayImage("drawable://2130838370", mPortrait);
        getShareUserProfile(photoItem,mCurrentPhotoUserBean);
    }

    /**
     * The HTTP callback may run off the UI thread, so view updates are posted with runOnUiThread.
     * Only retCode 0 with a GetUserProfileResultV3 is applied.
     */
    private void getShareUserProfile(final  SharePhotoItem photoItem, final ShareMemberBean memberBean) {
        CommentClientController.HttpResultListener resultListener = new CommentClientController.HttpResultListener() {

            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                if (result.getRetCode() == 0) {
                    if (result instanceof GetUserProfileResultV3) {
                        final GetUserProfileResultV3 rs = (GetUserProfileResultV3) result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String nickname = rs.getData().getNickname();
                                memberBean.setNickname(nickname);
                                memberBean.setAvator(rs.getData().getHeadImageUrl()) ;
                                // The bean is always updated, but the row is redrawn only if the
                                // tag still names this owner. Example: owner u1's profile arrives
                                // after swiping to u2's photo; the tag reads u2, so the row is
                                // left alone.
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

    /**
     * Asks the server whether the signed-in user bought this photo's original. mHandler is
     * registered first so the reply reaches it, and the Bundle keys supply galleryId, objectId and
     * userId.
     */
    private void getIfBuyedObject(SharePhotoItem photoItem) {
        android.util.Log.d("dxy", "查询是否已购买：" + photoItem.getImageId());
        UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
        mUserInfo.setUIHandler(mHandler);
        Message msg = mUserInfo.getmClientHandler().obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 3);
        data.putString("joopic_cmd", "/v3/joopic/iap/users/{userId}/items/{itemId}?galleryId={galleryId}&objectId={objectId}");
        data.putString("galleryId", photoItem.getAlbumId());
        data.putString("objectId", photoItem.getImageId());
        data.putString("userId", mUserInfo.getmUserId());
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Null-safe. Shows the like count, a golden heart when praised is 1, the comment count, and
     * the tip total formatted as money.
     */
    private void reFreshSnsMediasDataUI(GetSnsMediasResult getSnsMediasResult) {
        if(getSnsMediasResult != null) {
            int praiseCount = getSnsMediasResult.getData().getNr_like();
            mPraiseCount.setText(String.valueOf(praiseCount));
            mIvPraise.setImageResource(getSnsMediasResult.getData().getPraised() == 1 ? R.drawable.like_big_golden : R.drawable.like_big);
            mCommentCount.setText("" + getSnsMediasResult.getData().getNr_comments());
            mPlayRewardCount.setText(DiscoverUtils.formatMoney(getSnsMediasResult.getData().getAmount_tip()));
        }
    }

    /**
     * Fetches like, comment and tip data for one photo. It returns early only when the photo is
     * both in flight and cached, which is the state after a completed plain fetch; the praise and
     * comment handlers remove the in-flight marker to force a refetch. nextStepInt 1 or 2 asks the
     * handler to resume a comment or praise.
     */
    private void getSnsMedias(final SharePhotoItem photoItem, final int nextStepInt) {
        // 如果已访问，直接返回
        if (onGetSnsMediasItems.containsKey(photoItem.getImageId()) && snsMediasResults.containsKey(photoItem.getImageId())) {
            android.util.Log.d("ljx", "getSnsMedias onGetSnsMediasItems.containsKey:" + photoItem.getImageId() + " return");
            // An early return with a pending action must close the waiting dialog its caller
            // opened.
            if(nextStepInt != 0) {
                WaitingSimpleDialog.closeWaitingDlg();
            }
            return ;
        }else {
            // Marked before the request goes out, so a second call during the request and after
            // the result is cached also returns early.
            onGetSnsMediasItems.put(photoItem.getImageId(), photoItem);
        }

        android.util.Log.d("ljx", "getSnsMedias owner userId:" + photoItem.getOwnerId() + "  objectid:" + photoItem.getImageId() + "  AlbumID:" + photoItem.getAlbumId());
        // getAlbumId is parsed with Long.valueOf, so it must be numeric. The media type is always
        // "jpeg".
        CommentClientController.getSnsMedias(photoItem.getOwnerId(), photoItem.getImageId(), Long.valueOf(photoItem.getAlbumId()),photoItem.getJetag(),"jpeg",new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                // Results of any other class are dropped: no message is posted and a pending
                // comment or praise is not resumed.
                if (GetSnsMediasResult.class.isInstance(result)) {
                    GetSnsMediasResult getSnsMediasResult = (GetSnsMediasResult) result;

                    android.util.Log.d("ljx", "getSnsMedias result:" + result + " gsm.getData().getObject_id():" + (getSnsMediasResult.getData() != null? getSnsMediasResult.getData().getObject_id() : ""));
                    // Cached under the item's own image id, while the message carries the server's
                    // object_id; the handler compares that against the current photo's id.
                    snsMediasResults.put(photoItem.getImageId(), getSnsMediasResult);
                    android.util.Log.d("ljx", "getSnsMedias snsMediasResults:" + snsMediasResults);
                    Message msg = mHandler.obtainMessage(GET_SNS_MEDIAS_COMPLETE);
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

    /**
     * Required by OnPageChangeListener; scroll offsets are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 格式化时间
    private String formatPublishTime(long time) {
        // 获取当前时间，和当前时间的年月日（本年度，本月，本日）
        String publishTime = null;
        // Pattern "yyyy:MM:dd:HH" with default locale and time zone, so splitting on ':' yields
        // year, month, day and hour fields for comparison.
        SimpleDateFormat fm = new SimpleDateFormat("yyyy:MM:dd:HH");
        // time is in seconds; ×1000 converts it to the milliseconds SimpleDateFormat needs.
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
        // Both the full date and the month/day forms are prepared; the branches below pick one or
        // replace the month/day text with a relative phrase.
        String yearMonthDayStrDate = yeahMontDayFormat.format(time * 1000);//时间戳转换成年月日
        String monthMonthDayStrDate = monthMontDayFormat.format(time * 1000);//时间戳转换成月日
        /********************* 截取年月日时 **************************/
        for (int i = 0; i < visit.length; i++) {
            // The split always gives four numeric parts here, which fills the four-slot arrays
            // exactly.
            visitText[i] = Integer.valueOf(visit[i]);
        }
        for (int i = 0; i < cur.length; i++) {
            curText[i] = Integer.valueOf(cur[i]);
        }
        /******************** 判断是否在同一年 ********************** */
        // 同一年
        if (curText[0] - visitText[0] == 0) {
            // Difference of day-of-month fields, not of elapsed days, so it means something only
            // within the same month.
            int day = curText[2] - visitText[2];
            // timeToday is the elapsed time in seconds since publishing.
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
                        // Same month, one calendar day apart, gives "yesterday" whatever the hour
                        // gap: 23:50 to 00:10 is 20 minutes but still reads yesterday.
                        monthMonthDayStrDate = strYesterday;
                    } else if (timeToday <= 60) {
                        // Same day: up to 60 s reads "just now", under an hour reads minutes with
                        // integer division (150 s gives 2), otherwise hours.
                        monthMonthDayStrDate = ResourceUtil
                                .getString(R.string.joopic_string_time_format_just_now);
                    } else if (timeToday < 60 * 60) {
                        monthMonthDayStrDate = "" + timeToday / 60
                                + ResourceUtil
                                .getString(R.string.joopic_string_time_format_mins_ago);
                    } else {
                        // Hours come from the clock-hour fields, not from elapsed time: 10:05 to
                        // 11:50 is 6300 s, and 11 − 10 gives 1.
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
                        // Across a month boundary within 24 h, equal day numbers are impossible,
                        // so this mostly gives "yesterday". Example: 23:30 on the last day to
                        // 00:10 on the first: day is 1 − 31, so yesterday.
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
                        // Between 24 and 48 h, the elapsed hours minus the current clock hour
                        // decide. 30 h elapsed at 08:00 gives 22 ≤ 24, so yesterday; at 03:00 it
                        // gives 27, so the month/day text stays.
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
        // The month/day text is returned unchanged when no relative rule matched, and the
        // year/month/day text when the years differ.
        return monthMonthDayStrDate;
    }


    /**
     * Only the delete popup, back arrow, close text and save button are wired here; bottom-bar and
     * dialog buttons get listeners where they are built.
     */
    private void initListener() {
        tvCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ivTitleBarLeftArrow.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mSaveAlbum.setOnClickListener(this);
    }

    /**
     * Pages 1, 5 and 6 reload the album list for the screen below. The receiver is unregistered
     * under the same page check used to register it, and mHandler is detached so no later reply
     * reaches this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(1 == presenter.getPageIndex()
                || 5 == presenter.getPageIndex()
                || 6 == presenter.getPageIndex()) {
            AlbumsPresenter.getPresenter().initAlbumsList();
        }
        android.util.Log.d("ljx", "------------onDestroy");
        // Drops the pending 10 s finish from showLoading.
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
        // ImageLoader is a singleton, so clearing its default listener stops later loads from
        // calling into this finished activity.
        imageLoader.setDefaultLoadingListener(null);
        if((6 == presenter.getPageIndex()
                || 7 == presenter.getPageIndex()
                || 9 == presenter.getPageIndex())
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

    /**
     * Shows or hides the bars and tells the adapter to show or hide each page's download row and
     * description. Showing locks portrait; hiding goes fullscreen and allows sensor rotation.
     */
    private void showViewMenu(boolean show) {
        android.util.Log.d("ljx"," showViewMenu enable:" + show);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        mAdapter.notifyShowToolsChange(show);
        if (show) {
            // A landscape request is first turned into portrait, then locked with NOSENSOR so the
            // screen does not rotate back while the bars are up.
            if ((getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

            albumTitleBar.startAnimation(mShowAction);
            albumTitleBar.setVisibility(View.VISIBLE);
            albumBottomBar.startAnimation(mShowAction);
            albumBottomBar.setVisibility(View.VISIBLE);
            mSaveAlbum.setVisibility(View.VISIBLE);
            // Only page 9 uses this; it redraws the current photo's download and save controls,
            // which depend on whether the original is on disk.
            mAdapter.refreshDownloadUI();

        } else {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            albumTitleBar.startAnimation(mHiddenAction);
            albumTitleBar.setVisibility(View.GONE);
            albumBottomBar.startAnimation(mHiddenAction);
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }
        // The fullscreen flag change takes effect only once the edited attributes are written
        // back.
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Per-swipe update. It redraws the title, moves the strip highlight to this photo (or clears
     * it), refreshes the toolbar, and then either rebuilds the share bottom bar or asks the
     * presenter to download the photo.
     */
    @Override
    public void onPageSelected(int position) {
        // An empty or missing list means there is no photo to describe.
        if (presenter.getList() == null || presenter.getList().size() <= 0)
            return;
        initTitleBar(presenter.getPageIndex());
        // −1 clears the strip highlight. It stays −1 when the photo is not selected or not in the
        // strip. Example: a selected photo at pager position 5 that is third in the strip gives 2.
        int selectPicIndex = -1;
        // find the current photo among the selected thumbnails

        if (presenter.getList().get(position).isSelected() &&
                null != mRecyclerAdapter && null != mRecyclerAdapter.getData()) {
            for (int i = 0; i < mRecyclerAdapter.getData().size(); i++) {
                if (TextUtils.equals(presenter.getList().get(position).getImageId(), mRecyclerAdapter.getData().get(i).getImageId())) {
                    selectPicIndex = i;
                    break;
                }
            }
        }
        mRecyclerAdapter.setCurrentItem(selectPicIndex);
        refreshTopToolBarView(presenter.getPageIndex());

        // Pages 6 and 9 rebuild the owner and SNS bar, page 8 the publish bar, and all other pages
        // trigger presenter.downloadPhoto.
        if (6 == presenter.getPageIndex() || 9 == presenter.getPageIndex()) {
            initShareBottomBar(presenter.getPageIndex());
        } else if (8 == presenter.getPageIndex()) {
            initShareBottomBarPublish();
        } else {
            presenter.downloadPhoto(position);
        }
    }

    /**
     * Saved for validClickable, which blocks edit, share and add while a swipe is in progress.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        pageScrollingState = state;
    }

    /**
     * Single-tap handler from the PhotoView attacher. Coordinates are in the photo view's space
     * and are compared with bar sizes.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        PhotoItem tappedItem = presenter.getList().get(vpPictures.getCurrentItem());
        Log.d("PagerDebug", " onViewTap x:" + x + " presenter.getPageIndex():" + presenter.getPageIndex() + " id:" + tappedItem.getImageId());
        // Selection mode: a tap below the select bar's height toggles the bar and the strip; a tap
        // within that height and in the right fifth toggles selection. With a width of 1080, x
        // must exceed 864.
        if (presenter.getPageIndex() == 4) {
            int w = albumSelectBar.getWidth();
            int h = albumSelectBar.getHeight();
            if (y > h) { // below the select bar: toggle the bars
                if (albumSelectBar.getVisibility() != View.VISIBLE) {
                    albumSelectBar.startAnimation(mShowAction);
                    albumSelectBar.setVisibility(View.VISIBLE);
                    mLayoutThumRecyclerview.startAnimation(mShowAction);
                    mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                } else {
                    albumSelectBar.startAnimation(mHiddenAction);
                    albumSelectBar.setVisibility(View.GONE);
                    mLayoutThumRecyclerview.startAnimation(mHiddenAction);
                    mLayoutThumRecyclerview.setVisibility(View.GONE);
                }
            } else if (x > w * 4 / 5) { // tapped the check box area
                PhotoItem item = getCurrentItem();
                if (item != null) {
                    // The strip follows the selection: a newly selected photo is appended and
                    // highlighted, and an unselected one is removed by image id.
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        ivCheck.setImageResource(R.drawable.checkbox_album_golden_checked);
                        mRecyclerAdapter.addItem(item);
                    } else {
                        ivCheck.setImageResource(R.drawable.checkbox_album_white);
                        mRecyclerAdapter.removeItem(item);
                    }
                }
            }
        } else if (presenter.getPageIndex() != 1) {
            // Other pages except page 1 toggle all menus on taps below the title bar; page 1
            // ignores taps.
            int titleHeight = albumTitleBar.getHeight();
            if (y > titleHeight) {
                if (albumTitleBar.getVisibility() != View.VISIBLE) {
                    showViewMenu(true);
                } else {
                    showViewMenu(false);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only on page 6, and only the album manager, get the set-cover dialog.
        if(presenter.getPageIndex() == 6){
            String curId = UserInfoManager.getmUserInfo().getmUserId();
            String mgrId = sAlbumBean.getAlbumManagerId();
            if(mgrId==null || curId==null){
                return false;
            }

            // only the album manager may change the cover
            if (TextUtils.equals(curId, mgrId)) {
                initSetAlbumCoverDialog();
            }
        }
        // Returns false in every case, so the long press is not consumed.
        return false;
    }

    /**
     * Bottom sheet with one toggle button; btn_2 is relabelled but hidden. The button text depends
     * on whether the current photo is already the cover.
     */
    public void initSetAlbumCoverDialog(){
        setAlbumCoverDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        setAlbumCoverDialog.setCanceledOnTouchOutside(true);
        setAlbumCoverDialog.setCancelable(true);

        View view = View.inflate(MainActivity.getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_undo));
        btn2.setVisibility(View.GONE);
        // The cover id is compared as text with the image id, so 42 and "42" match.
        if(TextUtils.equals(getCurrentItem().getImageId(), "" + sAlbumBean.getCoverObjectId())){
            btn1.setText(ResourceUtil.getString(R.string.joopic_string_share_album_cancel_as_album_cover));
        }else {
            btn1.setText(ResourceUtil.getString(R.string.joopic_string_share_album_set_as_album_cover));
        }

        // Full width, pinned to the bottom, with no decor padding, like the other bottom sheets in
        // this class.
        Window win = setAlbumCoverDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        setAlbumCoverDialog.setAnimationView(view);

        btn1.setOnClickListener(onClickSetAlbumCoverListener);
        btn2.setOnClickListener(onClickSetAlbumCoverListener);
        btnCancel.setOnClickListener(onClickSetAlbumCoverListener);

        setAlbumCoverDialog.setContentView(view);
        setAlbumCoverDialog.show();
    }
    /**
     * Sends a gallery profile patch. cancel sends −1 as the cover id, otherwise the current image
     * id. mHandler is registered so the reply arrives there.
     */
    private void patchToServerSetConver(boolean cancel){
        Bundle bundle = new Bundle();
        bundle.putLong("GalleryId", sAlbumBean.getAlbumID());
        bundle.putInt("Protocol Version", 2);
        if(cancel){
            bundle.putLong("coverObjectId",-1);
        }else {
            // The image id must be numeric; Long.valueOf throws otherwise.
            bundle.putLong("coverObjectId", Long.valueOf(getCurrentItem().getImageId()));
        }
        bundle.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/profile/patch");
        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        userInfo.setUIHandler(mHandler);
        Message msgs = userInfo.getmClientHandler().obtainMessage();
        msgs.setData(bundle);
        msgs.sendToTarget();
    }
    /**
     * Handles four cases: returning from the photo editor, a location edit, a description edit,
     * and the payment screen. Other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d("PagerDebug", "onActivityResult  ========== requestCode " + requestCode);
        // The editor returns its bitmap and edit flag through static getters. A new thumbnail is
        // made from the bitmap, and the item's paths are pointed at the MD5-named copies.
        if (Macro.REQUEST_CODE_PHOTO_EDIT_PAGE == requestCode && RESULT_OK == resultCode) {
            Bitmap resultBmp = PicEditActivity.getResultPicture();
            boolean isEdited = PicEditActivity.getEditStatus();
            PhotoItem item = getCurrentItem();
            if (item != null) {
                // The MD5 name comes from the original file name, and it names both the normal
                // picture and the thumbnail.
                String md5Name = PhotoManager.generateMD5Name(item.getPhotoOrgiName());
                item.clearThumbnail();
                PhotoManager.generateThumbnail(resultBmp, md5Name, md5Name);
                // The bitmap is recycled once the thumbnail is written, so it must not be used
                // after this line.
                ImageUtil.recycleBitmap(resultBmp);
                item.setPhotoEditStatus(isEdited,md5Name, md5Name);

                item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + item.getImageId());
                item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + md5Name);
                item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + md5Name);

                item.setModified(true);
                // Tells the caller a photo changed; only the current page is rebuilt.
                setResult(Macro.RESULT_CODE_PHOTO_CHANGED);
                notifyDataSetChanged(vpPictures.getCurrentItem());
            }
        } else if (requestCode == PushBackExifInfoView.REQUEST_MODIFIY_LOCATION_INFO) {
            // Returning from a location edit only reloads the EXIF popup.
            if (mPushBackExifInfoView != null) {
                mPushBackExifInfoView.refreshExifInfo();
            }
        } else if (requestCode == REQUEST_CODE_EDIT_DESC &&
                resultCode == RESULT_OK) {
            Log.d("PagerDebug","onActivityResult  ========== ok ");
            notifyDataSetChanged(vpPictures.getCurrentItem());
        } else if (requestCode == 6894 &&
                resultCode == 2) {
            Log.d("PagerDebug","onActivityResult  ========== ok ");
            // The payment result only logs the gallery and object ids.
            String gidBuy = data.getStringExtra("galleryId");
            String oidBuy = data.getStringExtra("objectId");
            Log.d("PagerDebug","onActivityResult  ========== ok gidBuy gidBuy:"+gidBuy+" oidBuy:"+oidBuy);
        }
    }

    /**
     * Shared by the bottom bar, title bar, delete popup, more dialog and comment dialog. Clicks
     * within 500 ms of the last accepted click, or of a photo touch recorded by
     * MyAttacherDecorator, are dropped.
     */
    @Override
    public void onClick(View v) {

        // ignore clicks that come within 500 ms of the previous one
        long timeNow = System.currentTimeMillis();
        // Example: accepted click at t=1000 ms; a click at 1300 is dropped and does not move the
        // window; one at 1600 is accepted.
        if(timeNow - prevClickTime < 500){
            return;
        }else{
            prevClickTime = System.currentTimeMillis();
        }

        switch (v.getId()) {

            // Proceeds only when isValidItem returns false. The dispatcher asks for storage
            // permission and then calls saveToSystemGallery.
            case R.id.save_album:
                if (!presenter.isValidItem(vpPictures.getCurrentItem())) {
                         ShareAlbumPagerActivityPermissionsDispatcher.saveToSystemGalleryWithCheck(this);
                }
                break;
            // Casts the current list entry to SharePhotoItem to open the owner's personal page.
            case R.id.portrait: {
                Log.d("PagerDebug","-------------------------------点击头像了....");
                Intent intent = new Intent(this, PersonalPageActivity.class);
                intent.putExtra("user_id",
                        ((SharePhotoItem) presenter.getList().get(vpPictures.getCurrentItem()))
                                .getOwnerId());
                startActivity(intent);
                break;
            }
            case R.id.ll_edit: // 编辑
                editObject();
                break;
            case R.id.ll_addto: // 加入到其他相册
                addObjectToOtherAlbum();
                break;
            case R.id.iv_title_bar_left_arraw:
            case R.id.tv_btn_left:
                finish();
                break;
            // btn_cancel, btn_1 and btn_2 come from the more dialog wired in initMoreDialog; the
            // cover and import sheets use their own listeners.
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
            case R.id.btn_1:
                moreDialog.dismiss();
                if (!presenter.isValidItem(vpPictures.getCurrentItem())) {
                        ShareAlbumPagerActivityPermissionsDispatcher.saveToSystemGalleryWithCheck(this);
                }
                break;
            case R.id.btn_2: // 删除
                deleteObject();
                break;
            case R.id.btn_comment_cancel: {// 取消评论框
                Log.d("PagerDebug","cancel comment....");
                commentDialog.dismiss();
                inputComment="";
                break;
            }
            case R.id.btn_send: // 发送评论数据
                // canGetSns true lets a photo with no cached SNS data fetch it first, and the send
                // resumes from mHandler.
                sendComment2Service(true);
                break;
            case R.id.ll_share_pic_comment_details:
            case R.id.iv_share_pic_comment_details:
                if(presenter.getList()==null){
                    break;
                }

                SharePhotoItem item = getCurrentItem();
                // Without an album bean, a placeholder is built from the photo's album id, so the
                // manager id passed on is null.
                if(sAlbumBean == null){
                    sAlbumBean = new ShareAlbumBean();
                        sAlbumBean.setAlbumID(Long.valueOf(item.getAlbumId()));
                }


                Intent intent = new Intent(this, SharePhotoCommentDetailsActivity.class);
                MyLog.i("CommentDebug", "    salbumbean:"+ sAlbumBean.getAlbumID() + "    "+ sAlbumBean.getAlbumManagerId());
                MyLog.i("CommentDebug", "    item:"+ item.getImageId() + "    "+ item.getPublishTime());
                Bundle bundle = new Bundle();
                bundle.putString("share_album_id", item.getAlbumId());
                bundle.putString("share_album_manager_id", sAlbumBean.getAlbumManagerId());
                bundle.putString("share_photo_id", item.getImageId());
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.ll_share_pic_play_reward://打赏
            case R.id.iv_share_pic_play_reward:
                Log.d("PagerDebug","iv_share_pic_play_reward....");
                showPlayRewardDialog();
                break;
            case R.id.ll_share_pic_comment:
            case R.id.iv_share_pic_comment: {//打开评论框

                showCommentUI();
                break;
            }
            // canGetSns true: if the like state is not cached yet it is fetched first, and the
            // praise resumes afterwards.
            case R.id.ll_share_pic_praise:
            case R.id.iv_share_pic_praise: {//点赞
                praiseObject(true);
                break;
            }

            default:
                break;
        }
    }


    /**
     * Flips the current photo's selected flag locally before the request goes out, and shows a
     * white waiting dialog that the reply handler closes. It needs both a current photo and an
     * album.
     */
    private void setObject2Selected() {
        PhotoItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        if (sAlbumBean == null) {
            return;
        }
        WaitingSimpleWhiteDialogUtil.showDialog(ShareAlbumPagerActivity.this, null, null);

        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        // Registering mHandler makes UserInfoManager deliver the reply to this screen.
        userInfo.setUIHandler(mHandler);
        Handler userInfoHandler = userInfo.getmClientHandler();
        Message msg = userInfoHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 3);
        data.putString("galleryId", sAlbumBean.getAlbumID() + "");
        data.putString("objectId", item.getImageId());
        // toggle the selected state of the current photo
        if (item.getSelected() == 1) {
            data.putString("joopic_cmd",
                    "v3/joopic/galleries/galleryId/objects/{objectId}/selected");
            item.setSelected(0);
        } else {
            data.putString("joopic_cmd",
                    "v3/joopic/galleries/{galleryId}/objects/{objectId}/selected");
            item.setSelected(1);
        }
        msg.setData(data);
        msg.sendToTarget();
    }


    /**
     * Opens the tip dialog for the current photo's owner. Owners cannot tip their own photo. The
     * cached SNS result is dropped so the tip total is fetched again next time.
     */
    private void showPlayRewardDialog() {
        SharePhotoItem item = getCurrentItem();
        if(item == null){
            Log.d("PagerDebug"," showPlayRewardDialog item == null return");
            return;
        }

        // the owner cannot reward their own photo
        if (TextUtils.equals(item.getOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
            ToastUtil.longToast(getString(R.string.joopic_string_share_photo_cant_reward_self));
            return;
        }

        // One dialog instance is reused and told the object id each time.
        if (playRewardDialog == null) {
            playRewardDialog = new PlayRewardPhotoDialog(this);
        }
        playRewardDialog.setObjetId(item.getImageId());
        // mHandler is detached from UserInfoManager before the dialog opens.
        UserInfoManager.getmUserInfo().removeUIHandler(mHandler);
        playRewardDialog.show(mCurrentPhotoUserBean);
        snsMediasResults.remove(item.getImageId());

    }

    /**
     * Sends the draft comment. Empty text only closes any waiting dialog, and text over 2048
     * characters is refused. Without cached SNS data and with canGetSns true, it fetches first
     * (nextStepInt 1) and the handler calls back with canGetSns false.
     */
    private void sendComment2Service(boolean canGetSns) {
        if (inputComment == null || TextUtils.isEmpty(inputComment)) {
            WaitingSimpleDialog.closeWaitingDlg();
            return;
        }
        // The EditText already caps input at 2048 through its LengthFilter; this check repeats the
        // limit for the resumed path.
        if(inputComment.length() >2048){
            WaitingSimpleDialog.closeWaitingDlg();
            ToastUtil.shortToast(getString(R.string.joopic_string_comment_limit_max_msg));
            return;
        }
        // Waiting dialog with a 30000 ms limit; the completion handler or the guards above close
        // it.
        WaitingSimpleDialog.openWaitingDlg(ShareAlbumPagerActivity.this,30000,false);
        Log.d("PagerDebug","send comment....inputComment:"+inputComment);
        final SharePhotoItem item = getCurrentItem();
        GetSnsMediasResult snsResult = snsMediasResults.get(item.getImageId());
        // fetch the sns media first when it is not cached yet
        if (snsResult == null && canGetSns) {
            getSnsMedias(item, 1);
        } else {
            Log.d("PagerDebug","send comment....result.data.getId():"+snsResult.data.getId());
            // The comment is posted against the server's media id from the cached result, not the
            // local image id.
            CommentClientController.commentMedia(snsResult.data.getId(), inputComment,
                    new CommentClientController.HttpResultListener() {
                        @Override
                        public void onHttpResult(HttpRequestBaseResult result) {
                            if (mHandler == null) {
                                ShareAlbumPagerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WaitingSimpleDialog.closeWaitingDlg();
                                        commentDialog.dismiss();
                                    }
                                });
                            } else {
                                Message msg = mHandler.obtainMessage(
                                        SNS_COMMENT_COMPLETE);
                                Bundle data = new Bundle();
                                // Any result that is not a SnsCommentResult is reported as code
                                // 4004, so the handler shows the failure toast.
                                if (result != null &&
                                        SnsCommentResult.class.isInstance(result)) {
                                    data.putString("imageid", item.getImageId());
                                    data.putString("cmdid", "" + result.getCmdId());
                                    data.putInt("Code", result.getRetCode());
                                } else {
                                    data.putInt("Code", 4004);
                                }

                                msg.setData(data);
                                msg.sendToTarget();
                            }
                        }
                    });
            // The comment dialog closes as soon as the request is sent; the handler dismisses it
            // again on reply.
            commentDialog.dismiss();
        }

    }

    /**
     * Builds a new bottom comment sheet on each open; its cancel and send buttons go to onClick.
     */
    private void showCommentUI() {
        commentDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        commentDialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(this, R.layout.dialog_input_comment, null);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_comment_cancel);
        TextView btnSend = (TextView) view.findViewById(R.id.btn_send);
        EditText etComment = (EditText) view.findViewById(R.id.et_comment);

        Window win = commentDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        commentDialog.setAnimationView(view);

        // Matches the 2048-character limit in sendComment2Service.
        etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2048)});
        // restore the text typed before the dialog was closed
        if (!TextUtils.isEmpty(inputComment)) {
            // The saved draft is restored with the cursor placed after the last character.
            etComment.setText(inputComment);
            etComment.requestFocus();
            etComment.setSelection(etComment.length());
        }

        btnCancel.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit updates the draft, so it outlives the dialog.
                inputComment = editable.toString();
            }
        });

        commentDialog.setContentView(view);
        // Setting these last means the sheet can finally be closed by an outside touch, overriding
        // the false set at creation.
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.setCancelable(true);
        commentDialog.show();
    }

	/**
	 * Only the photo's owner may edit its description. The item travels both as an extra and
	 * through a static field on the target activity.
	 */
	private void editObjectDescription() {
		Intent intent;
		PhotoItem curPhotoItem = (PhotoItem) getCurrentItem();
		if (curPhotoItem != null && curPhotoItem instanceof SharePhotoItem) {
			if (!((SharePhotoItem) curPhotoItem).getOwnerId().equals(UserInfoManager.getmUserInfo().getmUserId())) {
				ToastUtil.longToast(getString(R.string.joopic_string_not_permission_to_opreate));
				return;
			}
			intent = new Intent(this, SharePhotoEditDescriptionActivity.class);
			intent.putExtra("photo_item", curPhotoItem);
			SharePhotoEditDescriptionActivity.mSharePhotoItem = (SharePhotoItem) curPhotoItem;
			// Pages 9 and 8 pass the user id as galleryId; other pages pass this album's id, so
			// sAlbumBean must exist there.
			if (presenter.getPageIndex() == 9) {
				intent.putExtra("galleryId", UserInfoManager.getmUserInfo().getmUserId());

			} else if (presenter.getPageIndex() == 8) {
				intent.putExtra("galleryId", UserInfoManager.getmUserInfo().getmUserId());

			} else {
				intent.putExtra("galleryId", sAlbumBean.getAlbumID() + "");
			}

			startActivityForResult(intent, REQUEST_CODE_EDIT_DESC);
		}

	}

	/**
	 * Blocked during a swipe, on an empty list, when the photo is not on the phone, or when
	 * isValidItem is true. Videos (type 1) are not opened in the editor.
	 */
	private void editObject() {
		if (validClickable() || presenter.isValidItem(vpPictures.getCurrentItem())) {
			return;
		}

		Intent intent;
		PhotoItem curPhotoItem = (PhotoItem) getCurrentItem();
		if (null != curPhotoItem && curPhotoItem.getType() != 1) {
			intent = new Intent(ShareAlbumPagerActivity.this, PicEditActivity.class);
			// getPhoto(1) is edited and getPhoto(0) is kept for recovery; the result returns under
			// REQUEST_CODE_PHOTO_EDIT_PAGE.
			intent.putExtra("photo_path", curPhotoItem.getPhoto(1));
			intent.putExtra("photo_path_recover", curPhotoItem.getPhoto(0));
			startActivityForResult(intent, Macro.REQUEST_CODE_PHOTO_EDIT_PAGE);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 加入到其他相册
	 */
	private void addObjectToOtherAlbum() {
		PhotoItem curPhotoItem = (PhotoItem) getCurrentItem();
		if (curPhotoItem == null) {
			return;
		}

		// Videos (type 1) cannot be added to another album.
		if (curPhotoItem.getType() == 1) {
			return;
		}

		// Page 9 takes its own path, which checks the file on disk instead of validClickable.
		if (presenter.getPageIndex() == 9) {
			addDiscoverObjectToOtherAlbums();
			return;
		}

		if (validClickable() || presenter.isValidItem(vpPictures.getCurrentItem())) {
			return;
		}

		ArrayList<PhotoItem> list = new ArrayList<>();
		list.add(curPhotoItem);
		Intent intent = new Intent(ShareAlbumPagerActivity.this, AddToAlbumActivity.class);
		// The target activity gets the photo list and source album through static setters before
		// it starts.
		AddToAlbumActivity.setList(list);
		AddToAlbumActivity.setAlbumBean(sAlbumBean);

		// Pages 6 and 7 mark the source as a shared album. On page 6 only the photo's owner may
		// copy it; others see a no-permission dialog instead.
		if (presenter.getPageIndex() == 6 || presenter.getPageIndex() == 7) {
			if (list.size() == 1 && presenter.getPageIndex() == 6) {
				LogUtil.e("lpx", "相册用户的userid" + ((SharePhotoItem) curPhotoItem).getOwnerId() + "当前用户的id"
						+ UserInfoManager.getmUserInfo().getmUserId());
				boolean belongItsOwn = TextUtils.equals(((SharePhotoItem) curPhotoItem).getOwnerId(),
						UserInfoManager.getmUserInfo().getmUserId());
				if (!belongItsOwn) {
					MDialogBuilder builder = new MDialogBuilder().setBtnType(0);
					builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title)).setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_no_permiss_share_pic)).setBtnLeft(
							ResourceUtil.getString(R.string.joopic_string_common_got_it), null).setCanceledOnTouchOutside(
									false);
					builder.build(this).show();
					return;
				}
			}
			intent.putExtra("shareAlbum", true);
			intent.putExtra("tag", 1);
		}
		startActivity(intent);

	}

	/**
	 * 加入到其他相册
	 */
	private void addDiscoverObjectToOtherAlbums() {
		// Needs the original file on disk. The path is getPhoto(0) with its 7-character scheme
		// prefix stripped. A placeholder album is made from the photo's album id when none is
		// loaded.
		SharePhotoItem curPhotoItem = getCurrentItem();
		String strPath = curPhotoItem.getPhoto(0).substring(7);
		File f = new File(strPath);
		if (!f.exists()) {
			Log.d("ljx", " shareDiscoverObject !file.exists() strPath:" + strPath + " return");
			return;
		}

		ArrayList<PhotoItem> list = new ArrayList<>();
		list.add(curPhotoItem);
		Intent intent = new Intent(ShareAlbumPagerActivity.this, AddToAlbumActivity.class);
		AddToAlbumActivity.setList(list);

		if (sAlbumBean == null) {
			sAlbumBean = new ShareAlbumBean();
			sAlbumBean.setAlbumID(Long.valueOf(curPhotoItem.getAlbumId()));
		}
		AddToAlbumActivity.setAlbumBean(sAlbumBean);

		intent.putExtra("shareAlbum", true);
		intent.putExtra("tag", 1);
		startActivity(intent);

	}

	/**
	 * Toggles the like. With no cached state and canGetSns true, it fetches first (nextStepInt 2);
	 * otherwise praised 1 removes the like and anything else adds it.
	 */
	private void praiseObject(boolean canGetSns) {
		final SharePhotoItem clickItem = getCurrentItem();
		GetSnsMediasResult snsMediasResult = snsMediasResults.get(clickItem.getImageId());
		if (snsMediasResult == null && canGetSns) {
			getSnsMedias(clickItem, 2);
		} else {
			CommentClientController.HttpResultListener resultListener = new CommentClientController.HttpResultListener() {
				@Override
				public void onHttpResult(HttpRequestBaseResult result) {
					Log.d("ljx", "send praiseObject....result:" + result);
					// Only success posts SNS_PARISE_COMPLETE; failures are ignored, so the counts
					// stay as they were.
					if (result.getRetCode() == 0) {
						Message message = mHandler.obtainMessage(SNS_PARISE_COMPLETE);
						Bundle bundle = new Bundle();
						bundle.putString("imageid", clickItem.getImageId());
						bundle.putInt("Code", result.getRetCode());
						message.setData(bundle);
						message.sendToTarget();
					}
				}
			};
			Log.d("ljx", "send praiseObject....result.data.getPraised() :" + snsMediasResult.data.getPraised());
			if (snsMediasResult.data.getPraised() == 1) {
				CommentClientController.deleteMediaAction(snsMediasResult.data.getId(), UserInfoManager.getmUserInfo().getmUserId(),
						CommentAction.COMMENT_ACTION_LIKE, resultListener);
			} else {
				CommentClientController.setMediaAction(snsMediasResult.data.getId(), UserInfoManager.getmUserInfo().getmUserId(),
						CommentAction.COMMENT_ACTION_LIKE, resultListener);
			}

		}
	}

	/**
	 * 删除
	 */
	private void deleteObject() {
		// Page 7 picks a dialog from two facts: whether the original is missing, and whether the
		// photo is still uploading.
		if (presenter.getPageIndex() == 7) {

			PhotoItem photoItem = presenter.getList().get(vpPictures.getCurrentItem());
			File originalFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + photoItem.getImageId());
			LogUtil.w("lpx", "原图是否存在" + originalFile.exists() + " ==" + photoItem.getImageId());
			// Counts as uploading when the server state is READY, UPLOADING or −1.
			boolean isUpload = ((SharePhotoItem) photoItem).getExistInServerState() == SharePhotoItem.SERVER_STATE_READY
					|| ((SharePhotoItem) photoItem).getExistInServerState() == SharePhotoItem.SERVER_STATE_UPLOADING
					|| ((SharePhotoItem) photoItem).getExistInServerState() == -1;
			// The first argument is true when the original file is missing.
			showDeleteDialog(!originalFile.exists(), isUpload);
		} else if (presenter.getPageIndex() == 6) {
			// Page 9 shows the unpublish dialog for the user's own published item, or when no
			// album or a user-id album is loaded; otherwise it shows the shared-album removal
			// dialog.
			showShareDeleteDialog();
		} else if (presenter.getPageIndex() == 9) {
			if ((getCurrentItem() instanceof PublishPhotoItem)
					&& (sAlbumBean == null || TextUtils.equals("" + sAlbumBean.getAlbumID(), UserInfoManager.getmUserInfo().getmUserId()))) {
				showDiscoverDeleteDialog();
			} else {
				showShareDeleteDialog();
			}
		} else {
			initDeleteDialog();
		}
	}

	/**
	 * Page 9 shares the cached normal file directly. Elsewhere it is blocked like editObject.
	 * Types 1 and 3 go to video sharing only when on the phone; still photos are marked selected
	 * and passed on as a one-item list.
	 */
	private void shareObject() {
		if (presenter.getPageIndex() == 9) {
			shareDiscoverObject();
			return;
		}

		if (validClickable() || presenter.isValidItem(vpPictures.getCurrentItem())) {
			Log.d("ljx", " shareObject return");
			return;
		}

		PhotoItem realItem = presenter.getList().get(vpPictures.getCurrentItem());
		realItem.getPhoto(1);
		String photoOri = realItem.getPhoto(0);
		if (realItem.getType() == 1 || realItem.getType() == 3) {
			if (realItem.isLocalExist()) {
				Intent intent_video = new Intent(this, SharetoSocialVideoActivity.class);
				intent_video.putExtra("photo_Thumb", realItem.getPhotoThumb());
				intent_video.putExtra("photo_Ori", photoOri);
				Log.e("photo_Thumb", realItem.getPhotoThumb());
				startActivity(intent_video);
			}

			return;
		}

		ArrayList<PhotoItem> itemsList = new ArrayList<PhotoItem>();
		realItem.setSelected(true);
		itemsList.add(realItem);
		ShareUtils.multipleJumpActivity(MainActivity.getActivity(), itemsList, false);

	}

	private void shareDiscoverObject() {
		PhotoItem curPhotoItem = getCurrentItem();
		// Needs the normal picture on disk; getPhoto(1) is stripped of its 7-character scheme
		// prefix.
		String strPath = curPhotoItem.getPhoto(1).substring(7);
		File f = new File(strPath);
		if (!f.exists()) {
			Log.d("ljx", " shareDiscoverObject !file.exists() strPath:" + strPath + " return");
			return;
		}

		ArrayList<PhotoItem> itemsList = new ArrayList<PhotoItem>();
		curPhotoItem.setSelected(true);
		itemsList.add(curPhotoItem);
		ShareUtils.multipleJumpActivity(MainActivity.getActivity(), itemsList, false);

	}

	/**
	 * Opens the social share screen in H5 mode with the normal and original paths, jetag and the
	 * item itself.
	 */
	private void h5Publish() {
		String photoNor = presenter.getList().get(vpPictures.getCurrentItem()).getPhoto(1);
		String photoOri = presenter.getList().get(vpPictures.getCurrentItem()).getPhoto(0);
		Intent intent_photo = new Intent(this, ShareToSocialActivity.class);
		intent_photo.putExtra("photo_Nor", photoNor);
		intent_photo.putExtra("photo_Ori", photoOri);
		intent_photo.putExtra("jetag", presenter.getList().get(vpPictures.getCurrentItem()).getJetag());
		intent_photo.putExtra("share_h5", true);
		intent_photo.putExtra("photo_item", presenter.getList().get(vpPictures.getCurrentItem()));
		startActivity(intent_photo);
	}

	/**
	 * Marks the toolbar's more button selected; onSelvetroPhotoPageMoreDialogDimiss clears it. The
	 * dialog is reused and gets the signed-in user's member bean for the photo's album.
	 */
	private void showMoreToolView() {
		mSharePhotoPagerTopToolbarView.setBtnMoreSelected(true);
		PhotoItem mPhotoItem = getCurrentItem();
		if (mPhotoItem != null) {
			if (mSelvetroPhotoPageMoreDialog == null) {
				mSelvetroPhotoPageMoreDialog = new SelvetroPhotoPageMoreDialog(this);
			}
			int catIndex = presenter.getPageIndex();

			mSelvetroPhotoPageMoreDialog.show(catIndex,
					PhotoManager.getShareMemberBean(UserInfoManager.getmUserInfo().getmUserId(), ((SharePhotoItem) mPhotoItem).getAlbumId()),
					mPhotoItem, sAlbumBean, this);
		}
	}

	/**
	 * Points the EXIF view at the current photo and drops the popup below the divider, offset by
	 * the window width minus the popup width.
	 */
	private void showObjectExifInfoView() {
		PhotoItem mPhotoItem = getCurrentItem();
		if (mPhotoItem != null) {
			mSharePhotoPagerTopToolbarView.setBtnMoreSelected(false);
			if (mPhotoItem.getType() == 1) {
				mPushBackExifInfoView.setmPhotoItem(mPhotoItem);
			} else {
				mPushBackExifInfoView.setmPhotoItem(mPhotoItem);
			}
			int widthWin = ResourceUtil.getWindowWidth();
			int widthpopWin = picInfoPop.getWidth();
			Log.d("ljx", "exif信息弹窗的pop宽度:" + widthpopWin + " item.getPhotoNor:" + mPhotoItem.getPhotoNor());
			picInfoPop.showAsDropDown(mDivider, widthWin - widthpopWin, 0);
			mPushBackExifInfoView.refreshExifInfo();
		}
	}

	/**
	 * A true result means actions must be refused. Example: mid-swipe, the state is 1, so it
	 * returns true; a missing local file also returns true.
	 */
	private boolean validClickable() {
		return pageScrollingState != 0 || presenter.getList() == null || presenter.getList().size() == 0
				|| !presenter.getList().get(vpPictures.getCurrentItem()).isLocalExist();
	}

	/**
	 * Returns null for a missing or empty list. Every entry is cast to SharePhotoItem, so the list
	 * must hold only that type or this throws ClassCastException.
	 */
	private SharePhotoItem getCurrentItem() {
		SharePhotoItem mPhotoItem;
		ArrayList<PhotoItem> list = presenter.getList();
		if (list == null || list.size() == 0) {
			Log.d("ljx", " getCurrentItem list:" + list);
			return null;
		}

		mPhotoItem = (SharePhotoItem) list.get(vpPictures.getCurrentItem());
		return mPhotoItem;
	}

	/**
	 * 判断是否是逻辑相册
	 */
	@Override
	public boolean isCustomAlbum() {
		// Read from the launching intent on each call; false when the extra is absent.
		return getIntent().getBooleanExtra("custom_album", false);
	}

	/**
	 * 逻辑相册是否是加密相册
	 */
	@Override
	public boolean isAlbumEncrypted() {
		return getIntent().getBooleanExtra("album_encrypted", false);
	}

	/**
	 * 逻辑相册的ID
	 */
	@Override
	public long getAlbumID() {
		// Read fresh from the intent on each call; 0 when the extra is absent, as in initData.
		return getIntent().getLongExtra("album_id", 0);
	}

	/**
	 * 设置下载进度
	 */
	@Override
	public void setLoadingProgress(int progress) {
		// Only takes effect when the current item's download status is 3.
		mAdapter.setProgress(progress);
	}

	@Override
	public void onBtnRequestCommentClick() {
		// A new dialog per click, shown for the current photo.
		RequestCommentSetPriceDialog dialog = new RequestCommentSetPriceDialog(this);
		dialog.show(getCurrentItem());

	}

	@Override
	public void onBtnShareClick() {
		shareObject();

	}

	@Override
	public void onBtnAddtoClick() {
		addObjectToOtherAlbum();
	}

	/**
	 * Bottom sheet with save (btn_1) and delete or undo (btn_2). On page 6 the delete button shows
	 * only to the photo's owner or the album manager; page 1 never shows it, and page 8 hides save
	 * and relabels btn_2 as undo.
	 */
	public void initMoreDialog() {
		boolean hasPermissionToDelete;
		if (presenter.getPageIndex() == 6) {
			String currentId = UserInfoManager.getmUserInfo().getmUserId();
			PhotoItem photoItem = getCurrentItem();
			// Without a current photo no dialog is built.
			if (photoItem == null)
				return;
			String photoOwner = ((SharePhotoItem) photoItem).getOwnerId();
			String gallery = sAlbumBean.getAlbumManagerId();
			MyLog.i("ljp", "  userId:" + currentId + "    photoOwnerId:" + photoOwner + "    albumManagerId:" + gallery);
			if (currentId.equals(photoOwner) || currentId.equals(gallery)) {
				hasPermissionToDelete = true;
			} else {
				hasPermissionToDelete = false;
			}
		} else {
			hasPermissionToDelete = true;
		}

		moreDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);

		View view = View.inflate(this, R.layout.dialog_bottom, null);
		TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
		TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
		View line = view.findViewById(R.id.v_line);
		View btnCancel = view.findViewById(R.id.btn_cancel);

		if (presenter.getPageIndex() == 6) {
			btn1.setText(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album));
		}
		if (presenter.getPageIndex() == 8) {
			btn1.setVisibility(View.GONE);
		} else {
			btn1.setVisibility(View.VISIBLE);
		}
		if (isCustomAlbum()) {
			btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
			btn2.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
		} else {
			log.e("不是来自于逻辑相册...");
		}
		if (presenter.getPageIndex() == 8) {
			btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_undo));
		}
		// Permission decides last, so on page 6 it overrides the red colour and text set above;
		// the page-1 check then hides the button again.
		if (hasPermissionToDelete) {
			btn2.setVisibility(View.VISIBLE);
			btn2.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
			line.setVisibility(View.VISIBLE);
		} else {
			btn2.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		if (presenter.getPageIndex() == 1) {
			btn2.setVisibility(View.GONE);
		}
		Window win = moreDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setWindowAnimations(R.style.alpha_anim_style);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		moreDialog.setAnimationView(view);
		moreDialog.setContentView(view);
		moreDialog.setCanceledOnTouchOutside(true);
		moreDialog.setCancelable(true);
		moreDialog.show();
	}

	/**
	 * Confirmation for deleting the current item. The title depends on whether it is a video or
	 * page 8's unpublish; the right button calls presenter.deletePhoto for the current position.
	 */
	public void initDeleteDialog() {
		if (presenter.getList() == null || presenter.getList().size() == 0) {
			return;
		}

		MDialogBuilder builder = new MDialogBuilder();
		if (presenter.getPageIndex() == 8) {
			builder.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cancel_release_title));
		}
		if (presenter.getList().get(vpPictures.getCurrentItem()).getType() == 1) {
			builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_delete_selected_videos_tips));
		} else {
			if (presenter.getPageIndex() == 8) {
				builder.setTitle(ResourceUtil.getString(R.string.joopic_string_cancel_release));
			} else {
				builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_delete_photo_confirm_info));
			}
		}

		// The subtitle is shown only on page 8. The check text offers to keep the photo in the
		// database.
		builder.setSubTitleVisible(presenter.getPageIndex() == 8).setBtnRightColor(
				0xffff0000).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).setBtnRight(
						ResourceUtil.getString(
								presenter.getPageIndex() == 8 ? R.string.joopic_string_common_undo
										: R.string.joopic_string_common_delete),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								presenter.deletePhoto(vpPictures.getCurrentItem());
							}
						}).setCheckText(ResourceUtil.getString(R.string.joopic_string_common_delete_photo_keep_photo_in_db)).setCanceledOnTouchOutside(false);

		// Encrypted albums use button layout 2, all others layout 1.
		if (isAlbumEncrypted()) {
			builder.setBtnType(2);
		} else {
			builder.setBtnType(1);
		}

		builder.build(this).show();
	}

    /**
     * Keeps the toolbar's more button state in step with the dialog.
     */
    @Override
    public void onSelvetroPhotoPageMoreDialogDimiss() {
        mSharePhotoPagerTopToolbarView.setBtnMoreSelected(false);
    }

    @Override
    public void onBtnExifInfoClick() {
        showObjectExifInfoView();
    }

    @Override
    public void onBtnMoreClick() {
        showMoreToolView();
    }

    @Override
    public void onBtnSetPhotoPriceClick() {
        showSetPriceDialog();
    }

    /**
     * The actual toggle and request happen in setObject2Selected.
     */
    @Override
    public void onBtnSetPhotoAsSelectClick() {
        setObject2Selected();
    }

    @Override
    public void onBtnEditDecription() {
        editObjectDescription();
    }

    @Override
    public void onBtnDelete() {
        deleteObject();
    }

    /**
     * Required by the listener interface; cancelling needs no action here.
     */
    @Override
    public void onBtnCancel() {

    }

    /**
     * Informational dialog shown when album settings forbid original downloads. It cannot be
     * cancelled by back or an outside touch, only by its one button.
     */
    private void showOriDownloadDialog() {
        MDialogBuilder mDialogBuilder = new MDialogBuilder()
                .setSubTitleVisible(false)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_share_album_config_ori_download_dialog_title))
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_share_album_config_ori_download_dialog_content))
                .setBtnType(0)
                .setSubTitleVisible(true)
                .setBtnLeftColor(getResources().getColor(R.color.joopic_color_dialog_text_blue))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).setCancelable(false).setCanceledOnTouchOutside(false);
        mDialogBuilder.build(this).show();
    }


    /**
     * Gets the original for a page-9 photo. The normal file is first copied into the album picture
     * folder under the object id, and copy errors are swallowed. A local picture matching the
     * jetag is renamed into place instead of downloading.
     */
    private void startDownload(SharePhotoItem sharePhotoItem, View rlDownload, ProgressBar pb) {

        String objectId = sharePhotoItem.getImageId();

        // getPhotoNor starts with a 7-character scheme prefix, which is stripped to get a file
        // path.
        File norFile = new File(sharePhotoItem.getPhotoNor().substring(7));
        try {
            File tartgetFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + objectId);
            if (!tartgetFile.exists()) {
                FileUtils.copyFile(norFile, new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + objectId));
                // The item is repointed at the copy only when a copy was made in this call.
                sharePhotoItem.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + objectId);
            }
        } catch (Exception e) {
        }
        String jetag = sharePhotoItem.getJetag();
        if (jetag != null) {
            // A non-empty name means the same picture already exists locally; it is renamed into
            // the originals folder and the download row hides.
            String pic_name = PhotoManager.queryALLAlbumRedTag(jetag);
            if (!TextUtils.isEmpty(pic_name)) {
                PhotoManager.updateSelveTroAlbumAllAlbum(objectId, pic_name);
                File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + pic_name);
                file.renameTo(new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + objectId));
                rlDownload.setVisibility(View.GONE);
            } else {
                // No local match, or no jetag, queues the original URL.
                sendDownloadRequest("", sharePhotoItem.getPhotoOrgiURL(), objectId, rlDownload, pb);
            }

        } else {
            Log.d("ljx", "    tvDownload.onclick:================3 originURL:" + sharePhotoItem.getPhotoOrgiURL());
            sendDownloadRequest("", sharePhotoItem.getPhotoOrgiURL(), objectId, rlDownload, pb);
        }


    }

    /**
     * Queues one download. An empty RAW URL downloads orgiURL with type 8 on page 9 and type 3
     * elsewhere; a RAW URL uses type 4 on page 6 and 5 elsewhere. The download row hides and the
     * progress bar shows.
     */
    private void sendDownloadRequest(String orgiRawURL, String orgiURL, String innerId, View rlDownload, ProgressBar pb) {
        LogUtil.e("lpx", "raw下载地址" + orgiRawURL);
        LogUtil.e("lpx", "raw下载地址" + orgiURL);
        if (rlDownload != null) {
            rlDownload.setVisibility(View.GONE);
        }
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(orgiRawURL)) {
            if (presenter.getPageIndex() == 9) {
                // Each call consumes one weight value, so later requests get lower weights.
                PhotoManager.saveShareToJoopic(orgiURL, innerId, 8, mWeight--);
            } else {
                PhotoManager.saveShareToJoopic(orgiURL, innerId, 3, mWeight--);
            }

            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.url = orgiURL;
            DownloadService.addDownInfo(downloadInfo);
        } else {
            if (presenter.getPageIndex() == 6) {
                PhotoManager.saveShareToJoopic(orgiRawURL, innerId, 4, mWeight--);
            } else {
                PhotoManager.saveShareToJoopic(orgiRawURL, innerId, 5, mWeight--);
            }

            // Only the URL is set; DownloadService takes the rest from its own records.
            DownloadInfo downloadInfoRaw = new DownloadInfo();
            downloadInfoRaw.url = orgiRawURL;
            DownloadService.addDownInfo(downloadInfoRaw);
        }
    }

    /**
     * If hideLoading is not called within 10 s, the screen finishes itself.
     */
    @Override
    public void showLoading() {
        mPb.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ShareAlbumPagerActivity.this.finish();
            }
        }, 10000);
    }

    @Override
    public void hideLoading() {
        mPb.setVisibility(View.GONE);
        // Removes every pending callback on handler, including the finish timeout.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void leavePage(int position) {
        // −1 finishes without reporting a deletion; any other value returns it with DELETE.
        if (position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(DELETE, intent);
        }
        finish();
    }

    @Override
    public void setShareAlbum(boolean isShareAlbum) {
        this.isShareAlbum = isShareAlbum;

    }

    /**
     * Applies a successful like locally. The shown count is the stored count plus one, for example
     * 4 becomes 5, and the same value is written to the item. Page 8 persists to the publish
     * table; other pages persist to the share table and mark the list entry with the same normal
     * URL.
     */
    private void addLikeSuccess() {
        SharePhotoItem item = getCurrentItem();
        int cnt = item.getPraiseCnt();
        cnt++;
        mPraiseCount.setText(String.valueOf(cnt));
        mIvPraise.setImageResource(R.drawable.like_big_golden);
        item.setPraiseSelf(true);
        item.setPraiseCnt(item.getPraiseCnt() + 1);
        if (presenter.getPageIndex() != 8) {
            PhotoManager.updateSharePicDataBase(item);
            ArrayList<PhotoItem> list = presenter.getList();
            // Entries are matched by normal URL; only the first match is marked, and the list is
            // then pushed back into AlbumPagerModel.
            for (int i = 0; i < list.size(); i++) {
                PhotoItem item1 = list.get(i);
                SharePhotoItem photo = (SharePhotoItem) item1;
                if (TextUtils.equals(photo.getPhotoNorURL(), item.getPhotoNorURL())) {
                    photo.setPraiseSelf(true);
                    break;
                }
            }
            AlbumPagerModel.setPhotoList(list);
        } else {
            PhotoManager.updatePublishDataBase(item);
        }
    }
    /**
     * The price arrives in the smallest currency unit and is sent as a decimal string: 1250
     * becomes "12.5".
     */
    private void goPayAcivtiy(String galleryId, String objectId, long rewardMoney) {
        Intent intent = new Intent(ShareAlbumPagerActivity.this, PaymentActivity.class);
        Log.d("ljx", "----goPayAcivtiy rewardMoney:" + rewardMoney);
        intent.putExtra("payForType", 2);
        intent.putExtra("galleryId", galleryId);
        intent.putExtra("objectId", objectId);
        intent.putExtra("total", "" + Double.valueOf(rewardMoney) / 100);
        startActivity(intent);
    }

    /**
     * Shows the price as formatted money in the confirmation text; confirming opens the payment
     * screen for this gallery and object.
     */
    private void showConfirmBuyDailog(final String galleryId, final String objectId, final long rewardMoney) {

        Log.d("ljx", "----1 showConfirmBuyDailog rewardMoney:" + rewardMoney);
        String msg = String.format(ResourceUtil.getString(R.string.joopic_string_origin_download_pay_msg), DiscoverUtils.formatMoney(rewardMoney, false));
        Dialog mConfirmBuyDailog = new MDialogBuilder()
                .setTitleVisible(true)
                .setTitle(msg)
                .setSubTitleVisible(false)
                .setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("ljx", "----2 showConfirmBuyDailog rewardMoney:" + rewardMoney);
                        goPayAcivtiy(galleryId, objectId, rewardMoney);
                    }
                }).build(ShareAlbumPagerActivity.this);
        mConfirmBuyDailog.show();
    }


    /**
     * Called by the permission dispatcher once storage access is granted. The save runs on a new
     * thread; UI changes go through runOnUiThread.
     */
    @NeedsPermission(value = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery() {
        WaitingDialog.openWaitingDlg(ShareAlbumPagerActivity.this);
        Thread thread = new Thread(new Runnable() {
            // Reset at the start of run. It ends false only when the save was deferred until a
            // download completes.
            boolean isSave = true;

            @Override
            public void run() {
                isSave = true;
                // On pages 6 and 7 the original is saved only when it exists and its length equals
                // the expected file size, so a partial download is not copied. Example: 3 MB on
                // disk against 5 MB expected fails the check.
                if (presenter.getPageIndex() == 6 || presenter.getPageIndex() == 7) {
                    final SharePhotoItem shareItem = (SharePhotoItem) presenter.getList().get(vpPictures.getCurrentItem());
                    final String imageId = shareItem.getImageId();
                    File fileOrgi = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId);
                    File filePic = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                    if (fileOrgi.exists() && fileOrgi.length() == shareItem.getFlieSize()) {
                        PhotoManager.saveToSystemGallery(fileOrgi, imageId + ".jpg");
                    } else {
                        // Otherwise the page's download row is clicked on the UI thread, if
                        // visible, and the image id is flagged. setProgressShare shows the saved
                        // toast when that download reaches 100.
                        ShareAlbumPagerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    View rlView = mAdapter.getRlDownloadView(imageId);
                                    if (rlView != null) {
                                        if (rlView.getVisibility() == View.VISIBLE) {
                                            rlView.performClick();
                                        }
                                        isSaveSystemAlbum.put(imageId, true);
                                    }
                                }
                            }
                        });
                        WaitingDialog.closeWaitingDlg();
                        // No toast now; it comes later from the download path.
                        isSave = false;
                    }
                } else {
                    PhotoItem item = getCurrentItem();
                    if (item == null) {
                        return;
                    }
                    // Videos use their own gallery save. Page 1 saves the original under its own
                    // file name, page 8 saves the shared normal picture as imageId.jpg, and other
                    // pages hand the item to PhotoManager.
                    if (item.getType() == 1) {
                        PhotoManager.saveVideoToSystemGallery(item);
                    } else {
                        if (presenter.getPageIndex() == 1) {
                            String orgi = item.getPhotoOrgi();
                            if (orgi != null) {
                                // The file name is everything after the last '/', such as
                                // "IMG_1.jpg" from "/dir/IMG_1.jpg".
                                String fileName = orgi.substring(orgi.lastIndexOf("/") + 1);
                                log.e("origin name:" + orgi + ";file name:" + fileName);
                                PhotoManager.saveToSystemGallery(new File(orgi), fileName);
                            }
                        } else if (presenter.getPageIndex() == 8) {             //保存发表图片到手机相册
                            String imageId = item.getImageId();
                            File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                            MyLog.i("ljp", "    save to system album pubsish pic:" + fileNor.getAbsolutePath());
                            PhotoManager.saveToSystemGallery(fileNor, imageId + ".jpg");

                        } else {
                            PhotoManager.saveToSystemGallery(item);
                        }
                    }
                }

                if (isSave) {
                    // Waits about two seconds before closing the waiting dialog and showing the
                    // toast.
                    SystemClock.sleep(2003);
                    WaitingDialog.closeWaitingDlg();
                    ShareAlbumPagerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                        }
                    });
                }
            }
        });
        thread.start();
    }


    /**
     * Delete dialog for page 7. exists is true when the original is missing. Uploading takes
     * precedence over missing, and each case gets its own title, subtitle and button text.
     */
    public void showDeleteDialog(boolean exists, boolean isUpload) {
        String btnRightTitle;
        String subTitle;
        String Title;
        if (isUpload) {
            btnRightTitle = getResources().getString(R.string.joopic_string_common_remove);
            subTitle = getResources().getString(R.string.joopic_string_image_uploading_tips);
            Title = getResources().getString(R.string.joopic_string_image_uploading_title);
        } else if (exists) {
            btnRightTitle = getResources().getString(R.string.joopic_string_cloud_album_remove_title);
            subTitle = getResources().getString(R.string.joopic_string_cloud_album_content);
            Title = getResources().getString(R.string.joopic_string_no_original_image_title);
        } else {
            btnRightTitle = getResources().getString(R.string.joopic_string_common_remove);
            subTitle = getResources().getString(R.string.joopic_string_remove_many_images_from_cloud_tips);
            Title = getResources().getString(R.string.joopic_string_cloud_album_delete);
        }

        mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xFFFF0000)
                .setBtnRight("" + btnRightTitle, new MDialogBuilder.BtnOnClickListener() {

                    @Override
                    public void onClick(View vw, String inputString) {
                        // An upload in state 0 or 4 is cancelled before the photo is deleted
                        // through the presenter.
                        if (isUpload) {
                            PhotoItem item = getCurrentItem();
                            if (item == null) {
                                return;
                            }
                            String objectId = item.getImageId();
                            int existInServerState = ((SharePhotoItem) item).getExistInServerState();
                            LogUtil.w("lpx", "objectId" + objectId);
                            LogUtil.w("lpx", "existInServerState" + existInServerState);
                            if (existInServerState == 0 || existInServerState == 4) {
                                UploadManager.cancelUploadForShare(objectId);
                            }
                        }
                        presenter.deletePhoto(vpPictures.getCurrentItem());
                    }

                    @Override
                    public void onClick(View v) {
                    }
                }).setSubTitleTextColor(0xFF000000)
                .setSubTitle(subTitle).setEvInputType(129)
                .setTitle(Title)
                .setSubTitleVisible(true);
        mDialogBuilder.build(this).show();
    }

    /**
     * Removal from a shared album. A pending upload in state 0 or 4 is cancelled first, whoever
     * the owner is; deletion goes ahead only for the photo's owner, and others get a toast.
     */
    public void showShareDeleteDialog() {
        mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xFFFF0000)
                .setBtnRight("" + getResources().getString(R.string.joopic_string_common_remove), new MDialogBuilder.BtnOnClickListener() {

                    @Override
                    public void onClick(View vw, String inputString) {
                        PhotoItem item = getCurrentItem();
                        if (item != null) {
                            String objectId = item.getImageId();
                            int existInServerState = ((SharePhotoItem) item).getExistInServerState();
                            LogUtil.w("lpx", "objectId" + objectId);
                            LogUtil.w("lpx", "existInServerState" + existInServerState);
                            if (existInServerState == 0 || existInServerState == 4) {
                                UploadManager.cancelUploadForShare(objectId);
                            }
                            // Ownership is checked on the entry at the current pager position,
                            // cast to SharePhotoItem.
                            if (TextUtils.equals(((SharePhotoItem) presenter.getList().get(vpPictures.getCurrentItem())).getOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                                presenter.deletePhoto(vpPictures.getCurrentItem());
                            } else {
                                ToastUtil.dbgToast(getResources().getString(R.string.joopic_string_not_permission_to_opreate));
                                WaitingSimpleWhiteDialogUtil.dismissDialog();
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                    }
                }).setSubTitleTextColor(0xFF000000)
                .setSubTitle(getString(R.string.joopic_string_remove_from_shared_album_tips)).setEvInputType(129)
                .setTitle(getString(R.string.joopic_string_remove_from_shared_album_title))
                .setSubTitleVisible(true);
        mDialogBuilder.build(this).show();
    }

    /**
     * Unpublish dialog. Confirming sends the image id and numeric publish id to the server, with a
     * white waiting dialog limited to 30000 ms; mHandler receives the reply.
     */
    public void showDiscoverDeleteDialog() {
        mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xFFFF0000)
                .setBtnRight("" + getResources().getString(R.string.joopic_string_common_remove), new MDialogBuilder.BtnOnClickListener() {

                    @Override
                    public void onClick(View vw, String inputString) {
                        PhotoItem item = getCurrentItem();
                        if (item != null) {
                            WaitingSimpleWhiteDialogUtil.showDialog(ShareAlbumPagerActivity.this, "", "", 30000);
                            PublishPhotoItem sharePhotoItem = (PublishPhotoItem) item;
                            UserInfoManager userInfo = UserInfoManager.getmUserInfo();
                            UserInfoManager.getmUserInfo().setUIHandler(mHandler);
                            Bundle bundle = new Bundle();
                            bundle.putInt("Protocol Version", 3);
                            bundle.putString("imageId", item.getImageId());
                            // getPublishId must be numeric; Long.valueOf throws otherwise.
                            bundle.putLong("publishId", Long.valueOf(sharePhotoItem.getPublishId()));
                            bundle.putString("joopic_cmd", "v3/users/album/h5/");
                            Message newMsg = userInfo.getmClientHandler().obtainMessage();
                            newMsg.setData(bundle);
                            newMsg.sendToTarget();
                        }
                    }

                    @Override
                    public void onClick(View v) {
                    }
                }).setSubTitleTextColor(0xFF000000)
                .setSubTitle(getString(R.string.joopic_string_cancel_publish_album_title)).setEvInputType(129)
                .setTitle(getString(R.string.joopic_string_cancel_publish))
                .setSubTitleVisible(true);
        mDialogBuilder.build(this).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher routes the grant result to saveToSystemGallery or to the denied
        // and never-ask handlers.
        ShareAlbumPagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shown when the user denies storage access; the save is skipped.
     */
    @OnPermissionDenied({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void onRWExternalDenied() {
        ToastUtil.longToast("你拒绝了权限，该功能不可用");
    }

    /**
     * Shown when the user chose never to be asked again; the save stays unavailable.
     */
    @OnNeverAskAgain({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void onRWExternalNeverAskAgain() {
        ToastUtil.longToast("不再允许询问该权限，该功能不可用");
    }


    /**
     * 初始化dialog
     */
    private void initImportDialog() {
        // Import sheet with three sources: app albums, system album and cloud. It is attached to
        // MainActivity's context, and importDialogClickListener handles the choices.
        importDialog = new SelvetroAnimationDialog(MainActivity.getActivity(), R.style.Theme_Transparent);

        importDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(MainActivity.getActivity(), R.layout.dialog_bottom,
                null);
        TextView selectFromAlbum = (TextView) view.findViewById(R.id.btn_1);
        TextView takePic = (TextView) view.findViewById(R.id.btn_2);
        TextView btn3 = (TextView) view.findViewById(R.id.btn_clound);
        View btn_cancel = view.findViewById(R.id.btn_cancel);

        btn3.setVisibility(View.VISIBLE);
        btn3.setText(R.string.joopic_string_discover_select_from_cloud);
        selectFromAlbum.setText(R.string.joopic_string_common_select_from_joopic_albums);
        takePic.setText(R.string.joopic_string_common_select_from_system_albums);

        Window window = importDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        selectFromAlbum.setOnClickListener(importDialogClickListener);
        takePic.setOnClickListener(importDialogClickListener);
        btn3.setOnClickListener(importDialogClickListener);
        btn_cancel.setOnClickListener(importDialogClickListener);

        importDialog.setAnimationView(view);

        importDialog.setContentView(view);

        importDialog.setCanceledOnTouchOutside(true);
        importDialog.setCancelable(true);

        importDialog.show();
    }

    /**
     * Price editor for the current photo, reused across calls. The dialog starts with the item's
     * current download option and price.
     */
    private void showSetPriceDialog() {
        final SharePhotoItem item = getCurrentItem();
        if (item != null) {
            if (mSetPhotoPriceDialog == null) {
                mSetPhotoPriceDialog = new SetPhotoPriceDialog(this);
            }
            MyLog.i("ljp", "    showSetPriceDialog   OriginDownloadOption:" + item.getOriginDownloadOption() + "    price:" + item.getPrice());
            mSetPhotoPriceDialog.setUseType(0)
                    .setBottomBtnType(1)
                    .setDownloadOption(item.getOriginDownloadOption())
                    .setPrice(item.getPrice())
                    .setLinsener(new SetPhotoPriceDialog.OnOkClickListener() {
                        @Override
                        public void onOk(final long price, final int downloadOption) {
                            // The waiting dialog stays up until the server answers.
                            WaitingSimpleWhiteDialogUtil.showDialog(ShareAlbumPagerActivity.this, "", "");
                            ShareAlbumClientController.setPhotoPrice(item.getAlbumId(), item.getObjectId(), downloadOption, price, new CommentClientController.HttpResultListener() {
                                @Override
                                public void onHttpResult(final HttpRequestBaseResult result) {
                                    // The callback may be off the UI thread, so results are
                                    // applied with runOnUiThread. Only a non-null result with
                                    // retCode 0 updates the item, persists it for the current page
                                    // kind and refreshes.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                                            if (result != null && result.getRetCode() == 0) {
                                                item.setPrice(price);
                                                item.setOriginDownloadOption(downloadOption);
                                                PhotoManager.updatePicOriginDownloadOptionsAndPrice(presenter.getPageIndex(), item);
                                                notifyDataSetChanged();
                                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_groupmode_result_ok));
                                            } else {
                                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cloud_config_set_error));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .show();
        }


    }

    /**
     * Handles download broadcasts keyed by "extra_url". Progress goes to both the original-URL
     * bars and the normal-URL percent labels. Success finds the item with that normal URL and
     * rebuilds its page; other actions, such as TaskError, are ignored.
     */
    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String string = intent.getAction();
            String url = intent.getStringExtra("extra_url");
            switch (string) {
                case "com.selvetro.joopic.DownloadProgress":
                    int progress = intent.getIntExtra("extra_progress", 0);
                    LogUtil.e("lpx", "进度" + progress + "url" + url);
                    mAdapter.setProgressShare(url, progress);
                    mAdapter.setProgressShareNor(url, progress);
                    break;
                // Every list entry is cast to SharePhotoItem, so this receiver serves share pages
                // only.
                case "com.selvetro.joopic.TaskSuccess":
                    ArrayList<PhotoItem> list = presenter.getList();
                    log.e("url--->" + url);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            PhotoItem photoItem = list.get(i);
                            SharePhotoItem sharePhotoItem = (SharePhotoItem) photoItem;
                            String norURL = sharePhotoItem.getPhotoNorURL();
                            if (TextUtils.equals(norURL, url)) {
                                // Naming the normal file after the image id before the rebuild
                                // lets the page find the downloaded picture.
                                sharePhotoItem.setPhotoNorName(sharePhotoItem.getImageId());
                                notifyDataSetChanged(i);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Holds a strip thumbnail and the border shown on the highlighted item.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mPic;
        private ImageView ivBorder;

        public MyViewHolder(View itemView) {
            super(itemView);
            mPic = (ImageView) itemView.findViewById(R.id.iv_recycler_item);
            ivBorder = (ImageView) itemView.findViewById(R.id.iv_border);
        }
    }

    /**
     * Thumbnail strip under the pager. photoList is the same list object it was given, either the
     * presenter list or the selection list, so addItem and removeItem change that list directly.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private ArrayList<PhotoItem> photoList;
        /**
         * −1 means no thumbnail is highlighted.
         */
        private int currentPosition = -1;

        public MyRecyclerAdapter() {
            photoList = presenter.getList();
        }

        public void setData(ArrayList<PhotoItem> data) {
            photoList = data;
            notifyDataSetChanged();
            updateSelectedCount();
        }

        /**
         * Appends and highlights the new last item, then scrolls to it. Example: with 3 items, the
         * new one lands at index 3.
         */
        public void addItem(PhotoItem item) {
            photoList.add(item);
            currentPosition = photoList.size() - 1;
            mRecyclerAdapter.notifyItemInserted(currentPosition);
            mRecyclerView.scrollToPosition(currentPosition);
            updateSelectedCount();
            mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);
        }

        /**
         * Removes the first item with a matching image id and clears the highlight. The shifted
         * items are notified as changed so they are rebound and their click listeners pick up the
         * new positions.
         */
        public void removeItem(PhotoItem item) {
            if (photoList == null || photoList.size() < 1)
                return;
            for (int i = 0; i < photoList.size(); i++) {
                PhotoItem tmp = photoList.get(i);
                if (TextUtils.equals(tmp.getImageId(), item.getImageId())) {
                    photoList.remove(i);
                    currentPosition = -1;
                    mRecyclerAdapter.notifyItemRemoved(i);
                    for (int j = i; j < photoList.size(); j++) {
                        mRecyclerAdapter.notifyItemChanged(j);
                    }
                    break;
                }
            }
            updateSelectedCount();
            mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);
        }

        public ArrayList<PhotoItem> getData() {
            return photoList;
        }

        /**
         * A position at or past the end is ignored, although the indicator still updates. −1
         * clears the border without scrolling.
         */
        public void setCurrentItem(int position) {
            if (photoList != null) {
                if (position < photoList.size()) {

                    int lastSelectedPosition = currentPosition;
                    currentPosition = position;

                    //lastSelectedPosition when start, maybe -1
                    if (lastSelectedPosition >= 0)
                        mRecyclerAdapter.notifyItemChanged(lastSelectedPosition);

                    mRecyclerAdapter.notifyItemChanged(currentPosition);

                    if (position >= 0)
                        mRecyclerView.scrollToPosition(position);
                }
                mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.layout_recycler_item, null);
            return new MyViewHolder(view);
        }

        /**
         * A thumbnail tap jumps the pager to the photo with the same image id, falling back to the
         * strip position when no match is found. The ImageView tag holds the loaded path, so
         * rebinding the same path skips the reload.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.mPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is fixed when the item is bound, which is why removeItem rebinds
                    // the items after the removed one.
                    int vpPosition = position;
                    for (int i = 0; i < presenter.getList().size(); i++) {
                        if (TextUtils.equals(presenter.getList().get(i).getImageId(),
                                photoList.get(position).getImageId())) {
                            vpPosition = i;
                            break;
                        }
                    }

                    vpPictures.setCurrentItem(vpPosition);

                }
            });

            PhotoItem item = photoList.get(position);
            MyLog.i("ljp", "---------onbind   push thum  islocal:" + item.isLocalExist() + "      thumb:" + item.getPhotoThumb());

            if (item.isLocalExist()) {
                String tag = (String) holder.mPic.getTag();
                if (!TextUtils.equals(tag, item.getPhoto(2))) {
                    holder.mPic.setTag(item.getPhoto(2));
                    imageLoader.displayImage(item.getPhoto(2),
                            holder.mPic, ImageOptionsUtil.optNoCache);
                }

            } else {
                // Photos not on the phone show a placeholder instead of a thumbnail.
                holder.mPic.setImageResource(R.drawable.images_null);

            }
            holder.ivBorder.setVisibility(position == currentPosition ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return photoList == null ? 0 : photoList.size();
        }

        /**
         * Shows "N selected" only while the list has items.
         */
        public void updateSelectedCount() {
            if (photoList != null && photoList.size() > 0) {
                mTvSelectedCount.setVisibility(View.VISIBLE);
                mTvSelectedCount.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), photoList.size()));
            } else {
                mTvSelectedCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Attacher used on every loaded page. While the title bar is visible, any touch on the photo
     * restarts onClick's 500 ms window, so a tap that toggles the menus cannot also trigger a
     * button.
     */
    class MyAttacherDecorator extends PhotoViewAttacher{

        public MyAttacherDecorator(ImageView imageView) {
            super(imageView);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(albumTitleBar.getVisibility() == View.VISIBLE){
                prevClickTime = System.currentTimeMillis() ;
            }
            return super.onTouch(v, event);
        }
    }


    /**
     * Builds one view per photo, with its look chosen by page kind. It keeps registries of live
     * views so broadcasts and menu toggles can reach them: progress labels by URL, download rows
     * and descriptions by image id, progress bars by original URL, and page-6 cover badges by
     * image id.
     */
    class AlbumPhotoPagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<PhotoItem> photoList;
        /**
         * Percent labels tagged with a normal or download URL. Only the newest label per URL is
         * kept.
         */
        private ArrayList<TextView> mViews = new ArrayList<>();
        /**
         * Download row of each live page, keyed by image id; destroyItem removes entries.
         */
        private HashMap<String, View> mRlDownloadList = new HashMap<>();
        private HashMap<String, View> mRlDesList = new HashMap<>();
        /**
         * Progress bars tagged with the original URL. Each URL keeps only the newest bar.
         */
        private ArrayList<ProgressBar> mPbs = new ArrayList<>();
        /**
         * -1 stands for no invalid position.
         *
         * -1 matches no page position, so no page is forced to rebuild until this is set.
         */
        public int invalidPosition = -1;
        /**
         * Whether download rows and descriptions are visible, following the menu state; pages
         * built later read it too.
         */
        private boolean showDesc = true;
        /**
         * Page-6 cover badges tagged with image ids, used by refreshCoverViewUI.
         */
        private ArrayList<View> mTvCovers = new ArrayList<>();

        public AlbumPhotoPagerAdapter(Context context) {
            this.context = context;
            this.photoList = presenter.getList();
        }


        /**
         * Applies to every registered row and description now; pages built later read showDesc.
         */
        public void notifyShowToolsChange(boolean showTools) {
            showDesc = showTools;


            // 遍历集合控制隐藏显示
            for (HashMap.Entry<String, View> entry : mRlDownloadList.entrySet()) {
                entry.getValue().setVisibility(showDesc ? View.VISIBLE : View.GONE);
            }

            for (HashMap.Entry<String, View> entry : mRlDesList.entrySet()) {
                entry.getValue().setVisibility(showDesc ? View.VISIBLE : View.GONE);
            }
        }

        public View getRlDownloadView(String imageId) {
            return mRlDownloadList.get(imageId);
        }

        /**
         * Linear search by image id over the adapter's list; returns null when no photo matches.
         */
        public PhotoItem getPhotoItem(String imageid) {
            PhotoItem item = null;
            if (photoList != null) {
                for (int i = 0; i < photoList.size(); i++) {
                    PhotoItem iit = photoList.get(i);
                    if (TextUtils.equals(imageid, iit.getImageId())) {
                        item = iit;
                        break;
                    }
                }
            }
            return item;
        }

        /**
         * Returns the first bar tagged with exactly this URL, or null.
         */
        public ProgressBar getProgrossBar(String orginUrl) {
            ProgressBar result = null;
            for (int i = 0; i < mPbs.size(); i++) {
                ProgressBar pb = mPbs.get(i);
                Object objUrl = pb.getTag();
                if (objUrl != null) {
                    String strUrl = (String) objUrl;
                    if (TextUtils.equals(strUrl, orginUrl)) {
                        result = pb;
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Builds one page. Page 9 loads the published photo from local or remote; pages 6, 7 and 8
         * pick between the original and normal file and the download controls; page 4 in a shared
         * album takes the best local file. All other pages handle video, DLNA video, RAW and local
         * photos. The page is then registered and tagged with its position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.share_album_photoview_item, null);
            View progressbarView = view.findViewById(R.id.progressbar_pics);
            final View ivRaw = view.findViewById(R.id.iv_raw);
            final View tvCover = view.findViewById(R.id.tv_cover);
            final View rlDownload = view.findViewById(R.id.rl_download);
            final TextView tvDownload = (TextView) view.findViewById(R.id.tv_download);
            ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play_status);
            final View rlPhotoBrif = view.findViewById(R.id.rl_photo_brif);
            final TextView tvPhotoBrif = (TextView) view.findViewById(R.id.tv_photo_brif);
            PhotoItem item = photoList.get(position);

            // type 1: video
            if(item.getType() == 1){
                ivPlay.setVisibility(View.GONE);
            }

            // pages 6, 7 and 8 show shared album photos
            boolean sharePage = presenter.getPageIndex() == 6 ||
                    presenter.getPageIndex() == 7 ||
                    presenter.getPageIndex() == 8 ;


            // Drops the old label registered for this photo's URL, so progress updates reach only
            // this page's label. Share pages key on the normal URL, others on the download URL.
            for(int i = 0 ; i < mViews.size() ; i++){
                String tag = (String) mViews.get(i).getTag() ;
                if(TextUtils.equals(tag, sharePage ? ((SharePhotoItem)item).getPhotoNorURL() : item.getDownloadUrl())){
                    mViews.remove(i);
                    break ;
                }
            }

            TextView tvProgress = ((TextView)progressbarView.findViewById(R.id.tv_pb));
            tvProgress.setTag(sharePage ? ((SharePhotoItem)item).getPhotoNorURL() : item.getDownloadUrl());

            if(!mViews.contains(tvProgress)){
                mViews.add(tvProgress) ;
            }

            // Every new page replaces pvEdit, and images below are shown in this page's PhotoView.
            pvEdit = (PhotoView) view.findViewById(R.id.pv_edit);

            Log.d("ljx","====presenter.getPageIndex:"+presenter.getPageIndex()+"===========");
            // Page 9 hides the percent spinner. It shows the cached normal picture when it exists;
            // otherwise it loads the remote URL with a listener that records the disk-cache file
            // as the item's normal path.
            if (presenter.getPageIndex() == 9) {
                final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
                final SharePhotoItem sharePhotoItem = (SharePhotoItem) item;

                progressbarView.setVisibility(View.GONE);
                ImageLoadingListener listener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Assumes the disk cache holds the just-loaded URL; the file path becomes
                        // the item's normal picture, and the item counts as on the phone.
                        String path = imageLoader.getDiskCache().get(sharePhotoItem.getPhotoNorURL()).getPath();
                        sharePhotoItem.setPhotoNor(path);
                        sharePhotoItem.setLocalExist(true);

                        if (view instanceof PhotoView) {
                            attacher = new MyAttacherDecorator((PhotoView) view);
                            attacher.setOnViewTapListener(ShareAlbumPagerActivity.this);
                            attacher.setOnLongClickListener(ShareAlbumPagerActivity.this);
                            attacher.setMaximumScale(4.0f);

                        }
                        // A hidden row is redrawn once the picture has loaded, since
                        // refreshItemDownloadUI needs the normal file to exist.
                        if(rlDownload.getVisibility() == View.GONE) {
                            Log.d("ljx", "=============path:"+path+"rlDownload.getVisibility() == View.GONE");
                            refreshItemDownloadUI(rlDownload, sharePhotoItem, pb);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                };

                if (new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + sharePhotoItem.getImageId()).exists()) {
                    imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + sharePhotoItem.getImageId(), pvEdit);
                } else {
                    imageLoader.displayImage(sharePhotoItem.getPhotoNorURL(), pvEdit, ImageOptionsUtil.optPagerActivityDiscover,listener);
                }


                MyLog.i("ljp", "   load img:" + sharePhotoItem.getPhotoNorURL());

                // The description is hidden when empty, when it is the text "null", or while the
                // menus are hidden.
                if(TextUtils.isEmpty(sharePhotoItem.getDescription()) ||
                        sharePhotoItem.getDescription().trim().equals("null")||!showDesc){
                    tvPhotoBrif.setText("");
                    tvPhotoBrif.setVisibility(View.GONE);
                    rlPhotoBrif.setVisibility(View.GONE);
                }else{
                    tvPhotoBrif.setText(sharePhotoItem.getDescription());
                    tvPhotoBrif.setVisibility(View.VISIBLE);
                    rlPhotoBrif.setVisibility(View.VISIBLE);
                }

                ivRaw.setVisibility(sharePhotoItem.isHasRaw() ? View.VISIBLE : View.GONE);

                rlDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("ljx", "   OnClick  startDownload... getOwnerId():" + sharePhotoItem.getOwnerId() + " userid:" + UserInfoManager.getmUserInfo().getmUserId() + " option:" + sharePhotoItem.getOriginDownloadOption());
                        // own photo or already bought (1): download directly
                        if(TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo().getmUserId()) || sharePhotoItem.getIsBuyed() == 1){
                            startDownload(sharePhotoItem, rlDownload,pb);
                        }else{
                            // Option 0 forbids the download, 1001 and 1002 allow it directly, and
                            // any other option asks the server whether the user bought the photo.
                            if(sharePhotoItem.getOriginDownloadOption() == 0){
                                ToastUtil.longToast(getString(R.string.joopic_string_origin_download_not_allowed));
                            }else if(sharePhotoItem.getOriginDownloadOption() == 1001 || sharePhotoItem.getOriginDownloadOption() == 1002){
                                Log.i("ljx", "   OnClick 2 startDownload... ");
                                startDownload(sharePhotoItem, rlDownload,pb);
                            }else {
                                ShareAlbumPagerActivity.this.getIfBuyedObject(sharePhotoItem);
                            }
                        }

                    }
                });

                // Tagged with the original URL so getProgrossBar and setProgressShare can find it;
                // an older bar for the same URL is replaced.
                pb.setTag(sharePhotoItem.getPhotoOrgiURL());
                pb.setProgress(sharePhotoItem.progress);

                ProgressBar bar = getProgrossBar(sharePhotoItem.getPhotoOrgiURL());
                if(bar != null){
                    mPbs.remove(bar) ;
                }

                mPbs.add(pb) ;

                // Sets the initial row and bar state for this page.
                refreshItemDownloadUI(rlDownload, sharePhotoItem, pb);

            } else if (sharePage){

                // Shared-album and publish pages. They decide between the original and normal file
                // from what is on disk and from the transfer progress per URL, then set up the
                // cover badge and the original or RAW download row.
                final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
                final SharePhotoItem sharePhotoItem = (SharePhotoItem) item;

                String id = sharePhotoItem.getImageId() ;

                String norURL = sharePhotoItem.getPhotoNorURL() ;

                String imageId = id ;

                String orgiURL = sharePhotoItem.getPhotoOrgiURL() ;

                String orgiRawURL = sharePhotoItem.getRawUrl() ;

                TextView tvDownloadPrice = (TextView) view.findViewById(R.id.tv_download_price);

                tvDownloadPrice.setText("");


                String desc ;

                // Page 8 shows the publish comment; other share pages show the photo description.
                if(presenter.getPageIndex() == 8){
                    desc = sharePhotoItem.getPublishComment() ;
                }else{
                    desc = sharePhotoItem.getDescription() ;
                }

                if(desc == null ||
                        desc.trim().equals("null") ||  !showDesc) {
                    tvPhotoBrif.setVisibility(View.GONE);
                    rlPhotoBrif.setVisibility(View.GONE);
                }else{
                    tvPhotoBrif.setText(desc);
                    tvPhotoBrif.setVisibility(View.VISIBLE);
                    rlPhotoBrif.setVisibility(View.VISIBLE);
                }

                boolean oriExists =  new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId).exists() ;

                boolean norExists = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId).exists() ;

                int norProgress = SharePhotosAdapter.getProgress(norURL) ;

                LogUtil.d("lpx","刷新地址 originURL:"+orgiURL+" rawURL:"+orgiRawURL+sharePhotoItem.getRawExist());

                int orgiProgress = SharePhotosAdapter.getProgress(orgiURL);

                // The normal file is shown only when its transfer is idle: progress -1, 0 or 100.
                // With progress 40 the spinner stays visible even though a partial file exists.
                // The original replaces it only when it exists and its progress is -1 or 100; 0 is
                // not accepted for the original. A shown file marks the item as on the phone, as
                // the other page kinds do, since its list may predate the download.
                if (norExists && (norProgress == -1 || norProgress == 0 || norProgress == 100)) {

                    log.e("nor file exists...." + oriExists+";"+imageId+";"+norProgress);
                    sharePhotoItem.setLocalExist(true);

                    imageLoader.displayImage(
                            "file://" +
                                    (oriExists && (orgiProgress == -1 || orgiProgress == 100)  ? (PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId) : (PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId))
                            , pvEdit);

                    progressbarView.setVisibility(View.GONE);

                } else {
                    progressbarView.setVisibility(View.VISIBLE);
                }

                boolean hasRaw = sharePhotoItem.isHasRaw();

                ivRaw.setVisibility(hasRaw ? View.VISIBLE : View.GONE);

                // Page 6 shows the cover badge on the album's cover photo. An id of 0 or below
                // means no cover.
                if(presenter.getPageIndex() == 6){
                    boolean isCover = false ;

                    if(sAlbumBean.getCoverObjectId() > 0){
                        isCover = TextUtils.equals(((SharePhotoItem)item).getImageId(), ""+sAlbumBean.getCoverObjectId()) ;
                    }

                    tvCover.setVisibility(isCover ? View.VISIBLE : View.GONE);

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvCover.getLayoutParams() ;

                    // The right margin moves from 13 dp to 45 dp when the RAW badge is shown,
                    // converted with rounding: at density 3, 45 dp gives (int)(135.5) = 135 px.
                    final float scale = context.getResources().getDisplayMetrics().density;

                    if(hasRaw){
                        lp.rightMargin = (int) (45 * scale + 0.5f);
                    }else{
                        lp.rightMargin = (int) (13 * scale + 0.5f);
                    }

                    tvCover.setLayoutParams(lp);

                    tvCover.setTag(item.getImageId());

                    // Keeps only the newest badge per image id, so refreshCoverViewUI touches live
                    // views.
                    for(int i = 0 ; i < mTvCovers.size() ; i++){
                        View cover = mTvCovers.get(i) ;
                        if(cover.getTag() == null){
                            continue;
                        }
                        String tag = (String) cover.getTag() ;
                        if(TextUtils.equals(tag, item.getImageId())){
                            mTvCovers.remove(cover) ;
                            break ;
                        }
                    }

                    mTvCovers.add(tvCover) ;
                }

                pb.setTag(orgiURL);
                pb.setProgress(item.progress);



                // Same replacement rule as in page 9: one bar per original URL.
                for(int i = 0 ; i < mPbs.size() ; i++){
                    ProgressBar bar = mPbs.get(i) ;
                    if(bar.getTag() == null){
                        continue;
                    }
                    String tag = (String) bar.getTag() ;
                    if(TextUtils.equals(tag, orgiURL)){
                        mPbs.remove(bar) ;
                        break ;
                    }
                }

                mPbs.add(pb) ;


                // Offers the original when an original URL exists, it is not on the phone, the
                // normal file is present, and the two URLs differ. Page 8 never shows the row.
                if(!TextUtils.isEmpty(orgiURL) && !sharePhotoItem.isOriLocalExist(id) && norExists && !TextUtils.equals(norURL,orgiURL) ){

                    if(presenter.getPageIndex() == 8){
                        rlDownload.setVisibility(View.GONE);
                    }else {
                        // Sets the row's label and clickability from the user's and album's
                        // download permissions before it becomes visible.
                        checkDownloadPermission(rlDownload, sharePhotoItem);

                        if (showDesc) {
                            rlDownload.setVisibility(View.VISIBLE);
                        } else {
                            rlDownload.setVisibility(View.GONE);
                        }
                    }

                    rlDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MyLog.i("ljp", "    tvDownload.onclick:================");

                            // On page 6, non-owners in an album without original downloads get the
                            // info dialog instead of a download.
                            if(presenter.getPageIndex() == 6
                                    && !sAlbumBean.getDownloadOriginEnabled()
                                    && !TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo()
                                    .getmUserId())){
                                showOriDownloadDialog();
                            }else {

                                String jetag = sharePhotoItem.getJetag();

                                // A local picture matching the jetag is renamed into the originals
                                // folder instead of being downloaded.
                                if (jetag != null) {
                                    String pic_name = PhotoManager.queryALLAlbumRedTag(jetag);
                                    if (!TextUtils.isEmpty(pic_name)) {

                                        PhotoManager.updateSelveTroAlbumAllAlbum(imageId, pic_name);
                                        File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + pic_name);
                                        file.renameTo(new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId));

                                        rlDownload.setVisibility(View.GONE);

                                    } else {
                                        MyLog.i("ljp", "    tvDownload.onclick:================2 originURL:" + orgiURL+" rawURL:"+orgiRawURL);
                                        sendDownloadRequest("", orgiURL, imageId,rlDownload,pb);
                                    }
                                } else {
                                    MyLog.i("ljp", "    tvDownload.onclick:================3 originURL:" + orgiURL+" rawURL:"+orgiRawURL);
                                    sendDownloadRequest("", orgiURL, imageId,rlDownload,pb);
                                }
                            }
                        }
                    });

                }else if( sharePhotoItem.getRawExist() == 1 && !TextUtils.isEmpty(orgiRawURL) && !sharePhotoItem.isOriRAWLocalExist(id,presenter.getPageIndex() == 6) && norExists && !TextUtils.equals(norURL,orgiRawURL)){

                    // The RAW row is offered when the server has a RAW file that is not on the
                    // phone, the normal file exists, and the RAW URL differs from the normal one.
                    // Page 8 hides it.
                    if (presenter.getPageIndex() == 8) {
                        rlDownload.setVisibility(View.GONE);
                    } else {

                        // The label shows RAW with the formatted size.
                        tvDownload.setText("RAW(" + CommonUtils.getFormatSize(sharePhotoItem.getRawLength()) + ")");

                        if (showDesc) {
                            rlDownload.setVisibility(View.VISIBLE);
                        } else {
                            rlDownload.setVisibility(View.GONE);
                        }
                    }

                    rlDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MyLog.i("ljp", "    tvDownload.onclick:================");

                            if (presenter.getPageIndex() == 6
                                    && !sAlbumBean.getDownloadOriginEnabled()
                                    && !TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo()
                                    .getmUserId())) {
                                showOriDownloadDialog();
                            } else {

                                MyLog.i("ljp", "    tvDownload.onclick:================3 originURL:" + orgiURL+" rawURL:"+orgiRawURL);
                                // Passing the RAW URL first makes sendDownloadRequest take its RAW
                                // path.
                                sendDownloadRequest(orgiRawURL, "", imageId,rlDownload,pb);
                            }
                        }
                    });
                }else{
                    // No download is offered. The bar shows only while the original transfer is
                    // under way: progress neither 100 nor −1, and the original URL differing from
                    // the normal one.
                    rlDownload.setVisibility(View.GONE);
                    rlDownload.setOnClickListener(null);
                    pb.setVisibility(View.GONE);
                    LogUtil.d("lpx",""+1+","+orgiProgress+"2,"+(orgiProgress != -1)+"3,"+!TextUtils.equals(orgiURL,norURL));
                    if(orgiProgress != 100 && orgiProgress != -1 && !TextUtils.equals(orgiURL, norURL)){
                        pb.setVisibility(View.VISIBLE);
                    }
                }

                // The praise button is the activity's shared bar, so the most recently built page
                // decides whether it is enabled.
                mIvPraise.setEnabled(norExists);
            }else if(presenter.getPageIndex() == 4 && isShareAlbum){
                SharePhotoItem sharePhotoItem = (SharePhotoItem) photoList.get(position);
                String imageId = sharePhotoItem.getImageId();
                File fileOrgi = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI +imageId);
                File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC+imageId);
                File fileTmb = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB+imageId);
                if(fileOrgi.exists()){
                    imageLoader.displayImage("file://"+PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI +imageId,
                            pvEdit,ImageOptionsUtil.optPagerActivity);
                }
                else if (fileNor.exists()){
                    imageLoader.displayImage("file://"+PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC+imageId,
                            pvEdit,ImageOptionsUtil.optPagerActivity);
                }
                else if(fileTmb.exists()){
                    imageLoader.displayImage("file://"+PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB+imageId,
                            pvEdit,ImageOptionsUtil.optPagerActivity);
                }
                else{
                    imageLoader.displayImage(sharePhotoItem.getPhotoNorURL(),
                            pvEdit,ImageOptionsUtil.optPagerActivity);
                }

            } else {

                // Video. Page 2 derives the local file from the MD5 of the URL's file name and
                // size; other pages use the original path without its scheme prefix. Page 3 always
                // treats the video as present.
                if (item.getType() == 1) {
                    progressbarView.setVisibility(View.GONE);
                    File videoFile;

                    boolean fileExist = false;

                    if (presenter.getPageIndex() == 2) {
                        imageLoader.displayImage(item.getThumbUrl(), pvEdit,ImageOptionsUtil.optPagerActivity);
                        String fileName = PhotoManager.getFileNameFromUrl(item.getDownloadUrl());
                        String fileNameMd5 = PhotoManager.generateMD5Name(fileName, item
                                .getFlieSize());
                        videoFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + fileNameMd5);
                        fileExist = PhotoManager.isVideoExist(fileNameMd5);

                    } else{
                        imageLoader.displayImage(item.getPhotoThumb(), pvEdit,ImageOptionsUtil.optPagerActivity);
                        MyLog.i("ljp","    item.getPhotoOrgi():"+item.getPhotoOrgi());
                        // strip the "file://" prefix
                        videoFile = new File(item.getPhotoOrgi().substring(7));
                    }

                    if (fileExist || presenter.getPageIndex() == 3) {
                        ivPlay.setVisibility(View.VISIBLE);
                        rlDownload.setVisibility(View.GONE);
                        item.setLocalExist(true);

                    } else {
                        // A missing video still shows the play icon, but tapping it asks to import
                        // first; the row shows the video size.
                        ivPlay.setVisibility(View.VISIBLE);
                        tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_down_video_resources) + "(" + CommonUtils.getFormatSize(item.getFlieSize()) + ")");
                        item.setLocalExist(false);

                        if (showDesc) {
                            rlDownload.setVisibility(View.VISIBLE);
                        } else {
                            rlDownload.setVisibility(View.GONE);
                        }

                    }
                    final File finalVideoFile = videoFile;
                    final View.OnClickListener playListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Playback starts only when the file exists at tap time.
                            if ((finalVideoFile.exists())) {
                                Intent intent = new Intent(ShareAlbumPagerActivity.this, VideoActivity.class);
                                intent.putExtra("url", "file://" + finalVideoFile.getAbsolutePath());
                                startActivity(intent);
                            }


                        }
                    };

                    // Returns the item to the launching screen with
                    // RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO and closes the pager.
                    final View.OnClickListener downListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent();
                            intent.putExtra("downloaditem", item);
                            setResult(RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO, intent);

                            finish();

                        }
                    };

                    // Asks for confirmation first, then returns the item the same way as
                    // downListener.
                    final View.OnClickListener downListener1 = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new MDialogBuilder()
                                    .setBtnType(1)
                                    .setSubTitleVisible(false)
                                    .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_down_video_frist))
                                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_photo_import), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent();
                                            intent.putExtra("downloaditem", item);
                                            setResult(RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO, intent);

                                            finish();
                                        }
                                    })
                                    .build(ShareAlbumPagerActivity.this).show();
                        }
                    };

                    if (fileExist || presenter.getPageIndex() == 3) {
                        ivPlay.setOnClickListener(playListener);
                    } else {
                        ivPlay.setOnClickListener(downListener1);
                    }

                    rlDownload.setOnClickListener(downListener);
                } else if (item.getType() == 3) {
                    String origiName = item.getDownloadUrl().substring(item.getDownloadUrl().lastIndexOf("/") + 1, item.getDownloadUrl().length());

                    if (!origiName.contains("movie_")) {
                        origiName += ".mp4";
                    }

                    // The MD5 name combines that file name with the size taken from the URL.
                    String fileName = PhotoManager.generateMD5Name(origiName, ImageUtil.getFileSizeFromUrl(item.getDownloadUrl()));
                    MyLog.i("ljp", "    dlanvideo  fileName:" + fileName);
                    final File dlanVideoFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + fileName);

                    if (item.isLocalExist() || item.isLocalExist(item.getDownloadUrl())) {

                        imageLoader.displayImage(item.getThumbUrl(), pvEdit,ImageOptionsUtil.optPagerActivity);
                        ivPlay.setVisibility(View.VISIBLE);
                        rlDownload.setVisibility(View.GONE);
                        item.setLocalExist(true);
                    }

                    ivPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((dlanVideoFile.exists())) {
                                Intent intent = new Intent(ShareAlbumPagerActivity.this, VideoActivity.class);
                                intent.putExtra("url", "file://" + dlanVideoFile.getAbsolutePath());
                                startActivity(intent);
                            }
                        }
                    });

                } else if (!item.isLocalExist() && !item.isLocalExist(item.getDownloadUrl())) {

                    // A photo that is not on the phone shows the spinner until the download
                    // broadcasts rebuild the page.
                    progressbarView.setVisibility(View.VISIBLE);
                } else {
                    // The memory cache is cleared so a freshly edited file at the same path is not
                    // served from memory.
                    imageLoader.clearMemoryCache();
                    progressbarView.setVisibility(View.GONE);
                    ivRaw.setVisibility(item.isHasRaw() ? View.VISIBLE : View.GONE);

                    // Edited photos show getPhoto(1); unedited ones show getPhoto(0).
                    if (item.getEditStatus()) {
                        imageLoader.displayImage(item.getPhoto(1), pvEdit,ImageOptionsUtil.optPagerActivity);
                    } else {
                        imageLoader.displayImage(item.getPhoto(0), pvEdit,ImageOptionsUtil.optPagerActivity);
                    }
                }

                // The RAW row hides when the RAW file is on the phone, either by the item's flag
                // or by its MD5-named file in the RAW folder; otherwise it offers the download by
                // returning the item.
                if (item.isHasRaw()) {
                    if (item.isLocalExistRaw() || isLocalExist(item.getDownloadUrl(), item.getFlieSize())) {
                        rlDownload.setVisibility(View.GONE);
                        rlDownload.setOnClickListener(null);
                    } else {
                        tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_fetch_raw_photo) + "(" + CommonUtils.getFormatSize(item.getFlieSize()) + ")");
                        rlDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("downloaditem", item);
                                setResult(RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO, intent);
                                finish();
                            }
                        });
                        if (showDesc) {
                            rlDownload.setVisibility(View.VISIBLE);
                        } else {
                            rlDownload.setVisibility(View.GONE);
                        }
                    }
                }
            }

            container.addView(view);
            // The position tag is what getItemPosition compares with invalidPosition.
            view.setTag(position);
            // Keyed by image id, so a page rebuilt later takes over the entry for its photo.
            mRlDownloadList.put(item.getImageId(),rlDownload) ;
            mRlDesList.put(item.getImageId(), rlPhotoBrif);
            return view;
        }

        /**
         * Page-9 download state, applied only when the item is the current photo. The original is
         * offered when its URL exists, the normal file exists, the URLs differ and the original is
         * not on disk. In that case the save button hides until the original arrives.
         */
        private void refreshItemDownloadUI(View rlDownload, SharePhotoItem sharePhotoItem, ProgressBar pb) {
            final String imageId = sharePhotoItem.getImageId();
            PhotoItem ii = getCurrentItem();
            if (null != ii && !TextUtils.equals(imageId, ii.getImageId())) {
                Log.d("ljx", "======0 refreshItemDownloadUI: !TextUtils.equals(imageId,ii.getImageId()) return");
                return;
            }
            int orgiProgress = SharePhotosAdapter.getProgress(sharePhotoItem.getPhotoOrgiURL());
            File oriFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + imageId);
            boolean oriExists = oriFile.exists();
            boolean norExists = false;
            // The normal file counts as present at the item's stored path (scheme prefix stripped)
            // or under the album picture folder by image id.
            if (null != sharePhotoItem.getPhotoNor()) {
                File norFile = new File(sharePhotoItem.getPhotoNor().substring(7));
                norExists = norFile.exists();
                if (!norExists) {
                    File norFile1 = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + imageId);
                    norExists = norFile1.exists();
                }

            }
            String norURL = sharePhotoItem.getPhotoNorURL();
            Log.d("ljx", "======1 orgiURL:" + sharePhotoItem.getPhotoOrgiURL() + " norExists:" + norExists + " norURL:" + norURL + " oriExists:" + oriExists);
            if (!TextUtils.isEmpty(sharePhotoItem.getPhotoOrgiURL())            //有原图下载链接
                    && norExists
                    && !TextUtils.equals(norURL, sharePhotoItem.getPhotoOrgiURL())
                    && !oriExists) {
                Log.d("ljx", "======2 sharePhotoItem.getIsBuyed():" + sharePhotoItem.getIsBuyed() + " sharePhotoItem.getOriginDownloadOption():" + sharePhotoItem.getOriginDownloadOption());
                mSaveAlbum.setVisibility(View.GONE);
                if (showDesc) {
                    rlDownload.setVisibility(View.VISIBLE);
                } else {
                    rlDownload.setVisibility(View.GONE);
                }
                checkDownloadPermission(rlDownload, sharePhotoItem);
            } else {                                                                            //无原图下载链接则无原图下载权限，已缓存则显示保存到相册
                Log.d("ljx", "======3 sharePhotoItem.getIsBuyed():" + sharePhotoItem.getIsBuyed() + " sharePhotoItem.getOriginDownloadOption():" + sharePhotoItem.getOriginDownloadOption() + " oriExists:" + oriExists);
                // No download is offered: save shows only when the original is on disk, and the
                // bar shows only while the original transfer is neither 100 nor −1.
                rlDownload.setVisibility(View.GONE);
                if (oriExists) {
                    rlDownload.setOnClickListener(null);
                }

                mSaveAlbum.setVisibility(oriExists ? View.VISIBLE : View.GONE);

                if (null != pb) {
                    if (orgiProgress != 100
                            && orgiProgress != -1
                            && !TextUtils.equals(sharePhotoItem.getPhotoOrgiURL(), norURL)) {
                        pb.setVisibility(View.VISIBLE);
                    } else {
                        pb.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Page-9 only, run when the menus reappear. Original on disk: the row hides and save
         * shows. Otherwise the row hides when the photo's option or the album's option is 0, and
         * shows in all other cases.
         */
        public void refreshDownloadUI() {
            if (9 == presenter.getPageIndex()) {
                SharePhotoItem sharePhotoItem = getCurrentItem();
                View rlDownload = mAdapter.getRlDownloadView(sharePhotoItem.getImageId());
                final String imageId = sharePhotoItem.getImageId();
                PhotoItem ii = getCurrentItem();
                if (null != ii && !TextUtils.equals(imageId, ii.getImageId())) {
                    return;
                }
                boolean oriExists = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + imageId).exists();
                mSaveAlbum.setVisibility(oriExists ? View.VISIBLE : View.GONE);
                Log.d("dxy", "ori exist" + oriExists);
                if (oriExists) {
                    // INVISIBLE keeps the row's space, so the page layout does not shift.
                    rlDownload.setVisibility(View.INVISIBLE);
                } else {
                    if (sharePhotoItem.getOriginDownloadOption() == 0) {
                        rlDownload.setVisibility(View.INVISIBLE);
                    } else if (null != sAlbumBean && sAlbumBean.getOriginDownloadOption() == 0) {
                        rlDownload.setVisibility(View.INVISIBLE);
                    } else {
                        TextView tvDownload = (TextView) rlDownload.findViewById(R.id.tv_download);
                        rlDownload.setVisibility(View.VISIBLE);
                        tvDownload.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Decides the original-download row's label and clickability, starting from disabled.
         * Owners and buyers are always enabled. Otherwise a member flag other than 0 enables it;
         * next the photo option decides, where 0 forbids, −1 defers to the album option and
         * anything else allows. With no album loaded, only options other than 0 and −1 allow.
         */
        private void checkDownloadPermission(View rlDownload, SharePhotoItem sharePhotoItem) {
            TextView tvDownload = (TextView) rlDownload.findViewById(R.id.tv_download);
            TextView download_price = (TextView) rlDownload.findViewById(R.id.tv_download_price);
            download_price.setVisibility(View.GONE);
            rlDownload.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
            Log.e("dxy","chedk download Permission shareitem:"+sharePhotoItem.getOriginDownloadOption());
            // The try guards only the log lines, since sAlbumBean or mCurrentUserBean may be null
            // here.
            try{
                Log.e("dxy","chedk download Permission album:"+sAlbumBean.getOriginDownloadOption());
                Log.e("dxy","chedk download Permission cmember:" + mCurrentUserBean.getDownloadOriginal());
            }catch (Exception e){}
            enableDownload(rlDownload,sharePhotoItem,false);
            if (sharePhotoItem.getIsBuyed() != 1 &&
                    !TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo().getmUserId()) ) {
                if (mCurrentUserBean != null && mCurrentUserBean.getDownloadOriginal() != 0) {
                    enableDownload(rlDownload,sharePhotoItem,true);
                } else if (sAlbumBean != null) {
                    if (sharePhotoItem.getOriginDownloadOption() != 0) {
                        // Example: photo option −1 with album option 0 stays disabled; with album
                        // option 1 it is enabled.
                        if((sharePhotoItem.getOriginDownloadOption()==-1)){
                            if (sAlbumBean.getOriginDownloadOption() != 0) {
                                enableDownload(rlDownload,sharePhotoItem,true);
                            }
                        }else{
                            enableDownload(rlDownload,sharePhotoItem,true);
                        }
                    }
                } else {
                    if (sharePhotoItem.getOriginDownloadOption() != 0 && sharePhotoItem.getOriginDownloadOption() != -1) {
                        enableDownload(rlDownload,sharePhotoItem,true);
                    }
                }
            } else {
                enableDownload(rlDownload,sharePhotoItem,true);
            }
        }

        /**
         * A disabled row is not clickable and says downloads are not allowed; an enabled one shows
         * the original's size.
         */
        private void enableDownload(View rlDownload,SharePhotoItem sharePhotoItem,boolean canDownload){
            TextView tvDownload = (TextView) rlDownload.findViewById(R.id.tv_download);
            if(canDownload){
                rlDownload.setClickable(true);
                    tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_shared_album_download_original_photo) + "(" + CommonUtils.getFormatSize(sharePhotoItem.getFlieSize()) + ")");
            }else{
                rlDownload.setClickable(false);
                tvDownload.setText(R.string.joopic_string_origin_download_not_allowed);
            }
        }

        /**
         * A RAW file is on the phone when the MD5 of its URL file name and size exists in the RAW
         * folder.
         */
        public boolean isLocalExist(String url, long fileSize) {
            String fileName = PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(url), fileSize);
            File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + fileName);
            return file.exists();
        }

        /**
         * Shows the badge whose tag equals the cover id and hides all the rest; a cover id of −1
         * hides them all.
         */
        public void refreshCoverViewUI() {
            for (int i = 0; i < mTvCovers.size(); i++) {
                View view = mTvCovers.get(i);
                Object tag = view.getTag();
                if (null != tag) {
                    String tagStr = (String) tag;
                    if (TextUtils.equals(tagStr, "" + sAlbumBean.getCoverObjectId())) {
                        view.setVisibility(View.VISIBLE);
                        continue;
                    }
                }
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Writes the percent only when the current item's download status is 3, and only to labels
         * tagged with its download URL.
         */
        public void setProgress(int progress) {
            int currentItem = vpPictures.getCurrentItem();
            if (null != photoList && currentItem < photoList.size()) {
                PhotoItem item = photoList.get(currentItem);
                if (item.getDownloadStatus() == 3) {
                    item.progress = progress;
                    for (TextView textView : mViews) {
                        String tag = (String) textView.getTag();
                        String url = item.getDownloadUrl();
                        if (TextUtils.equals(tag, url)) {
                            textView.setText(progress + "%");
                        }
                    }
                }
            }
        }

        /**
         * Progress of an original or RAW download. A RAW URL is mapped to the item's original URL,
         * so it drives the bar tagged with that URL. The matching DownloadService entry is updated
         * too; at 100 the bar hides and the current page is rebuilt.
         */
        public void setProgressShare(String url, int progressShare) {
            SharePhotoItem photoItem = null;
            for (int j = 0; j < photoList.size(); j++) {
                SharePhotoItem sharePhotoItem = (SharePhotoItem) photoList.get(j);
                String photoOrgiURL = sharePhotoItem.getPhotoOrgiURL();
                String photoRAWURL = sharePhotoItem.getRawUrl();
                if (TextUtils.equals(photoOrgiURL, url) || TextUtils.equals(photoRAWURL, url)) {
                    photoItem = sharePhotoItem;
                    // From here on the original URL stands for the RAW URL, so the download list
                    // and bars match on the original.
                    url = photoOrgiURL;
                    break;
                }
            }
            //更新下载信息进度
            for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++) {
                DownloadInfo downloadInfo = DownloadService.getDownloadingInfoList().get(i);
                if (TextUtils.equals(downloadInfo.url, url)) {
                    downloadInfo.progress = progressShare;
                    break;
                }
            }
            for (int i = 0; i < mPbs.size(); i++) {
                ProgressBar progressBar = mPbs.get(i);
                Object tag = progressBar.getTag();
                if (null != tag) {
                    String tagStr = (String) tag;
                    if (TextUtils.equals(tagStr, url)) {
                        progressBar.setProgress(progressShare);
                        if (progressShare == 100) {
                            progressBar.setVisibility(View.GONE);
                            // Rebuilds the current page so it switches from the normal picture to
                            // the finished original.
                            mAdapter.invalidPosition = vpPictures.getCurrentItem();
                            mAdapter.notifyDataSetChanged();
                            // Shows the saved toast when saveToSystemGallery flagged this image id
                            // before starting the download.
                            if (null != isSaveSystemAlbum && null != isSaveSystemAlbum.get(photoItem.getImageId())
                                    && isSaveSystemAlbum.get(photoItem.getImageId()).booleanValue()) {
                                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                            }
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Percent for a normal-picture download. At 100 the adapter refreshes, and only the page
         * at invalidPosition is rebuilt.
         */
        public void setProgressShareNor(String url, int progress) {
            for (int i = 0; i < mViews.size(); i++) {
                TextView textView = mViews.get(i);
                Object tag = textView.getTag();
                if (null != tag && TextUtils.equals((String) tag, url)) {
                    textView.setText(progress + "%");
                    if (progress == 100) {
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Only the page whose position tag equals invalidPosition is rebuilt; all others keep
         * their views.
         */
        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            return invalidPosition == (Integer) view.getTag() ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The attacher pointed at a page being removed is dropped.
            attacher = null;
            container.removeView((View) object);
            // Registry entries are removed by the position's image id.
            PhotoItem item = photoList.get(position);
            mRlDownloadList.remove(item.getImageId());
            mRlDesList.remove(item.getImageId());
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        /**
         * Each page's object is its root view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
