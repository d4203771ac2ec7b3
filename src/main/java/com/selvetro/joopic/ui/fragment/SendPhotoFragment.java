/*
 * Builds the share screen that sends either one photo or an album invitation to other apps. The
 * host activity picks the mode. Under ShareAlbumFriendActivity the fragment shows the album's
 * invite QR code, which is encoded off the UI thread and kept in mBitmap; under any other host it
 * reads the photo from ShareToSocialActivity. onCreateView runs initView and then initData, which
 * fill the views and a share-target list holding one entry. A click on a target renders or locates
 * the image, copies it to a temporary file and passes that file to a per-app share helper or to
 * the system chooser.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PixelUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.controller.listeners.ShareListener;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.ShareAlbumFriendActivity;
import com.selvetro.joopic.ui.activity.ShareToSocialActivity;
import com.selvetro.joopic.ui.adapter.AlbumShareItemAdapter;
import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.AppInfo;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.CenterTextView;
import com.selvetro.joopic.ui.activity.SelvetroCustomScanQrCodeActivity;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SendPhotoFragment extends Fragment implements AlbumShareItemAdapter.OnItemClickListener, PubishingShareAdapter.OnItemClickListener, View.OnClickListener {
    private TextView tvShareTitle;
    /**
     * Share targets shown in the horizontal list; initData clears it and adds a single AppInfo, so
     * every entry read back in onItemClick is an AppInfo.
     */
    private ArrayList<PubishingShareAdapter.Item> listApps = new ArrayList<>();
    private RecyclerView mShare;
    private final int MSG_MDR_ADDED = 0;
    private final int MSG_MDR_REMOVED = 1;
    private PubishingShareAdapter shareAdapter;
    private UserInfoManager userInfoManager;
    /**
     * Reset to false in initView and flipped by onClick for the chk_share_orgi view.
     */
    private boolean shareOriginal;
    private ImageView mImageView;
    private FrameLayout mFrameLayout;
    /**
     * Latest QR bitmap delivered by createEnglishQRCode; onItemClick draws it into the share image
     * when non-null, and onDestroy drops the reference.
     */
    private Bitmap mBitmap;
    private AlbumBean albumBean;
    private boolean isShareToWXMiniProgram = false;
    /**
     * 分享的URL前缀
     */
    public static final String INVITE_PREFIX = SelvetroCustomScanQrCodeActivity.MATCH_SHARE_ALBUM;
    /**
     * QR layout added to mFrameLayout in album mode; onItemClick inflates its own separate copy
     * for rendering.
     */
    private View inflate;

    public SendPhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData reads mShare, tvShareTitle and
        // albumBean, which initView assigns.
        View contentView = View.inflate(AppContext.context, R.layout.share_to_friend_send_photo_fragment, null);
        initView(contentView);
        initData();
        return contentView;
    }

    private void initView(View contecntView) {
        if (getActivity() instanceof ShareAlbumFriendActivity) {
            Bundle arguments = getArguments();
            // In album mode the arguments bundle must be present; the album comes from the
            // "albumBeans" key and may be null, which skips QR generation.
            albumBean = (AlbumBean) arguments.get("albumBeans");
            isShareToWXMiniProgram = arguments.getBoolean(ShareAlbumFriendActivity.BUNDLE_SHARE_KEY);
            TextView mTextView = contecntView.findViewById(R.id.share_ph_name);
            mFrameLayout = contecntView.findViewById(R.id.share_ff);
            mTextView.setText(R.string.joopic_string_invite_friend_join_album);
            contecntView.findViewById(R.id.share_ph_title).setVisibility(View.GONE);
            TextView tvTitle = contecntView.findViewById(R.id.share_ph_ar_code_title);
            tvTitle.setVisibility(View.VISIBLE);
            // The mini-program flag only swaps the QR title and caption texts; the rest of the
            // album layout is the same in both cases.
            if (isShareToWXMiniProgram) {
                tvTitle.setText(R.string.joopic_string_view_share_album_by_scan_qr);
                mTextView.setText(R.string.joopic_string_invite_friend_view_album);
            }
            mImageView = contecntView.findViewById(R.id.share_ph_ar_code);
            mImageView.setVisibility(View.VISIBLE);
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.share_friend_qr_code, null);
            mFrameLayout.addView(inflate);
            ImageView QrCode = inflate.findViewById(R.id.share_album_friend_qr_code);
            // This QR request fills the embedded layout's image; initData starts a second one for
            // mImageView, and each result overwrites mBitmap.
            if (albumBean != null && QrCode != null)
                createEnglishQRCode(QrCode, albumBean);
        } else {
            contecntView.findViewById(R.id.share_ph_title).setVisibility(View.VISIBLE);
            contecntView.findViewById(R.id.share_ph_ar_code).setVisibility(View.GONE);
            contecntView.findViewById(R.id.share_ph_ar_code_title).setVisibility(View.GONE);
            // tvShareTitle is assigned only in this branch, so it stays null in album mode.
            tvShareTitle = contecntView.findViewById(R.id.ll_share_title);
            TextView mTextView = contecntView.findViewById(R.id.share_ph_name);
            mTextView.setText(getResources().getString(R.string.joopic_string_common_sns_friends));
        }

        mShare = contecntView.findViewById(R.id.recycleview_share);
        userInfoManager = UserInfoManager.getmUserInfo();
        shareOriginal = false;
    }

    private void initData() {
        if (getActivity() instanceof ShareToSocialActivity) {
            // The title row is shown only when the host's photo item is non-null and its type is
            // 8; otherwise it is hidden.
            if (((ShareToSocialActivity) getActivity()).getmPhotoItem() != null
                        && (((ShareToSocialActivity) getActivity()).getmPhotoItem().getType() == 8)) {
                tvShareTitle.setVisibility(View.VISIBLE);
            } else {
                tvShareTitle.setVisibility(View.GONE);
            }
        }

        LinearLayoutManager lmApps = new LinearLayoutManager(getActivity());
        lmApps.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShare.setLayoutManager(lmApps);
        mShare.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // Clearing first keeps a repeated initData from stacking duplicate "more" entries.
        listApps.clear();
        AppInfo appInfo = new AppInfo();
        appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.social_more));
        appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_more));
        listApps.add(appInfo);
        shareAdapter = new PubishingShareAdapter(getActivity(), listApps, R.layout.album_share_item_square);
        shareAdapter.setOnItemClickListener(this);
        mShare.setAdapter(shareAdapter);
        if (getActivity() instanceof ShareAlbumFriendActivity) {
            Log.d("ljx", " isShareToWXMiniProgram:" + isShareToWXMiniProgram);
            if (albumBean != null && mImageView != null)
                createEnglishQRCode(mImageView, albumBean);
        }
    }

    /**
     * Required by the album-share adapter listener; clicks arriving through this overload do
     * nothing.
     */
    @Override
    public void onItemClick(View view, int position, int id) {
    }


    @Override
    public void onItemClick(View view, int position) {
        String sharePath = "";
        if (getActivity() instanceof ShareAlbumFriendActivity) {
            // A fresh, parentless copy of the QR layout is filled here so the on-screen one is
            // left unchanged; it is rendered later by convertViewToBitmap.
            final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.share_friend_qr_code, null);
            final LinearLayout mLl = inflate.findViewById(R.id.share_friend_ll);
            final ImageView mImageView = inflate.findViewById(R.id.share_album_friend_qr_code);
            CenterTextView mTextView = inflate.findViewById(R.id.share_friend_title);
            if (isShareToWXMiniProgram) {
                // A null album name falls back to the "unnamed album" string in both caption
                // variants.
                mTextView.setText(String.format(ResourceUtil.getString(R.string.joopic_string_scan_code_view_album_photos),
                        albumBean.getAlbumName() == null ? getResources().getString(R.string.joopic_string_common_unnamed_album) : albumBean.getAlbumName()));
                inflate.findViewById(R.id.tvTip1).setVisibility(View.GONE);
                inflate.findViewById(R.id.tvTip2).setVisibility(View.GONE);
                TextView tvTip3 = inflate.findViewById(R.id.tvTip3);
                tvTip3.setText(R.string.joopic_string_share_album_share_qr_code_tip);

            } else {
                mTextView.setText(String.format(ResourceUtil.getString(R.string.joopic_string_scan_code_join_title1), albumBean.getAlbumName() == null ? getResources().getString(R.string.joopic_string_common_unnamed_album) : albumBean.getAlbumName()));
            }

            // If the QR task has not finished yet, mBitmap is null and the layout keeps its
            // default image.
            if (mBitmap != null) {
                int width = (int) ResourceUtil.getDimen(R.dimen.joopic_height_d250);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(0, (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d20), 0, (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d16));
                params.gravity = Gravity.CENTER_HORIZONTAL;
                mImageView.setLayoutParams(params);
                mImageView.setImageBitmap(mBitmap);
            }
            List<String> url = new ArrayList<>();
            if (albumBean != null && albumBean.getImageList() != null &&
                    albumBean.getImageList().size() > 0) {
                for (PhotoItem item : albumBean.getImageList()) {
                    // Drops the first seven characters of each thumbnail value and keeps the
                    // remainder only when it names an existing file.
                    if (fileIsExists(item.getPhotoThumb().substring(7, item.getPhotoThumb().length()))) {
                        url.add(item.getPhotoThumb().substring(7, item.getPhotoThumb().length()));
                    }
                }
            }
            if (url.size() > 0) {
                int size = url.size();
                List<Bitmap> mBitmaps = new ArrayList<>();
                // At most the first three existing thumbnails are decoded: five files give three
                // images, two files give two, with no filler.
                for (int i = 0; i < (size > 3 ? 3 : size); i++) {
                    setView(new ImageView(getContext()), i, mLl, BitmapFactory.decodeFile(url.get(i)));
                }
            } else {
                // The three bundled placeholder images are used only when no thumbnail file exists
                // at all.
                int[] id = {R.mipmap.left_picture, R.mipmap.center_picture, R.mipmap.right_picture};
                for (int i = 0; i < 3; i++) {
                    setView(new ImageView(getContext()), i, mLl, BitmapFactory.decodeResource(getResources(), id[i]));
                }
            }
            // An empty path, for example when albumBean is null, ends the click without sharing.
            sharePath = convertViewToBitmap(inflate);
            if (TextUtils.isEmpty(sharePath)) {
                return;
            }
        } else {
            // Any host other than ShareAlbumFriendActivity is cast to ShareToSocialActivity; the
            // photo path also has its first seven characters dropped.
            sharePath = ((ShareToSocialActivity) getActivity()).getPhotoNor().substring(7);
        }
        AppInfo appInfo = (AppInfo) listApps.get(position);

        // The copy is made once, before target matching; if copying fails, the original path is
        // passed on unchanged.
        String tmpFile = createTempShareFile(sharePath);
        //WeChat 好友
        if ("com.tencent.mm.ui.tools.ShareImgUI".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.WeChatDLAN(tmpFile, 0);
        }
        //WeChat朋友圈
        if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.WeChatDLAN(tmpFile, 1);
        }

        if ("com.sina.weibo.composerinde.ComposerDispatchActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {

            // Album shares send empty text; photo shares format the user's nickname into a prefix
            // and append a fixed suffix string.
            String title = "";
            if (getActivity() instanceof ShareAlbumFriendActivity) {
                title = "";
            } else {
                title = String.format(ResourceUtil.getString(R.string.joopic_string_common_shared_joopic_weibo_share_photo_from_joopic_prefix), userInfoManager.getmUserNickname());
                title += ResourceUtil.getString(R.string.joopic_string_common_h5_weibo_share_photo_from_joopic) + "（http://w.url.cn/s/AQTQLB9）";
            }

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, title);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tmpFile)));
            // The intent targets the entry's package and launcher class explicitly, so the system
            // chooser is not shown.
            intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
            startActivity(intent);
        }
        if ("com.tencent.mobileqq.activity.JumpActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.DLANQQShare(getActivity(), tmpFile, new ShareListener());
        }
        if ("com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.shareToDlan(getActivity(), appInfo, tmpFile);
        }
        if ("com.instagram.android.activity.ShareHandlerActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.shareToDlan(getActivity(), appInfo, tmpFile);
        }
        if ("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.shareToDlan(getActivity(), appInfo, tmpFile);
        }
        // The "more" entry is recognised by its display name, which initData set from the same
        // string resource.
        if (ResourceUtil.getString(R.string.joopic_string_common_dlan_more).equalsIgnoreCase(appInfo.getAppName())) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.joopic_string_tab_shared));
            intent.putExtra(Intent.EXTRA_TEXT, ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message));

            ArrayList<Uri> imageList = new ArrayList<Uri>();
            imageList.add(Uri.fromFile(new File(tmpFile)));
            if (getActivity() instanceof ShareToSocialActivity) {
                PhotoItem photoItem = ((ShareToSocialActivity) getActivity()).getmPhotoItem();
                // The original raw file is attached as a second stream only when the photo has a
                // raw version that also exists locally.
                if (photoItem != null && photoItem.isHasRaw() && photoItem.isLocalExistRaw()) {
                    imageList.add(Uri.fromFile(new File(createTempShareRawFile(photoItem.getPhotoOrigiRaw().substring(7), photoItem))));
                }
            }
            for (Uri url : imageList) {
                MyLog.i("ljp", "      uri:" + url.toString());
            }
            intent.putExtra(Intent.EXTRA_STREAM, imageList);
            // ACTION_SEND_MULTIPLE carries the URIs as a list in EXTRA_STREAM; the chooser lets
            // the user pick the receiving app.
            startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message)));
        }
    }

    /**
     * A null bitmap, for example from an unreadable file, is skipped, so the row can end up with
     * fewer than three images; the first image gets no left margin and each later one gets 10dp.
     */
    private void setView(ImageView imageView, int nums, LinearLayout mLl, Bitmap bitmap) {
        if (bitmap != null) {
            LinearLayout.LayoutParams params = new PercentLinearLayout.LayoutParams(PixelUtil.dip2px(getContext(), 90), PixelUtil.dip2px(getContext(), 90));
            if (nums == 0) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(PixelUtil.dip2px(getContext(), 10), 0, 0, 0);
            }
            imageView.setCropToPadding(true);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            imageView.setBackground(getResources().getDrawable(R.drawable.image_back));
            mLl.addView(imageView);
        }
    }


    /**
     * Copies the file into the app's external cache as its own name plus ".jpg", so "a.png"
     * becomes "<cache>/a.png.jpg". On an empty path, a missing file, no cache directory or a copy
     * error, the input path is returned unchanged. The do/while(false) lets each check exit with
     * break.
     */
    public String createTempShareFile(String filePath) {
        do {
            if (TextUtils.isEmpty(filePath)) {
                break;
            }
            File shareFile = new File(filePath);
            if (!shareFile.exists()) {
                break;
            }
            File cachePath = getActivity().getExternalCacheDir();
            if (cachePath == null) {
                break;
            }
            File fileCache = new File(cachePath, shareFile.getName() + ".jpg");
            try {
                FileUtils.copyFile(shareFile, fileCache);
                filePath = fileCache.getAbsolutePath();
            } catch (Exception e) {
                break;
            }
        } while (false);
        return filePath;
    }

    /**
     * Unlike createTempShareFile, this returns "" on failure. The suffix is ".jpg" unless the
     * photo item supplies one, and a "/" is inserted after the directory constant, so file "x"
     * with suffix ".raw" becomes "<dir>/x.raw".
     */
    public String createTempShareRawFile(String filePath, PhotoItem photoItem) {
        String strFile = "";
        do {
            if (photoItem == null) {
                break;
            }
            String strSuffix = ".jpg";
            File destFile;
            if (!TextUtils.isEmpty(photoItem.getPhotoOrigNameSuffix())) {
                strSuffix = photoItem.getPhotoOrigNameSuffix();
            }
            if (TextUtils.isEmpty(filePath)) {
                break;
            }
            File shareFile = new File(filePath);
            if (!shareFile.exists()) {
                break;
            }
            String strDirTmpRawShare = PhotoManager.JOOPIC_ALBUM_DIR_RAW_SHARE_TMP;
            // An empty directory constant skips the copy and leaves the result as "".
            if (!TextUtils.isEmpty(strDirTmpRawShare)) {
                destFile = new File(strDirTmpRawShare + "/" + shareFile.getName() + strSuffix);
                try {
                    FileUtils.copyFile(shareFile, destFile);
                    strFile = destFile.getAbsolutePath();
                } catch (Exception e) {
                    break;
                }
            }

        } while (false);
        return strFile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chk_share_orgi:
                shareOriginal = !shareOriginal;
                break;
        }
    }

    // Generates the album invite QR code in the background
    private void createEnglishQRCode(final ImageView view, final AlbumBean albumBean) {
        // doInBackground runs on a worker thread; onPostExecute runs on the main thread, which is
        // where the ImageView is updated and mBitmap is set.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                int width = (int) ResourceUtil.getDimen(R.dimen.joopic_height_d250);
                // The payload is the invite prefix followed by the album ID in lowercase hex, so
                // ID 255 encodes as INVITE_PREFIX + "ff".
                String result = INVITE_PREFIX + Long.toHexString(albumBean.getAlbumID());
                // The QR image is square, with the side length set by the joopic_height_d250
                // dimension, drawn in opaque black.
                return QRCodeEncoder.syncEncodeQRCode(result, width, Color.parseColor("#FF000000"));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    mBitmap = bitmap;
                } else {
                    LogUtil.e("Qrcode", "生成二维码失败");
                }
            }
        }.execute();


    }

    /**
     * The view was inflated without a parent and never attached, so it is measured and laid out by
     * hand at the window size before drawing. The image is written to JOOPIC_ALBUM_DIR_TMP +
     * "share_friend_album" + album ID + ".png", for example "...share_friend_album42.png". No
     * separator is added, so the directory constant must end with one. Returns "" when albumBean
     * is null or the file cannot be opened.
     */
    public String convertViewToBitmap(View view) {

        int widthSpec = View.MeasureSpec.makeMeasureSpec(ResourceUtil.getWindowWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(ResourceUtil.getWindowHeight(), View.MeasureSpec.EXACTLY);

        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, ResourceUtil.getWindowWidth(), ResourceUtil.getWindowHeight());

        Bitmap bitmap;
        // RGB_565 uses 16 bits per pixel and has no alpha channel, so any transparent parts of the
        // layout are drawn without transparency.
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        // Drawing happens before the albumBean check, so a null album still costs a full-window
        // bitmap allocation.
        view.draw(canvas);

        //保存bitmap
        String filePath = "";
        if (albumBean == null) {
            return filePath;
        }
        StringBuffer stringUrl = new StringBuffer(PhotoManager.JOOPIC_ALBUM_DIR_TMP);
        stringUrl.append("share_friend_album").append(albumBean.getAlbumID()).append(".png");
        File f = new File(stringUrl.toString());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 50 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a failure to open the file returns ""; the stream is still closed in finally.
            return filePath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        filePath = stringUrl.toString();
        return filePath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBitmap = null;
    }

    /**
     * Returns true only if the path exists at the moment of the check; any exception while
     * checking counts as false.
     */
    public boolean fileIsExists(String strFile) {
        boolean b = false;
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                b = false;
            } else
                b = true;

        } catch (Exception e) {
            b = false;
        }
        return b;
    }
}
