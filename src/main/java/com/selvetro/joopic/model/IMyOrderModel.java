/*
 * Contract that fetches all orders and confirms receipt for a given object id.
 */
package com.selvetro.joopic.model;

public interface IMyOrderModel {


	/**
	 * 获取订单列表
	 */
	public void getAllOrders();

	public void confirmReceived(String objectId);
}
