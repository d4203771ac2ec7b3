/*
 * Keeps the current user's list of server-side gimbals as rows of user id and device id, and runs
 * every call through one shared lock around a DbCloudDeviceDao. Reads filter by the user id from
 * UserInfoManager. Insert skips a device the user already has. Deletes can be limited to that user
 * or given any where clause.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbCloudDevicesManager {
    INSTANCE;
    /**
     * Must stay reentrant, because insert holds it while calling getAll, which locks it again on
     * the same thread.
     */
    private Lock mLock;
    private DbCloudDeviceDao mDao;

    private DbCloudDevicesManager() {
        mLock = new ReentrantLock();
        mDao = new DbCloudDeviceDao(DbHelper.getInstance());
    }

    /**
     * 获取当前用户的所有记录
     *
     * @return 所有服务端云台列表
     */
    public ArrayList<String> getAll() {
        mLock.lock();
        try {
            String where = "user_id = ?";
            ArrayList<String> list = mDao.get(where, new String[]{UserInfoManager.getmUserInfo().getmUserId()});
            // An empty result gives null, not an empty list, so callers must check for null.
            if(null != list && list.size()>0){
                Collections.reverse(list);//反转服务器的云台列表
                return list;
            }
        } finally {
            mLock.unlock();
        }
        return null;
    }

    /**
     * 插入云台记录
     */
    public long insert(String deviceId) {
        mLock.lock();
        try {
            ArrayList<String> list = getAll();
            if (null != list && list.size() > 0) {
                // A duplicate id for this user returns -20 without touching the table; otherwise
                // the value from create is returned.
                if (list.contains(deviceId)) {//列表中已存在这个云台，不再插入
                    return -20;
                }
            }
            MyLog.i("ljp", "   insert cloud device:" + deviceId);
            ContentValues values = new ContentValues();
            values.put("user_id", UserInfoManager.getmUserInfo().getmUserId());
            values.put("device_id", deviceId);
            return mDao.create(values);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 更新记录
     */
    public int update(ContentValues values, String where, String[] whereArgs) {
        mLock.lock();
        try {
            return mDao.update(values, where, whereArgs);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 删除记录
     */
    public int delete(String where, String[] whereArgs) {
        mLock.lock();
        try {
            return mDao.delete(where, whereArgs);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 删除所有记录
     */
    public int deleteAll() {
        return delete("", null);
    }

    /**
     * 删除该用户id下的某个设备id
     */
    public int deleteByDeviceId(String deviceId){
        MyLog.i("ljp","    delete cloud device:"+deviceId);
        // Only the current user's row is removed, so the same device kept under another user id
        // survives.
        return delete("user_id=? and device_id=?",new String[]{UserInfoManager.getmUserInfo().getmUserId(),deviceId});
    }
}
