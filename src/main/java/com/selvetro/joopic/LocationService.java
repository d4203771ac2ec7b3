/*
 * Runs as an unbound Android service that records where the device has been as a table of visits.
 * Each visit has a start time, an end time, coordinates and a reverse-geocoded address.
 * onStartCommand picks a provider and calls requestLocationUpdates, which records the last known
 * fix and registers locationListener. Every later fix goes through updateDatabases, which either
 * extends the latest visit or opens a new one, depending on isSamePlace. A handler message repeats
 * each minute and registers for updates again once five minutes have passed since the last
 * registration. parseLocation separately fills in addresses for stored rows that match given
 * coordinates.
 */
package com.selvetro.joopic;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.StringUtil;
import com.selvetro.joopic.db.DbLocationManager;
import com.selvetro.joopic.db.beans.LocationBean;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.spatial4j.core.context.SpatialContext;
import com.spatial4j.core.distance.DistanceUtils;
import com.spatial4j.core.shape.Point;

import java.text.SimpleDateFormat;
import java.util.List;

public class LocationService extends Service {
    //5分钟
    private final static int UPDATE_LOCATION_FREQUENCY = 1000 * 60 * 5;
    /**
     * Period, 60000 ms, at which mHandler wakes to check whether a new registration is due.
     */
    private final static int MESSAGE_UPDATE_LOCATION_FREQUENCY = 1000 * 60;
    /**
     * Threshold in meters compared with the distance from isSamePlace; a fix strictly under 50 m
     * from the latest stored row counts as the same visit.
     */
    private static final int DISTANCE_DEVIATION = 50;//50米偏差范围内认为是同一个位置
    private static final int MSG_WHAT_UPDATE_LOCACTION = 0xff01;


    private LocationManager mLocationManager;
    /**
     * First enabled provider found in onStartCommand; stays null when none is enabled, which makes
     * requestLocationUpdates return early and stops the handler from rescheduling itself.
     */
    private String mLocationProvider;
    private MyLogger mLogger = MyLogger.getLogger(LocationService.class.getSimpleName());
    private UserInfoManager userInfoManager;

    public LocationService() {
        // Also used inside updateDatabases to publish the latest coordinates.
        userInfoManager = UserInfoManager.getmUserInfo();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置为最大精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置为低功耗
        // Takes the first enabled provider in the order getAllProviders lists them.
        List<String> providers = mLocationManager.getAllProviders();
        for (String provider : providers) {
            boolean providerEnabled = mLocationManager.isProviderEnabled(provider);

            if (providerEnabled) {
                mLocationProvider = provider;
                LogUtil.e("位置服务", "provider:" + provider);
                break;
            }
        }

        requestLocationUpdates();
        // Removing any pending tick before posting a new one keeps a single periodic chain, even
        // when onStartCommand runs several times.
        mHandler.removeMessages(MSG_WHAT_UPDATE_LOCACTION);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_LOCACTION, MESSAGE_UPDATE_LOCATION_FREQUENCY);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped and the listener is unregistered, so no further fixes or
        // registrations follow shutdown.
        mHandler.removeMessages(MSG_WHAT_UPDATE_LOCACTION);
        mHandler = null;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Wall-clock time of the last successful registration; it stays zero until the first one, so
     * the handler registers on its first tick whatever the elapsed time.
     */
    private long lastUpadateLocationTime;

    /**
     * Each call repeats the provider and permission checks, so a tick after the provider is
     * disabled or the permission is revoked does nothing and leaves the timestamp unchanged.
     */
    private void requestLocationUpdates() {
        if (TextUtils.isEmpty(mLocationProvider) || !mLocationManager.isProviderEnabled(mLocationProvider)) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The cached fix is recorded at once, so a visit is stored before the provider delivers a
        // fresh one.
        Location location = mLocationManager.getLastKnownLocation(mLocationProvider);
        if (location != null) {
            updateDatabases(location);
        }
        // Only logs every stored visit; nothing is changed.
        queryLocationInfo();
        try {
            // Asks for fixes at most every 5000 ms and only after a move of 500 m; registering the
            // same listener again replaces the earlier request. The timestamp is set only on
            // success, so a failed registration is retried on the next tick.
            mLocationManager.requestLocationUpdates(mLocationProvider, 5000, 500, locationListener);
            lastUpadateLocationTime = System.currentTimeMillis();
        } catch (RuntimeException e) {
            MyLog.i("dev", "----------locationManager.requestLocationUpdates runtimeexception:" + e.toString());
        }

    }


    /**
     * Only onLocationChanged acts; status and enable or disable events are ignored, so a lost
     * provider is noticed only at the next requestLocationUpdates check.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateDatabases(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * The work is posted to the handler held by UserInfoManager, so geocoding and database writes
     * run on that handler's thread rather than in the caller.
     */
    private void updateDatabases(final Location location) {
        final SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Handler mClientHandler = UserInfoManager.getmUserInfo().getmClientHandler();
        mClientHandler.post(new Runnable() {
            @Override
            public void run() {
                DbPhotoManager.AddressResult addressResult = DbPhotoManager.AddressResult.getInstance();
                DbPhotoManager instance = DbPhotoManager.getInstance();
                float latitude = (float) location.getLatitude();
                float longitude = (float) location.getLongitude();
                userInfoManager.setLatitude(latitude);
                userInfoManager.setLongitude(longitude);
                // Fills addressResult with the reverse-geocoded address; an empty or "null" text
                // is stored as an empty address.
                instance.getAddressByGps(latitude, longitude, addressResult);
                String address = addressResult.formatted_address;
                MyLog.i("dev", "  updateDatabases:  纬度:" + latitude + ";经度:" + longitude + ";当前位置是:" + address);
                if (TextUtils.isEmpty(address) || TextUtils.equals(address, "null")) {
                    address = "";
                }
                // The row count is used as the _id of the latest visit, which holds while ids run
                // 1, 2, 3 with no deleted rows; with three rows, the row with _id 3 is compared.
                int currentLocationId = DbLocationManager.INSTANCE.getCount();
                String currentTime = dataFormat.format(System.currentTimeMillis());
                // The minute-only format drops seconds, so a fix at 10:42:37 gets a start time
                // built from "... 10:42".
                long recordDate = StringUtil.getTime(currentTime);
                // An empty table always opens a first visit.
                if (currentLocationId <= 0) {
                    LocationBean locationBean = new LocationBean();
                    locationBean.setStartTime(recordDate);
                    locationBean.setLocation(address);
                    locationBean.setLatitude(String.valueOf(latitude));
                    locationBean.setLongitude(String.valueOf(longitude));
                    locationBean.setEndTime(getEndTime());
                    DbLocationManager.INSTANCE.insert(locationBean);
                } else {
                    LocationBean locationBean = DbLocationManager.INSTANCE.get("_id =?", new String[]{String.valueOf(currentLocationId)});
                    // If no row has that _id, the fix is dropped without any write.
                    if (locationBean != null) {
                        //如果两个点之间的距离小于一定的偏差，就认为这两个点在同一个位置，不插入数据，只更新当前位置点的结束时间
                        if (!isSamePlace(locationBean, location)) {
                            // Farther than 50 m: a new visit starts now and provisionally ends
                            // five minutes later.
                            LocationBean bean = new LocationBean();
                            bean.setStartTime(recordDate);
                            bean.setLocation(address);
                            bean.setLatitude(String.valueOf(latitude));
                            bean.setLongitude(String.valueOf(longitude));
                            bean.setEndTime(getEndTime());
                            DbLocationManager.INSTANCE.insert(bean);
                        } else {
                            // Within 50 m: only the latest visit's end time moves to five minutes
                            // after now, so a stay stays one row whose end keeps advancing.
                            ContentValues values = new ContentValues();
                            values.put("endtime", String.valueOf(getEndTime()));
                            DbLocationManager.INSTANCE.update(values, "_id=?", new String[]{String.valueOf(currentLocationId)});
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns now plus five minutes, cut to the minute; a call at 10:42:37 yields the time for
     * "... 10:47".
     */
    private long getEndTime() {
        final SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String endTime = dataFormat.format(System.currentTimeMillis() + 1000 * 60 * 5);
        return StringUtil.getTime(endTime);
    }

    private void queryLocationInfo() {
        List<LocationBean> locationInfoList = DbLocationManager.INSTANCE.getAll();
        if (locationInfoList != null && locationInfoList.size() > 0) {
            for (LocationBean bean : locationInfoList) {
                LogUtil.e("位置服务", "开始时间:" + bean.getStartTime() + ";结束时间:" + bean.getEndTime() + "纬度:" + bean.getLatitude() + ";经度:" + bean.getLongitude() + ";地址:" + bean.getLocation());
            }
        }
    }

    /**
     * On each tick with a provider known, it registers only when lastUpadateLocationTime is at
     * least five minutes old. If registered at minute 0, ticks at about minutes 1 to 4 do nothing
     * and the tick near minute 5 registers again. With no provider the chain ends.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!TextUtils.isEmpty(mLocationProvider)) {
                if (lastUpadateLocationTime > 0) {
                    if (System.currentTimeMillis() - UPDATE_LOCATION_FREQUENCY >= lastUpadateLocationTime) {
                        requestLocationUpdates();
                    }
                } else {
                    requestLocationUpdates();
                }
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_LOCACTION, MESSAGE_UPDATE_LOCATION_FREQUENCY);
            }

        }
    };

    //判断两次的点是否在同一个位置
    private boolean isSamePlace(LocationBean currentLocation, Location location) {
        // GEO treats coordinates as degrees on a sphere; makePoint takes longitude first as x,
        // then latitude as y.
        SpatialContext ctx = SpatialContext.GEO;
        // Stored coordinates are strings parsed back here; a non-numeric value throws
        // NumberFormatException.
        Point p1 = ctx.makePoint(Double.valueOf(currentLocation.getLongitude()), Double.valueOf(currentLocation.getLatitude()));
        Point p2 = ctx.makePoint(location.getLongitude(), location.getLatitude());

        // calcDistance returns the arc in degrees; DEG_TO_KM, about 111.2, gives km and the 1000
        // gives meters. For example, 0.0003° is about 33 m (same place), while 0.0005° is about 56
        // m (new visit).
        double v = ctx.calcDistance(p1, p2) * DistanceUtils.DEG_TO_KM * 1000;
        MyLog.i("dev", "    distance:" + v + " distance to int:" + ((int) v));
        return v < DISTANCE_DEVIATION;
    }

    /**
     * Reverse-geocodes on a new thread and returns to the caller at once. It writes the address
     * into every row whose latitude and longitude strings equal String.valueOf of these floats,
     * matching how updateDatabases stores them. An empty or "null" result leaves the rows
     * untouched.
     */
    public static void parseLocation(final float lat, final float lon) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DbPhotoManager.AddressResult addressResult = DbPhotoManager.AddressResult.getInstance();
                DbPhotoManager instance = DbPhotoManager.getInstance();
                instance.getAddressByGps(lat, lon, addressResult);
                String location = addressResult.formatted_address;
                if (TextUtils.isEmpty(location) || TextUtils.equals(location, "null")) {
                    return;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("location", location);
                DbLocationManager.INSTANCE.update(contentValues, "latitude=? and longitude=?", new String[]{String.valueOf(lat), String.valueOf(lon)});
            }
        }).start();
    }

}
