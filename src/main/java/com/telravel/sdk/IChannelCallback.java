/*
 * Single-method callback through which a channel request returns its JSON answer.
 */
package com.telravel.sdk;

import org.json.JSONObject;

/**
 * Answer of a channel request; the response may be null.
 */
public interface IChannelCallback {
	void Callback(JSONObject response);
}
