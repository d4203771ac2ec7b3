/*
 * Turns the shared album layout into a Select Photo screen with a back arrow and a Publish button.
 * After the storage permission check, it loads the cloud album on a worker thread and binds it to
 * a four-column grid. A single-choice click listener tracks the picked photo in mSelectedItem, and
 * Publish packs that photo into extras for ShareToSocialActivity. Missing thumbnails are queued
 * through PhotoManager with a falling weight. A receiver registered for the TaskSuccess action
 * refreshes the matching cell as each download ends; it is registered in onCreateView and
 * unregistered in onDestroyView, so the two calls must stay paired.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.DiscoverSelectPicActivity;
import com.selvetro.joopic.ui.activity.ShareToSocialActivity;
import com.selvetro.joopic.ui.adapter.DisCoverSelectPicFromCloundAdapter;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Grid of the user's cloud album, grouped by day, from which one photo is picked for a Discover
 * post. Publish hands the photo to ShareToSocialActivity as an H5 share with import source
 * ALBUM_CLOUND; the photo is on the server already, so the publish page asks only for its H5 page.
 * Missing thumbnails are queued for download and shown as they arrive.
 */
@RuntimePermissions
public class DiscoverSelectPicFromCloudFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag for the publish log.
     */
    private static final String TAG = "DiscoverSelectPicFromCloud";

    private TextView tvTitle;
    private TextView tvTitleRight;
    private TextView tvTitleLeft;
    private ImageView ivTitleBarLeftArraw;
    private ImageView ivImport;
    private ImageView ivMore;
    private RecyclerView rvPictures;

    /**
     * Null until the worker thread's result is bound; toPublish and the receiver both check for
     * that.
     */
    private DisCoverSelectPicFromCloundAdapter mAdapter;
    private MSelectItemClickListener mClickListener = new MSelectItemClickListener();
    /**
     * The one photo now marked selected, or null; kept so the next pick can clear it without
     * scanning the list.
     */
    private PhotoItem mSelectedItem;
    /**
     * Written by the save thread and read on the UI thread; reset before counting and after the
     * toast.
     */
    private int savedCnt = 0;
    /**
     * Weight of the queued thumbnail downloads; the first photos of the grid come first.
     */
    private int mWeight = 10000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same screen as DiscoverSelectPicActivity, so it has the same layout.
        View contentView = View.inflate(getActivity(), R.layout.album_import_activity_layout, null);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvTitleRight = (TextView) contentView.findViewById(R.id.tv_title_right);
        tvTitleLeft = (TextView) contentView.findViewById(R.id.tv_title_left);
        ivTitleBarLeftArraw = (ImageView) contentView.findViewById(R.id.iv_title_bar_left_arraw);
        ivImport = (ImageView) contentView.findViewById(R.id.iv_import);
        ivMore = (ImageView) contentView.findViewById(R.id.iv_more);
        rvPictures = (RecyclerView) contentView.findViewById(R.id.rv_pictures);

        // The layout's import, more and left-text controls are hidden; only the back arrow, the
        // title and Publish remain.
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);
        tvTitleLeft.setVisibility(View.GONE);
        ivTitleBarLeftArraw.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_publish));
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_title_select_photo));
        tvTitleRight.setOnClickListener(this);
        ivTitleBarLeftArraw.setOnClickListener(this);

        rvPictures.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        //去掉拖到底部时候的阴影效果
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //去掉Item的动画
        rvPictures.setItemAnimator(null);

        IntentFilter filter = new IntentFilter();
        // The receiver reads the finished download's URL from the extra_url extra of this action.
        filter.addAction("com.selvetro.joopic.TaskSuccess");
        // Registered on every view creation and undone in onDestroyView, so a recreated view never
        // holds two registrations.
        getActivity().registerReceiver(mTaskSuccessReceiver, filter);

        // The generated dispatcher calls importCloudPicture if both storage permissions are
        // granted, and requests them otherwise. The answer comes back through
        // onRequestPermissionsResult.
        DiscoverSelectPicFromCloudFragmentPermissionsDispatcher.importCloudPictureWithCheck(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mTaskSuccessReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                toPublish();
                break;
            case R.id.iv_title_bar_left_arraw:
                getActivity().finish();
                //关闭动画向下
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
            default:
                break;
        }
    }

    /**
     * Only the one selected photo goes on. With nothing selected the tap is ignored.
     */
    private void toPublish() {
        // A Publish tap made before the album has loaded is ignored.
        if (mAdapter == null) {
            return;
        }
        ArrayList<PhotoItem> list = mAdapter.getSelectedList();
        if (list.size() < 1) {
            return;
        }
        // The click listener allows one selection at most, so the first entry is the picked photo.
        PhotoItem item = list.get(0);
        // Index 1 goes out as photo_Nor and index 0 as photo_Ori.
        String photoNor = item.getPhoto(1);
        String photoOri = item.getPhoto(0);
        // A picture not downloaded yet is previewed from the server.
        if (!item.isLocalExist() && item instanceof SharePhotoItem
                && !TextUtils.isEmpty(((SharePhotoItem) item).getPhotoNorURL())) {
            photoNor = ((SharePhotoItem) item).getPhotoNorURL();
        }
        Log.d(TAG, "publish objectId:" + item.getObjectId() + " jeTag:" + item.getJetag() + " photoNor:" + photoNor);
        Intent intent_photo = new Intent(getActivity(), ShareToSocialActivity.class);
        intent_photo.putExtra("photo_Nor", photoNor);
        intent_photo.putExtra("photo_Ori", photoOri);
        // Left out when empty, so the receiver sees no jetag extra at all rather than an empty
        // one.
        if (!TextUtils.isEmpty(item.getJetag())) {
            intent_photo.putExtra("jetag", item.getJetag());
        }
        // putExtra takes the whole item, so PhotoItem must be Serializable or Parcelable.
        intent_photo.putExtra("photo_item", item);
        intent_photo.putExtra("share_h5", true);
        intent_photo.putExtra("import_source", Macro.ALBUM_CLOUND);
        startActivity(intent_photo);
        // Finishing here means Back on the publish page does not return to this picker.
        getActivity().finish();
    }

    /**
     * Reads the cloud album from the database off the main thread and shows it. Thumbnails that
     * are not on the phone yet are queued for download.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importCloudPicture() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PhotoBucketTotal bucketTotal = PhotoManager.getCloudTotalBucket();
                // If the fragment detached during the load, the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the UI runnable runs later, by which point the
                        // view may have been destroyed.
                        if (getActivity() == null || rvPictures == null) {
                            return;
                        }
                        mAdapter = new DisCoverSelectPicFromCloundAdapter(getActivity(), bucketTotal);
                        mAdapter.setOnItemClickListener(mClickListener);
                        rvPictures.setAdapter(mAdapter);
                        // Must run after mAdapter is set, because it walks the adapter's photo
                        // list.
                        downloadMissingThumbs();
                    }
                });
            }
        }).start();
    }

    private void downloadMissingThumbs() {
        for (PhotoItem photoItem : mAdapter.getPhotoList()) {
            // The cast assumes every cloud item is a SharePhotoItem; any other type would throw
            // ClassCastException.
            SharePhotoItem item = (SharePhotoItem) photoItem;
            File fileThumb = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + item.getImageId());
            // A download is queued only when no thumbnail file exists under the share thumb
            // directory and a thumb URL is present. For example, three such photos are queued with
            // weights 10000, 9999 and 9998.
            if (!fileThumb.exists() && !TextUtils.isEmpty(item.getPhotoThumbURL())) {
                PhotoManager.saveShareToJoopic(item.getPhotoThumbURL(), item.getImageId(), 1, mWeight--);
            }
        }
    }

    /**
     * Opens the phone's own album in the Discover picker instead.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importPictures() {
        Intent intent = new Intent(getActivity(), DiscoverSelectPicActivity.class);
        // ALBUM_SYSTEM tells DiscoverSelectPicActivity to list the phone's album; finishing here
        // makes that picker replace this one.
        intent.putExtra("setImportSource", Macro.ALBUM_SYSTEM);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        getActivity().finish();
    }

    /**
     * Copies the photos of the list into the phone's gallery; the count saved is shown at the end.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery(final ArrayList<PhotoItem> list) {
        // The dialog opens with the total as a fraction, for example "0/5" for five photos.
        WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_add_album_title), "0/" + list.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only saves that return true are counted: five photos with three successes give a
                // toast showing 3.
                savedCnt = 0;
                for (PhotoItem item : list) {
                    if (PhotoManager.saveToSystemGallery(item)) {
                        savedCnt++;
                    }
                }
                // If the host is gone by the end, neither the toast nor the dialog dismissal runs.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.longToast(String.format(ResourceUtil.getString(R.string.joopic_string_add_album_successful), savedCnt + ""));
                        savedCnt = 0;
                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher call the guarded method or one of the denied or never-ask
        // handlers below.
        DiscoverSelectPicFromCloudFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_permission_denied));
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_permission_never_ask));
    }

    /**
     * One photo at a time: picking another clears the one before, picking the same one again
     * clears it. Index 0 of a day is its date header.
     */
    private class MSelectItemClickListener implements DisCoverSelectPicFromCloundAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int index, DisCoverSelectPicFromCloundAdapter.ItemData data) {
            // Index is one-based within a day's photos because the date header takes 0, so only
            // values from 1 to the list size are used.
            if (index <= 0 || list == null || index > list.size()) {
                return;
            }
            // For example, index 3 picks the day's third photo, list.get(2).
            PhotoItem item = list.get(index - 1);
            // If A is selected and B is tapped, A is cleared, B turns on and becomes
            // mSelectedItem. Tapping B again clears it and leaves mSelectedItem null.
            if (mSelectedItem != null && mSelectedItem != item) {
                mSelectedItem.setSelected(false);
            }
            item.setSelected(!item.isSelected());
            mSelectedItem = item.isSelected() ? item : null;
            // Lets the adapter recompute its per-day selection state before the grid is redrawn.
            mAdapter.setItemDataAllSelectedStatus();
            mAdapter.notifyListChanged();
        }

        /**
         * Long presses are ignored on this screen.
         */
        @Override
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int index, DisCoverSelectPicFromCloundAdapter.ItemData data) {

        }
    }

    /**
     * A finished thumbnail download is drawn into its cell through the adapter's payload refresh.
     */
    private BroadcastReceiver mTaskSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("extra_url");
            if (mAdapter == null || TextUtils.isEmpty(url)) {
                return;
            }
            // Only the first photo with the matching thumb URL is refreshed.
            for (PhotoItem photoItem : mAdapter.getPhotoList()) {
                SharePhotoItem item = (SharePhotoItem) photoItem;
                if (TextUtils.equals(url, item.getPhotoThumbURL())) {
                    // The index is the adapter position, set when the cell was bound.
                    if (item.getIndex() > 0) {
                        // Passing the thumbnail as payload asks for a partial rebind of that one
                        // cell, not the whole grid.
                        mAdapter.notifyItemChanged(item.getIndex(), item.getPhotoThumb());
                    }
                    break;
                }
            }
        }
    };
}
