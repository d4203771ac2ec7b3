package com.selvetro.joopic.net;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks for replies from the camera controller. SimpleControllerListener gives an empty
 * default for each one.
 */
public interface ControllerListener
{
	/**
	 * 拍摄
	 *
	 * @param ok        状态
	 * @param filedir   照片目录
	 * @param filename  照片名字
	 * @param reviewurl 预览地址
	 * @param big 高清图像地址
	 */
	void onShoot(boolean ok, String filedir, String filename, String reviewurl, String big);

	/**
	 * 获取配置
	 */
	void onGetConfig(boolean ok, ArrayList<ConfigBean> configs);

	/**
	 * 显示实景
	 *
	 * @param on      打开
	 * @param liveurl 视频地址
	 */
	void onLiveview(boolean on, String liveurl);

	/**
	 * 聚焦模式
	 *
	 * @param focusmode 聚焦模式
	 */
	void onFocusMode(String focusmode);

	/**
	 * 聚焦
	 *
	 * @param result 结果
	 */
	void onFocus(String result);

	/**
	 * 聚焦框
	 *
	 * @param result 结果
	 */
	void onFocusFrame(boolean result);

	/**
	 * 触碰聚焦
	 *
	 * @param result 结果
	 * @param ww     图片宽
	 * @param wh     图片高
	 * @param px     聚焦点坐标x
	 * @param py     聚焦点坐标y
	 */
	void onTrimFocus(boolean result, int ww, int wh, int px, int py);

	/**
	 * 变焦
	 *
	 * @param ratio 倍数
	 * @param ww    图片宽
	 * @param wh    图片高
	 * @param px    聚焦点坐标x
	 * @param py    聚焦点坐标y
	 */
	void onZoom(int ratio, int ww, int wh, int px, int py);

	/**
	 * 获取照片信息
	 *
	 * @param exif 照片信息
	 */
	void onGetExif(String exif);

	/**
	 * 设置配置
	 *
	 * @param result 结果
	 * @param path   配置路径
	 * @param value  配置结果
	 */
	void onSetConfig(boolean result, String path, String value);

	void onFolders(boolean ok, ArrayList<FolderBean> folders);

	void onImageList(boolean ok, String directory, int rsps, ArrayList<ImageBean> items);

	void onDeleteImage(boolean ok);

	void onSettings(boolean ok, ArrayList<SettingBean> settings);

	void onPushBack(String img);

	void onSound(boolean ok);

	void onLighting(boolean ok, boolean starting);

	void onLaser(boolean ok);

	void onIntervalShoot(boolean ok,String msg, int imagecount);

	void onBind(BindBean bindBean);

	/**
	 * status and model are the same pair that StateBean holds and that BasePresenter shows.
	 */
	void onState(boolean ok,String status, HashMap<String, Object> data,String model, HashMap<String, Object> detail);

	/**
	 * Here camera and controller battery levels arrive as strings, while BatteryInfoBean holds
	 * them as floats.
	 */
	void onBatterylevel(boolean ok,int sender, String camera, String controller);

	void onControllerInfo(boolean ok,ControllerInfoBean controllerInfoBean);

	void onEnvsound(boolean ok, int flag);
	void onEnvlight(boolean ok, int value);
	void onApsetting(boolean ok, String apssid);
	void onApsinfo(boolean ok,String info);
	void onDatetime(boolean ok);
}
