package com.selvetro.joopic.manager;

/** 相机拍照时参数管理类 */
/** Camera parameter management class when taking pictures */
public class CameraPhotoManager {
	/**
	 * 是否以RAW格式拍照
	 */
	/**
	 * Whether to take pictures in RAW format
	 */
	public static boolean isRaw(){
		// Always false, so callers never take the RAW path.
		return false;
	}
}
