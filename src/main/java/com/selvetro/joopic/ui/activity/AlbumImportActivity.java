/*
 * Lets the user pick photos from the app's own library, shown grouped by bucket, or from the
 * device media store. The picks are either copied into a target album or sent as uploads to a
 * shared or cloud album. The static setAlbumBean and setImportSource must run before the activity
 * starts, because onCreate reads importSource, albumBean and albumList to choose the adapter, the
 * title and the bottom bar. Selection taps flow through the two adapter listeners into the refresh
 * methods, which keep the counts, the total byte size and the select-all text in step. Copy and
 * upload work runs on worker threads, which report progress to mHandler on the main thread, and
 * the activity closes when that work ends.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.jet.JETag;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.model.impl.MeSettingModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.adapter.AlbumImportNormalAdapter;
import com.selvetro.joopic.ui.adapter.AlbumImportTotalAdapter;
import com.selvetro.joopic.ui.adapter.AlbumsAdapter;
import com.selvetro.joopic.ui.adapter.IAlbumImportAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.selvetro.joopic.uploadAndDownload.upload.Header;
import com.selvetro.joopic.uploadAndDownload.upload.RealTimeUploadUtil;
import com.selvetro.joopic.uploadAndDownload.upload.UploadBean;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册导入界面
 */
public class AlbumImportActivity extends UMBaseActivity implements AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener , View.OnClickListener {

    /**
     * Values of the KEY_UPLOAD_TYPE extra: live uploads each photo on a worker thread before
     * finishing, and background queues upload tasks with UploadManager. Any value other than 1
     * takes the background path in detectionJETag.
     */
    public static final int UPLOAD_TYPE_LIVE = 1;
    public static final int UPLOAD_TYPE_BACKGROUND = 2;
    public static final String KEY_UPLOAD_TYPE = "upload_type";
    private MyLogger log = MyLogger.getLogger(AlbumImportActivity.class.getSimpleName());

    @Bind(R.id.tv_title_left)
    TextView tvTitleLeft;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.iv_import)
    ImageView ivImport;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rv_pictures)
    RecyclerView rvPictures;
    @Bind(R.id.root_layout)
    LinearLayout rootLayout;
    private TextView tvBottomCenter;
    private TextView tvBottomRight;
    private View contentView;
    private PopupWindow bottomPopMenu;
    private View mBottomLayoutAddpic;
    private View mBottomLayoutUploadpic;
    private ImageView mIvUploadOriginalCheckbox;
    private TextView mTvUploadOriginal;
    private TextView mTvUploadPic;
    /**
     * adapter always refers to whichever of these two is attached to rvPictures, and the shared
     * code reaches selection state only through the IAlbumImportAdapter interface.
     */
    private AlbumImportNormalAdapter adapterCommon;
    private AlbumImportTotalAdapter adapterTotal;
    private IAlbumImportAdapter adapter;
    /**
     * Both listeners are created once and reattached each time onItemClick builds a new flat
     * adapter.
     */
    private MSelectItemCommonClickListener cClickListener = new MSelectItemCommonClickListener();
    private MSelectItemTotalClickListener tClickListener = new MSelectItemTotalClickListener();
    private PhotoBucketTotal bucketTotal;
    private ExecutorService mExecutor;
    private boolean mNeedFinish = false;
    /**
     * Read from the source extra; only 1 makes the background upload ask first, through
     * initDeleteDialog, whether to delete after upload.
     */
    private int mSource = 0;
    private int uploadType = UPLOAD_TYPE_BACKGROUND;
    private static Thread thread;
    private static LinkedList<Runnable> taskList = new LinkedList<Runnable>();
    /**
     * Progress counter for the copy-to-album loop; the UI thread reads it and then increments it
     * once per copied item.
     */
    private int cnt = 1;
    /**
     * Chooses between the original file and the mid-size Pictures copy when building upload paths;
     * it starts true and is only ever set true.
     */
    private boolean mUploadOginal = true;
    /**
     * The what codes that worker threads send to mHandler for progress and completion;
     * UPLOAD_COMPLETED is used by the id-reply path.
     */
    private static final int HANDLE_TAG_UPLOAD_PROGRESS = 64021;
    private static final int HANDLE_TAG_UPLOAD_COMPLETED = 64022;
    private final int UPLOAD_COMPLETED = 10010;
    /**
     * Progress shown as savedCnt/uploadTotalCount; the upload threads write both fields and
     * mHandler reads them on the main thread.
     */
    private int savedCnt = 0;
    private int uploadTotalCount = 0;

    /**
     * Single click dispatcher: ButterKnife routes the three title views here, and initListeners
     * routes the four bottom-bar views here.
     */
    @OnClick({R.id.tv_title, R.id.tv_title_right, R.id.tv_title_left})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_title:
                initAlbumDialog();
                break;

            case R.id.tv_title_right:
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;

            // Copies the selection into the target album. The selection is filtered through
            // deleteConditions only after the user taps the button, so uploadPhotoItemList starts
            // empty here.
            case R.id.tv_bottom_right: {
                List<PhotoItem> selectImages = adapter.getSelectedList();
                if (selectImages.size() > 0) {
                    uploadPhotoItemList.clear();
                    new MDialogBuilder().setSubTitleVisible(false)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_ignore_illegal_image_tips))
                            .setBtnType(0)
                            .setBtnLeftColor(getResources().getColor(R.color.joopic_color_dialog_text_blue))
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteConditions(uploadPhotoItemList, adapter.getSelectedList());
                                    // Shows the progress dialog with 1/n before the worker thread
                                    // starts, so a dialog is visible while the first item is being
                                    // copied.
                                    WaitingSimpleWhiteDialogUtil.showDialog(AlbumImportActivity.this, getResources().getString(R.string.joopic_string_ignore_illegal_image_tips), "1/" + uploadPhotoItemList.size());
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A system-gallery photo is first saved into app
                                            // storage and then added by its new file name, but
                                            // only when the target is a custom album. A library
                                            // photo is added by its image id, and is also marked
                                            // encrypted when the target album is encrypted.
                                            for (PhotoItem item : uploadPhotoItemList) {
                                                if (importSource == Macro.ALBUM_SYSTEM) {
                                                    String fileName = PhotoManager.saveToJoopic(item.getPhoto(0), 0);
                                                    if (albumBean != null && albumBean.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                                                        PhotoManager.addToCustomAlbum(fileName, albumBean.getAlbumID());
                                                        SystemClock.sleep(200);
                                                    }
                                                } else if (albumBean != null) {
                                                    PhotoManager.addToCustomAlbum(item.getImageId(), albumBean.getAlbumID());
                                                    if (albumBean.isEncrypted()) {
                                                        PhotoManager.setPhotoEncrypted(item.getImageId(), albumBean.getAlbumID());
                                                    }
                                                }
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        WaitingSimpleWhiteDialogUtil.showDialog(AlbumImportActivity.this, getResources().getString(R.string.joopic_string_ignore_illegal_image_tips), cnt++ + "/" + uploadPhotoItemList.size());
                                                    }
                                                });
                                            }
                                            // Asks the albums presenter, if one exists, to reload
                                            // its list so the changed counts appear once this
                                            // screen closes.
                                            if (AlbumsPresenter.getPresenter() != null) {
                                                AlbumsPresenter.getPresenter().initAlbumsList();
                                            }
                                            // Selection reset and dialog dismissal are posted to
                                            // the UI thread, because this loop runs on a plain
                                            // worker thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.disselectAll();
                                                    adapter.notifyListChanged();
                                                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                                                    refreshUploadOriginalCount(0);
                                                }
                                            });
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                                                }
                                            });
                                            UserInfoManager.getPicAddress();
                                            finish();
                                        }
                                    });
                                    thread.start();
                                }
                            }).setCancelable(false).setCanceledOnTouchOutside(false).build(this).show();
                }
                break;
            }

            // The checkbox and its label share one handler, so tapping either has the same effect.
            case R.id.iv_checkbox_upload_original:
                updateUploadOriginalCheckboxState();
                break;

            case R.id.tv_upload_original:
                updateUploadOriginalCheckboxState();
                break;

            // checkAlumObjectIsLimit returns true once it has shown its own limit dialog; only
            // when no limit applies does the user see the notice, and tapping it starts
            // detectionJETag.
            case R.id.tv_upload_pic:
                if (!checkAlumObjectIsLimit(adapter.getSelectedList().size())) {
                    new MDialogBuilder().setSubTitleVisible(false)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_ignore_illegal_image_tips))
                            .setBtnType(0)
                            .setBtnLeftColor(getResources().getColor(R.color.joopic_color_dialog_text_blue))
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    detectionJETag();
                                }
                            }).setCancelable(false).setCanceledOnTouchOutside(false).build(this).show();
                }
                break;

            case R.id.iv_title_bar_left_arraw:
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;

            // Toggles the whole selection. The bottom counts are then recomputed from scratch:
            // reSetUploadOriginalSize adds up the file sizes again instead of applying deltas.
            case R.id.tv_title_left:
                if (adapter.allSelected()) {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    adapter.disselectAll();
                    refreshUploadOriginalCount(0);
                } else {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                    adapter.selectAll();
                    refreshUploadOriginalCount(adapter.getSelectedList().size());
                }
                refreshTitleSelecteAllBtnState();
                reSetUploadOriginalSize();
                adapter.notifyListChanged();
                break;
        }
    }

    /*
     *检查共享相册照片数量是否超出限制，超出时弹出提示
     */
    private boolean checkAlumObjectIsLimit(int addCount) {
        // Returns false at once when the target is not a shared album, so only shared albums are
        // checked against limits.
        if (!(albumBean instanceof ShareAlbumBean)) {
            Log.d("ljx", " checkAlumObjectIsLimit is not share ablbum return false");
            return false;
        }
        final ShareAlbumBean album = (ShareAlbumBean) albumBean;
        Log.d("ljx", " checkAlumObjectIsLimit album.getObjectCountLimit():" + album.getObjectCountLimit()
                + " album.getImageList().size():" + album.getImageList().size() + " addCount:" + addCount
                + " shareAlbumType:" + album.getShareAlbumType() + " album.getObjectCountLimitEnabled():"
                + album.getObjectCountLimitEnabled() + " album.getObjectCountLimit():" + album.getObjectCountLimit()
                + " album.getUploadCountLimit():" + album.getUploadCountLimit());
        // Per-user check for these share types. It counts the album photos whose owner id equals
        // the current user's id and compares the total after adding with the upload limit. It is
        // skipped when either limit field is 0. Example: upload limit 50, user owns 48, adding 3
        // gives 51 > 50, so the dialog shows and the method returns true.
        if (album.getShareAlbumType() == 2000 || album.getShareAlbumType() == 2000
                || album.getShareAlbumType() == 2003 || album.getShareAlbumType() == 2002
                || album.getShareAlbumType() == 2004) {
            if (album.getObjectCountLimitEnabled() == 0 || album.getUploadCountLimit() == 0) {
                return false;
            }
            int count = 0;
            List<PhotoItem> objs = album.getImageList();
            String userid = UserInfoManager.getmUserInfo().getmUserId();
            for (int i = 0; i < objs.size(); i++) {
                if (((SharePhotoItem) objs.get(i)).getOwnerId().equals(userid)) {
                    count++;
                }
            }
            if (count + addCount > album.getUploadCountLimit()) {
                int tipId = R.string.joopic_string_discover_share_album_too_many_photos_tips;
                String tip = String.format(getString(tipId), "" + album.getUploadCountLimit(), "" + count);
                MDialogBuilder mDialogBuilder = new MDialogBuilder().setBtnType(0)
                        .setBtnLeft(getResources().getString(R.string.joopic_string_common_got_it), null)
                        .setTitle(tip).setSubTitleTextColor(Color.BLACK).setEvInputType(129).setTitleVisible(true)
                        .setSubTitleVisible(false);
                mDialogBuilder.build(this).show();
                return true;
            }
        }
        // Album-wide check, which fires only when the total after adding reaches
        // getObjectCountLimit and also exceeds 500. Example: limit 600, 590 photos, adding 20
        // gives 610, and 610 ≥ 600 and 610 > 500 both hold. Because 610 < 1000, the owner is
        // offered the expansion dialog; anyone else sees the information dialog.
        if (album.getObjectCountLimit() <= album.getImageList().size() + addCount
                && 500 < album.getImageList().size() + addCount) {
            int maxLimit = 1000;
            if (album.getImageList().size() + addCount < maxLimit
                    && TextUtils.equals(userInfoManager.getmUserId(), album.getAlbumOwnerId())) {
                MDialogBuilder mDialogBuilder = new MDialogBuilder().setBtnType(4)
                        .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(getResources().getString(R.string.joopic_string_share_album_expansion), new MDialogBuilder.BtnOnClickListener() {
                            @Override
                            public void onClick(View view, String inputString) {
                            }

                            @Override
                            public void onClick(View v) {
                                // The expansion screen comes from one of two activities chosen by
                                // CommonUtils.isOverSeasOnUmenConfig; both receive the album
                                // through a static setter before the intent starts.
                                if (CommonUtils.isOverSeasOnUmenConfig(AlbumImportActivity.this)) {
                                    AlbumPhotoCountActivity.setAlbumBean(album);
                                    Intent pIntent = new Intent(AlbumImportActivity.this, AlbumPhotoCountActivity.class);
                                    startActivity(pIntent);
                                } else {
                                    AlbumPhotoCountActivity2.setAlbumBean(album);
                                    Intent pIntent = new Intent(AlbumImportActivity.this, AlbumPhotoCountActivity2.class);
                                    startActivity(pIntent);
                                }
                            }
                        }).setTitle(getString(R.string.joopic_string_share_album_too_many_photos_tips2)).setEvInputType(129)
                        .setSubTitleVisible(false);
                mDialogBuilder.build(this).show();
            } else {
                int tipId = R.string.joopic_string_share_album_too_many_photos_tips1;
                // At 1000 or more photos after adding, the information dialog uses the tips3 text
                // instead of tips1, and no expansion is offered.
                if (album.getImageList().size() + addCount >= maxLimit) {
                    tipId = R.string.joopic_string_share_album_too_many_photos_tips3;
                }
                MDialogBuilder mDialogBuilder = new MDialogBuilder().setBtnType(0)
                        .setBtnLeft(getResources().getString(R.string.joopic_string_common_got_it), null)
                        .setTitle(getString(tipId)).setSubTitleTextColor(Color.BLACK)
                        .setSubTitle(getString(R.string.joopic_string_share_album_too_many_photos_tips3))
                        .setEvInputType(129).setTitleVisible(true).setSubTitleVisible(false);
                mDialogBuilder.build(this).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs there. initView registers it with UserInfoManager as the current UI
     * handler, and this class's worker threads post their progress to it.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Expects a bundle with Code and IdList. On 2052 a worker thread pairs the i-th
                // selected photo with the i-th returned id, so IdList must hold at least one id
                // per selected photo. Code 4012 shows the user-not-exist toast, and any other code
                // shows the network toast.
                case 4090: {
                    Bundle result = msg.getData();
                    int code = result.getInt("Code");
                    result.getString("Message");
                    result.getLong("IdCount");
                    ArrayList<String> idList = result.getStringArrayList("IdList");
                    LogUtil.e("lpx", "上传成功回调");
                    if (code == 2052) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String strV2Header = "null";
                                new JSONObject();
                                try {
                                    strV2Header = ClientController.addSignatureV2();
                                } catch (Exception e) {

                                }
                                List<PhotoItem> selectImages = adapter.getSelectedList();
                                String filePath;
                                for (int i = 0; i < selectImages.size(); i++) {
                                    // Each photo is first saved into the shared-album store under
                                    // the returned id; the file to upload is then taken from that
                                    // store's original or Pictures folder, depending on
                                    // mUploadOginal.
                                    String uploadUrl = ClientController.getURLTheDomainName() + "v2/joopic/galleries/" + albumBean.getAlbumID() + "/objects/" + idList.get(i);
                                    String objecid = PhotoManager.saveToShare(idList.get(i), selectImages.get(i).getPhotoOrgi(), albumBean.getAlbumID());
                                    PhotoManager.setSharePicServerState(objecid, SharePhotoItem.SERVER_STATE_READY);
                                    String originalPath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE + "/original/" + objecid;
                                    String midPath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE + "/Pictures/" + objecid;
                                    if (mUploadOginal) {
                                        filePath = originalPath;
                                    } else {
                                        filePath = midPath;
                                    }
                                    MyLog.i("ljp", "-----save to share id:" + idList.get(i) + "   filepath:" + filePath + "    url:" + uploadUrl);
                                    UploadBean ub = new UploadBean();
                                    ArrayList<Header> headers = new ArrayList<>();
                                    headers.add(new Header("Authorization", "Bearer " + strV2Header));
                                    headers.add(new Header("Content-Type", "image/jpeg"));
                                    ub.mHeaders = headers;
                                    ub.url = uploadUrl;
                                    ub.filePath = filePath;
                                    ub.taskType = 7;
                                    ub.useMobile = false;
                                    UploadManager.enqueue(ub);
                                }
                                // Sent once every task is queued, so the screen closes with a
                                // result while UploadManager carries on in the background.
                                mHandler.sendEmptyMessage(UPLOAD_COMPLETED);
                            }
                        }).start();
                    } else if (code == 4012) {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_user_not_exist));
                    } else {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_network_not_available));
                    }
                }
                break;

                case UPLOAD_COMPLETED: {
                    MyLog.i("ljp", "---------------------import to share ablum complete  popbackstack!!!!!!!!!!");
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    // Result code RESULT_CODE_PHOTO_CHANGED goes back to the caller before closing.
                    setResult(Macro.RESULT_CODE_PHOTO_CHANGED);
                    finish();
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                }
                break;

                // The title shows uploading in live mode and preparing otherwise; the count comes
                // from the shared savedCnt and uploadTotalCount fields.
                case HANDLE_TAG_UPLOAD_PROGRESS:
                    if (uploadType == UPLOAD_TYPE_LIVE) {
                        WaitingSimpleWhiteDialogUtil.showDialog(tvTitleLeft.getContext(), getResources().getString(R.string.joopic_string_image_uploading_title), savedCnt + "/" + uploadTotalCount);
                    } else {
                        WaitingSimpleWhiteDialogUtil.showDialog(tvTitleLeft.getContext(), getResources().getString(R.string.joopic_string_common_preparing_waiting), savedCnt + "/" + uploadTotalCount);
                    }
                    break;

                // The message that ends both upload flows: the dialog is dismissed before finish
                // so no window outlives the activity.
                case HANDLE_TAG_UPLOAD_COMPLETED:
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    finish();
                    break;
            }

            super.handleMessage(msg);
        }

    };

    private UserInfoManager userInfoManager;
    private Dialog albumsDialog;
    /**
     * Static so the setters can fill them before the activity exists; onDestroy clears albumBean
     * and albumList but leaves importSource as it was.
     */
    private static int importSource;
    private static AlbumBean albumBean;
    private static ArrayList<AlbumBean> albumList;
    private AlbumsAdapter albumsAdapter;
    /**
     * Filtered selection being copied or uploaded; the UI thread fills it and worker threads read
     * it and remove entries from it.
     */
    private List<PhotoItem> uploadPhotoItemList;

    /*
     *初始化状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: binding must precede any view access, and initData must set adapter
        // before initView calls the refresh methods that read it. initListeners must come after
        // initView, which inflates the bottom views it wires up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_import_activity_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without an intent, the defaults apply: no forced finish, source 0 and background upload.
        if (intent != null) {
            mNeedFinish = intent.getBooleanExtra("need_finish", false);
            mSource = intent.getIntExtra("source", 0);
            uploadType = intent.getIntExtra(KEY_UPLOAD_TYPE, UPLOAD_TYPE_BACKGROUND);
        }
        uploadPhotoItemList = new ArrayList<>();
        initStatusBar();
        initData();
        initView();
        initListeners();
    }

    private void initListeners() {
        tvBottomRight.setOnClickListener(this);
        mIvUploadOriginalCheckbox.setOnClickListener(this);
        mTvUploadPic.setOnClickListener(this);
        mTvUploadOriginal.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the window goes away. The static album fields are cleared,
        // so the next launch must call the setters again.
        super.onDestroy();
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        if (bottomPopMenu != null && bottomPopMenu.isShowing()) {
            bottomPopMenu.dismiss();
        }
        if (uploadPhotoItemList != null) {
            uploadPhotoItemList.clear();
        }
        albumBean = null;
        albumList = null;
        ButterKnife.unbind(this);
    }

    private void initData() {
        // Shows a four-column grid. The library source uses the bucket-grouped adapter; any other
        // source uses the flat adapter fed by getSystemImageList, which returns an empty list
        // unless the source is ALBUM_SYSTEM.
        rvPictures.setLayoutManager(new GridLayoutManager(this, 4));
        rvPictures.addItemDecoration(new SpacesItemDecoration(1));
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvPictures.setItemAnimator(null);
        if (importSource == Macro.ALBUM_JOOPIC) {
            bucketTotal = PhotoManager.getTotalBucket();
            adapterTotal = new AlbumImportTotalAdapter(this, bucketTotal);
            adapterTotal.setOnItemClickListener(tClickListener);
            adapter = adapterTotal;
            rvPictures.setAdapter(adapterTotal);
        } else {
            adapterCommon = new AlbumImportNormalAdapter(this, getSystemImageList());
            adapterCommon.setOnItemClickListener(cClickListener);
            adapter = adapterCommon;
            rvPictures.setAdapter(adapterCommon);
        }
    }

    /*
     *监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back closes with the same slide animation as the cancel button and consumes the key;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void initStatusBar() {
        //通知栏背景设置
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Lets the content draw under a translucent status bar, then has SystemBarTintManager
        // paint that bar with the trans colour.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);

    }

    private void initView() {
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);
        ivTitleBarLeftArraw.setVisibility(View.GONE);

        tvTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
        // The title names the system albums only for the system source; every other source starts
        // on all photos.
        if (importSource != Macro.ALBUM_SYSTEM) {
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_all_photos));
        } else {
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_select_from_system_albums));
        }

        // The bottom bar is inflated without a parent, because it lives in a PopupWindow rather
        // than in the activity layout. It stays GONE until the first selection makes
        // refreshTitleSelecteAllBtnState slide it in.
        contentView = LayoutInflater.from(this).inflate(R.layout.album_import_bottom_tab_layout, null);
        contentView.setVisibility(View.GONE);
        tvBottomCenter = (TextView) contentView.findViewById(R.id.tv_bottom_center);
        tvBottomRight = (TextView) contentView.findViewById(R.id.tv_bottom_right);
        mBottomLayoutAddpic = contentView.findViewById(R.id.bottom_layout_addpic);
        mBottomLayoutUploadpic = contentView.findViewById(R.id.bottom_layout_add_to_share_album);
        mIvUploadOriginalCheckbox = (ImageView) contentView.findViewById(R.id.iv_checkbox_upload_original);
        mTvUploadOriginal = (TextView) contentView.findViewById(R.id.tv_upload_original);
        mTvUploadPic = (TextView) contentView.findViewById(R.id.tv_upload_pic);

        // Shared and cloud targets swap the add-photo bar for the upload bar, which holds the
        // original-size checkbox and the upload button.
        if (albumBean != null && (albumBean.getAlbumType() == AlbumBean.ALBUM_SHARE || albumBean.getAlbumType() == AlbumBean.ALBUM_CLOUD)) {
            mBottomLayoutAddpic.setVisibility(View.GONE);
            mBottomLayoutUploadpic.setVisibility(View.VISIBLE);
        } else {
            tvTitleLeft.setVisibility(View.VISIBLE);
        }

        tvBottomCenter.setText(null);
        tvBottomRight.setText(ResourceUtil.getString(R.string.joopic_string_common_add_photo));

        // Not focusable, so key events such as back still reach the activity while the popup is
        // shown. It is shown in onGlobalLayout, once rootLayout has a measured height.
        bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);
        bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        userInfoManager = UserInfoManager.getmUserInfo();
        // Registers mHandler with UserInfoManager as its current UI handler.
        userInfoManager.setmCurrentUiHandler(mHandler);
        refreshUploadOriginalCount(0);
        refreshUploadOriginalSize(0);
    }


    /*
     *相册导入监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pager opened by a long press on the flat list uses request 263 and can change
        // selection flags, so the grid is redrawn on return.
        if (263 == requestCode) {
            adapter.notifyListChanged();
        }
    }

    /*
     *初始化Dialog
     */
    public void initAlbumDialog() {
        // The dialog is built only when setImportSource left at least one album, which happens
        // only for the library source. The dialog fills the width and is anchored at the top.
        if (albumList.size() != 0) {
            albumsDialog = new Dialog(this, R.style.Theme_Transparent);
            albumsDialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(this, R.layout.album_albums_dialog, null);
            View ivCancel = view.findViewById(R.id.cancel);
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    albumsDialog.dismiss();
                }
            });
            TextView ivImport = (TextView) view.findViewById(R.id.tv_title_right);
            ivImport.setText("");
            albumsAdapter = new AlbumsAdapter(this);
            albumsAdapter.setArrayList(albumList);
            log.e("initAlbumDialog:" + albumList.size());
            GridView gridView = (GridView) view.findViewById(R.id.album_gridv);
            gridView.setAdapter(albumsAdapter);
            gridView.setOnItemClickListener(this);
            Window win = albumsDialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setWindowAnimations(R.style.alpha_anim_style);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.NO_GRAVITY | Gravity.TOP;
            win.setAttributes(lp);
            albumsDialog.setContentView(view);
            albumsDialog.show();
        }
    }

    /**
     * 设置要导入相册
     *
     * @param albumBean
     */
    public static void setAlbumBean(AlbumBean albumBean) {
        // Must be called before setImportSource, which uses albumBean to filter out the target
        // album.
        AlbumImportActivity.albumBean = albumBean;
    }

    /**
     * 导入照片源
     *
     * @param importSource
     */
    public static void setImportSource(int importSource) {
        AlbumImportActivity.importSource = importSource;
        // A new list is built on every call. Only the library source fills it: first the two
        // default albums, then the albums that getAlbums returns for both flag values.
        albumList = new ArrayList<AlbumBean>();
        if (importSource == Macro.ALBUM_JOOPIC) {
            PhotoManager.getDefaultAlbums(albumList, 0);
            PhotoManager.getDefaultAlbums(albumList, 1);
            PhotoManager.getAlbums(albumList, true);
            PhotoManager.getAlbums(albumList, false);
        }

        if (albumBean != null) {
            // Walks backwards so removals don't shift the indices still to visit. It drops empty
            // albums, the import target itself and encrypted albums.
            for (int i = albumList.size() - 1; i >= 0; i--) {
                if (albumList.get(i).getCnt() == 0 || albumBean.getAlbumID() == albumList.get(i).getAlbumID() || albumList.get(i).isEncrypted()) {
                    albumList.remove(i);
                }
            }
        }
    }



    /*
     *Dialog监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two default albums added first in setImportSource are recognised by their type, as
        // an empty one may have been removed. The all-photos album reuses the grouped adapter;
        // every other album builds a fresh flat adapter.
        tvTitle.setText(albumList.get(position).getAlbumName());
        if (albumList.get(position).getAlbumType() == AlbumBean.ALBUM_DEFAULT) {
            rvPictures.setAdapter(adapterTotal);
            adapter = adapterTotal;
        } else if (albumList.get(position).getAlbumType() == AlbumBean.ALBUM_RECENTLY) {
            adapterCommon = new AlbumImportNormalAdapter(this, PhotoManager.getSelvetroAlbumPhotos(1));
            adapterCommon.setOnItemClickListener(cClickListener);
            rvPictures.setAdapter(adapterCommon);
            adapter = adapterCommon;
        } else {
            adapterCommon = new AlbumImportNormalAdapter(this, PhotoManager.getCustomAlbumPhotos(albumList.get(position).getAlbumID()));
            adapterCommon.setOnItemClickListener(cClickListener);
            rvPictures.setAdapter(adapterCommon);
            adapter = adapterCommon;
        }
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.notifyListChanged();

        // The dialog is dismissed only after the new adapter is attached and notified.
        albumsDialog.dismiss();

    }

    //    bottomPopMenu 空间位置确认
    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from Jelly Bean; on older versions the listener
        // stays registered and runs again on later layout passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Places the popup's top 50dp above the bottom of rootLayout. Example: a height of 1920px
        // with 50dp equal to 150px gives y = 1770.
        bottomPopMenu.showAtLocation(rootLayout, Gravity.TOP, 0, rootLayout.getHeight() - ResourceUtil.dp2px(50));
    }


    /*
     *auto/select功能
     */
    private class MSelectItemCommonClickListener implements AlbumImportNormalAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> list) {
            // Flips the tapped photo, then adds it to or removes it from the list that
            // getSelectedList returns. The contains checks keep that list free of duplicates.
            PhotoItem item = adapterCommon.getPhotoList().get(position);
            item.setSelected(!item.isSelected());
            List<PhotoItem> selectImages = adapterCommon.getSelectedList();
            adapterCommon.notifyListChanged();
            if (item.isSelected()) {
                if (!selectImages.contains(item)) {
                    selectImages.add(item);
                }
            } else {
                if (selectImages.contains(item)) {
                    selectImages.remove(item);
                }
            }

            if (selectImages.size() != 0) {
                String text = "(" + selectImages.size() + ")" + ResourceUtil.getString(R.string.joopic_string_common_add_photo);
                tvBottomRight.setText(text);
            } else {
                tvBottomRight.setText(ResourceUtil.getString(R.string.joopic_string_common_add_photo));
            }

            refreshUploadOriginalCount(selectImages.size());
            // calcFileSize returns a signed delta, so the running total stays the sum of the
            // selected sizes. Example: selecting a 3 MB photo adds 3 MB, and deselecting it
            // subtracts 3 MB.
            long fileSize = calcFileSize(item);
            Log.e("ljp", "    filesize:" + fileSize);
            refreshUploadOriginalSize(fileSize);
            refreshTitleSelecteAllBtnState();
            if (adapterCommon.allSelected()) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
        }

        @Override
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list) {
            // Opens the pager in select mode on the tapped photo. The list goes to
            // AlbumPagerModel, and onActivityResult redraws on request 263.
            List<PhotoItem> imageList = adapterCommon.getPhotoList();
            if (position < imageList.size()) {
                PhotoItem item = imageList.get(position);
                Intent intent = new Intent(AlbumImportActivity.this, AlbumPagerActivity.class);
                intent.putExtra("photoitem", item);
                intent.putExtra("position", position);
                intent.putExtra("selectMode", true);
                AlbumPagerModel.setPhotoList(imageList);
                startActivityForResult(intent, 263);
            }

        }
    }

    private class MSelectItemTotalClickListener implements AlbumImportTotalAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumImportTotalAdapter.ItemData data) {

            // subPosition 0 is the group header; any other value is a 1-based index into the
            // group's list. Example: subPosition 3 selects list.get(2). The group's allSelected
            // flag is then recomputed, and both the header and the tapped row are redrawn.
            if (subPosition != 0) {
                int pos = subPosition - 1;
                PhotoItem item = list.get(pos);
                item.setSelected(!item.isSelected());
                data.allSelected = true;
                for (PhotoItem i : list) {
                    if (!i.isSelected()) {
                        data.allSelected = false;
                        break;
                    }
                }
                adapterTotal.notifyItemChanged(data.startPosition);
                adapterTotal.notifyItemChanged(position);
                refreshUploadOriginalCount(adapterTotal.getSelectedCnt());
                MyLog.i("ljp", "    origi:" + item.getPhotoOrgi() + "    jpge:" + item.getJpegUrl() + "     filesize:" + item.getFlieSize());

                long fileSize = calcFileSize(item);
                MyLog.i("ljp", "    filesize:" + fileSize);
                refreshUploadOriginalSize(fileSize);
            } else {
                // The header toggles the whole group. Deselecting adds a negative size for each
                // photo. Selecting skips photos that were already selected, so their size is not
                // counted twice.
                if (data.allSelected) {
                    for (PhotoItem i : list) {
                        i.setSelected(false);
                        long fileSize = calcFileSize(i);
                        MyLog.i("ljp", "    filesize:" + fileSize);
                        refreshUploadOriginalSize(fileSize);
                    }
                } else {
                    for (PhotoItem i : list) {
                        if (i.isSelected()) {
                            continue;
                        }
                        i.setSelected(true);
                        long fileSize = calcFileSize(i);
                        MyLog.i("ljp", "    filesize:" + fileSize);
                        refreshUploadOriginalSize(fileSize);
                    }
                }

                data.allSelected = !data.allSelected;
                // Redraws list.size() + 1 positions starting at the group header.
                adapterTotal.notifyItemRangeChanged(data.startPosition, list.size() + 1);
                refreshUploadOriginalCount(adapterTotal.getSelectedCnt());
            }

            if (adapterTotal.allSelected()) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
            refreshTitleSelecteAllBtnState();
        }

        @Override
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumImportTotalAdapter.ItemData data) {
            // A header long-press, which has subPosition 0, opens the pager at the group's first
            // photo.
            int i = subPosition - 1 < 0 ? 0 : subPosition - 1;
            Intent intent = new Intent(AlbumImportActivity.this, AlbumPagerActivity.class);
            AlbumPagerModel.setPhotoList(list);
            intent.putExtra("position", i);
            intent.putExtra("selectMode", true);
            startActivityForResult(intent, 258);
        }
    }


    private long calcFileSize(PhotoItem item) {
        long fileSize;
        // Positive size when the item is now selected, negative when it is not;
        // refreshUploadOriginalSize adds this to the running total.
        if (item.isSelected()) {
            fileSize = getFileSize(item);
        } else {
            fileSize = -getFileSize(item);

        }
        return fileSize;
    }

    private long getFileSize(PhotoItem item) {
        long fileSize = 0;
        File rawFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + item.getImageId());
        if (rawFile.exists()) {
            fileSize = rawFile.length();
        } else {
            File file = new File(item.getPhotoOrgi().substring(7));
            if (file.exists()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }



    /*
     *自动上传动画控制
     */
    private void popInView(final View view) {
        view.setVisibility(View.VISIBLE);
        // Slides the view up from one own-height below its place to its place over 300 ms; it is
        // made visible first so the animation is drawn.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }

    private void popOutView(final View view) {
        // Slides the view down by its own height over 300 ms and only then sets it GONE, so a
        // visibility check during the slide still sees it as visible.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }

    public synchronized ExecutorService getExecutor() {
        // Creates a two-thread pool on first use; synchronized so two concurrent first calls share
        // one pool.
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(2);
        }
        return mExecutor;
    }


    /**
     * Running byte total of the selected photos: refreshUploadOriginalSize adjusts it by deltas,
     * and reSetUploadOriginalSize rebuilds it.
     */
    private long selectePicTotalSize = 0;

    private void reSetUploadOriginalSize() {
        // Recomputes the total from every selected photo rather than trusting earlier deltas,
        // which suits changes that touch the whole selection at once.
        selectePicTotalSize = 0;
        List<PhotoItem> selectImages = adapter.getSelectedList();
        if (selectImages.size() > 0) {
            mTvUploadOriginal.setTextColor(getResources().getColor(R.color.checkbox_enabled));
            for (PhotoItem item: selectImages){
                long fileSize = getFileSize(item);
                selectePicTotalSize += fileSize;
            }
            if (mUploadOginal) {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
            } else {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_white);
            }
            // A total of 0, for example when none of the selected files is found, shows an empty
            // label instead of a zero size.
            if (selectePicTotalSize > 0){
                mTvUploadOriginal.setText(getResources().getString(R.string.joopic_string_mall_total) + ": " + CommonUtils.getFormatSize(selectePicTotalSize));
            } else {
                mTvUploadOriginal.setText("");
            }
        } else {
            if (mUploadOginal) {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_gray_checked);
            } else {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_gray);
            }
            mTvUploadOriginal.setTextColor(getResources().getColor(R.color.checkbox_disabled));
            mTvUploadOriginal.setText("");
        }
    }

    private void refreshUploadOriginalSize(long size) {
        // Applies a delta from calcFileSize. With something selected, the checkbox is golden or
        // white; with nothing selected, the gray variants show and the size label is cleared.
        selectePicTotalSize += size;
        List<PhotoItem> selectImages = adapter.getSelectedList();
        if (selectImages.size() > 0) {
            mTvUploadOriginal.setTextColor(getResources().getColor(R.color.checkbox_enabled));
            if (mUploadOginal) {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
            } else {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_white);
            }
            if (selectePicTotalSize > 0){
                mTvUploadOriginal.setText(getResources().getString(R.string.joopic_string_mall_total) + ": " + CommonUtils.getFormatSize(selectePicTotalSize));
            } else {
                mTvUploadOriginal.setText("");
            }
        } else {
            if (mUploadOginal) {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_gray_checked);
            } else {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_gray);
            }
            mTvUploadOriginal.setTextColor(getResources().getColor(R.color.checkbox_disabled));
            mTvUploadOriginal.setText("");
        }
    }

    /*
     *上传按钮文字设置
     */
    private void refreshUploadOriginalCount(int count) {
        // Only a positive count enables the upload label and prefixes the count. Example: 5 gives
        // "(5)" followed by the upload text.
        if (count > 0) {
            mTvUploadPic.setTextColor(getResources().getColor(R.color.checkbox_enabled));
            mTvUploadPic.setText("(" + count + ")" + getResources().getString(R.string.joopic_string_common_upload_photo));
        } else {
            mTvUploadPic.setTextColor(getResources().getColor(R.color.checkbox_disabled));
            mTvUploadPic.setText(getResources().getString(R.string.joopic_string_common_upload_photo));
        }
    }

    /*
     *全选和右下角按钮变化
     */
    private void refreshTitleSelecteAllBtnState() {
        // Keeps the bottom-right label and the select-all text in step with the selection.
        // Select-all reads deselect only when every photo in the list is selected. The popup
        // content slides in or out only when its visibility actually changes.
        List<PhotoItem> selectImages = adapter.getSelectedList();
        if (selectImages.size() != 0) {
            String text = "(" + selectImages.size() + ")" + ResourceUtil.getString(R.string.joopic_string_common_add_photo);
            tvBottomRight.setTextColor(ResourceUtil.getColor(R.color.checkbox_enabled));
            tvBottomRight.setText(text);
            if (adapter.getPhotoList().size() == selectImages.size()) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
            if (contentView.getVisibility() != View.VISIBLE) {
                popInView(contentView);
            }
        } else {
            tvBottomRight.setTextColor(ResourceUtil.getColor(R.color.text_dark_gray_selector));
            tvBottomRight.setText(ResourceUtil.getString(R.string.joopic_string_common_add_photo));
            tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            if (contentView.getVisibility() == View.VISIBLE) {
                popOutView(contentView);
            }
        }
    }

    private void uploadPic() {
        // Sends a v2/jooid request carrying the selected count to the client handler. It sets the
        // shared waiting-dialog timeout to 1,800,000 ms (30 minutes), which stays in force for
        // later dialogs, and opens that dialog.
        int selectedCount = adapter.getSelectedCnt();
        if (selectedCount >= 1) {
            Bundle b = new Bundle();
            b.putInt("Protocol Version", 2);
            b.putString("joopic_cmd", "v2/jooid");
            b.putInt("count", adapter.getSelectedCnt());
            Message newMsg = userInfoManager.getmClientHandler().obtainMessage();
            newMsg.setData(b);
            newMsg.sendToTarget();
            WaitingSimpleDialog.DEF_TIMEOUT_TIME = 1800000;
            WaitingSimpleDialog.openWaitingDlg(this);
        }
    }

    private void updateUploadOriginalCheckboxState() {
        // With at least one selected photo, turns original-size upload on and shows the golden
        // check; with none selected it changes nothing.
        if (adapter.getSelectedCnt() >= 1) {
            mUploadOginal = true;
            if (mUploadOginal) {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_golden_checked);
            } else {
                mIvUploadOriginalCheckbox.setImageResource(R.drawable.checkbox_album_white);
            }
        }
    }

    private List<PhotoItem> getSystemImageList() {
        List<PhotoItem> photoList = new ArrayList<>();
        // Only the system source reads the media store, newest modified first. It skips files that
        // no longer exist and paths containing the app package, so the app's own saved copies are
        // not offered again.
        if (importSource == Macro.ALBUM_SYSTEM) {
            int photoPathIndex;
            int idIndex;
            Cursor curOrgi = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.MediaColumns.DATE_MODIFIED + " desc");

            if (curOrgi != null && curOrgi.moveToFirst()) {
                photoPathIndex = curOrgi.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                idIndex = curOrgi.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

                do {
                    String path = curOrgi.getString(photoPathIndex);
                    File file = new File(path);
                    if (file.exists() && !file.getAbsolutePath().contains("com.selvetro.joopic")) {
                        PhotoItem imageItem = new PhotoItem();
                        // The image id is the file name after the last slash, and the media-store
                        // id is kept in reserved data so thumbnails can be matched. Example:
                        // "/x/y/a.jpg" gives "a.jpg".
                        imageItem.setImageId(path.substring(path.lastIndexOf('/') + 1));
                        imageItem.setReservedData(curOrgi.getInt(idIndex));
                        imageItem.setPhotoThumb(path);
                        imageItem.setPhotoNor(path);
                        imageItem.setPhotoOrgi(path);
                        imageItem.setEditStatus(0);
                        imageItem.setLocalExist(true);
                        imageItem.setPicSource(0);
                        photoList.add(imageItem);
                    }
                } while (curOrgi.moveToNext());
            }

            if (curOrgi != null) {
                curOrgi.close();
            }
            // Second pass: each thumbnail row replaces the thumb path of the photo with the same
            // media id, but only when the thumbnail file exists; otherwise the full image stays as
            // the thumb.
            Cursor curThumbnails = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (curThumbnails != null && curThumbnails.moveToFirst()) {
                photoPathIndex = curThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
                int imageIdIndex = curThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);

                do {
                    String path = curThumbnails.getString(photoPathIndex);
                    int image_id = curThumbnails.getInt(imageIdIndex);
                    for (PhotoItem item : photoList) {
                        if (item.getReservedData() == image_id) {
                            File file = new File(path);
                            if (file.exists()) {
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
        }
        return photoList;
    }

    public static void setCloudSpace(long totalSpace, long freeSpace, long usedSpace) {
        // Stores the three cloud-storage figures in preferences under their own keys; nothing in
        // this class reads them back.
        PreferencesUtil.putLong(AppContext.context, PreferencesUtil.PREFERENCE_KEY_CLOUD_STORAGE_TOTAL_SPACE, totalSpace);
        PreferencesUtil.putLong(AppContext.context, PreferencesUtil.PREFERENCE_KEY_CLOUD_STORAGE_FREE_SPACE, freeSpace);
        PreferencesUtil.putLong(AppContext.context, PreferencesUtil.PREFERENCE_KEY_CLOUD_STORAGE_USED_SPACE, usedSpace);
    }

    /**
     * Item spacing for the grid; initData creates it with a space of 1.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // 1 px on the left, right and bottom of every cell; only the first row gets a top
            // gap.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
            if (glm.getSpanSizeLookup().getSpanGroupIndex(parent.getChildLayoutPosition(view), glm.getSpanCount()) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }

    private void setUploadTask(final boolean deleteSwitch) {
        // Background upload. A worker thread checks each filtered photo against the local tables,
        // drops those already present, saves the rest locally and queues one upload task per
        // remaining photo. Progress is reported through mHandler.
        uploadTotalCount = uploadPhotoItemList.size();
        LogUtil.i("lpx", "删除开关" + deleteSwitch);
        WaitingSimpleWhiteDialogUtil.showDialog(this, getResources().getString(R.string.joopic_string_common_preparing_waiting), "0/" + uploadTotalCount);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean delet = deleteSwitch;
                boolean isNoAlbumInfoOnDb = false;
                boolean isCloundAlbum = albumBean != null && albumBean.getAlbumType() == AlbumBean.ALBUM_CLOUD;
                // A shared album without database info forces deletion on and only saves each
                // photo locally, skipping the duplicate lookups.
                if (albumBean != null && albumBean instanceof ShareAlbumBean && ((ShareAlbumBean) albumBean).isNoAlbumInfoOnDb()) {//当专辑信息不在数据库中，只上传图片并删除
                    delet = true;
                    isNoAlbumInfoOnDb = true;
                }
                SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
                Cursor query = null;
                savedCnt = 0;
                String selection;
                String[] selectionArgs;
                String[] Columns;
                String jeTag;
                // Progress is posted before savedCnt is incremented. Removing an entry steps i
                // back one, so the next photo, which moves into index i, is not skipped.
                for (int i = 0; i < uploadPhotoItemList.size(); i++) {
                    mHandler.sendEmptyMessage(HANDLE_TAG_UPLOAD_PROGRESS);
                    savedCnt++;
                    PhotoItem pi = uploadPhotoItemList.get(i);
                    jeTag = generateJetag(pi);
                    if (jeTag == null) {
                        uploadPhotoItemList.remove(i);
                        i--;
                        continue;
                    }
                    if (isNoAlbumInfoOnDb) {
                        savePicToLocalDb(pi);
                        continue;
                    }
                    // Cloud album: a jetag already in cloud_album is dropped; otherwise the photo
                    // is saved locally and stays in the list to be uploaded.
                    if (isCloundAlbum) {
                        LogUtil.e("lpx", "检测jetag是否存在" + jeTag + "      " + pi.getJetag());
                        Columns = new String[]{
                                "jetag"
                        };
                        selection = "jetag = ?";
                        selectionArgs = new String[]{jeTag};
                        // The cursor from the previous iteration is closed before the variable is
                        // reused.
                        if (query != null) {
                            query.close();
                        }
                        query = db.query("cloud_album", Columns, selection, selectionArgs,
                                null, null, null);
                        if (query != null && query.getCount() > 0) {
                            LogUtil.e("lpx", "检测jetag是存在，移除列表" + jeTag);
                            uploadPhotoItemList.remove(i);
                            i--;
                            if (uploadPhotoItemList.size() <= 0) {
                                mHandler.sendEmptyMessage(HANDLE_TAG_UPLOAD_COMPLETED);
                                finish();
                            }
                        } else {
                            savePicToLocalDb(uploadPhotoItemList.get(i));
                        }
                    } else {
                        // Shared album: the jetag is looked up in share_pic_info. A non-empty
                        // pic_name with no share_map_table row for this album gets a mapping and
                        // stays queued. An existing mapping drops the photo. No match, or an empty
                        // name, saves the photo locally.
                        Columns = new String[]{
                                "pic_name",
                                "jetag"

                        };
                        selection = "jetag = ?";
                        selectionArgs = new String[]{jeTag};
                        if (query != null) {
                            query.close();
                        }
                        query = db.query("share_pic_info", Columns, selection, selectionArgs,
                                null, null, null);
                        if (query.moveToFirst()) {
                            String objectId = query.getString(query.getColumnIndexOrThrow("pic_name"));
                            LogUtil.e("lpx", "objectId:" + objectId);
                            if (!TextUtils.isEmpty(objectId)) {
                                Columns = new String[]{
                                        "pic_name",
                                        "album_id"
                                };
                                selection = "album_id = ?" + " and "
                                        + "pic_name = ?";
                                selectionArgs = new String[]{albumBean.getAlbumID() + "", objectId};
                                query.close();
                                query = db.query("share_map_table", Columns, selection, selectionArgs, null, null, null);
                                if (!query.moveToFirst()) {
                                    PhotoManager.updateShareMapDataBase(objectId, albumBean.getAlbumID());
                                } else {
                                    uploadPhotoItemList.remove(i);
                                    i--;
                                    if (uploadPhotoItemList.size() <= 0) {
                                        mHandler.sendEmptyMessage(HANDLE_TAG_UPLOAD_COMPLETED);
                                        finish();
                                    }
                                }
                            } else {
                                LogUtil.e("lpx", "----2 objectId:" + objectId);
                                savePicToLocalDb(uploadPhotoItemList.get(i));
                            }
                        } else {
                            LogUtil.e("lpx", "----3 --------------");
                            savePicToLocalDb(uploadPhotoItemList.get(i));
                        }
                    }
                }

                if (query != null) {
                    query.close();
                }
                // The database is closed before the queueing loop, which reads only the in-memory
                // list.
                DbPhotoManager.getInstance().closeDatabase();
                if (uploadPhotoItemList != null && uploadPhotoItemList.size() > 0) {
                    for (PhotoItem item : uploadPhotoItemList) {
                        addUploadTask(item, delet);
                    }
                }
                mHandler.sendEmptyMessage(HANDLE_TAG_UPLOAD_COMPLETED);
            }
        }).start();
    }

    private void detectionJETag() {
        // Rebuilds the upload list from the filtered selection; deleteConditions only appends, so
        // the clear comes first.
        uploadPhotoItemList.clear();
        deleteConditions(uploadPhotoItemList, adapter.getSelectedList());
        LogUtil.e("lpx", "集合数量" + uploadPhotoItemList.size());
        if (uploadType == UPLOAD_TYPE_LIVE) {
            uploadTotalCount = uploadPhotoItemList.size();
            WaitingSimpleWhiteDialogUtil.showDialog(this, getResources().getString(R.string.joopic_string_image_uploading_title), "0/" + uploadTotalCount);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Live mode uploads one photo at a time on this thread. A photo whose jetag
                    // cannot be computed, or whose upload returns false, counts as an error, and
                    // the total is shown in a toast after the completion message.
                    int errorCount = 0;
                    for (int i = 0; i < uploadPhotoItemList.size(); i++) {
                        mHandler.sendEmptyMessage(HANDLE_TAG_UPLOAD_PROGRESS);
                        savedCnt++;
                        PhotoItem pi = uploadPhotoItemList.get(i);
                        if (generateJetag(pi) == null) {
                            errorCount++;
                            continue;
                        }
                        boolean updateResult = RealTimeUploadUtil.upload(generateUploadBean(pi, false, true), null);
                        if (!updateResult) {
                            errorCount++;
                        }
                    }
                    mHandler.sendEmptyMessage(HANDLE_TAG_UPLOAD_COMPLETED);
                    if (errorCount > 0) {
                        ToastUtil.shortToast(String.format(ResourceUtil.getString(R.string.joopic_string_upload_pic_error), errorCount));
                    }
                }
            }).start();
        } else {
            // Background mode: source 1 asks first, with the checkbox preset from the auto-delete
            // preference; any other source uploads with deletion on.
            boolean deleteSwitch = PreferencesUtil.getBoolean(this, PreferencesUtil.PREFERENCE_KEY_AUTO_DELETE_AFTER_UPLOAD, false);
            LogUtil.e("lpx", "自动删除开关" + deleteSwitch + " mSource:" + mSource);
            if (mSource == 1) {
                initDeleteDialog(deleteSwitch);
            } else {
                setUploadTask(true);
            }
        }
    }

    private String generateJetag(PhotoItem item) {
        String jeTag = null;
        // The raw copy in the app raw folder is tried first. Otherwise, for the original file, a
        // JPEG uses calcJETagForJpg and anything else uses calcJETag. The tag is also stored on
        // the item. An IO or algorithm failure returns null and leaves the item's tag unchanged.
        try {
            File rawFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + item.getImageId());
            if (rawFile.exists()) {
                jeTag = JETag.calcJETag(PhotoManager.JOOPIC_ALBUM_DIR_RAW + item.getImageId());
                LogUtil.e("lpx", "jeTag:" + jeTag);
            } else {
                LogUtil.e("lpx", "" + JETag.isJPEG(item.getPhotoOrgi().substring(7)));
                if (JETag.isJPEG(item.getPhotoOrgi().substring(7))) {
                    jeTag = JETag.calcJETagForJpg(item.getPhotoOrgi().substring(7));
                    LogUtil.e("lpx", "2 jeTag:" + jeTag);
                } else {
                    jeTag = JETag.calcJETag(item.getPhotoOrgi().substring(7));
                    LogUtil.e("lpx", "3 jeTag:" + jeTag);
                }
            }
            item.setJetag(jeTag);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
    return jeTag;
}

private void deleteConditions(List<PhotoItem> uploadPhotoItemList, List<PhotoItem> list) {
    // Appends, in selection order, only photos of at most 104857600 bytes (100 MiB) whose path
    // contains neither .gif nor .png, in any letter case. Files that can't be found count as size
    // 0, so this size check never drops them.
    for (PhotoItem item : list) {
        if(getFileSize(item) > 104857600L) {
            if (list.size() <= 0) {
                mHandler.sendEmptyMessage(HANDLE_TAG_UPLOAD_COMPLETED);
                finish();
            }
        } else {
            String substring = item.getPhotoOrgi().substring(7);
            if (substring.toLowerCase().contains(".gif") || substring.toLowerCase().contains(".png")) {
                if (list.size() <= 0) {
                    mHandler.sendEmptyMessage(HANDLE_TAG_UPLOAD_COMPLETED);
                    finish();
                }
            } else {
                uploadPhotoItemList.add(item);
            }
        }
    }
}



    private void savePicToLocalDb(PhotoItem bean) {
        // Prefers the raw file path. When that path starts with "file:", the file is checked with
        // the first seven characters dropped, but the stored string is passed on unchanged. If the
        // raw file is missing, the original path is used and the raw flag is 0.
        if (albumBean == null) {
            return;
        }
        String filePath = bean.getPhotoOrigiRaw();
        File srcFile = null;
        boolean isRaw = false;
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.startsWith("file:")) {
                srcFile = new File(filePath.substring(7));
            } else {
                srcFile = new File(filePath);
            }
            isRaw = true;
        }
        if (srcFile == null || !srcFile.exists()) {
            filePath = bean.getPhotoOrgi();
            isRaw = false;
        }
        if (albumBean != null && albumBean.getAlbumType() == AlbumBean.ALBUM_CLOUD) {
            LogUtil.e("lpx", "正常--->云相册保存数据");
            PhotoManager.saveToCloudShare(bean.getJetag(), filePath, isRaw ? 1 : 0);
        } else {
            LogUtil.e("lpx", "正常--->共享相册保存数据");
            PhotoManager.saveToShare(bean.getJetag(), filePath, albumBean.getAlbumID(), isRaw ? 1 : 0);
        }
    }




private UploadBean generateUploadBean(PhotoItem bean, boolean delete_switch, boolean realTimeUpdate){
    // Marks the photo ready under its jetag, then picks the copied original or the Pictures copy,
    // both named by jetag, according to mUploadOginal.
    PhotoManager.setSharePicServerState(bean.getJetag(), SharePhotoItem.SERVER_STATE_READY);
    String filePath;
    String originalPath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + bean.getJetag();
    String midPath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + bean.getJetag();
    if (mUploadOginal) {
        filePath = originalPath;
    } else {
        filePath = midPath;
    }
    MyLog.i("ljp", "    " + bean.getPhotoOrgi() + "    " + bean.getPhotoOrgiName());
    String origiName = bean.getPhotoOrgiName();
    // The content type comes from the last dot-separated part of the original name, falling back
    // to the original path when the name is empty or "null". Example: "IMG_1.CR2" gives "CR2",
    // which maps to image/x-canon-cr2 and counts as raw. Unknown extensions upload as image/jpeg.
    if (TextUtils.isEmpty(origiName) || TextUtils.equals("null", origiName.toLowerCase())) {
        origiName = bean.getPhotoOrgi();
    }
    String[] split = origiName.split("[.]");
    String imageType;
    boolean isRaw = false;
    if (split.length > 0) {
        String image = split[split.length - 1];
        if ("cr2".equalsIgnoreCase(image)) {
            imageType = "image/x-canon-cr2";
            isRaw = true;
        } else if ("crw".equalsIgnoreCase(image)) {
            imageType = "image/x-canon-crw";
            isRaw = true;
        } else if ("nef".equalsIgnoreCase(image)) {
            imageType = "image/x-nikon-nef";
            isRaw = true;
        } else {
            imageType = "image/jpeg";
        }
    } else {
        imageType = "image/jpeg";
    }
    String strV3Header = null;
    try {
        strV3Header = ClientController.addSignatureV3();
    } catch (JSONException e) {
        e.printStackTrace();
    }
    LogUtil.e("lpx", "上传图片格式" + imageType);
    UploadBean ub = new UploadBean();
    ArrayList<Header> headers = new ArrayList<>();
    headers.add(new Header("User-Agent", strV3Header));
    headers.add(new Header("Content-Type", imageType));
    ub.mHeaders = headers;
    ub.url = "";
    // Live upload sends the original file directly, with its first seven characters dropped;
    // queued upload sends the copy under the share folders.
    if (realTimeUpdate) {
        ub.filePath = bean.getPhotoOrgi().substring(7);
    } else {
        ub.filePath = filePath;
    }
    ub.objectId = bean.getJetag();
    ub.jetag = bean.getJetag();
    // The delete switch maps true to 1 and false to 2.
    ub.deleteSwitch = delete_switch ? 1 : 2;
    ub.galleryId = albumBean.getAlbumID();
    ub.picSource = bean.getPicSource();
    // Cloud albums take 10 for raw files and 8 otherwise; every other album takes 11 for raw files
    // and 7 otherwise.
    if (albumBean.getAlbumType() == AlbumBean.ALBUM_CLOUD) {
        if (isRaw) {
            ub.taskType = 10;
        } else {
            ub.taskType = 8;
        }
    } else {
        if (isRaw) {
            ub.taskType = 11;
        } else {
            ub.taskType = 7;
        }
    }

    // Mobile data is allowed only when the user config value is 1.
    int useMobile = new MeSettingModel().getUserConfig().getUseMobile();
    ub.useMobile = (useMobile == 1) ? true : false;
    return ub;
}

    private void addUploadTask(PhotoItem bean, boolean delete_switch) {
        // Builds a queued, non-live task, so the file path comes from the share folders.
        UploadManager.enqueue(generateUploadBean(bean, delete_switch, false), true);
    }

    private void showDialog() {

        // Confirming uploads with deletion on; cancelling does nothing.
        new MDialogBuilder().setBtnType(4).setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(getResources().getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setUploadTask(true);
                    }
                }).setSubTitle(getResources().getString(R.string.joopic_string_cloud_mode_auto_delete_tips)).build(this).show();
    }

    public void initDeleteDialog(boolean deleteSwitch) {
        // The checkbox starts from deleteSwitch, and confirming passes its current state, read
        // from MDialogBuilder.isChecked, into setUploadTask.
        MDialogBuilder builder = new MDialogBuilder();
        builder.setTitle(ResourceUtil.getString(R.string.joopic_string_my_storage_auto_delete_after_uploaded_tips)).setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setUploadTask(MDialogBuilder.isChecked());
                    }
                }).setCheckBoxTextSize(14).setCheck(deleteSwitch).setBtnRightColor(Color.RED)
                .setCheckText(ResourceUtil
                        .getString(R.string.joopic_string_my_storage_auto_delete_after_uploaded)).setCanceledOnTouchOutside(false);
        builder.setBtnType(2);
        builder.build(this).show();

    }
}
