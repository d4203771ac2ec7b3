package com.selvetro.joopic.db.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to v3/storage/object/batch/delete: {retCode, retMsg, batchRetList[{retCode, objectId}]}.
 * It travels in a Bundle as a Serializable, so its parts are Serializable too.
 */
public class CloudPhotoDeleteResultsBean implements Serializable {

    private int retCode;
    private String retMsg;
    private List<BatchRetListBean> batchRetList;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public List<BatchRetListBean> getBatchRetList() {
        return batchRetList;
    }
}
