/*
 * Shows a Google map inside a MapBaseFragment so the user can pick a point, and fills the
 * activity's POI list from the Places nearby search web API. The MapView gets every fragment
 * lifecycle call forwarded to it. Once the map is ready and location permission is held, a delayed
 * handler message is posted to start queryCurrentPoi. That method picks the starting point from
 * the first photo's stored coordinates, then that photo's EXIF tags, and then the last known
 * device location. Each source recenters the camera and starts a background POI query, whose
 * results replace mPoiItems on the UI thread. mLatLng holds the current chosen point, shared by
 * searches, item clicks and the title button.
 */
package com.selvetro.joopic.cbpro.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.GooglePoiRequestResult;
import com.selvetro.joopic.cbpro.bean.httprequestresult.GooglePoiResult;
import com.selvetro.joopic.exif.com.android.gallery3d.exif.ExifInterface;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMapFragment extends MapBaseFragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    MapView mMapView = null;
    /**
     * Stays null until onMapReady, so code reached before then must check it, as the title button
     * handler does.
     */
    GoogleMap mGoogleMap;
    /**
     * Built anew on each fallback to device location in queryCurrentPoi; any previous client is
     * disconnected first, and the current one is disconnected in onDestroy.
     */
    GoogleApiClient mGoogleApiClient;

    @Bind(R.id.iv_mark)
    ImageView mIvMark;

    /**
     * The last point used to center the map; startSearch does nothing while it is null.
     */
    private LatLng mLatLng;

    /**
     * The query string continues directly with the "lat,lng" pair that buildPoiUrl appends.
     */
    private final String POI_URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=";
    private final String GOOGLE_POI_API_KEY_FOR_ANDROID = "YOUR_GOOGLE_PLACES_API_KEY";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.google_map_fragment_layout, container, false);
        ButterKnife.bind(this,view);
        mMapView = (MapView) view.findViewById(R.id.map);
        // MapView requires its own onCreate before getMapAsync; the map then arrives later through
        // onMapReady.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        mActivity.setTitle("");
        // The right title button confirms the choice, using the settings string as its label.
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_settings));
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                if (mGoogleMap != null) {
                    // Takes the map coordinate under the view's visual center: half the window
                    // width and the map view's Y plus half its height. For example, width 1080, Y
                    // 200 and height 1400 give Point(540, 900).
                    mLatLng = mGoogleMap.getProjection().fromScreenLocation(new Point(ResourceUtil.getWindowWidth() / 2, (int) (mMapView.getY() + mMapView.getHeight() / 2)));
                    mActivity.onLocationSelectedResult(mLatLng.latitude, mLatLng.longitude);
                } else {
                    // With no map yet there is nothing to read, so the activity closes without
                    // reporting a location.
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MyLog.i("ljp", " google map   onMapReady!!!!!!!!!!");
        mGoogleMap = googleMap;

        // Zoom 16 is also the level used by every later camera move in this class.
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);

        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(16.0F);
        mGoogleMap.animateCamera(cameraUpdate);

        // Either fine or coarse permission is enough; without both, neither the my-location layer
        // nor the automatic POI query is set up here.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {    //如果已给定位权限
            mGoogleMap.setMyLocationEnabled(true);
            // The 200 ms delay lets the zoom animation start before the activity's handler
            // triggers the query.
            mActivity.mHandler.sendEmptyMessageDelayed(MapsActivity.QUERY_CURRENT_POI, 200);
        }
    }

    /**
     * Stops at the first source that gives a point: stored photo coordinates, then EXIF, then the
     * fused last location.
     */
    @Override
    public void queryCurrentPoi() {
        if(MapsActivity.getsPhotoItems()!=null && MapsActivity.getsPhotoItems().size()>0){
            PhotoItem photoItem = MapsActivity.getsPhotoItems().get(0);
            // Indices 1 and 2 of the returned array are used as the latitude and longitude
            // strings.
            String[] result = PhotoManager.getPicAddress(photoItem);
            String latStr = result[1];
            String lonStr = result[2];

            if(!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lonStr)){   //照片数据库中保存了经纬度
                // A value that fails to parse is caught here and the EXIF source is tried next.
                try {
                    double latitude = Double.parseDouble(latStr);
                    double longitude = Double.parseDouble(lonStr);

                    mLatLng = new LatLng(latitude, longitude);
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16.0F));

                    queryPoiByLatAndLon(latitude, longitude);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Tries the path from getPhoto(0), then the one from getPhoto(1), and ends with an
            // empty path if neither file exists; each string must be at least 7 characters long or
            // substring throws.
            String filepath = photoItem.getPhoto(0).substring(7);   //取出文件路径（去掉7个字符的URI前缀）
            if(!new File(filepath).exists()){
                filepath = photoItem.getPhoto(1).substring(7);
                if(!new File(filepath).exists()){
                    filepath = "";
                }
            }

            if(!TextUtils.isEmpty(filepath)){
                try {
                    ExifInterface exifInterface = new ExifInterface();
                    exifInterface.readExif(filepath);
                    double[] latLong = exifInterface.getLatLongAsDoubles();
                    // A null result means the file has no GPS tags, so control falls through to
                    // the device location.
                    if(latLong!=null){
                        double latitude = latLong[0];
                        double longitude = latLong[1];

                        mLatLng = new LatLng(latitude, longitude);
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16.0F));

                        queryPoiByLatAndLon(latitude, longitude);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // The client is only built once the map exists, so onConnected can move the camera without
        // a null check.
        if(mGoogleMap!=null) {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            mGoogleApiClient.connect();
        }else if(mGoogleMap != null){
            mActivity.mHandler.sendEmptyMessageDelayed(MapsActivity.QUERY_CURRENT_POI, 200);
        }
    }

    @Override
    public void startSearch(String query) {
        // Keyword searches cover 3000 m around mLatLng; setting moveAfterQueryPoi makes the first
        // result recenter the map.
        if(mLatLng!=null){
            mActivity.moveAfterQueryPoi =true;
            queryPoiByLatAndLon(mLatLng.latitude, mLatLng.longitude, query);
            mActivity.hidePad();
        }
    }

    @Override
    public com.amap.api.maps.model.LatLng getCenterLocation() {
        return null;
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        // Clicking an item that is already selected does nothing; otherwise exactly one item ends
        // up selected.
        if(!mActivity.mPoiItems.get(position).isSelected()){    //如果当前项没有被选中
            for(int i=0;i<mActivity.mPoiItems.size();i++){      //将其它的POI项设为非选中
                if(i!=position)
                    mActivity.mPoiItems.get(i).setSelected(false);
            }
            mActivity.mPoiItems.get(position).setSelected(true);        //将当前项设为选中

            mActivity.mPoiAdapter.notifyDataSetChanged();
            // Storing the item's point makes the next startSearch center on it.
            mLatLng = new LatLng(mActivity.mPoiItems.get(position).getLatitude(),mActivity.mPoiItems.get(position).getLongitude());
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16.0F));
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        MyLog.i("ljp", " google map   onConnected!!!!!!!!!!");
        try {
            // getLastLocation returns null when no fix is known, and then nothing is queried; a
            // SecurityException from revoked permission is caught below.
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                double latitude = mLastLocation.getLatitude();
                double longitude = mLastLocation.getLongitude();
                MyLog.i("ljp", " google map   onConnected:" + latitude + "   " + longitude);

                mLatLng = new LatLng(latitude, longitude);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16.0F));

                queryPoiByLatAndLon(latitude, longitude);
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        MyLog.i("ljp", " google map   onConnectionFailed!!!!!!!!!!");
    }

    /**
     * Nearby queries without a keyword cover a 1000 m radius.
     */
    private void queryPoiByLatAndLon(double latitude, double longitude){
        String url = buildPoiUrl(latitude,longitude);

        queryPoiByLatAndLon(url);
    }

    /**
     * Keyword queries use the wider 3000 m radius set in the matching buildPoiUrl overload.
     */
    private void queryPoiByLatAndLon(double latitude, double longitude,String keyword){
        String url = buildPoiUrl(latitude,longitude,keyword);

        queryPoiByLatAndLon(url);
    }

    /**
     * The HTTP call runs on a new thread each time. The new items are built on that thread, while
     * the list swap and camera moves are posted to the UI thread, and a handler message follows
     * the rebuild.
     */
    private void queryPoiByLatAndLon(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    // An IOException here abandons the query; the current list and the
                    // moveAfterQueryPoi flag are left untouched.
                    response = HttpUtils.get(url);

                    Gson gson = new Gson();
                    GooglePoiRequestResult result = gson.fromJson(response, GooglePoiRequestResult.class);
                    MyLog.i("ljp", "    response:" + result);

                    // When no result object or result list is parsed, nothing is posted and the
                    // flag is not cleared.
                    if (result != null && result.getResults()!=null) {
                        final List<MyPoiItem> items = new ArrayList<>();

                        for (int i=0;i<result.getResults().size();i++){
                            GooglePoiResult poiResult = result.getResults().get(i);
                            final MyPoiItem item = new MyPoiItem(poiResult);

                            // Selecting the first item keeps the single-selection rule that
                            // onItemClick relies on.
                            if(i==0){   //如果是第一项，就使其处于选中状态
                                item.setSelected(true);

                                if(mActivity.moveAfterQueryPoi) {

                                    // The coordinates are copied into final locals so the
                                    // UI-thread runnable can capture them; GoogleMap must be used
                                    // from the main thread.
                                    final double lat = item.getLatitude();
                                    final double lng = item.getLongitude();

                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLatLng = new LatLng(lat, lng);
                                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16.0F));
                                        }
                                    });

                                }
                            }

                            items.add(item);
                        }

                        // Cleared once per completed query, so only the first result of the search
                        // that set the flag recenters the map.
                        mActivity.moveAfterQueryPoi =false; //把moveAfterQueryPoi置为false

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The shared list is changed only on the UI thread, where
                                // onItemClick also reads it; the completion message is sent after
                                // the swap.
                                mActivity.mPoiItems.clear();
                                mActivity.mPoiItems.addAll(items);
                                mActivity.mHandler.sendEmptyMessage(MapsActivity.QUERY_POI_COMPLETE);
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Example: latitude 31.2, longitude 121.5 and language "en" give
     * location=31.2,121.5&radius=1000&language=en&key= followed by the key.
     */
    private String buildPoiUrl(double latitude, double longitude) {
        StringBuilder sb = new StringBuilder();

        sb.append(POI_URL).append(latitude).append(",").append(longitude)
        .append("&radius=").append(1000)
        .append("&language=").append(Locale.getDefault().getLanguage())    //获取默认语言
        .append("&key=").append(GOOGLE_POI_API_KEY_FOR_ANDROID);  //添加秘钥

        // The key is masked before logging so it never appears in the log output.
        MyLog.i("ljp", "    poi url:" + sb.toString().replace(GOOGLE_POI_API_KEY_FOR_ANDROID, "***"));
        return sb.toString();
    }

    private String buildPoiUrl(double latitude, double longitude,String keyword) {
        StringBuilder sb = new StringBuilder();
        int radius = 3000;

        sb.append(POI_URL).append(latitude).append(",").append(longitude)
                .append("&radius=").append(radius)
                .append("&language=").append(Locale.getDefault().getLanguage())    //获取默认语言
                .append("&key=").append(GOOGLE_POI_API_KEY_FOR_ANDROID)  //添加秘钥
                .append("&keyword=").append(Uri.encode(keyword));

        MyLog.i("ljp", "    poi url:" + sb.toString().replace(GOOGLE_POI_API_KEY_FOR_ANDROID, "***"));
        return sb.toString();
    }
}
