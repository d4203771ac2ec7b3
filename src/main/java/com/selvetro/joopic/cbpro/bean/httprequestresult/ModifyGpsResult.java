/*
 * Holds the result of a GPS change on several objects: a count and a list of per-object entries
 * (code, message, extra, id). The Parcel constructor and writeToParcel handle only the base
 * fields, so extra, objectCount and objectList are lost in a Parcel round trip.
 */
package com.selvetro.joopic.cbpro.bean.httprequestresult;

import android.os.Parcel;

import java.util.ArrayList;

public class ModifyGpsResult extends HttpRequestBaseResult {
    String extra;
    int objectCount;
    ArrayList<ObjectListBean> objectList;

    public int getObjectCount() {
        return objectCount;
    }

    public ArrayList<ObjectListBean> getObjectList() {
        return objectList;
    }

    public class ObjectListBean {
        int retCode;
        String retMsg;
        String extra;
        String objectId;

        public int getRetCode() {
            return retCode;
        }

        public String getRetMsg() {
            return retMsg;
        }

        public String getExtra() {
            return extra;
        }

        public String getObjectId() {
            return objectId;
        }

        @Override
        public String toString() {
            return "  retCode:" + retCode +
                    "  retMsg:" + retMsg +
                    "  extra:" + extra +
                    "  objectId:" + objectId;
        }
    }

    protected ModifyGpsResult(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * The list is printed in brackets with a comma after every entry, so two entries give
     * "[e1,e2,]", and a null or empty list gives "[]". The top-level extra is not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (objectList != null) {
            for (ObjectListBean bean : objectList) {
                sb.append(bean.toString());
                sb.append(",");
            }
        }
        sb.append("]");
        return super.toString()
                + "  objectCount:" + objectCount
                + "  objectList:" + sb.toString();
    }
}
