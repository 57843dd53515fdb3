package com.xiaomi.gamecenter.sdk;

import java.util.List;

/** Stand-in for the Xiaomi game SDK's init callback. */
public interface OnInitProcessListener {

    void finishInitProcess(List<String> remainPermission, int sdkUse);

    void onMiSplashEnd();
}
