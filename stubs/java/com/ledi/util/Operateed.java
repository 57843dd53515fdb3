package com.ledi.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the Qitian report SDK; keeps each call's name and values, for tests to read. */
public class Operateed {

    public static final List<List<Object>> calls = new ArrayList<List<Object>>();

    public static void dologin(Context context, String uid, String userName) {
        calls.add(Arrays.<Object>asList("dologin", uid, userName));
    }

    public static void roleInfo1(Context context, String serverId, String serverName, String roleName, String roleId,
            String roleLevel, String vip, String createTime) {
        calls.add(Arrays.<Object>asList("roleInfo1", serverId, serverName, roleName, roleId, roleLevel, vip, createTime));
    }

    public static void Payment(Context context, String serverId, String serverName, String roleName, String roleId,
            String orderId, String goods, int gem, int fen, String price, String extra, String status) {
        calls.add(Arrays.<Object>asList("Payment", serverId, serverName, roleName, roleId, orderId, goods, gem, fen,
                price, extra, status));
    }
}
