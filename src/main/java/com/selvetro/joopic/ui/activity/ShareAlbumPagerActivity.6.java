package com.selvetro.joopic.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroPhotoPageMoreDialog;
import com.selvetro.joopic.sharealbumv2.widget.SharePhotoPagerTopToolbarView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 共享相册
 */
@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity
        implements PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, IAlbumPagerView, SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener, SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {

    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private PhotoViewPager vpPictures;

    private AlbumPhotoPagerAdapter mAdapter;
    private AlbumPagerPresenter presenter;
    private boolean isShareAlbum;

    private SharePhotoPagerTopToolbarView mSharePhotoPagerTopToolbarView;
    private MDialogBuilder mDialogBuilder;

    private ImageView mIvPraise;
    private TextView mPraiseCount;

    private RelativeLayout mPb;
    private Handler handler = new Handler();
    /**
     * Starts at Integer.MAX_VALUE / 100 = 21474836 and counts down by one per download request.
     * The first request is saved with 21474836, the next with 21474835. It is per activity
     * instance, so each new pager starts again from the top.
     */
    private int mWeight = Integer.MAX_VALUE / 100;

    @Override
    public void onSelvetroPhotoPageMoreDialogDimiss() {
        mSharePhotoPagerTopToolbarView.setBtnMoreSelected(false);
    }

    @Override
    public void onBtnExifInfoClick() {
        showObjectExifInfoView();
    }

    @Override
    public void onBtnMoreClick() {
        showMoreToolView();
    }

    @Override
    public void onBtnSetPhotoPriceClick() {
        showSetPriceDialog();
    }

    @Override
    public void onBtnSetPhotoAsSelectClick() {
        setObject2Selected();
    }

    @Override
    public void onBtnEditDecription() {
        editObjectDescription();
    }

    @Override
    public void onBtnDelete() {
        deleteObject();
    }

    @Override
    public void onBtnCancel() {

    }


    /**
     * Shared across every instance of this activity and keyed by image id. It is written from the
     * UI thread, and the concurrent map allows it to be read from other threads.
     */
    public static ConcurrentHashMap<String, Boolean> isSaveSystemAlbum = new ConcurrentHashMap<>();

    private void showOriDownloadDialog() {
        MDialogBuilder mDialogBuilder = new MDialogBuilder()
                .setSubTitleVisible(false)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_share_album_config_ori_download_dialog_title))
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_share_album_config_ori_download_dialog_content))
                .setBtnType(0)
                .setSubTitleVisible(true)
                .setBtnLeftColor(getResources().getColor(R.color.joopic_color_dialog_text_blue))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).setCancelable(false).setCanceledOnTouchOutside(false);
        mDialogBuilder.build(this).show();
    }


    private void startDownload(SharePhotoItem sharePhotoItem, View rlDownload, ProgressBar pb) {

        String objectId = sharePhotoItem.getImageId();

        // Drops the first seven characters of the stored normal-size location to get a file path.
        // This runs outside the try below, so a location shorter than seven characters throws out
        // of this method.
        File norFile = new File(sharePhotoItem.getPhotoNor().substring(7));
        // Copy failures are swallowed, and the download still goes ahead. The item's normal path
        // is repointed only when this call made the copy. If the target already existed, the item
        // keeps its old location.
        try {
            File tartgetFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + objectId);
            if (!tartgetFile.exists()) {
                FileUtils.copyFile(norFile, new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + objectId));
                sharePhotoItem.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + objectId);
            }
        } catch (Exception e) {
        }
        String jetag = sharePhotoItem.getJetag();
        // If the tag matches a picture already in the local album, that file is renamed into the
        // original-image directory under this object id. The download control is hidden and
        // nothing is fetched. A missing tag or a failed match always falls back to a download.
        if (jetag != null) {
            String pic_name = PhotoManager.queryALLAlbumRedTag(jetag);
            if (!TextUtils.isEmpty(pic_name)) {
                PhotoManager.updateSelveTroAlbumAllAlbum(objectId, pic_name);
                File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + pic_name);
                file.renameTo(new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + objectId));
                rlDownload.setVisibility(View.GONE);
            } else {
                sendDownloadRequest("", sharePhotoItem.getPhotoOrgiURL(), objectId, rlDownload, pb);
            }

        } else {
            Log.d("ljx", "    tvDownload.onclick:================3 originURL:" + sharePhotoItem.getPhotoOrgiURL());
            sendDownloadRequest("", sharePhotoItem.getPhotoOrgiURL(), objectId, rlDownload, pb);
        }


    }

    /**
     * Both callers in this class pass an empty raw URL, so only the first branch runs from here.
     * Every request takes the current mWeight and then lowers it by one.
     */
    private void sendDownloadRequest(String orgiRawURL, String orgiURL, String innerId, View rlDownload, ProgressBar pb) {
        LogUtil.e("lpx", "raw下载地址" + orgiRawURL);
        LogUtil.e("lpx", "raw下载地址" + orgiURL);
        if (rlDownload != null) {
            rlDownload.setVisibility(View.GONE);
        }
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(orgiRawURL)) {
            if (presenter.getPageIndex() == 9) {
                PhotoManager.saveShareToJoopic(orgiURL, innerId, 8, mWeight--);
            } else {
                PhotoManager.saveShareToJoopic(orgiURL, innerId, 3, mWeight--);
            }

            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.url = orgiURL;
            DownloadService.addDownInfo(downloadInfo);
        } else {
            if (presenter.getPageIndex() == 6) {
                PhotoManager.saveShareToJoopic(orgiRawURL, innerId, 4, mWeight--);
            } else {
                PhotoManager.saveShareToJoopic(orgiRawURL, innerId, 5, mWeight--);
            }

            DownloadInfo downloadInfoRaw = new DownloadInfo();
            downloadInfoRaw.url = orgiRawURL;
            DownloadService.addDownInfo(downloadInfoRaw);
        }
    }

    /**
     * The page closes itself after 10000 ms unless hideLoading runs first.
     */
    @Override
    public void showLoading() {
        mPb.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ShareAlbumPagerActivity.this.finish();
            }
        }, 10000);
    }

    @Override
    public void hideLoading() {
        mPb.setVisibility(View.GONE);
        // Cancels the pending auto-finish. It also removes anything else posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void leavePage(int position) {
        // Position -1 means leave without a result. Any other value returns result code 110 with
        // the position in the "position" extra.
        if (position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(110, intent);
        }
        finish();
    }

    @Override
    public void setShareAlbum(boolean isShareAlbum) {
        this.isShareAlbum = isShareAlbum;

    }

    private void addLikeSuccess() {
        // The label shows the old count plus one, and the item is raised by the same amount. Both
        // start from the same original count, so they agree.
        SharePhotoItem item = getCurrentItem();
        int cnt = item.getPraiseCnt();
        cnt++;
        mPraiseCount.setText(String.valueOf(cnt));
        mIvPraise.setImageResource(R.drawable.like_big_golden);
        item.setPraiseSelf(true);
        item.setPraiseCnt(item.getPraiseCnt() + 1);
        // Page index 8 stores the like in the publish database. Every other page updates the share
        // database and the cached list.
        if (presenter.getPageIndex() != 8) {
            PhotoManager.updateSharePicDataBase(item);
            ArrayList<PhotoItem> list = presenter.getList();
            for (int i = 0; i < list.size(); i++) {
                PhotoItem item1 = list.get(i);
                // Every entry in the presenter list must be a SharePhotoItem, or this cast throws.
                // Only the first entry with the same normal URL is marked, and only its
                // self-praise flag is copied, not the count.
                SharePhotoItem photo = (SharePhotoItem) item1;
                if (TextUtils.equals(photo.getPhotoNorURL(), item.getPhotoNorURL())) {
                    photo.setPraiseSelf(true);
                    break;
                }
            }
            AlbumPagerModel.setPhotoList(list);
        } else {
            PhotoManager.updatePublishDataBase(item);
        }
    }
    private void goPayAcivtiy(String galleryId, String objectId, long rewardMoney) {
        Intent intent = new Intent(ShareAlbumPagerActivity.this, PaymentActivity.class);
        Log.d("ljx", "----goPayAcivtiy rewardMoney:" + rewardMoney);
        intent.putExtra("payForType", 2);
        intent.putExtra("galleryId", galleryId);
        intent.putExtra("objectId", objectId);
        // Divides the amount by 100 in double arithmetic. 250 becomes "2.5", and 100 becomes
        // "1.0".
        intent.putExtra("total", "" + Double.valueOf(rewardMoney) / 100);
        startActivity(intent);
    }

    private void showConfirmBuyDailog(final String galleryId, final String objectId, final long rewardMoney) {

        Log.d("ljx", "----1 showConfirmBuyDailog rewardMoney:" + rewardMoney);
        String msg = String.format(ResourceUtil.getString(R.string.joopic_string_origin_download_pay_msg), DiscoverUtils.formatMoney(rewardMoney, false));
        Dialog mConfirmBuyDailog = new MDialogBuilder()
                .setTitleVisible(true)
                .setTitle(msg)
                .setSubTitleVisible(false)
                .setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("ljx", "----2 showConfirmBuyDailog rewardMoney:" + rewardMoney);
                        goPayAcivtiy(galleryId, objectId, rewardMoney);
                    }
                }).build(ShareAlbumPagerActivity.this);
        mConfirmBuyDailog.show();
    }


    /**
     * PermissionsDispatcher generates a checked wrapper for this method. Calls that go through
     * that wrapper reach it only once both storage permissions are granted.
     */
    @NeedsPermission(value = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery() {
        WaitingDialog.openWaitingDlg(ShareAlbumPagerActivity.this);
        // File copying and the fixed sleep run off the UI thread. Any view access is posted back
        // with runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            boolean isSave = true;

            @Override
            public void run() {
                isSave = true;
                if (presenter.getPageIndex() == 6 || presenter.getPageIndex() == 7) {
                    final SharePhotoItem shareItem = (SharePhotoItem) presenter.getList().get(vpPictures.getCurrentItem());
                    final String imageId = shareItem.getImageId();
                    File fileOrgi = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId);
                    File filePic = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                    // The downloaded original counts only when its byte length equals the item's
                    // recorded size. A partial file takes the download path instead.
                    if (fileOrgi.exists() && fileOrgi.length() == shareItem.getFlieSize()) {
                        PhotoManager.saveToSystemGallery(fileOrgi, imageId + ".jpg");
                    } else {
                        // The original is not ready, so this taps the item's download control if
                        // it is still visible. It also records the image id in isSaveSystemAlbum,
                        // even when a download is already running. The posted block runs after the
                        // waiting dialog below is closed.
                        ShareAlbumPagerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    View rlView = mAdapter.getRlDownloadView(imageId);
                                    if (rlView != null) {
                                        if (rlView.getVisibility() == View.VISIBLE) {
                                            rlView.performClick();
                                        }
                                        isSaveSystemAlbum.put(imageId, true);
                                    }
                                }
                            }
                        });
                        WaitingDialog.closeWaitingDlg();
                        // Suppresses the success toast, because nothing was saved yet.
                        isSave = false;
                    }
                } else {
                    PhotoItem item = getCurrentItem();
                    if (item == null) {
                        return;
                    }
                    if (item.getType() == 1) {
                        PhotoManager.saveVideoToSystemGallery(item);
                    } else {
                        if (presenter.getPageIndex() == 1) {
                            String orgi = item.getPhotoOrgi();
                            if (orgi != null) {
                                // Uses the last path segment as the gallery file name:
                                // "/a/b/c.jpg" gives "c.jpg". A path without "/" gives lastIndexOf
                                // -1 + 1 = 0, so the whole string is kept.
                                String fileName = orgi.substring(orgi.lastIndexOf("/") + 1);
                                log.e("origin name:" + orgi + ";file name:" + fileName);
                                PhotoManager.saveToSystemGallery(new File(orgi), fileName);
                            }
                        } else if (presenter.getPageIndex() == 8) {             //保存发表图片到手机相册
                            String imageId = item.getImageId();
                            File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                            MyLog.i("ljp", "    save to system album pubsish pic:" + fileNor.getAbsolutePath());
                            PhotoManager.saveToSystemGallery(fileNor, imageId + ".jpg");

                        } else {
                            PhotoManager.saveToSystemGallery(item);
                        }
                    }
                }

                // Waits about two seconds on this worker thread before closing the dialog and
                // posting the toast. The UI thread is not blocked.
                if (isSave) {
                    SystemClock.sleep(2003);
                    WaitingDialog.closeWaitingDlg();
                    ShareAlbumPagerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                        }
                    });
                }
            }
        });
        thread.start();
    }


    public void showDeleteDialog(boolean exists, boolean isUpload) {
        String btnRightTitle;
        String subTitle;
        String Title;
        // The uploading case is checked first, so it wins over exists when both are true.
        if (isUpload) {
            btnRightTitle = getResources().getString(R.string.joopic_string_common_remove);
            subTitle = getResources().getString(R.string.joopic_string_image_uploading_tips);
            Title = getResources().getString(R.string.joopic_string_image_uploading_title);
        } else if (exists) {
            btnRightTitle = getResources().getString(R.string.joopic_string_cloud_album_remove_title);
            subTitle = getResources().getString(R.string.joopic_string_cloud_album_content);
            Title = getResources().getString(R.string.joopic_string_no_original_image_title);
        } else {
            btnRightTitle = getResources().getString(R.string.joopic_string_common_remove);
            subTitle = getResources().getString(R.string.joopic_string_remove_many_images_from_cloud_tips);
            Title = getResources().getString(R.string.joopic_string_cloud_album_delete);
        }

        mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xFFFF0000)
                .setBtnRight("" + btnRightTitle, new MDialogBuilder.BtnOnClickListener() {

                    @Override
                    public void onClick(View vw, String inputString) {
                        // The current item must be a SharePhotoItem for this cast. Only server
                        // states 0 and 4 cancel a pending upload before the delete.
                        if (isUpload) {
                            PhotoItem item = getCurrentItem();
                            if (item == null) {
                                return;
                            }
                            String objectId = item.getImageId();
                            int existInServerState = ((SharePhotoItem) item).getExistInServerState();
                            LogUtil.w("lpx", "objectId" + objectId);
                            LogUtil.w("lpx", "existInServerState" + existInServerState);
                            if (existInServerState == 0 || existInServerState == 4) {
                                UploadManager.cancelUploadForShare(objectId);
                            }
                        }
                        // Deletes the page showing when the button is tapped, which may differ
                        // from the page showing when the dialog opened.
                        presenter.deletePhoto(vpPictures.getCurrentItem());
                    }

                    @Override
                    public void onClick(View v) {
                    }
                }).setSubTitleTextColor(0xFF000000)
                .setSubTitle(subTitle).setEvInputType(129)
                .setTitle(Title)
                .setSubTitleVisible(true);
        mDialogBuilder.build(this).show();
    }

    public void showShareDeleteDialog() {
        mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xFFFF0000)
                .setBtnRight("" + getResources().getString(R.string.joopic_string_common_remove), new MDialogBuilder.BtnOnClickListener() {

                    @Override
                    public void onClick(View vw, String inputString) {
                        PhotoItem item = getCurrentItem();
                        if (item != null) {
                            String objectId = item.getImageId();
                            int existInServerState = ((SharePhotoItem) item).getExistInServerState();
                            LogUtil.w("lpx", "objectId" + objectId);
                            LogUtil.w("lpx", "existInServerState" + existInServerState);
                            // The upload cancel happens before the ownership check, so it runs for
                            // any user who confirms.
                            if (existInServerState == 0 || existInServerState == 4) {
                                UploadManager.cancelUploadForShare(objectId);
                            }
                            // TextUtils.equals treats two null ids as equal. Non-owners get a
                            // toast, and the waiting dialog is dismissed without a delete.
                            if (TextUtils.equals(((SharePhotoItem) presenter.getList().get(vpPictures.getCurrentItem())).getOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                                presenter.deletePhoto(vpPictures.getCurrentItem());
                            } else {
                                ToastUtil.dbgToast(getResources().getString(R.string.joopic_string_not_permission_to_opreate));
                                WaitingSimpleWhiteDialogUtil.dismissDialog();
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                    }
                }).setSubTitleTextColor(0xFF000000)
                .setSubTitle(getString(R.string.joopic_string_remove_from_shared_album_tips)).setEvInputType(129)
                .setTitle(getString(R.string.joopic_string_remove_from_shared_album_title))
                .setSubTitleVisible(true);
        mDialogBuilder.build(this).show();
    }

    public void showDiscoverDeleteDialog() {
        mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xFFFF0000)
                .setBtnRight("" + getResources().getString(R.string.joopic_string_common_remove), new MDialogBuilder.BtnOnClickListener() {

                    @Override
                    public void onClick(View vw, String inputString) {
                        PhotoItem item = getCurrentItem();
                        if (item != null) {
                            // Shows the waiting dialog with a 30000 value. The reply to the
                            // request below comes back through this activity's mHandler,
                            // registered next.
                            WaitingSimpleWhiteDialogUtil.showDialog(ShareAlbumPagerActivity.this, "", "", 30000);
                            PublishPhotoItem sharePhotoItem = (PublishPhotoItem) item;
                            UserInfoManager userInfo = UserInfoManager.getmUserInfo();
                            UserInfoManager.getmUserInfo().setUIHandler(mHandler);
                            Bundle bundle = new Bundle();
                            // The request travels as a Bundle on a message from the client
                            // handler. The command, image id and publish id all ride in its data.
                            bundle.putInt("Protocol Version", 3);
                            bundle.putString("imageId", item.getImageId());
                            bundle.putLong("publishId", Long.valueOf(sharePhotoItem.getPublishId()));
                            bundle.putString("joopic_cmd", "v3/users/album/h5/");
                            Message newMsg = userInfo.getmClientHandler().obtainMessage();
                            newMsg.setData(bundle);
                            newMsg.sendToTarget();
                        }
                    }

                    @Override
                    public void onClick(View v) {
                    }
                }).setSubTitleTextColor(0xFF000000)
                .setSubTitle(getString(R.string.joopic_string_cancel_publish_album_title)).setEvInputType(129)
                .setTitle(getString(R.string.joopic_string_cancel_publish))
                .setSubTitleVisible(true);
        mDialogBuilder.build(this).show();
    }
}
