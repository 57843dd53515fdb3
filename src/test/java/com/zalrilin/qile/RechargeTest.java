/*
 * Exercises the recharge flow. The game passes order JSON to rechargeFixedGem, and a dialog shows
 * while an order id is fetched from Servers. MiCommplatform pay then runs with the purchase info
 * built from the order, and an Operateed Payment report records the result. Tests set
 * MiCommplatform.payCode, Servers.gameServerUp and PlatformApplication.app_pay_way before the
 * call, and read MiCommplatform.buyInfo and the last report after it.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ledi.util.Operateed;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zalrilin.qile.sdk.PlatformApplication;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

/** Recharge through the game server and Xiaomi pay, and the result notices. */
public class RechargeTest extends GameTestSupport {

    /**
     * Builds an order for the given price; every other field is fixed. CHARGE_GEM 60, OWN_GEM 100,
     * SERVER_ID 101 and CHANNEL xm are traced into the purchase and the report.
     */
    private static String order(String price) {
        return "{\"SERVER_ID\":\"101\",\"SERVER_NAME\":\"s101\",\"ROLE_NAME\":\"hero\",\"PLAYER_ID\":\"9001\","
                + "\"PLAYER_LV\":\"12\",\"VIP_LV\":\"3\",\"ARMY_GROUP_NAME\":\"guild\",\"STORE_PRICE\":\"" + price + "\","
                + "\"CHARGE_GEM\":\"60\",\"OWN_GEM\":\"100\",\"CHANNEL\":\"xm\"}";
    }

    private List<Object> payment() throws InterruptedException {
        // Waits until the newest Operateed call is a Payment report and returns it. Because only
        // the last call is checked, earlier ones such as the login report are skipped.
        waitFor(() -> !Operateed.calls.isEmpty() && Operateed.calls.get(Operateed.calls.size() - 1).get(0).equals("Payment"));
        return Operateed.calls.get(Operateed.calls.size() - 1);
    }

    @Test
    public void aPaidRechargeByMoneyReportsSuccess() throws Exception {
        login(20191024L, "session-7f3a");
        // Pay code 0 leads to a success report; stopGame resets the code to PAY_FAILED.
        MiCommplatform.payCode = 0;
        JniHelper.rechargeFixedGem(order("6"));
        // The dialog is already showing when rechargeFixedGem returns and is closed once the
        // payment report is sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        List<Object> payment = payment();
        String orderId = MiCommplatform.buyInfo.cpOrderId;
        assertTrue(orderId.startsWith("XM"));
        // cpUserInfo joins SERVER_ID and CHANNEL with a hyphen, so 101 and xm give 101-xm. amount
        // is the price 6, and the balance extra is OWN_GEM.
        assertEquals("101-xm", MiCommplatform.buyInfo.cpUserInfo);
        assertEquals(6, MiCommplatform.buyInfo.amount);
        assertEquals("100", MiCommplatform.buyInfo.extraInfo.getString("balance"));
        // The report lists the server, role and order id, the currency name, 60 and 600 as
        // integers, the price string, the user info and, last, the result.
        assertEquals(Arrays.<Object>asList("Payment", "101", "s101", "hero", "9001", orderId, "元宝", 60, 600, "6", "101-xm",
                "success"), payment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payPointsComeFromPaypointJson() throws Exception {
        login(1L, "s1");
        // With pay way paypoint the purchase carries a product code and count 1 and an amount of
        // 0. Price 30 has an entry in the paypoint JSON, while price 7 has none and only shows a
        // toast.
        PlatformApplication.app_pay_way = "paypoint";
        JniHelper.rechargeFixedGem(order("30"));
        payment();
        assertEquals("com.zalrilin.qile.gem300", MiCommplatform.buyInfo.productCode);
        assertEquals(1, MiCommplatform.buyInfo.count);
        assertEquals(0, MiCommplatform.buyInfo.amount);

        JniHelper.rechargeFixedGem(order("7"));
        waitFor(() -> "请检查游戏计费点代码设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unpaidAndCancelledRechargesReportFail() throws Exception {
        login(1L, "s1");
        // payCode is left at PAY_FAILED here, so the result field at index 11, the report's last,
        // is fail. The code -18004 also gives fail.
        JniHelper.rechargeFixedGem(order("6"));
        assertEquals("fail", payment().get(11));

        // Clearing the log makes payment() wait for the second report instead of returning the
        // first.
        Operateed.calls.clear();
        MiCommplatform.payCode = -18004;
        JniHelper.rechargeFixedGem(order("6"));
        assertEquals("fail", payment().get(11));
    }

    @Test
    public void noOrderMeansNoPay() throws Exception {
        login(1L, "s1");
        // No order id is obtained when the game server is down, or after the login has been
        // cleared. Either way a toast shows and pay is never reached, so buyInfo stays null and
        // the dialog is closed.
        Servers.gameServerUp = false;
        JniHelper.rechargeFixedGem(order("6"));
        waitFor(() -> "获取cp订单失败".equals(ShadowToast.getTextOfLatestToast()));

        // The toast is reset so the second wait cannot be satisfied by the first failure's toast.
        ShadowToast.reset();
        Servers.gameServerUp = true;
        JniHelper.clearPlatformLoginInfo();
        JniHelper.rechargeFixedGem(order("6"));
        waitFor(() -> "获取cp订单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MiCommplatform.buyInfo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rechargeResultNoticesShowThePlayer() {
        // The notices are posted to the main looper, so idle runs them before the toast is read.
        // PlatformRechargeResult puts success or failure text in front of the item name;
        // rechargeResultCallback shows its message unchanged.
        JniHelper.PlatformRechargeResult(true, "gem60");
        idle();
        assertEquals("充值成功：gem60", ShadowToast.getTextOfLatestToast());
        JniHelper.PlatformRechargeResult(false, "gem60");
        idle();
        assertEquals("充值失败：gem60", ShadowToast.getTextOfLatestToast());
        JniHelper.rechargeResultCallback(1, "充值已到账", 0);
        idle();
        assertEquals("充值已到账", ShadowToast.getTextOfLatestToast());
    }
}
