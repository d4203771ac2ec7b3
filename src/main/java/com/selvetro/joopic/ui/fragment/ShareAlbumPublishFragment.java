/*
 * Shows a shared album's name and cover, lists share targets in a horizontal row, and on a tap
 * asks the client side to publish the album before sharing it. The album comes from the static
 * setBean, which must run before the view is created because initView reads it at once. An item
 * tap stores its position and posts a publish request through userInfo's client handler. The reply
 * arrives as message 4088 on mHandler, which is registered in onCreateView and cleared in
 * onDestroyView. On a success code execPublishAlum saves the returned link, picks the tapped app
 * from listApps and shares through the branch matching that app's launcher class or display name.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.listeners.ShareListener;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.ShareAlbumReleaseActivity;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;
import com.selvetro.joopic.ui.bean.AppInfo;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts both as the share list's item listener and as the click handler for the title bar and
 * button ids, so one onClick switch serves every bound button.
 */
public class ShareAlbumPublishFragment extends BaseFragmentNoTab implements
        PubishingShareAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Share targets from ShareUtils.getShareAppList; the adapter displays them and execPublishAlum
     * reads the entry at clickPosition, casting it to AppInfo.
     */
    private ArrayList<PubishingShareAdapter.Item> listApps;

    private PubishingShareAdapter shareAdapter;
    /**
     * Static, so every instance of this fragment shows the album passed last to setBean; it is
     * null until setBean runs.
     */
    private static ShareAlbumBean albumBean;
    /**
     * Position of the last tapped share target, kept across the asynchronous publish request so
     * the reply can still find which app to share to.
     */
    private int clickPosition = 0;
    @Bind(R.id.recycleview_share)
    RecyclerView shareAppRecyclerView;
    @Bind(R.id.share_album_img)
    ImageView ivAlbumCoverImg;
    @Bind(R.id.album_name)
    TextView tvAlbumName;
    @Bind(R.id.rl_url_copy)
    RelativeLayout rlUrlCopyLayout;
    @Bind(R.id.tv_url)
    TextView tvUrl;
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
    @Bind(R.id.root_layout)
    LinearLayout rootLayout;
    @Bind(R.id.tv_title_left)
    TextView tvTitleLeft;

    /**
     * Link returned by a successful publish reply; set just before execPublishAlum, which uses it
     * in the share texts and the open-link action.
     */
    private String h5Url;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    public static void setBean(ShareAlbumBean bean) {
        albumBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_album_publish_fragment_layout, container, false);
        // Binding must come before initView, which reads the bound views.
        ButterKnife.bind(this, view);
        initView();
        // Registers mHandler so publish replies from the client side are delivered to this
        // fragment.
        userInfo.setmCurrentUiHandler(mHandler);
        return view;
    }

    /**
     * Assumes albumBean is set; with a null album the first getter call throws.
     */
    private void initView() {
        tvTitle.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        String name = albumBean.getAlbumName();
        // The literal text "null" counts as no name, so an album stored with the name "null" shows
        // the unnamed-album string.
        if (TextUtils.isEmpty(name) || TextUtils.equals("null", name)) {
            name = ResourceUtil.getString(R.string.joopic_string_common_unnamed_album);
        }
        tvAlbumName.setText(name);

        // A published album also gets tvUrl filled with the h5 label, a space and its stored URL.
        if (!albumBean.isAlbumPublished()) {
            rlUrlCopyLayout.setVisibility(View.INVISIBLE);
        } else {
            rlUrlCopyLayout.setVisibility(View.INVISIBLE);
            tvUrl.setText(getText(R.string.joopic_string_common_h5_url) + " " + albumBean.getPublishedURL());
        }

        // Prefers the normal-size path, then the thumbnail path; with neither, shows a lock image
        // for encrypted albums or the default album image.
        SharePhotoItem item = getShareAlubmCoverItem();
        if (item != null && item.getPhotoNor() != null) {
            ImageLoader.getInstance().displayImage(item.getPhotoNor(), ivAlbumCoverImg, ImageOptionsUtil.optDefault);
        } else if (item != null && item.getPhotoThumb() != null) {
            ImageLoader.getInstance().displayImage(item.getPhotoThumb(), ivAlbumCoverImg, ImageOptionsUtil.optDefault);
        } else {
            int imageRes = albumBean.isEncrypted() ? R.drawable.lock_share_album : R.drawable.share_album_default;
            ivAlbumCoverImg.setImageResource(imageRes);
        }

        // Share targets scroll in one horizontal row with overscroll effects turned off.
        LinearLayoutManager lmApps = new LinearLayoutManager(getActivity());
        lmApps.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareAppRecyclerView.setLayoutManager(lmApps);
        shareAppRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listApps = ShareUtils.getShareAppList(false, false, 1);
        shareAdapter = new PubishingShareAdapter(getActivity(), listApps, R.layout.album_share_item_square);
        shareAdapter.setOnItemClickListener(this);
        shareAppRecyclerView.setAdapter(shareAdapter);
    }

    /**
     * Finds the cover to show and share, trying in order a cached file named by the cover object
     * id, the album's own PhotoItem if it is a SharePhotoItem, then the image list. Returns null
     * when albumBean is null, or when there is no cached file, no SharePhotoItem cover and the
     * list is null or empty.
     */
    private SharePhotoItem getShareAlubmCoverItem() {
        SharePhotoItem item = null;
        if (albumBean != null) {
            item = new SharePhotoItem();
            // The cached path is the share-original directory plus the cover id; when that file
            // exists, the same path fills the original, normal and thumbnail fields.
            File coverFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getCoverObjectId());
            if (coverFile.exists()) {
                item.setAlbumId(Long.toString(albumBean.getAlbumID()));
                item.setImageId(Long.toString(albumBean.getCoverObjectId()));
                item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getCoverObjectId());
                item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getCoverObjectId());
                item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + albumBean.getCoverObjectId());
            } else {
                PhotoItem cover = albumBean.getPhotoItem();
                if (cover != null && cover instanceof SharePhotoItem) {
                    item = (SharePhotoItem) cover;
                } else {
                    // Example: cover id 57 with list image ids "12" and "57" gives the second
                    // photo; cover id 0 skips the search and gives the first photo. Each chosen
                    // entry is cast to SharePhotoItem, so another PhotoItem subtype would throw
                    // ClassCastException.
                    List<PhotoItem> list = albumBean.getImageList();
                    if (list != null && list.size() > 0) {
                        item = null;
                        SEARCH_COVER_ITEM_DONE:
                        {
                            if (albumBean.getCoverObjectId() > 0) {
                                for (PhotoItem photo : list) {
                                    // Image ids are strings, so the numeric cover id is compared
                                    // as its decimal text.
                                    if (TextUtils.equals("" + albumBean.getCoverObjectId(), photo.getImageId())) {
                                        item = (SharePhotoItem) photo;
                                        // Leaves the labeled block at the first match; with no
                                        // match item stays null and the first-photo fallback
                                        // applies.
                                        break SEARCH_COVER_ITEM_DONE;
                                    }
                                }
                            }
                        }
                        // no matching cover in the list: fall back to the first photo
                        if (item == null)
                            item = (SharePhotoItem) list.get(0);
                    }
                }
            }
        }
        return item;
    }

    /**
     * Unbinding nulls the view fields, so the handler is unregistered here too; execPublishAlum,
     * which runs from mHandler, updates those views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        userInfo.setmCurrentUiHandler(null);
    }

    /**
     * Built with the no-argument constructor while the fragment is constructed, so it uses that
     * thread's Looper and handles replies on it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e("ljx", "msg.what:" + msg.what);
            switch (msg.what) {
                // Only message 4088 is acted on; any other what value goes straight to the base
                // handler.
                case 4088:
                    Bundle h5Data = msg.getData();
                    long publishId;
                    int h5Code = h5Data.getInt("Code");
                    Log.e("ljx", "" + h5Code);
                    // Code 2034 with a non-empty H5Url is the only path that publishes and shares.
                    // Codes 4006 and 4034 show the same not-turned-on toast, and any other code
                    // shows the share-failed toast.
                    if (h5Code == 2034) {
                        h5Url = h5Data.getString("H5Url");
                        Log.e("ljx", "h5Url:" + h5Url);
                        if (!TextUtils.isEmpty(h5Url)) {
                            // The publish id is stored on the album as its decimal string.
                            publishId = h5Data.getLong("PublishId");
                            albumBean.setAlbumPublisherId(String.valueOf(publishId));
                            execPublishAlum();
                        } else {
                            // An empty H5Url leaves the switch with neither a toast nor a share.
                            break;
                        }
                    } else if (h5Code == 4006) {
                        ToastUtil.longToast(getString(R.string.joopic_string_common_publish_function_not_turn_on));

                    } else if (h5Code == 4034) {
                        ToastUtil.longToast(getString(R.string.joopic_string_common_publish_function_not_turn_on));

                    } else {
                        ToastUtil.longToast(getString(R.string.joopic_string_common_dlan_share_failed));
                    }
                    break;
            }
            // The base call runs for every message, after the switch.
            super.handleMessage(msg);
        }
    };

    @Override
    @OnClick({R.id.btn_url_copy, R.id.btn_protocal, R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                Log.i("ljx", "-------  iv_title_bar_left_arraw!!!");
                // Inside ShareAlbumReleaseActivity the back arrow closes the whole activity;
                // anywhere else it pops this fragment off the back stack.
                if (ShareAlbumReleaseActivity.class.isInstance(getActivity())) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_url_copy:
                Log.i("ljx", "-------  btn_url_copy!!!");
                // Copies the URL stored on the album bean, not h5Url.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("text", albumBean.getPublishedURL());
                clipboard.setPrimaryClip(myClip);
                ToastUtil.longToast(getString(R.string.joopic_string_common_copy_success));
                break;
            case R.id.btn_protocal:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A tap only records the position and sends the publish request; the share itself happens
     * later in execPublishAlum when the reply arrives, and each tap sends a new request.
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.i("ljx", "-------  onItemClick position:" + position);
        clickPosition = position;
        publishSharedAblum(albumBean.getAlbumID());
    }

    /**
     * Builds the request as protocol version 2, the album id as GalleryId, an object count of 0
     * and the command path, then posts it to userInfo's client handler; the reply comes back to
     * mHandler as message 4088.
     */
    private void publishSharedAblum(long albumid) {
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 2);
        bundle.putLong("GalleryId", albumid);
        bundle.putInt("ObjectCount", 0);
        bundle.putString("joopic_cmd", "v2/joopic/h5");
        Message newMsg = userInfo.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    /**
     * Runs from mHandler after a successful reply, with h5Url already set.
     */
    private void execPublishAlum() {
        // The first successful publish marks the album published, saves the new URL to the
        // share-album database and fills tvUrl; an album already published keeps its stored URL,
        // while the share texts below still use h5Url.
        if (!albumBean.isAlbumPublished()) {
            albumBean.setAlbumPublished(true);
            albumBean.setPublishedURL(h5Url);
            PhotoManager.updateShareAlbumDataBase(albumBean);
            rlUrlCopyLayout.setVisibility(View.INVISIBLE);
            tvUrl.setText(getText(R.string.joopic_string_common_h5_url) + " " + albumBean.getPublishedURL());
        }
        // Position recorded by onItemClick; the entry must be an AppInfo or this cast throws.
        AppInfo appInfo = (AppInfo) listApps.get(clickPosition);
        String tmpFile = "";
        SharePhotoItem item = getShareAlubmCoverItem();
        // Picks an image path for the share: the local thumbnail path, then the normal path, each
        // with its first seven characters dropped; else a temp JPEG made from the thumbnail or
        // normal URL through a blocking load; else the bundled default image.
        if (!(item == null || TextUtils.isEmpty(item.getPhotoThumb())))
            tmpFile = item.getPhotoThumb().substring(7);
        else if (!(item == null || TextUtils.isEmpty(item.getPhotoNor())))
            tmpFile = item.getPhotoNor().substring(7);
        else if (!(item == null || TextUtils.isEmpty(item.getPhotoThumbURL())))
            tmpFile = createTempShareFile(
                    ImageLoader.getInstance().loadImageSync(item.getPhotoThumbURL(), ImageOptionsUtil.optDefault));
        else if (!(item == null || TextUtils.isEmpty(item.getPhotoNorURL())))
            tmpFile = createTempShareFile(
                    ImageLoader.getInstance().loadImageSync(item.getPhotoNorURL(), ImageOptionsUtil.optDefault));
        else {
            // Decodes the default drawable from a raw stream and closes the stream in every case;
            // a failed decode gives a null bitmap, which createTempShareFile turns into "".
            InputStream is = getResources().openRawResource(R.drawable.share_album_default);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            tmpFile = createTempShareFile(bitmap);
        }
        String userName = userInfo.getmUserNickname();
        String albumName = albumBean.getAlbumName();
        // Same "null" rule as in initView, so the share text never shows the word null as an album
        // name.
        if (TextUtils.isEmpty(albumName) || TextUtils.equals("null", albumName)) {
            albumName = ResourceUtil.getString(R.string.joopic_string_common_unnamed_album);
        }

        String title = albumName;
        // Default text: nickname, a colon, the formatted default message with the album name, then
        // a space and h5Url. Branches that don't build their own text send this one.
        String msg = userInfo.getmUserNickname() + ":" + AppContext.context.getResources().getString(
                R.string.joopic_string_shared_photo_defalt_message, albumName) + " " + h5Url;
        // Each check below compares the tapped entry's launcher class name, ignoring case, with a
        // fixed class. This branch and the JumpActivity branch use the album's brief description,
        // or a nickname-based default when it is empty.
        if ("com.tencent.mm.ui.tools.ShareImgUI".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            msg = albumBean.getBriefDesc();
            if (TextUtils.isEmpty(msg)) {
                msg = AppContext.context.getResources().getString(R.string.joopic_string_common_shared_album_tencent_share_photo_content_from_joopic, userName);
            }
            ShareUtils.WeChatShare(title, msg, tmpFile, h5Url, 0);
        }
        if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            msg = AppContext.context.getResources().getString(R.string.joopic_string_common_shared_album_frinds_circle_share_photo_from_joopic, userName, albumName) + ":" + h5Url;
            ShareUtils.WeChatShare(msg, null, tmpFile, h5Url, 1);
        }
        if ("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.shareAlbum(getActivity(), appInfo, msg);
        }
        // Sends an ACTION_SEND intent straight to the entry's own component, carrying the share
        // text and the temp image as a file Uri.
        if ("com.sina.weibo.composerinde.ComposerDispatchActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            msg = AppContext.context.getResources().getString(R.string.joopic_string_common_shared_album_weibo_share_photo_from_joopic, userName, albumName) + " " + h5Url;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tmpFile)));
            intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
            startActivity(intent);
        }
        if ("com.tencent.mobileqq.activity.JumpActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            msg = albumBean.getBriefDesc();
            if (TextUtils.isEmpty(msg)) {
                msg = AppContext.context.getResources().getString(R.string.joopic_string_common_shared_album_tencent_share_photo_content_from_joopic, userName);
            }
            ShareUtils.QQShare(getActivity(), title, msg, tmpFile, null, h5Url, new ShareListener());
        }
        if ("com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.shareAlbum(getActivity(), appInfo, msg);
        }
        // share to instagram
        if ("com.instagram.android.activity.ShareHandlerActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
            ShareUtils.shareInstagramApp(getActivity(), appInfo, msg, tmpFile);
        }
        // The more entry is found by display name, ignoring case, and opens the system chooser
        // with a plain-text intent carrying the title and the default text.
        if (ResourceUtil.getString(R.string.joopic_string_common_dlan_more).equalsIgnoreCase(appInfo.getAppName())) {
            Intent intent = new Intent();
            intent.setType("text/plain");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message)));
        }
        // Matched by exact display name; copies the bean's stored URL just as the copy button
        // does.
        if (TextUtils.equals(getActivity().getResources().getString(R.string.joopic_string_common_copy), appInfo.getAppName())) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("text", albumBean.getPublishedURL());
            clipboard.setPrimaryClip(myClip);
            ToastUtil.longToast(getString(R.string.joopic_string_common_copy_success));
        }
        // Matched by exact display name; opens h5Url with a VIEW intent.
        if (TextUtils.equals(getActivity().getResources().getString(R.string.joopic_string_share_album_open), appInfo.getAppName())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(h5Url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    // writes the bitmap as a JPEG into the external cache dir; returns its path or "" on failure
    public String createTempShareFile(Bitmap bitmap) {
        // A null bitmap, for example from a failed load or decode, yields "" without touching
        // storage.
        if (bitmap == null) {
            return "";
        }
        // getExternalCacheDir returns null when external storage is unavailable, so that case also
        // yields "".
        File cacheDir = getActivity().getExternalCacheDir();
        if (cacheDir == null) {
            return "";
        }
        Random random = new Random();
        // Two random ints are joined into the name, e.g. -5 and 12 give tempShareImage-512.jpg;
        // nothing here deletes these files.
        File dest = new File(cacheDir, "tempShareImage" + random.nextInt() + random.nextInt() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            if (!dest.exists()) {
                dest.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(dest));
            // Writes JPEG at quality 80; the boolean that compress returns is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ignored) {
                }
            }
            return "";
        }
        return dest.getAbsolutePath();
    }
}
