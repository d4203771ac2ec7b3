package com.selvetro.joopic.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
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
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import permissions.dispatcher.RuntimePermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 浏览照片
 */
@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity
        implements PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener, View.OnClickListener, ViewPager.OnPageChangeListener,
        IAlbumPagerView, SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener,
        SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {

    private ImageLoader imageLoader;

    private PhotoViewAttacher attacher;

    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

    private ImageView mIvPraise ;

    private boolean isShareAlbum = false ;

    private AlbumPagerPresenter presenter ;

    ImageSize size = new ImageSize(250, 250);

    private ShareAlbumBean sAlbumBean ;

    private PhotoView pvEdit;

    /**
     * Decorates PhotoViewAttacher so that each touch made while the title bar is showing stamps
     * prevClickTime with the current time. The event is still passed to the base attacher
     * afterwards, so zoom and pan behave the same.
     */
    class MyAttacherDecorator extends PhotoViewAttacher{

        public MyAttacherDecorator(ImageView imageView) {
            super(imageView);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only touches made while the bar is visible update the stamp. Touches while it is
            // hidden leave it unchanged.
            if(albumTitleBar.getVisibility() == View.VISIBLE){
                prevClickTime = System.currentTimeMillis() ;
            }
            return super.onTouch(v, event);
        }
    }


    /**
     * Builds one page per photoList entry. It keeps lookup lists of each page's progress labels,
     * progress bars, cover badges, download rows and description rows, keyed by URL or image id,
     * so other code can reach a page's views without walking the pager.
     */
    class AlbumPhotoPagerAdapter extends PagerAdapter {

        private ArrayList<TextView> mViews = new ArrayList<>();

        private HashMap<String ,View> mRlDownloadList = new HashMap<>() ;

        private HashMap<String ,View> mRlDesList = new HashMap<>() ;

        private ArrayList<ProgressBar> mPbs = new ArrayList<>();

        private boolean showDesc = true ;

        private Context context;

        private ArrayList<PhotoItem> photoList ;

        private ArrayList<View> mTvCovers = new ArrayList<>();

        /**
         * The layout branch is chosen by presenter.getPageIndex(): 9 first, then 6/7/8, then 4
         * with isShareAlbum, else the local/camera path. Every branch but the last casts the item
         * to SharePhotoItem, so for those indices photoList must hold SharePhotoItem entries.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.share_album_photoview_item, null);
            View progressbarView = view.findViewById(R.id.progressbar_pics);
            final View ivRaw = view.findViewById(R.id.iv_raw);
            final View tvCover = view.findViewById(R.id.tv_cover);
            final View rlDownload = view.findViewById(R.id.rl_download);
            final TextView tvDownload = (TextView) view.findViewById(R.id.tv_download);
            ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play_status);
            final View rlPhotoBrif = view.findViewById(R.id.rl_photo_brif);
            final TextView tvPhotoBrif = (TextView) view.findViewById(R.id.tv_photo_brif);
            PhotoItem item = photoList.get(position);

            // type 1: video
            if(item.getType() == 1){
                ivPlay.setVisibility(View.GONE);
            }

            // pages 6, 7 and 8 show shared album photos
            boolean sharePage = presenter.getPageIndex() == 6 ||
                    presenter.getPageIndex() == 7 ||
                    presenter.getPageIndex() == 8 ;


            // Removes an earlier label carrying the same URL tag before the new one is added. This
            // keeps at most one label per URL in mViews, always the one on the most recently built
            // page.
            for(int i = 0 ; i < mViews.size() ; i++){
                String tag = (String) mViews.get(i).getTag() ;
                if(TextUtils.equals(tag, sharePage ? ((SharePhotoItem)item).getPhotoNorURL() : item.getDownloadUrl())){
                    mViews.remove(i);
                    break ;
                }
            }

            TextView tvProgress = ((TextView)progressbarView.findViewById(R.id.tv_pb));
            // The key is the normal-size URL on pages 6/7/8 and the download URL elsewhere.
            // Lookups into mViews must use the same key for the same page index.
            tvProgress.setTag(sharePage ? ((SharePhotoItem)item).getPhotoNorURL() : item.getDownloadUrl());

            if(!mViews.contains(tvProgress)){
                mViews.add(tvProgress) ;
            }

            // This field is overwritten for every page built. ViewPager also builds neighbouring
            // pages, so it refers to the latest page created, not necessarily the one on screen.
            pvEdit = (PhotoView) view.findViewById(R.id.pv_edit);

            Log.d("ljx","====presenter.getPageIndex:"+presenter.getPageIndex()+"===========");
            if (presenter.getPageIndex() == 9) {
                final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
                final SharePhotoItem sharePhotoItem = (SharePhotoItem) item;

                progressbarView.setVisibility(View.GONE);
                ImageLoadingListener listener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Only reached for network loads. It records the disk-cache file as the
                        // item's normal photo and marks the item as local.
                        String path = imageLoader.getDiskCache().get(sharePhotoItem.getPhotoNorURL()).getPath();
                        sharePhotoItem.setPhotoNor(path);
                        sharePhotoItem.setLocalExist(true);

                        if (view instanceof PhotoView) {
                            // An attacher is created only when the loaded view is a PhotoView. The
                            // field keeps only the most recent one.
                            attacher = new MyAttacherDecorator((PhotoView) view);
                            attacher.setOnViewTapListener(ShareAlbumPagerActivity.this);
                            attacher.setOnLongClickListener(ShareAlbumPagerActivity.this);
                            attacher.setMaximumScale(4.0f);

                        }
                        // The download row is refreshed here only while it is hidden; a visible
                        // row keeps its current state.
                        if(rlDownload.getVisibility() == View.GONE) {
                            Log.d("ljx", "=============path:"+path+"rlDownload.getVisibility() == View.GONE");
                            refreshItemDownloadUI(rlDownload, sharePhotoItem, pb);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                };

                // A local copy named by image id in the share picture directory wins. That path
                // passes no listener, so the cache path, local flag and attacher above are not set
                // for it.
                if (new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + sharePhotoItem.getImageId()).exists()) {
                    imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + sharePhotoItem.getImageId(), pvEdit);
                } else {
                    imageLoader.displayImage(sharePhotoItem.getPhotoNorURL(), pvEdit, ImageOptionsUtil.optPagerActivityDiscover,listener);
                }


                MyLog.i("ljp", "   load img:" + sharePhotoItem.getPhotoNorURL());

                // The description row is hidden when the text is empty, is the literal text
                // "null", or descriptions are switched off.
                if(TextUtils.isEmpty(sharePhotoItem.getDescription()) ||
                        sharePhotoItem.getDescription().trim().equals("null")||!showDesc){
                    tvPhotoBrif.setText("");
                    tvPhotoBrif.setVisibility(View.GONE);
                    rlPhotoBrif.setVisibility(View.GONE);
                }else{
                    tvPhotoBrif.setText(sharePhotoItem.getDescription());
                    tvPhotoBrif.setVisibility(View.VISIBLE);
                    rlPhotoBrif.setVisibility(View.VISIBLE);
                }

                ivRaw.setVisibility(sharePhotoItem.isHasRaw() ? View.VISIBLE : View.GONE);

                rlDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("ljx", "   OnClick  startDownload... getOwnerId():" + sharePhotoItem.getOwnerId() + " userid:" + UserInfoManager.getmUserInfo().getmUserId() + " option:" + sharePhotoItem.getOriginDownloadOption());
                        // own photo or already bought (1): download directly
                        if(TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo().getmUserId()) || sharePhotoItem.getIsBuyed() == 1){
                            startDownload(sharePhotoItem, rlDownload,pb);
                        }else{
                            if(sharePhotoItem.getOriginDownloadOption() == 0){
                                ToastUtil.longToast(getString(R.string.joopic_string_origin_download_not_allowed));
                            }else if(sharePhotoItem.getOriginDownloadOption() == 1001 || sharePhotoItem.getOriginDownloadOption() == 1002){
                                Log.i("ljx", "   OnClick 2 startDownload... ");
                                startDownload(sharePhotoItem, rlDownload,pb);
                            }else {
                                ShareAlbumPagerActivity.this.getIfBuyedObject(sharePhotoItem);
                            }
                        }

                    }
                });

                pb.setTag(sharePhotoItem.getPhotoOrgiURL());
                pb.setProgress(sharePhotoItem.progress);

                // Replaces the bar getProgrossBar returns for this original URL, so mPbs holds one
                // bar per URL.
                ProgressBar bar = getProgrossBar(sharePhotoItem.getPhotoOrgiURL());
                if(bar != null){
                    mPbs.remove(bar) ;
                }

                mPbs.add(pb) ;

                refreshItemDownloadUI(rlDownload, sharePhotoItem, pb);

            } else if (sharePage){

                final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
                final SharePhotoItem sharePhotoItem = (SharePhotoItem) item;

                String id = sharePhotoItem.getImageId() ;

                String norURL = sharePhotoItem.getPhotoNorURL() ;

                String imageId = id ;

                String orgiURL = sharePhotoItem.getPhotoOrgiURL() ;

                String orgiRawURL = sharePhotoItem.getRawUrl() ;

                TextView tvDownloadPrice = (TextView) view.findViewById(R.id.tv_download_price);

                tvDownloadPrice.setText("");


                String desc ;

                // Page 8 shows the publish comment; pages 6 and 7 show the description.
                if(presenter.getPageIndex() == 8){
                    desc = sharePhotoItem.getPublishComment() ;
                }else{
                    desc = sharePhotoItem.getDescription() ;
                }

                // Only null hides the row here, not an empty string. An empty description leaves
                // the row visible with no text.
                if(desc == null ||
                        desc.trim().equals("null") ||  !showDesc) {
                    tvPhotoBrif.setVisibility(View.GONE);
                    rlPhotoBrif.setVisibility(View.GONE);
                }else{
                    tvPhotoBrif.setText(desc);
                    tvPhotoBrif.setVisibility(View.VISIBLE);
                    rlPhotoBrif.setVisibility(View.VISIBLE);
                }

                boolean oriExists =  new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId).exists() ;

                boolean norExists = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId).exists() ;

                int norProgress = SharePhotosAdapter.getProgress(norURL) ;

                LogUtil.d("lpx","刷新地址 originURL:"+orgiURL+" rawURL:"+orgiRawURL+sharePhotoItem.getRawExist());

                int orgiProgress = SharePhotosAdapter.getProgress(orgiURL);

                // The normal file is shown only when its transfer is idle: progress -1, 0 or 100.
                // With progress 40 the spinner stays visible even though a partial file exists.
                // The original replaces it only when it exists and its progress is -1 or 100; 0 is
                // not accepted for the original.
                if (norExists && (norProgress == -1 || norProgress == 0 || norProgress == 100)) {

                    log.e("nor file exists...." + oriExists+";"+imageId+";"+norProgress);

                    imageLoader.displayImage(
                            "file://" +
                                    (oriExists && (orgiProgress == -1 || orgiProgress == 100)  ? (PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId) : (PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId))
                            , pvEdit);

                    progressbarView.setVisibility(View.GONE);

                } else {
                    progressbarView.setVisibility(View.VISIBLE);
                }

                boolean hasRaw = sharePhotoItem.isHasRaw();

                ivRaw.setVisibility(hasRaw ? View.VISIBLE : View.GONE);

                // The cover badge exists only on page 6.
                if(presenter.getPageIndex() == 6){
                    boolean isCover = false ;

                    // Only positive cover ids are compared, as decimal text against the image id.
                    // For example, a cover id of 123 matches image id "123".
                    if(sAlbumBean.getCoverObjectId() > 0){
                        isCover = TextUtils.equals(((SharePhotoItem)item).getImageId(), ""+sAlbumBean.getCoverObjectId()) ;
                    }

                    tvCover.setVisibility(isCover ? View.VISIBLE : View.GONE);

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvCover.getLayoutParams() ;

                    // Converts dp to px with +0.5 for rounding. For example, 45 dp at density 2.0
                    // gives (int)(90 + 0.5) = 90 px. The wider margin is used when the RAW icon is
                    // shown.
                    final float scale = context.getResources().getDisplayMetrics().density;

                    if(hasRaw){
                        lp.rightMargin = (int) (45 * scale + 0.5f);
                    }else{
                        lp.rightMargin = (int) (13 * scale + 0.5f);
                    }

                    tvCover.setLayoutParams(lp);

                    tvCover.setTag(item.getImageId());

                    // Keeps one cover badge per image id. Badges without a tag are skipped.
                    for(int i = 0 ; i < mTvCovers.size() ; i++){
                        View cover = mTvCovers.get(i) ;
                        if(cover.getTag() == null){
                            continue;
                        }
                        String tag = (String) cover.getTag() ;
                        if(TextUtils.equals(tag, item.getImageId())){
                            mTvCovers.remove(cover) ;
                            break ;
                        }
                    }

                    mTvCovers.add(tvCover) ;
                }

                pb.setTag(orgiURL);
                pb.setProgress(item.progress);



                // Same rule as for labels: one progress bar per original URL, the newest page's
                // bar winning.
                for(int i = 0 ; i < mPbs.size() ; i++){
                    ProgressBar bar = mPbs.get(i) ;
                    if(bar.getTag() == null){
                        continue;
                    }
                    String tag = (String) bar.getTag() ;
                    if(TextUtils.equals(tag, orgiURL)){
                        mPbs.remove(bar) ;
                        break ;
                    }
                }

                mPbs.add(pb) ;


                // Offers the original when its URL is set, it is not stored locally, the normal
                // file exists, and its URL differs from the normal one. Failing that, RAW is
                // offered under the same kind of test. Otherwise the row is hidden.
                if(!TextUtils.isEmpty(orgiURL) && !sharePhotoItem.isOriLocalExist(id) && norExists && !TextUtils.equals(norURL,orgiURL) ){

                    // Page 8 never shows the row, but the click listener below is still attached.
                    if(presenter.getPageIndex() == 8){
                        rlDownload.setVisibility(View.GONE);
                    }else {
                        checkDownloadPermission(rlDownload, sharePhotoItem);

                        if (showDesc) {
                            rlDownload.setVisibility(View.VISIBLE);
                        } else {
                            rlDownload.setVisibility(View.GONE);
                        }
                    }

                    rlDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MyLog.i("ljp", "    tvDownload.onclick:================");

                            // On page 6, when the album disables origin downloads and the viewer
                            // is not the owner, a dialog is shown instead of downloading.
                            if(presenter.getPageIndex() == 6
                                    && !sAlbumBean.getDownloadOriginEnabled()
                                    && !TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo()
                                    .getmUserId())){
                                showOriDownloadDialog();
                            }else {

                                String jetag = sharePhotoItem.getJetag();

                                // When the jetag matches a known file name, that file is renamed
                                // to the image id in the original directory and recorded, instead
                                // of being downloaded again.
                                if (jetag != null) {
                                    String pic_name = PhotoManager.queryALLAlbumRedTag(jetag);
                                    if (!TextUtils.isEmpty(pic_name)) {

                                        PhotoManager.updateSelveTroAlbumAllAlbum(imageId, pic_name);
                                        File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + pic_name);
                                        file.renameTo(new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId));

                                        rlDownload.setVisibility(View.GONE);

                                    } else {
                                        MyLog.i("ljp", "    tvDownload.onclick:================2 originURL:" + orgiURL+" rawURL:"+orgiRawURL);
                                        // The first argument is the RAW URL and the second the
                                        // original URL. An empty string leaves that kind out, as
                                        // the RAW branch below shows with its arguments reversed.
                                        sendDownloadRequest("", orgiURL, imageId,rlDownload,pb);
                                    }
                                } else {
                                    MyLog.i("ljp", "    tvDownload.onclick:================3 originURL:" + orgiURL+" rawURL:"+orgiRawURL);
                                    sendDownloadRequest("", orgiURL, imageId,rlDownload,pb);
                                }
                            }
                        }
                    });

                }else if( sharePhotoItem.getRawExist() == 1 && !TextUtils.isEmpty(orgiRawURL) && !sharePhotoItem.isOriRAWLocalExist(id,presenter.getPageIndex() == 6) && norExists && !TextUtils.equals(norURL,orgiRawURL)){

                    if (presenter.getPageIndex() == 8) {
                        rlDownload.setVisibility(View.GONE);
                    } else {

                        tvDownload.setText("RAW(" + CommonUtils.getFormatSize(sharePhotoItem.getRawLength()) + ")");

                        if (showDesc) {
                            rlDownload.setVisibility(View.VISIBLE);
                        } else {
                            rlDownload.setVisibility(View.GONE);
                        }
                    }

                    rlDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MyLog.i("ljp", "    tvDownload.onclick:================");

                            if (presenter.getPageIndex() == 6
                                    && !sAlbumBean.getDownloadOriginEnabled()
                                    && !TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo()
                                    .getmUserId())) {
                                showOriDownloadDialog();
                            } else {

                                MyLog.i("ljp", "    tvDownload.onclick:================3 originURL:" + orgiURL+" rawURL:"+orgiRawURL);
                                sendDownloadRequest(orgiRawURL, "", imageId,rlDownload,pb);
                            }
                        }
                    });
                }else{
                    rlDownload.setVisibility(View.GONE);
                    rlDownload.setOnClickListener(null);
                    pb.setVisibility(View.GONE);
                    LogUtil.d("lpx",""+1+","+orgiProgress+"2,"+(orgiProgress != -1)+"3,"+!TextUtils.equals(orgiURL,norURL));
                    // With no download offered, the bar shows only while an original transfer is
                    // partway through: neither -1 nor 100, with a URL distinct from the normal
                    // one.
                    if(orgiProgress != 100 && orgiProgress != -1 && !TextUtils.equals(orgiURL, norURL)){
                        pb.setVisibility(View.VISIBLE);
                    }
                }

                // Praise is enabled only when the normal file exists. The button is shared, so it
                // reflects the latest page built.
                mIvPraise.setEnabled(norExists);
            }else if(presenter.getPageIndex() == 4 && isShareAlbum){
                SharePhotoItem sharePhotoItem = (SharePhotoItem) photoList.get(position);
                String imageId = sharePhotoItem.getImageId();
                File fileOrgi = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI +imageId);
                File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC+imageId);
                File fileTmb = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB+imageId);
                // Falls back from original to normal, then thumbnail, then network, all keyed by
                // image id.
                if(fileOrgi.exists()){
                    imageLoader.displayImage("file://"+PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI +imageId,
                            pvEdit,ImageOptionsUtil.optPagerActivity);
                }
                else if (fileNor.exists()){
                    imageLoader.displayImage("file://"+PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC+imageId,
                            pvEdit,ImageOptionsUtil.optPagerActivity);
                }
                else if(fileTmb.exists()){
                    imageLoader.displayImage("file://"+PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB+imageId,
                            pvEdit,ImageOptionsUtil.optPagerActivity);
                }
                else{
                    imageLoader.displayImage(sharePhotoItem.getPhotoNorURL(),
                            pvEdit,ImageOptionsUtil.optPagerActivity);
                }

            } else {

                if (item.getType() == 1) {
                    progressbarView.setVisibility(View.GONE);
                    File videoFile;

                    boolean fileExist = false;

                    if (presenter.getPageIndex() == 2) {
                        imageLoader.displayImage(item.getThumbUrl(), pvEdit,ImageOptionsUtil.optPagerActivity);
                        String fileName = PhotoManager.getFileNameFromUrl(item.getDownloadUrl());
                        String fileNameMd5 = PhotoManager.generateMD5Name(fileName, item
                                .getFlieSize());
                        videoFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + fileNameMd5);
                        fileExist = PhotoManager.isVideoExist(fileNameMd5);

                    } else{
                        imageLoader.displayImage(item.getPhotoThumb(), pvEdit,ImageOptionsUtil.optPagerActivity);
                        MyLog.i("ljp","    item.getPhotoOrgi():"+item.getPhotoOrgi());
                        // strip the "file://" prefix
                        videoFile = new File(item.getPhotoOrgi().substring(7));
                    }

                    // Page 3 is treated as local without a check. fileExist is computed only on
                    // page 2, so every other page offers the download.
                    if (fileExist || presenter.getPageIndex() == 3) {
                        ivPlay.setVisibility(View.VISIBLE);
                        rlDownload.setVisibility(View.GONE);
                        item.setLocalExist(true);

                    } else {
                        ivPlay.setVisibility(View.VISIBLE);
                        tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_down_video_resources) + "(" + CommonUtils.getFormatSize(item.getFlieSize()) + ")");
                        item.setLocalExist(false);

                        if (showDesc) {
                            rlDownload.setVisibility(View.VISIBLE);
                        } else {
                            rlDownload.setVisibility(View.GONE);
                        }

                    }
                    final File finalVideoFile = videoFile;
                    final View.OnClickListener playListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Plays only if the file exists at tap time; otherwise the tap does
                            // nothing.
                            if ((finalVideoFile.exists())) {
                                Intent intent = new Intent(ShareAlbumPagerActivity.this, VideoActivity.class);
                                intent.putExtra("url", "file://" + finalVideoFile.getAbsolutePath());
                                startActivity(intent);
                            }


                        }
                    };

                    final View.OnClickListener downListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // This screen downloads nothing itself. It returns the item under
                            // "downloaditem" with result code 581 and closes.
                            Intent intent = new Intent();
                            intent.putExtra("downloaditem", item);
                            setResult(581, intent);

                            finish();

                        }
                    };

                    final View.OnClickListener downListener1 = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new MDialogBuilder()
                                    .setBtnType(1)
                                    .setSubTitleVisible(false)
                                    .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_down_video_frist))
                                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_photo_import), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent();
                                            intent.putExtra("downloaditem", item);
                                            setResult(581, intent);

                                            finish();
                                        }
                                    })
                                    .build(ShareAlbumPagerActivity.this).show();
                        }
                    };

                    if (fileExist || presenter.getPageIndex() == 3) {
                        ivPlay.setOnClickListener(playListener);
                    } else {
                        ivPlay.setOnClickListener(downListener1);
                    }

                    rlDownload.setOnClickListener(downListener);
                } else if (item.getType() == 3) {
                    // The name is the last URL path segment, with ".mp4" added unless it contains
                    // "movie_". For example, ".../clip01" becomes "clip01.mp4", while
                    // ".../movie_01.mp4" stays as is. That name plus the size parsed from the URL
                    // gives the MD5 file name.
                    String origiName = item.getDownloadUrl().substring(item.getDownloadUrl().lastIndexOf("/") + 1, item.getDownloadUrl().length());

                    if (!origiName.contains("movie_")) {
                        origiName += ".mp4";
                    }

                    String fileName = PhotoManager.generateMD5Name(origiName, ImageUtil.getFileSizeFromUrl(item.getDownloadUrl()));
                    MyLog.i("ljp", "    dlanvideo  fileName:" + fileName);
                    final File dlanVideoFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + fileName);

                    // When the video is not local, neither the thumbnail nor the row visibility is
                    // set here.
                    if (item.isLocalExist() || item.isLocalExist(item.getDownloadUrl())) {

                        imageLoader.displayImage(item.getThumbUrl(), pvEdit,ImageOptionsUtil.optPagerActivity);
                        ivPlay.setVisibility(View.VISIBLE);
                        rlDownload.setVisibility(View.GONE);
                        item.setLocalExist(true);
                    }

                    ivPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((dlanVideoFile.exists())) {
                                Intent intent = new Intent(ShareAlbumPagerActivity.this, VideoActivity.class);
                                intent.putExtra("url", "file://" + dlanVideoFile.getAbsolutePath());
                                startActivity(intent);
                            }
                        }
                    });

                } else if (!item.isLocalExist() && !item.isLocalExist(item.getDownloadUrl())) {

                    progressbarView.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the memory cache makes the photo decode again from its file rather
                    // than from a bitmap cached under the same URI. It also drops every other
                    // page's cached bitmap.
                    imageLoader.clearMemoryCache();
                    progressbarView.setVisibility(View.GONE);
                    ivRaw.setVisibility(item.isHasRaw() ? View.VISIBLE : View.GONE);

                    // Edited photos show getPhoto(1); unedited ones show getPhoto(0).
                    if (item.getEditStatus()) {
                        imageLoader.displayImage(item.getPhoto(1), pvEdit,ImageOptionsUtil.optPagerActivity);
                    } else {
                        imageLoader.displayImage(item.getPhoto(0), pvEdit,ImageOptionsUtil.optPagerActivity);
                    }
                }

                // Runs after the type branches, so for photos with RAW it overrides the download
                // row state set above.
                if (item.isHasRaw()) {
                    if (item.isLocalExistRaw() || isLocalExist(item.getDownloadUrl(), item.getFlieSize())) {
                        rlDownload.setVisibility(View.GONE);
                        rlDownload.setOnClickListener(null);
                    } else {
                        tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_fetch_raw_photo) + "(" + CommonUtils.getFormatSize(item.getFlieSize()) + ")");
                        rlDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("downloaditem", item);
                                setResult(581, intent);
                                finish();
                            }
                        });
                        if (showDesc) {
                            rlDownload.setVisibility(View.VISIBLE);
                        } else {
                            rlDownload.setVisibility(View.GONE);
                        }
                    }
                }
            }

            container.addView(view);
            // Pages are tagged with their position. The maps below are keyed by image id, so a
            // rebuilt page replaces the earlier entry.
            view.setTag(position);
            mRlDownloadList.put(item.getImageId(),rlDownload) ;
            mRlDesList.put(item.getImageId(), rlPhotoBrif);
            return view;
        }

    }
}
