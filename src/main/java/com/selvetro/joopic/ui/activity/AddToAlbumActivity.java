/*
 * Lets the user pick a destination album for a photo list handed in through static setters: either
 * a personal album on the device, or a shared album whose photos are uploaded. onCreate reads the
 * intent extras, loads both album lists without the source album, and shows the list that matches
 * the mode in tag. A personal pick copies each photo into the chosen album on a worker thread. A
 * shared pick gets or computes each photo's JETag on a worker thread, records the photo in the
 * local share store, queues an upload with UploadManager and finishes. Progress is shown in a
 * waiting dialog that runOnUiThread updates.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.jet.JETag;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.db.beans.UserConfigBean;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.MeSettingModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.adapter.AlbumsAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.fragment.ShareAlbumCommonFragment;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.selvetro.joopic.uploadAndDownload.upload.Header;
import com.selvetro.joopic.uploadAndDownload.upload.UploadBean;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToAlbumActivity extends UMBaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.titleSpace)
    View titleSpace;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.lv_album_list)
    ListView lvAlbumList;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.btn_personal)
    CheckBox btnPersonal;
    @Bind(R.id.btn_share)
    CheckBox btnShare;
    @Bind(R.id.rl_me_edit_dialog)
    LinearLayout rlMeEditDialog;
    @Bind(R.id.show_share_title)
    TextView showShare;
    @Bind(R.id.ll_container)
    LinearLayout checkRl;
    private AlbumsAdapter albumsAdapter;
    /**
     * albumList holds the personal albums plus one trailing create-album entry. albumShareList
     * holds the shared albums, which onItemClick casts back to ShareAlbumBean, so only
     * ShareAlbumBean instances may be added to it.
     */
    private ArrayList<AlbumBean> albumList = new ArrayList<>();
    private ArrayList<AlbumBean> albumShareList = new ArrayList<>();
    /**
     * These three are static, so values set by setList and setAlbumBean before launch are shared
     * by every instance and outlive finish. list is read by both add paths; albumBean is the album
     * filtered out of both lists.
     */
    private static ArrayList<PhotoItem> list;
    private static AlbumBean albumBean;
    private static AlbumBean targetAlbumBean;
    /**
     * curIndex counts photos added on the personal path. It only changes on the UI thread: it is
     * reset to 0 before and after each run and incremented inside runOnUiThread blocks.
     */
    private int curIndex;
    /**
     * Working copy for the shared path. detectionJETag fills it, and excuteDetectionJetag removes
     * items that get no JETag, so its size can shrink during a run.
     */
    private ArrayList<PhotoItem> uploadPhotoItemList;
    /**
     * Comes from the "shareAlbum" extra. When true, the personal path treats every photo as a
     * SharePhotoItem and imports its local share file first.
     */
    private boolean fromShareAlbum = false;
    private UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
    private final int UPLOAD_COMPLETED = 10010;
    /**
     * Counts photos written to the local share store. It is incremented on the worker thread, and
     * read and reset on the UI thread for the progress text and the final toast.
     */
    private int savedCnt = 1;
    /**
     * Comes from the "tag" extra and selects the mode. Values 1 and 2 show only shared albums; any
     * other value starts in personal mode with the toggle visible. It also decides how
     * excuteDetectionJetag gets each JETag.
     */
    private int tag;

    /**
     * Runs on the main thread. initView registers it with UserInfoManager as the current UI
     * handler, and the upload worker below posts UPLOAD_COMPLETED to it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 4090:{
                    // The message carries a result code and a list of ids. The 2052 branch pairs
                    // idList.get(i) with the i-th photo of list, so idList must hold at least
                    // list.size() entries; uploadPic asks for exactly that many through its count
                    // field.
                    Bundle result = msg.getData();
                    int code = result.getInt("Code");
                    List<String> idList = result.getStringArrayList("IdList");
                    if(code == 2052){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // If addSignatureV2 throws, the header keeps the literal text
                                // "null", and the Bearer header is built from it.
                                String strV2Header = "null";
                                JSONObject strMessage = new JSONObject();

                                try {
                                    strV2Header = ClientController.addSignatureV2();
                                } catch (Exception e) {

                                }
                                List<PhotoItem> selectImages = list;
                                 // For each photo: save it into the share store under albumBean,
                                 // mark it ready, and queue an upload to the gallery object URL
                                 // built from the album id and that photo's id. The local file
                                 // path is the share Pictures directory plus the id that
                                 // saveToShare returned.
                                 for(int i = 0; i < selectImages.size(); ++i) {
                                     LogUtil.e("devA","添加到对应相册" + albumBean.getAlbumID());
                                     String uri = ClientController.getURLTheDomainName() + "v2/joopic/galleries/" + albumBean.getAlbumID() + "/objects/" + idList.get(i);
                                     String objecid = PhotoManager.saveToShare(idList.get(i),selectImages.get(i).getPhotoOrgi(),albumBean.getAlbumID());

                                     PhotoManager.setSharePicServerState(objecid, SharePhotoItem.SERVER_STATE_READY);
                                     String inputFilePathForCalcJETag = PhotoManager.JOOPIC_ALBUM_DIR_SHARE + "/" + "Pictures/" + objecid;
                                     String inputFilePath = inputFilePathForCalcJETag;
                                     UploadBean ub = new UploadBean();
                                     ArrayList<Header> headers =  new ArrayList<Header> ();
                                     headers.add(new Header("Authorization","Bearer " + strV2Header));
                                     headers.add(new Header("Content-Type","image/jpeg"));
                                     ub.mHeaders = headers;
                                     ub.url = uri;
                                     ub.filePath = inputFilePath;
                                     ub.taskType = 7;
                                     ub.useMobile = false;
                                     UploadManager.enqueue(ub);//调用接口添加上传任务
                                 }
                                // Posted once after the loop, so UPLOAD_COMPLETED means every task
                                // has been queued, not that the uploads have finished.
                                mHandler.sendEmptyMessage(UPLOAD_COMPLETED);
                                }
                        }).start();

                    }else if(code == 4012){
                        WaitingSimpleDialog.closeWaitingDlg();
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_user_not_exist));

                    }else {
                        WaitingSimpleDialog.closeWaitingDlg();
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_network_not_available));
                    }
                    break;
                }
                // Tells the caller with RESULT_CODE_PHOTO_CHANGED that photos changed, closes the
                // screen with the slide-down animation and dismisses the progress dialog.
                case UPLOAD_COMPLETED:{
                    setResult(Macro.RESULT_CODE_PHOTO_CHANGED);
                    finish();
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    ToastUtil.dbgToast("");
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Must be called before the activity is started, because both add paths call list.size()
     * without a null check.
     */
    public static void setList(ArrayList<PhotoItem> list){
        AddToAlbumActivity.list = list;
    }
    /**
     * The album set here is removed from both choice lists, so photos are not offered their own
     * album as a target. With null, every album stays in the lists.
     */
    public static void setAlbumBean(AlbumBean albumBean){
        AddToAlbumActivity.albumBean = albumBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_album_activity_layout);
        ButterKnife.bind(this);
        // uploadPhotoItemList is created here so that detectionJETag always has a list to clear.
        // initData must run before initTitleBar and initView, because both read tag.
        uploadPhotoItemList = new ArrayList<>();
        initData();
        initStatusBar();
        initTitleBar();
        initView();
    }

    private void initData() {
        fromShareAlbum = getIntent().getBooleanExtra("shareAlbum",false);
        tag = getIntent().getIntExtra("tag",0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {

        albumsAdapter = new AlbumsAdapter(this);

        // getAlbums and getShareAlbums fill the lists passed in. The shared beans are copied into
        // albumShareList, which is typed AlbumBean so that one adapter can show either list.
        PhotoManager.getAlbums(albumList,false);
        ArrayList<ShareAlbumBean> tmpList = new ArrayList<>();
        PhotoManager.getShareAlbums(tmpList);

        for (ShareAlbumBean bean : tmpList) {
            albumShareList.add(bean);
        }

        // drop the album the photos come from from both lists
        if (albumBean != null){
            if (albumList != null && albumList.size() > 0){
                // i advances only when nothing was removed, because remove(i) shifts the next
                // element into slot i. For example, ids [5, 7, 7, 9] with source album 7 remove
                // index 1 twice and leave [5, 9].
                for (int i = 0; i < albumList.size(); ) {
                    AlbumBean bean = albumList.get(i);
                    if (bean.getAlbumID() == albumBean.getAlbumID()){
                        albumList.remove(i);
                    } else {
                        i++;
                    }
                }
            }
            if (albumShareList != null && albumShareList.size() > 0){
                for (int i = 0; i < albumShareList.size(); ) {
                    AlbumBean bean = albumShareList.get(i);
                    if (bean.getAlbumID() == albumBean.getAlbumID()){
                        albumShareList.remove(i);
                    } else {
                        i++;
                    }
                }
            }
        }
        // Added after the filtering, so the create entry sits last, below the real albums.
        addCreateAlbumItem();

        userInfoManager.setmCurrentUiHandler(mHandler);
        this.ivLeft.setVisibility(View.GONE);
        this.lvAlbumList.setOnItemClickListener(this);
        this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        Log.d("devB"," tag:"+tag);
        // Modes 1 and 2 hide the personal/shared toggle and show only shared albums. Other values
        // show the toggle and start on personal albums.
        if (tag == 1 || tag == 2) {
            showShare.setVisibility(View.VISIBLE);
            checkRl.setVisibility(View.GONE);
            setAddtoPersonal(false);
        }else {
            showShare.setVisibility(View.GONE);
            checkRl.setVisibility(View.VISIBLE);
            setAddtoPersonal(true);
        }
    }

    /**
     * Also called after a reload in showCreateAlbumDialog. The loop drops entries whose album type
     * is the create marker, then a freshly labelled entry, marked through setSystemAlbumType, is
     * appended at the end.
     */
    private void addCreateAlbumItem() {
        AlbumBean createAlbum = new AlbumBean();
        createAlbum.setAlbumName(ResourceUtil.getString(R.string.joopic_string_common_create_personal_album));
        createAlbum.setSystemAlbumType(AlbumBean.ALBUM_CREATE_NEW_ALBUM);
        if (albumList != null && albumList.size() > 0){
            for (int i = 0; i < albumList.size(); ){
                if (albumList.get(i).getAlbumType() == AlbumBean.ALBUM_CREATE_NEW_ALBUM){
                    albumList.remove(i);
                } else {
                    i++;
                }
            }
        }
        albumList.add(createAlbum);
    }

    private void initTitleBar() {
        if(tag == 1 || tag == 2){
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_add_to_share_ablum));
        }else {
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_add_to_ablum));
        }
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
    }

    /**
     * Lets the layout extend under a translucent status bar, then tints the bar with the
     * transparent colour resource.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    /**
     * Switches the one adapter between the two lists. true checks personal and shows albumList as
     * list type 1; false checks shared and shows albumShareList as list type 0. Both use the same
     * row layout, and onItemClick reads these check states to tell the modes apart.
     */
    private void setAddtoPersonal(boolean flag){
        if(flag){
            btnPersonal.setChecked(true);
            btnShare.setChecked(false);
            albumsAdapter.setArrayList(albumList);
            albumsAdapter.setLayoutRes(R.layout.album_albums_item2);
            albumsAdapter.setAlbumListType(1);
            lvAlbumList.setAdapter(albumsAdapter);
            albumsAdapter.notifyDataSetChanged();
        }else{
            btnPersonal.setChecked(false);
            btnShare.setChecked(true);
            albumsAdapter.setArrayList(albumShareList);
            albumsAdapter.setLayoutRes(R.layout.album_albums_item2);
            albumsAdapter.setAlbumListType(0);
            lvAlbumList.setAdapter(albumsAdapter);
            albumsAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.tv_title_right,R.id.btn_personal,R.id.btn_share})
    public void onClick(View view){
        // Cancel closes the screen with a fade. The two checkboxes behave as a radio pair, because
        // setAddtoPersonal sets both check states on every call.
        switch (view.getId()){
            case R.id.tv_title_right:
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.btn_personal:
                setAddtoPersonal(true);
                break;
            case R.id.btn_share:
                setAddtoPersonal(false);
                break;
        }
    }

    private void hideKeypad(){
        // toggleSoftInput flips the keyboard's visibility rather than only hiding it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Adds each photo of list to a personal album on a worker thread, then finishes the screen.
     * The progress text is "curIndex/total" followed by the title string, for example "3/10" after
     * three of ten photos.
     */
    private void addPhotosToAlbum(AlbumBean bean) {
        final AlbumBean addBean;
            addBean = bean;

        int total  = list.size();
        curIndex = 0;

        WaitingSimpleWhiteDialogUtil.showDialog(this,this.getResources().getString(R.string.joopic_string_add_album_custom_title),
                "0/"+list.size()+this.getResources().getString(R.string.joopic_string_add_album_custom_title));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (PhotoItem item : list) {
                    String localImageId = item.getImageId();
                    // For a shared photo, the local share copy is imported first, preferring the
                    // original-size file over the normal one. If neither file exists, the photo's
                    // own image id is used unchanged.
                    if (fromShareAlbum) {
                        SharePhotoItem sItem = (SharePhotoItem)item;
                        String imageId = sItem.getImageId();
                        File fileOrgi = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId);
                        File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                        if (fileOrgi.exists()) {
                            localImageId = PhotoManager.saveToJoopic(fileOrgi, 5);
                        }else if (fileNor.exists()) {
                            localImageId = PhotoManager.saveToJoopic(fileNor, 5);
                        }
                    }

                    PhotoManager.addToCustomAlbum(localImageId, addBean.getAlbumID());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            curIndex++;
                            WaitingSimpleWhiteDialogUtil.showDialog(AddToAlbumActivity.this,AddToAlbumActivity.this.getResources().getString(R.string.joopic_string_add_album_custom_title),
                                    curIndex+"/"+list.size()+AddToAlbumActivity.this.getResources().getString(R.string.joopic_string_add_album_custom_title));
                        }
                    });
                }
                // Each progress runnable was posted before this final one, so curIndex equals
                // list.size() when the toast reads it. After that, curIndex is reset and the
                // screen closes.
                AlbumsPresenter.getPresenter().initAlbumsList();
                SystemClock.sleep(300);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                        ToastUtil.dbgToast(String.format(AddToAlbumActivity.this.getResources().getString(R.string.joopic_string_add_album_custom_successful),""+curIndex));
                        curIndex = 0;
                        finish();
                        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    }
                });

            }
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes whichever list the checkbox state says is in the adapter. In personal
        // mode, the create entry opens the naming dialog and any other row starts
        // addPhotosToAlbum.
        if (btnPersonal.isChecked()){
            if (this.albumList.get(position).getAlbumType() == AlbumBean.ALBUM_CREATE_NEW_ALBUM ) {
                showCreateAlbumDialog();
            } else {
                AlbumBean bean = this.albumList.get(position);
                addPhotosToAlbum(bean);
            }
        } else {
            // albumShareList only receives ShareAlbumBean items, so this cast holds. The shared
            // path needs the network; without it, only a toast is shown.
            ShareAlbumBean bean = (ShareAlbumBean) albumShareList.get(position);
            if (CommonUtils.isNetworkAvailable(this)) {
                detectionJETag(bean);
            } else {
                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_network_not_available));
            }
        }

    }

    /**
     * Returns false when the album can take addCount more photos; otherwise it shows a dialog and
     * returns true. Example with an unset limit, 480 existing photos and 30 new ones: 500 > 510
     * fails, and 510 is under 1000, so the dialog with an expansion button appears. At 1000 or
     * more, only an acknowledgement dialog is shown.
     */
    private boolean checkAlumObjectIsLimit(final ShareAlbumBean album, int addCount) {

        // A limit of 0 is unset and stands for 500, as on the album's photo count screens.
        if ((album.getObjectCountLimit() == 0 ? 500 : album.getObjectCountLimit()) > album.getImageList().size() + addCount) {
            return false;
        }
        int tipId;

        if (album.getImageList().size() + addCount >= 1000) {
            tipId = R.string.joopic_string_share_album_too_many_photos_tips3;

            MDialogBuilder mDialogBuilder = new MDialogBuilder();

            mDialogBuilder.setBtnType(0)
                    .setBtnLeft(getResources().getString(R.string.joopic_string_common_got_it),null)
                    .setTitle(getString(tipId))
                    .setSubTitleTextColor(-16777216)
                    .setSubTitle(getString(R.string.joopic_string_share_album_too_many_photos_tips3))
                    .setEvInputType(129)
                    .setTitleVisible(true)
                    .setSubTitleVisible(false);
            mDialogBuilder.build(this).show();
        } else {
            tipId = R.string.joopic_string_share_album_too_many_photos_tips2;
            MDialogBuilder mDialogBuilder = new MDialogBuilder();
            mDialogBuilder.setBtnType(4)
                    .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                    .setBtnRight(getResources().getString(R.string.joopic_string_share_album_expansion), new MDialogBuilder.BtnOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The expansion button opens one of two photo-count screens, chosen by
                            // the overseas config check. The album is handed over through that
                            // screen's static setter before it starts.
                            if (CommonUtils.isOverSeasOnUmenConfig(AddToAlbumActivity.this)) {
                                AlbumPhotoCountActivity.setAlbumBean(album);
                                Intent pIntent = new Intent(AddToAlbumActivity.this, AlbumPhotoCountActivity.class);
                                startActivity(pIntent);
                            } else {
                                AlbumPhotoCountActivity2.setAlbumBean(album);
                                Intent pIntent = new Intent(AddToAlbumActivity.this, AlbumPhotoCountActivity2.class);
                                startActivity(pIntent);
                            }
                        }

                        @Override
                        public void onClick(View view, String inputString) {

                        }
                    }).setTitle(getString(tipId)).setEvInputType(129).setSubTitleVisible(false);
            mDialogBuilder.build(this).show();
        }
        return true;
    }
    /**
     * Resets savedCnt, records the target album, and fills uploadPhotoItemList from list. In tag 2
     * mode, a photo whose owner id differs from the current user's id is skipped; for example, 5
     * photos of which 2 are owned leave 2 to check against the limit.
     */
    private void detectionJETag(ShareAlbumBean bean) {
        uploadPhotoItemList.clear();

        targetAlbumBean = bean;

        savedCnt = 0;

        if (tag == 2){
            // only photos owned by the current user are taken over
            int cnt = 0;
            for (int i = 0; i < list.size(); i++) {
                PhotoItem item = list.get(i);

                if (!TextUtils.equals(((SharePhotoItem) item).getOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                    cnt++;
                    continue;
                }

                uploadPhotoItemList.add(item);
            }
            // In tag 2 mode, an alert is shown first and the run starts only when its button is
            // pressed. A full album stops here, because checkAlumObjectIsLimit has already shown
            // its own dialog.
            if (!checkAlumObjectIsLimit(bean, uploadPhotoItemList.size())) {
                new MDialogBuilder()
                        .setBtnType(0)
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title))
                        .setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_no_permiss_share_pic))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                excuteDetectionJetag();
                            }
                        }).setCanceledOnTouchOutside(false).build(this).show();
            }
        }else {

            // Other modes take every photo, and the run starts at once if the album has room.
            uploadPhotoItemList.addAll(list);

            if (!checkAlumObjectIsLimit(bean, uploadPhotoItemList.size())) {
                excuteDetectionJetag();
            }
        }

    }

    private void excuteDetectionJetag() {
        // With nothing to save, this reports the count and finishes without setting a result.
        // Otherwise a worker thread gives each item a JETag and records it locally, then queues
        // uploads for the remaining items and finishes with RESULT_CODE_PHOTO_CHANGED.
        if(uploadPhotoItemList == null || uploadPhotoItemList.size() < 1){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.dbgToast(String.format(AddToAlbumActivity.this.getResources()
                            .getString(R.string.joopic_string_add_album_share_successful), "" +savedCnt));
                    savedCnt = 0;
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                }
            });

            finish();

            return;
        }

        WaitingSimpleWhiteDialogUtil.showDialog(this,
                getResources().getString(R.string.joopic_string_add_album_share_title), "0/" + uploadPhotoItemList.size());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                String jeTag = null;     //保存 本地图片的 tag
                Log.d("devB"," tag:"+tag+" ");
                // The empty check above guarantees a first item on entry. continue inside a
                // do-while jumps to the condition, so after remove(i) the same index is checked
                // again against the shorter list. Example: with 3 items and item 0 lacking a
                // JETag, the list becomes 2 long and index 0 now holds the former item 1.
                do {
                    PhotoItem item = uploadPhotoItemList.get(i);
                    try {
                        // Mode 1 takes the JETag already on the item. Mode 2 falls back to a cloud
                        // album lookup by object id, and drops the item if both are empty.
                        if (tag == 1) {
                            jeTag = uploadPhotoItemList.get(i).getJetag();
                            LogUtil.e("devA","转存jettag" + uploadPhotoItemList.get(i).getJetag());
                        }else if (tag == 2){
                            jeTag = uploadPhotoItemList.get(i).getJetag();
                            if (TextUtils.isEmpty(jeTag)){
                                 jeTag = PhotoManager.queryCloudAlbumJeTag(item.getObjectId());
                                 LogUtil.e("devA","在云相册查找对应jetag" + jeTag);
                                if (TextUtils.isEmpty(jeTag)) {
                                    uploadPhotoItemList.remove(i);
                                    continue;
                                }
                            }
                        } else {
                            ShareAlbumCommonFragment.isTurnSave = true;
                            String substring = item.getPhotoOrgi().substring("file://".length());
                            Log.d("devB", " subString:" + substring + " imgageId:" + item.getImageId());
                            File file = new File(substring);
                            File rawFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + item.getImageId());
                            if (!rawFile.exists() && !file.exists()) {
                                uploadPhotoItemList.remove(i);
                                continue;
                            }
                            if (rawFile.exists())
                                jeTag = JETag.calcJETag(PhotoManager.JOOPIC_ALBUM_DIR_RAW + item.getImageId());
                            else if (JETag.isJPEG(item.getPhotoOrgi().substring("file://".length())))
                                jeTag = JETag.calcJETagForJpg(substring);
                            else
                                jeTag = JETag.calcJETag(substring);
                            LogUtil.e("devA","本地图片" + substring);
                            LogUtil.e("devA",""+jeTag);
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        uploadPhotoItemList.remove(i);
                        continue;
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadPhotoItemList.remove(i);
                        continue;
                    }
                    // Only items that reach this point stay in the list, so after the loop each
                    // remaining item holds the JETag set here and has been saved locally.
                    uploadPhotoItemList.get(i).setJetag(jeTag);

                    savePicToLocalDb(uploadPhotoItemList.get(i));
                    savedCnt++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.showDialog(AddToAlbumActivity.this,
                                    AddToAlbumActivity.this.getResources().getString(R.string.joopic_string_add_album_share_title), ""+savedCnt + "/" + uploadPhotoItemList.size());
                        }
                    });
                    i++;
                } while (i < uploadPhotoItemList.size());


                // Uploads are queued in list order only after every item has been processed. The
                // toast and the dialog dismissal are posted to the UI thread, while setResult and
                // finish run on this worker thread.
                if (uploadPhotoItemList != null) {
                    if (uploadPhotoItemList.size() > 0) {
                        for(PhotoItem photoItem : uploadPhotoItemList) {
                            addUploadTask(photoItem);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.dbgToast(String.format(AddToAlbumActivity.this.getResources()
                                    .getString(R.string.joopic_string_add_album_share_successful), "" +savedCnt));
                            savedCnt = 0;
                            WaitingSimpleWhiteDialogUtil.dismissDialog();

                        }
                    });
                }
                setResult(Macro.RESULT_CODE_PHOTO_CHANGED);
                finish();

            }
        });
        thread.start();
    }


    /**
     * Saves the photo into the target shared album in the local store, keyed by its JETag. A photo
     * with a raw URL is saved with that URL and its length; otherwise a local raw file is used as
     * the source in preference to photoOrgi. targetAlbumBean must already be set, as
     * detectionJETag does.
     */
    private void savePicToLocalDb(PhotoItem bean) {
        Log.d("devB", " rawurl:" + bean.getRawUrl() +" rawlen:"+bean.getRawLength()+" bean.getDownloadUrl():" +
                bean.getDownloadUrl()+" jpegUrl:"+ bean.getJpegUrl()+" thumUrl:" +bean.getThumbUrl());

        if(!TextUtils.isEmpty(bean.getRawUrl())){ //从云相册转发raw
            PhotoManager.saveToShareHasRaw(bean.getJetag(),bean.getPhotoOrgi(),targetAlbumBean.getAlbumID(),
                    bean.getRawUrl(),bean.getRawLength());
        }else {
            File rawFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + bean.getImageId());
            if(rawFile.exists()){
                PhotoManager.saveToShare(bean.getJetag(),PhotoManager.JOOPIC_ALBUM_DIR_RAW + bean.getImageId(),targetAlbumBean.getAlbumID());
            }else {
                PhotoManager.saveToShare(bean.getJetag(), bean.getPhotoOrgi(),targetAlbumBean.getAlbumID());
            }
        }
    }

    /**
     * Packs a version-3 instant upload command with the JETag, index and target gallery id into a
     * Bundle, and posts it to UserInfoManager's client handler. targetAlbumBean must be set first.
     */
    private void sendUploadRequest(String jeTag,int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 3);
        bundle.putString("joopic_cmd","v3/storage/entity/instant/upload");
        bundle.putString("jeTag",jeTag);
        bundle.putInt("index",index);
        bundle.putLong("galleryId",targetAlbumBean.getAlbumID());

        Message newMsg = userInfoManager.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    private void addUploadTask(PhotoItem bean) {

        // Items without a JETag are skipped. The upload source is the raw file if one exists for
        // the image id; otherwise it is the entry in the share original directory named by the
        // JETag.
        if (TextUtils.isEmpty(bean.getJetag())){
            LogUtil.e("devA","addUploadTask TextUtils.isEmpty(bean.getJetag() return");
            return;
        }
        PhotoManager.setSharePicServerState(bean.getJetag(), SharePhotoItem.SERVER_STATE_READY);

        File rawFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + bean.getImageId());
        String filePath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + bean.getJetag();
        if (rawFile.exists()) {
            filePath = PhotoManager.JOOPIC_ALBUM_DIR_RAW + bean.getImageId();
        }

        // The MIME type comes from the text after the last dot of photoOrgi. For example,
        // "img.x-nikon-nef" gives image/x-nikon-nef. Any other ending stays image/jpeg, and so
        // does a name without a dot, where the whole string is compared.
        String[] split = bean.getPhotoOrgi().split("[.]");
        String imageType = "image/jpeg";
        if (split.length > 0) {
            String image = split[split.length - 1];
            if ("x-canon-cr2".equals(image)) {
                imageType = "image/x-canon-cr2";
            } else if ("x-canon-crw".equals(image)) {
                imageType = "image/x-canon-crw";

            } else if ("x-nikon-nef".equals(image)) {
                imageType = "image/x-nikon-nef";
            }
        }
        // If signing throws, the User-Agent header is built with null.
        String strV3Header = null;
        try {
            strV3Header = ClientController.addSignatureV3();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("devB", "addUploadTask ....... filePath:" + filePath);
        LogUtil.e("devA","上传图片格式" + imageType);
        UploadBean ub = new UploadBean();
        ArrayList<Header> headers =  new ArrayList<>();
        headers.add(new Header("User-Agent", strV3Header));
        headers.add(new Header("Content-Type",imageType));
        ub.mHeaders = headers;
        ub.url = "";
        ub.filePath = filePath;
        ub.objectId = bean.getJetag();
        ub.jetag = bean.getJetag();
        ub.deleteSwitch = 2;
        ub.galleryId = targetAlbumBean.getAlbumID();
        ub.picSource = bean.getPicSource();
        ub.taskType = 7;
        // Mobile-data use follows the stored user configuration: only a value of 1 allows it.
        MeSettingModel model = new MeSettingModel();
        UserConfigBean userConfig = model.getUserConfig();
        ub.useMobile = userConfig.getUseMobile() == 1;
        UploadManager.enqueue(ub);//调用接口添加上传任务
    }

    /**
     * Asks the client handler for list.size() ids through a version-2 command, raises the waiting
     * dialog's timeout and opens the dialog. mHandler's 4090 branch uploads into albumBean, not
     * into the targetAlbumBean stored here.
     */
    private void uploadPic(AlbumBean bean) {
        targetAlbumBean = bean;
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 2);
        bundle.putString("joopic_cmd","v2/jooid");
        bundle.putInt("count",list.size());

        Message newMsg = userInfoManager.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
        WaitingSimpleDialog.DEF_TIMEOUT_TIME = 1800000;
        WaitingSimpleDialog.openWaitingDlg(this);
    }

    // Lazily created executor with two threads
    private ExecutorService mExecutor;
    /**
     * synchronized makes concurrent first calls share one pool instead of each creating its own.
     */
    public synchronized ExecutorService getExecutor(){
        if(mExecutor == null){
            mExecutor = Executors.newFixedThreadPool(2);
        }
        return mExecutor;
    }
    /**
     * The confirm callback switches to personal mode, creates the album, reloads albumList,
     * filters out the source album again and re-adds the create entry, then refreshes the adapter.
     * Empty input only switches the mode.
     */
    private void showCreateAlbumDialog() {

        new MDialogBuilder().setBtnType(7)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_create_personal_album))
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                    @Override
                    public void onClick(View view, String inputString) {
                        setAddtoPersonal(true);
                        if (TextUtils.isEmpty(inputString)) {
                            return;
                        }
                        if (inputString.length() != 0) {
                            PhotoManager.createCustomAlbum(inputString);
                            AddToAlbumActivity.this.lvAlbumList.requestFocus();
                            AddToAlbumActivity.this.albumList.clear();
                            PhotoManager.getAlbums(albumList, false);
                            if (albumBean != null){
                                if (albumList != null && albumList.size() > 0){
                                    for (int i = 0; i < albumList.size(); ) {
                                        AlbumBean ab = albumList.get(i);
                                        if (ab.getAlbumID() == albumBean.getAlbumID()){
                                            albumList.remove(i);
                                        } else {
                                            i++;
                                        }
                                    }
                                }
                            }
                            addCreateAlbumItem();
                            albumsAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_rename_album_placeholder));
                        }
                    }
                }).setCanceledOnTouchOutside(false).build(this).show();
    }
}
