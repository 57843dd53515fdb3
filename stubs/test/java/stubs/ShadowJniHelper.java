package stubs;

import com.zalrilin.qile.JniHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native library: a Robolectric shadow of JniHelper's native methods,
 * registered in robolectric.properties. It records each call with its arguments, in order, and
 * prints it. (Robolectric leaves out JniHelper's System.loadLibrary for a shadowed class.)
 */
@Implements(JniHelper.class)
public class ShadowJniHelper {

    /**
     * Kept in call order across threads; the game's native code never runs, since each shadow
     * method only records and prints its call.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call) {
        calls.add(call);
        System.out.println("[native] " + call);
    }

    @Implementation
    protected static void applicationDidEnterBackground() {
        record("applicationDidEnterBackground()");
    }

    @Implementation
    protected static void applicationWillEnterForeground() {
        record("applicationWillEnterForeground()");
    }

    @Implementation
    protected static void returnLogin() {
        record("returnLogin()");
    }

    @Implementation
    protected static void playVideoCallback() {
        record("playVideoCallback()");
    }

    @Implementation
    protected static void shareGameCallback() {
        record("shareGameCallback()");
    }

    @Implementation
    protected static void saveLoginInfo(String accString, String tokenString, String openIdString, boolean loginSuccess) {
        record("saveLoginInfo(" + accString + ", " + tokenString + ", " + openIdString + ", " + loginSuccess + ")");
    }

    @Implementation
    protected static void reloadConfig() {
        record("reloadConfig()");
    }

    @Implementation
    protected static void isOpenSDKFacebook(int openSDKFacebook) {
        record("isOpenSDKFacebook(" + openSDKFacebook + ")");
    }

    @Implementation
    protected static void isOpenSDKOperat(int openSDKOperat) {
        record("isOpenSDKOperat(" + openSDKOperat + ")");
    }
}
