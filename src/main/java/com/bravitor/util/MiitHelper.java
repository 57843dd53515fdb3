/*
 * Requests the device's OAID from the MdidSdkHelper library and hands a non-empty value to an
 * AppIdsUpdater callback. getDeviceIds starts the library with this object as its listener, and
 * OnSupport is the answer. That answer is dropped silently when the device is unsupported, when no
 * supplier comes back or when the OAID is empty.
 */
package com.bravitor.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.IdSupplier;

/**
 * 通过移动安全联盟(MSA) SDK获取OAID
 */
public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        // The returned code is only logged; the id itself arrives only through OnSupport.
        int code = MdidSdkHelper.InitSdk(cxt, true, this);
        Log.e("hz", "MdidSdkHelper.InitSdk code : " + code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (!isSupport || supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        if (_listener != null && !TextUtils.isEmpty(oaid)) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }
}
