package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

/** Stand-in for Xiaomi statistics' HTTP recorder; keeps what it is told. */
public class URLStatsRecorder {

    public static boolean autoRecord;
    public static HttpEventFilter eventFilter;

    public static void enableAutoRecord() {
        autoRecord = true;
    }

    public static void setEventFilter(HttpEventFilter filter) {
        eventFilter = filter;
    }
}
