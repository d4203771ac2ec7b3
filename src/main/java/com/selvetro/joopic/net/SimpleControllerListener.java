/*
 * Implements every ControllerListener callback as an empty method, so a subclass overrides only
 * the events it cares about and ignores the rest. Java matches arguments by position, so several
 * parameter names here differ from the interface's, as noted below.
 */
package com.selvetro.joopic.net;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleControllerListener implements ControllerListener
{
	/**
	 * The last argument, named liveurl here, is the interface's big high-resolution image address.
	 */
	public void onShoot(boolean result, String filedir, String filename,
            String reviewurl, String liveurl)
	{
	}

	public void onGetConfig(boolean result, ArrayList<ConfigBean> configs)
	{
	}

	public void onLiveview(boolean result, String liveurl)
	{
	}

	public void onFocusMode(String result)
	{
	}

	public void onFocus(String result)
	{
	}

	public void onFocusFrame(boolean result)
	{
	}

	public void onTrimFocus(boolean result, int ww, int wh, int px, int py)
	{
	}

	/**
	 * result carries the interface's zoom ratio.
	 */
	public void onZoom(int result, int ww, int wh, int px, int py)
	{
	}

	public void onGetExif(String result)
	{
	}

	/**
	 * rsps and key receive the interface's path and value, in that order.
	 */
	public void onSetConfig(boolean result, String rsps, String key)
	{
	}

	public void onFolders(boolean result, ArrayList<FolderBean> folders)
	{
	}

	/**
	 * folders receives the list of ImageBean items.
	 */
	public void onImageList(boolean result, String directory, int rsps, ArrayList<ImageBean> folders)
	{

	}

	public void onDeleteImage(boolean result)
	{

	}

	public void onSettings(boolean result, ArrayList<SettingBean> settings)
	{
	}

	public void onPushBack(String img){
		
	}

	public void onSound(boolean result){
		
	}

	/**
	 * flag and light correspond to the interface's ok and starting.
	 */
	public void onLighting(boolean flag, boolean light){
		
	}

	public void onLaser(boolean flag){
		
	}

	public void onIntervalShoot(boolean flag,String msg, int shootcount){
		
	}

	public void onBind(BindBean bindBean)
	{

	}

	/**
	 * isFinished receives the interface's ok flag.
	 */
	public void onState(boolean isFinished,String status, HashMap<String, Object> data,String model, HashMap<String, Object> detail)
	{

	}

	public void onBatterylevel(boolean ok, int sender, String camera, String controller){
		
	}

	public void onControllerInfo(boolean ok,ControllerInfoBean controllerInfoBean)
	{

	}

	@Override
	public void onEnvsound(boolean ok,int value) {

	}

	@Override
	public void onEnvlight(boolean ok,int value) {

	}

	@Override
	public void onApsetting(boolean ok, String value) {

	}

	@Override
	public void onApsinfo(boolean ok, String info) {

	}

	@Override
	public void onDatetime(boolean ok) {

	}
}
