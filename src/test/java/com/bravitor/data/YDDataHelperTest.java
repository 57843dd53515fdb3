/*
 * Drives YDDataHelper the way a game does and checks both sides: the requests recorded by the
 * Servers helper and the answers the library writes to the "hz" log. Each test starts the server
 * with a known open key, clears earlier reports, fixes the OAID that MdidSdkHelper returns and
 * makes Wi-Fi the active network; the OAID is reset after each test. Reporting is asynchronous, so
 * tests wait until the expected number of answers is logged.
 */
package com.bravitor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravitor.util.DeviceUtils;
import com.bravitor.util.PackageUtils;
import com.bravitor.util.SignUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.zalrilin.qile.GameTestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Servers;

/** The data-reporting library as a game calls it, against the report server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YDDataHelperTest {

    private static final String KEY = "open-key-7";
    private Application app;

    @Before
    public void reportServer() throws Exception {
        Servers.start();
        Servers.openKey = KEY;
        Servers.reports.clear();
        MdidSdkHelper.oaid = "oaid-42";
        app = RuntimeEnvironment.getApplication();
        // Gives DeviceUtils a connected Wi-Fi network, which the reports carry as "WIFI".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @After
    public void noOaid() {
        MdidSdkHelper.oaid = null;
    }

    /** What the library logged of the server's answers. */
    private static List<String> answers() {
        List<String> answers = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hz")) {
            // Only these three prefixes count as answers; other "hz" lines, such as the logged
            // OAID init code, are skipped.
            if (item.msg.startsWith("message:") || item.msg.startsWith("errString:") || item.msg.startsWith("YDData error")) {
                answers.add(item.msg);
            }
        }
        return answers;
    }

    private static void waitForAnswers(int count) throws InterruptedException {
        GameTestSupport.waitFor(() -> answers().size() >= count);
        // Waiting for at least count and then asserting exactly count catches an extra answer that
        // arrived meanwhile.
        assertEquals(count, answers().size());
    }

    /**
     * Returns the first report at the given event path and fails the test when none was received.
     */
    private static Map<String, String> report(String path) {
        for (Map<String, String> report : new ArrayList<Map<String, String>>(Servers.reports)) {
            if (report.get("path").equals("/api/v3/device/log/" + path)) {
                return report;
            }
        }
        throw new AssertionError("no report at " + path);
    }

    @Test
    public void initThenAnEventReachesTheServerSigned() throws Exception {
        YDDataHelper.init(app, "app-1", KEY, YDChannel.XIAOMI);
        YDDataHelper.onEventActive();
        waitForAnswers(1);
        assertEquals("message:received /api/v3/device/log/active", answers().get(0));
        Map<String, String> active = report("active");
        assertEquals("app-1", active.get("appID"));
        assertEquals("XIAOMI", active.get("channelId"));
        JSONObject ext = new JSONObject(active.get("ext"));
        assertEquals("oaid-42", ext.getString("oaid"));
        assertEquals("com.zalrilin.qile", ext.getString("packageName"));
        assertEquals("1.0.0", ext.getString("appVersion"));
        assertEquals("XIAOMI", ext.getString("channelId"));
        assertEquals("WIFI", ext.getString("network"));
        // Robolectric's Wi-Fi gives Android's fixed placeholder, so the address comes from wlan0.
        assertEquals(DeviceUtils.getMacAddressByCMD(), ext.getString("mac"));
    }

    @Test
    public void theSixEventsCarryTheirParamsAndValidSigns() throws Exception {
        // The channel here is a plain string, which the reports carry unchanged as channelId.
        YDDataHelper.init(app, "app-2", KEY, "xm");
        YDDataHelper.onEventActive();
        YDDataHelper.onEventCreateRole("u1", "区 1", "r&1");
        YDDataHelper.onEventLogin("u1");
        YDDataHelper.onEventRegister("u1");
        YDDataHelper.onEventPurchase("u1", "XM100", 600);
        YDDataHelper.onEventPaySubmit("u1", "XM100", 600);
        waitForAnswers(6);
        for (String answer : answers()) {
            assertTrue(answer, answer.startsWith("message:received "));
        }
        Map<String, String> role = report("role");
        // Zone and role values containing a space and an ampersand must arrive exactly as given.
        assertEquals("区 1|r&1|u1|xm", role.get("zoneId") + "|" + role.get("roleId") + "|" + role.get("openId") + "|" + role.get("channelId"));
        // Login sends an empty userName rather than leaving it out.
        assertEquals("", report("login").get("userName"));
        assertEquals("u1", report("register").get("openId"));
        Map<String, String> purchase = report("order/result");
        assertEquals("XM100 1 600", purchase.get("orderNo") + " " + purchase.get("result") + " " + purchase.get("amount"));
        // A purchase result carries neither channelId nor ext, unlike the other events, and
        // onEventPurchase is expected to send result 1.
        assertFalse(purchase.containsKey("channelId") || purchase.containsKey("ext"));
        Map<String, String> submit = report("order/submit");
        // The submit report's productNo is empty, while the order number and amount come through.
        assertEquals("|600|XM100", submit.get("productNo") + "|" + submit.get("amount") + "|" + submit.get("orderNo"));
        assertTrue(submit.containsKey("ext"));
    }

    @Test
    public void initNeedsAContextAndAnAppIdAndARoleNeedsItsZoneAndId() throws Exception {
        // A marker value shows that init with a null context or a null app id returns before
        // setting the channel.
        YDDataHelper.sdkChannelId = "before";
        YDDataHelper.init(null, "app-3", KEY, "xm");
        YDDataHelper.init(app, null, KEY, YDChannel.XIAOMI);
        assertEquals("before", YDDataHelper.sdkChannelId);

        YDDataHelper.init(app, "app-3", KEY, "xm");
        YDDataHelper.onEventCreateRole("u1", null, "r1");
        YDDataHelper.onEventCreateRole("u1", "z1", null);
        YDDataHelper.onEventLogin("u1");
        waitForAnswers(1);
        // The short pause gives any role report sent by mistake time to reach the server before
        // the count is checked.
        Thread.sleep(200);
        assertEquals(1, Servers.reports.size());
        assertEquals("/api/v3/device/log/login", Servers.reports.get(0).get("path"));
    }

    @Test
    public void aWrongOpenKeyGetsTheServersError() throws Exception {
        // Signing with a key other than the server's gets the server's sign error, logged with the
        // errString prefix.
        YDDataHelper.init(app, "app-4", "not-the-key", "xm");
        YDDataHelper.onEventLogin("u1");
        waitForAnswers(1);
        assertEquals("errString:sign error", answers().get(0));
    }

    @Test
    public void signsAndTheSignedTextFollowTheirRules() {
        // Fixed inputs with known expected outputs: getSign16 gives lowercase hex and getSign
        // gives Base64, and the four-argument getSign takes method, path and query strings; a null
        // text gives "".
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", SignUtils.getSign16("what do ya want for nothing?", "Jefe"));
        assertEquals("/k0g9aDVnhS67tsWyuxJqU4jDC0=", SignUtils.getSign("what do ya want for nothing?", "Jefe"));
        assertEquals("tautAGenT7ccffDycRWN26hxt1g=", SignUtils.getSign("GET", "/api", "a=1", "Jefe"));
        assertEquals("", SignUtils.getSign16(null, "Jefe"));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("openId", "u1");
        params.put("appID", 9);
        params.put("Zone", null);
        // mapToString orders keys by plain string comparison, so upper-case Zone precedes appID,
        // and it writes null and numbers as text.
        assertEquals("Zone=null&appID=9&openId=u1", PackageUtils.mapToString(params));
    }
}
