/*
 * Checks that the back key opens ExitActivity over the game, and which of its buttons end the
 * process. exitAskedDuring swaps in a SecurityManager for one step, so a System.exit call becomes
 * a caught exception and its status is recorded. The step then unwinds at that point instead of
 * killing the test JVM. The old manager is put back afterwards. A result of -1 means no exit was
 * asked for.
 */
package com.welbevo.stsdk.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telravel.wings.yfyhk.AppDriver;
import com.welbevo.stsdk.exit.activity.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** The back key asks before the game exits: confirm ends the game, cancel or close keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /** Runs the step with System.exit turned into an exception; the status asked for, or -1. */
    private static int exitAskedDuring(Runnable step) {
        // A one-slot array so the anonymous manager can write the status; it stays -1 unless
        // checkExit runs.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // Both checkPermission overrides allow everything, including the setSecurityManager call
        // in the finally block, which this manager would otherwise check; only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                // The status is stored before throwing, so it survives even though System.exit
                // never returns.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // The step runs on this thread, so the SecurityException from System.exit ends it at
            // the exit call and lands in the catch below.
            step.run();
        } catch (SecurityException e) {
            // the exit listener's System.exit
        } finally {
            // Restored even when an assertion inside the step fails, so later tests exit normally.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void confirmFinishesTheGameAndEndsTheProcess() {
        AppDriver app = new AppDriver().start();
        app.back();
        assertTrue(app.top() instanceof ExitActivity);
        int status = exitAskedDuring(() -> {
            app.click("exit_right_btn");
            // The exit page has already closed, but the main activity is not finishing yet: ending
            // the game waits for the delayed report below.
            assertSame(app.main(), app.top());
            assertFalse(app.main().isFinishing());
            // the page reports the exit half a second after it closes
            app.later(500);
        });
        // Confirm asks for status 0, and afterwards the main activity is finishing.
        assertEquals(0, status);
        assertTrue(app.main().isFinishing());
    }

    @Test
    public void cancelOrCloseKeepsTheGame() {
        AppDriver app = new AppDriver().start();
        // Both buttons run on the same app, so the second pass also proves the back key can open
        // the page again after it was dismissed.
        for (String button : new String[]{"exit_left_btn", "closebtn"}) {
            app.back();
            assertTrue(app.top() instanceof ExitActivity);
            assertEquals(-1, exitAskedDuring(() -> {
                app.click(button);
                // Waits twice the 500 ms the confirm path needs, so a delayed exit from these
                // buttons would still be caught.
                app.later(1000);
            }));
            assertSame(app.main(), app.top());
            assertFalse(app.main().isFinishing());
        }
    }
}
