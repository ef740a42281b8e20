/*
 * Defines the default platform channel that a concrete channel subclasses, holding the host
 * activity and a name. Each default reports no login and no comment support, returns empty device
 * properties, ignores game-state setters, and answers account and payment requests with a success
 * code of 0.
 */
package com.telravel.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChannel {
	protected Activity mMainActivity;

	public BaseChannel(Activity activity, String name) {
		mMainActivity = activity;
		mName = name;
	}

	public String GetName() {
		return mName;
	}

	public Boolean GetIsLogined() {
		return false;
	}

	public String GetDeviceProperties() {
		return "{}";
	}

	public Boolean GetSupportComment() {
		return false;
	}

	public void SetFloatActive(boolean isActive) {

	}

	/**
	 * The callback is invoked before Init returns, on the caller's thread, so callers receive the
	 * response at once; Login, Pay, Logout and SwitchAccount follow the same pattern with an
	 * identical {"code":0} result.
	 */
	public void Init(JSONObject params, IChannelCallback callback) throws JSONException {
		JSONObject retObj = new JSONObject();
		retObj.put("code", 0);

		callback.Callback(retObj);
	}

	public void Login(JSONObject params, IChannelCallback callback) throws JSONException {
		JSONObject retObj = new JSONObject();
		retObj.put("code", 0);

		callback.Callback(retObj);
	}

	public void Pay(JSONObject params, IChannelCallback callback) throws JSONException {
		JSONObject retObj = new JSONObject();
		retObj.put("code", 0);

		callback.Callback(retObj);
	}

	public void Logout(JSONObject params, IChannelCallback callback) throws JSONException {
		JSONObject retObj = new JSONObject();
		retObj.put("code", 0);

		callback.Callback(retObj);
	}

	public void SwitchAccount(IChannelCallback callback) throws JSONException {
		JSONObject retObj = new JSONObject();
		retObj.put("code", 0);

		callback.Callback(retObj);
	}

	public void SetGameScene(String scene) {

	}

	public void SetGameVersion(String version) {

	}

	public void OnRoleInfo(JSONObject params) throws JSONException {

	}

	public void OnServerInfo(JSONObject params) throws JSONException {

	}

	public void SetLanguage(String lang) {

	}

	public void ShowUserCenter() {

	}

	public void ShowComment() {

	}

	/**
	 * Package-private and assigned only in the constructor; GetName returns it, and
	 * SdkApi.GetChannel exposes it to the game.
	 */
	String mName;
}
