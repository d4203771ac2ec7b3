package com.selvetro.joopic.db.beans;

import java.io.Serializable;

/**
 * One entry of batchRetList in the reply to v3/storage/object/batch/delete: the object and the
 * result code of its delete (0 = deleted).
 */
public class BatchRetListBean implements Serializable {

    private int retCode;
    private long objectId;

    public int getRetCode() {
        return retCode;
    }

    public long getObjectId() {
        return objectId;
    }
}
