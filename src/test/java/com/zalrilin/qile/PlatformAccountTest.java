/*
 * Checks how JniHelper's account calls move data between the MiCommplatform account, the native
 * game (seen through ShadowJniHelper.calls) and the reports Operateed records. Login copies the
 * account's uid and session into the open id and token, tells the game and sends a report.
 * Clearing or changing the account wipes them. Role JSON from the game is parsed into RoleData
 * entries and roleInfo1 reports, and later updates reuse the stored fields. Exit calls run under
 * endsTheGame.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ledi.util.Operateed;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.RoleData;

import java.util.Arrays;

import org.junit.Test;

import stubs.ShadowJniHelper;

/** Login, account switch, role reports and exit, as the native game calls them. */
public class PlatformAccountTest extends GameTestSupport {

    /**
     * A complete role record. SERVER_ID and SERVER_NAME fill both the server and the zone,
     * PLAYER_ID becomes the role id and PLAYER_LV the level, and VIP_LV appears only in the
     * Operateed report.
     */
    private static final String ROLE = "{\"SERVER_ID\":\"101\",\"SERVER_NAME\":\"s101\",\"ROLE_NAME\":\"hero\","
            + "\"PLAYER_ID\":\"9001\",\"PLAYER_LV\":\"12\",\"VIP_LV\":\"3\"}";

    @Test
    public void loginTellsTheGameAndQitian() {
        login(20191024L, "session-7f3a");
        // The uid appears twice in saveLoginInfo, first as the id and again in third place,
        // followed by true.
        assertTrue(ShadowJniHelper.calls.contains("saveLoginInfo(20191024, session-7f3a, 20191024, true)"));
        // The login report is the last Operateed call, with an empty string after the uid.
        assertEquals(Arrays.<Object>asList("dologin", "20191024", ""), Operateed.calls.get(Operateed.calls.size() - 1));
        assertEquals("20191024", JniHelper.getOpenID());
        assertEquals("session-7f3a", JniHelper.getToken());
        // This login provides no timestamp, so it stays empty while userSDK still returns true.
        assertEquals("", JniHelper.getTimeStamp());
        assertTrue(JniHelper.userSDK());
    }

    @Test
    public void aFailedLoginTellsNothingAndTheServerFormStartsTheSameLogin() {
        // With no account set, the login fails: nothing is saved and the open id stays empty.
        JniHelper.PlatformLoginServer("https://login.qile.example/");
        idle();
        assertFalse(ShadowJniHelper.calls.toString().contains("saveLoginInfo"));
        assertEquals("", JniHelper.getOpenID());

        MiCommplatform.account = new com.xiaomi.gamecenter.sdk.entry.MiAccountInfo(7L, "s7");
        // Once an account is set, the server-URL form leads to the same login and saves the same
        // fields.
        JniHelper.PlatformLoginServer("https://login.qile.example/");
        idle();
        assertTrue(ShadowJniHelper.calls.contains("saveLoginInfo(7, s7, 7, true)"));
    }

    @Test
    public void changeAccountClearsTheLoginAndSendsTheGameBack() {
        login(42L, "s42");
        // clearPlatformLoginInfo empties the open id, token and timestamp without sending the game
        // back to its login screen. changeAccount empties them and also calls returnLogin().
        JniHelper.clearPlatformLoginInfo();
        assertEquals("", JniHelper.getOpenID() + JniHelper.getToken() + JniHelper.getTimeStamp());
        assertFalse(ShadowJniHelper.calls.contains("returnLogin()"));

        login(43L, "s43");
        JniHelper.changeAccount();
        assertEquals("", JniHelper.getOpenID() + JniHelper.getToken());
        assertTrue(ShadowJniHelper.calls.contains("returnLogin()"));
    }

    @Test
    public void roleReportsReachXiaomiAndQitian() {
        // cppCallOther returns an empty string for the game key. The first role report fills both
        // a MiCommplatform role entry and an Operateed roleInfo1 report, in the field orders
        // asserted below.
        assertEquals("", JniHelper.cppCallOther(JniHelper.PARAMS_KEY_GAME, ROLE));
        RoleData entered = MiCommplatform.roleData.get(0);
        assertEquals(Arrays.asList("12", "9001", "hero", "101", "s101", "101", "s101"), Arrays.asList(entered.level,
                entered.roleId, entered.roleName, entered.serverId, entered.serverName, entered.zoneId, entered.zoneName));
        assertEquals(Arrays.<Object>asList("roleInfo1", "101", "s101", "hero", "9001", "12", "3", ""), Operateed.calls.get(0));

        // A nickname change adds a role entry with the new id and name, but sends no Operateed
        // report, so there is still one call.
        JniHelper.PlatformUpdateNickName(9002, "hero2");
        assertEquals("9002", MiCommplatform.roleData.get(1).roleId);
        assertEquals("hero2", MiCommplatform.roleData.get(1).roleName);
        assertEquals(1, Operateed.calls.size());

        // A level-up adds an entry and a report that reuse the stored server, VIP level and
        // renamed role, with level 13. It also adds a creation time in seconds since the epoch,
        // checked to be within a minute of now. The first report's time field was empty.
        JniHelper.PlatformLevelUp(13);
        assertEquals("13", MiCommplatform.roleData.get(2).level);
        String createTime = (String) Operateed.calls.get(1).get(7);
        assertEquals(Arrays.<Object>asList("roleInfo1", "101", "s101", "hero2", "9002", "13", "3", createTime), Operateed.calls.get(1));
        assertTrue(Math.abs(Long.parseLong(createTime) - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void badJsonAndUnknownMethodsChangeNothing() {
        JniHelper.cppCallOther(JniHelper.PARAMS_KEY_GAME, ROLE);
        // Truncated JSON still adds a role entry, but that entry repeats the stored values (server
        // 101, level 12) instead of clearing them.
        JniHelper.cppCallOther(JniHelper.PARAMS_KEY_GAME, "{\"SERVER_ID\":");
        assertEquals("101", MiCommplatform.roleData.get(1).serverId);
        assertEquals("12", MiCommplatform.roleData.get(1).level);

        // A partial record merges over the stored one: only the level changes to 14, and the name
        // stays hero.
        JniHelper.cppCallOther(JniHelper.PARAMS_KEY_GAME, "{\"PLAYER_LV\":\"14\"}");
        assertEquals("14", MiCommplatform.roleData.get(2).level);
        assertEquals("hero", MiCommplatform.roleData.get(2).roleName);

        // An unknown method name returns an empty string and adds no role entry, so three entries
        // remain.
        assertEquals("", JniHelper.cppCallOther("unknownMethod", ROLE));
        assertEquals(3, MiCommplatform.roleData.size());
    }

    @Test
    public void theExitViewEndsTheGameOnlyOnItsExitCode() {
        // showExitGameAlert returns true whether or not the game ends. With exitCode at 10000, as
        // stopGame leaves it, the game keeps running. With 10001 it exits and finishes once the
        // looper runs.
        assertTrue(JniHelper.showExitGameAlert());
        idle();
        assertFalse(activity.isFinishing());

        MiCommplatform.exitCode = 10001;
        assertTrue(JniHelper.showExitGameAlert());
        assertTrue(endsTheGame(GameTestSupport::idle));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platformExitGameEndsTheGame() {
        // PlatformExitGame ends the game directly, without the looper having to run.
        assertTrue(endsTheGame(JniHelper::PlatformExitGame));
        assertTrue(activity.isFinishing());
    }
}
