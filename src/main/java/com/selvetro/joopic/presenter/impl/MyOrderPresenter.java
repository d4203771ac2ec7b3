/*
 * Links the order list view to MyOrderModel. Requests go to the model, and the results come back
 * as messages to a Handler the model receives at construction, which then updates the view.
 * Message code 4094 carries the order list, and 4065 carries the id of a confirmed order.
 */
package com.selvetro.joopic.presenter.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvetro.joopic.model.IMyOrderModel;
import com.selvetro.joopic.model.impl.MyOrderModel;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;
import com.selvetro.joopic.ui.view.IMyOrderView2;

import java.util.ArrayList;

public class MyOrderPresenter
{
    private IMyOrderView2 mView;
    private IMyOrderModel mModel;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the presenter, and every mView call here happens on that thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle b = msg.getData();
            Log.e("myorder", "get message");
            switch (msg.what)
            {
                case 4094:
                    Log.e("myorder", "get message in code...");
                    final ArrayList<OrderDetailsBean> list = b.getParcelableArrayList("user_orders");
                    mView.endRefresh();
                    // A missing user_orders list shows the empty view; a list that is present,
                    // even an empty one, is set and the empty view is removed.
                    if(list != null)
                    {
                        mView.setData(list);
                        mView.removeEmptyView();
                    }else
                    {
                        mView.addEmptyView();
                    }

                    break;

                case 4065:
                    mView.hideLoading();
                    if(b != null)
                    {
                        String id = b.getString("id");
                        mView.onConfirmOrder(id);
                    }
                    break;
            }
        }
    };

    public MyOrderPresenter(IMyOrderView2 view)
    {
        this.mView = view;
        this.mModel = new MyOrderModel(mHandler);
    }

    /**
     * 加载订单信息
     */
    public void getAllOrders()
    {
        this.mModel.getAllOrders();
    }

    /**
     * 确认收货
     */
    public void confirmOrder(String id)
    {
        // The loading indicator shown here is hidden only when a 4065 message arrives.
        this.mModel.confirmReceived(id);
        this.mView.showLoading();
    }

}
