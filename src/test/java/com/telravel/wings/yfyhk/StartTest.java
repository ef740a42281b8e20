/*
 * Checks that Unity's Init event gets exactly one OnInitCallback for each Init, both when it comes
 * before the SDK's own init and when it comes after. It also checks that with an unreachable
 * server, Unity gets a failed init each time. A listener on YFYSDK records every result code, so a
 * test can wait for a given code or check that one never came.
 */
package com.telravel.wings.yfyhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.DefaultU8SDKListener;
import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.common.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.opensdk.common.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.GameServer;

/** The game starts: MainActivity builds the channel, the SDK inits, and Unity's Init is answered. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A copy-on-write list, because codes may be added on other threads while the test thread
     * polls it inside waitFor.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Cleared so that the callback counts below start from zero in every test.
        UnityPlayer.messages.clear();
        YFYSDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code);
            }
        });
    }

    @Test
    public void initBeforeAndAfterTheSdkInitIsAnsweredOnceWithTheChannelFields() throws Exception {
        GameServer server = AppDriver.server();
        AppDriver app;
        synchronized (server) {
            // the stand-in answers nothing while the test holds it: Unity's Init comes first
            app = new AppDriver().start();
            SdkApi.OnEvent("Init", "{}");
            app.pump();
            // Proves the early Init is not answered while the SDK's init cannot reach the server.
            assertNull(AppDriver.lastUnity("OnInitCallback"));
        }
        // Read after the lock is released, once the server has answered and the SDK has finished
        // its init.
        JSONObject init = new JSONObject(app.unity("OnInitCallback"));
        assertEquals(0, init.getInt("code"));
        assertEquals("yfyhk", init.getString("channel"));
        assertEquals("1", init.getString("channel_server_id"));
        assertEquals(1001, init.getInt("sub_channel_id"));
        assertEquals("1", init.getString("channel_pid"));
        assertEquals("hk", init.getString("channel_country"));
        assertEquals("zh-Hant", init.getString("channel_language"));
        assertFalse(init.getString("channel_dev_id").isEmpty());
        app.idleFor(300);
        // After 300 ms more there is still exactly one answer, so the early Init is not answered a
        // second time.
        assertEquals(1, AppDriver.countUnity("OnInitCallback"));

        // after the SDK's init: answered at once, and once
        SdkApi.OnEvent("Init", "{}");
        app.idleFor(300);
        assertEquals(2, AppDriver.countUnity("OnInitCallback"));
        // The later Init gets a reply identical to the first one.
        assertEquals(init.toString(), AppDriver.lastUnity("OnInitCallback"));
    }

    @Test
    public void withTheServerDownUnityGetsTheFailedInitBeforeAndAfterIt() throws Exception {
        // Started and then stopped at once, which gives a server URL on which nothing listens.
        GameServer gone = GameServer.start(0);
        gone.stop();
        try {
            // Set before MainActivity is built, so the SDK's init goes to the dead address.
            Constants.URL_ROOT = gone.url();
            Robolectric.buildActivity(MainActivity.class).setup();
            SdkApi.OnEvent("Init", "{}");
            AppDriver app = new AppDriver();
            // the SDK retries the connection twice (3 s, 6 s) before it gives up
            app.waitFor("init failure", () -> results.contains(54));
            // The failed init is passed on to the Init that was already waiting, with code 1.
            assertEquals(1, new JSONObject(app.unity("OnInitCallback")).getInt("code"));
            SdkApi.OnEvent("Init", "{}");
            app.idleFor(300);
            assertEquals(2, AppDriver.countUnity("OnInitCallback"));
            assertEquals(1, new JSONObject(AppDriver.lastUnity("OnInitCallback")).getInt("code"));
            // Across both attempts, code 53 never reaches the listener.
            assertFalse(results.contains(53));
        } finally {
            AppDriver.server();
        }
    }
}
