/*
 * Robolectric tests of the application class the manifest names. Once AppDriver has started the
 * game activity, they check that the SDK singleton holds that application, that the analytics init
 * ran exactly once, and that the first billing country code reaches both Constants and YFYPlatform
 * while later ones are ignored. They also check that the crash reporter gets its init, user id,
 * app version and scene calls. All evidence about the analytics and crash calls comes from
 * ShadowLog lines, counted by tag and message substring.
 */
package com.selvabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvabex.sdk.platform.YFYPlatform;
import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The application named in the manifest starts the proxies, analytics and CrashSight. */
@RunWith(RobolectricTestRunner.class)
public class YFYApplicationTest {

    /**
     * Counts the log lines under this tag whose message contains the part. A count, rather than a
     * yes or no, lets a test assert that a call happened exactly once.
     */
    private static long logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(part)).count();
    }

    @Test
    public void startRunsTheProxiesAndTheBillingCountryReachesTheSdk() {
        assertTrue(AppDriver.app() instanceof YFYApplication);
        assertSame(AppDriver.app(), YFYSDK.getInstance().getApplication());
        // This already reads 1 before start() launches any activity, so the value is in place once
        // the application has been created.
        assertEquals(1, YFYSDK.getInstance().getAgreeReport());
        // start() launches MainActivity and pumps the looper. The analytics count read right after
        // must still be 1, which shows that creating the activity adds no second init.
        AppDriver app = new AppDriver().start();
        // at application start, not again when the game activity is created
        assertEquals(1, logged("ST_Analytics_Plugin", "initStntsAnalytics"));

        // Google billing's currency gives the country: the first one is kept
        STSDK.getInstance().notifyGooglePayCountryCode("TWD");
        // The country code is handled off the calling thread, so the test polls for the area code
        // instead of asserting at once.
        app.waitFor("account area", () -> "TW".equals(Constants.accountAreaCode));
        assertEquals("TW", YFYPlatform.getInstance().storeAreaCode());
        STSDK.getInstance().notifyGooglePayCountryCode("SGD");
        // Gives the second notification real time to be handled before the checks. With "TWD"
        // first and "SGD" after, both reads must still give "TW".
        app.idleFor(300);
        assertEquals("TW", Constants.accountAreaCode);
        assertEquals("TW", YFYPlatform.getInstance().storeAreaCode());
    }

    @Test
    public void crashSightGetsTheUserIdAfterLoginAndTheVersionAndSceneReports() throws Exception {
        AppDriver app = new AppDriver().start();
        app.later(600); // CrashSight starts 300 ms after the application, its user data 300 ms later
        // later(600) moved the looper clock past both delayed posts (300 ms plus 300 ms), so the
        // init line must already be logged here.
        assertEquals(1, logged("CrashReport", "initCrashReport appId = YOUR_CRASH_SIGHT_APP_ID"));
        app.init();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        app.click("choose_way_guest_login");
        app.waitFor("guest tip", () -> app.find("dialog_right_tv") != null);
        app.click("dialog_right_tv");
        // The uid is taken from Unity's login callback JSON, so it is the same id the crash
        // reporter must receive.
        String uid = new JSONObject(app.unity("OnLoginCallback")).getString("uid");
        SharePreferenceManager prefs = SharePreferenceManager.getInstance(AppDriver.app());
        // The id is written to preferences in the background, so the key is polled before the log
        // line is counted.
        app.waitFor("user id kept", () -> uid.equals(prefs.getString("sp_key_yfy_crash_sight_user_id")));
        assertEquals(1, logged("CrashReport", "setUserId " + uid));

        SdkApi.OnEvent("SetGameVersion", "{\"version\":\"b7\"}");
        app.waitFor("version kept", () -> "b7".equals(prefs.getString("sp_key_yfy_cp_set_game_custom_version")));
        // The expected string is built from the manifest's "1.0" and "1", joined by "_", then "-"
        // and the game's "b7".
        assertEquals(1, logged("CrashReport", "setAppVersion 1.0_1-b7")); // the manifest's versionName and versionCode
        SdkApi.OnEvent("SetGameScene", "{\"scene\":\"battle\"}");
        // An empty scene follows "battle". The two counts below show it makes no call: exactly one
        // setUserSceneTagStr line exists, and it is the battle one.
        SdkApi.OnEvent("SetGameScene", "{\"scene\":\"\"}");
        app.pump();
        assertEquals(1, logged("CrashReport", "setUserSceneTagStr"));
        assertEquals(1, logged("CrashReport", "setUserSceneTagStr battle"));
    }
}
