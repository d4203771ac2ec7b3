/*
 * Builds the "me" tab: it shows the user's nickname, account id, gender, avatar, home background,
 * profile text fields and unread-notification dots, and sends each row tap to an activity or a
 * stacked fragment. Shared state lives in the UserInfoManager singleton. Requests go out as
 * Messages to its client handler, keyed by a "joopic_cmd" string, and replies come back to this
 * fragment's Handler, which handleMessage switches on by what-code. A picture change runs from
 * onClick through the permission-checked showTakePic or showSelectPic, then an editor or picker
 * activity, then onActivityResult, with selectId remembering which image is being replaced. A
 * broadcast receiver registered in onCreateView and removed in onDestroyView keeps the unread dots
 * current.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.db.DbNotificationManager;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.ContactInfoFragment;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.sharealbumv2.PersonalPageActivity;
import com.selvetro.joopic.ui.activity.AccountManagemnetActivity;
import com.selvetro.joopic.ui.activity.AlbumShareDialog;
import com.selvetro.joopic.ui.activity.BindEmailActivity;
import com.selvetro.joopic.ui.activity.BindingActivity;
import com.selvetro.joopic.ui.activity.CommentRequestsActivity;
import com.selvetro.joopic.ui.activity.ConfirmScanLoginActivity;
import com.selvetro.joopic.ui.activity.CouponActivity;
import com.selvetro.joopic.ui.activity.InvitationPoliteActivity;
import com.selvetro.joopic.ui.activity.JoinShareAlbumActivity;
import com.selvetro.joopic.ui.activity.SelvetroCustomScanQrCodeActivity;
import com.selvetro.joopic.ui.activity.MeSettingActivity;
import com.selvetro.joopic.ui.activity.MyAddressActivity;
import com.selvetro.joopic.ui.activity.MyCloudStorageActivity;
import com.selvetro.joopic.ui.activity.MyOrderActivity;
import com.selvetro.joopic.ui.activity.MyWalletActivity;
import com.selvetro.joopic.ui.activity.PicEditActivity;
import com.selvetro.joopic.ui.activity.RemoveYoungCoupleActivity;
import com.selvetro.joopic.ui.activity.SelectPicActivity;
import com.selvetro.joopic.ui.activity.SystemNotificationActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.view.IMeInfoView;
import com.selvetro.joopic.ui.widget.CircleImageView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MeInfoFragment extends Fragment
        implements IMeInfoView, View.OnClickListener, Handler.Callback, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Broadcast action the notification receiver filters on. A sender must use this exact string
     * for the unread dots to refresh while the view exists.
     */
    public static final String ACTION_NOTIFICATION_ADDED = "action_notification_added";

    /**
     * Request code for both picture paths, camera through PicEditActivity and album through
     * SelectPicActivity. onActivityResult then decides between avatar and background from
     * selectId, not from this code.
     */
    public static final int REQUEST_CODE = 4083;
    /**
     * Shared by BindingActivity, BindEmailActivity and AccountManagemnetActivity. An OK result
     * reruns initJoopicID so the id row reflects the new binding.
     */
    public static final int REQUEST_CODE_JOOBOTID = 4084;
    private static final int REQUEST_CODE_CAMERA = 4085;

    /**
     * Taken from the UserInfoManager singleton when the fragment is constructed. It holds the
     * profile fields read here and the client handler that every server command is posted to.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Container of the abroad-only entries found as my_young_couple_view. initData shows it only
     * when isAbroad is true and hides it otherwise.
     */
    private View views;
    private RelativeLayout rlSelvetroId;
    private RelativeLayout rlGender;
    private RelativeLayout rlMywallet;
    private RelativeLayout rlSetting;
    private RelativeLayout rlAccountManagement;
    private CircleImageView ivHeadShot;
    private ImageView ivHomeBg;
    private ImageView ivUserIcon;
    private ImageView ivSelvetroIdRarrow;
    private BGARefreshLayout srlSwipeContainer;
    private TextView tvTitle;
    private TextView tvTitleRight;
    /**
     * These four popup entries come from the popup's own inflated layout, not from the fragment
     * view, so initListener can bind them even while the popup is hidden.
     */
    private TextView tvDlgTakePic;
    private TextView tvDlgPickJoopic;
    private TextView tvDlgPickSystem;
    private TextView tvCancel;
    private TextView tvNickname;
    private TextView tvGender;
    private TextView mTvSelvetroId;
    private TextView mTvSignature;
    private TextView mTvTitle;
    private TextView mTvIntroduction;
    private TextView mTvCoupons;
    private Button mBtnVerifyEmail;
    private View layoutSignature;
    private View layoutTitle;
    private View layoutIntroduction;

    /**
     * Bottom sheet offering camera, app albums or system albums. It opens from the avatar or
     * background tap, and each choice dismisses it.
     */
    private PopupWindow pickPicPop;
    /**
     * View id of the image being replaced, either iv_head_shot or iv_home_bg. It is set before the
     * popup opens and read later in showTakePic, showSelectPic and onActivityResult, so it must
     * keep its value until the picker result returns. The default of 0 takes the avatar branch in
     * showTakePic and matches no case in onActivityResult.
     */
    private int selectId;


    private ImageLoader imageLoader;
    /**
     * Created in initView on the current looper, with this fragment as its callback. initData
     * hands it to UserInfoManager so that server replies arrive in handleMessage.
     */
    private Handler mhandler;
    /**
     * Each of the three verify-email dialogs is built on the first matching reply and reused for
     * later ones.
     */
    private Dialog mVerifyEmailDialog;
    private Dialog mVerifyEmailIntervalLess60;
    private Dialog mVerifyEmailExceedLimit;
    private MyLogger log = MyLogger.getLogger("MeInfoFragment");


    private View mMall;//商城入口
    private ImageView mIvHome;//个人主页入口
    private ImageView mIvHasUnReadNotification;
    private ImageView mIvHasUnreadExpertNotification;
    /**
     * Latest profile from the getUserProfileV3 request in onResume. It is null until the first
     * successful reply, and in that case the signature, title and introduction editors open with
     * empty defaults.
     */
    private GetUserProfileResultV3 mGetUserProfileResultV3; // 个人信息
    private NotificationBroadcastReceiver mNotificationBroadcastReceiver;
    private View layoutContactInfo;
    private View mViewMyCloudStorage;



    /**
     * Order matters here. initView creates the widgets and mhandler, initData passes mhandler to
     * UserInfoManager and fills the widgets, initListener attaches clicks to them, and the
     * receiver is registered last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_info_fragment_layout, container, false);

        initView(view);
        initData();
        initListener();
        registNotificationReceiver();
        MyLog.i("ljp", "   meinfo fragment onCreateView!!!!!!");
        return view;
    }

    /**
     * Binds the rows stored as fields in initView, plus the four popup entries. Other rows are
     * bound directly inside initView. btn_verify_email and tv_title_right get a listener only on
     * certain branches of initJoopicID and initData.
     */
    private void initListener() {
        rlGender.setOnClickListener(this);
        rlMywallet.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlAccountManagement.setOnClickListener(this);
        rlSelvetroId.setOnClickListener(this);
        ivHeadShot.setOnClickListener(this);
        ivHomeBg.setOnClickListener(this);
        tvDlgPickJoopic.setOnClickListener(this);
        tvDlgPickSystem.setOnClickListener(this);
        tvDlgTakePic.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        mViewMyCloudStorage.setOnClickListener(this);
        layoutSignature.setOnClickListener(this);
        layoutTitle.setOnClickListener(this);
        layoutIntroduction.setOnClickListener(this);
        layoutContactInfo.setOnClickListener(this);
        mIvHome.setOnClickListener(this);
    }


    /**
     * Registers mhandler as the handler for tab page 3 and as the current UI handler, then fills
     * the header from UserInfoManager and from cached image files. handleMessage reruns it on what
     * 4081, so every step has to be safe to repeat.
     */
    private void initData() {
        imageLoader = ImageLoader.getInstance();
        userInfo.setmTabPageHandler(3, mhandler);
        userInfo.setmCurrentUiHandler(mhandler);

        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_tab_me));
        tvNickname.setText(userInfo.getmUserNickname());

        if (new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg").exists()) {
            ivHeadShot.setBorderWidth(ResourceUtil.dp2px(3));
            imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg", ivHeadShot, ImageOptionsUtil.optNoCache);
        }
        if (new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg").exists()) {
            imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg", ivHomeBg, ImageOptionsUtil.optNoCache);
        }

        initJoopicID();


        // Any auth level other than CommonUser counts as VIP and shows the badge icon.
        boolean isVIP = UserAuthManager.getUserAuthLevel()
                != UserAuthManager.AuthLevel.CommonUser;
        ivUserIcon.setVisibility(isVIP
                ? View.VISIBLE : View.GONE);
        // Abroad builds hide the mall and the invite action in the title bar and show the abroad
        // entries. Other builds do the reverse, and only in that branch does tv_title_right get
        // its text and a click listener.
        boolean abroad = UserAuthManager.isAbroad();
        if (abroad) {
            //海外版隐藏商城和邀请入口，显示优惠券等入口
            mMall.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.GONE);
            views.setVisibility(View.VISIBLE);
        } else {
            views.setVisibility(View.GONE);
            mMall.setVisibility(View.VISIBLE);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_invite_page_title));
            tvTitleRight.setOnClickListener(this);
        }

    }

    /**
     * <p>设置JOOPICID，注册类型为邮箱或手机号且对应信息不为空时不显示右箭头，其他方式均显示右箭头。</p>
     */
    private void initJoopicID() {
        /*注册类型*/
        String regType = userInfo.getmRegType();
        // regType must not be null, because equalsIgnoreCase is called on it. For an email
        // registration the row shows the address. If the address is unverified (emailVerify not
        // 1), the arrow is replaced by the verify button, and the button gets its listener only in
        // this branch.
        if (regType.equalsIgnoreCase("email") && !TextUtils.isEmpty(userInfo.getmEmail())) {
            mTvSelvetroId.setText(userInfo.getmEmail());
            if (userInfo.getmEmailVerify() != 1) {
                mBtnVerifyEmail.setOnClickListener(this);
                ivSelvetroIdRarrow.setVisibility(View.GONE);
                mBtnVerifyEmail.setVisibility(View.VISIBLE);
            } else {
                ivSelvetroIdRarrow.setVisibility(View.INVISIBLE);
                mBtnVerifyEmail.setVisibility(View.GONE);
            }
        } else if (regType.equalsIgnoreCase("phone") && !TextUtils.isEmpty(userInfo.getmPhoneNumber())) {
            mTvSelvetroId.setText(userInfo.getmPhoneNumber());
            mBtnVerifyEmail.setVisibility(View.GONE);
            ivSelvetroIdRarrow.setVisibility(View.INVISIBLE);
        } else {
            // Fallback for any other reg type, and for email or phone registrations whose value is
            // empty. The arrow stays visible and the row shows the not-set text.
            ivSelvetroIdRarrow.setVisibility(View.VISIBLE);
            mBtnVerifyEmail.setVisibility(View.GONE);
            mTvSelvetroId.setText(ResourceUtil.getString(R.string.joopic_string_account_joobotid_not_set));
        }
    }

    /**
     * Looks up every widget and wires the rows that never change later. It also builds the picture
     * popup and the pull-to-refresh header and creates mhandler. It must run before initData and
     * initListener, because both use what it sets up.
     */
    @SuppressLint("InflateParams")
    public void initView(View view) {
        //监听back按键实现
        view.setFocusable(true);
        // The root view needs both focus flags to receive hardware keys. backListener then
        // finishes the whole activity when Back is pressed.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(backListener);

        view.findViewById(R.id.rl_nickname).setOnClickListener(this);
        view.findViewById(R.id.rl_share).setOnClickListener(this);
        view.findViewById(R.id.rl_help).setOnClickListener(this);
        view.findViewById(R.id.rl_about_joopic).setOnClickListener(this);
        view.findViewById(R.id.tv_log_out).setOnClickListener(this);

        ivUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        ivHeadShot = (CircleImageView) view.findViewById(R.id.iv_head_shot);
        ivHomeBg = (ImageView) view.findViewById(R.id.iv_home_bg);
        ivSelvetroIdRarrow = (ImageView) view.findViewById(R.id.iv_selvetro_id_right_arrow);
        rlSelvetroId = (RelativeLayout) view.findViewById(R.id.rl_joobotid);
        rlGender = (RelativeLayout) view.findViewById(R.id.rl_gender_set);
        rlMywallet = (RelativeLayout) view.findViewById(R.id.rl_my_wallet);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rlAccountManagement = (RelativeLayout) view.findViewById(R.id.rl_account_management);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        tvGender = (TextView) view.findViewById(R.id.tv_gender);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        srlSwipeContainer = (BGARefreshLayout) view.findViewById(R.id.srl_swipe_container);
        mTvSelvetroId = (TextView) view.findViewById(R.id.tv_joobotid);
        mBtnVerifyEmail = (Button) view.findViewById(R.id.btn_verify_email);
        layoutSignature = view.findViewById(R.id.rl_signature);
        layoutTitle = view.findViewById(R.id.rl_title);
        layoutIntroduction = view.findViewById(R.id.rl_introduction);
        layoutContactInfo = view.findViewById(R.id.rl_contact_info);

        mTvSignature = (TextView) view.findViewById(R.id.tv_signature);
        mTvTitle = (TextView) view.findViewById(R.id.tv_me_info_title);
        mTvIntroduction = (TextView) view.findViewById(R.id.tv_introduction);
        mIvHome = (ImageView) view.findViewById(R.id.iv_home);

        //海外版优惠券等入口
        view.findViewById(R.id.my_young_couple).setOnClickListener(this);
        views = view.findViewById(R.id.my_young_couple_view);

        // Abroad builds hide comment requests, expert comments and the wallet. The two comment
        // rows get click listeners only in the other branch.
        if (UserAuthManager.isAbroad()) {
            view.findViewById(R.id.rl_comment_requests).setVisibility(View.GONE);
            view.findViewById(R.id.rl_comments_from_experts).setVisibility(View.GONE);
            rlMywallet.setVisibility(View.GONE);
        } else {
            rlMywallet.setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_comment_requests).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_comment_requests).setOnClickListener(this);
            view.findViewById(R.id.rl_comments_from_experts).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_comments_from_experts).setOnClickListener(this);
        }
        mMall = view.findViewById(R.id.ll_mall);
        view.findViewById(R.id.rl_orders).setOnClickListener(this);
        view.findViewById(R.id.rl_coupon).setOnClickListener(this);
        view.findViewById(R.id.rl_addresses).setOnClickListener(this);
        mTvCoupons = (TextView) view.findViewById(R.id.tv_coupon_status);

        view.findViewById(R.id.rl_qr_code).setOnClickListener(this);
        view.findViewById(R.id.rl_system_notification).setOnClickListener(this);
        mIvHasUnReadNotification = (ImageView) view.findViewById(R.id.iv_unread_notification);
        mIvHasUnreadExpertNotification = (ImageView) view.findViewById(R.id.iv_unread_comments_from_experts);

        // Bound to the looper of the thread that runs initView, which is the main thread for a
        // lifecycle callback, so handleMessage can update views directly.
        mhandler = new Handler(Looper.myLooper(), this);
        view.findViewById(R.id.iv_title_bar_left_arraw).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.sv_content).setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Inflated with a null parent, hence the InflateParams suppression on the method. The
        // popup created below becomes the owner of this view.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.me_info_upload_pic_dialog, null);
        tvDlgTakePic = (TextView) contentView.findViewById(R.id.tv_take_pic);
        tvDlgPickJoopic = (TextView) contentView.findViewById(R.id.tv_album_joopic);
        tvDlgPickSystem = (TextView) contentView.findViewById(R.id.tv_album_system);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        pickPicPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pickPicPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg)); //lets the popup dismiss on outside touch

        // Every way of dismissing the popup (outside touch, cancel, or any of the three choices)
        // restores the full window alpha that onClick lowered to 0.4.
        pickPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        pickPicPop.setAnimationStyle(R.style.popwin_anim_style);
        pickPicPop.setTouchable(true);
        pickPicPop.setFocusable(true);
        // Only pull-down refresh is used. onBGARefreshLayoutBeginLoadingMore returns false.
        srlSwipeContainer.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), false);
        srlSwipeContainer.setRefreshViewHolder(refreshViewHolder);
        srlSwipeContainer.setPullDownRefreshEnable(true);

        mViewMyCloudStorage = view.findViewById(R.id.my_cloud_storage);
    }

    /**
     * Clears the current UI handler so later replies stop reaching this view, and unregisters the
     * receiver that onCreateView registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfo.setmCurrentUiHandler(null);
        unregistNotificationReceiver();
    }

    public void setCouponStatus() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.i("ljp", "   meinfo fragment onCreate!!!!!!");
    }

    /**
     * Refreshes everything that can change while another screen is on top: profile text fields
     * over the network, unread dots, gender label and cached images. View updates from the profile
     * callback are posted through runOnUiThread and skipped when getActivity() returns null.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyLog.i("ljp", "   meinfo fragment onresumt!!!!!!");


        CommentClientController.getUserProfileV3(userInfo.getmUserId(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                // Only a GetUserProfileResultV3 is stored. Any other result type leaves the
                // previous profile and the text fields unchanged.
                if (result != null && GetUserProfileResultV3.class.isInstance(result)) {
                    mGetUserProfileResultV3 = (GetUserProfileResultV3) result;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvSignature.setText(mGetUserProfileResultV3.getData().getSignature());
                                mTvTitle.setText(mGetUserProfileResultV3.getData().getTitle());
                                mTvIntroduction.setText(mGetUserProfileResultV3.getData().getIntroduction());
                            }
                        });
                    }
                }
            }
        });

        // Both dots are recomputed from DbNotificationManager on each resume, in the same way as
        // in the broadcast receiver.
        mIvHasUnReadNotification.setVisibility(DbNotificationManager.INSTANCE.hasUnReadedSystemNotifications() ? View.VISIBLE : View.GONE);
        mIvHasUnreadExpertNotification.setVisibility(DbNotificationManager.INSTANCE.hasUnReadedExpertsNotifications() ? View.VISIBLE : View.GONE);

        // The gender code picks the label from the strings used: 0 confidential, 1 male, 2 female.
        // Any other value leaves the label as it was.
        switch (userInfo.getmUserGender()) {
            case 0:
                tvGender.setText(ResourceUtil.getString(R.string.joopic_string_common_gender_confidential));
                break;
            case 1:
                tvGender.setText(ResourceUtil.getString(R.string.joopic_string_common_gender_male));
                break;
            case 2:
                tvGender.setText(ResourceUtil.getString(R.string.joopic_string_common_gender_female));
                break;
            default:
                break;
        }
        // A file written while another screen was showing is picked up here. When the avatar file
        // exists the border is set to 1dp.
        if (new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg").exists()) {
            ivHeadShot.setBorderWidth(ResourceUtil.dp2px(1));
            imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg", ivHeadShot, ImageOptionsUtil.optNoCache);
        }
        if (new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg").exists()) {
            imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg", ivHomeBg, ImageOptionsUtil.optNoCache);
        }
        // When the me tab (index 3, the same page number registered in initData) is current, the
        // tab host is shown again, since the stacked pages opened from here hide it.
        if (userInfo.getmCurrentTabIndex() == 3) {
            BaseFragmentNoTab.showTabHost(getActivity());
        }
    }

    /**
     * Re-reads both unread flags from DbNotificationManager instead of reading anything from the
     * intent, so senders need no extras. The update is posted to the UI thread and does nothing
     * once the fragment is detached.
     */
    class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvHasUnReadNotification.setVisibility(DbNotificationManager.INSTANCE.hasUnReadedSystemNotifications() ?
                                View.VISIBLE : View.GONE);
                        mIvHasUnreadExpertNotification.setVisibility(DbNotificationManager.INSTANCE.hasUnReadedExpertsNotifications() ?
                                View.VISIBLE : View.GONE);
                    }
                });
            }
        }
    }

    /**
     * One dispatcher for every clickable view in the fragment and in the popup, switching on the
     * view id. Each branch starts an activity, pushes a stacked fragment through UserInfoManager,
     * or posts a command to the client handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                Intent intent_invitation = new Intent(getActivity(), InvitationPoliteActivity.class);
                getActivity().startActivity(intent_invitation);
                getActivity().overridePendingTransition(R.anim.anim_fragment_right_in,
                        R.anim.anim_fragment_left_out);
                break;
            case R.id.tv_cancel:
                pickPicPop.dismiss();
                break;
            // The app-album pick calls showSelectPic directly with system set to false. The
            // system-album pick below goes through the dispatcher's storage permission check
            // first.
            case R.id.tv_album_joopic: {
                Intent intent = new Intent(getActivity(), SelectPicActivity.class);
                intent.putExtra("title", ResourceUtil.getString(R.string.joopic_string_common_select_from_joopic_albums));
                showSelectPic(intent, false);
                pickPicPop.dismiss();
            }
            break;
            case R.id.tv_album_system: {
                Intent intent = new Intent(getActivity(), SelectPicActivity.class);
                intent.putExtra("title", ResourceUtil.getString(R.string.joopic_string_common_select_from_system_albums));
                MeInfoFragmentPermissionsDispatcher.showSelectPicWithCheck(MeInfoFragment.this, intent, true);
                pickPicPop.dismiss();
            }
            break;
            // Both image taps record selectId before showing the popup at the bottom of the screen
            // and dimming the window to 0.4.
            case R.id.iv_home_bg:
                selectId = R.id.iv_home_bg;
                pickPicPop.showAtLocation(ivHeadShot, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.4f);
                break;
            case R.id.iv_head_shot:
                selectId = R.id.iv_head_shot;
                pickPicPop.showAtLocation(ivHeadShot, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.4f);
                break;

            case R.id.iv_home: {
                Intent personPageIntent = new Intent(getActivity(), PersonalPageActivity.class);
                personPageIntent.putExtra("user_id", UserInfoManager.getmUserInfo().getmUserId());
                startActivity(personPageIntent);
            }
            break;

            // Only social reg types open a binding screen. The first group of types opens
            // BindingActivity and the second opens BindEmailActivity. Email, phone and any other
            // type do nothing. Both screens return with REQUEST_CODE_JOOBOTID.
            case R.id.rl_joobotid: {
                String regType = UserInfoManager.getmUserInfo().getmRegType();
                if ("weibo".equalsIgnoreCase(regType) || "qq".equalsIgnoreCase(regType) || "wechat".equalsIgnoreCase(regType)) {
                    Intent intent_bind = new Intent(getActivity(), BindingActivity.class);
                    startActivityForResult(intent_bind, REQUEST_CODE_JOOBOTID);
                } else if ("twitter".equalsIgnoreCase(regType) || "facebook".equalsIgnoreCase(regType) || "google".equalsIgnoreCase(regType)) {
                    Intent intent = new Intent(getActivity(), BindEmailActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_JOOBOTID);
                }
            }
            break;
            // Posts an "email" command to the client handler and opens the waiting dialog.
            // handleMessage closes that dialog when a what 4087 reply arrives.
            case R.id.btn_verify_email: {
                Message msg = userInfo.getmClientHandler().obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("joopic_cmd", "email");
                msg.setData(bundle);
                msg.sendToTarget();
                WaitingDialog.openWaitingDlg(getActivity(), 20);
            }
            break;
            case R.id.rl_account_management: {
                Intent intent = new Intent(getActivity(), AccountManagemnetActivity.class);
                startActivityForResult(intent, REQUEST_CODE_JOOBOTID);
            }
            break;
            // The nickname is edited with input type 0, with the current nickname as the default
            // and a tips string as the hint.
            case R.id.rl_nickname: {
                popToInputFragment(ResourceUtil.getString(R.string.joopic_string_common_nickname),
                        userInfo.getmUserNickname(),
                        ResourceUtil.getString(R.string.joopic_string_common_input_nickname_tips),
                        -1, 0);
                break;
            }
            case R.id.rl_gender_set:
                userInfo.nextStackedPage(getFragmentManager(), new MeGenderSetFragment());
                break;
            // Signature, title and introduction use input types 1, 2 and 3. Each starts from the
            // cached profile, or from an empty string when no profile has loaded yet.
            case R.id.rl_signature:
                String signature = "";
                if (mGetUserProfileResultV3 != null) {
                    signature = mGetUserProfileResultV3.getData().getSignature();
                }
                popToInputFragment(ResourceUtil.getString(R.string.joopic_string_signature),
                        signature,
                        "",
                        -1, 1);
                break;

            case R.id.rl_title:
                String meInfoTitle = "";
                if (mGetUserProfileResultV3 != null) {
                    meInfoTitle = mGetUserProfileResultV3.getData().getTitle();
                }
                popToInputFragment(ResourceUtil.getString(R.string.joopic_string_title),
                        meInfoTitle,
                        "",
                        -1, 2);
                break;

            case R.id.rl_introduction:
                String introduction = "";
                if (mGetUserProfileResultV3 != null) {
                    introduction = mGetUserProfileResultV3.getData().getIntroduction();
                }
                popToInputFragment(ResourceUtil.getString(R.string.joopic_string_introduction),
                        introduction,
                        "",
                        -1, 3);
                break;
            // Passes the cached profile, which is still null if the request made in onResume has
            // not returned, then hides the tab host and pushes the contact page.
            case R.id.rl_contact_info:
                ContactInfoFragment contactInfoFragment = new ContactInfoFragment();
                contactInfoFragment.setGetUserProfileResultV3(mGetUserProfileResultV3);
                userInfo.hideTabHost();
                userInfo.nextStackedPage(getFragmentManager(), contactInfoFragment);
                break;

            case R.id.rl_comment_requests:
                startActivity(new Intent(getActivity(), CommentRequestsActivity.class));
                break;
            // Expert comments reuse SystemNotificationActivity with notification_type 3. The plain
            // system notification row passes no type.
            case R.id.rl_comments_from_experts:
                Intent notificationIntent = new Intent(getActivity(), SystemNotificationActivity.class);
                notificationIntent.putExtra("notification_type", 3);
                startActivity(notificationIntent);
                break;
            case R.id.rl_system_notification:
                startActivity(new Intent(getActivity(), SystemNotificationActivity.class));
                break;
            // The camera permission is checked first. scanQrCode then starts the scanner, and its
            // result returns to onActivityResult under IntentIntegrator.REQUEST_CODE.
            case R.id.rl_qr_code:
                MeInfoFragmentPermissionsDispatcher.scanQrCodeWithCheck(this);
                break;
            case R.id.rl_my_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.my_cloud_storage:
                startActivity(new Intent(getActivity(), MyCloudStorageActivity.class));
                break;
            case R.id.my_young_couple:
                Intent myIntent = new Intent(getActivity(), RemoveYoungCoupleActivity.class);
                getActivity().startActivity(myIntent);
                break;
            case R.id.rl_orders:
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("from", "from_me");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_fragment_right_in,
                        R.anim.anim_fragment_left_out);
                break;
            case R.id.rl_coupon:
                Intent intent_coupon = new Intent(getActivity(), CouponActivity.class);
                intent_coupon.putExtra("from", "me");
                getActivity().startActivity(intent_coupon);
                break;
            case R.id.rl_addresses:
                Intent myAddressIntent = new Intent(getActivity(), MyAddressActivity.class);
                myAddressIntent.putExtra("SHOW_SELECT_BTN", false);
                startActivity(myAddressIntent);
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), MeSettingActivity.class));
                break;
            case R.id.rl_help: {
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("type", 0);
                startActivity(intent1);
            }
            break;
            // The plain-text share intent is wrapped as an extra and handed to AlbumShareDialog
            // instead of being started directly.
            case R.id.rl_share:
                Intent intents = new Intent(Intent.ACTION_SEND);
                intents.setType("text/plain");
                intents.putExtra(Intent.EXTRA_SUBJECT, ResourceUtil.getString(R.string.joopic_string_common_shared_joopic_app));
                intents.putExtra(Intent.EXTRA_TEXT, ResourceUtil.getString(R.string.joopic_string_common_share_app_default_message));
                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent intentActivity = new Intent(getActivity(), AlbumShareDialog.class);
                intentActivity.putExtra("intent", intents);
                startActivity(intentActivity);
                break;
            case R.id.rl_about_joopic: {
                Intent intent1 = new Intent(getActivity(), MeSettingActivity.class);
                intent1.putExtra("type", 2);
                startActivity(intent1);
            }
            break;
            // Steps in order: stop the controller's socket connection, clear the local login, post
            // the signout command, then finish the activity and open the welcome screen with
            // fromSplash set. The RegType and LoginId sent with the command are read from userInfo
            // after logOut has run.
            case R.id.tv_log_out:
                CamBuddyManager.getController().stop(); //退出登录时关闭websocket连接
                LogUtil.i("MeSettingFragment", "关闭websocket:" + System.currentTimeMillis());
                userInfo.logOut();
                Bundle data = new Bundle();
                data.putString("RegType", userInfo.getmRegType());
                data.putString("LoginId", userInfo.getmLoginId());
                data.putString("Action", "signOut");
                data.putString("joopic_cmd", "users/signout");
                Message msg2 = userInfo.getmClientHandler().obtainMessage();
                msg2.setData(data);
                msg2.sendToTarget();
                getActivity().finish();
                Intent intent2 = new Intent(getActivity(), WelcomeActivityN.class);
                intent2.putExtra("fromSplash", true);
                getActivity().startActivity(intent2);
                break;
            // The camera path is permission-checked, and the popup is dismissed right away whether
            // or not permission ends up granted.
            case R.id.tv_take_pic:
                MeInfoFragmentPermissionsDispatcher.showTakePicWithCheck(MeInfoFragment.this);
                pickPicPop.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Handles replies routed through UserInfoManager. what 255 ends the refresh and reloads both
     * cached images. 4080 only ends the refresh. 4081 reruns initData and then ends it. 4087
     * carries the verify-email result under the Bundle key Code. It always returns false, so the
     * Handler's own handleMessage runs afterwards as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 255) {
            srlSwipeContainer.endRefreshing();
            ivHeadShot.setBorderWidth(ResourceUtil.dp2px(3));
            imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg", ivHeadShot, ImageOptionsUtil.optNoCache);
            imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg", ivHomeBg, ImageOptionsUtil.optNoCache);
        }
        if (msg.what == 4080) {
            // 下拉刷新时候结束刷新
            srlSwipeContainer.endRefreshing();
        }
        if (msg.what == 4081) {
            initData();
            // 结束刷新
            srlSwipeContainer.endRefreshing();
        }
        if (msg.what == 1033 && msg.getData().getInt("Code") != 2014) {
        }
        if (msg.what == 1034 && msg.getData().getInt("Code") != 2017) {
        }
        // Closes the waiting dialog opened by the verify button before acting on the code. 2009
        // shows the dialog built from the verify-success string, 4018 and 4017 show their limit
        // dialogs, 5002 only logs, and any other code just leaves the waiting dialog closed.
        if (msg.what == 4087) {
            WaitingDialog.closeWaitingDlg();
            Bundle bundle = msg.getData();
            int code = bundle.getInt("Code");
            switch (code) {
                case 2009:
                    // Built against the current activity on first use and cached in its field. Its
                    // OK button dismisses that same cached instance.
                    if (mVerifyEmailDialog == null) {
                        mVerifyEmailDialog = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_success_msg))
                                .setSubTitleVisible(false).setBtnType(0)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mVerifyEmailDialog.dismiss();
                                    }
                                }).build(getActivity());
                    }
                    mVerifyEmailDialog.show();
                    break;
                case 4018://触发发送次数限制
                    if (mVerifyEmailExceedLimit == null) {
                        mVerifyEmailExceedLimit = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_limit))
                                .setSubTitleVisible(false).setBtnType(0)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mVerifyEmailExceedLimit.dismiss();
                                    }
                                }).build(getActivity());
                    }
                    mVerifyEmailExceedLimit.show();
                    break;

                case 4017://触发每60s发送限制
                    log.e("验证邮件间隔小于60s");
                    if (mVerifyEmailIntervalLess60 == null) {
                        mVerifyEmailIntervalLess60 = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_common_email_interval_less_than_60s))
                                .setSubTitleVisible(false).setBtnType(0)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mVerifyEmailIntervalLess60.dismiss();
                                    }
                                }).build(getActivity());
                    }
                    mVerifyEmailIntervalLess60.show();
                    break;

                case 5002:
                    log.e("验证邮件发送失败,请稍后重试");
                    break;

            }
        }
        return false;
    }

    /**
     * Checks three request codes with separate ifs: the QR scanner, the id-binding screens, and
     * the picture editors. Each result is compared against all three, so their order does not
     * matter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (IntentIntegrator.REQUEST_CODE == requestCode) {
            // Result code 513 from the scan flow is dropped before any parsing.
            if (resultCode == 513) return;

            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            MyLog.i("ljp", "        scan result onactivityresutl:" + scanResult.getContents());
            if (scanResult != null) {
                // The custom capture activity reports which rule matched through the format name.
                // A share-album match opens JoinShareAlbumActivity, with the contents parsed by
                // Long.valueOf, which throws on non-numeric text. A login match opens
                // ConfirmScanLoginActivity with the raw string. Empty contents open nothing.
                if (TextUtils.equals(scanResult.getFormatName(), SelvetroCustomScanQrCodeActivity.MATCH_SHARE_ALBUM)) {
                    if (!TextUtils.isEmpty(scanResult.getContents())) {
                        Intent intent = new Intent(getActivity(), JoinShareAlbumActivity.class);
                        intent.putExtra("galleryId", Long.valueOf(scanResult.getContents()));
                        startActivity(intent);
                    }

                } else if (TextUtils.equals(scanResult.getFormatName(), SelvetroCustomScanQrCodeActivity.MATCH_QRCODE_LOGIN)) {// 扫描二维码登录
                    if (!TextUtils.isEmpty(scanResult.getContents())) {
                        Intent confirmLoginIntent = new Intent(getActivity(), ConfirmScanLoginActivity.class);
                        confirmLoginIntent.putExtra("code_string", scanResult.getContents());
                        getActivity().startActivity(confirmLoginIntent);
                    }
                }
            }
        }

        if (REQUEST_CODE_JOOBOTID == requestCode && Activity.RESULT_OK == resultCode) {
            initJoopicID();
        }
        // The edited image comes from PicEditActivity's static getResultPicture, not from the
        // intent. selectId then picks which file is written and which upload command is sent.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            log.e("resultCode--->" + resultCode + "...............................");
            switch (selectId) {
                case R.id.iv_home_bg:
                    Bitmap bitmapHome = PicEditActivity.getResultPicture();
                    // The editor's temporary input file is deleted, and the bitmap is saved over
                    // home_bg.jpg with quality argument 95. On IOException the switch breaks out
                    // and no upload is posted.
                    File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_tmp_bg.jpg");
                    file.delete();
                    try {
                        ImageUtil.saveBitmapToFile(bitmapHome, PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg", 95);
                        imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg",
                                ivHomeBg, ImageOptionsUtil.optNoCache);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    // The upload sends the saved file path, not the bitmap, together with the
                    // token, under the users/homepagebg command.
                    Bundle bundle = new Bundle();
                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    bundle.putString("SelvetroToken", userInfo.getmSelvetroToken());
                    bundle.putString("FileType", "jpg");
                    bundle.putString("HomepageBgFile", PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
                    bundle.putString("joopic_cmd", "users/homepagebg");
                    msg.setData(bundle);
                    msg.sendToTarget();
                    break;
                case R.id.iv_head_shot:
                    // Same flow as the background, but using head_tmp.jpg and head.jpg. The border
                    // is set to 3dp before saving, and an IOException again skips the upload.
                    File file2 = new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head_tmp.jpg");
                    file2.delete();
                    Bitmap bitmapHead = PicEditActivity.getResultPicture();
                    try {
                        ivHeadShot.setBorderWidth(ResourceUtil.dp2px(3));
                        ImageUtil.saveBitmapToFile(bitmapHead, PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg", 95);
                        imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg", ivHeadShot, ImageOptionsUtil.optNoCache);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    // Shows the in-memory bitmap straight away once the file is saved.
                    ivHeadShot.setImageBitmap(bitmapHead);
                    // The head upload is sent once the file is saved, using the "users/avator"
                    // command and the "AvatorFile" key as spelled.
                    Bundle bb = new Bundle();
                    Message msg2 = userInfo.getmClientHandler().obtainMessage();
                    bb.putString("SelvetroToken", userInfo.getmSelvetroToken());
                    bb.putString("FileType", "jpg");
                    bb.putString("AvatorFile", PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                    bb.putString("joopic_cmd", "users/avator");
                    msg2.setData(bb);
                    msg2.sendToTarget();
                    break;
            }
        }
    }

    /**
     * Builds an in-memory bucket of the device's images from MediaStore, newest modified first.
     * Files that no longer exist and paths containing the app's own album folder are skipped. Each
     * item's id is its file name and its reservedData is the MediaStore row id. All three path
     * slots start out as the full file path.
     */
    private PhotoBucket initSysBucket() {
        PhotoBucket bucket = new PhotoBucket();
        bucket.bucketName = "import bucket";
        Cursor cur = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cur != null && cur.moveToFirst()) {
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int idIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            do {
                String path = cur.getString(photoPathIndex);
                File file = new File(path);
                if (file.exists() && !file.getAbsolutePath().contains("/Joopic_album/")) {
                    PhotoItem imageItem = new PhotoItem();
                    imageItem.setImageId(path.substring(path.lastIndexOf('/') + 1));
                    imageItem.setReservedData(cur.getInt(idIndex));
                    imageItem.setPhotoThumb(path);
                    imageItem.setPhotoNor(path);
                    imageItem.setPhotoOrgi(path);
                    imageItem.setEditStatus(0);
                    imageItem.setLocalExist(true);
                    bucket.addItem(imageItem);
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }


        // A second pass swaps in a thumbnail path when the thumbnails table has an existing file
        // for that image id. Matching is a linear scan of the bucket for each thumbnail row, so
        // 1000 images with 1000 thumbnails can take up to a million comparisons.
        Cursor curThumbnails = getActivity().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (curThumbnails != null && curThumbnails.moveToFirst()) {
            int photoPathIndex = curThumbnails.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            int imageIdIndex = curThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
            do {
                String path = curThumbnails.getString(photoPathIndex);
                int image_id = curThumbnails.getInt(imageIdIndex);
                for (PhotoItem item : bucket.getImageList()) {
                    if (item.getReservedData() == image_id) {
                        if (new File(path).exists()) {
                            item.setPhotoThumb(path);
                        }
                        break;
                    }
                }
            } while (curThumbnails.moveToNext());
        }
        if (curThumbnails != null) {
            curThumbnails.close();
        }
        return bucket;
    }


    /**
     * Wraps PhotoManager's album photo list, fetched with argument 0, as the bucket's image list,
     * under the same bucket name as the system variant.
     */
    private PhotoBucket initJoopicBucket() {
        PhotoBucket bucket = new PhotoBucket();
        bucket.bucketName = "import bucket";
        bucket.imageList = PhotoManager.getSelvetroAlbumPhotos(0);
        return bucket;
    }

    /**
     * Overwrites whatever initJoopicID last put in the id row.
     */
    @Override
    public void setSelvetroId(String selvetroId) {
        mTvSelvetroId.setText(selvetroId);
    }

    @Override
    public void setNickName(String nickName) {
        tvNickname.setText(nickName);
    }

    @Override
    public void setGender(int gender) {
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
    }

    @Override
    public void setHeadBg(Bitmap bitmap) {
    }

    @Override
    public void setHeadPhoto(Bitmap bitmap) {
    }

    /**
     * Acts only when verified is false: it shows the verify-email button and binds it. A true
     * argument leaves the button as initJoopicID set it.
     */
    @Override
    public void switchToAbroadVersion(boolean verified) {
        if (!verified) {
            mBtnVerifyEmail.setVisibility(View.VISIBLE);
            mBtnVerifyEmail.setOnClickListener(this);
        }
    }

    /**
     * Re-registers mhandler as the current UI handler so the reply reaches handleMessage, which
     * ends the spinner. It then posts a users/profile get with Select 2 and the token.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        userInfo.setmCurrentUiHandler(mhandler);
        Bundle data = new Bundle();
        Message msg = userInfo.getmClientHandler().obtainMessage();
        data.putString("SelvetroToken", userInfo.getmSelvetroToken());
        data.putString("Action", "get");
        data.putInt("Select", 2);
        data.putString("joopic_cmd", "users/profile");
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Changes the alpha of the whole activity window, not just this fragment: 0.4 while the popup
     * is showing and 1.0 once it is dismissed.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Sets the static match rule on the custom capture activity to the login rule before starting
     * the scan. onActivityResult still checks for both rule names.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void scanQrCode() {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        SelvetroCustomScanQrCodeActivity.sCustomMatchRule = SelvetroCustomScanQrCodeActivity.MATCH_QRCODE_LOGIN;
        integrator.setCaptureActivity(SelvetroCustomScanQrCodeActivity.class);
        integrator.initiateScan();
    }

    /**
     * Sets up PicEditActivity for a camera capture with a fixed crop. The background uses
     * init_ratio 0.5625 and 800 by 400 output into home_tmp_bg.jpg. The avatar uses ratio 1 and
     * 300 by 300 into head_tmp.jpg. The cast to double keeps init_ratio the same extra type in
     * both branches.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void showTakePic() {
        Intent intent = new Intent(getActivity(), PicEditActivity.class);
        if (selectId == R.id.iv_home_bg) {
            log.e("select generate home bg");
            intent.putExtra("without_tab", true);
            intent.putExtra("with_init_ratio", true);
            intent.putExtra("init_ratio", 0.5625);
            intent.putExtra("photo_path", PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_tmp_bg.jpg");
            intent.putExtra("photo_width", 800);
            intent.putExtra("photo_height", 400);
        } else {
            log.e("select generate head shot");
            intent.putExtra("without_tab", true);
            intent.putExtra("with_init_ratio", true);
            intent.putExtra("init_ratio", (double) 1);
            intent.putExtra("photo_path", PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head_tmp.jpg");
            intent.putExtra("photo_width", 300);
            intent.putExtra("photo_height", 300);
        }
        intent.putExtra("camera_pic", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The bucket is passed through SelectPicActivity's static setter, not the intent, so it has to
     * be set before the activity starts. imageHead is added only when the avatar is being
     * replaced.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showSelectPic(Intent intent, boolean system) {
        PhotoBucket bucket;
        if (system) {
            bucket = initSysBucket();
        } else {
            bucket = initJoopicBucket();
        }
        SelectPicActivity.setPhotoBucket(bucket);
        if (selectId == R.id.iv_head_shot) {
            intent.putExtra("imageHead", true);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Forwarding to the generated dispatcher is what lets the camera and storage methods run once
     * access is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MeInfoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {

    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCaremaDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCaremaNeverAskAgain() {

    }

    /**
     * Pressing Back on this view finishes the host activity outright instead of popping a back
     * stack. Only the ACTION_DOWN of Back is consumed, and every other key passes through.
     */
    private View.OnKeyListener backListener = new MeOnKeyListener();

    private class MeOnKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        getActivity().finish();
                        return true;
                    default:
                        return false;
                }
            }
            return false;
        }
    }

    /**
     * Reuses an existing receiver object but registers it on every call. It is paired with
     * unregistNotificationReceiver in onDestroyView, which nulls the field so the next
     * onCreateView builds a fresh receiver. Nothing is registered while the fragment is detached.
     */
    private void registNotificationReceiver() {
        if (mNotificationBroadcastReceiver == null) {
            mNotificationBroadcastReceiver = new NotificationBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NOTIFICATION_ADDED);
        if (getActivity() != null) {
            getActivity().registerReceiver(mNotificationBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Skips unregistering when there is no receiver or no activity, but always nulls the field
     * afterwards.
     */
    private void unregistNotificationReceiver() {
        if (mNotificationBroadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mNotificationBroadcastReceiver);
        }
        mNotificationBroadcastReceiver = null;
    }

    /**
     * Hides the tab host and pushes MeSetInputTextFragment onto the stacked pages. setInputType
     * tells it which field it edits: the callers pass 0 for nickname, 1 for signature, 2 for title
     * and 3 for introduction, and every caller passes -1 as the text limit.
     */
    private void popToInputFragment(String title, String defaultText, String hintText, int textLimitCount, int setInputType) {
        userInfo.hideTabHost();
        MeSetInputTextFragment meSetInputTextFragment = new MeSetInputTextFragment();
        meSetInputTextFragment.setTitle(title);
        meSetInputTextFragment.setDefaultValue(defaultText);
        meSetInputTextFragment.setTextLimitCount(textLimitCount);
        meSetInputTextFragment.setSetValueType(setInputType);
        meSetInputTextFragment.setHintText(hintText);
        userInfo.nextStackedPage(getFragmentManager(), meSetInputTextFragment);
    }

}
