package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA device-id SDK's loader: there is nothing to load. */
public class JLibrary {

    public static boolean initialized;

    public static void InitEntry(Context context) {
        initialized = true;
    }
}
