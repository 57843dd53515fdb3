package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA device-id SDK: gives the OAID that a test sets in {@link #oaid}, else says
 * the device has none.
 */
public class MdidSdkHelper {

    public static String oaid;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String id = oaid;
        if (id == null) {
            listener.OnSupport(false, null);
        } else {
            listener.OnSupport(true, new IdSupplier() {
                public String getOAID() {
                    return id;
                }
            });
        }
        return 0;
    }
}
