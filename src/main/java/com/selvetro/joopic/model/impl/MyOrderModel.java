/*
 * Sends two kinds of order request to the client handler held by UserInfoManager: one for all of
 * the user's orders, and one confirming receipt of an order by id. Each first registers this
 * model's handler as the current UI handler, then posts a message whose bundle carries the command
 * path and any arguments.
 */
package com.selvetro.joopic.model.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IMyOrderModel;

public class MyOrderModel implements IMyOrderModel {
    private Handler mHandler;

    public MyOrderModel(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void getAllOrders() {
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler handler = userInfoManager.getmClientHandler();
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/user_orders");
        msg.setData(b);
        msg.sendToTarget();

    }

    @Override
    public void confirmReceived(String id) {
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler handler = userInfoManager.getmClientHandler();
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/user_confirm_received.php");
        // The id is sent as given; if the caller passes null, null is stored in the bundle.
        b.putString("id", id);
        msg.setData(b);
        msg.sendToTarget();
    }
}
