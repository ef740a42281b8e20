/*
 * Tests SdkApi over a BaseChannel that overrides only SetGameScene, plus one listener that records
 * what it hears. Init wires both to a UnityPlayerActivity built by Robolectric. Each event is sent
 * and then the main looper is idled, so posted work runs before the checks. The tests cover the
 * channel's default replies to Unity, unknown events going to listeners, keyed events ignored
 * without their key, and preference round trips.
 */
package com.telravel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.telravel.sdk.events.BaseEventListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** SdkApi as Unity calls it, on a game activity with a plain BaseChannel. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
    /**
     * Records, in call order, what the channel and the listener receive. One list equality
     * therefore checks both content and order.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Every other method keeps BaseChannel's default, which answers Unity with code 0 in the
        // first test.
        BaseChannel channel = new BaseChannel(activity, "test") {
            @Override
            public void SetGameScene(String scene) {
                heard.add("scene:" + scene);
            }
        };
        BaseEventListener listener = new BaseEventListener() {
            public void OnLogout() { heard.add("logout"); }
            public void OnRoleInfo(JSONObject params) { heard.add("role"); }
            public void OnServerInfo(JSONObject params) { heard.add("server"); }
            public void OnEvent(String eventName, JSONObject args) { heard.add("event:" + eventName + args); }
        };
        SdkApi.Init(activity, channel, new BaseEventListener[]{listener});
    }

    private void send(String event, String json) throws Exception {
        SdkApi.OnEvent(event, json);
        // OnEvent's work can be posted to the main looper; idling runs it before the next send.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelRequestsComeBackToUnity() throws Exception {
        // Init, SwitchAccount and Logout are sent with an empty string, not JSON, and are still
        // answered.
        send("Init", "");
        send("Login", "{}");
        send("Pay", "{\"product_id\":\"p1\"}");
        send("SwitchAccount", "");
        send("Logout", "");
        assertEquals(List.of(
                "SdkApi.OnInitCallback({\"code\":0})",
                "SdkApi.OnLoginCallback({\"code\":0})",
                "SdkApi.OnPayCallback({\"code\":0})",
                "SdkApi.OnSwitchAccountCallback({\"code\":0})",
                "SdkApi.OnLogoutCallback({\"code\":0})"), UnityPlayer.messages);
        // Among the channel requests, only Logout also reaches the listener.
        assertEquals(List.of("logout"), heard);
        assertEquals("test", SdkApi.GetChannel());
    }

    @Test
    public void unknownEventGoesToListenersAndKeyedEventNeedsItsKey() throws Exception {
        send("OnCustom", "{\"a\":1}");
        // "{}" has no scene key, so nothing is heard. "battle" reaches the override, and neither
        // event produces a Unity message.
        send("SetGameScene", "{}");
        send("SetGameScene", "{\"scene\":\"battle\"}");
        assertEquals(List.of("event:OnCustom{\"a\":1}", "scene:battle"), heard);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void prefsRoundTrip() {
        // A missing key gives back the default, and "music", never set, gives false.
        assertEquals("none", SdkApi.GetPrefsString(activity, "name", "none"));
        SdkApi.SetPrefsString(activity, "name", "hero");
        SdkApi.SetPrefsBool(activity, "sound", true);
        assertEquals("hero", SdkApi.GetPrefsString(activity, "name", "none"));
        assertTrue(SdkApi.GetPrefsBool(activity, "sound", false));
        assertFalse(SdkApi.GetPrefsBool(activity, "music", false));
    }
}
