/*
 * Opens the login screen fresh for each test and moves between its parts. It covers the page
 * changes between choose-way, email login and register, the clickable agreement links and the
 * agreement dialog, the forgot-password activity, and the language popup. Expected texts come from
 * the app's string resources by name, so they follow whatever resources are loaded. tapLink fires
 * a clickable span the way a touch on its words would, after letting the clock pass the links'
 * one-second guard.
 */
package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.welbevo.stsdk.emailverify.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.login.activity.YLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Moving about the login screen: its pages, the forgot-password entrance, the language popup. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private AppDriver app;

    /**
     * Each test starts a new driver, initialises it and sends Unity's Login event, so it begins on
     * the first login page.
     */
    private void openLogin() throws Exception {
        app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString then throws, so a misspelt
     * resource name fails the test at once.
     */
    private static String str(String name) {
        return AppDriver.app().getString(AppDriver.app().getResources()
                .getIdentifier(name, "string", AppDriver.app().getPackageName()));
    }

    @Test
    public void pagesSwitchBackAndForth() throws Exception {
        openLogin();
        // no saved account: the choose-way page, without its close button
        assertNotNull(app.find("choose_way_email_login_ll"));
        assertNull(app.find("choose_login_way_page_close_iv"));
        app.click("choose_way_email_login_ll");
        // Checking that the old controller is gone after each change shows that only one page is
        // up at a time.
        assertNull(app.find("choose_login_way_controller_ll"));
        app.type("login_layout_login_user_user_edit", "ann@mail.test");
        app.click("register_entrance_tv");
        assertNull(app.find("login_controller_layout"));
        assertNotNull(app.find("login_layout_register_login_btn"));
        app.click("register_page_close_iv");
        assertNull(app.find("register_controller_layout"));
        // Text typed on the email page survives a trip to the register page and back; only closing
        // the email page clears it.
        assertEquals("ann@mail.test", app.text("login_layout_login_user_user_edit"));
        app.click("email_login_page_close_iv");
        assertNull(app.find("email_login_controller_ll"));
        assertNotNull(app.find("choose_way_guest_login"));
        app.click("choose_way_email_login_ll");
        // closing the email page empties its fields
        assertEquals("", app.text("login_layout_login_user_user_edit"));
    }

    /** Taps the clickable words of a text view, as a touch on them would. */
    private void tapLink(String idName, String words) {
        TextView view = (TextView) app.view(idName);
        Spanned text = (Spanned) view.getText();
        // Finds where the words sit in the text; exactly one clickable span must cover that range,
        // or the test fails before any tap.
        int at = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        app.idleFor(1100); // the links ignore a tap within a second of the last
        spans[0].onClick(view);
        app.pump();
    }

    @Test
    public void agreementLinksOpenThePagesAndTheDialogTicksTheBox() throws Exception {
        openLogin();
        app.click("choose_way_email_login_ll");
        app.click("register_entrance_tv");
        tapLink("login_layout_register_pact_privacy", str("match_agreement"));
        // The last logged event is the page that was opened, and its address ends in the agreement
        // page path.
        assertTrue(app.events.get(app.events.size() - 1).endsWith("/page/agreement.html"));
        app.type("login_layout_register_user_edit", "ann@mail.test");
        app.type("reg_code_edit", "123456");
        app.type("login_layout_register_psd_edit", "abc12345");
        // The terms box was never ticked, so the register button brings up the agreement dialog
        // instead of registering.
        app.click("login_layout_register_login_btn");
        tapLink("dialog_agreement_tv", str("match_policy"));
        assertTrue(app.events.get(app.events.size() - 1).endsWith("/page/privacy.html"));
        app.click("dialog_agreement_cancel");
        assertNull(app.find("dialog_agreement_confirm"));
        // Cancelling closes the dialog and leaves the box unticked.
        assertFalse(((CheckBox) app.view("login_layout_register_pact_cbx")).isChecked());
    }

    @Test
    public void forgotPasswordOpensTheEmailPage() throws Exception {
        openLogin();
        app.click("choose_way_email_login_ll");
        app.click("forget_password_entrance_tv");
        // top() is the foreground activity: forgot password opens the email-verify activity with
        // the forget_psd title.
        assertTrue(app.top() instanceof YEmailVerifyActivity);
        assertEquals(str("forget_psd"), app.text("tv_verify_email_title"));
        app.click("iv_email_verify_close");
        assertTrue(app.top() instanceof YLoginActivity);
        assertNotNull(app.find("forget_password_entrance_tv"));
    }

    @Test
    public void languageEntranceOpensThePopupAndAsksBeforeSwitching() throws Exception {
        openLogin();
        app.click("choose_login_way_page_switch_language_ll");
        ListView list = (ListView) app.view("popup_window_switch_language_list_view");
        // Five languages are offered; the Japanese row is looked up among the laid-out rows by its
        // label, and if it isn't found it stays null, so performClick throws.
        assertEquals(5, list.getAdapter().getCount());
        View japanese = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("日本語".contentEquals(((TextView) list.getChildAt(i)).getText())) {
                japanese = list.getChildAt(i);
            }
        }
        japanese.performClick();
        app.pump();
        assertNull(app.find("popup_window_switch_language_list_view"));
        assertEquals(str("sdk_switch_language_tips_desc"), app.text("dialog_common_sdk_dialog_center_desc_tv"));
        // The left button declines the switch, so the login activity stays in front on the same
        // page.
        app.click("dialog_sdk_left_action_button");
        assertTrue(app.top() instanceof YLoginActivity);
        assertNotNull(app.find("choose_way_email_login_ll"));
    }
}
