/*
 * Holds one upload task's state and maps it to and from a database row, packing its headers into
 * one text column. cursorToBean rebuilds a bean from such a row and replaces any stored
 * Authorization header with a freshly signed one. Equality and hashing use only taskType, url and
 * filePath, so beans that differ in other fields count as the same task.
 */
package com.selvetro.joopic.uploadAndDownload.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.controller.impl.ClientController;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class UploadBean {

    /**
     * Starts at 4, the value UploadService looks for when it picks tasks to submit.
     */
    public int status = 4;
    public int deleteSwitch;
    public boolean stopTask = false;
    public boolean useMobile = false;
    public String url;
    public String jetag; //本地JeTag
    public String objectId; //云端JeTag
    public String filePath;
    public long originalFileSize;
    public int taskType;
    public Call uploadCall;
    public  ArrayList<Header> mHeaders;
    public long galleryId;
    public int picSource;

    /**
     * Each header is written as key~:~value followed by /:/, so [(A,1),(B,2)] becomes
     * "A~:~1/:/B~:~2/:/". When mHeaders is null the headers column is left out. uploadCall,
     * status, stopTask and originalFileSize are not stored.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("allow_mobile", useMobile ? 1 : 0);
        cv.put("ori_file_name", filePath);
        cv.put("task_type",taskType);
        cv.put("object_id",objectId);
        cv.put("jetag",jetag);
        cv.put("gallery_id",galleryId);
        cv.put("pic_source",picSource);
        if(mHeaders!=null){
            StringBuilder sb = new StringBuilder();
            int sizes = mHeaders.size();
            for (int i = 0; i < sizes; i++) {
                Header header = mHeaders.get(i);
                sb.append(header.key).append("~:~").append(header.value).append("/:/");
            }
            String headers = sb.toString();
            cv.put("headers",headers);
        }
        cv.put("delete_switch",deleteSwitch);
        return cv;
    }

    /**
     * A null cursor yields a bean with default field values. gallery_id is read as text and stays
     * 0 when it is null or empty.
     */
    public static UploadBean cursorToBean(Cursor c) {
        UploadBean bean = new UploadBean();
        if (c != null) {
            String url = c.getString(c.getColumnIndexOrThrow("url"));
            int aInt = c.getInt(c.getColumnIndexOrThrow("allow_mobile"));
            int delete = c.getInt(c.getColumnIndexOrThrow("delete_switch"));
            String filePath = c.getString(c.getColumnIndexOrThrow("ori_file_name"));
            bean.taskType = c.getInt(c.getColumnIndexOrThrow("task_type"));
            bean.url = url;
            bean.useMobile = (aInt == 1);
            bean.filePath = filePath;
            bean.deleteSwitch=delete;
            bean.objectId=c.getString(c.getColumnIndex("object_id"));
            bean.jetag=c.getString(c.getColumnIndex("jetag"));
            bean.picSource =c.getInt(c.getColumnIndex("pic_source"));
            String galleryId = c.getString(c.getColumnIndexOrThrow("gallery_id"));
            if(!TextUtils.isEmpty(galleryId)){
                bean.galleryId = Long.valueOf(galleryId);
            }
            String headers = c.getString(c.getColumnIndexOrThrow("headers"));
            Log.e("上传-upload","url--->"+url);
            if (headers!=null){
                // The trailing /:/ leaves an empty last piece, which split drops. The limit of -1
                // on the inner split keeps an empty value, so "A~:~" becomes key A with value "".
                String[] split = headers.split("/:/");
                ArrayList<Header>  headerList = new ArrayList<>();
                for (int i = 0; i <split.length; i++) {
                    String s = split[i];
                    String[] split1 = s.split("~:~", -1);
                    if (!TextUtils.equals(split1[0],"Authorization")){
                        Header header = new Header(split1[0],split1[1]);
                        headerList.add(header);
                        Log.e("上传-upload","headers--->"+header.key+";"+header.value);
                    }
                }
                // A new Authorization header, "Bearer " plus a V2 signature, is appended last. If
                // signing throws JSONException, the list has no Authorization header at all.
                try {
                    String s = ClientController.addSignatureV2();
                    Header header = new Header("Authorization", "Bearer "+s);
                    headerList.add(header);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bean.mHeaders=headerList;
            }

        }
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        UploadBean bean = (UploadBean) o;

        return taskType == bean.taskType
                && TextUtils.equals(url,bean.url)
                && TextUtils.equals(filePath,bean.filePath);
    }

    /**
     * Mixes the same three fields that equals compares, so equal beans always hash alike.
     */
    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + taskType;
        return result;
    }
}
