/*
 * Holds one saved group setting (a Wi-Fi name, a user id and a list of device id strings) and
 * builds it from the current row of a database Cursor. parseCursorToBean reads three columns and
 * turns the device_list blob back into an ArrayList<String> using Java object deserialization; the
 * getters and setters only store and return the fields.
 */
package com.selvetro.joopic.discover;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class GroupSettingsBean {
    private String wifiName;
    public String getWifiName(){
        return wifiName;
    }
    public ArrayList<String> getDeviceIdList(){
        return deviceIdList;
    }

    public void setWifiName(String name){
        wifiName = name;
    }
    public void setDeviceIdList(ArrayList<String> list){
        deviceIdList = list;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;
    private ArrayList<String> deviceIdList;

    /**
     * Reads the row the cursor currently points at. getColumnIndexOrThrow throws
     * IllegalArgumentException if user_id, wifi_name or device_list is absent. Returns null when
     * wifi_name is null or empty or when the blob is null.
     */
    public static GroupSettingsBean parseCursorToBean(Cursor cursor){
        GroupSettingsBean device = null;
        String userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
        String devicename = cursor.getString(cursor.getColumnIndexOrThrow("wifi_name"));
        byte[] iddata = cursor.getBlob(cursor.getColumnIndexOrThrow("device_list"));
        if (TextUtils.isEmpty(devicename) || iddata == null) {
            return device;
        }
        device = new GroupSettingsBean();
        device.setWifiName(devicename);
        device.setUserId(userId);
        if (iddata != null) {
            ByteArrayInputStream bai = null;
            ObjectInputStream oi = null;
            try {
                bai = new ByteArrayInputStream(iddata);
                oi = new ObjectInputStream(bai);
                // A blob that fails to deserialize or is not an ArrayList lands in the catch, so
                // the bean is still returned, with a null device list.
                ArrayList<String> idlist =(ArrayList<String>) oi.readObject();
                device.setDeviceIdList(idlist);
            } catch (Exception e) {
                Log.e("CooperationDevice", e.toString());
            }finally {
                if(bai!=null)
                    try {
                        bai.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if(oi!=null)
                    try {
                        oi.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return device;
    }
}
