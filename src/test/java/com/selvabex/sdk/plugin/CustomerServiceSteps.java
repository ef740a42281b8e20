/*
 * Helpers shared by the customer-service plug-in tests. login drives the login UI until Unity gets
 * a new login callback, and ball builds the event JSON that GameServer queues for a uid. nextPoll
 * moves the looper clock on by one polling interval, then blocks until the pull it starts has been
 * answered and handled. The helpers depend on AppDriver's single static server and on the plug-in
 * controller's executor, which is read by reflection.
 */
package com.selvabex.sdk.plugin;

import com.selvabex.sdk.plugin.event.manager.YFYPluginEventController;
import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Steps the customer-service plug-in's tests share: a guest login, the event server's ball, the plug-in's polls. */
public final class CustomerServiceSteps {
    private CustomerServiceSteps() {
    }

    /** A floating_ball event as the event server sends it: icons and page are paths on the gm host. */
    public static String ball(long unread) {
        // unread goes in unquoted, so ball(3) ends with "new_msg_count":3}}. Tests delete the url
        // entry by string replacement, so its exact text here matters.
        return "{\"event\":\"floating_ball\",\"data\":{\"icon\":\"gm/icon.png\",\"left_icon\":\"gm/left_icon.png\","
                + "\"right_icon\":\"gm/right_icon.png\",\"url\":\"gm/index.html\",\"new_msg_count\":" + unread + "}}";
    }

    /** Logs in through the login screen (a new guest, or the saved account) and returns the uid Unity got. */
    public static String login(AppDriver app) throws Exception {
        // The count is taken first so the wait below ends on this login's callback, even when an
        // earlier login left one in the list.
        int before = AppDriver.countUnity("OnLoginCallback");
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        // A saved account offers the quick-login button. Otherwise the guest path also needs the
        // confirm button of the tip dialog.
        if (app.find("quick_login_by_db_btn") != null) {
            app.click("quick_login_by_db_btn");
        } else {
            app.click("choose_way_guest_login");
            app.waitFor("guest tip", () -> app.find("dialog_right_tv") != null);
            app.click("dialog_right_tv");
        }
        app.waitFor("login", () -> AppDriver.countUnity("OnLoginCallback") > before);
        return new JSONObject(AppDriver.lastUnity("OnLoginCallback")).getString("uid");
    }

    /** Lets one polling interval pass (loop_query 30 s plus up to 10 s) and waits for the pull it makes to come back. */
    public static void nextPoll(AppDriver app, String uid) throws Exception {
        // Earlier pulls are drained first, so the count read next cannot be raised by a pull
        // already in flight, which would end the wait too early.
        pullsDone(app);
        int pulls = AppDriver.server().pulls(uid);
        // 41_000 ms covers the longest interval (30 s plus 10 s) with one second to spare.
        app.later(41_000);
        app.waitFor("a pull", () -> AppDriver.server().pulls(uid) > pulls);
        pullsDone(app);
        // Gives real time to the main-thread work that the answered pull posted.
        app.idleFor(300);
    }

    /** Waits for every pull the plug-in has started (e.g. the one login makes) to come back and be handled. */
    private static void pullsDone(AppDriver app) throws Exception {
        // The field is null when the controller has no executor yet; then only a pump is done.
        Object executor = ReflectionHelpers.getField(YFYPluginEventController.getInstance(), "yfyPluginAsyncExecutor");
        if (executor != null) {
            // its single thread runs the pulls in order: an empty task behind them ends after them
            ExecutorService pulls = ReflectionHelpers.getField(executor, "mExecutorService");
            // get() returns once every task queued before this one has run. The 30 s limit makes a
            // stuck pull fail the test with a TimeoutException instead of hanging it.
            pulls.submit(() -> { }).get(30, TimeUnit.SECONDS);
        }
        app.pump();
    }
}
