/*
 * Requests the detail of one goods item. It registers this model's handler as the current UI
 * handler, then posts a command message carrying the item id to the client handler held by
 * UserInfoManager.
 */
package com.selvetro.joopic.model.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IGoodsDetailModel;

public class GoodsDetailModel implements IGoodsDetailModel{
    private Handler mHandler;

    public GoodsDetailModel(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void getGoodsDetail(Intent i) {
        // Null when the intent lacks the extra; it is put into the bundle unchanged.
        String id = i.getStringExtra("id");
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        // the UI handler receives the result
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler handler = userInfoManager.getmClientHandler();
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("id",id);
        b.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/mall_item_detail");
        msg.setData(b);
        // Only queues the message; the call returns at once.
        msg.sendToTarget();
    }
}
