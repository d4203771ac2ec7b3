/*
 * Stores a product binding: it adds the binding to the shared UserInfoManager, then asks that
 * manager to update its product table.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IMatchingModel;

public class MatchingModel implements IMatchingModel{
    @Override
    public void storeBindInfo(ProductBindBean b) {
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        userInfoManager.addProductBinded(b);
        userInfoManager.userUpdateProductTable();
    }
}
