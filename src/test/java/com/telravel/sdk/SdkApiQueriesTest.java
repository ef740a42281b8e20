/*
 * Tests SdkApi's queries and actions on a started game activity without Unity's Init. They cover
 * the channel name, login state, available storage, PC mode from a system feature, the side inset
 * sent to Unity, opening a URL, and restarting the app.
 */
package com.telravel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.os.Environment;
import android.os.Process;
import android.view.WindowInsets;

import com.telravel.wings.yfyhk.AppDriver;
import com.telravel.wings.yfyhk.common.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

/** SdkApi's calls from Unity on the started game. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiQueriesTest {
    private AppDriver app;

    @Before
    public void setUp() {
        // Clears the static message list so that lastUnity("SetInset") can only find this test's
        // message.
        UnityPlayer.messages.clear();
        app = new AppDriver().start();
    }

    @Test
    public void queriesAnswerFromTheGameAndTheDevice() {
        assertEquals("yfyhk", SdkApi.GetChannel());
        assertFalse(SdkApi.IsLogined());
        // Registers 100 total, 20 free and 10 available blocks. The answer is available blocks
        // times block size: 10 * BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, SdkApi.GetAvailableBytes());

        assertFalse(SdkApi.IsPcMode());
        // Turning this one feature on is what changes the answer from false to true.
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature("org.chromium.arc", true);
        assertTrue(SdkApi.IsPcMode());

        // the wider of the left and right insets goes to Unity
        app.main().getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setStableInsets(Insets.of(88, 24, 30, 0)).build());
        // The insets are left 88, top 24, right 30 and bottom 0. The larger of left and right, 88,
        // reaches Unity as "88", and GetInset returns it as an int.
        assertEquals("88", AppDriver.lastUnity("SetInset"));
        assertEquals(88, SdkApi.GetInset());
    }

    @Test
    public void openUrlAndRestart() {
        SdkApi.OpenUrl("https://example.com/news");
        // OpenUrl hands the address to the system as an ACTION_VIEW intent whose data is the URL.
        Intent view = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        SdkApi.RestartApp();
        // Restart starts MainActivity in a new, cleared task. It also finishes the current
        // activity and kills the process, and the lines below check all three.
        Intent restart = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(app.main().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
