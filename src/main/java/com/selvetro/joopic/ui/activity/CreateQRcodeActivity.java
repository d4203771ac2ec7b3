/*
 * Shows a shared album's cover thumbnail and name, plus a QR code for an invite link built from
 * the album ID, and lets the user save that card as a PNG on external storage. The album arrives
 * through the static albumBean, which the caller fills with setAlbumBean before the launch.
 * initView binds the views, shows the cover and name, then starts a background task; the bitmap it
 * produces is placed in ivQrcode on the UI thread. The title-bar icon opens a bottom popup, built
 * once and reused. Its save action draws the ll_qrcode layout into a bitmap, writes it to a file
 * and asks the media scanner to index that file.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 这个类用来跟前一个界面联系,具体是该类里面有一个静态的AlbumBean,前一个界面通过set方法,
 * 给这个AlbumBean赋值 , 然后在本类中即可直接使用albumBean对象,
 * 切记,使用完毕后,将albumBean置为null
 */

public class CreateQRcodeActivity extends BaseActivity {
    @Bind(R.id.iv_show_pic)
    ImageView ivShowPic;
    @Bind(R.id.share_album_name)
    TextView shareAlbumName;
    @Bind(R.id.iv_qrcode)
    ImageView ivQrcode;
    @Bind(R.id.titlebar_leftarrow)
    ImageView tvTitlebarLeftarrow;
    @Bind(R.id.iv_titlebar_pic1)
    ImageView ivTitlebarPic1;
    /**
     * This container is the area captured as the saved image in SavePicToLocal.
     */
    @Bind(R.id.ll_qrcode)
    LinearLayout qrcode;
    @Bind(R.id.title_bar)
    RelativeLayout mTitlebar;

    /**
     * Created on the first tap of the title-bar icon and kept for the rest of the activity's life;
     * tvCancel and tvSaveToLocal belong to its content view.
     */
    private PopupWindow saveToLocalPop;
    private TextView tvCancel, tvSaveToLocal;

    /**
     * Static, and assigned again from ImageOptionsUtil each time initView runs.
     */
    private static DisplayImageOptions options = null;

    /**
     * The album ID is appended to this prefix in lowercase hex without padding, so ID 255 gives
     * the suffix ff and a negative ID gives its 16-digit two's-complement form.
     */
    private final String INVITE_PREFIX = "https://photos.example/gallery?g=";

    /**
     * Shared with the previous screen: it must call setAlbumBean before starting this activity,
     * because initView and the QR encoding task read this static field directly. The field is
     * cleared in onDestroy, unless the screen is only recreated for a configuration change.
     */
    private static ShareAlbumBean albumBean;

    /**
     * Only stores the reference; initView reads it, so the call has to come before the activity
     * starts.
     */
    public static void setAlbumBean(ShareAlbumBean albumBean) {
        CreateQRcodeActivity.albumBean = albumBean;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops the static reference so the bean does not outlive the screen. Any later
        // launch without setAlbumBean finds null here. A recreation (e.g. rotation) keeps it.
        if (!isChangingConfigurations()) {
            albumBean = null;
        }
        ButterKnife.unbind(this);
    }

    /**
     * Order matters here: ButterKnife.bind needs the content view, and every later line uses the
     * bound fields and albumBean.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.qrcode_activity_layout);
        ButterKnife.bind(this);

        ivTitlebarPic1.setVisibility(View.VISIBLE);
        ivTitlebarPic1.setImageResource(R.drawable.more_selector);
        // If the photo item is null, the cover step below is skipped and the image view keeps its
        // layout default.
        SharePhotoItem item = (SharePhotoItem) albumBean.getPhotoItem();

        options = ImageOptionsUtil.optf2f;

        //显示封面
        if (null != item && !TextUtils.isEmpty((item.getPhotoThumbURL()))){
            // Loads asynchronously through Universal Image Loader's singleton using the shared
            // options; an empty thumbnail URL shows nothing.
            ImageLoader.getInstance().displayImage(item.getPhotoThumbURL(), ivShowPic, options);
        }

        //显示 相册名称
        if (!TextUtils.isEmpty(albumBean.getAlbumName())) {
            shareAlbumName.setText(albumBean.getAlbumName());
        } else {
            // A null or empty album name falls back to the localized unnamed-album string.
            shareAlbumName.setText(ResourceUtil.getString(R.string.joopic_string_common_unnamed_album));
        }

        //显示二维码
        createEnglishQRCode();
    }

    /**
     * Adds a top margin equal to the status bar height to push the title bar down. A height of -1
     * from getStatusBarHeight is replaced by 25dp converted to pixels. The cast needs the title
     * bar's parent to be a LinearLayout.
     */
    @Override
    protected void initTitleBar() {
        //留出状态栏的高度
        int h = ResourceUtil.getStatusBarHeight();
        if (h == -1) {
            h = ResourceUtil.dp2px(25);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitlebar.getLayoutParams();
        params.setMargins(0, h, 0, 0);
        mTitlebar.setLayoutParams(params);
    }

    /**
     * Encodes the link in the background and sets the image in onPostExecute, which runs on the
     * main thread. The code is drawn in opaque black, and its side is 150dp converted to pixels
     * for this screen.
     */
    private void createEnglishQRCode() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(INVITE_PREFIX + Long.toHexString(albumBean.getAlbumID()),
                        BGAQRCodeUtil.dp2px(CreateQRcodeActivity.this, 150), Color.parseColor("#FF000000"));
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap means encoding failed; the failure is only logged, and the image
                // view keeps whatever it showed before.
                if (bitmap != null) {
                    ivQrcode.setImageBitmap(bitmap);
                } else {
                    LogUtil.e("Qrcode","生成二维码失败");
                }
            }
        }.execute();
    }

    /**
     * Both clickable bound views share this handler, which chooses by view ID; any other ID does
     * nothing.
     */
    @OnClick({R.id.titlebar_leftarrow, R.id.iv_titlebar_pic1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                finish();
                break;

            case R.id.iv_titlebar_pic1:
                showSaveToLocalpop(ivTitlebarPic1);
                break;
        }
    }

    /**
     * The popup is built and wired on the first call, and later calls only show it again. Every
     * dismissal, whether from cancel, save or the popup closing by other means, goes through the
     * dismiss listener, which restores the window alpha to 1.
     */
    private void showSaveToLocalpop(View view) {
        if (saveToLocalPop == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.save_to_local_pop, null);
            tvSaveToLocal = (TextView) contentView.findViewById(R.id.tv_save_to_local);
            tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveToLocalPop.dismiss();
                }
            });
            tvSaveToLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is written on the UI thread, and only afterwards is the popup
                    // dismissed.
                    SavePicToLocal();
                    saveToLocalPop.dismiss();
                }
            });
            saveToLocalPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            saveToLocalPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
            saveToLocalPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }

            });
            saveToLocalPop.setAnimationStyle(R.style.popwin_anim_style);
            saveToLocalPop.setTouchable(true);
            saveToLocalPop.setFocusable(true);
        }
        saveToLocalPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to 0.4 alpha while the popup is shown.
        backgroundAlpha(0.4f);
    }

    /**
     * Captures ll_qrcode through its drawing cache, so the file holds whatever the layout shows at
     * that moment, including the QR bitmap once the task has set it. The file goes under
     * joopic/QRCodeImage on external storage and is named by a timestamp with one-second
     * resolution. Two saves in the same second target the same name, and the second one overwrites
     * the first. Any exception along the way shows the failure toast.
     */
    private void SavePicToLocal() {
        qrcode.setDrawingCacheEnabled(true);
        qrcode.buildDrawingCache();
        Bitmap drawingbmp = qrcode.getDrawingCache();
        try {
            String SavePath = getSDCardPath() + "/joopic/QRCodeImage";
            File path = new File(SavePath);
            //文件
            String filepath = SavePath + "/" + getFileName() + ".png";
            File file = new File(filepath);
            if (!path.exists()) {
                path.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            if (null != fos) {
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                drawingbmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();

                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_save_suceess));
                // The success toast and the media scan happen only after the write, flush and
                // close have completed without an exception.
                updatePic(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_save_failed));
        }
    }

    private void updatePic(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    /**
     * Reads the primary external storage directory when its state is MEDIA_MOUNTED; an exception
     * raised here reaches the caller's catch block and shows the failure toast.
     */
    private String getSDCardPath() {
        File sdcardDir = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();
    }

    /**
     * Formats the current time as yyyyMMddHHmmss, 14 digits, using the default locale and time
     * zone.
     */
    private String getFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Sets the alpha of the whole activity window: 1 is opaque and lower values make it
     * translucent.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
