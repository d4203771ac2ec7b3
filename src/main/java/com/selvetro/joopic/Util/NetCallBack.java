package com.selvetro.joopic.Util;

/**
 * Result callback for network requests: success data, error text or progress.
 */
public interface NetCallBack {
	/**
	 * 成功/完成
	 *
	 * @param data
	 */
	void onSuccess(String data);

	/**
	 * 失败
	 *
	 * @param err
	 */
	void onError(String err);

	/**
	 * 进度
	 * @param progress
     */
	void inProgress(int progress);
}
