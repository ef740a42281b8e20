/*
 * Tests the event server's offline event. After a login and a shown ball, an offline event
 * carrying a toast text is pulled. The user must see that toast, Unity must get a logout callback,
 * and the ball window must be gone.
 */
package com.selvabex.sdk.plugin.event.dispatch;

import static com.selvabex.sdk.plugin.CustomerServiceSteps.ball;
import static com.selvabex.sdk.plugin.CustomerServiceSteps.login;
import static com.selvabex.sdk.plugin.CustomerServiceSteps.nextPoll;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telravel.wings.yfyhk.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event server's "offline" event: the user is told and logged out, and Unity hears of it. */
@RunWith(RobolectricTestRunner.class)
public class YFYTiXiaXianDispatchTest {

    @Test
    public void offlineEventTellsTheUserAndLogsOut() throws Exception {
        AppDriver app = new AppDriver().start().init();
        String uid = login(app);
        // The ball is shown first, so that its removal by the offline event can be seen.
        AppDriver.server().queueEvent(uid, ball(2));
        nextPoll(app, uid);
        app.waitFor("ball", () -> app.find("yfy_plugin_float_image") != null);

        AppDriver.server().queueEvent(uid, "{\"event\":\"offline\",\"data\":{\"toast\":\"Signed in on another device\"}}");
        nextPoll(app, uid);
        // Waits for Unity's logout callback before the toast and ball checks, so the logout has
        // completed.
        app.unity("OnLogoutCallback");
        assertTrue(AppDriver.toastTexts().contains("Signed in on another device"));
        assertNull(app.find("yfy_plugin_float_image"));
    }
}
