/*
 * Boots the app through the same steps a launcher would take, then answers its permission prompt.
 * The launcher activity is found from the package's launch intent rather than named in the test.
 * The activity is carried through its whole start-up before the prompt is answered. Work the app
 * posts to the main thread runs only when the looper is idled at the end.
 */
package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ShadowJniHelper;

/**
 * The start: runs the app as Android starts it, under Robolectric (see the README). The
 * Application comes from the manifest, then the launcher activity; the player grants the
 * permissions asked for; the app's log and what the native game received are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity; with none
        // declared it returns null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives create, start, postCreate, resume and visible, so the activity's
        // permission request is made before the lines below.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        // Granting on the application shadow first means checkSelfPermission calls made while
        // handling the result already see both as granted.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // This is null if the activity asked for nothing during setup, and then this line throws.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Two GRANTED codes are sent, one per permission granted above, so a request of another
        // length gets results that don't line up with it.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs everything the app and the stubs posted to the main looper, so the printed list
        // includes native calls made in reaction to the grant.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Native calls: " + ShadowJniHelper.calls);
    }
}
