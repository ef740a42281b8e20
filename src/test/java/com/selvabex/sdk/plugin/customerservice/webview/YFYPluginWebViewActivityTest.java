/*
 * Tests of the customer-service page a tap on the ball opens. They check its address and secret
 * header, its mixed-content setting, and a script bridge that answers only pages on the gm host.
 * They also cover the file chooser's result, and a close through the bridge that keeps the ball
 * hidden until the next login. web() finds the WebView by id in a given activity, while
 * AppDriver.js and pageGoesTo play the page's side.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import static com.selvabex.sdk.plugin.CustomerServiceSteps.ball;
import static com.selvabex.sdk.plugin.CustomerServiceSteps.login;
import static com.selvabex.sdk.plugin.CustomerServiceSteps.nextPoll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvabex.sdk.YFYSDK;
import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The customer-service page: opened by a tap on the ball, driven by its script. */
@RunWith(RobolectricTestRunner.class)
public class YFYPluginWebViewActivityTest {

    /**
     * The lookup is repeated for each use because app.top() changes between steps.
     */
    private static WebView web(Activity page) {
        return page.findViewById(AppDriver.id("yfy_plugin_web_view"));
    }

    @Test
    public void tapOpensThePageAndDontShowAgainHidesTheBallForThisLogin() throws Exception {
        AppDriver app = new AppDriver().start().init();
        String uid = login(app);
        AppDriver.server().queueEvent(uid, ball(3));
        nextPoll(app, uid);
        app.waitFor("ball", () -> app.find("yfy_plugin_float_image") != null);

        app.tap("yfy_plugin_float_image");
        assertTrue(app.top() instanceof YFYPluginWebViewActivity);
        YFYSDK sdk = YFYSDK.getInstance();
        // The expected address joins the gm path from the ball event to its host, then adds game
        // code, channel and uid as query parameters in that order.
        String page = "https://gm-im-service.shengtiangames.com/gm/index.html?game_code=" + sdk.getGameCode()
                + "&channel_code=" + sdk.getCurrChannel() + "&uid=" + uid;
        assertEquals(page, shadowOf(web(app.top())).getLastLoadedUrl());
        // the app secret goes in a header, not in the page's address
        assertEquals(sdk.getAppSecret(), shadowOf(web(app.top())).getLastAdditionalHttpHeaders().get("X-Client-Secret"));
        // MIXED_CONTENT_NEVER_ALLOW keeps the HTTPS page from loading any plain-HTTP resource.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(app.top()).getSettings().getMixedContentMode());
        // the page is open: its unread count is read
        assertNull(app.find("yfy_plugin_message_red_view"));

        // only a page on the gm host gets answers and the device's ids
        app.pageGoesTo("https://elsewhere.example/page.html");
        // On a page from another host, getEnviorment gives "{}", and doJsDoSend evaluates no
        // script.
        assertEquals("{}", app.js("MCLIENT.getEnviorment"));
        app.js("MCLIENT.doJsDoSend", "{\"handlerName\":\"userBanSelecte\",\"data\":{\"selected\":1},\"callbackId\":\"cb_1\"}");
        assertNull(shadowOf(web(app.top())).getLastEvaluatedJavascript());
        // Back on the gm page, the environment includes dev_id, and the same message does get an
        // answer.
        app.pageGoesTo(page);
        assertTrue(((String) app.js("MCLIENT.getEnviorment")).contains("\"dev_id\""));
        app.js("MCLIENT.doJsDoSend", "{\"handlerName\":\"userBanSelecte\",\"data\":{\"selected\":1},\"callbackId\":\"cb_1\"}");
        // the answer goes back to the page's script: WJBridge._handleMessageFromNative("<message>")
        String answer = shadowOf(web(app.top())).getLastEvaluatedJavascript();
        assertTrue(answer.startsWith("WJBridge._handleMessageFromNative("));
        // Takes the text between the first '(' and the last ')' and parses it as a one-element
        // JSON array, which decodes the JS string literal. The string is then parsed as the
        // message object.
        JSONObject message = new JSONObject(new JSONArray("[" + answer.substring(answer.indexOf('(') + 1, answer.length() - 1) + "]").getString(0));
        assertEquals("cb_1", message.getString("responseId"));
        // responseData is itself JSON text, so it is parsed a second time to read code 200.
        assertEquals(200, new JSONObject(message.getString("responseData")).getInt("code"));

        // a picture chosen for the page's file input is handed to the page (Robolectric's Pictures
        // folder lies outside its external storage; on a device it lies inside, where FileProvider looks)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // The one-cell array lets the callback lambda store the Uris it is handed.
        Uri[][] chosen = new Uri[1][];
        // Calls onShowFileChooser as the page would, with null params. The client is expected to
        // start an activity for a result.
        shadowOf(web(app.top())).getWebChromeClient().onShowFileChooser(web(app.top()), uris -> chosen[0] = uris, null);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Hands RESULT_OK with the content Uri back to that started intent. The callback must then
        // receive exactly that Uri.
        shadowOf(app.top()).receiveResult(shadowOf(app.top()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, chosen[0][0]);
        // closeWebview finishes the page. The pump inside js closes it, so main is on top again.
        app.js("MCLIENT.doJsDoSend", "{\"handlerName\":\"closeWebview\",\"data\":{}}");
        assertTrue(app.top() == app.main());
        assertNull(app.find("yfy_plugin_float_image"));
        // Even after a whole poll, the ball stays hidden for the rest of this login.
        nextPoll(app, uid);
        assertNull(app.find("yfy_plugin_float_image"));

        // the next login shows it again
        SdkApi.OnEvent("Logout", "{}");
        // Waits for the logout callback before logging in again, so login's callback count starts
        // after the logout.
        app.unity("OnLogoutCallback");
        login(app);
        app.waitFor("ball again", () -> app.find("yfy_plugin_float_image") != null);
    }
}
