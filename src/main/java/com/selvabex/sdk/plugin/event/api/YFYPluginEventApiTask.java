/*
 * Pulls pending events for the current user from the event host and turns the reply into event
 * models for a listener. doInBackground checks that an event host and a UID exist, sends a GET to
 * a path built from the game code and UID, and returns the body. It returns an empty string when
 * it skips the request or fails. onPostExecute takes such a body, reads its code and data array,
 * and calls onSuccess with the models or onFailed with a code and message.
 */
package com.selvabex.sdk.plugin.event.api;

import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.YFYPluginManager;
import com.selvabex.sdk.plugin.baselogic.YFYPluginAsyncExecutor;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.listener.YFYPluginEventApiListener;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;
import com.selvabex.sdk.utils.U8HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YFYPluginEventApiTask extends YFYPluginAsyncExecutor.Worker<String> {

    /**
     * Receives every outcome; set it before the result is handled, because while it is null each
     * outcome in onPostExecute is dropped without notice.
     */
    private YFYPluginEventApiListener yfyPluginEventApiListener;

    public void setYfyPluginEventApiListener(YFYPluginEventApiListener yfyPluginEventApiListener) {
        this.yfyPluginEventApiListener = yfyPluginEventApiListener;
    }

    @Override
    protected String doInBackground() {
        // Stays empty unless httpGet returns, so an exception anywhere before that yields an empty
        // string.
        String result = "";
        try {
            String eventBaseHostUrl = YFYPluginEventUtils.getEventBaseHostUrl();
            // An empty return is later reported as onFailed(2, "NetWork Error"), the same as a
            // failed request.
            if (TextUtils.isEmpty(eventBaseHostUrl)) {
                YFYPluginLogger.log("EventBaseHostUrl Url Is Empty,Do Not Request,Maybe Business Do Not Support!");
                return "";
            }

            String fUseUID = YFYPluginManager.getInstance().getFUseUID();
            if (TextUtils.isEmpty(fUseUID)) {
                YFYPluginLogger.log("Uid Is Empty !,Do Not Request");
                return "";
            }

            Map<String, String> params = new HashMap<>();
            params.put("business", "yfy");
            params.put("game_code", YFYSDK.getInstance().getGameCode());
            params.put("uid", fUseUID);

            // Example: host H, game code g1 and UID u9 give H + "/pull/yfy/g1/u9".
            String eventRequestUrl = eventBaseHostUrl + "/pull/yfy/" + YFYSDK.getInstance().getGameCode() + "/" + fUseUID;
            YFYPluginLogger.log("Request EventPullUrl = " + eventRequestUrl + " fuseUID = " + fUseUID);

            result = U8HttpUtils.httpGet(eventRequestUrl, null);
            YFYPluginLogger.log("收到请求 EventPullResult = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String eventPullResult) {
        try {
            if (!TextUtils.isEmpty(eventPullResult)) {
                JSONObject jsonObject = new JSONObject(eventPullResult);
                // optInt returns 0 when "code" is missing or not numeric, which then goes to the
                // non-200 branch as onFailed(0, message).
                int code = jsonObject.optInt("code");

                if (code == 200) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    List<YFYPluginEventModel> eventModelList = new ArrayList<>();
                    // A 200 reply with a missing or empty data array is treated as a failure,
                    // passing 200 and the message to onFailed.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // optJSONObject gives null for a non-object element; the next line
                            // then throws, and the outer catch reports onFailed(1, ...) with no
                            // list delivered.
                            JSONObject temp = array.optJSONObject(i);

                            String bus = temp.optString("bus", "");
                            String data = temp.optString("data", "");
                            String event = temp.optString("event", "");
                            // Missing numbers default to 0 and missing strings to empty, so a
                            // model is built even from a partial entry.
                            long expires = temp.optLong("expires", 0);
                            String game_code = temp.optString("game_code", "");
                            long indate = temp.optLong("indate", 0);
                            int one_read = temp.optInt("one_read", 0);
                            int only_event = temp.optInt("only_event", 0);
                            String uid = temp.optString("uid", "");

                            YFYPluginEventModel pluginEventModel = new YFYPluginEventModel();
                            pluginEventModel.setBus(bus);
                            pluginEventModel.setData(data);
                            pluginEventModel.setEvent(event);
                            pluginEventModel.setExpires(expires);
                            pluginEventModel.setGame_code(game_code);
                            pluginEventModel.setIndate(indate);
                            pluginEventModel.setOne_read(one_read);
                            pluginEventModel.setOnly_event(only_event);
                            pluginEventModel.setUid(uid);
                            eventModelList.add(pluginEventModel);
                        }

                        if (yfyPluginEventApiListener != null) {
                            // A throw from inside onSuccess is also caught below, so the listener
                            // then also gets onFailed(1, ...).
                            yfyPluginEventApiListener.onSuccess(eventModelList);
                        }

                    } else {
                        String message = jsonObject.optString("message");
                        if (yfyPluginEventApiListener != null) {
                            yfyPluginEventApiListener.onFailed(code, message);
                        }
                    }

                } else {
                    String message = jsonObject.optString("message");
                    if (yfyPluginEventApiListener != null) {
                        yfyPluginEventApiListener.onFailed(code, message);
                    }
                }
            } else {
                if (yfyPluginEventApiListener != null) {
                    yfyPluginEventApiListener.onFailed(2, "NetWork Error");
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means malformed JSON and listener errors both end as code 1, with
            // the exception message, which may be null.
            e.printStackTrace();
            if (yfyPluginEventApiListener != null) {
                yfyPluginEventApiListener.onFailed(1, e.getMessage());
            }
        }
    }
}
