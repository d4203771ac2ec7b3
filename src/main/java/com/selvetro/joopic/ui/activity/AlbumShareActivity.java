/*
 * Shows a share screen for the photos handed over through the static setPhotoList, which must be
 * called before the activity starts or onCreate finishes at once. The views are found first, and
 * then three areas are filled: a horizontal row of share targets from ShareUtils, a horizontal row
 * of DLNA renderers from DlanManager, and a photo preview laid out in up to three fixed rows or,
 * from ten photos on, a RecyclerView. Tapping a target copies each selected photo into the
 * external cache and sends the copies with a SEND_MULTIPLE intent, while tapping a renderer passes
 * the photo paths to DlanManager.shareImages. Renderer add and remove callbacks post to a Handler,
 * which rebuilds the renderer row. The static list is cleared in onDestroy unless the activity is
 * only being recreated.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.dlna.dmp.DeviceItem;
import com.selvetro.dlna.util.DlanManager;
import com.selvetro.dlna.util.DlanMediaControllerCallBack;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.AlbumShareItemAdapter;
import com.selvetro.joopic.ui.adapter.AlbumSharePhotoAdapter;
import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;
import com.selvetro.joopic.ui.bean.AppInfo;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public class AlbumShareActivity extends UMBaseActivity implements View.OnClickListener,
        AlbumShareItemAdapter.OnItemClickListener, AlbumSharePhotoAdapter.OnItemClickListener,
        PubishingShareAdapter.OnItemClickListener, DlanMediaControllerCallBack {

    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());

    private RecyclerView rvApps;
    private RecyclerView rvFriends;
    private AlbumSharePhotoAdapter photoAdapter;
    private RecyclerView rvPhotoes;
    private TextView tvCnt;
    private View tvCancel;
    private RelativeLayout rlShareOrgi;
    private ImageView ivCheck;
    private TextView tvCheck;
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView mTv_right;
    private UserInfoManager userInfoManager;
    private View rlNoFriends;
    private LinearLayout ll_nofriends;
    private LinearLayout mLl1;
    private LinearLayout mLl2;
    private LinearLayout mLl3;
    private View llFriends;

    private Dialog dialogVerifyEmail;
    /**
     * Static so it outlives one instance: filled by setPhotoList before launch, read by the
     * layout, count and share code, and set to null in onDestroy when the activity really ends.
     */
    private static ArrayList<PhotoItem> photoList;
    private boolean shareWithFriends;
    /**
     * Toggled by the checkbox; when true, both share paths take photo string 0 for every item
     * instead of string 1 for items whose type is not 1.
     */
    private boolean shareOriginal;
    /**
     * Read from the "sourceFormat" extra, default 0; the value 1 hides the original-size checkbox
     * and its label.
     */
    private int sourceFormat;

    private ArrayList<PubishingShareAdapter.Item> listApps;
    /**
     * Backing list of the renderer adapter; refreshDevicesList clears and refills this same
     * object, so the adapter keeps its reference and only needs notifying.
     */
    private ArrayList<AlbumShareItemAdapter.Item> mListFriends = new ArrayList<>();

    /**
     * Keeps only the selected items of the given list.
     *
     * @param photoList photos to pick the selected ones from
     */
    public static void setPhotoList(ArrayList<PhotoItem> photoList) {
        // A fresh list on each call, but it holds the caller's own PhotoItem objects, so a
        // selection flag changed later on an item is seen here. A null argument fails with
        // NullPointerException in the loop.
        AlbumShareActivity.photoList = new ArrayList<>();
        for (PhotoItem item : photoList) {
            if (item.isSelected())
                AlbumShareActivity.photoList.add(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after the process was killed, the list is gone: nothing to share.
        if (photoList == null) {
            finish();
            return;
        }
        setContentView(R.layout.album_share_activity_layout);
        initStatusBar();

        // initView must run before initData, which uses rvApps, rvFriends, rvPhotoes,
        // ll_nofriends, ivCheck and the three row layouts found there; initTitleBar needs only the
        // layout set above.
        initView();
        initData();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        // A recreation (e.g. rotation) keeps the list for the new instance.
        if (!isChangingConfigurations()) {
            photoList = null;
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        mTv_right = (TextView) findViewById(R.id.tv_title_right);
        // The right title button reads "cancel" and only finishes, without the fade that tv_cancel
        // adds.
        mTv_right.setText(getResources().getString(R.string.joopic_string_common_cancel));
        mTv_right.setOnClickListener(this);
    }

    // 沉浸式透明状态栏需要
    private void initStatusBar() {
        final Window win = getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The translucent status flag together with the fullscreen and stable layout flags lets
        // content draw under the status bar with a fixed inset; the tint manager then paints the
        // bar with R.color.trans.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= bits;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);//通知栏所需颜色
    }

    /**
     * Builds and shows a non-cancelable, full-width, centered alert about email verification; its
     * single button dismisses the dialog and finishes the activity, so confirming always closes
     * the share screen.
     */
    public void initDialog() {

        dialogVerifyEmail = new MDialogBuilder().setBtnType(0).setTitle(
                ResourceUtil.getString(R.string.joopic_string_common_alert_title)).setSubTitle(ResourceUtil.getString(R.string.joopic_string_email_verify_for_share_tips))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogVerifyEmail.dismiss();
                        finish();
                    }
                }).build(this);


        // Both flags block back presses and outside taps, leaving the confirm button as the only
        // way to close the dialog.
        dialogVerifyEmail.setCancelable(false);
        dialogVerifyEmail.setCanceledOnTouchOutside(false);
        Window win = dialogVerifyEmail.getWindow();
        // Zero decor padding with the MATCH_PARENT width below lets the dialog span the whole
        // screen width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);

        dialogVerifyEmail.show();

    }

    private void initData() {
        // onItemClick(view, position) casts each entry of this list to AppInfo, so ShareUtils must
        // return AppInfo items here, in the order the adapter shows them.
        listApps = ShareUtils.getShareAppList(true, true, 2);
        PubishingShareAdapter shareAdapter = new PubishingShareAdapter(this, listApps,
                R.layout.album_share_item_square);
        shareAdapter.setOnItemClickListener(this);
        LinearLayoutManager lmApps = new LinearLayoutManager(this);
        lmApps.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvApps.setLayoutManager(lmApps);
        rvApps.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvApps.setAdapter(shareAdapter);

        LinearLayoutManager lmFriends = new LinearLayoutManager(this);
        lmFriends.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFriends.setLayoutManager(lmFriends);
        rvFriends.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is created on the still empty mListFriends and refreshDevicesList fills it
        // right after, so renderers DlanManager already knows appear at once.
        mAlbumShareItemAdapter = new AlbumShareItemAdapter(this, mListFriends, R.layout.album_share_item_circle);
        mAlbumShareItemAdapter.setOnItemClickListener(this);
        rvFriends.setAdapter(mAlbumShareItemAdapter);
        refreshDevicesList();

        // Shows the "no friends" panel in place of the renderer row when no renderer is listed.
        if (mListFriends.size() > 0) {
            ll_nofriends.setVisibility(View.GONE);
            rvFriends.setVisibility(View.VISIBLE);
        } else {
            ll_nofriends.setVisibility(View.VISIBLE);
            rvFriends.setVisibility(View.GONE);
        }
        // Fewer than ten photos are drawn as fixed image rows in mLl1 to mLl3 and the RecyclerView
        // is hidden. The first row takes the remainder so later rows are full: seven photos at
        // three per row give row 1 index 0, row 2 indexes 1 to 3 and row 3 indexes 4 to 6.
        if (photoList != null && photoList.size() < 10) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            rvPhotoes.setVisibility(View.GONE);
            // One or two photos share one row; two are split in halves with devide 2, and a single
            // photo gets devide 1, the full width.
            if (photoList.size() < 3) {
                setLlImageview(photoList.size() > 1 ? 2 : 1, imageLoader, 0, photoList.size(), mLl1, photoList.size());
            } else if (photoList.size() > 2 && photoList.size() < 5) {
                // Three or four photos use two per row with the odd one first: three give row 1
                // index 0 and row 2 indexes 1 and 2, four give 0–1 and 2–3. A lone photo in row 1
                // still uses devide 2 and so takes half the width.
                setLlImageview(2, imageLoader, 0, photoList.size() % 2 == 0 ? 2 : 1, mLl1, photoList.size() % 2 == 0 ? 2 : 1);
                setLlImageview(2, imageLoader, photoList.size() % 2 == 0 ? 2 : 1, photoList.size(), mLl2, 2);

            } else if (photoList.size() > 4) {
                // Five to nine photos use three per row; r is size mod 3, or 3 when that is 0. Row
                // 1 holds indexes 0 to r-1, and row 2 the next ones up to size-3 when a third row
                // follows or up to size otherwise. For five, r = 2, giving rows 0–1 and 2–4; for
                // nine, r = 3, giving 0–2, 3–5 and 6–8.
                setLlImageview(3, imageLoader, 0, photoList.size() % 3 == 0 ? 3 : photoList.size() % 3, mLl1, photoList.size() % 3 == 0 ? 3 : photoList.size() % 3);
                setLlImageview(3, imageLoader, photoList.size() % 3 == 0 ? 3 : photoList.size() % 3, photoList.size() > 6 ? photoList.size() - 3 : photoList.size(), mLl2, 3);

                if (photoList.size() > 6) {
                    setLlImageview(3, imageLoader, (photoList.size() % 3 == 0 ? 3 : photoList.size() % 3) + 3, photoList.size(), mLl3, 3);
                }
            }
        } else {
            // Reached here only with ten or more photos, since onCreate stops on a null list, so
            // the horizontal orientation below is the one used; item animations are turned off.
            photoAdapter = new AlbumSharePhotoAdapter(this, photoList);
            photoAdapter.setOnItemClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            if (photoList.size() > 9)
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            else
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            rvPhotoes.setItemAnimator(null);
            rvPhotoes.setLayoutManager(layoutManager);
            rvPhotoes.setAdapter(photoAdapter);
        }
        // The "shareFriends" extra, false when absent.
        shareWithFriends = getIntent().getBooleanExtra("shareFriends", false);

        sourceFormat = getIntent().getIntExtra("sourceFormat", 0);
        if (sourceFormat == 1) {
            ivCheck.setVisibility(View.GONE);
            tvCheck.setVisibility(View.GONE);
        }
        // The count goes into tvCnt, and each new screen starts with shareOriginal false until the
        // checkbox is tapped.
        setSelectCnt();
        shareOriginal = false;
    }

    /**
     * Adds to mll one ImageView for each photo index from start up to but excluding i, cropped to
     * fill and loaded from getPhotoNor through ImageLoader. Width is the window width less 20dp of
     * outer margin and (counts*5 - 1)dp, divided by devide: devide 3 with counts 3 subtracts
     * dp2px(20) and dp2px(14) before dividing. The first view gets a 10dp left margin, the last a
     * 10dp right margin, and every other side 5dp. When start >= i only the visibility changes.
     */
    private void setLlImageview(int devide, ImageLoader imageLoader, int start, int i, LinearLayout mll, int counts) {
        mll.setVisibility(View.VISIBLE);
        LogUtil.d("lpx", "开始位置" + start + "结束位置" + i);
        for (int j = start; j < i; j++) {

            PhotoItem item = photoList.get(j);
            int windowWidth = ResourceUtil.getWindowWidth();
            int imageViewWidth = (windowWidth - ResourceUtil.dp2px(10 * 2) - ResourceUtil.dp2px((counts * 5) - 1)) / devide;
            ImageView imageView = new ImageView(this);
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(imageViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(j == start ? ResourceUtil.dp2px(10) : ResourceUtil.dp2px(5), 0, j == i - 1 ? ResourceUtil.dp2px(10) : ResourceUtil.dp2px(5), 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            imageLoader.displayImage(item.getPhotoNor(), imageView, ImageOptionsUtil.optScaledNoCache);
            mll.addView(imageView);
        }
    }

    private static final int MSG_MDR_ADDED = 0;
    private static final int MSG_MDR_REMOVED = 1;
    private AlbumShareItemAdapter mAlbumShareItemAdapter;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, where
     * the views live. Both message kinds rebuild the whole renderer list instead of patching one
     * entry.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MDR_ADDED:
                    refreshDevicesList();
                    break;
                case MSG_MDR_REMOVED:
                    refreshDevicesList();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rebuilds the renderer row from DlanManager's sDmrList. Each device becomes an item named by
     * its friendly name, carrying its icon URL when one is set or the default headshot drawable
     * otherwise. The adapter is then notified and the empty panel toggled. This needs
     * mAlbumShareItemAdapter, which initData creates before its first call.
     */
    public void refreshDevicesList() {
        mListFriends.clear();

        ArrayList<DeviceItem> devices = DlanManager.getIntance().sDmrList;
        for (int i = 0; i < devices.size(); i++) {
            AlbumShareItemAdapter.Item item = new AlbumShareItemAdapter.Item();
            item.text = devices.get(i).getDevice().getDetails().getFriendlyName();
            item.deviceItem = devices.get(i);
            if (!TextUtils.isEmpty(item.deviceItem.getIconUrlString())) {
                item.iconUrl = item.deviceItem.getIconUrlString();
            } else {
                item.pic = getResources().getDrawable(R.drawable.me_def_headshot);
            }
            mListFriends.add(item);
        }
        mAlbumShareItemAdapter.notifyDataSetChanged();
        refreshDlanView();
    }

    /**
     * Shows ll_nofriends when no renderer is listed and the renderer row otherwise.
     */
    public void refreshDlanView() {
        if (mListFriends.size() > 0) {
            ll_nofriends.setVisibility(View.GONE);
            rvFriends.setVisibility(View.VISIBLE);
        } else {
            ll_nofriends.setVisibility(View.VISIBLE);
            rvFriends.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the items whose selection flag is set and writes that number over the list size.
     */
    private void setSelectCnt() {
        int cnt = 0;
        int total = photoList.size();
        for (PhotoItem item : photoList) {
            if (item.isSelected())
                cnt++;
        }
        // For example, three selected of five reads "3/5".
        tvCnt.setText(Integer.toString(cnt) + "/" + total);
    }

    private void initView() {
        rvApps = (RecyclerView) findViewById(R.id.rv_share_apps);
        rvFriends = (RecyclerView) findViewById(R.id.rv_share_friends);
        rvPhotoes = (RecyclerView) findViewById(R.id.rv_photo_selected);
        rvPhotoes.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rlShareOrgi = (RelativeLayout) findViewById(R.id.rl_share_orgi);
        // The original-size row is hidden and is not handled in onClick, while ivCheck gets its
        // own listener below and toggles shareOriginal.
        rlShareOrgi.setVisibility(View.GONE);
        rlShareOrgi.setOnClickListener(this);
        ivCheck = (ImageView) findViewById(R.id.chk_share_orgi);
        tvCheck = (TextView) findViewById(R.id.tv_share_orgi);

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_share_to_friend));
        tvCnt = (TextView) findViewById(R.id.tv_selected_cnt);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        ll_nofriends = (LinearLayout) findViewById(R.id.ll_nofriends);
        ivCheck.setOnClickListener(this);

        userInfoManager = UserInfoManager.getmUserInfo();
        mLl1 = (LinearLayout) findViewById(R.id.ll1);
        mLl2 = (LinearLayout) findViewById(R.id.ll2);
        mLl3 = (LinearLayout) findViewById(R.id.ll3);
        // Registers this activity for renderer added and removed callbacks before the service may
        // be started below.
        DlanManager.getIntance().setDlanMediaControllerCallBack(this);
        // Binds the UPnP service once, so the renderers it finds fill the device row.
        if (DlanManager.getIntance().sUpnpService == null) {
            DlanManager.getIntance().setContext(this);
            // A null or empty nickname is passed as an empty string.
            DlanManager.getIntance().startDlanService(TextUtils.isEmpty(userInfoManager.getmUserNickname()) ? "" : userInfoManager.getmUserNickname(), null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade pair is applied after the back press finishes the activity, the same exit that
        // tv_cancel uses.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                // Finishes without the fade override that the two cancel buttons below apply.
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.chk_share_orgi:
                // Each tap flips shareOriginal and swaps the checkbox image to match.
                shareOriginal = !shareOriginal;
                if (shareOriginal)
                    ivCheck.setImageResource(R.drawable.checkbox_album_golden_checked);
                else
                    ivCheck.setImageResource(R.drawable.checkbox_album_golden_unchecked);
                break;

            case R.id.tv_btn:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * 发起 DLNA 投屏
     *
     * @param view     click view
     * @param position item position
     * @param id       id of view res.
     */

    @Override
    public void onItemClick(View view, int position, int id) {
        // Only taps whose id is the renderer row's item layout act; any other id is ignored.
        switch (id) {
            case R.layout.album_share_item_circle:
                String strPath;
                ArrayList<String> imgPathes = new ArrayList<>();
                for (PhotoItem item : photoList) {
                    if (item.isSelected()) {
                        // For each selected photo, string 0 is taken when shareOriginal is on or
                        // the type is 1, and string 1 otherwise; the first seven characters are
                        // dropped before the string is used as a path.
                        if (shareOriginal || (item.getType() == 1))
                            strPath = item.getPhoto(0).substring(7);
                        else
                            strPath = item.getPhoto(1).substring(7);

                        imgPathes.add(strPath);
                    }
                }
                // Nothing is sent when no photo is selected. Otherwise the paths go to the
                // renderer at this position in mListFriends, which must still match the adapter's
                // contents, and a waiting toast is shown.
                if (imgPathes.size() != 0) {
                    DlanManager dm = DlanManager.getIntance();
                    dm.shareImages(this, imgPathes, mListFriends.get(position).deviceItem);
                    ToastUtil.shortToast(getResources().getString(R.string.joopic_string_common_dlan_share_sended_waiting_revcive));
                }

                break;
        }

    }

    /**
     * 将文件复制到外部缓存目录, 作为分享所需的临时文件
     *
     * @param path 文件地址
     * @return 临时文件的绝对路径, 复制失败时返回原地址
     */
    public String createTempShareFile(String path) {
        // Copies only when the path is non-empty, the file exists and an external cache directory
        // is available; a failed check or a copy exception leaves the path unchanged. For example,
        // "/d/a.png" becomes a.png.jpg in the cache directory.
        if (!TextUtils.isEmpty(path)) {
            File origin = new File(path);
            if (origin.exists()) {
                File externalCacheDir = getExternalCacheDir();
                if (externalCacheDir != null) {
                    File dest = new File(externalCacheDir, origin.getName() + ".jpg");
                    try {
                        FileUtils.copyFile(origin, dest);
                        path = dest.getAbsolutePath();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return path;
    }

    @Override
    public void onItemClick(View view, int position, PhotoItem item) {

    }

    /**
     * 通过第三方发起分享
     *
     * @param view     click view
     * @param position item position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Uses the same path choice as the renderer share, but each file is first copied by
        // createTempShareFile and passed as a file Uri; the original path is used when copying
        // fails.
        String strPath;
        ArrayList<Uri> myList = new ArrayList<>();
        for (PhotoItem item : photoList) {
            if (item.isSelected()) {
                if (shareOriginal || (item.getType() == 1))
                    strPath = item.getPhoto(0).substring(7);
                else
                    strPath = item.getPhoto(1).substring(7);
                String tmpFile = createTempShareFile(strPath);
                myList.add(Uri.fromFile(new File(tmpFile)));
            }
        }
        if (myList.size() != 0) {
            AppInfo appInfo = (AppInfo) listApps.get(position);
            if (ResourceUtil.getString(R.string.joopic_string_common_dlan_more).equalsIgnoreCase(appInfo.getAppName())) {
                // The "more" entry opens the system chooser and adds a subject and a default text.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.joopic_string_tab_shared));
                intent.putExtra(Intent.EXTRA_TEXT, ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, myList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message)));
            }

            if (ResourceUtil.getString(R.string.joopic_string_common_dlan_frinds_circle).equalsIgnoreCase(appInfo.getAppName())) {
                // Naming a fixed activity of another package sends the images straight there, with
                // no chooser.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, myList);
                startActivity(intent);
            }
            if (ResourceUtil.getString(R.string.joopic_string_common_dlan_wechat).equalsIgnoreCase(appInfo.getAppName())) {
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, myList);
                startActivity(intent);
            }
            if (ResourceUtil.getString(R.string.joopic_string_common_dlan_qq).equalsIgnoreCase(appInfo.getAppName())) {
                ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, myList);
                startActivity(intent);
            }
        }

    }

    @Override
    public void OnSetAVTransportURIResult(boolean isOK, ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }

    @Override
    public boolean onMRAdded(DeviceItem item) {
        // Only posts a message, leaving the list rebuild to mHandler, and reports true.
        mHandler.sendEmptyMessage(MSG_MDR_ADDED);
        return true;
    }

    @Override
    public boolean onMRRemoved(DeviceItem item) {
        mHandler.sendEmptyMessage(MSG_MDR_REMOVED);
        return true;
    }
}
