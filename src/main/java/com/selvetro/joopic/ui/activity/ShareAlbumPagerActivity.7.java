package com.selvetro.joopic.ui.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.ShareAlbumClientController;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroPhotoPageMoreDialog;
import com.selvetro.joopic.sharealbumv2.widget.SharePhotoPagerTopToolbarView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.HorizontalIndicatorView;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.SetPhotoPriceDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.ArrayList;
import java.util.HashMap;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity implements PhotoViewAttacher.OnViewTapListener,
        View.OnLongClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, IAlbumPagerView,
        SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener, SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {

    /**
     * Static, so the value survives across instances of this activity.
     */
    private static long prevClickTime;
    private View albumTitleBar;
    private PhotoViewAttacher attacher;
    private ImageLoader imageLoader;
    private AlbumPhotoPagerAdapter mAdapter;
    private HorizontalIndicatorView mHorizontalIndicatorView;
    private RecyclerView mRecyclerView;
    private TextView mTvSelectedCount;
    private MyRecyclerAdapter mRecyclerAdapter;
    private AlbumPagerPresenter presenter;
    private PhotoViewPager vpPictures;
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    /**
     * Target size of 250 by 250 for image loading.
     */
    ImageSize size = new ImageSize(250, 250);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, and then the generated dispatcher routes the result to the permission
        // callbacks below.
        ShareAlbumPagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called when storage access is refused. The feature is only reported as unavailable and is
     * not retried.
     */
    @OnPermissionDenied({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void onRWExternalDenied() {
        ToastUtil.longToast("你拒绝了权限，该功能不可用");
    }

    @OnNeverAskAgain({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void onRWExternalNeverAskAgain() {
        ToastUtil.longToast("不再允许询问该权限，该功能不可用");
    }

    private SelvetroAnimationDialog importDialog;
    private SetPhotoPriceDialog mSetPhotoPriceDialog;


    /**
     * 初始化dialog
     */
    private void initImportDialog() {
        // The dialog is built on MainActivity's context, not this activity's, so it belongs to
        // that window.
        importDialog = new SelvetroAnimationDialog(MainActivity.getActivity(), R.style.Theme_Transparent);

        importDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(MainActivity.getActivity(), R.layout.dialog_bottom,
                null);
        TextView selectFromAlbum = (TextView) view.findViewById(R.id.btn_1);
        TextView takePic = (TextView) view.findViewById(R.id.btn_2);
        TextView btn3 = (TextView) view.findViewById(R.id.btn_clound);
        View btn_cancel = view.findViewById(R.id.btn_cancel);

        btn3.setVisibility(View.VISIBLE);
        btn3.setText(R.string.joopic_string_discover_select_from_cloud);
        selectFromAlbum.setText(R.string.joopic_string_common_select_from_joopic_albums);
        takePic.setText(R.string.joopic_string_common_select_from_system_albums);

        Window window = importDialog.getWindow();
        // Zero padding lets the MATCH_PARENT width reach both screen edges for the bottom sheet.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        selectFromAlbum.setOnClickListener(importDialogClickListener);
        takePic.setOnClickListener(importDialogClickListener);
        btn3.setOnClickListener(importDialogClickListener);
        btn_cancel.setOnClickListener(importDialogClickListener);

        // The same view serves as the animation target and the content.
        importDialog.setAnimationView(view);

        importDialog.setContentView(view);

        // This later call sets the final behaviour, so touching outside or pressing back dismisses
        // the dialog.
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.setCancelable(true);

        importDialog.show();
    }

    private void showSetPriceDialog() {
        // The item is captured here, so the price result is applied to this photo even if the user
        // pages away before the request returns.
        final SharePhotoItem item = getCurrentItem();
        if (item != null) {
            if (mSetPhotoPriceDialog == null) {
                mSetPhotoPriceDialog = new SetPhotoPriceDialog(this);
            }
            MyLog.i("ljp", "    showSetPriceDialog   OriginDownloadOption:" + item.getOriginDownloadOption() + "    price:" + item.getPrice());
            mSetPhotoPriceDialog.setUseType(0)
                    .setBottomBtnType(1)
                    .setDownloadOption(item.getOriginDownloadOption())
                    .setPrice(item.getPrice())
                    .setLinsener(new SetPhotoPriceDialog.OnOkClickListener() {
                        @Override
                        public void onOk(final long price, final int downloadOption) {
                            WaitingSimpleWhiteDialogUtil.showDialog(ShareAlbumPagerActivity.this, "", "");
                            ShareAlbumClientController.setPhotoPrice(item.getAlbumId(), item.getObjectId(), downloadOption, price, new CommentClientController.HttpResultListener() {
                                @Override
                                public void onHttpResult(final HttpRequestBaseResult result) {
                                    // The callback is posted to the UI thread because it dismisses
                                    // a dialog, changes views and shows toasts.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                                            // A null result counts as failure. The local item is
                                            // only changed on retCode 0, so a failed request
                                            // leaves the displayed price as it was.
                                            if (result != null && result.getRetCode() == 0) {
                                                item.setPrice(price);
                                                item.setOriginDownloadOption(downloadOption);
                                                // The shared photo cache is updated for the current
                                                // page index so that it agrees with the item shown
                                                // here.
                                                PhotoManager.updatePicOriginDownloadOptionsAndPrice(presenter.getPageIndex(), item);
                                                notifyDataSetChanged();
                                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_groupmode_result_ok));
                                            } else {
                                                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cloud_config_set_error));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .show();
        }


    }

    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String string = intent.getAction();
            String url = intent.getStringExtra("extra_url");
            // The action must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (string) {
                case "com.selvetro.joopic.DownloadProgress":
                    // Defaults to 0 when the broadcast carries no progress.
                    int progress = intent.getIntExtra("extra_progress", 0);
                    LogUtil.e("lpx", "进度" + progress + "url" + url);
                    // The same URL's progress is pushed to both the share and the normal progress
                    // bars.
                    mAdapter.setProgressShare(url, progress);
                    mAdapter.setProgressShareNor(url, progress);
                    break;
                case "com.selvetro.joopic.TaskSuccess":
                    ArrayList<PhotoItem> list = presenter.getList();
                    log.e("url--->" + url);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            PhotoItem photoItem = list.get(i);
                            // Every entry in the presenter list is expected to be a
                            // SharePhotoItem; any other PhotoItem makes this cast throw
                            // ClassCastException.
                            SharePhotoItem sharePhotoItem = (SharePhotoItem) photoItem;
                            String norURL = sharePhotoItem.getPhotoNorURL();
                            if (TextUtils.equals(norURL, url)) {
                                // Only the first item whose normal URL matches is updated and
                                // redrawn; later items with the same URL keep their old name.
                                sharePhotoItem.setPhotoNorName(sharePhotoItem.getImageId());
                                notifyDataSetChanged(i);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mPic;
        private ImageView ivBorder;

        public MyViewHolder(View itemView) {
            super(itemView);
            mPic = (ImageView) itemView.findViewById(R.id.iv_recycler_item);
            ivBorder = (ImageView) itemView.findViewById(R.id.iv_border);
        }
    }

    class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private ArrayList<PhotoItem> photoList;
        private int currentPosition = -1;

        public MyRecyclerAdapter() {
            // Starts from the presenter's list until setData replaces it.
            photoList = presenter.getList();
        }

        public void setData(ArrayList<PhotoItem> data) {
            photoList = data;
            notifyDataSetChanged();
            updateSelectedCount();
        }

        public void addItem(PhotoItem item) {
            photoList.add(item);
            // The new item becomes the selection. For example, appending to 3 items selects index
            // 3.
            currentPosition = photoList.size() - 1;
            mRecyclerAdapter.notifyItemInserted(currentPosition);
            mRecyclerView.scrollToPosition(currentPosition);
            updateSelectedCount();
            mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);
        }

        public void removeItem(PhotoItem item) {
            // An empty or null list returns early without updating the count or the indicator.
            if (photoList == null || photoList.size() < 1)
                return;
            for (int i = 0; i < photoList.size(); i++) {
                PhotoItem tmp = photoList.get(i);
                // Items are matched by image id, and only the first match is removed.
                if (TextUtils.equals(tmp.getImageId(), item.getImageId())) {
                    photoList.remove(i);
                    // -1 means no selection, so no border is drawn and the indicator shows nothing
                    // selected.
                    currentPosition = -1;
                    mRecyclerAdapter.notifyItemRemoved(i);
                    // Rebinding every row after the removed index matters because each row's click
                    // listener captured its old position, so shifted rows would otherwise jump to
                    // the wrong pager page.
                    for (int j = i; j < photoList.size(); j++) {
                        mRecyclerAdapter.notifyItemChanged(j);
                    }
                    break;
                }
            }
            updateSelectedCount();
            mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);
        }

        public ArrayList<PhotoItem> getData() {
            return photoList;
        }

        /**
         * A position at or beyond the list size leaves the selection unchanged, but the indicator
         * is refreshed either way.
         */
        public void setCurrentItem(int position) {
            if (photoList != null) {
                if (position < photoList.size()) {

                    int lastSelectedPosition = currentPosition;
                    currentPosition = position;

                    //lastSelectedPosition when start, maybe -1
                    if (lastSelectedPosition >= 0)
                        mRecyclerAdapter.notifyItemChanged(lastSelectedPosition);

                    mRecyclerAdapter.notifyItemChanged(currentPosition);

                    // Scrolling is skipped for negative positions, which setCurrentItem treats as
                    // having no selection.
                    if (position >= 0)
                        mRecyclerView.scrollToPosition(position);
                }
                mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.layout_recycler_item, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.mPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Thumbnail positions can differ from pager positions, so the pager index is
                    // found by matching image ids in the presenter list. If no id matches, the
                    // thumbnail index itself is used.
                    int vpPosition = position;
                    for (int i = 0; i < presenter.getList().size(); i++) {
                        if (TextUtils.equals(presenter.getList().get(i).getImageId(),
                                photoList.get(position).getImageId())) {
                            vpPosition = i;
                            break;
                        }
                    }

                    vpPictures.setCurrentItem(vpPosition);

                }
            });

            PhotoItem item = photoList.get(position);
            MyLog.i("ljp", "---------onbind   push thum  islocal:" + item.isLocalExist() + "      thumb:" + item.getPhotoThumb());

            if (item.isLocalExist()) {
                // The tag holds the last URI loaded into this view, so rebinding the same photo
                // skips a reload.
                String tag = (String) holder.mPic.getTag();
                // The comparison uses getPhoto(2), the same value that is stored as the tag and
                // loaded.
                if (!TextUtils.equals(tag, item.getPhoto(2))) {
                    holder.mPic.setTag(item.getPhoto(2));
                    imageLoader.displayImage(item.getPhoto(2),
                            holder.mPic, ImageOptionsUtil.optNoCache);
                }

            } else {
                holder.mPic.setImageResource(R.drawable.images_null);

            }
            // Only the row at currentPosition shows the border; with -1 no row does.
            holder.ivBorder.setVisibility(position == currentPosition ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return photoList == null ? 0 : photoList.size();
        }

        public void updateSelectedCount() {
            // A null or empty list hides the count instead of showing zero.
            if (photoList != null && photoList.size() > 0) {
                mTvSelectedCount.setVisibility(View.VISIBLE);
                mTvSelectedCount.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), photoList.size()));
            } else {
                mTvSelectedCount.setVisibility(View.GONE);
            }
        }
    }

    private class imageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view instanceof PhotoView) {
                // Each completed load makes a new attacher for that PhotoView and replaces the
                // field, so only the most recently loaded page is referenced here.
                attacher = new MyAttacherDecorator((PhotoView) view);
                attacher.setOnViewTapListener(ShareAlbumPagerActivity.this);
                attacher.setOnLongClickListener(ShareAlbumPagerActivity.this);
                // Zoom is limited to 4 times the base scale.
                attacher.setMaximumScale(4.0f);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    class MyAttacherDecorator extends PhotoViewAttacher{
        public MyAttacherDecorator(ImageView imageView) {
            super(imageView);
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // A touch while the title bar is visible refreshes prevClickTime. The field is static,
            // so it is shared by every instance of this activity.
            if(albumTitleBar.getVisibility() == View.VISIBLE){
                prevClickTime = System.currentTimeMillis();
            }
            return super.onTouch(v,ev);
        }
    }

    class AlbumPhotoPagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<PhotoItem> photoList;
        private ArrayList<TextView> mViews = new ArrayList<>();
        private HashMap<String, View> mRlDownloadList = new HashMap<>();
        private HashMap<String, View> mRlDesList = new HashMap<>();
        private ArrayList<ProgressBar> mPbs = new ArrayList<>();
        /**
         * -1 stands for no invalid position.
         */
        public int invalidPosition = -1;
        private boolean showDesc = true;
        private ArrayList<View> mTvCovers = new ArrayList<>();

        public AlbumPhotoPagerAdapter(Context context) {
            this.context = context;
            this.photoList = presenter.getList();
        }


        public void notifyShowToolsChange(boolean showTools) {
            // The flag is kept so the current visibility state can be read later. The loops only
            // touch views already stored, keyed by image id.
            showDesc = showTools;


            // 遍历集合控制隐藏显示
            for (HashMap.Entry<String, View> entry : mRlDownloadList.entrySet()) {
                entry.getValue().setVisibility(showDesc ? View.VISIBLE : View.GONE);
            }

            for (HashMap.Entry<String, View> entry : mRlDesList.entrySet()) {
                entry.getValue().setVisibility(showDesc ? View.VISIBLE : View.GONE);
            }
        }

        public View getRlDownloadView(String imageId) {
            return mRlDownloadList.get(imageId);
        }

        /**
         * Linear search by image id. Returns null when the list is null or nothing matches.
         */
        public PhotoItem getPhotoItem(String imageid) {
            PhotoItem item = null;
            if (photoList != null) {
                for (int i = 0; i < photoList.size(); i++) {
                    PhotoItem iit = photoList.get(i);
                    if (TextUtils.equals(imageid, iit.getImageId())) {
                        item = iit;
                        break;
                    }
                }
            }
            return item;
        }

        /**
         * Bars are found by their tag, which must be a String URL. Untagged bars are skipped, and
         * null is returned when none match.
         */
        public ProgressBar getProgrossBar(String orginUrl) {
            ProgressBar result = null;
            for (int i = 0; i < mPbs.size(); i++) {
                ProgressBar pb = mPbs.get(i);
                Object objUrl = pb.getTag();
                if (objUrl != null) {
                    String strUrl = (String) objUrl;
                    if (TextUtils.equals(strUrl, orginUrl)) {
                        result = pb;
                        break;
                    }
                }
            }
            return result;
        }
    }
}
