package com.welbevo.stsdk.opensdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telravel.wings.yfyhk.AppDriver;
import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.GameServer;

/** STSDK.init as YGamesSDK calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class STSDKInitTest {
    /**
     * Each listener callback of init adds one entry, "ok" or "code message", so comparing against
     * a one-item list also proves that only one outcome was reported.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The driver is never started here; it serves only to wait for the listener.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Builds a bare activity, gives it fixed settings, and blocks until the listener has reported.
     */
    private void init() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STSDKSetting setting = new STSDKSetting();
        setting.setGameCode("g1");
        setting.setAppKey("key1");
        setting.setChannelId("hkshengtiangames");
        setting.setpId("1");
        setting.setTmpId("1");
        STSDK.getInstance().init(setting, activity, new STSDKListener() {
            public void onInitSuccess() { results.add("ok"); }
            public void onInitFailed(int code, String msg) { results.add(code + " " + msg); }
            public void onLoginSuccess(String result) { }
            public void onLoginFailed(int code, String message) { }
            public void onLogoutSuccess() { }
            public void onPaySuccess(String result) { }
            public void onPayFailed(int code, String message) { }
            public void onExit() { }
            public void onStartSwitchAccount() { }
        });
        driver.waitFor("init result", () -> !results.isEmpty());
    }

    @Test
    public void successFillsTheConfig() {
        GameServer server = AppDriver.server();
        init();
        assertEquals(List.of("ok"), results);
        assertEquals("1", SDKMatrix.login.getAllow_register());
        assertTrue(SDKMatrix.configUrl.getAgreement().startsWith(server.url()));
        assertNotNull(SDKMatrix.payConfig);
        assertTrue(SDKMatrix.ageLimits.size() > 0);
    }

    @Test
    public void serverRefusalReportsItsCodeAndMessage() {
        AppDriver.server().failNext("/account/init/config", 5001, "closed");
        init();
        // The server's own code and message are passed through, behind a "type:S," prefix.
        assertEquals(List.of("5001 type:S,closed"), results);
    }

    @Test
    public void successWithoutDataReportsAParseFailure() {
        AppDriver.server().failNext("/account/init/config", 200, "success");
        init();
        // Code 200 with no data counts as a failure: -2 with a parse-error message.
        assertEquals(List.of("-2 type:S,Data parse error"), results);
    }

    @Test
    public void serverDownReportsTheNetworkCode() throws Exception {
        // Starting and then stopping a server gives the address of one that no longer answers, and
        // URL_ROOT is pointed at it.
        GameServer gone = GameServer.start(0);
        gone.stop();
        Constants.URL_ROOT = gone.url();
        init();
        assertEquals(1, results.size());
        // Only the code and type prefix are fixed; the rest of the message comes from the failed
        // connection.
        assertTrue(results.get(0), results.get(0).startsWith("-1001 type:N,"));
    }
}
