package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi game SDK (sign-in, billing and the exit view), not the SDK itself.
 * Sign-in answers with the account that a test or run puts in {@link #account}, and fails without
 * one. Billing answers {@link #payCode}: unpaid unless a test's own call sets it. The exit view
 * answers {@link #exitCode}. Init, role data and activity calls are kept for tests to read.
 * Answers come on the main thread, as the SDK's screens give them.
 */
public class MiCommplatform {

    public static final int LOGIN_FAILED = -102;
    public static final int PAY_FAILED = -18003;

    public static MiAccountInfo account;
    public static int payCode = PAY_FAILED;
    public static int exitCode = 10000;

    public static MiAppInfo appInfo;
    public static MiBuyInfo buyInfo;
    public static final List<RoleData> roleData = new ArrayList<RoleData>();
    public static final List<String> activityCalls = new ArrayList<String>();

    private static final MiCommplatform instance = new MiCommplatform();

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        appInfo = info;
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final MiAccountInfo signedIn = account;
        answer(new Runnable() {
            public void run() {
                listener.finishLoginProcess(signedIn != null ? 0 : LOGIN_FAILED, signedIn);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo info, final OnPayProcessListener listener) {
        buyInfo = info;
        final int code = payCode;
        answer(new Runnable() {
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = exitCode;
        answer(new Runnable() {
            public void run() {
                listener.onExit(code);
            }
        });
    }

    public void submitRoleData(Activity activity, RoleData data) {
        roleData.add(data);
    }

    public void onMainActivityCreate(Activity activity) {
        activityCalls.add("onMainActivityCreate");
    }

    public void onMainActivityDestory() {
        activityCalls.add("onMainActivityDestory");
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
