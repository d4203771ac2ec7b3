/*
 * Runs a camera QR scanner whose result opens a shared album or a web page, and can also decode a
 * QR image picked from a photo grid. Live scans arrive in onScanQRCodeSuccess. A picked image
 * comes back as a file path in onActivityResult and is decoded off the UI thread by
 * distinguishQRcode. Both routes turn the text into an album id with subStringResult, where 0
 * means no album, and a nonzero id opens JoinShareAlbumActivity and closes this screen. The picker
 * is SelectPicActivity, fed through its static setPhotoBucket before each start; the system-album
 * route first passes the storage check in ScanActivityPermissionsDispatcher.
 */
package com.selvetro.joopic.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    private static final String TAG = ScanActivity.class.getSimpleName();

    /**
     * ScanActivity$$ViewBinder fills these fields when initView calls ButterKnife.bind, and
     * ButterKnife.unbind in onDestroy sets them back to null.
     */
    @Bind(R.id.zxingview)
    ZXingView zxingview;
    @Bind(R.id.titlebar_leftarrow)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_titlebar_right)
    TextView tvTitleRight;
    @Bind(R.id.titlebar_title)
    TextView tvTitle;
    @Bind(R.id.scan_share_album)
    ImageView mScanShareAlbum;
    @Bind(R.id.title_bar)
    RelativeLayout mTitlebar;

    /**
     * These are the request codes for SelectPicActivity. onActivityResult treats both the same
     * way, because either one returns a photo_path to decode.
     */
    private static final int SELECTJOOPIC_CODE = 2;//从joopic相册选择
    private static final int SELECTSYSTEM_CODE = 3;//从系统相册选择
    /**
     * initPopView builds this once on first use and then reuses it. The three TextViews below live
     * inside it and share this activity's onClick.
     */
    private PopupWindow pickPicPop;
    private TextView tvDlgPickJoopic;
    private TextView tvDlgPickSystem;
    private TextView tvCancel;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, which looks the fields up in it. Every
        // view call below relies on those fields being non-null.
        setContentView(R.layout.scanactivity_layout);
        ButterKnife.bind(this);
        ivTitleBarLeftArraw.setImageResource(R.drawable.close_x);
        // The right title text is hidden, so in practice the album picker opens from
        // mScanShareAlbum. Both ids share the same onClick branch.
        tvTitleRight.setVisibility(View.GONE);
        tvTitle.setText(R.string.joopic_string_common_scan);
        tvTitleRight.setOnClickListener(this);
        ivTitleBarLeftArraw.setOnClickListener(this);
        zxingview.setDelegate(this);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_tab_albums));
        mScanShareAlbum.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        // Pushes the title bar down by the status bar height, and falls back to 25dp when
        // ResourceUtil reports -1.
        int status_bar_height = ResourceUtil.getStatusBarHeight();
        if (status_bar_height == -1) {
            status_bar_height = ResourceUtil.dp2px(25);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitlebar.getLayoutParams();
        layoutParams.setMargins(0, status_bar_height, 0, 0);
        mTitlebar.setLayoutParams(layoutParams);

    }

    /**
     * The popup is inflated once and kept. Each call dims the activity window to 0.4 alpha and
     * shows the popup at the bottom. The dismiss listener restores full alpha, so tv_cancel and
     * both album choices, which all call dismiss, undo the dimming.
     */
    private void initPopView(View anchorView) {
        if (pickPicPop == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.scan_pic_dialog, null);
            tvDlgPickJoopic = (TextView) layout.findViewById(R.id.tv_album_joopic);
            tvDlgPickSystem = (TextView) layout.findViewById(R.id.tv_album_system);
            tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
            tvDlgPickJoopic.setOnClickListener(this);
            tvDlgPickSystem.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
            pickPicPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pickPicPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
            pickPicPop.setAnimationStyle(R.style.popwin_anim_style);
            pickPicPop.setTouchable(true);
            pickPicPop.setFocusable(true);
            pickPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
        backgroundAlpha(0.4f);
        // The anchor only supplies the window to attach to. BOTTOM gravity with zero offsets
        // places the popup at the bottom edge wherever tvTitleRight is.
        pickPicPop.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                finish();
                break;
            case R.id.tv_titlebar_right:
            case R.id.scan_share_album:
                initPopView(tvTitleRight);
                break;
            case R.id.tv_cancel:
                pickPicPop.dismiss();
                break;
            case R.id.tv_album_joopic:
                // SelectPicActivity reads the bucket from the static setter, not from the 'image
                // list' extra. The non-empty 'scan' extra makes it return the picked photo's path
                // instead of opening the editor.
                PhotoBucket photoBucket = initJoopicBucket();
                Intent intent = new Intent(this, SelectPicActivity.class);
                SelectPicActivity.setPhotoBucket(photoBucket);
                intent.putExtra("image list", photoBucket);
                intent.putExtra("title", ResourceUtil.getString(R.string.joopic_string_common_select_from_joopic_albums));
                intent.putExtra("scan", "scan");
                startActivityForResult(intent, SELECTJOOPIC_CODE);
                pickPicPop.dismiss();
                break;
            case R.id.tv_album_system:
                // Runs showSelectPic at once when storage access is already granted. Otherwise it
                // asks for access and carries on from onRequestPermissionsResult. The popup closes
                // either way.
                ScanActivityPermissionsDispatcher.showSelectPicWithCheck(this);
                pickPicPop.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. For OK results, data must carry the 'photo_path' extra,
        // which SelectPicActivity puts there when it was started with the 'scan' extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECTJOOPIC_CODE:
                case SELECTSYSTEM_CODE:
                    Bundle bundle = data.getExtras();
                    final String photo_path = bundle.getString("photo_path");
                    distinguishQRcode(photo_path);
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Decodes the picked image in doInBackground, off the UI thread, and handles the text in
     * onPostExecute on the UI thread. Null or empty text shows the not-found toast, and so does
     * text that yields id 0. Unlike a live scan, a web link is not opened here.
     */
    private void distinguishQRcode(final String photo_path) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return QRCodeDecoder.syncDecodeQRCode(photo_path);
            }

            @Override
            protected void onPostExecute(String resultcode) {
                if (TextUtils.isEmpty(resultcode)) {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_not_found));
                } else {
                    long result_id = subStringResult(resultcode);
                    if (result_id != 0) {
                        goToJoinShareAlbumPage(result_id);
                    } else {
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_not_found));
                    }
                }
            }
        }.execute();
    }

    /**
     * Wraps the photos returned by PhotoManager.getSelvetroAlbumPhotos(0) in a bucket for
     * SelectPicActivity.
     */
    private PhotoBucket initJoopicBucket() {
        PhotoBucket photoBucket = new PhotoBucket();
        photoBucket.bucketName = "import bucket";
        photoBucket.imageList = PhotoManager.getSelvetroAlbumPhotos(0);
        return photoBucket;
    }

    /**
     * Builds the system-album bucket in two passes over MediaStore on the calling thread. The
     * first pass adds each existing image outside a /Joopic_album/ folder, newest modified first,
     * and keeps its MediaStore _ID in reservedData. The second pass walks the thumbnails table.
     * Where an item's reservedData equals a thumbnail's IMAGE_ID and that thumbnail file exists,
     * it becomes the item's thumb; otherwise the full image path stays as the thumb.
     */
    private PhotoBucket initSysBucket() {
        PhotoBucket photoBucket = new PhotoBucket();
        photoBucket.bucketName = "import bucket";
        //这里将所有图片加载出来
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified desc");
        if (cur != null && cur.moveToFirst()) {
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int idIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            do {
                String realPath = cur.getString(photoPathIndex);
                File file = new File(realPath);
                //如果文件路径不存在，那么不添加到里面
                if (file.exists() && !file.getAbsolutePath().contains("/Joopic_album/")) {
                    PhotoItem imageItem = new PhotoItem();
                    // The image id is the file name: for /sdcard/DCIM/a.jpg it is a.jpg.
                    imageItem.setImageId(realPath.substring(realPath.lastIndexOf('/') + 1));
                    imageItem.setReservedData(cur.getInt(idIndex));
                    imageItem.setPhotoThumb(realPath);
                    imageItem.setPhotoNor(realPath);
                    imageItem.setPhotoOrgi(realPath);
                    imageItem.setEditStatus(0);
                    imageItem.setLocalExist(true);
                    //将图片实体添加到相应的相簿中
                    photoBucket.addItem(imageItem);
                }
            } while (cur.moveToNext());
        }
        // The close sits outside the loop guard, so a non-null but empty cursor, where moveToFirst
        // is false, is still released.
        if (cur != null) {
            cur.close();
        }
        Cursor cT = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cT != null && cT.moveToFirst()) {
            int thumImieIndex = cT.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
            int thumIdIndex = cT.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
            do {
                String _path = cT.getString(thumImieIndex);
                int _imageId = cT.getInt(thumIdIndex);
                // This is a linear search for each thumbnail row, so the cost grows with
                // thumbnails times images. break stops at the first item with that id.
                for (PhotoItem item : photoBucket.getImageList()) {
                    if (item.getReservedData() == _imageId) {
                        //对ImageItem的缩略图url进行赋值为当前thumb的path
                        if (new File(_path).exists()) {
                            item.setPhotoThumb(_path);
                        }
                        break;
                    }

                }
            } while (cT.moveToNext());

        }
        if (cT != null) {
            cT.close();
        }
        return photoBucket;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera starts here and stops in onStop, so it is held only while the screen is
        // visible.
        zxingview.startCamera();
        zxingview.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        zxingview.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // zxingview must be released before unbind, because unbind sets the field to null.
        zxingview.onDestroy();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * A nonzero album id opens the join page and ends this screen. An http or https link opens
     * WebViewActivity with type -1. That case and the not-found cases vibrate and call
     * startSpotAndShowRect again, so scanning resumes here.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            long result_id = subStringResult(result);
            if (result_id != 0) {
                goToJoinShareAlbumPage(result_id);
                finish();
            } else if (isWebUrl(result)) {
                Intent intent = new Intent(ScanActivity.this, WebViewActivity.class);
                intent.putExtra("type", -1);
                intent.putExtra("url", result);
                startActivity(intent);
                vibrate();
                zxingview.startSpotAndShowRect();
            } else {
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_not_found));
                vibrate();
                zxingview.startSpotAndShowRect();
            }
        } else {
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_not_found));
            vibrate();
            zxingview.startSpotAndShowRect();
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    /**
     * Passes the id as the long extra 'galleryId' and closes the scanner, so Back from the join
     * page does not return here.
     */
    private void goToJoinShareAlbumPage(long result_id) {
        Intent intent = new Intent(this, JoinShareAlbumActivity.class);
        intent.putExtra("galleryId", result_id);
        startActivity(intent);
        finish();
    }

    /**
     * For text containing the gallery link prefix, returns the hex number after the first "=",
     * e.g. a tail of "1a" gives 26. Otherwise it returns 0, and callers treat 0 as no album. A
     * tail that is not valid hex also gives 0.
     */
    public static long subStringResult(String result) {
        long share_id = 0;
        if (result.contains(SelvetroCustomScanQrCodeActivity.MATCH_SHARE_ALBUM)) {
            // the gallery id follows "=" as a hexadecimal number
            int startPos = result.indexOf("=") + 1;
            String share_id_str = result.substring(startPos);
            try {
                share_id = Long.parseLong(share_id_str, 16);
            } catch (NumberFormatException e) {
                share_id = 0;
            }
        }
        return share_id;
    }

    /**
     * Changes the alpha of the whole activity window: 0.4 dims it behind the popup and 1 restores
     * it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Reached only through ScanActivityPermissionsDispatcher once both storage permissions are
     * held. It loads the whole system album before starting the picker with SELECTSYSTEM_CODE.
     */
    @NeedsPermission(value = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showSelectPic() {
        PhotoBucket photoBucket = initSysBucket();
        Intent intent = new Intent(this, SelectPicActivity.class);
        intent.putExtra("title", ResourceUtil.getString(R.string.joopic_string_common_select_from_system_albums));
        SelectPicActivity.setPhotoBucket(photoBucket);
        intent.putExtra("scan", "scan");
        startActivityForResult(intent, SELECTSYSTEM_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to the dispatcher is what runs showSelectPic after the user grants storage
        // access.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ScanActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Denial and never-ask-again leave the screen as it is, and the picker simply does not open.
     */
    @OnPermissionDenied(value = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
    }

    @OnNeverAskAgain(value = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {

    }

    @OnPermissionDenied(value = Manifest.permission.CAMERA)
    void onCaremaDenied() {
    }

    @OnNeverAskAgain(value = Manifest.permission.CAMERA)
    void onCaremaNeverAskAgain() {

    }


}
