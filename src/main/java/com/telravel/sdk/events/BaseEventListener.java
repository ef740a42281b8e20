/*
 * Listener contract with one method for each kind of game event.
 */
package com.telravel.sdk.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hears the events Unity sends through SdkApi besides the channel.
 */
public interface BaseEventListener {
	void OnLogout();

	void OnRoleInfo(JSONObject params);

	void OnServerInfo(JSONObject params);

	/**
	 * JSONException is declared so an implementation can read args with the throwing getters and
	 * leave the error to the caller.
	 */
	void OnEvent(String eventName, JSONObject args) throws JSONException;
}
