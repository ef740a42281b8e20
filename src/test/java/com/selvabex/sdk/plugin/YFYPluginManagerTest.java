/*
 * After a login, a queued ball event and a tap open the customer-service page. A Logout event must
 * then return to the main activity, remove the ball's window and stop all polling for that uid.
 */
package com.selvabex.sdk.plugin;

import static com.selvabex.sdk.plugin.CustomerServiceSteps.ball;
import static com.selvabex.sdk.plugin.CustomerServiceSteps.login;
import static com.selvabex.sdk.plugin.CustomerServiceSteps.nextPoll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvabex.sdk.plugin.customerservice.webview.YFYPluginWebViewActivity;
import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logout ends the plug-in's work for that user: no more pulls, no ball, no page. */
@RunWith(RobolectricTestRunner.class)
public class YFYPluginManagerTest {

    @Test
    public void logoutStopsPollingAndClosesBallAndPage() throws Exception {
        AppDriver app = new AppDriver().start().init();
        String uid = login(app);
        AppDriver.server().queueEvent(uid, ball(1));
        nextPoll(app, uid);
        app.waitFor("ball", () -> app.find("yfy_plugin_float_image") != null);
        app.tap("yfy_plugin_float_image");
        assertTrue(app.top() instanceof YFYPluginWebViewActivity);

        SdkApi.OnEvent("Logout", "{}");
        // Waits for Unity's logout callback, so the checks below run after the logout has
        // finished.
        app.unity("OnLogoutCallback");
        assertTrue(app.top() == app.main());
        assertNull(app.find("yfy_plugin_float_image"));
        int pulls = AppDriver.server().pulls(uid);
        // Moves the clock on by five full intervals, then gives background work real time. An
        // unchanged pull count shows that no poll was scheduled after logout.
        app.later(5 * 41_000);
        app.idleFor(500);
        assertEquals(pulls, AppDriver.server().pulls(uid));
    }
}
