/*
 * Checks the app's start-up against the recording stubs. It covers what the manifest's Application
 * hands to the Xiaomi SDK and statistics, and what the game activity does on create and pause. It
 * also covers how a granted prompt, a denied prompt and each of the help tip's buttons end. The
 * activity, controller, answerPermissions and idle come from GameTestSupport. Each test reads the
 * static lists the stubs fill, so assertions depend on what earlier steps in the same test
 * recorded.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.ledi.util.Operateed;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.permission.PermissionListener;
import com.zalrilin.qile.permission.PermissionsControl;
import com.zalrilin.qile.sdk.PlatformApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShadowJniHelper;

public class StartupTest extends GameTestSupport {

    @Test
    public void theAppStartsFromItsManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PlatformApplication);
        // The game SDK gets a different id and key pair from the statistics pair checked two lines
        // below.
        assertEquals("2882303761500000001", MiCommplatform.appInfo.appId);
        assertEquals("5871700000001", MiCommplatform.appInfo.appKey);
        assertTrue(MiStatInterface.calls.contains("initialize 2882303761500000002 5871700000002 xiaomi"));
        assertTrue(MiStatInterface.calls.contains("recordPageStart main page"));
        assertSame(activity, GameActivity.gameActivity);
        // The expected path is the files directory plus "/diff/", and the trailing slash is part
        // of the value.
        assertEquals(activity.getFilesDir() + "/diff/", JniHelper.getDiffResourcePath());
        assertEquals(Arrays.asList("onMainActivityCreate"), MiCommplatform.activityCalls);
        // Exactly one child on the content frame: the activity sets a single view there while it
        // is created.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // Equality rather than contains proves this foreground call was the only native call
        // during setup.
        assertEquals(Arrays.asList("applicationWillEnterForeground()"), ShadowJniHelper.calls);

        // Pausing must both report background to the native side and end the statistics page
        // opened at create.
        controller.pause();
        assertTrue(ShadowJniHelper.calls.contains("applicationDidEnterBackground()"));
        assertTrue(MiStatInterface.calls.contains("recordPageEnd"));
    }

    @Test
    public void statisticsStartOnlyWithTheirIdAndKey() {
        // The list is static and already holds the manifest Application's initialize call; without
        // clearing it, the final assertion would fail.
        MiStatInterface.calls.clear();
        // Overriding getAssets with the system AssetManager hides the app's own assets, so
        // whatever the Application reads from them is absent.
        PlatformApplication withoutConfig = new PlatformApplication() {
            @Override
            public AssetManager getAssets() {
                return AssetManager.getSystem();
            }
        };
        withoutConfig.onCreate();
        // These fields are static, so this run overwrites the values left by the manifest's
        // Application in the same process.
        assertEquals("", PlatformApplication.app_stat_id);
        assertEquals("money", PlatformApplication.app_pay_way);
        // An empty list proves statistics are never initialized once the id and key are missing.
        assertTrue(MiStatInterface.calls.isEmpty());
    }

    @Test
    public void grantedPermissionsReachInitSuccessAndQuickInit() {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // get(0) requires quick init to be the first call the report stubs recorded after the
        // grant.
        assertEquals(Arrays.<Object>asList("quick", "1001", "2001"), Operateed.calls.get(0));
    }

    @Test
    public void aDeniedRequestShowsTheTipAndItsCancelButtonStillStartsTheGame() {
        answerPermissions(PackageManager.PERMISSION_DENIED);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帮助", shadowOf(tip).getTitle().toString());
        // No toast yet: after a denial, init waits for the tip to be answered.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The negative button does two things, both asserted below: init still reports success,
        // yet quick init is never called.
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Operateed.calls.isEmpty());
        // The app asks again, which Robolectric records as a started activity with the
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theTipsSettingsButtonOpensTheAppsSettingsPage() {
        answerPermissions(PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is chosen by a "package:" URI built from the app's package name.
        assertEquals("package:com.zalrilin.qile", settings.getDataString());
        // Init also succeeds on this path, so both tip buttons end in the same toast.
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGrantedOrRefusedRequestWithoutTheTipAnswersAtOnce() {
        final List<String> answers = new ArrayList<String>();
        PermissionListener listener = new PermissionListener() {
            public void permissionGranted(String[] permissions) {
                answers.add("granted");
            }

            public void permissionDenied(String[] permissions) {
                answers.add("denied");
            }
        };
        String[] camera = {"android.permission.CAMERA"};
        // Passing false keeps the help tip away, which the last assertion checks.
        PermissionsControl.requestPermission(activity, listener, camera, false, null);
        // The denial reaches the listener at once as "denied", without a tip.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // With the permission now held, this second call answers "granted" straight away. The list
        // has it without any idle, which is what "at once" in the test's name means.
        PermissionsControl.requestPermission(activity, listener, camera, false, null);
        assertEquals(Arrays.asList("denied", "granted"), answers);
        // Written as not (present and showing), so it passes both when no dialog was ever made and
        // when one exists but is closed.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
