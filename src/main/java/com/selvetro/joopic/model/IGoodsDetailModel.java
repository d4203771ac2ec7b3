/*
 * Contract that loads goods details from a given Intent.
 */
package com.selvetro.joopic.model;

import android.content.Intent;

public interface IGoodsDetailModel {

	public void getGoodsDetail(Intent intent);
}
