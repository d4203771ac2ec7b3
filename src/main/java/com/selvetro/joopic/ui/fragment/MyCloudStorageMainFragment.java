/*
 * Shows two storage pie charts. The local chart splits external storage into the app's own files,
 * other used space and free space; the cloud chart splits used and free space, using totals cached
 * in preferences. onResume starts a worker thread that measures the sizes and posts
 * MSG_GET_SIZE_COMPLETE to mHandler, which redraws on the main thread. Clean-up runs off the main
 * thread in two stages: getNeedCleanFiles builds the list of local originals to remove, then
 * cleanLocaCloudAlbumOriginalFile deletes them while posting progress, and the sizes are measured
 * again at the end. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * redraws the view when the cloud total changes.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UiUtils;
import com.selvetro.joopic.cbpro.bean.httprequestresult.CheckCloudAlbumOrignalResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.BuyCloudStorageActivity;
import com.selvetro.joopic.ui.activity.BuyCloudStorageActivity2;
import com.selvetro.joopic.ui.activity.MyCloudStorageActivity;
import com.selvetro.joopic.ui.activity.RemoveYoungCoupleActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.PieChart;
import com.selvetro.joopic.uploadAndDownload.download.DownloadProvider;
import com.tencent.open.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCloudStorageMainFragment extends Fragment {
    /**
     * Path appended to the regional base URL in checkOrignalInServer for the batch object-state
     * query.
     */
    public static final String CMD_ID_CHECK_ORI_IMAGE_IN_SERVICE = "v3/objects/batch/state";


    /**
     * Broadcast action the receiver listens for. When it arrives, the cloud total is read again
     * from preferences and the view is redrawn.
     */
    public static final String ACTION_CLOUD_STORAGE_TOTAL_SIZE_CHANGED = "action_cloud_storage_total_size_changed";

    @Bind(R.id.pc_local_storage)
    PieChart mPcLocalStorage;
    @Bind(R.id.pc_cloud_storage)
    PieChart mPcCloudStorage;

    @Bind(R.id.tv_local_storage_used_size)
    TextView mTvLocalStorageUsedSize;
    @Bind(R.id.tv_cloud_storage_used_size)
    TextView mTvCloudStorageUsedSize;
    @Bind(R.id.tv_local_percent)
    TextView mTvLocalPercent;
    @Bind(R.id.tv_cloud_percent)
    TextView mTvCloudPercent;
    @Bind(R.id.tv_clean_up)
    TextView mTvCleanUp;
    @Bind(R.id.tv_manager)
    TextView mTvManager;
    @Bind(R.id.tv_activate_gift_space)
    TextView mTvActivateGiftSpace;

    @Bind(R.id.sw_auto_delete_after_upload)
    Switch mSwDeleteAfterUpload;

    /**
     * Message codes for mHandler. Worker threads post them and mHandler handles them; the values
     * only need to differ from each other.
     */
    private final int MSG_GET_SIZE_COMPLETE = 0xff11;
    private final int MSG_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_COMPLETE = 0xff12;
    private final int MSG_GET_NEED_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_SIZE_COMPLETE = 0xff13;

    private final int MSG_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_PROGRESS = 0xff14;


    /**
     * Clean-up state: the object ids to delete, how many entries have been processed, and the
     * total bytes of their files. Worker threads write it, and showCleanningDialog reads it for
     * the progress text.
     */
    private ArrayList<String> mNeedCleanObjects = new ArrayList<>();
    private int mCurrentCleanIndex = 0;
    private long mNeedCleanFilesTotalSize = 0;

    private MyCloudStorageActivity mActivity;
    /**
     * Local sizes in bytes. getLocalStorageSize's worker thread fills them and refreshView draws
     * them.
     */
    private long mLocalStorageTotalSize = 0;
    private long mLocalSelvetroUsedSize = 0;
    private long mLocalOtherUsedSize = 0;
    private long mLocalAvaliableSize;

    /**
     * Cloud sizes in bytes, read from preferences rather than measured.
     */
    private long mCloudStorageTotalSize = 0;
    private long mCloudStorageUsedSize = 0;
    /**
     * Progress dialog for the clean-up flow. It is created on demand and set back to null when
     * dismissed.
     */
    private WaitingSimpleWhiteDialog mWaitingSimpleWhiteDialog;

    public MyCloudStorageMainFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means only a MyCloudStorageActivity can host this fragment; any other host
        // throws ClassCastException here. The receiver is registered once for the fragment's whole
        // life, not once per view.
        mActivity = (MyCloudStorageActivity) getActivity();
        regeistCloudStorageSizeChangedReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = View.inflate(getActivity(), R.layout.my_cloud_storage_main_fragment_layout, null);

        // Binding must come before initView, which reads mSwDeleteAfterUpload.
        ButterKnife.bind(this, contentView);
        initView();
        MyLog.i("CloudStorage", "    on create view !!!!!!!!!!?");
        return contentView;
    }

    private void initView() {
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_my_cloud_storage_in_me));
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightBtnVisiable(View.GONE);
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {

            }
        });
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.finish();
            }
        });

        // The switch starts from the stored preference (false when unset), and every toggle writes
        // the new state straight back.
        mSwDeleteAfterUpload.setChecked(PreferencesUtil.getBoolean(mActivity, PreferencesUtil.PREFERENCE_KEY_AUTO_DELETE_AFTER_UPLOAD, false));
        mSwDeleteAfterUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtil.putBoolean(mActivity, PreferencesUtil.PREFERENCE_KEY_AUTO_DELETE_AFTER_UPLOAD, isChecked);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes are measured again on every resume, so the figures update whenever the screen
        // returns to the front.
        initData();
    }

    private void initData() {
        getLocalStorageSize();
    }

    /**
     * Reads the cached cloud totals and measures local storage on a new thread, because walking
     * the app's files and querying StatFs take time. Results go into fields, and
     * MSG_GET_SIZE_COMPLETE triggers the redraw on the handler's thread.
     */
    private void getLocalStorageSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCloudStorageTotalSize = PreferencesUtil.getLong(mActivity, PreferencesUtil.PREFERENCE_KEY_CLOUD_STORAGE_TOTAL_SPACE);
                mCloudStorageUsedSize = PreferencesUtil.getLong(mActivity, PreferencesUtil.PREFERENCE_KEY_CLOUD_STORAGE_USED_SPACE);


                mLocalStorageTotalSize = getSDTotalSize();
                mLocalSelvetroUsedSize = getLocalSelvetroUsedSize();
                mLocalAvaliableSize = getSdAvaliableSize();
                // Other used space is whatever is neither free nor the app's own. Example: total
                // 64 GB, available 20 GB and app 4 GB give 40 GB other.
                mLocalOtherUsedSize = mLocalStorageTotalSize - mLocalAvaliableSize - mLocalSelvetroUsedSize;
                MyLog.i("CloudStorage", "   mLocalSelvetroUsedSize:" + mLocalSelvetroUsedSize + "   mLocalAvaliableSize" + mLocalAvaliableSize + "   mLocalOtherUsedSize:" + mLocalOtherUsedSize
                        + "    mLocalStorageTotalSize:" + mLocalStorageTotalSize + "   mCloudStorageTotalSize:" + mCloudStorageTotalSize);
                mHandler.sendEmptyMessage(MSG_GET_SIZE_COMPLETE);
            }
        }).start();

    }


    @OnClick({R.id.buy_cloud_storage, R.id.tv_clean_up, R.id.tv_manager, R.id.tv_activate_gift_space})
    public void onViewClicked(View view) {
        // One handler serves all four bound click targets and branches on the view id.
        switch (view.getId()) {
            case R.id.buy_cloud_storage:
                // Only the "selvetro_overseas" channel meta-data opens BuyCloudStorageActivity. Any
                // other value, including this default when the lookup throws, opens
                // BuyCloudStorageActivity2.
                String value = "selvetro";
                try {
                    ApplicationInfo appInfo = getActivity().getPackageManager()
                            .getApplicationInfo(Global.getPackageName(), PackageManager.GET_META_DATA);
                    value = appInfo.metaData.getString("UMENG_CHANNEL");

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals("selvetro_overseas", value)) {
                    startActivity(new Intent(getActivity(), BuyCloudStorageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), BuyCloudStorageActivity2.class));
                }
                break;
            case R.id.tv_clean_up:
                showShareDeleteDialog();
                break;
            case R.id.tv_manager:
                // MainActivity is started with the extra "message" set to 801; what that selects
                // is decided by MainActivity.
                Intent cloudAlbumIntent = new Intent(mActivity, MainActivity.class);
                cloudAlbumIntent.putExtra("message", 801);
                mActivity.startActivity(cloudAlbumIntent);
                break;
            case R.id.tv_activate_gift_space:
                Intent intent = new Intent(mActivity, RemoveYoungCoupleActivity.class);
                // The from_tag extra tells RemoveYoungCoupleActivity that it was opened for
                // activating cloud space.
                intent.putExtra("from_tag","FROM_TAG_ACTIVATE_CLOUD_SPACE");
                mActivity.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * A Handler built without a looper uses the constructing thread's looper, which for a fragment
     * is the main thread. Every case therefore runs there and may touch views, while worker
     * threads only post codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sizes are ready: redraw, and close any clean-up dialog, which ends the clean-up
                // flow.
                case MSG_GET_SIZE_COMPLETE:
                    refreshView();
                    dismissCleanningDialog();
                    break;
                // Deletion has finished: measure the sizes again. Their completion message is what
                // closes the dialog.
                case MSG_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_COMPLETE:
                    getLocalStorageSize();
                    break;
                case MSG_GET_NEED_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_SIZE_COMPLETE:
                    // Deletion runs on its own worker thread. Completion is posted once the loop
                    // ends, even when nothing was deleted.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            cleanLocaCloudAlbumOriginalFile();
                            mHandler.sendEmptyMessage(MSG_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_COMPLETE);
                        }
                    }).start();
                    break;
                case MSG_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_PROGRESS:
                    MyLog.i("CloudStorage", "  hand msg showcleanning dialog!!!!!!!!!!!!!");
                    // Each progress message rebuilds the dialog text from the current index and
                    // list size.
                    showCleanningDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pushes the size fields into the charts and labels. It runs on the main thread, called from
     * mHandler or the receiver.
     */
    private void refreshView() {
        WaitingDialog.closeWaitingDlg();

        String[] titles = {ResourceUtil.getString(R.string.joopic_string_my_cloud_storage_pie_joopic),
                ResourceUtil.getString(R.string.joopic_string_my_cloud_storage_pie_other),
                ResourceUtil.getString(R.string.joopic_string_my_cloud_storage_pie_available)};
        mPcLocalStorage.setTitles(titles);
        // Colours and values follow the title order: app, other, available.
        mPcLocalStorage.setColors(new int[]{0xffc79664, 0xff686360, 0xff0aa85f});
        mPcLocalStorage.setValues(new double[]{mLocalSelvetroUsedSize, mLocalOtherUsedSize, mLocalAvaliableSize});
        mPcLocalStorage.postInvalidate();
        mTvLocalStorageUsedSize.setText(UiUtils.formatFileSize(mLocalSelvetroUsedSize));
        // Share of the total used by the app, truncated to an int. Example: 300 MB of 64 GB gives
        // about 0.46, which casts to 0 and selects the less-than text below.
        int percent = (int) ((float) mLocalSelvetroUsedSize / mLocalStorageTotalSize * 100);
        MyLog.i("CloudStorage", "   mLocalSelvetroUsedSize:" + mLocalSelvetroUsedSize + "   mLocalOtherUsedSize:" + mLocalOtherUsedSize
                + "    mLocalStorageTotalSize:" + mLocalStorageTotalSize + "   percent:" + percent);
        if (percent > 0) {
            mTvLocalPercent.setText(String.format(ResourceUtil.getString(R.string.joopic_string_my_storage_occupies_about), percent + "%"));
        } else {
            mTvLocalPercent.setText(R.string.joopic_string_my_storage_occupies_less_than);
        }
        String[] titlesCloud = {ResourceUtil.getString(R.string.joopic_string_my_cloud_storage_pie_joopic),
                ResourceUtil.getString(R.string.joopic_string_my_cloud_storage_pie_available)};
        mPcCloudStorage.setTitles(titlesCloud);
        mPcCloudStorage.setColors(new int[]{0xffc79664, 0xff0aa85f});
        // Cloud free space is derived as total minus used, from the two preference values.
        mPcCloudStorage.setValues(new double[]{mCloudStorageUsedSize, mCloudStorageTotalSize - mCloudStorageUsedSize});
        mPcCloudStorage.postInvalidate();
        mTvCloudStorageUsedSize.setText(UiUtils.formatFileSize(mCloudStorageUsedSize));
        mTvCloudPercent.setText(String.format(ResourceUtil.getString(R.string.joopic_string_my_storage_cloud_storage_available), UiUtils.formatFileSize(mCloudStorageTotalSize - mCloudStorageUsedSize)));

    }

    /**
     * 获取所有存储的大小
     *
     * @return
     */
    private long getSDTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Total is block size times block count for the external storage volume. Both values are
        // longs, so the product holds sizes beyond 2 GB.
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return blockSize * totalBlocks;
    }

    /**
     * 获得sd卡剩余容量，即可用大小
     *
     * @return
     */
    public long getSdAvaliableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        // Counts only the blocks available to apps, not blocks reserved for the system.
        long avaliableSize = statFs.getAvailableBlocksLong();


        return blockSize * avaliableSize;

    }

    /**
     * 获取应用内部使用的存储空间大小
     *
     * @return
     */
    private long getLocalSelvetroUsedSize() {

        // The app's external files directory, summed recursively, is taken as the app's local
        // usage.
        File file = mActivity.getExternalFilesDir(null);
        String s = file.getPath();
        long size = getFileSize(file);
        MyLog.i("CloudStorage", "     file path:" + s + "  size:" + size);
        return size;
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     */
    private long getFileSize(File file) {
        long size = 0;
        // A directory adds up its children recursively, and a plain file contributes its length.
        // Example: a folder with a 2 KB file and a subfolder holding a 3 KB file returns 5 KB.
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (File f : fileList) {
                size += getFileSize(f);
            }

        } else {
            size = file.length();
        }
        return size;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate.
        unRegiestCloudStorageSizeChangedReceiver();
    }

    public void showShareDeleteDialog() {


        // Asks for confirmation. On confirm, the progress dialog appears at once and a worker
        // thread builds the candidate list before deletion starts.
        MDialogBuilder mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(getResources().getString(R.string.joopic_string_common_confirm), new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View view, String inputString) {
                        showCleanningDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getNeedCleanFiles();
                                // The 100 ms delay only postpones the message; the list is already
                                // complete when it is posted.
                                mHandler.sendEmptyMessageDelayed(MSG_GET_NEED_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_SIZE_COMPLETE,100);
                            }
                        }).start();
                    }

                    @Override
                    public void onClick(View v) {

                    }
                })
                .setSubTitleTextColor(Color.BLACK)
                .setSubTitle(getString(R.string.joopic_string_clean_up_local_stroage_tips))
                .setEvInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)
                .setTitle(getString(R.string.joopic_string_clean_up_local_stroage_title))
                .setSubTitleVisible(true);
        mDialogBuilder.build(getActivity()).show();

    }




    /**
     * The dialog is created lazily and reused. The progress line, as "index/size" plus the total
     * size, appears only when the list is non-empty. Progress that comes after the user has left
     * the screen shows nothing.
     */
    private void showCleanningDialog() {
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }
        if(mWaitingSimpleWhiteDialog==null) {
            mWaitingSimpleWhiteDialog = new WaitingSimpleWhiteDialog(getActivity());
        }
        mWaitingSimpleWhiteDialog.setTitleVisiable(false);
        StringBuilder msg = new StringBuilder();
        msg.append(getString(R.string.joopic_string_prompt_cleanning_cloud_album_original_file));
        if (mNeedCleanObjects.size() > 0) {
            msg.append("\n").append(mCurrentCleanIndex).append("/").append(mNeedCleanObjects.size()).append("\n").append(UiUtils.formatFileSize(mNeedCleanFilesTotalSize));
        }
        MyLog.i("CloudStorage","   showcleanning dialog:"+msg.toString());
        mWaitingSimpleWhiteDialog.setSubTitle(msg.toString());
        mWaitingSimpleWhiteDialog.show();
    }

    private void dismissCleanningDialog() {
        if(mWaitingSimpleWhiteDialog!=null){
            mWaitingSimpleWhiteDialog.dismiss();
        }
        // Nulling the field makes the next showCleanningDialog build a fresh dialog.
        mWaitingSimpleWhiteDialog= null;
    }

    /**
     * 获得本地需要清理的云相册原图的列表。
     */
    private void getNeedCleanFiles() {
        // Resets the list and the total so a second run does not add to the first.
        mNeedCleanObjects.clear();
        mNeedCleanFilesTotalSize = 0;
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        String sql = "select * from pic_info where object_id is not null";
        if (!TextUtils.isEmpty(sql)) {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                String objectId = null;
                do {
                    objectId = cursor.getString(cursor.getColumnIndexOrThrow("object_id"));
                    // Empty ids are skipped. Duplicates are kept, one per pic_info row.
                    if (!TextUtils.isEmpty(objectId)) {
                        mNeedCleanObjects.add(objectId);
                    }
                } while (cursor.moveToNext());
                if (cursor != null) {
                    cursor.close();
                }

                //查询是否还有未上传的图片，如果有，则不清除这些图片的本地原图。
                ArrayList<String> uploadObjectIds = new ArrayList<>();
                Cursor cursor1 = null;
                ContentResolver mcontent = AppContext.context.getContentResolver();
                // Collects the ids still in the upload queue so that their local originals stay on
                // disk.
                cursor1 = mcontent.query(DownloadProvider.UPLOAD_URI, null, null, null, null);
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        while (cursor1.moveToNext()) {
                            uploadObjectIds.add(cursor1.getString(cursor1.getColumnIndexOrThrow("object_id")));
                        }
                    }
                }
                if (cursor1 != null) {
                    cursor1.close();
                }
                // removeAll drops every occurrence of each queued id.
                mNeedCleanObjects.removeAll(uploadObjectIds);
                //查询服务器是否有原图，服务器上没有原图的不清理本地原图
                CheckCloudAlbumOrignalResult result = checkOrignalInServer(mNeedCleanObjects);
                if (result != null) {
                    if (result.getRetCode() == 0) {
                        if (result.getObjectStateList() != null) {
                            for (CheckCloudAlbumOrignalResult.ObjectListBean bean : result.getObjectStateList()) {
                                if (bean != null) {
                                    // An entry with a nonzero code is treated as having no
                                    // original on the server, so its id is kept off the delete
                                    // list.
                                    if (bean.getRetCode() != 0) {
                                        CheckCloudAlbumOrignalResult.ObjectListBean.ObjectState state = bean.getObjectState();
                                        if (state != null) {
                                            // Every entry of the id goes, as an id can appear in
                                            // several pic_info rows.
                                            mNeedCleanObjects.removeAll(Collections.singleton(state.getObjectId()));
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        mNeedCleanObjects.clear();
                    }
                } else {
                    mNeedCleanObjects.clear();
                }

                // The total counts only files that exist under the share-original directory. It
                // feeds the dialog text.
                for (int i = 0; i < mNeedCleanObjects.size(); i++) {
                    File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + mNeedCleanObjects.get(i));
                    if (file.exists()) {
                        long fileSize = file.length();
                        mNeedCleanFilesTotalSize = mNeedCleanFilesTotalSize + fileSize;
                    }
                }
            }
        }
    }

    private void cleanLocaCloudAlbumOriginalFile() {
        // An empty list returns without resetting progress, but the caller still posts completion.
        if (mNeedCleanObjects.size() < 1) {
            return;
        }
        mCurrentCleanIndex = 0;
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        for (int i = 0; i < mNeedCleanObjects.size(); i++) {
            File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + mNeedCleanObjects.get(i));
            if (file.exists()) {
                // The pic_info rows are deleted only when the file delete succeeds, so a failed
                // delete leaves both the file and its rows in place.
                if (file.delete()) {
                    String sql = "delete from pic_info where object_id=?";
                    db.execSQL(sql, new Object[]{mNeedCleanObjects.get(i)});
                }
            }
            // The index counts processed entries, including missing files. Each step posts a
            // progress message. Example: 10 ids produce 10 updates, ending at 10/10.
            mCurrentCleanIndex = i + 1;
            mHandler.sendEmptyMessage(MSG_CLEAN_CLOUD_ALBUM_ORIGINAL_FILE_PROGRESS);
        }

    }

    /**
     * 向服务器查询是否有缓存的原图
     */

    private CheckCloudAlbumOrignalResult checkOrignalInServer(ArrayList<String> objects) {
        // Returns null for null or empty input and for any exception while building, sending or
        // parsing. Otherwise it returns the response parsed by Gson.
        CheckCloudAlbumOrignalResult result = null;
        if (objects == null || objects.size() < 1) {
            return null;
        }
        try {
            JSONObject jsonRequest = new JSONObject();
            String strV3Header = ClientController.addSignatureV3();
            String url;

            // The request body holds the id count and the ids in list order.
            jsonRequest.put("objectIdCount", objects.size());
            JSONArray jsonArray = new JSONArray();
            for(String id:objects){
                jsonArray.put(id);
            }
            jsonRequest.put("objectIdList", jsonArray);

            // The base host is chosen by UserAuthManager.isAbroad.
            if (UserAuthManager.isAbroad()) {
                url = "https://api-int.photo-cloud.example/" + CMD_ID_CHECK_ORI_IMAGE_IN_SERVICE;
            } else {
                url = "https://api.photo-cloud.example/" + CMD_ID_CHECK_ORI_IMAGE_IN_SERVICE;
            }

            // A signed header and the current user's token go with the POST.
            String strRespond = HttpUtils.postV3(url, jsonRequest.toString(), strV3Header, UserInfoManager.getmUserInfo().getmSelvetroToken());
            Gson gson = new Gson();
            result = gson.fromJson(strRespond, CheckCloudAlbumOrignalResult.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private CloudStorageSizeChangeBroadCastReceiver mCloudStorageSizeChangeBroadCastReceiver;

    /**
     * 注册云存储总容量变化的监听
     */
    private void regeistCloudStorageSizeChangedReceiver() {
        // Reuses an existing receiver instance. It is registered on the activity, so broadcasts
        // reach it for as long as the fragment exists.
        if (mCloudStorageSizeChangeBroadCastReceiver == null) {
            mCloudStorageSizeChangeBroadCastReceiver = new CloudStorageSizeChangeBroadCastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOUD_STORAGE_TOTAL_SIZE_CHANGED);
        mActivity.registerReceiver(mCloudStorageSizeChangeBroadCastReceiver, intentFilter);
    }

    /**
     * 注销云存储总容量变化的监听
     */
    private void unRegiestCloudStorageSizeChangedReceiver() {
        if (mCloudStorageSizeChangeBroadCastReceiver != null) {
            mActivity.unregisterReceiver(mCloudStorageSizeChangeBroadCastReceiver);
        }
        // Nulling the field makes a repeated call skip the unregister.
        mCloudStorageSizeChangeBroadCastReceiver = null;
    }

    /**
     * 接收云存储总容量变化的广播的receiver
     */
    class CloudStorageSizeChangeBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the total is read again. The used size keeps its last value until the next
            // resume.
            if (TextUtils.equals(intent.getAction(), ACTION_CLOUD_STORAGE_TOTAL_SIZE_CHANGED)) {
                mCloudStorageTotalSize = PreferencesUtil.getLong(mActivity, PreferencesUtil.PREFERENCE_KEY_CLOUD_STORAGE_TOTAL_SPACE);
                refreshView();
            }
        }
    }
}
