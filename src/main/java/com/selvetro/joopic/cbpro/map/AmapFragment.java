/*
 * Shows an AMap map for picking a location, keeps the activity's POI list in step with the map and
 * reports the chosen point back to the host activity. Once the map has loaded, a delayed handler
 * message is posted, and queryCurrentPoi centres the camera on the first photo's stored or EXIF
 * position, the activity's coordinates or the device fix, then starts a 1000 m nearby POI search.
 * Ending a gesture also starts a nearby search, and startSearch runs a keyword search. Every
 * search reports to onPoiSearched, which refills mActivity.mPoiItems, selects the first entry and
 * signals the handler. The fragment and the activity share state through mActivity fields such as
 * mCity and moveAfterQueryPoi.
 */
package com.selvetro.joopic.cbpro.map;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Gps;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PositionUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.exif.com.android.gallery3d.exif.ExifInterface;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AmapFragment extends MapBaseFragment implements AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener {
    /**
     * Created in onCreateView, so the lifecycle overrides below, which forward to it, expect the
     * view to exist already.
     */
    MapView mMapView = null;
    /**
     * Taken from the map view only while still null; the null checks further down cover the case
     * where getMap returned nothing.
     */
    AMap aMap;
    @Bind(R.id.iv_mark)
    ImageView mIvMark;

    UiSettings mUiSettings;
    /**
     * Both are replaced on every search, and each new PoiSearch registers this fragment as its
     * listener.
     */
    PoiSearch.Query mPoiSearchQuery;
    PoiSearch mPoiSearch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.amap_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        mMapView = (MapView) view.findViewById(R.id.map);
        // The map view must get the saved state here to restore itself; onSaveInstanceState below
        // supplies that state.
        mMapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        if (aMap != null) {
            // Registering here lets onMapLoaded post the first current-location POI query.
            aMap.setOnMapLoadedListener(this);

            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setMyLocationButtonEnabled(true);
            mUiSettings.setLogoPosition(2);

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(0);
            myLocationStyle.showMyLocation(true);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
            // Only onUp does any work, so a search runs once per finished touch gesture rather
            // than repeatedly during scrolls or flings.
            aMap.setAMapGestureListener(new AMapGestureListener() {
                @Override
                public void onDoubleTap(float v, float v1) {
                }

                @Override
                public void onSingleTap(float v, float v1) {
                }

                @Override
                public void onFling(float v, float v1) {
                }

                @Override
                public void onScroll(float v, float v1) {
                }

                @Override
                public void onLongPress(float v, float v1) {
                }

                @Override
                public void onDown(float v, float v1) {
                }

                @Override
                public void onUp(float v, float v1) {
                    // After a gesture ends, search POIs around the new map center
                    LatLng mLatlng = getCenterLocation();
                    queryPoi(mLatlng.latitude, mLatlng.longitude);
                }

                @Override
                public void onMapStable() {
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The title and right button are set again on every resume, so returning to this fragment
        // puts its own confirm handler back on the shared activity title bar.
        mActivity.setTitle("");
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_settings));
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                // Confirms the current map centre: the point is converted with gcj_To_Gps84 and
                // passed to onLocationSelectedResult; without a map the activity just closes.
                if (aMap != null) {
                    LatLng mLatlng = getCenterLocation();
                    MyLog.i("ljp", "  获取的地图中心的位置:" + mLatlng.latitude + "   longitude:" + mLatlng.longitude);
                    Gps g = PositionUtil.gcj_To_Gps84(mLatlng.latitude, mLatlng.longitude);
                    mActivity.onLocationSelectedResult(g.getWgLat(), g.getWgLon());
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public LatLng getCenterLocation() {
        // Takes the map view's offset within its parent plus half its size, using integer halving;
        // for example a view at x=0, y=100 that is 1080x1600 gives the screen point (540, 900).
        // The map projection then turns that point into a LatLng. aMap must be non-null here.
        return aMap.getProjection().fromScreenLocation(new Point((int) (mMapView.getX() + (mMapView.getWidth() / 2)), (int) (mMapView.getY() + (mMapView.getHeight() / 2))));
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        // 地图已经加载完毕，延迟200毫秒后查询当前位置周围的POI
        mActivity.mHandler.sendEmptyMessageDelayed(MapsActivity.QUERY_CURRENT_POI, 200);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The list is cleared first, so a null result or a null POI list leaves it empty, and
        // QUERY_POI_COMPLETE is still sent below.
        mActivity.mPoiItems.clear();
        if (poiResult != null) {
            ArrayList<PoiItem> mTempPoiItems = poiResult.getPois();
            if (mTempPoiItems != null) {
                for (int kk = 0; kk < mTempPoiItems.size(); kk++) {
                    PoiItem itm = mTempPoiItems.get(kk);
                    MyPoiItem mPoiItem = new MyPoiItem(itm);
                    // Only the first result is preselected and supplies mCity, which later keyword
                    // searches use as their city. The camera jumps to it at zoom 16 only when
                    // startSearch set moveAfterQueryPoi.
                    if (kk == 0) {
                        mPoiItem.setSelected(true);
                        mActivity.mCity = itm.getCityName();
                        if (mActivity.moveAfterQueryPoi) {
                            double lat = itm.getLatLonPoint().getLatitude();
                            double lon = itm.getLatLonPoint().getLongitude();
                            LatLng mLatlng = new LatLng(lat, lon);
                            CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatlng, 16.0F, 0, 0));
                            aMap.moveCamera(mCameraUpdate);
                        }
                    }
                    mActivity.mPoiItems.add(mPoiItem);
                }
            }
        }
        // The flag is reset after every result, so later nearby searches started by gestures leave
        // the camera where the user put it.
        mActivity.moveAfterQueryPoi = false;
        mActivity.mHandler.sendEmptyMessage(MapsActivity.QUERY_POI_COMPLETE);
    }

    @Override
    public void startSearch(String text) {
        MyLog.i("ljp", "  startSearch:" + text + "   city:" + mActivity.mCity);
        mPoiSearchQuery = new PoiSearch.Query(text, "", mActivity.mCity);
        mPoiSearchQuery.setPageNum(1);// 设置查询页码
        mPoiSearch = new PoiSearch(mActivity, mPoiSearchQuery);
        mPoiSearch.setOnPoiSearchListener(this);
        mActivity.moveAfterQueryPoi = true;
        mPoiSearch.searchPOIAsyn();
        mActivity.hidePad();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        MyLog.i("ljp", "       poi onPoiItemSearched!!!!");
    }

    /**
     * No keyword is given here; the SearchBound limits results to a 1000 metre radius around
     * lat/lon. Callers pass coordinates already in the map's system, for example converted photo
     * positions or the map centre. This does not set moveAfterQueryPoi, so the camera does not
     * move when these results arrive.
     */
    private void queryPoi(double lat, double lon) {
        //全国poi 项目
        this.mPoiSearchQuery = new PoiSearch.Query("", "", "");
        mPoiSearchQuery.setPageNum(1);// 设置查询页码
        mPoiSearch = new PoiSearch(mActivity, mPoiSearchQuery);
        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 1000));//int distance为查询范围，单位为米  lat lon 为查询的中心点位置
        mPoiSearch.searchPOIAsyn();
    }

    @Override
    public void queryCurrentPoi() {
        if (MapsActivity.getsPhotoItems() != null && MapsActivity.getsPhotoItems().size() > 0) {
            PhotoItem p = MapsActivity.getsPhotoItems().get(0);
            String[] picAddress = PhotoManager.getPicAddress(p);

            // Elements 1 and 2 of the array returned by getPicAddress are parsed below as latitude
            // and longitude.
            String StrLat = picAddress[1];
            String StrLng = picAddress[2];
            if (!TextUtils.isEmpty(StrLat) && !TextUtils.isEmpty(StrLng)) {
                // A parse failure, or any other exception thrown while moving the camera, is only
                // printed, and the code falls through to the EXIF attempt.
                try {
                    double lat = Double.parseDouble(StrLat);
                    double lon = Double.parseDouble(StrLng);
                    MyLog.i("ljp", "  从数据库里读出的照片位置 转换前:" + lat + "   longitude:" + lon);
                    // Stored coordinates are converted with gps84_To_Gcj02 only when outOfChina
                    // returns false; otherwise they are used unchanged.
                    if (!PositionUtil.outOfChina(lat, lon)) {
                        Gps g = PositionUtil.gps84_To_Gcj02(lat, lon);
                        lat = g.getWgLat();
                        lon = g.getWgLon();
                    }
                    MyLog.i("ljp", "  从数据库里读出的照片位置 转换后:" + lat + "   longitude:" + lon);
                    LatLng mLatlng = new LatLng(lat, lon);
                    CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatlng, 16.0F, 0, 0));
                    aMap.moveCamera(mCameraUpdate);
                    queryPoi(lat, lon);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Drops the first seven characters of the first photo path and falls back to the
            // second path if no file exists there. If neither exists the path is emptied and the
            // EXIF step is skipped.
            String mAddrLink = p.getPhoto(0).substring(7);
            if (!(new File(mAddrLink)).exists()) {
                mAddrLink = p.getPhoto(1).substring(7);
                if (!(new File(mAddrLink)).exists()) {
                    mAddrLink = "";
                }
            }
            if (!TextUtils.isEmpty(mAddrLink)) {
                try {
                    ExifInterface mExifInterface = new ExifInterface();
                    mExifInterface.readExif(mAddrLink);
                    // A null array, meaning no GPS values were read, falls through to the activity
                    // coordinates. An IOException while reading the file does the same.
                    double[] mGPS = mExifInterface.getLatLongAsDoubles();
                    if (mGPS != null) {
                        double lat = mGPS[0];
                        double lon = mGPS[1];
                        MyLog.i("ljp", "  从文件里读出的照片位置 转换前:" + lat + "   longitude:" + lon);
                        if (!PositionUtil.outOfChina(lat, lon)) {
                            Gps g = PositionUtil.gps84_To_Gcj02(lat, lon);
                            lat = g.getWgLat();
                            lon = g.getWgLon();
                        }
                        MyLog.i("ljp", "  从文件里读出的照片位置 转换后:" + lat + "   longitude:" + lon);
                        LatLng mLatlng = new LatLng(lat, lon);
                        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatlng, 16.0F, 0, 0));
                        aMap.moveCamera(mCameraUpdate);
                        queryPoi(lat, lon);
                        MyLog.i("ljp", "  照片位置:" + lat + "   longitude:" + lon);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The activity's coordinates always go through gps84_To_Gcj02, with no outOfChina check.
        if (mActivity.mLatitude != null && mActivity.mLongitude != null) {
            Gps g = PositionUtil.gps84_To_Gcj02(mActivity.mLatitude, mActivity.mLongitude);
            double lat = g.getWgLat();
            double lon = g.getWgLon();
            LatLng mLatlng = new LatLng(lat, lon);
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatlng, 16.0F, 0, 0));
            aMap.moveCamera(mCameraUpdate);
            queryPoi(lat, lon);
        } else if (aMap != null && aMap.getMyLocation() != null) {
            double lat = aMap.getMyLocation().getLatitude();
            double lon = aMap.getMyLocation().getLongitude();
            LatLng mLatlng = new LatLng(lat, lon);
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatlng, 16.0F, 0, 0));
            aMap.moveCamera(mCameraUpdate);
            queryPoi(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
            MyLog.i("ljp", "  当前位置:" + aMap.getMyLocation().getLatitude() + "   longitude:" + aMap.getMyLocation().getLongitude());
        } else if (aMap != null) {
            mActivity.mHandler.sendEmptyMessageDelayed(MapsActivity.QUERY_CURRENT_POI, 200);
            MyLog.i("ljp", "  startSearch    amap location is null!!!!!");
        }
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        if (!mActivity.mPoiItems.get(position).isSelected()) {
            for (int i = 0; i < mActivity.mPoiItems.size(); i++) {
                if (i != position) {
                    mActivity.mPoiItems.get(i).setSelected(false);
                }
            }
            mActivity.mPoiItems.get(position).setSelected(true);
            mActivity.mPoiAdapter.notifyDataSetChanged();
            double lat = mActivity.mPoiItems.get(position).getLatitude();
            double lon = mActivity.mPoiItems.get(position).getLongitude();
            LatLng mLatlng = new LatLng(lat, lon);
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatlng, 16.0F, 0, 0));
            aMap.animateCamera(mCameraUpdate);
        }
    }
}
