/*
 * Contract with one method, which connects to a WebSocket.
 */
package com.selvetro.joopic.model;

public interface IPartnerModel {

	public void connectToWebSocket();
}
