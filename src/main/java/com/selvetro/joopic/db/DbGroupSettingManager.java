/*
 * Keeps, for each user and Wi-Fi name, a list of strings that GroupSettingsBean exposes as its
 * device id list. The list is stored as a Java-serialized byte blob in the device_list column of
 * the table behind DbGroupSettingDao. Every DAO call in the enum goes through one ReentrantLock,
 * so reads and writes from different threads do not overlap. create adds a row, updateList
 * rewrites the blob for the current user and a given Wi-Fi name, and deleteListByWifiName removes
 * such rows. getSequence loads every row and picks the one for the current Wi-Fi and user.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.discover.GroupSettingsBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.manager.support.DbHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbGroupSettingManager {
    INSTANCE;
    private DbGroupSettingDao mDao;
    private Lock mLock = new ReentrantLock();

    DbGroupSettingManager() {
        mDao = new DbGroupSettingDao(DbHelper.getInstance());
    }

    /**
     * Returns the device list of the first non-null row whose Wi-Fi name equals
     * CamBuddyManager.getCurrentWifi() and whose user id equals the logged-in user's, or null when
     * no row matches. The scan runs after getList has released the lock. TextUtils.equals counts
     * two nulls as equal, so a row with no Wi-Fi name matches while the current Wi-Fi is null.
     */
    public ArrayList<String> getSequence() {
        List<GroupSettingsBean> beans = getList();
        ArrayList<String> settingsBean = null;
        for (GroupSettingsBean bean : beans) {
            if (null == bean) {
                continue;
            }
            if (TextUtils.equals(bean.getWifiName(), CamBuddyManager.getCurrentWifi()) && TextUtils.equals(bean.getUserId(), UserInfoManager.getmUserInfo().getmUserId())) {
                settingsBean = bean.getDeviceIdList();
                break;
            }
        }
        return settingsBean;
    }

    public List<GroupSettingsBean> getList() {
        List<GroupSettingsBean> list;
        mLock.lock();

        try {
            list = mDao.getAll();
        } finally {
            mLock.unlock();
        }

        return list;
    }

    public void update(ContentValues values) {
        mLock.lock();

        try {
            // No where clause or arguments are passed, so nothing here limits the change to one
            // user or Wi-Fi name.
            mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }

    }

    /**
     * Ignores a null or empty list. Otherwise it serializes the list outside the lock and inserts
     * a new row with the current user id, the blob and wifiName. If serialization throws, the
     * error is logged, data stays null and nothing is inserted.
     */
    public void create(ArrayList<String> list, String wifiName) {
        if (null == list || list.size() == 0) {
            return;
        }
        byte[] data = null;
        ByteArrayOutputStream bos = null;
        ObjectOutput oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            oos.flush();
            data = bos.toByteArray();
        } catch (Exception e) {
            Log.e("DbCooperationDevice", e.toString());
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != data) {
            mLock.lock();
            try {
                ContentValues values = new ContentValues();
                values.put("user_id", UserInfoManager.getmUserInfo().getmUserId());
                values.put("device_list", data);
                values.put("wifi_name", wifiName);
                mDao.create(values);
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Serializes the list the same way create does, then overwrites device_list on rows matching
     * wifiName and the current user and returns the DAO's count. Null or empty input and failed
     * serialization return 0. String.valueOf binds a null wifiName as the text "null", not as SQL
     * NULL.
     */
    public int updateList(ArrayList<String> list, String wifiName) {
        if (null == list || list.size() == 0) {
            return 0;
        }
        byte[] data = null;
        ByteArrayOutputStream bos = null;
        ObjectOutput oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            oos.flush();
            data = bos.toByteArray();
        } catch (Exception e) {
            Log.e("DbCooperationDevice", e.toString());
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != data) {
            mLock.lock();

            try {
                MyLog.i("ljp", " updateList :" + wifiName + "  data:" + data);
                ContentValues values = new ContentValues();
                values.put("device_list", data);
                // update the device list stored for this wifi and user
                return mDao.update(values, "wifi_name = ? and user_id = ?",
                        new String[]{String.valueOf(wifiName), String.valueOf(UserInfoManager.getmUserInfo().getmUserId())});
            } finally {
                mLock.unlock();
            }
        }
        return 0;
    }

    /**
     * Removes rows for the given Wi-Fi name and the current user and returns what the DAO reports.
     */
    public int deleteListByWifiName(String wifi) {
        mLock.lock();
        try {
            MyLog.i("ljp", " deletelist :" + wifi);
            return mDao.delete("wifi_name = ? and user_id = ?",
                    new String[]{String.valueOf(wifi), String.valueOf(UserInfoManager.getmUserInfo().getmUserId())});
        } finally {
            mLock.unlock();
        }
    }

}
