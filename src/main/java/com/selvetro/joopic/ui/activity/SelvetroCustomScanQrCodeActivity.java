/*
 * Runs a live QR scanner and also decodes QR codes from a photo the user picks, sending every
 * decoded text through parseResult. parseResult decides what to do based on the static
 * sCustomMatchRule. CaptureManager drives the DecoratedBarcodeView and must be forwarded each
 * lifecycle call; it reports decodes through onBarcodeResult only when a non-empty rule registered
 * this activity as its callback. A picked photo comes back as a path in onActivityResult and is
 * decoded on a background thread before parseResult sees it. Pairing codes are posted to the
 * client handler held by UserInfoManager, and mHandler stores the binding that comes back.
 */
package com.selvetro.joopic.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.File;

import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

public class SelvetroCustomScanQrCodeActivity extends Activity implements View.OnClickListener,CaptureManager.SelvetroCustomBarcodeCallback {
    /**
     * parseResult matches this prefix with contains(), then takes the gallery id from after the
     * first '=' anywhere in the scanned text.
     */
    public static final String MATCH_SHARE_ALBUM = "https://photos.example/gallery?g=";
    public static final String MATCH_QRCODE_LOGIN = "https://id.example/qrcode";
    public static final String MATCH_PAIR_CBPLUS = "func://joopic/pbc";
    /**
     * This field is static, so every instance shares it and it outlives each activity. When it is
     * empty, onCreate registers no custom callback and parseResult returns the raw text to the
     * caller unchanged.
     */
    public static String sCustomMatchRule = "";
    TextView tvTitle;
    TextView tvTitleRight;
    /**
     * App Indexing client; onStart connects it and onStop disconnects it.
     */
    private GoogleApiClient client;
    ImageView ivTitleBarLeftArraw;
    TextView tvScanQrcodeFromPic;

    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;
    /**
     * Created lazily on the first tap of tvScanQrcodeFromPic and reused after that.
     */
    private PopupWindow pickPicPop;
    /**
     * Both request codes lead to the same decode path in onActivityResult; they only tell the two
     * picker sources apart.
     */
    private static final int SELECTJOOPIC_CODE = 2;
    private static final int SELECTSYSTEM_CODE = 3;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_selvetro_custom_scan_qr_code);
        // The capture manager needs the inflated scanner view. It is initialised from the
        // launching intent and saved state before decode() starts scanning.
        barcodeScannerView = (DecoratedBarcodeView)findViewById(R.id.zxing_barcode_scanner);
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        // Without this registration onBarcodeResult is never called, so the rule-based routing
        // only applies to live scans when a rule is set.
        if (!TextUtils.isEmpty(sCustomMatchRule)) {
            capture.setSelvetroCustomBarcodeCallback(this);
        }

        tvTitleRight = (TextView) findViewById(R.id.tv_title_right) ;
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivTitleBarLeftArraw = (ImageView) findViewById(R.id.iv_title_bar_left_arraw);
        tvScanQrcodeFromPic = (TextView) findViewById(R.id.tv_scan_qrcode_from_pic);
        ivTitleBarLeftArraw.setImageResource(R.drawable.close_x);
        tvTitle.setText(R.string.joopic_string_common_scan);
        tvTitleRight.setVisibility(View.GONE);
        ivTitleBarLeftArraw.setOnClickListener(this);
        tvScanQrcodeFromPic.setOnClickListener(this);


        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // A no-argument Handler binds to the current thread's looper, which is the main thread
        // here, so handleMessage may show toasts.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // Only what == 1040 is acted on. Its bundle carries the key and identifiers of
                    // the product being paired.
                    case 1040: { //接收到服务器发来的消息。
                        switch (msg.what) {
                            case 1040:
                                Bundle cbplus = msg.getData();
                                String cbplusPubkey = cbplus.getString("publicKey");
                                String cbplusHardwareId = cbplus.getString("HardwareId");
                                String productLabel = cbplus.getString("productLabel");
                                String productSN = cbplus.getString("productSn");
                                Log.e("scanqr", "接收到服务器消息:"+cbplusPubkey+";"+productSN+";"+cbplusHardwareId);
                                // A reply without a public key stops here, and nothing is written
                                // to the database.
                                if (null == cbplusPubkey) {
                                    Log.e("scanqr", "公钥为空...");
                                    ToastUtil.longToast("公钥为空!");
                                    return;
                                }
                                // The binding belongs to whichever user UserInfoManager currently
                                // holds.
                                String userId = UserInfoManager.getmUserInfo().getmUserId();
                                ProductBindBean bindTemp = new ProductBindBean();
                                bindTemp.setPublicKey(cbplusPubkey);
                                bindTemp.setHardwareId(cbplusHardwareId);
                                bindTemp.setUserId(userId);
                                bindTemp.setProductLabel(productLabel);
                                bindTemp.setProductSn(productSN);
                                // Stored in whole seconds, for example 12,345,678 ms becomes
                                // 12,345.
                                bindTemp.setBindTime(System.currentTimeMillis()/1000);
                                DbProductBindManager.INSTANCE.replace(bindTemp);
                                ToastUtil.longToast("配对完成");
                                break;

                        }

                        break;
                    }

                }
            }
        };
        // Registered so that replies posted to the UI handler reach this instance; onDestroy
        // removes it again.
        UserInfoManager.getmUserInfo().setUIHandler(mHandler);

    }

    /**
     * Lets the layout extend under a translucent status bar tinted with R.color.trans, and locks
     * the orientation.
     */
    private void initStatusBar()
    {
        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);



        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        winParams.flags |= bits;

        win.setAttributes(winParams);

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);

        mTintManager.setStatusBarTintEnabled(true);

        mTintManager.setStatusBarTintResource(R.color.trans);//设置一个状态栏颜色

        // NOSENSOR ignores physical rotation, so the camera preview does not restart on turns.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The camera and decoding follow the activity lifecycle only through these forwarded
        // calls.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
        // Unregisters the handler so a late server reply is not delivered to a destroyed activity.
        UserInfoManager.getmUserInfo().removeUIHandler(mHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key; if it returns false, default
        // handling such as Back applies.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Handles both the title bar views and the popup rows, because initPopView sets this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw: {
                finish();
                break;
            }
            case R.id.tv_scan_qrcode_from_pic: {
                initPopView(tvScanQrcodeFromPic);
                break;
            }
            case R.id.tv_album_joopic: {
                // SelectPicActivity receives the bucket through its static setter as well as the
                // extra; the "scan" extra marks a pick made for decoding.
                PhotoBucket pb = initJoopicBucket();
                Intent intent = new Intent(this, SelectPicActivity.class);
                SelectPicActivity.setPhotoBucket(pb);
                intent.putExtra("image list", pb);
                intent.putExtra("title", ResourceUtil.getString(R.string.joopic_string_common_select_from_joopic_albums));
                intent.putExtra("scan", "scan");
                startActivityForResult(intent, SELECTJOOPIC_CODE);
                // The popup is dismissed after the picker starts, and its dismiss listener
                // restores full window alpha.
                pickPicPop.dismiss();
                break;
            }
            case R.id.tv_album_system: {
                // The permission dispatcher calls selectPicFromAlbum either at once or after both
                // storage permissions are granted.
                SelvetroCustomScanQrCodePermissionsDispatcher.selectPicFromAlbumWithCheck(this);
                pickPicPop.dismiss();
                break;
            }
            case R.id.tv_cancel: {
                pickPicPop.dismiss();
                break;
            }
            case R.id.tv_title_right: {
                SelvetroCustomScanQrCodePermissionsDispatcher.selectPicFromAlbumWithCheck(this);
                break;
            }
            default:
                break;
        }
    }
    private PhotoBucket initJoopicBucket() {
        PhotoBucket imageBucket = new PhotoBucket();
        imageBucket.bucketName = "import bucket";
        // The bucket holds whatever PhotoManager returns for argument 0.
        imageBucket.imageList = PhotoManager.getSelvetroAlbumPhotos(0);
        return imageBucket;
    }

    /**
     * Builds the picker popup once, then dims the window to 0.4 and shows the popup at the bottom
     * of the screen.
     */
    private void initPopView(View v){
        if (null == pickPicPop) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.scan_pic_dialog,null);
            TextView tvDlgPickJoopic = (TextView) contentView.findViewById(R.id.tv_album_joopic);
            TextView tvDlgPickSystem = (TextView) contentView.findViewById(R.id.tv_album_system);
            TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tvDlgPickJoopic.setOnClickListener(this);
            tvDlgPickSystem.setOnClickListener(this);
            tvCancel.setOnClickListener(this);

            // With focusable set and a background drawable set below, touching outside or pressing
            // Back dismisses the popup and fires the alpha-restoring listener.
            pickPicPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

            pickPicPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
            pickPicPop.setAnimationStyle(R.style.popwin_anim_style);
            pickPicPop.setTouchable(true);
            pickPicPop.setFocusable(true);
            pickPicPop.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

        }
        backgroundAlpha(0.4f);
        pickPicPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    // 设置屏幕的背景透明度
    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, and the live scanner keeps running.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case SELECTJOOPIC_CODE:
            case SELECTSYSTEM_CODE:{
                String photo_path = data.getExtras().getString(
                        "photo_path");
                // Decoding runs off the main thread; the result then arrives in parseResult.
                distinguishQRcode(photo_path);
                break;
            }
            default:
                break;
        }
    }


    public void selectPicFromAlbum() {
        PhotoBucket pb = initSysBucket();
        Intent intent = new Intent(this, SelectPicActivity.class);
        intent.putExtra("title", ResourceUtil.getString(R.string.joopic_string_common_select_from_system_albums));
        SelectPicActivity.setPhotoBucket(pb);
        intent.putExtra("scan", "scan");
        startActivityForResult(intent, SELECTSYSTEM_CODE);
    }

    /**
     * Decodes the image file in doInBackground so file decoding stays off the UI thread.
     * onPostExecute runs on the main thread, where parseResult may show toasts, finish or start
     * activities.
     */
    private void distinguishQRcode(final String photo_path ) {
        AsyncTask<Void, Void, String> myAsyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return QRCodeDecoder.syncDecodeQRCode(photo_path);
            }
            @Override
            protected void onPostExecute(String result) {
                parseResult(result);
            }
        };
        myAsyncTask.execute();
    }

    /**
     * An empty result shows a toast chosen by sCustomMatchRule and restarts scanning. A non-empty
     * result is returned raw when no rule is set. Otherwise it is checked, in order, as a
     * share-album link, a login code, a pairing code, and finally a web URL.
     */
    private void parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            if (TextUtils.equals(sCustomMatchRule, MATCH_QRCODE_LOGIN)) {
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_invalid_qrcode));
            } else if (TextUtils.equals(sCustomMatchRule, MATCH_SHARE_ALBUM)) {
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_not_found));
            } else {
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_invalid_qrcode));
            }
            capture.reStartScan();
        } else {
            // This branch only runs for non-empty text, so resultCode ends up RESULT_OK here.
            int resultCode = 0;
            Intent data = new Intent();
            if (!TextUtils.isEmpty(result)) {
                resultCode = RESULT_OK;
            }
            if (TextUtils.isEmpty(sCustomMatchRule)) {
                data.putExtra("SCAN_RESULT", result);
                setResult(resultCode,data);
                finish();
            } else {
                if (result.contains(MATCH_SHARE_ALBUM)) {
                    // Takes everything after the first '=' in the whole text. For "...?g=1234" it
                    // parses decimal 1234; for "...?g=1a2f" decimal parsing fails and hex gives
                    // 6703.
                    int beginIndex = result.indexOf("=") + 1;
                    String galleryId_str = result.substring(beginIndex);
                    long galleryId_long;
                    try {
                        galleryId_long = Long.parseLong(galleryId_str, 10);
                    } catch (Exception e) {
                        try {
                            // Hex is the second attempt; if both parses fail, the user sees "not
                            // found" and the scanner restarts instead of the activity finishing.
                            galleryId_long = Long.parseLong(galleryId_str, 16);
                        } catch (NumberFormatException e2) {
                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_not_found));
                            capture.reStartScan();
                            return;
                        }
                    }
                    // The id goes back as a decimal string, and SCAN_RESULT_FORMAT tells the
                    // caller which rule matched.
                    data.putExtra("SCAN_RESULT", galleryId_long + "");
                    data.putExtra("SCAN_RESULT_FORMAT", MATCH_SHARE_ALBUM);
                    setResult(resultCode, data);
                    finish();
                } else if (result.contains(MATCH_QRCODE_LOGIN)) {
                    data.putExtra("SCAN_RESULT", result);
                    data.putExtra("SCAN_RESULT_FORMAT", MATCH_QRCODE_LOGIN);
                    setResult(resultCode, data);
                    finish();
                } else if (result.contains(MATCH_PAIR_CBPLUS)){
                    // Neither finishes nor restarts scanning; the activity waits for the reply
                    // that mHandler stores. The handler is set again first so the reply targets
                    // this instance.
                    UserInfoManager imc = UserInfoManager.getmUserInfo();
                    imc.setUIHandler(mHandler);
                    Handler clienthandler = imc.getmClientHandler();
                    Message newMsg = clienthandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Protocol Version", 3);
                    bundle.putString("joopic_cmd", "v3/users/{userId}/products");
                    // The code is the text after the last '/'; for example "...pbc/AB12" sends
                    // "AB12".
                    bundle.putString("code", result.substring(result.lastIndexOf('/') + 1));
                    newMsg.setData(bundle);
                    newMsg.sendToTarget();
                } else {
                    // The scheme is read from trimmed text, but the untrimmed text is passed as
                    // the URL. An http or https link opens in WebViewActivity with type -1; either
                    // way scanning restarts.
                    String scheme = Uri.parse(result.trim()).getScheme();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("type", -1);
                        intent.putExtra("url", result);
                        startActivity(intent);
                    } else {
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_invalid_qrcode));
                    }
                    capture.reStartScan();
                }
            }
        }
    }
    /**
     * The first pass lists MediaStore images, newest modified first. It skips files that no longer
     * exist and anything under "/Joopic_album/", and uses each file path for all three sizes. The
     * second pass swaps in the thumbnail path wherever a thumbnail row with an existing file
     * matches the image.
     */
    private PhotoBucket initSysBucket() {
        PhotoBucket imageBucket = new PhotoBucket();
        imageBucket.bucketName = "import bucket";
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");

        assert cursor != null;
        if (null != cursor && cursor.moveToFirst()) {
            int photoPathIndex = cursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.DATA);
            int photoIdIndex = cursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media._ID);
            do {
                String _path = cursor.getString(photoPathIndex);
                File file = new File(_path);
                // continue in a do-while jumps to moveToNext(), so skipped rows still advance the
                // cursor.
                if (!file.exists()) continue;
                if (file.getAbsolutePath().contains("/Joopic_album/")) continue;
                PhotoItem item = new PhotoItem();
                // The image id is the file name, for example "/sdcard/DCIM/a.jpg" gives "a.jpg".
                item.setImageId(_path.substring(_path.lastIndexOf('/') + 1));
                // The MediaStore _ID is kept so the thumbnail pass can match on IMAGE_ID.
                item.setReservedData(cursor.getInt(photoIdIndex));
                item.setPhotoThumb(_path);
                item.setPhotoNor(_path);
                item.setPhotoOrgi(_path);
                item.setEditStatus(0);
                item.setLocalExist(true);
                imageBucket.addItem(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        Cursor thumbnailsCursor = getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null,
                null, null);
        // With no thumbnail cursor, each item keeps its full image path as its thumbnail.
        if (null == thumbnailsCursor)
            return imageBucket;
        if (thumbnailsCursor.moveToFirst()) {
            int photoPathIndex = thumbnailsCursor.getColumnIndexOrThrow(
                    MediaStore.Images.Thumbnails.DATA);
            int photoIdIndex = thumbnailsCursor.getColumnIndexOrThrow(
                    MediaStore.Images.Thumbnails.IMAGE_ID);
            do {
                String _path = thumbnailsCursor.getString(photoPathIndex);
                int image_id = thumbnailsCursor.getInt(photoIdIndex);
                // Linear search for each thumbnail row; the first item with the same id ends the
                // search, even if the thumbnail file is missing.
                for (PhotoItem imageItem : imageBucket.getImageList()) {
                    if (imageItem.getReservedData() == image_id) {
                        if ((new File(_path)).exists()) {
                            imageItem.setPhotoThumb(_path);
                        }
                        break;
                    }
                }
            } while (thumbnailsCursor.moveToNext());
        }
        thumbnailsCursor.close();
        return imageBucket;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher decides whether to run selectPicFromAlbum or report denial.
        SelvetroCustomScanQrCodePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when the request is denied, or when the app targets below 23 and
     * the permissions are still missing.
     */
    @OnPermissionDenied({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
        ToastUtil.longToast("你拒绝了权限，该功能不可用");
    }

    /**
     * Called by the dispatcher when permissions are denied and no rationale may be shown any more.
     */
    @OnNeverAskAgain({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
        ToastUtil.longToast("不再允许询问该权限，该功能不可用");
    }

    @Override
    public void onBarcodeResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data);
            parseResult(scanResult.getContents());
        } else {
            Toast.makeText(this,ResourceUtil.getString(R.string.joopic_string_invalid_qrcode), Toast.LENGTH_LONG).show();
            capture.reStartScan();
        }
    }

    /**
     * onStart and onStop each build their own Action with the same values.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("SelvetroCustomScanQrCode Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before indexing starts; onStop ends indexing before disconnecting,
        // mirroring this order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
