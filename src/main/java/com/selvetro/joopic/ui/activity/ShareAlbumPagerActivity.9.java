package com.selvetro.joopic.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroPhotoPageMoreDialog;
import com.selvetro.joopic.sharealbumv2.widget.SharePhotoPagerTopToolbarView;
import com.selvetro.joopic.ui.adapter.SharePhotosAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import permissions.dispatcher.RuntimePermissions;
import uk.co.senab.photoview.PhotoViewAttacher;

@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity
        implements PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, IAlbumPagerView,
        SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener, SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {
    private LinearLayout mSaveAlbum;

    private AlbumPagerPresenter presenter;
    /**
     * Static and concurrent, so the flags persist across activity instances and can be written
     * from other threads. Keys are image ids; true requests the "saved to album" toast when the
     * original finishes.
     */
    public static ConcurrentHashMap<String, Boolean> isSaveSystemAlbum = new ConcurrentHashMap<>();
    private PhotoViewAttacher attacher;
    private AlbumPhotoPagerAdapter mAdapter;
    private PhotoViewPager vpPictures;
    ImageSize size = new ImageSize(250, 250);

    class AlbumPhotoPagerAdapter extends PagerAdapter {
        private ArrayList<PhotoItem> photoList;
        private ArrayList<TextView> mViews = new ArrayList<>();
        private HashMap<String, View> mRlDownloadList = new HashMap<>();
        private HashMap<String, View> mRlDesList = new HashMap<>();
        private ArrayList<ProgressBar> mPbs = new ArrayList<>();
        /**
         * -1 matches no page position, so no page is forced to rebuild until this is set.
         */
        public int invalidPosition = -1;
        private boolean showDesc = true;
        private ArrayList<View> mTvCovers = new ArrayList<>();

        private void refreshItemDownloadUI(View rlDownload, SharePhotoItem sharePhotoItem, ProgressBar pb) {
            final String imageId = sharePhotoItem.getImageId();
            PhotoItem ii = getCurrentItem();
            // Only the page being viewed updates the shared save button; calls for other pages are
            // ignored. A null current item does not block the update.
            if (null != ii && !TextUtils.equals(imageId, ii.getImageId())) {
                Log.d("ljx", "======0 refreshItemDownloadUI: !TextUtils.equals(imageId,ii.getImageId()) return");
                return;
            }
            int orgiProgress = SharePhotosAdapter.getProgress(sharePhotoItem.getPhotoOrgiURL());
            File oriFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + imageId);
            boolean oriExists = oriFile.exists();
            boolean norExists = false;
            if (null != sharePhotoItem.getPhotoNor()) {
                File norFile = new File(sharePhotoItem.getPhotoNor().substring(7));
                norExists = norFile.exists();
                if (!norExists) {
                    // Falls back to the album picture folder, keyed by image id, when the stripped
                    // path is missing.
                    File norFile1 = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + imageId);
                    norExists = norFile1.exists();
                }

            }
            String norURL = sharePhotoItem.getPhotoNorURL();
            Log.d("ljx", "======1 orgiURL:" + sharePhotoItem.getPhotoOrgiURL() + " norExists:" + norExists + " norURL:" + norURL + " oriExists:" + oriExists);
            // The download button is offered only when an original URL exists, the normal image is
            // cached, that URL differs from the normal one (otherwise the normal image already is
            // the original), and the original is not yet on disk.
            if (!TextUtils.isEmpty(sharePhotoItem.getPhotoOrgiURL())            //有原图下载链接
                    && norExists
                    && !TextUtils.equals(norURL, sharePhotoItem.getPhotoOrgiURL())
                    && !oriExists) {
                Log.d("ljx", "======2 sharePhotoItem.getIsBuyed():" + sharePhotoItem.getIsBuyed() + " sharePhotoItem.getOriginDownloadOption():" + sharePhotoItem.getOriginDownloadOption());
                mSaveAlbum.setVisibility(View.GONE);
                if (showDesc) {
                    rlDownload.setVisibility(View.VISIBLE);
                } else {
                    rlDownload.setVisibility(View.GONE);
                }
                checkDownloadPermission(rlDownload, sharePhotoItem);
            } else {                                                                            //无原图下载链接则无原图下载权限，已缓存则显示保存到相册
                Log.d("ljx", "======3 sharePhotoItem.getIsBuyed():" + sharePhotoItem.getIsBuyed() + " sharePhotoItem.getOriginDownloadOption():" + sharePhotoItem.getOriginDownloadOption() + " oriExists:" + oriExists);
                rlDownload.setVisibility(View.GONE);
                // Once the original is on disk, the listener is dropped so the hidden button
                // cannot start another download.
                if (oriExists) {
                    rlDownload.setOnClickListener(null);
                }

                mSaveAlbum.setVisibility(oriExists ? View.VISIBLE : View.GONE);

                if (null != pb) {
                    // The bar shows only while the original download is under way: progress
                    // neither 100 nor -1, and the original URL differs from the normal one.
                    if (orgiProgress != 100
                            && orgiProgress != -1
                            && !TextUtils.equals(sharePhotoItem.getPhotoOrgiURL(), norURL)) {
                        pb.setVisibility(View.VISIBLE);
                    } else {
                        pb.setVisibility(View.GONE);
                    }
                }
            }
        }

        public void refreshDownloadUI() {
            // Does nothing unless the presenter's page index is 9.
            if (9 == presenter.getPageIndex()) {
                SharePhotoItem sharePhotoItem = getCurrentItem();
                View rlDownload = mAdapter.getRlDownloadView(sharePhotoItem.getImageId());
                final String imageId = sharePhotoItem.getImageId();
                PhotoItem ii = getCurrentItem();
                if (null != ii && !TextUtils.equals(imageId, ii.getImageId())) {
                    return;
                }
                boolean oriExists = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + imageId).exists();
                mSaveAlbum.setVisibility(oriExists ? View.VISIBLE : View.GONE);
                Log.d("dxy", "ori exist" + oriExists);
                if (oriExists) {
                    // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                    rlDownload.setVisibility(View.INVISIBLE);
                } else {
                    // A per-photo option of 0 blocks download before the album option is
                    // consulted.
                    if (sharePhotoItem.getOriginDownloadOption() == 0) {
                        rlDownload.setVisibility(View.INVISIBLE);
                    } else if (null != sAlbumBean && sAlbumBean.getOriginDownloadOption() == 0) {
                        rlDownload.setVisibility(View.INVISIBLE);
                    } else {
                        TextView tvDownload = (TextView) rlDownload.findViewById(R.id.tv_download);
                        rlDownload.setVisibility(View.VISIBLE);
                        tvDownload.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Download starts disabled. It is enabled for a photo already bought or owned by the
         * current user, then for a member with a nonzero download flag. With an album, a photo
         * option of 0 blocks, -1 defers to the album option, and any other value enables. Without
         * an album, only options other than 0 and -1 enable.
         */
        private void checkDownloadPermission(View rlDownload, SharePhotoItem sharePhotoItem) {
            TextView tvDownload = (TextView) rlDownload.findViewById(R.id.tv_download);
            TextView download_price = (TextView) rlDownload.findViewById(R.id.tv_download_price);
            download_price.setVisibility(View.GONE);
            rlDownload.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
            Log.e("dxy","chedk download Permission shareitem:"+sharePhotoItem.getOriginDownloadOption());
            // Either bean may be null here; the catch keeps this logging from interrupting the
            // permission check.
            try{
                Log.e("dxy","chedk download Permission album:"+sAlbumBean.getOriginDownloadOption());
                Log.e("dxy","chedk download Permission cmember:" + mCurrentUserBean.getDownloadOriginal());
            }catch (Exception e){}
            // Reset to disabled first so that any branch that does not enable leaves the "not
            // allowed" label.
            enableDownload(rlDownload,sharePhotoItem,false);
            if (sharePhotoItem.getIsBuyed() != 1 &&
                    !TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo().getmUserId()) ) {
                if (mCurrentUserBean != null && mCurrentUserBean.getDownloadOriginal() != 0) {
                    enableDownload(rlDownload,sharePhotoItem,true);
                } else if (sAlbumBean != null) {
                    if (sharePhotoItem.getOriginDownloadOption() != 0) {
                        if((sharePhotoItem.getOriginDownloadOption()==-1)){
                            if (sAlbumBean.getOriginDownloadOption() != 0) {
                                enableDownload(rlDownload,sharePhotoItem,true);
                            }
                        }else{
                            enableDownload(rlDownload,sharePhotoItem,true);
                        }
                    }
                } else {
                    if (sharePhotoItem.getOriginDownloadOption() != 0 && sharePhotoItem.getOriginDownloadOption() != -1) {
                        enableDownload(rlDownload,sharePhotoItem,true);
                    }
                }
            } else {
                enableDownload(rlDownload,sharePhotoItem,true);
            }
        }

        private void enableDownload(View rlDownload,SharePhotoItem sharePhotoItem,boolean canDownload){
            TextView tvDownload = (TextView) rlDownload.findViewById(R.id.tv_download);
            if(canDownload){
                rlDownload.setClickable(true);
                    // The label shows the original's formatted size next to the download text.
                    tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_shared_album_download_original_photo) + "(" + CommonUtils.getFormatSize(sharePhotoItem.getFlieSize()) + ")");
            }else{
                rlDownload.setClickable(false);
                tvDownload.setText(R.string.joopic_string_origin_download_not_allowed);
            }
        }

        public boolean isLocalExist(String url, long fileSize) {
            // The local file name depends on both the URL's file name and the size. A different
            // size gives a different name, so the size must match the one used when the file was
            // saved.
            String fileName = PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(url), fileSize);
            File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + fileName);
            return file.exists();
        }

        public void refreshCoverViewUI() {
            for (int i = 0; i < mTvCovers.size(); i++) {
                View view = mTvCovers.get(i);
                Object tag = view.getTag();
                if (null != tag) {
                    String tagStr = (String) tag;
                    // Only the view tagged with the album's cover id, compared as a string, shows
                    // the cover marker. Untagged views are hidden.
                    if (TextUtils.equals(tagStr, "" + sAlbumBean.getCoverObjectId())) {
                        view.setVisibility(View.VISIBLE);
                        continue;
                    }
                }
                view.setVisibility(View.GONE);
            }
        }

        public void setProgress(int progress) {
            int currentItem = vpPictures.getCurrentItem();
            if (null != photoList && currentItem < photoList.size()) {
                PhotoItem item = photoList.get(currentItem);
                // Progress text changes only for an item whose download status is 3, and only in
                // views tagged with its download URL.
                if (item.getDownloadStatus() == 3) {
                    item.progress = progress;
                    for (TextView textView : mViews) {
                        String tag = (String) textView.getTag();
                        String url = item.getDownloadUrl();
                        if (TextUtils.equals(tag, url)) {
                            textView.setText(progress + "%");
                        }
                    }
                }
            }
        }

        public void setProgressShare(String url, int progressShare) {
            SharePhotoItem photoItem = null;
            for (int j = 0; j < photoList.size(); j++) {
                SharePhotoItem sharePhotoItem = (SharePhotoItem) photoList.get(j);
                String photoOrgiURL = sharePhotoItem.getPhotoOrgiURL();
                String photoRAWURL = sharePhotoItem.getRawUrl();
                if (TextUtils.equals(photoOrgiURL, url) || TextUtils.equals(photoRAWURL, url)) {
                    photoItem = sharePhotoItem;
                    // A match on the RAW URL is rewritten to the original URL, because the
                    // download records and progress bars below are matched on the original URL.
                    url = photoOrgiURL;
                    break;
                }
            }
            //更新下载信息进度
            for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++) {
                DownloadInfo downloadInfo = (DownloadInfo) DownloadService.getDownloadingInfoList().get(i);
                if (TextUtils.equals(downloadInfo.url, url)) {
                    downloadInfo.progress = progressShare;
                    break;
                }
            }
            for (int i = 0; i < mPbs.size(); i++) {
                ProgressBar progressBar = mPbs.get(i);
                Object tag = progressBar.getTag();
                if (null != tag) {
                    String tagStr = (String) tag;
                    if (TextUtils.equals(tagStr, url)) {
                        progressBar.setProgress(progressShare);
                        if (progressShare == 100) {
                            progressBar.setVisibility(View.GONE);
                            // Marks the current page as stale before notifying, so only this page
                            // is rebuilt to show the finished original.
                            mAdapter.invalidPosition = vpPictures.getCurrentItem();
                            mAdapter.notifyDataSetChanged();
                            // The toast appears only when this image id was flagged true in the
                            // shared map.
                            if (null != isSaveSystemAlbum && null != isSaveSystemAlbum.get(photoItem.getImageId())
                                    && isSaveSystemAlbum.get(photoItem.getImageId()).booleanValue()) {
                                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                            }
                        }
                        // Stops at the first bar with this URL, so one bar per URL is expected.
                        break;
                    }
                }
            }
        }

        public void setProgressShareNor(String url, int progress) {
            for (int i = 0; i < mViews.size(); i++) {
                TextView textView = mViews.get(i);
                Object tag = textView.getTag();
                if (null != tag && TextUtils.equals((String) tag, url)) {
                    textView.setText(progress + "%");
                    if (progress == 100) {
                        // At 100% the adapter is notified, but only the page at invalidPosition is
                        // rebuilt.
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            // Returns POSITION_NONE only for the page whose Integer tag equals invalidPosition, so
            // notifyDataSetChanged rebuilds that one page and keeps the rest. Every page view must
            // carry its position as an Integer tag, or the unboxing here throws.
            return invalidPosition == (Integer) view.getTag() ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the cached per-image views of a removed page, so lookups by its image id find
            // nothing afterwards.
            attacher = null;
            container.removeView((View) object);
            PhotoItem item = photoList.get(position);
            mRlDownloadList.remove(item.getImageId());
            mRlDesList.remove(item.getImageId());
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private ShareAlbumBean sAlbumBean;
    private ShareMemberBean mCurrentUserBean;

}
