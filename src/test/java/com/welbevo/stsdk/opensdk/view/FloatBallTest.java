package com.welbevo.stsdk.opensdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The float ball of a logged-in user: shown with the init config's icons, moved, tapped, closed. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Down time and event time are both now, and the event goes straight to the view rather than
     * through the window.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Picasso hands its results over in batches, 200 ms apart: the clock moves on once the server has
     * sent the icon, so that the ball's own timers don't run while it is still on its way.
     */
    private static void waitForIcon(AppDriver app, ImageView ball, int width, String path) {
        app.waitFor("icon " + width, () -> {
            // Once the icon has been served, each check moves the clock 200 ms so a delivery batch
            // can run; the drawable's width tells the icons apart, 46 for the full ball and 23 for
            // the half-hidden side icon.
            if (AppDriver.server().served(path) > 0) {
                app.later(200);
            }
            return ball.getDrawable() != null && ball.getDrawable().getIntrinsicWidth() == width;
        });
    }

    @Test
    public void ballShowsMovesOpensTheAccountCentreAndCloses() throws Exception {
        AppDriver app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        app.click("choose_way_guest_login");
        app.waitFor("guest tip", () -> app.find("dialog_right_tv") != null);
        app.click("dialog_right_tv");
        app.unity("OnLoginCallback");
        assertTrue(SdkApi.IsLogined());
        // The idle time leaves the login's posted work a chance to run before checking that no
        // ball was shown.
        app.idleFor(300);
        // the game turns the ball off at init
        assertNull(app.find("float_image"));

        STSDK.getInstance().isOpenFloat(true);
        STSDK.getInstance().showFloat(app.main());
        app.waitFor("ball", () -> app.find("float_image") != null);
        ImageView ball = (ImageView) app.view("float_image");
        waitForIcon(app, ball, 46, "/img/ball.png");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        int width = app.main().getWindowManager().getDefaultDisplay().getWidth();
        // The ball starts at the left edge, x = 0.
        assertEquals(0, params.x);

        // dragged: follows the finger, then snaps to the nearer edge and keeps its place
        int y = params.y;
        // Moving from (10, 100) to (200, 160) shifts the params by the finger's delta: x from 0 to
        // 190 and y by 60.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 200, 160);
        assertEquals(190, params.x);
        assertEquals(y + 60, params.y);
        touch(ball, MotionEvent.ACTION_UP, 200, 160);
        // On release, x becomes the display width, the right edge, and both coordinates are saved
        // so the ball comes back in the same place.
        assertEquals(width, params.x);
        assertEquals(width, SharePreferenceManager.getInstance(app.main()).getParamsX());
        assertEquals(y + 60, SharePreferenceManager.getInstance(app.main()).getParamsY());
        // left alone for five seconds: half hidden, with the narrow side icon
        app.later(5000);
        waitForIcon(app, ball, 23, "/img/ball_right.png");

        // a tap opens the account centre; the ball goes while the game is covered and comes back
        touch(ball, MotionEvent.ACTION_DOWN, width - 5, 160);
        touch(ball, MotionEvent.ACTION_UP, width - 5, 160);
        app.pump();
        assertTrue(app.top() instanceof YUserAccountActivity);
        app.waitFor("ball gone", () -> app.find("float_image") == null);
        app.back();
        app.waitFor("ball back", () -> app.find("float_image") != null);

        // Turning the float off removes a ball that is showing.
        STSDK.getInstance().isOpenFloat(false);
        app.waitFor("ball closed", () -> app.find("float_image") == null);
    }
}
