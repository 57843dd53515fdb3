/*
 * Collects the phone's IMEI and IMSI values as lists for reporting. Both lookups go through
 * getTelephonyManager, which yields null without READ_PHONE_STATE. They also go through add, which
 * drops null or empty values. A caller therefore always gets a list, possibly empty, and never
 * null.
 */
package com.bravitor.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SimInfoUtils {

    /** IMEI of each slot; empty without the phone permission. */
    public static List<String> getImeiList(Context context) {
        List<String> list = new ArrayList<String>();
        TelephonyManager tm = getTelephonyManager(context);
        try {
            // The null check on tm sits in the loop condition, so a missing permission ends the
            // loop at once; a dual-SIM phone whose getPhoneCount is 2 asks slots 0 and 1.
            for (int slot = 0; tm != null && slot < tm.getPhoneCount(); slot++) {
                add(list, tm.getImei(slot));
            }
        } catch (SecurityException e) {
            // Android 10 and later keep the IMEI from ordinary apps.
        }
        return list;
    }

    /** IMSI of the SIM; empty without the phone permission. */
    public static List<String> getImsiList(Context context) {
        List<String> list = new ArrayList<String>();
        TelephonyManager tm = getTelephonyManager(context);
        try {
            if (tm != null) {
                // Only the current subscription's IMSI is read, so this list holds at most one
                // entry.
                add(list, tm.getSubscriberId());
            }
        } catch (SecurityException e) {
            // Android 10 and later keep the IMSI from ordinary apps.
        }
        return list;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // Context.checkSelfPermission exists from API 23 on.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static void add(List<String> list, String value) {
        if (!TextUtils.isEmpty(value)) {
            list.add(value);
        }
    }
}
