/*
 * Holds the result of a per-object state check: a count plus a list of entries, each with a return
 * code, message and an ObjectState (id, tag, creation time, user). The Parcel constructor reads
 * only the base fields, so a result rebuilt from a Parcel has objectStateCount 0 and a null
 * objectStateList. toString prints the base text, then the count, then one line per entry.
 */
package com.selvetro.joopic.cbpro.bean.httprequestresult;

import android.os.Parcel;

import java.util.ArrayList;

public class CheckCloudAlbumOrignalResult extends HttpRequestBaseResult {
    private int objectStateCount;
    private ArrayList<ObjectListBean> objectStateList;

    protected CheckCloudAlbumOrignalResult(Parcel in) {
        super(in);
    }


    public int getObjectStateCount() {
        return objectStateCount;
    }

    public ArrayList<ObjectListBean> getObjectStateList() {
        return objectStateList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("  objectStateCount:" + objectStateCount);
        // A null list prints only the base text and the count.
        if (objectStateList != null) {
            for (ObjectListBean bean : objectStateList) {
                sb.append("\n");
                sb.append(bean.toString());
            }

        }
        return sb.toString();
    }

    /**
     * Inner, non-static class, so each entry is tied to an enclosing result instance.
     */
    public class ObjectListBean {
        private int retCode;
        private String retMsg;
        private ObjectState objectState;

        public int getRetCode() {
            return retCode;
        }

        public String getRetMsg() {
            return retMsg;
        }

        public ObjectState getObjectState() {
            return objectState;
        }

        @Override
        public String toString() {
            // A null objectState prints as the text "null" and does not throw.
            return "  retCode:" + retCode + "  retMsg:" + retMsg + "  objectState:" + (objectState == null ? "null" : objectState.toString());
        }

        public class ObjectState {
            private String objectId;
            private String jeTag;
            private long createdAt;
            private String userId;

            public String getObjectId() {
                return objectId;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public String getJeTag() {
                return jeTag;
            }

            public String getUserId() {
                return userId;
            }

            @Override
            public String toString() {
                // userId is printed under the label objectid.
                return "  objectId:" + objectId + "  jeTag:" + jeTag + "  createdAt:" + createdAt + "  objectid:" + userId;
            }
        }
    }
}
