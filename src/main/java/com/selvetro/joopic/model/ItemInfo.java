/*
 * Plain holder with two public fields and no behavior; both fields start as null.
 */
package com.selvetro.joopic.model;

import android.widget.ImageView;

public class ItemInfo {

	/** 原始意义 */
	public Object obj;

	/** 在屏幕上真实拖动的ImageView */
	public ImageView dragImgView;

}
