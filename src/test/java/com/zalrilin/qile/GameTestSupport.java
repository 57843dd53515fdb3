/*
 * Brings up a fresh GameActivity under Robolectric before each test. After each test it tears the
 * activity down and resets all shared static recording state, so tests do not affect one another.
 * Subclasses use its helpers in this order: answerPermissions and then login for a signed-in
 * player, idle or waitFor to drain the main looper, and endsTheGame for code that calls
 * System.exit.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.ledi.util.Operateed;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.zalrilin.qile.activity.GameActivity;

import java.security.Permission;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.Servers;
import stubs.ShadowJniHelper;

/** Starts the game as Android does (the Application from the manifest, then GameActivity) for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {

    /**
     * Kept so stopGame can drive the activity through pause, stop and destroy.
     */
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() throws Exception {
        // The servers start before the activity, so requests made during setup can be answered.
        // The call log is cleared so that only this test's calls are seen.
        Servers.start();
        ShadowJniHelper.calls.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        // Every static field reset here is shared by all tests in the same JVM. A new static value
        // that tests change must also be reset here, or later tests see it. The values set here,
        // such as payCode PAY_FAILED, exitCode 10000 and gameServerUp true, are what each test
        // starts from.
        controller.pause().stop().destroy();
        ShadowJniHelper.calls.clear();
        Operateed.calls.clear();
        MiStatInterface.calls.clear();
        MiCommplatform.account = null;
        MiCommplatform.payCode = MiCommplatform.PAY_FAILED;
        MiCommplatform.exitCode = 10000;
        MiCommplatform.buyInfo = null;
        MiCommplatform.roleData.clear();
        MiCommplatform.activityCalls.clear();
        Servers.gameServerUp = true;
        Servers.surplusPack = null;
    }

    /** The player answers the start's permission request. */
    protected void answerPermissions(int result) {
        // Answers the activity's most recent permission request with the same result for every
        // permission in it; two requested permissions, for example, give {result, result}. The
        // activity must already have requested permissions, or there is no request to read.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    protected void login(long uid, String session) {
        // Permissions are granted first. Then the account that PlatformLogin will use is set, and
        // the looper is drained so the login result reaches the game before the caller asserts.
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        MiCommplatform.account = new MiAccountInfo(uid, session);
        JniHelper.PlatformLogin(false);
        idle();
    }

    public static void idle() {
        // Runs what is queued on the main looper, so work posted to the UI thread happens before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: work on the pool and the servers ends there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to ten seconds, idling the looper each time so results posted
        // from background threads are delivered. The final assertion fails with "timed out" if the
        // deadline passes first.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs action with System.exit trapped; true when it tried to end the JVM. */
    @SuppressWarnings("removal")
    protected static boolean endsTheGame(Runnable action) {
        // An array is used so that the anonymous SecurityManager can set the flag.
        final boolean[] exited = {false};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exit attempts are intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here keeps System.exit from ending the JVM; the exception travels back
                // out through action.
                exited[0] = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // A RuntimeException that did not come from an exit attempt is rethrown, so real
            // failures still fail the test.
            if (!exited[0]) {
                throw e;
            }
        } finally {
            // The previous manager is restored even when action throws, so later tests run without
            // the trap.
            System.setSecurityManager(previous);
        }
        return exited[0];
    }
}
