/*
 * Tests how Unity events reach the platform layer through SdkApi. They cover a language set by the
 * game and one picked in the SDK's own language popup, server and role reports, and the store
 * comment event when no plug-in handles it. setUp clears UnityPlayer.messages before
 * start().init(), so each callback lookup sees only this test's messages.
 */
package com.selvabex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import com.selvabex.sdk.YGamesSDK;
import com.selvabex.sdk.utils.StGameRoleInfo;
import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.base.util.LocaleUtils;
import com.welbevo.stsdk.opensdk.language.LanguageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unity's events that go through the framework: language both ways, role reports, store review. */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // UnityPlayer.messages is a static list shared by every test in the JVM. Without clearing
        // it, lastUnity could find a callback left over from an earlier test.
        UnityPlayer.messages.clear();
        app = new AppDriver().start().init();
    }

    @Test
    public void languageFromUnityReachesTheSdkAndTheSdksChoiceReachesUnity() throws Exception {
        SdkApi.OnEvent("SetLanguage", "{\"language\":\"ja\"}");
        app.pump();
        // After one pump, the game's "ja" shows as the SDK language and as "JP" for the API.
        assertEquals("ja", LanguageManager.getInstance().getSDKCurrentLanguage());
        assertEquals("JP", LocaleUtils.getInstance().getApiLang());
        // the game's own choice is not sent back to it
        assertNull(AppDriver.lastUnity("OnChangeLanguageCallback"));

        SdkApi.OnEvent("Login", "{}");
        app.pump();
        app.click("choose_login_way_page_switch_language_ll");
        ListView list = (ListView) app.view("popup_window_switch_language_list_view");
        // The row view is built from the adapter and clicked directly, so the pick needs no
        // scrolling or touch events.
        list.getAdapter().getView(1, null, list).performClick(); // English
        app.pump();
        // The choice only takes effect after the dialog's confirm button. Then Unity gets "en",
        // and the API language becomes "EN".
        app.click("dialog_sdk_right_action_button");
        assertEquals("en", app.unity("OnChangeLanguageCallback"));
        assertEquals("en", YFYPlatform.getInstance().sdkLanguageCode());
        assertEquals("EN", LocaleUtils.getInstance().getApiLang());
    }

    @Test
    public void roleInfoIsSubmittedAndServerInfoOnlyKept() throws Exception {
        // Keeps the role object from before the server info. assertSame below shows that
        // OnServerInfo stores the data without building a new role.
        StGameRoleInfo before = YGamesSDK.getInstance().getStGameRoleInfo();
        SdkApi.OnEvent("OnServerInfo", "{\"ServerId\":\"5\",\"ServerName\":\"S5\"}");
        app.pump();
        assertSame(before, YGamesSDK.getInstance().getStGameRoleInfo());
        SdkApi.OnEvent("OnRoleInfo", "{\"Type\":\"ENTER_GAME\",\"Id\":\"9\",\"Level\":\"3\",\"Name\":\"Hero\",\"Gold\":10}");
        app.pump();
        StGameRoleInfo role = YGamesSDK.getInstance().getStGameRoleInfo();
        // The "ENTER_GAME" type is submitted as data type 3.
        assertEquals(3, role.getDataType());
        // a type the game does not know is not submitted
        SdkApi.OnEvent("OnRoleInfo", "{\"Type\":\"LEVEL_UP\",\"Id\":\"9\",\"Level\":\"4\",\"Name\":\"Hero\",\"Gold\":10}");
        // The same instance, not merely equal values, proves that no role was built for
        // "LEVEL_UP".
        app.pump();
        assertSame(role, YGamesSDK.getInstance().getStGameRoleInfo());
    }

    @Test
    public void withoutTheReviewPluginThereIsNoStoreReview() throws Exception {
        assertFalse(SdkApi.GetSupportComment());
        // Counts the driver's events before the comment event. The same count after pumping means
        // no Unity message, toast, dialog or activity start followed it.
        int seen = app.events.size();
        SdkApi.OnEvent("OnStoreComment", "{}");
        app.pump();
        assertEquals(seen, app.events.size());
    }
}
