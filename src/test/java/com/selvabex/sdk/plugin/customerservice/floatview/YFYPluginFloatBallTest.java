/*
 * Tests of the floating ball the plug-in shows after login, and of ImageLoader. The first test
 * queues one event per poll and checks the unread badge, that a single ball window is kept, and
 * that a config without a url or a failed pull removes the ball. The second holds GameServer's
 * monitor so that two loads of one icon overlap, then expects both ImageViews to get a drawable.
 */
package com.selvabex.sdk.plugin.customerservice.floatview;

import static com.selvabex.sdk.plugin.CustomerServiceSteps.ball;
import static com.selvabex.sdk.plugin.CustomerServiceSteps.login;
import static com.selvabex.sdk.plugin.CustomerServiceSteps.nextPoll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.selvabex.sdk.plugin.customerservice.utils.ImageLoader;
import com.telravel.wings.yfyhk.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.GameServer;

/** The customer-service ball after a login: each pull of the event server shows, refreshes or removes it. */
@RunWith(RobolectricTestRunner.class)
public class YFYPluginFloatBallTest {

    @Test
    public void eachPullShowsRefreshesOrRemovesTheOneBall() throws Exception {
        AppDriver app = new AppDriver().start().init();
        String uid = login(app);
        GameServer server = AppDriver.server();

        server.queueEvent(uid, ball(3));
        nextPoll(app, uid);
        // The badge only appears after the pulled event is handled on the main thread, hence the
        // wait.
        app.waitFor("ball with its count", () -> app.find("yfy_plugin_message_red_view") != null);
        assertEquals("3", app.text("yfy_plugin_message_red_view"));

        // a newer count refreshes the same ball, shown at most as 99; none hides the count
        server.queueEvent(uid, ball(120));
        // With 120 unread, the badge shows "99".
        nextPoll(app, uid);
        assertEquals("99", app.text("yfy_plugin_message_red_view"));
        // Counts the windows that hold the ball image. Exactly one shows that the newer event
        // refreshed the ball instead of adding a second window.
        assertEquals(1, app.windows().stream().filter(w -> w.findViewById(AppDriver.id("yfy_plugin_float_image")) != null).count());
        server.queueEvent(uid, ball(0));
        nextPoll(app, uid);
        // A count of 0 removes the badge view, but the ball itself stays.
        assertNull(app.find("yfy_plugin_message_red_view"));
        assertNotNull(app.find("yfy_plugin_float_image"));

        // a config without its page, and a failed pull, each take the ball away
        server.queueEvent(uid, ball(1).replace("\"url\":\"gm/index.html\",", ""));
        // The event queued just above lost its url pair along with the trailing comma, so the JSON
        // stays valid. After this pull, no ball is left.
        nextPoll(app, uid);
        assertNull(app.find("yfy_plugin_float_image"));
        server.queueEvent(uid, ball(1));
        nextPoll(app, uid);
        assertNotNull(app.find("yfy_plugin_float_image"));
        // The next pull on this path answers HTTP 500. Moving one interval on and waiting shows
        // that the failed pull alone removes the ball.
        server.failNextHttp("/pull/yfy", 500);
        app.later(41_000);
        app.waitFor("ball gone", () -> app.find("yfy_plugin_float_image") == null);
    }

    @Test
    public void twoViewsThatAskForOneIconWhileItLoadsAreBothFilled() throws Exception {
        AppDriver app = new AppDriver().start();
        GameServer server = AppDriver.server();
        ImageView first = new ImageView(app.main());
        ImageView second = new ImageView(app.main());
        String icon = server.url() + "/img/ball.png";
        // Both load calls are made inside the block, so the second asks for the same URL while the
        // first is still unanswered. Leaving the block lets the answer through.
        synchronized (server) {
            // the stand-in answers nothing while the test holds it: the first load is in flight
            ImageLoader.getInstance().load(app.main(), icon, first, 0, 31, 31);
            ImageLoader.getInstance().load(app.main(), icon, second, 0, 31, 31);
        }
        app.waitFor("both icons", () -> first.getDrawable() != null && second.getDrawable() != null);
    }
}
