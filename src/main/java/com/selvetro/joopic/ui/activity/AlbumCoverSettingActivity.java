package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.bean.SetBannerResult;
import com.selvetro.joopic.sharealbumv2.bean.SetCoverResult;
import com.selvetro.joopic.sharealbumv2.createsharealbum.SelectPhotosActivity;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class AlbumCoverSettingActivity extends BaseActivity {

    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;

    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.iv_upload_cover)
    ImageView mIvCover;

    @Bind(R.id.iv_upload_banner)
    ImageView mIvBanner;

    @Bind(R.id.tv_upload_banner)
    TextView mTvUploadBanner;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private SelvetroAnimationDialog selectPicDialog;

    /**
     * Holds which image the next pick is for; onClick sets it before the dialog opens, the dialog
     * passes it as the request code, and onActivityResult accepts only a result with that same
     * code.
     */
    private int mCurrentSelectPicRequestCode = SELECT_ALBUM_COVER;

    private static final int SELECT_ALBUM_COVER = 0xff01;
    private static final int SELECT_ALBUM_BANNER = 0xff31;

    private String mAlbumCoverPath;
    private String mAlbumBannerPath;

    /**
     * Static so the launching screen can pass the album without an Intent; the value stays set
     * across activity instances until setAlbumBean replaces it.
     */
    private static ShareAlbumBean albumBean;

    public static void setAlbumBean( ShareAlbumBean bean ) {
        albumBean = bean;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.album_cover_set_activity_layout);
        ButterKnife.bind(this);

        // Local images are stored under the album directory with the object id as the file name;
        // an image is shown only if that file is already on disk, otherwise the view keeps its
        // layout default.
        File bannerFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getBannerObjectId());
        if (bannerFile.exists()) {
            imageLoader.displayImage("file://"+PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getBannerObjectId(), mIvBanner, ImageOptionsUtil.optAlbumsList);
        }

        File coverFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getCoverObjectId());
        if (coverFile.exists()) {
            imageLoader.displayImage("file://"+PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getCoverObjectId(), mIvCover, ImageOptionsUtil.optAlbumsList);
        }
    }

    @Override
    protected void initTitleBar() {

        tvTitleRight.setText(R.string.joopic_string_common_save);

        tvTitle.setText(R.string.joopic_string_title_album_cover);
    }

    /**
     * Single handler for the four clickable views bound in the view binder; the cover and banner
     * cases differ only in the request code they record before opening the dialog.
     */
    @OnClick({R.id.tv_title_right, R.id.iv_upload_cover, R.id.iv_upload_banner,R.id.iv_title_bar_left_arraw} )
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                uploadCoverAndBanners();
                break;
            case R.id.iv_upload_cover:
                mCurrentSelectPicRequestCode = SELECT_ALBUM_COVER;
                showSelectPicDialog();
                break;
            case R.id.iv_upload_banner:
                mCurrentSelectPicRequestCode = SELECT_ALBUM_BANNER;
                showSelectPicDialog();
                break;
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the uploads off the main thread, cover first and then banner; each is skipped when
     * nothing was picked or its temp file is gone. The waiting dialog stays up until both are
     * done, and the activity finishes whether or not they succeeded.
     */
    private void uploadCoverAndBanners() {

        WaitingSimpleDialog.openWaitingDlg(this);

        new Thread(new Runnable() {
            @Override
            public void run() {

                Gson gson = new Gson();

                if (!TextUtils.isEmpty(mAlbumCoverPath)) {
                    File ctmpFile = new File(mAlbumCoverPath.substring(7));
                    if (ctmpFile.exists()) {
                        // The endpoint host depends on UserAuthManager.isAbroad(); the path ends
                        // in the album id and "/cover", e.g. album 42 gives
                        // ".../v3/joopic/galleries/42/cover".
                        String url = (UserAuthManager.isAbroad() ? "https://api-int.photoapp.example/" : "https://api.photoapp.example/") +
                                "v3/joopic/galleries/" + albumBean.getAlbumID() + "/cover";
                        String strRespond = CommentClientController.upload(mAlbumCoverPath.substring(7), url);
                        SetCoverResult coverResult = gson.fromJson(strRespond, SetCoverResult.class);

                        // Local state changes only when the server returns retCode 0; any other
                        // code leaves the database, the bean and the stored file as they were.
                        if (coverResult.getRetCode() == 0) {
                            PhotoManager.updateShareAlbumCoverObjctId(coverResult.data.getGalleryId(), coverResult.data.getCoverObjectId()); //将服务器中的cover object id更新到数据库。

                            // This must run before setCoverObjectId below, since it uses the old
                            // object id to find the old file; once the bean is updated, the same
                            // expression would name the new file.
                            new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getCoverObjectId()).delete(); //删除之前cover文件

                            albumBean.setCoverObjectId( coverResult.data.getCoverObjectId() ); //更新ShareAlbumBean里的cover object id。

                            //将本地缓存图片复制到相册目录
                            File desCoverFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getCoverObjectId());
                            try {
                                FileUtils.copyFile(ctmpFile, desCoverFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(mAlbumBannerPath)) {
                    File btmpFile = new File(mAlbumBannerPath.substring(7));
                    if (btmpFile.exists()) {
                        // Same request as the cover upload but to the "/banner" path, and its
                        // result updates the banner fields instead.
                        String url = (UserAuthManager.isAbroad() ? "https://api-int.photoapp.example/" : "https://api.photoapp.example/") +
                                "v3/joopic/galleries/" + albumBean.getAlbumID() + "/banner";
                        String strRespond = CommentClientController.upload(mAlbumBannerPath.substring(7), url);
                        SetBannerResult bannerResult = gson.fromJson(strRespond, SetBannerResult.class);

                        if (bannerResult.getRetCode() == 0) {
                            PhotoManager.updateShareAlbumBannerObjctId(bannerResult.data.getGalleryId(),bannerResult.data.getBannerObjectId()); //将服务器中的banner object id更新到数据库。

                            // As for the cover, the old banner file is deleted while the bean
                            // still holds the old id.
                            new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getBannerObjectId()).delete(); //删除之前banner文件

                            albumBean.setBannerObjectId(bannerResult.data.getBannerObjectId()); //更新ShareAlbumBean里的banner object id。

                            File desBannerFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getBannerObjectId());
                            try {
                                FileUtils.copyFile(btmpFile, desBannerFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Closing the dialog and finishing are UI calls, so they are posted back to the
                // main thread once the worker is done.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitingSimpleDialog.closeWaitingDlg();
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results for any other request code and any cancelled pick.
        if (mCurrentSelectPicRequestCode == requestCode && Activity.RESULT_OK == resultCode) {
            try {
                Random random = new Random();
                // Three random numbers from 0 to 999 make the temp name differ per pick, e.g.
                // "7_512_88_share_album_cover_tmp.jpg", so a new pick does not reuse the path of
                // the one before.
                String strPre = String.valueOf(random.nextInt(1000)) + "_" + String.valueOf(random.nextInt(1000)) + "_" + String.valueOf(random.nextInt(1000)) + "_";

                if( requestCode == SELECT_ALBUM_COVER ) { //set album cover

                    String picTempPath = PhotoManager.JOOPIC_ALBUM_DIR_TMP + strPre + "share_album_cover_tmp.jpg";
                    // The picked and edited bitmap is taken from PicEditActivity's static result,
                    // not from the Intent, so it must already be set when this result arrives.
                    ImageUtil.saveBitmapToFile(PicEditActivity.getResultPicture(), picTempPath,
                            95);

                    // The previous temp cover is deleted before the path is replaced, so only the
                    // latest pick stays in the temp directory; the length check keeps substring(7)
                    // from failing on a value no longer than the prefix.
                    if (mAlbumCoverPath != null && mAlbumCoverPath.length() > 7) {
                        File f = new File(mAlbumCoverPath.substring(7));
                        if (f.exists())
                            FileUtils.forceDelete(f);
                    }

                    mAlbumCoverPath = "file://" + picTempPath;

                    // The preview shows the temp file; nothing is uploaded until the save button
                    // is tapped.
                    imageLoader.displayImage(mAlbumCoverPath, mIvCover, ImageOptionsUtil.optSelectPage);

                }else if( requestCode == SELECT_ALBUM_BANNER ){ //set album banner

                    String picTempPath = PhotoManager.JOOPIC_ALBUM_DIR_TMP + strPre + "share_album_banner_tmp.jpg";

                    ImageUtil.saveBitmapToFile(PicEditActivity.getResultPicture(), picTempPath,95);

                    if (mAlbumBannerPath != null && mAlbumBannerPath.length() > 7) {
                        File f = new File(mAlbumBannerPath.substring(7));
                        if (f.exists())
                            FileUtils.forceDelete(f);
                    }

                    mAlbumBannerPath = "file://" + picTempPath;

                    imageLoader.displayImage(mAlbumBannerPath, mIvBanner, ImageOptionsUtil.optSelectPage);

                }
            } catch (Exception e) {
                // A failure that throws while saving or deleting leaves the stored path unchanged,
                // so the earlier pick, if any, is still the one that gets uploaded.
                e.printStackTrace();
                Log.d("albumcover"," onActivityResult IOException e :" + e.getMessage() );
            }
        }
    }

    /**
     * 弹出选择图片方式Dialog
     */
    private void showSelectPicDialog() {

        // A new dialog is built on each tap and kept in selectPicDialog so the shared listener can
        // dismiss the one now showing.
        selectPicDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        selectPicDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_bottom,
                null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);
        Window win = selectPicDialog.getWindow();

        // Zero padding together with MATCH_PARENT width and BOTTOM gravity makes the dialog span
        // the full width at the bottom edge of the screen.
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();

        win.setWindowAnimations(R.style.alpha_anim_style);//添加动画效果
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        win.setAttributes(lp);
        btn1.setOnClickListener(importDialogClickListener);
        btn2.setOnClickListener(importDialogClickListener);
        btnCancel.setOnClickListener(importDialogClickListener);
        selectPicDialog.setAnimationView(view);
        selectPicDialog.setContentView(view);
        // This overrides the false set right after construction, so tapping outside does close the
        // dialog.
        selectPicDialog.setCanceledOnTouchOutside(true);
        selectPicDialog.setCancelable(true);
        selectPicDialog.show();
    }

    /**
     * The two source buttons differ only in the import source; both set SelectPhotosActivity's
     * static options before startActivityForResult, and both pass the current request code so the
     * result is routed back to the same image.
     */
    View.OnClickListener importDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_1:
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_JOOPIC);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    // photo use type: 1 for album cover, 2 for album banner
                    SelectPhotosActivity.setPhotoUseType( (mCurrentSelectPicRequestCode != SELECT_ALBUM_COVER ) ? 2 : 1);
                    Intent intent = new Intent(AlbumCoverSettingActivity.this, SelectPhotosActivity.class);
                    AlbumCoverSettingActivity.this.startActivityForResult(intent,
                            mCurrentSelectPicRequestCode);
                    overridePendingTransition(R.anim.slide_bottom_in,
                            R.anim.slide_bottom_out);

                    // Dismissed after launching so the dialog does not remain over this screen
                    // when the picker returns.
                    selectPicDialog.dismiss();
                    break;
                case R.id.btn_2:
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_SYSTEM);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    SelectPhotosActivity.setPhotoUseType((mCurrentSelectPicRequestCode != SELECT_ALBUM_COVER ) ? 2 : 1);

                    Intent intentSelectFromSystem = new Intent(AlbumCoverSettingActivity.this, SelectPhotosActivity.class);
                    AlbumCoverSettingActivity.this.startActivityForResult(intentSelectFromSystem, mCurrentSelectPicRequestCode);
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);

                    selectPicDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    selectPicDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

}
