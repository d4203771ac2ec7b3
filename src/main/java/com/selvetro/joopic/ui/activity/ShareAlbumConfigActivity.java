/*
 * Shows and edits the settings of one shared album: its name, password, members, publishing,
 * default-album choice and original-download option, plus links to sub-screens, leaving the album
 * and deleting it. The album comes from the static albumBean, which the opening screen sets before
 * starting this one. onCreate binds the views, and initView fills them in. initView decides which
 * rows are visible and whether members can be removed, mostly by comparing the current user id
 * with the album's manager id. An edit first changes albumBean, then saves it locally through
 * PhotoManager, and patchToServer then posts it as a Bundle to the user's client handler. Server
 * replies for this screen come back to MyWakeReferenceHandler.
 */
package com.selvetro.joopic.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.WeakHandlerTemplate;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.AlbumClientController;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.DiscoverClientController;
import com.selvetro.joopic.sharealbumv2.PayForRequestCommentActivity;
import com.selvetro.joopic.sharealbumv2.TransferIdentifyActivity;
import com.selvetro.joopic.sharealbumv2.bean.RemoveH5AdsPayBean;
import com.selvetro.joopic.ui.adapter.MemberListAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.bean.controller.DefGalleryIdBean;
import com.selvetro.joopic.ui.fragment.ShareAlbumMainFragment;
import com.selvetro.joopic.ui.fragment.ShareAlbumPublishFragment;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.NoScrollGridView;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.uploadAndDownload.download.DownloadManagerImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShareAlbumConfigActivity extends UMBaseActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    private static MyLogger log = MyLogger.getLogger(ShareAlbumConfigActivity.class.getSimpleName());

    /**
     * publishSharedAblum registers this handler with UserInfoManager as the current UI handler, so
     * the publish reply is delivered to MyWakeReferenceHandler here.
     */
    private Handler mHandler = new MyWakeReferenceHandler(this);
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;// 返回
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;// 配置页
    @Bind(R.id.tv_member_cnt)
    TextView tvMemberCnt;// 相册成员数
    @Bind(R.id.gv_member)
    NoScrollGridView gvMember;// 相册成员显示框
    @Bind(R.id.tv_album_name)
    TextView tvAlbumName;// 相册名
    @Bind(R.id.tv_encrypted)
    TextView tvEncrypted;// 相册是否加密
    @Bind(R.id.tv_quit_album)
    TextView tvQuitAlbum;// 退出相册id
    @Bind(R.id.register_fragment)
    LinearLayout registerFragment;
    @Bind(R.id.rl_publish_album)
    RelativeLayout rlPublishAlbum;// 发布相册布局
    @Bind(R.id.rl_release)
    View rlRelease;
    @Bind(R.id.tv_publish_album_tips)
    TextView tvPublishAlbumTips;// 发布相册信息简述
    @Bind(R.id.sw_publish_album)
    Switch swPublishAlbum;// 发布相册按钮开关
    @Bind(R.id.sw_default_album)
    Switch swdefaultAlbum;// 设为默认发布相册按钮开关
    @Bind(R.id.sw_save_to_joopic_album)
    Switch swSaveToJoopicAlbum;// 将手机相册自动保存到joopic相册按钮开关
    @Bind(R.id.sw_new_photo_notification)
    Switch swNewPhotoNotif;// 推送新照片通知开关
    @Bind(R.id.rl_pwd)
    RelativeLayout rlPwd;// 密码布局
    @Bind(R.id.me_setting_title_item_rl)
    RelativeLayout textRl;
    @Bind(R.id.rl_album_name)
    RelativeLayout rlAlbumName;// 更改相册名布局
    @Bind(R.id.rl_photo_count)
    RelativeLayout rlAlbumPhotoCount;//相册照片计数 选择器
    @Bind(R.id.rl_permission_cogfig)
    View permissionCogfigView;
    @Bind(R.id.rl_album_discription)
    View albumDiscriptionView;
    @Bind(R.id.rl_prize_set)
    View mRlAlbumPrizeSet;
    @Bind(R.id.rl_cover_set)
    View mRlAlbumCoverSet;
    @Bind(R.id.tv_re_commit)
    TextView mTvReCommit;

    @Bind(R.id.view_quit_album_margin_top)
    View mViewQuitAlbumMarginTop;

    @Bind(R.id.rl_remove_h5_ads)
    View mRlRemoveH5Ads;

    @Bind(R.id.tv_remove_h5_ads_price)
    TextView mTvRemoveH5AdsPrice;

    @Bind(R.id.tv_delete_album)
    TextView mTvDeleteShareAlbum;

    @Bind(R.id.rl_options_for_origin_downloads)
    View mLayoutOptionsForOriginDownloads;

    /**
     * For non-managers, initView makes swOriDownloadMask visible over this switch.
     */
    @Bind(R.id.sw_ori_download)
    Switch swOriDownload;
    @Bind(R.id.sw_ori_download_mask)
    TextView swOriDownloadMask;

    /**
     * Request codes for the payment screen and the ownership-transfer screen. onActivityResult
     * matches on them next to the Macro request codes.
     */
    private final int REQUEST_PAYMENT = 65281;
    private final int REQUEST_TRANSFER_INDENTIFY = 65282;

    /**
     * Taken once in the constructor. Its user id decides which rows are manager-only and which
     * member entries can be removed. Its client handler carries every server request this screen
     * sends.
     */
    private UserInfoManager userInfo;//用户信息控制


    /**
     * Built in initView over the album's member list, with the owner moved to the front.
     * onItemClick removes entries from the list this adapter returns and then refreshes it.
     */
    private MemberListAdapter adapter;
    /**
     * The password toast and the timer that shows it again every second while the password is
     * held. hidePwdToast cancels both and sets them back to null.
     */
    private Toast toast;
    private Timer timer;

    /**
     * Shared through static setters instead of intent extras. onDestroy sets it back to null
     * (unless the screen is only recreated for a configuration change), so it belongs to one
     * screen at a time.
     */
    private static ShareAlbumBean albumBean;
    public static ShareAlbumBean getAlbumBean() {
        return albumBean;
    }

    /**
     * Must receive a non-null album before this screen starts: initView reads its member list and
     * manager id without checking for null.
     */
    public static void setAlbumBean(ShareAlbumBean albumBean) {
        ShareAlbumConfigActivity.albumBean = albumBean;
    }

    /**
     * Runs before onCreate, so userInfo is already set when initView and the click handlers use
     * it.
     */
    public ShareAlbumConfigActivity() {
        userInfo = UserInfoManager.getmUserInfo();// 初始化用户信息控制类userInfo
    }

    /**
     * The order matters. The layout must be set before ButterKnife.bind looks up the views, and
     * binding must finish before initView writes to the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_album_config_activity_layout);// 加载布局
        ButterKnife.bind(this);// 建立与ButterKnife的连接
        initStatusBar();
        initView();
    }

    private void initView() {
        // With no name, the title falls back to the unnamed-album string while the name row stays
        // blank.
        tvTitle.setText(albumBean != null && !TextUtils.isEmpty(albumBean.getAlbumName())? albumBean.getAlbumName(): ResourceUtil.getString(R.string.joopic_string_common_unnamed_album));
        tvAlbumName.setText(albumBean != null && !TextUtils.isEmpty(albumBean.getAlbumName())? albumBean.getAlbumName(): "");
        tvTitleRight.setVisibility(View.GONE);
        // For example, three members give "3/50".
        String strMemberCnt = albumBean.getMemberList().size() + "/50";
        tvMemberCnt.setText(strMemberCnt);
        rlAlbumPhotoCount.setVisibility(View.VISIBLE);
        mTvDeleteShareAlbum.setVisibility(View.GONE);
        mRlAlbumCoverSet.setVisibility(View.VISIBLE);
        // Only the manager is offered the delete button. The cover row is hidden when the album
        // type is 2002 or 2004 and the gallery state is 0 or 1; any other combination keeps it
        // visible.
        if (albumBean != null) {
            if (TextUtils.equals(albumBean.getAlbumManagerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                mTvDeleteShareAlbum.setVisibility(View.VISIBLE);
            }
            if ((albumBean.getShareAlbumType() == 2002 || albumBean.getShareAlbumType() == 2004)
                    && (albumBean.getGalleryState() == 1 ||albumBean.getGalleryState() == 0)) {
                mRlAlbumCoverSet.setVisibility(View.GONE);
            }
        }

        // The prize row stays only for type 2004. The ad-removal row is hidden once the flag is 1,
        // which onActivityResult sets after a successful payment.
        if (albumBean != null && albumBean.getShareAlbumType() != 2004) {
            mRlAlbumPrizeSet.setVisibility(View.GONE);
        }

        if (albumBean != null && albumBean.getRemoveH5Ads() == 1) {
            mRlRemoveH5Ads.setVisibility(View.GONE);
        }

        // Moves the owner's entry to the front of the list returned by getMemberList, so it is
        // shown first. For example, [A, B, Owner] becomes [Owner, A, B]. break stops at the first
        // match. Without an owner id, or with no matching member, the order stays as it is.
        ArrayList<ShareMemberBean> list = albumBean.getMemberList();
        for (int i = 0; i < list.size(); i++) {
            if (albumBean.getAlbumOwnerId() != null && albumBean.getAlbumOwnerId().equalsIgnoreCase(list.get(i).getUserId())) {
                ShareMemberBean bean = list.remove(i);
                list.add(0, bean);
                break;
            }

        }
        adapter = new MemberListAdapter(list, this);// 给adapter赋值
		/* 设置相册成员显示布局 */
        log.e("user id::::" + userInfo.getmUserId() + ":::::" + albumBean.getAlbumManagerId() + "    albumid:" + albumBean.getAlbumID());
        // Non-managers lose the password row and get the mask over the original-download switch.
        // The empty listener makes the mask clickable, so it takes the taps instead of letting
        // them reach the switch. textRl gets a 50dp height and a 42dp top margin here, but it is
        // hidden right after this if/else for every user.
        if (!userInfo.getmUserId().equalsIgnoreCase(albumBean.getAlbumManagerId())) {
            rlPwd.setVisibility(View.GONE);
            swOriDownloadMask.setVisibility(View.VISIBLE);
            swOriDownloadMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.dp2px(50));
            layoutParams.setMargins(0,ResourceUtil.dp2px(42),0,0);
            textRl.setLayoutParams(layoutParams);
            adapter.setMemberDeletable(false);
        } else
            adapter.setMemberDeletable(true);

        textRl.setVisibility(View.GONE);
        gvMember.setAdapter(adapter);
        gvMember.setOnItemClickListener(this);
        swPublishAlbum.setChecked(albumBean.isAlbumPublishable());// 设置发布相册开关的状态
        // Finds the current user's default gallery id. If several entries match, the last one
        // wins. If none matches, defGalleryId stays null.
        List<DefGalleryIdBean> shareGalleryIdAlbums = PhotoManager.getShareGalleryIdAlbums();
        String defGalleryId = null;
        for (DefGalleryIdBean bean : shareGalleryIdAlbums) {
            if (bean.getUserId().equals(UserInfoManager.getmUserInfo().getmUserId()))
                defGalleryId = bean.getDefGalleryId();

        }
        // Everything in this block runs only when such an entry exists, including attaching the
        // switch listeners, the encryption label and the row visibility. The default switch is set
        // only for a positive id: for example, "-1" parses to -1 and leaves the switch as it was.
        // A non-numeric id makes parseLong throw.
        if (defGalleryId != null) {
            long l = Long.parseLong(defGalleryId);
            if (l > 0)
                swdefaultAlbum.setChecked(albumBean.getAlbumID() == l);// 设置默认发布相册开关的状态
            // The publish and default switches get their state before their listeners are
            // attached, so those setChecked calls do not reach onCheckedChanged. The
            // original-download switch gets its listener first. When the stored value differs from
            // the switch, its setChecked below fires onCheckedChanged, which saves and patches
            // that same value.
            swPublishAlbum.setOnCheckedChangeListener(this);// 设置发布按钮的监听器
            swdefaultAlbum.setOnCheckedChangeListener(this);
            swOriDownload.setOnCheckedChangeListener(this);
            swOriDownload.setChecked(albumBean.getDownloadOriginEnabled());
            if (albumBean.isEncrypted())// 显示加密状态
                tvEncrypted.setText(ResourceUtil.getString(R.string.joopic_string_common_tun_on));// 开启
            else
                tvEncrypted.setText("");// 设置“”，不显示什么
            // Permission, description and original-download options are rows only the manager
            // sees.
            if (TextUtils.equals(userInfo.getmUserId(), albumBean.getAlbumManagerId())) {
                permissionCogfigView.setVisibility(View.VISIBLE);
                albumDiscriptionView.setVisibility(View.VISIBLE);
                mLayoutOptionsForOriginDownloads.setVisibility(View.VISIBLE);
            } else {
                permissionCogfigView.setVisibility(View.GONE);
                albumDiscriptionView.setVisibility(View.GONE);
                mLayoutOptionsForOriginDownloads.setVisibility(View.GONE);
            }
            // Any state other than -1 or -3, 2 included, takes the first branch, because default
            // shares the case 2 body: the re-commit button is hidden and the spacer is shown. For
            // example, state 0 hides re-commit, while state -3 shows it and hides the spacer.
            switch (albumBean.getGalleryState()) {
                default:
                case 2:
                    mTvReCommit.setVisibility(View.GONE);
                    mViewQuitAlbumMarginTop.setVisibility(View.VISIBLE);
                    break;
                case -1:
                case -3:
                    mTvReCommit.setVisibility(View.VISIBLE);
                    mViewQuitAlbumMarginTop.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * hidePwdToast stops the repeating timer, so the password toast is not shown again after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        hidePwdToast();
        if (!isChangingConfigurations()) {
            setAlbumBean(null);
        }
    }

    /**
     * Each branch updates albumBean before calling patchToServer, because patchToServer reads the
     * new name or password from albumBean, not from the returned intent. A result other than
     * RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Macro.REQUEST_CODE_ALBUM_EDIT_NAME
                && resultCode == Activity.RESULT_OK) {
            tvAlbumName.setText(data.getStringExtra("album name"));
            albumBean.setAlbumName(data.getStringExtra("album name"));
            tvTitle.setText(albumBean.getAlbumName());
            tvAlbumName.setText(albumBean.getAlbumName());
            PhotoManager.updateShareAlbumDataBase(albumBean);
            patchToServer(UPDATE_NAME);
        } else if (requestCode == Macro.REQUEST_CODE_ALBUM_EDIT_PWD
                && resultCode == Activity.RESULT_OK) {
            // Turning encryption on stores the password and marks every photo with the album id.
            // Turning it off clears the password and marks every photo with 0.
            boolean encrypted = data.getBooleanExtra("encrypted", false);
            if (encrypted) {
                albumBean.setPassword(data.getStringExtra("password"));
                albumBean.setEncrypted(true);
                for (PhotoItem item : albumBean.getImageList()) {
                    PhotoManager.setPhotoEncrypted(item.getImageId(),
                            albumBean.getAlbumID());
                }
            } else {
                albumBean.setPassword(null);
                albumBean.setEncrypted(false);
                for (PhotoItem item : albumBean.getImageList()) {
                    PhotoManager.setPhotoEncrypted(item.getImageId(), 0L);
                }
            }

            if (albumBean.isEncrypted())// 显示加密状态
                tvEncrypted.setText(ResourceUtil.getString(R.string.joopic_string_common_tun_on));
            else
                tvEncrypted.setText("");
            PhotoManager.updateShareAlbumDataBase(albumBean);
            patchToServer(UPDATE_PWD);
        } else if (requestCode == REQUEST_PAYMENT && resultCode == Activity.RESULT_OK) {
            // Sets the same flag that initView checks, so the ad-removal row also stays hidden the
            // next time the screen opens.
            albumBean.setRemoveH5Ads(1);
            PhotoManager.updateShareAlbumDataBase(albumBean);
            mRlRemoveH5Ads.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_TRANSFER_INDENTIFY&& resultCode == Activity.RESULT_OK){
            //transfer success
            setResult(Macro.RESULT_CODE_DELETE);
            // The caller receives RESULT_CODE_QUIT, the last result set before finish.
            setResult(Macro.RESULT_CODE_QUIT);
            finish();
        }
    }

    /***
     * 初始化状态栏
     */
    private void initStatusBar() {
        // Lets the layout extend under a translucent status bar and tints that bar with the
        // transparent color resource.
        Window win = getWindow();// 获取状态栏和导航栏
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;//设置全透明效果
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);//状态栏背景
    }

    /**
     * The binder attaches a debouncing listener to every id listed here and routes it to this
     * method, which dispatches on the view id.
     */
    @OnClick({R.id.rl_album_name, R.id.rl_pwd,
            R.id.rl_photo_count, R.id.iv_title_bar_left_arraw, R.id.rl_qr_code,
            R.id.rl_permission_cogfig, R.id.rl_album_discription,
            R.id.rl_water_mark, R.id.rl_album_campaign_details,
            R.id.rl_prize_set, R.id.rl_wx_program, R.id.rl_cover_set, R.id.rl_release,R.id.tv_re_commit,R.id.tv_delete_album,R.id.tv_quit_album,R.id.rl_options_for_origin_downloads,R.id.rl_remove_h5_ads})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_album_name:// 设置相册名
                // Only the manager or the owner may rename; the ids are compared ignoring case. A
                // tap by anyone else does nothing. The new name returns through onActivityResult.
                if(userInfo.getmUserId().equalsIgnoreCase(albumBean.getAlbumManagerId())||userInfo.getmUserId().equalsIgnoreCase(albumBean.getAlbumOwnerId())){
                    Intent intent = new Intent(this, AlbumConfigNameActivity.class);
                    intent.putExtra("album name", albumBean.getAlbumName());
                    startActivityForResult(intent,
                            Macro.REQUEST_CODE_ALBUM_EDIT_NAME);
                }
                break;
            case R.id.rl_pwd:// 设置相册密码
                // Passes the current encryption state. The reply's "encrypted" and "password"
                // extras are handled in onActivityResult.
                Intent intent = new Intent(this, AlbumPwdActivity.class);
                intent.putExtra("shareAlbum", true);
                intent.putExtra("encrypted", albumBean.isEncrypted());
                startActivityForResult(intent,
                        Macro.REQUEST_CODE_ALBUM_EDIT_PWD);
                break;
            case R.id.rl_photo_count:// 选择器设置相册信息
                // Picks one of two photo-count screens by isOverSeasOnUmenConfig. Both get the
                // album through their static setAlbumBean, not through intent extras.
                if (CommonUtils.isOverSeasOnUmenConfig(this)) {
                    AlbumPhotoCountActivity.setAlbumBean(albumBean);
                    Intent pIntent = new Intent(this, AlbumPhotoCountActivity.class);
                    startActivity(pIntent);
                } else {
                    AlbumPhotoCountActivity2.setAlbumBean(albumBean);
                    Intent pIntent = new Intent(this, AlbumPhotoCountActivity2.class);
                    startActivity(pIntent);
                }

                break;
            case R.id.iv_title_bar_left_arraw:// 设置页面退出
                finish();
                break;
            case R.id.rl_qr_code://二维码
                ShareAlbumFriendActivity.setAlbumBean(albumBean);
                Intent intent1 = new Intent(this, ShareAlbumFriendActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_permission_cogfig: // 权限配置缺省页
                Log.d("ljx", "---- 先 rl_permission_cogfig");
                AlbumUserListActivity.setAlbumBean(albumBean);
                Intent usersIntent = new Intent(this, AlbumUserListActivity.class);
                startActivity(usersIntent);
                break;
            case R.id.rl_album_discription: //相册简介
                Log.d("ljx", "---- 先 rl_album_discription");
                AlbumDiscriptionSettingActivity.setAlbumBean(albumBean);
                Intent discriptionIntent = new Intent(this, AlbumDiscriptionSettingActivity.class);
                startActivity(discriptionIntent);
                break;
            case R.id.rl_water_mark:   //水印
                // The watermark screen gets the album's watermark settings as intent extras and
                // returns no result here.
                Intent wIntent = new Intent(this, WaterMarkSettingActivity.class);
                wIntent.putExtra("galleryId", albumBean.getAlbumID());
                wIntent.putExtra("watermarkObjectId", albumBean.getWatermarkObjectId());
                wIntent.putExtra("watermarkText", albumBean.getWatermarkText());
                wIntent.putExtra("watermarkPos", albumBean.getWatermarkPos());
                startActivity(wIntent);
                break;
            case R.id.rl_cover_set:
                Intent cIntent = new Intent(this, AlbumCoverSettingActivity.class);
                AlbumCoverSettingActivity.setAlbumBean(albumBean);
                cIntent.putExtra("galleryId", albumBean.getAlbumID());
                startActivity(cIntent);
                break;
            case R.id.rl_prize_set:
                ToastUtil.longToast("prize");
                break;
            case R.id.rl_album_campaign_details: {
                AlbumCampaignDetailsActivity.setAlbumBean(albumBean);
                Intent ddIntent = new Intent(this, AlbumCampaignDetailsActivity.class);
                startActivity(ddIntent);
            }
            break;
            case R.id.rl_wx_program:
                // Needs the publish switch on and an album. If no H5 page exists yet,
                // publishSharedAblum asks for one and break skips the mini-program step.
                // MyWakeReferenceHandler opens it when the 4088 reply succeeds. If the album is
                // already published, it opens right away.
                if (swPublishAlbum.isChecked() && albumBean != null ) {
                    if(!albumBean.isAlbumPublished()) {
                        Log.d("ljx", "---- 先 去发布相册");
                        publishSharedAblum(albumBean.getAlbumID());
                        break;
                    }

                    gotoWXMiniProgram();
                }
                break;
            case R.id.rl_release:
                // Opens the release screen only while publishing is switched on. The album reaches
                // it through ShareAlbumPublishFragment's static setter.
                if (swPublishAlbum.isChecked()) {
                    ShareAlbumPublishFragment.setBean(albumBean);
                    Intent mIntent = new Intent(this, ShareAlbumReleaseActivity.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                }
                break;
            case R.id.rl_remove_h5_ads:
                // The total is 3000 abroad and 20000 otherwise. Only the non-abroad path opens the
                // payment screen, with payForType 5, and success returns as REQUEST_PAYMENT.
                if (albumBean != null) {
                    RemoveH5AdsPayBean payBean = new RemoveH5AdsPayBean();
                    payBean.setGalleryId("" + albumBean.getAlbumID());
                    payBean.setTotalPrice(UserAuthManager.isAbroad() ? 3000L : 20000L);
                    if (!UserAuthManager.isAbroad()) {
                        Intent payIntent = new Intent(this, PayForRequestCommentActivity.class);
                        payIntent.putExtra("payForType", 5);
                        payIntent.putExtra("pay_object", payBean);
                        startActivityForResult(payIntent, REQUEST_PAYMENT);
                    }
                }
                break;
            case R.id.rl_options_for_origin_downloads:
                // The current download option and both prices go out as extras. No result is
                // awaited, so this screen's copy of albumBean is not refreshed from that screen.
                Intent optionIntent = new Intent(this, OptionsOfOriginDownloadsActivity.class);
                optionIntent.putExtra("galleryId", albumBean.getAlbumID());
                optionIntent.putExtra("originDownloadOption", albumBean.getOriginDownloadOption());
                optionIntent.putExtra("commonPrice", albumBean.getCommonPrice());
                optionIntent.putExtra("selectedPrice", albumBean.getSelectedPrice());
                startActivity(optionIntent);
                break;
            case R.id.tv_re_commit:
                // Shows the wait dialog and submits the album again. The callback switches to the
                // UI thread before it touches views, and it always closes the dialog.
                WaitingSimpleWhiteDialogUtil.showDialog(this, "", "");
                DiscoverClientController.subMitAndCheckAlbum(albumBean.getAlbumID(),
                        new CommentClientController.HttpResultListener() {
                            @Override
                            public void onHttpResult(final HttpRequestBaseResult result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                                        // Only retCode 0 sets the state to -2, locally; it is not
                                        // re-read from the server.
                                        if (result != null && result.getRetCode() == 0) {
                                            albumBean.setGalleryState(-2);
                                            mTvReCommit.setVisibility(View.GONE);
                                            mViewQuitAlbumMarginTop.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        });
                break;
            case R.id.tv_delete_album:
                // Nothing is sent until the user confirms. On retCode 0, the album's photos and
                // its record are removed from the local store and the screen finishes. On a null
                // result or any other code, only the wait dialog closes and the album stays.
                MDialogBuilder builder = new MDialogBuilder();
                builder.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WaitingSimpleWhiteDialogUtil.showDialog(ShareAlbumConfigActivity.this, "", "");
                                AlbumClientController.deleteShareAlbum(albumBean.getAlbumID(), new CommentClientController.HttpResultListener() {

                                    @Override
                                    public void onHttpResult(final HttpRequestBaseResult result) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (result != null && result.getRetCode() == 0) {
                                                    setResult(Macro.RESULT_CODE_DELETE);
                                                    PhotoManager.deleteShareAlbumPhotos(albumBean.getImageList());
                                                    PhotoManager.deleteShareAlbumFromDataBase(albumBean.getAlbumID());
                                                    setResult(Macro.RESULT_CODE_QUIT);
                                                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                                                    finish();
                                                } else {
                                                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }).setBtnType(1);
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_shared_album_remove_album_tips))
                        .setSubTitleVisible(false).setCanceledOnTouchOutside(false).build(this).show();
                break;

            case R.id.tv_quit_album:
                // 退出相册按钮点击监听

                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A manager with other members must hand the album over first:
                        // TransferIdentifyActivity returns through REQUEST_TRANSFER_INDENTIFY. A
                        // non-manager, or a manager who is the only member, leaves directly.
                        if (TextUtils.equals(albumBean.getAlbumManagerId(), UserInfoManager.getmUserInfo().getmUserId())
                                && albumBean.getMemberList().size() > 1) {
                            Intent intent = new Intent(ShareAlbumConfigActivity.this, TransferIdentifyActivity.class);
                            TransferIdentifyActivity.setAlbumBean(albumBean);
                            startActivityForResult(intent, REQUEST_TRANSFER_INDENTIFY);
                        } else {
                            // Sends the leave request for the current user, removes local photos
                            // and the album record, and finishes without waiting for the server's
                            // reply.
                            Bundle bundle = new Bundle();
                            bundle.putLong("GalleryId", albumBean.getAlbumID());// bundle里面放相册id
                            bundle.putString("UserId", userInfo.getmUserId());// bundle里面放用户id
                            bundle.putInt("Protocol Version", 2);// bundle里面放协议版本号
                            // bundle里面放具体路径
                            bundle.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/members/{userId}");
                            Message msgs = userInfo.getmClientHandler().obtainMessage();
                            msgs.setData(bundle);// 把bundle里面的内容放到消息里面，然后发送消息
                            msgs.sendToTarget();// 发送消息

                            setResult(Macro.RESULT_CODE_DELETE);// 设置结果
                            PhotoManager.deleteShareAlbumPhotos(albumBean.getImageList());
                            PhotoManager.deleteShareAlbumFromDataBase(albumBean.getAlbumID());
                            setResult(Macro.RESULT_CODE_QUIT);
                            finish();// 关闭本页面功能
                            // Cancels the download tasks for each photo's normal, thumbnail and
                            // original URLs, and removes their records, on a separate thread.
                            // Every item is cast to SharePhotoItem, so the image list must hold
                            // only those.
                            new Thread() {
                                @Override
                                public void run() {
                                    List<PhotoItem> list = albumBean.getImageList();
                                    for (int i = 0; i < list.size(); i++) {
                                        SharePhotoItem photoItem = (SharePhotoItem) list.get(i);
                                        String norUrl = photoItem.getPhotoNorURL();
                                        String origUrl = photoItem.getPhotoOrgiURL();
                                        String thumbUrl = photoItem.getPhotoThumbURL();
                                        DownloadManagerImpl.cancelTask(norUrl);
                                        DownloadManagerImpl.cancelTask(thumbUrl);
                                        DownloadManagerImpl.cancelTask(origUrl);

                                        DownloadManagerImpl.removeTaskFromDb(norUrl);
                                        DownloadManagerImpl.removeTaskFromDb(thumbUrl);
                                        DownloadManagerImpl.removeTaskFromDb(origUrl);
                                    }
                                }
                            }.start();
                        }
                    }
                };
                MDialogBuilder builder1 = new MDialogBuilder();
                builder1.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), onClickListener).setBtnType(1);
                builder1.setTitle(ResourceUtil.getString(R.string.joopic_string_common_quit_shared_album_confirm))
                        .setSubTitleVisible(false).setCanceledOnTouchOutside(false).build(this).show();
                break;
        }
    }
    /**
     * Relies on the album's published URL and publisher id, which the 4088 reply stores or which
     * the album already had. The cover comes from the album's photo thumbnail when there is one.
     */
    private void gotoWXMiniProgram() {

        String tmpFile = "";//封面缩略图文件路径
        //往WXMiniProgram传一个缩略图文件的路径
        SharePhotoItem item = (SharePhotoItem) albumBean.getPhotoItem();//返回相册中的其中一张照片，用来生成share album时候的封面
        if (item != null
                && item.getPhotoThumb() != null) {
            Log.d("ljx", "111111 gotoWXMiniProgram tmpFile:" + tmpFile);//如果有这张照片就取封面图作为cover
            // Drops the first seven characters of the stored thumbnail path to get the file path
            // passed on as the cover.
            tmpFile = item.getPhotoThumb().substring(7);
        } else {
            // Without a thumbnail, it decodes a default drawable, the lock image for encrypted
            // albums, into a temporary share file.
            int i = albumBean.isEncrypted() ? R.drawable.lock_share_album : R.drawable.share_album_default;
            InputStream is = getResources().openRawResource(i);//没有这张照片就用默认的封面图
            tmpFile = ShareUtils.createTempShareFile(BitmapFactory.decodeStream(is));
            Log.d("ljx", "22222222222 gotoWXMiniProgram tmpFile:" + tmpFile);
        }
        ShareUtils.WeChatShareMiniProgram(
                TextUtils.isEmpty(albumBean.getAlbumName())?ResourceUtil.getString(R.string.joopic_string_common_unnamed_album):albumBean.getAlbumName(),//相册名称
                "",
                tmpFile,//相册封面图
                albumBean.getPublishedURL(),//H5地址
                albumBean.getAlbumPublisherId(),//publisher ID
                String.valueOf(albumBean.getAlbumID()));//相册ID

    }

    /**
     * Sets mHandler as the current UI handler before sending, so the reply, handled as what 4088,
     * comes back to this screen.
     */
    private void publishSharedAblum(long albumid) {//发布相册
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 2);//协议版本
        bundle.putLong("GalleryId", albumid);//相册ID
        bundle.putInt("ObjectCount", 0);//照片数量
        bundle.putString("joopic_cmd", "v2/joopic/h5");//joopic_cmd
        userInfo.setmCurrentUiHandler(mHandler);//用户信息界面句柄
        Message newMsg = userInfo.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    /**
     * Called for the three switches that initView gives this listener. Each case saves the change
     * locally, sends it to the server, or both.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_ori_download:
                // patchToServer reads the switch itself for this setting, not albumBean, so both
                // agree only because this line sets albumBean from the same isChecked.
                albumBean.setDownloadOriginEnabled(isChecked ? 1 : 0);
                PhotoManager.updateShareAlbumDataBase(albumBean);
                patchToServer(UPDATE_ORIGIN_DOWNLOAD_ENABLED);
                break;
            case R.id.sw_default_album:
                // Checking sends this album's id as the user's default gallery, and unchecking
                // sends -1. Neither case updates albumBean or the local list.
                // ShareAlbumMainFragment.isUpdate is raised in both cases.
                if (swdefaultAlbum.isChecked()) {
                    UserInfoManager userInfo = UserInfoManager.getmUserInfo();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Protocol Version", 3);
                    bundle.putLong("defGalleryId", albumBean.getAlbumID());
                    bundle.putString("joopic_cmd", "v3/users/%s");
                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    msg.setData(bundle);
                    msg.sendToTarget();
                } else {
                    UserInfoManager userInfo = UserInfoManager.getmUserInfo();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Protocol Version", 3);
                    bundle.putLong("defGalleryId", -1L);
                    bundle.putString("joopic_cmd", "v3/users/%s");
                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
                ShareAlbumMainFragment.isUpdate = true;
                break;
            case R.id.sw_publish_album:// 发布相册的开关
                // Turning publishing on takes effect at once. Turning it off asks first: confirm
                // flips the flag, saves it and patches it. Cancel checks the switch again with the
                // listener removed, so restoring it does not call this method again and reopen the
                // dialog.
                if (!albumBean.isAlbumPublishable()) {
                    albumBean.setAlbumPublishable(!albumBean.isAlbumPublishable());
                    patchToServer(UPDATE_PUBLISHABLE);
                    PhotoManager.updateShareAlbumDataBase(albumBean);//更新数据库
                } else {
                    View.OnClickListener onConfirm = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            albumBean.setAlbumPublishable(!albumBean
                                    .isAlbumPublishable());
                            PhotoManager.updateShareAlbumDataBase(albumBean);
                            patchToServer(UPDATE_PUBLISHABLE);

                        }
                    };
                    View.OnClickListener onCancel = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            swPublishAlbum.setOnCheckedChangeListener(null);
                            swPublishAlbum.setChecked(true);
                            swPublishAlbum.setOnCheckedChangeListener(ShareAlbumConfigActivity.this);
                        }
                    };
                    MDialogBuilder builder = new MDialogBuilder();
                    builder.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), onCancel)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), onConfirm)
                            .setBtnType(1);
                    builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_turn_off_publish_tips))
                            .setSubTitleVisible(false).setCanceledOnTouchOutside(false).build(this).show();
                }
                break;
        }
    }

    /**
     * 按下时显示访问密码，抬起或取消时隐藏
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the touch still reaches the view's own handling after the toast is
        // shown or hidden.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showPwdToast();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hidePwdToast();
                break;
        }
        return false;
    }

    /**
     * Does nothing when neither the timer nor the toast is set, so onDestroy can call it
     * unconditionally.
     */
    private void hidePwdToast() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * The timer task shows the same toast at once and then every 1000 ms, keeping the password
     * visible while the row is held, until hidePwdToast cancels both.
     */
    @SuppressLint("ShowToast")
    private void showPwdToast() {
        String msg = ResourceUtil.getString(R.string.joopic_string_common_access_password) + ":" + albumBean.getPassword();
        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 1000);
    }

    /**
     * Works only when the adapter allows deletion, which initView grants to the manager. Tapping
     * one's own entry does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (adapter.isMemberDeletable()) {
            final List<ShareMemberBean> list = adapter.getList();
            final ShareMemberBean member = list.get(position);
            if (!member.getUserId().equalsIgnoreCase(userInfo.getmUserId())) {
                // After confirming, sends the remove-member request, then removes the entry from
                // the adapter's list and the local store without waiting for the server. It uses
                // the position captured at the moment of the tap.
                View.OnClickListener onDeleteMemberClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("GalleryId", albumBean.getAlbumID());
                        bundle.putString("UserId", member.getUserId());
                        bundle.putInt("Protocol Version", 2);
                        bundle.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/members/{userId}");
                        Message msgs = userInfo.getmClientHandler().obtainMessage();
                        msgs.setData(bundle);
                        msgs.sendToTarget();
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        PhotoManager.deleteShareMemberFromDataBase(member.getUserId(), albumBean.getAlbumID());// 删除这个成员的数据，包含他的id
                    }
                };
                MDialogBuilder builder = new MDialogBuilder();
                builder.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), onDeleteMemberClickListener).setBtnType(1);
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_shared_album_remove_member_tips))
                        .setSubTitleVisible(false).setCanceledOnTouchOutside(false).build(this).show();

            }
        }
    }

    /**
     * Selectors for patchToServer. Each one decides which setting's fields go into the patch
     * bundle.
     */
    private static final int UPDATE_NOTIFICATION = 0;
    private static final int UPDATE_SAVE_TO_JOOPIC = 1;
    private static final int UPDATE_PUBLISHABLE = 2;
    private static final int UPDATE_NAME = 3;
    private static final int UPDATE_PWD = 4;
    private static final int UPDATE_ORIGIN_DOWNLOAD_ENABLED = 5;

    /**
     * 更新数据
     *
     * @param num 要更新的配置项
     */
    private void patchToServer(int num) {// 把修改的相册配置发送到服务器
        // Every patch carries the gallery id and protocol 2, plus one setting's fields. Most
        // settings are flagged by a with... boolean. For example, UPDATE_NAME adds
        // withAlbumName=true and GalleryName. Notification and save-to-joopic share one case, so
        // either selector sends both current values. Any value outside 0 to 5 sends only the id
        // and the command.
        Bundle bundle = new Bundle();
        bundle.putLong("GalleryId", albumBean.getAlbumID());
        bundle.putInt("Protocol Version", 2);
        switch (num) {
            case UPDATE_PWD:// 密码
                bundle.putBoolean("withPwd", true);
                bundle.putString("Password", albumBean.getPassword());
                break;
            case UPDATE_NAME:// 相册名
                bundle.putBoolean("withAlbumName", true);
                bundle.putString("GalleryName", albumBean.getAlbumName());
                break;
            case UPDATE_NOTIFICATION:// 推送
            case UPDATE_SAVE_TO_JOOPIC: // 将手机相册自动保存到joopic相册
                bundle.putBoolean("withNotification", true);// 推送
                bundle.putInt("NotificationEnabled", albumBean.isNewPhotoNotifiable() ? 1 : 0);
                bundle.putBoolean("withSaveToJoopic", true);
                bundle.putInt("AutoSaveToJoopicGallery", albumBean.isAutoSaveToJoopic() ? 1 : 0);
                break;
            case UPDATE_PUBLISHABLE:// 发布相册开关
                bundle.putBoolean("withPublishable", true);
                bundle.putInt("PublishEnabled", albumBean.isAlbumPublishable() ? 1 : 0);
                break;
            case UPDATE_ORIGIN_DOWNLOAD_ENABLED:
                bundle.putInt("DownloadOriginEnabled", swOriDownload.isChecked() ? 1 : 0);
                break;
            default:
                break;
        }
        bundle.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/profile/patch");// 发送的url
        Message msgs = userInfo.getmClientHandler().obtainMessage();// 从客户端处理器获取消息
        msgs.setData(bundle);// 要更新的配置写在bundle里
        msgs.sendToTarget();// 发送给客户端处理器
    }

    /**
     * Handles replies from the client side. getObject supplies the activity; case 4088 checks it
     * for null before use.
     */
    static class MyWakeReferenceHandler extends WeakHandlerTemplate<ShareAlbumConfigActivity> {

        public MyWakeReferenceHandler(ShareAlbumConfigActivity context) {
            super(context);// 初始化
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShareAlbumConfigActivity obj = getObject();
            switch (msg.what) {
                // What 255 with type 123 and retCode 0 requests a sync with the user's token. The
                // SyncKey is added unless the stored key is the text "null". Any other retCode
                // shows the config-error toast. This case does not use obj.
                case 255:
                    Bundle data = msg.getData();// 获取返回值
                    int type = data.getInt("type");
                    if (type == 123) {
                        int retCode = data.getInt("retCode");
                        if (retCode == 0) {// 如果joopic返回成功
                            UserInfoManager userInfo = UserInfoManager.getmUserInfo();//拿所有的用户信息
                            Bundle bundle = new Bundle();
                            bundle.putString("SelvetroToken", UserInfoManager.getmUserInfo().getmSelvetroToken());// 获取joopic令牌
                            bundle.putInt("Protocol Version", 2);
                            bundle.putInt("syncStorage", 1);
                            bundle.putString("joopic_cmd", "v2/joopic/sync");//joopic_cmd

                            if (!"null".equalsIgnoreCase(UserInfoManager.getmUserInfo().getmSyncKey())) {
                                bundle.putString("SyncKey", UserInfoManager.getmUserInfo().getmSyncKey());
                            }//添加SyncKey
                            Message newMsg = userInfo.getmClientHandler().obtainMessage();//从客户端处理器获取消息
                            newMsg.setData(bundle);
                            newMsg.sendToTarget();//发送给客户端处理器
                        } else  {
                            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cloud_config_set_error));
                        }
                    }
                    break;
                case 4088:// 返回是否生成H5网址（微信小程序生成需要H5网址）
                    // The user may have left the screen before the reply came.
                    if (obj == null || albumBean == null) break;
                    Bundle h5_data = msg.getData();
                    int h5_code = h5_data.getInt("Code");
                    Log.e("ljx",h5_code+"");
                    // Code 2034 with a non-empty URL stores the publish data only if the album was
                    // not yet published, then opens the mini-program; an empty URL does nothing.
                    // Codes 4006 and 4034 show the same not-turned-on toast. Any other code shows
                    // the share-failed toast.
                    if (h5_code == 2034) {//返回生成成功
                        String h5Url = h5_data.getString("H5Url");//在h5_data里拿出h5Url
                        Log.e("ljx","h5Url:"+h5Url);
                        if (!TextUtils.isEmpty(h5Url)) {
                            if (!albumBean.isAlbumPublished()) {
                                albumBean.setAlbumPublished(true);
                                albumBean.setPublishedURL(h5Url);
                                albumBean.setAlbumPublisherId(String.valueOf(h5_data.getLong("PublishId")));
                                PhotoManager.updateShareAlbumDataBase(albumBean);
                            }
                            obj.gotoWXMiniProgram();
                        }
                    } else if (h5_code == 4006){
                        ToastUtil.longToast(obj.getString(R.string.joopic_string_common_publish_function_not_turn_on));
                    } else if (h5_code == 4034){
                        ToastUtil.longToast(obj.getString(R.string.joopic_string_common_publish_function_not_turn_on));
                    } else {
                        ToastUtil.longToast(obj.getString(R.string.joopic_string_common_dlan_share_failed));
                    }
                    break;
            }

        }
    }

}
