/*
 * Holds process-wide SDK state in static fields: fixed SDK version strings, plugin, app and game
 * identifiers, the API root and debug flag, advertising ids, session details such as uid, selected
 * server and current role, and a free-form key-value cache. Other code writes these through the
 * setters and reads them back anywhere through the getters. Nothing here is synchronized or
 * persisted, so values last only for the process and start as the defaults shown, or null where no
 * initializer is given.
 */
package com.welbevo.stsdk.opensdk.common;

import com.stnts.dl.utils.LOG;

import java.util.HashMap;

public class Constants {

	/**
	 * 插件内html连接地址
	 */
	public static final String HTML_URL = "html_url"; // html_url
	/**
	 * SDK_VERSION_CODE must stay a plain integer string for getSDKVersionCode to parse it.
	 */
	public static final String SDK_VERSION = "1.1.0";
	public static final String SDK_VERSION_CODE = "110";
	private static String pluginVersionName = ""; // 游戏插件版本名称
	private static String pluginVersionCode = ""; // 游戏插件版本code
	private static String appVersionName = ""; // 游戏本身版本名称
	private static String appVersionCode = ""; // 游戏本身版本code
	private static String gameId = "";// 游戏ID
	public static String YFY_APP_ID = "";
	public static String YFY_APP_KEY = "";

	/**
	 * Advertising identifiers, empty strings until other code assigns them.
	 */
	public static String oaid = "";

	public static String aaid = "";

	public static String vaid = "";


	public static String getPluginVersionName() {
		return pluginVersionName;
	}

	public static void setPluginVersionName(String pluginVersionName) {
		Constants.pluginVersionName = pluginVersionName;
	}

	public static String getPluginVersionCode() {
		return pluginVersionCode;
	}

	public static void setPluginVersionCode(String pluginVersionCode) {
		Constants.pluginVersionCode = pluginVersionCode;
	}

	public static String getAppVersionName() {
		return appVersionName;
	}

	public static void setAppVersionName(String appVersionName) {
		Constants.appVersionName = appVersionName;
	}

	public static String getAppVersionCode() {
		return appVersionCode;
	}

	public static void setAppVersionCode(String appVersionCode) {
		Constants.appVersionCode = appVersionCode;
	}

	public static String getGameId() {
		return gameId;
	}

	public static void setGameId(String gameId) {
		Constants.gameId = gameId;
	}

	/**
	 * Base address for API calls. It and isDebug are public and non-final, so any caller can
	 * change them at runtime.
	 */
	public static String URL_ROOT = "http://game-api.example";//正式版
	public static boolean isDebug = true;

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	public static String getSdkVersionCode() {
		return SDK_VERSION_CODE;
	}

	/**
	 * Parses SDK_VERSION_CODE as an int, so "110" yields 110. A non-numeric value falls back to 1
	 * instead of throwing.
	 */
	public static int getSDKVersionCode() {
		try {
			return Integer.valueOf(SDK_VERSION_CODE);
		} catch (Exception e) {
			return 1;
		}
	}


	// 开始区服展示时间
	private static long launchTime;
	// 退出区服时间
	private static long exitTime;
	/**
	 * 登录成功后UID
	 */
	private static String uid;
	/**
	 * 用户选择的区服名称
	 */
	private static String serverName;
	/**
	 * 用户选择的区服ID
	 */
	private static String serverCode;
	/**
	 * 用户当前角色的名称
	 */
	private static String roleName;
	/**
	 * 用户当前角色等级
	 */
	private static String roleGradle;




	/**
	 * Defaults to "default" rather than empty, so getChanelId returns a non-empty value before any
	 * setter call.
	 */
	private static String chanelId = "default";
	private static String pid = "";
	public static boolean isGoogleChannel = false;
	/**
	 * 账号区号
	 */
	public static String accountAreaCode = "";

	private static String tmpId = "";

	private static int reYunTongjiStatus = 0;

	/**
	 * Returns null until setUid is called, since uid has no initializer. The same holds for the
	 * server, role and device-type getters.
	 */
	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		Constants.uid = uid;
	}

	public static String getServerName() {
		return serverName;
	}

	public static String getServerCode() {
		return serverCode;
	}

	public static void setServerName(String serverName) {
		Constants.serverName = serverName;
	}

	public static void setServerCode(String serverCode) {
		Constants.serverCode = serverCode;
	}



	public static long getLaunchTime() {
		return launchTime;
	}

	public static void setLaunchTime(long launchTime) {
		Constants.launchTime = launchTime;
	}

	public static long getExitTime() {
		return exitTime;
	}

	public static void setExitTime(long exitTime) {
		Constants.exitTime = exitTime;
	}

	public static String getRoleName() {
		return roleName;
	}

	public static void setRoleName(String roleName) {
		Constants.roleName = roleName;
	}

	public static String getRoleGradle() {
		return roleGradle;
	}

	public static void setRoleGradle(String roleGradle) {
		Constants.roleGradle = roleGradle;
	}






	public static String getChanelId() {

		return chanelId;
	}

	public static void setChanelId(String chanelId) {
		Constants.chanelId = chanelId;
	}

	public static String getPid() {
		return pid;
	}

	public static void setPid(String pid) {
		Constants.pid = pid;
	}

	public static String getTmpId() {
		return tmpId;
	}

	public static void setTmpId(String tmpId) {
		Constants.tmpId = tmpId;
	}

	/**
	 * 登录设备类型
	 */
	private static String DeviceType;

	public static String getDeviceType() {
		return DeviceType;
	}

	/**
	 * Besides storing the value, logs it with an empty tag through LOG.
	 */
	public static void setDeviceType(String deviceType) {
		DeviceType = deviceType;
		LOG.i("",String.format("setDeviceType %s",deviceType));
	}

	public static int getReYunTongjiStatus() {
		return reYunTongjiStatus;
	}

	public static void setReYunTongjiStatus(int reYunTongjiStatus) {
		Constants.reYunTongjiStatus = reYunTongjiStatus;
	}

	/**
	 * Untyped cache shared across the process. putValue replaces any earlier value for the same
	 * key, and getValue returns null for a missing key, so callers must cast and null-check the
	 * result. Calls on this plain HashMap are not synchronized.
	 */
	private static HashMap<String, Object> cacheValue = new HashMap<>();

	public static void putValue(String key, Object value) {
		cacheValue.put(key, value);
	}

	public static Object getValue(String key) {
		return cacheValue.get(key);
	}
}
