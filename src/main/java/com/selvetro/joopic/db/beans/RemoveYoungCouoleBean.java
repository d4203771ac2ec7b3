package com.selvetro.joopic.db.beans;

import java.io.Serializable;

/**
 * Reply to /v3/users/products-and-gift-space/delete: {retCode, retMsg}. It travels in a Bundle as
 * a Serializable.
 */
public class RemoveYoungCouoleBean implements Serializable {

    private int retCode;
    private String retMsg;

    public int getRetCode() {
        return retCode;
    }
}
