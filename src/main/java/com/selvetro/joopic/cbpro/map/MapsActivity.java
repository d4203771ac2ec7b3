/*
 * Lets the user pick a point on a map, then either returns it to the caller or writes it into a
 * batch of photos. initView reads an optional starting point from the intent, picks a Google or
 * Amap map fragment from a stored setting, and shows it above a POI list backed by mPoiItems.
 * mHandler runs current-place queries, list refreshes and the final close on the main thread. When
 * photos were handed in through setPhotoList, a picked point is confirmed with the user and
 * checked with the server for uploaded photos. It is then written to EXIF and the database on a
 * worker thread before the screen closes.
 */
package com.selvetro.joopic.cbpro.map;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.ModifyGpsResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends BaseTitleFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * Photos whose location is to be changed, shared through static state rather than the intent;
     * null or empty means the picked point is only returned to the caller.
     */
    private static ArrayList<PhotoItem> sPhotoItems = null;

    /**
     * Message codes for mHandler: QUERY_CURRENT_POI asks the map fragment for nearby places,
     * QUERY_POI_COMPLETE refreshes the list, and WRITE_LOCATION_COMPLETE dismisses the waiting
     * dialog and closes the screen.
     */
    public static final int QUERY_CURRENT_POI = 0xff01;
    public static final int WRITE_LOCATION_COMPLETE = 0xff02;
    public static final int QUERY_POI_COMPLETE = 0xff03;

    /**
     * DATA_* keys carry an optional starting point in; RESULT_* keys carry the picked point back
     * through finishWithResult.
     */
    public static final String DATA_LONGITUDE = "longitude";
    public static final String DATA_LATITUDE = "latitude";
    public static final String RESULT_LONGITUDE = "result_longitude";
    public static final String RESULT_LATITUDE = "result_latitude";

    /**
     * Backing list for PoiAdapter; nothing in this class adds to it, and the list redraws only
     * when QUERY_POI_COMPLETE calls notifyDataSetChanged.
     */
    ArrayList<MyPoiItem> mPoiItems = new ArrayList();
    /**
     * Set once in initView; search, row clicks and current-place queries are all delegated to it.
     */
    private MapBaseFragment mCurrentFragment;
    public final int ZOOM_SIZE = 16;
    public String mCity = "";
    public boolean moveAfterQueryPoi = false;

    public static void setPhotoList(ArrayList<PhotoItem> list){
        sPhotoItems = list;
    }
    public static ArrayList<PhotoItem> getsPhotoItems(){
        return sPhotoItems;
    }
    @Bind(R.id.lv_poi)
    ListView mLvPoi;


    PoiAdapter mPoiAdapter;
    /**
     * Starting point from the intent; both stay null unless both extras were supplied.
     */
    Double mLatitude, mLongitude;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.tv_search)
    TextView tvSearch;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // defalutLocationValue is -10000, outside any valid latitude or longitude, so it marks
            // an extra that was not passed.
            double latitude = intent.getDoubleExtra(DATA_LATITUDE, defalutLocationValue);
            double longitude = intent.getDoubleExtra(DATA_LONGITUDE, defalutLocationValue);
            // Only a complete pair is kept: latitude 31.2 with no longitude extra leaves both
            // fields null.
            if (latitude != defalutLocationValue && longitude != defalutLocationValue) {
                mLatitude = new Double(latitude);
                mLongitude = new Double(longitude);
            }

        }
        // The layout must be set before ButterKnife.bind, or the required view lookups fail.
        setContentView(R.layout.activity_maps);
        ButterKnife.bind(this);
        initStatusBar();
        etSearch.clearFocus();
        mPoiAdapter = new PoiAdapter();
        mLvPoi.setAdapter(mPoiAdapter);
        mLvPoi.setOnItemClickListener(this);
        // Google is used when the account is abroad or the stored setting is 2; otherwise Amap.
        // The default id comes from LocationSettingFragment.
        int localId = PreferencesUtil.getInt(this, "key_location_map_settings",
                LocationSettingFragment.getDefaultLocationMapId());
        if (UserAuthManager.isAbroad() || localId == 2) {
            mCurrentFragment = new GoogleMapFragment();
        } else {
            mCurrentFragment = new AmapFragment();
        }
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of not restoring it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                mCurrentFragment, mCurrentFragment.getClass().getSimpleName()).commitAllowingStateLoss();

    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Lays the content out behind the status bar and tints the bar with R.color.trans, so the map
     * can reach the top edge.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        win.getDecorView().setSystemUiVisibility(bits);
        winParams.flags |= 0x04000000;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * The base class handles the click first. Only the search button is handled here: an empty or
     * whitespace-only query is ignored, otherwise the trimmed text goes to the current fragment's
     * startSearch.
     */
    @Override
    @OnClick({R.id.tv_search,
    })
    public void onClick(View v) {
        super.onClick(v);
        String keyString;
        switch (v.getId()) {
            case R.id.tv_search:
                keyString = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(keyString)) {
                    mCurrentFragment.startSearch(keyString);
                }
                break;
        }
    }

    /**
     * Closes the soft keyboard, using the search field's window token to find it.
     */
    public void hidePad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    /**
     * Shows mPoiItems as rows, reusing row views through a ViewHolder kept in each view's tag; the
     * position doubles as the item id.
     */
    class PoiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as an empty one.
            return mPoiItems == null ? 0 : mPoiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mPoiItems == null ? null : mPoiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and given a new holder only when no recycled view is offered;
            // otherwise the holder saved in its tag is reused.
            if (convertView == null) {
                convertView = View.inflate(MapsActivity.this, R.layout.poi_item_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.iv_selected_right)
            ImageView ivSelected;
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.tv_sub_title)
            TextView tvSubTitle;
            @Bind(R.id.line_top)
            View lineTop;

            ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }

            /**
             * Shows the check icon only for the selected item. The top divider is hidden on
             * position 0 and shown on every later row, so only rows after the first get a line
             * above them.
             */
            public void bind(int position) {
                MyPoiItem info = mPoiItems.get(position);
                tvTitle.setText(info.getName());
                tvSubTitle.setText(info.getVicinity());
                ivSelected.setVisibility(info.isSelected() ? View.VISIBLE : View.GONE);
                lineTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Selection is handled by the map fragment, which receives only the row position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mCurrentFragment.onItemClick(position);
    }

    private final double defalutLocationValue = -10000;

    /**
     * Created on the main thread, so worker threads post here to reach views and finish the
     * activity.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_CURRENT_POI:
                    mCurrentFragment.queryCurrentPoi();
                    break;
                case QUERY_POI_COMPLETE:
                    mPoiAdapter.notifyDataSetChanged();
                    break;
                case WRITE_LOCATION_COMPLETE:
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    finish();
                    break;
            }
        }
    };

    private ArrayList<PhotoItem> mNeedModifyLocationInfoPhotoItems = new ArrayList<>();
    private ArrayList<PhotoItem> mNeedCheckModifyLocationInfoPhotoItems = new ArrayList<>();

    /**
     * With nothing queued it posts WRITE_LOCATION_COMPLETE at once. Otherwise a new thread writes
     * the point into every photo in mNeedModifyLocationInfoPhotoItems and then posts the same
     * message. It touches views only through mHandler, so it can be called from a worker thread.
     */
    public void startWriteLocation(final double latitude, final double longitude) {
        if(mNeedModifyLocationInfoPhotoItems == null || mNeedModifyLocationInfoPhotoItems.size() < 1){
            mHandler.sendEmptyMessage(WRITE_LOCATION_COMPLETE);
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
            for (PhotoItem photoItem : mNeedModifyLocationInfoPhotoItems) {
                saveLocationInfoToLocalPic(photoItem, latitude, longitude);
            }
                    mHandler.sendEmptyMessage(WRITE_LOCATION_COMPLETE);
                }
            }).start();
        }
    }

    /**
     * Writes the coordinates into the EXIF of both of the photo's files, then updates its database
     * row.
     */
    public void saveLocationInfoToLocalPic(final PhotoItem photoItem, final double latitude, final double longitude) {
        MyLog.i("maps","  写入照片的位置:" + latitude + "   longitude:" + longitude);
        String filePath = photoItem.getPhoto(0).substring(7);
        File myFile = new File(filePath);
        // A missing file is skipped. An IOException on one file is only logged, and the second
        // file and the database update still go ahead.
        if (myFile.exists()) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                // The doubles are narrowed to float before conversion, so digits beyond float
                // precision are lost from the stored EXIF value.
                float datas[] = new float[2];
                datas[0] = (float) latitude;
                datas[1] = (float) longitude;
                PhotoManager.convertFloatToRationalLatLon(exif, datas);
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        filePath = photoItem.getPhoto(1).substring(7);
        myFile = new File(filePath);
        if (myFile.exists()) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                float datas[] = new float[2];
                datas[0] = (float) latitude;
                datas[1] = (float) longitude;
                PhotoManager.convertFloatToRationalLatLon(exif, datas);
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Type 5 uses cloud_album, matched on object_id; type 8 uses share_pic_info and type 6
        // uses publish_pic_info. Any other type uses pic_info. Every table except cloud_album is
        // matched on pic_name, and the row is always looked up by getImageId.
        String tableName = "pic_info";
        String key = "pic_name";
        if (photoItem.getType() == 5 ) {
            tableName = "cloud_album";
            key = "object_id";
        } else if(photoItem.getType() == 8){
            tableName = "share_pic_info";
        } else if(photoItem.getType() == 6){
            tableName = "publish_pic_info";
        }
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        MyLog.i("maps", "     modify map save:" + tableName + "   " + key +"   "+photoItem.getType());
        ContentValues initalValues = new ContentValues();
        // The address is cleared so it does not describe the old point; latitude and longitude are
        // stored as strings.
        initalValues.put("formatted_address", "");
        initalValues.put("latitude", latitude + "");
        initalValues.put("longitude", longitude + "");
        db.update(tableName, initalValues, key + "=?", new String[]{photoItem.getImageId()});
        DbPhotoManager.getInstance().closeDatabase();
    }

    /**
     * Last point passed to onLocationSelectedResult, returned by finishWithResult.
     */
    private double mSelectedResultLatitude;
    private double mSelectedResultLongitude;

    /**
     * With photos to update, a dialog asks for confirmation, and only the confirm button starts
     * checkModifyLocationInfo; cancel closes the dialog and leaves the screen open. Without photos
     * the point goes straight back to the caller.
     */
    public void onLocationSelectedResult(final double latitude, final double longitude) {
        mSelectedResultLatitude = latitude;
        mSelectedResultLongitude = longitude;
        if(sPhotoItems !=null && sPhotoItems.size() >= 1){
                    new MDialogBuilder().setBtnType(1).
                            setTitle(ResourceUtil.getString(R.string.joopic_string_prompt_modify_location_info)) .setSubTitleVisible(false).
                            setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null).
                            setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkModifyLocationInfo(latitude,longitude);
                                        }
                                    })
                            .setCanceledOnTouchOutside(false).build(this).show();
        }else{
            finishWithResult();
        }
    }

    private void checkModifyLocationInfo(final double latitude, final double longitude) {

        if(sPhotoItems !=null && sPhotoItems.size() >= 1){
            // The waiting dialog stays up until WRITE_LOCATION_COMPLETE dismisses it; every path
            // in the thread below ends in startWriteLocation, which posts that message.
            WaitingSimpleWhiteDialogUtil.showDialog(this, null, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        String strV3Header = ClientController.addSignatureV3();
                        JSONArray array = new JSONArray();
                        // Photos with an object id go into the server request; the others are
                        // queued for a local-only write.
                        for (PhotoItem photoItem : sPhotoItems) {
                            //只判断已经上传到服务器的照片
                            MyLog.i("maps","      checkModifyLocationInfo:"+photoItem.getObjectId());
                            if (!TextUtils.isEmpty(photoItem.getObjectId())) {
                                mNeedCheckModifyLocationInfoPhotoItems.add(photoItem);
                                JSONObject object = new JSONObject();
                                object.put("objectId", photoItem.getObjectId());
                                object.put("latitude", latitude);
                                object.put("longitude", longitude);
                                object.put("poi","");
                                array.put(object);
                            } else {
                                mNeedModifyLocationInfoPhotoItems.add(photoItem);
                            }
                        }
                        // When no photo has an object id the server is skipped and the local write
                        // starts directly.
                        if(mNeedCheckModifyLocationInfoPhotoItems.size() < 1){
                            startWriteLocation(latitude,longitude);
                        }else {
                            jsonObject.put("objectCount",mNeedCheckModifyLocationInfoPhotoItems.size());
                            jsonObject.put("objectList", array);
                            String urlString = UserAuthManager.isAbroad() ? "https://api-intl.photoservice.example/" : "https://api.photoservice.example/";
                            // The request carries a V3 signature header and the user's token; the
                            // response body is parsed with Gson into ModifyGpsResult.
                            String strRespond = HttpUtils.postV3(urlString + "v3/objects/batch/modify", jsonObject.toString(), strV3Header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                            Gson gson = new Gson();
                            ModifyGpsResult result = gson.fromJson(strRespond, ModifyGpsResult.class);
                            // A server photo joins the write list only when the overall result and
                            // its own entry both report retCode 0. For example, with A and B sent
                            // and only A's entry at 0, A gets the new EXIF and row while B keeps
                            // its old location.
                            if (result != null && result.getRetCode() == 0 && result.getObjectCount() > 0 && result.getObjectList() != null) {
                                for (ModifyGpsResult.ObjectListBean bean : result.getObjectList()) {
                                    if(bean.getRetCode() != 0){
                                        continue;
                                    }
                                    for (PhotoItem photoItem : mNeedCheckModifyLocationInfoPhotoItems) {
                                        if (TextUtils.equals(photoItem.getObjectId(), bean.getObjectId())) {
                                            MyLog.i("maps","    mNeedModifyLocationInfoPhotoItems add:"+photoItem.getObjectId());
                                            mNeedModifyLocationInfoPhotoItems.add(photoItem);
                                        }
                                    }
                                }
                            }
                            MyLog.i("maps", String.valueOf(result));
                            // Runs whether or not the server accepted anything, so local-only
                            // photos are still written.
                            startWriteLocation(latitude,longitude);
                        }
                    } catch (Exception e) {
                        // Any exception, from JSON building or the request, still leads to writing
                        // whatever is already queued, so the dialog is dismissed and the screen
                        // closes.
                        e.printStackTrace();
                        startWriteLocation(latitude,longitude);
                    }
                }
            }).start();
        }
    }

    /**
     * Sends the last selected point back under RESULT_LATITUDE and RESULT_LONGITUDE with
     * RESULT_OK, then closes the screen.
     */
    private void finishWithResult(){
        Intent data = new Intent();
        data.putExtra(RESULT_LATITUDE, mSelectedResultLatitude);
        data.putExtra(RESULT_LONGITUDE, mSelectedResultLongitude);
        setResult(RESULT_OK, data);
        finish();
    }
}
