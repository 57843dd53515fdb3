package com.bravitor.util;

import android.content.Context;

/**
 * Returns the network type string that reports carry, taken from DeviceUtils.
 */
public class NetUtils {

    public static String getReportNetworkValue(Context context) {
        return DeviceUtils.getNetworkType(context);
    }
}
