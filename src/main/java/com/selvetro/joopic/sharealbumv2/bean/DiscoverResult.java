/*
 * Result of the discover request, pairing the base status code and message with a
 * `DiscoverResultData` payload. There is no setter, and the constructor leaves `data` null.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class DiscoverResult extends HttpRequestBaseResult {

	private DiscoverResultData data;

	public DiscoverResult(int retCode, String retMsg) {
		super(retCode, retMsg);
	}

	public DiscoverResultData getData() {
		return data;
	}

}
