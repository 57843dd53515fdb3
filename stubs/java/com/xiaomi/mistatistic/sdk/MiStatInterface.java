package com.xiaomi.mistatistic.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Xiaomi statistics; keeps each call it is told, for tests to read. */
public class MiStatInterface {

    /**
     * Calls only append a line here, ignoring the Context; Xiaomi's SDK records and uploads
     * instead.
     */
    public static final List<String> calls = new ArrayList<String>();

    public static void initialize(Context context, String appId, String appKey, String channel) {
        calls.add("initialize " + appId + " " + appKey + " " + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        calls.add("setUploadPolicy " + policy + " " + interval);
    }

    public static void enableLog() {
        calls.add("enableLog");
    }

    public static void enableExceptionCatcher(boolean enable) {
        calls.add("enableExceptionCatcher " + enable);
    }

    public static void recordPageStart(Context context, String page) {
        calls.add("recordPageStart " + page);
    }

    public static void recordPageEnd() {
        calls.add("recordPageEnd");
    }
}
