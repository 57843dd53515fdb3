/*
 * Builds the strings that YDDataHelper sends. mapToString turns a parameter map into the sorted
 * key=value text that is both signed and posted. buildExt gathers app and device details into one
 * JSON string. The app helpers read this package's PackageInfo and signing certificate and return
 * "" instead of throwing when the lookup fails. buildExt combines them with DeviceUtils,
 * SimInfoUtils and NetUtils and copies YDDataHelper.sdkChannelId, so it must run after that field
 * is set.
 */
package com.bravitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.bravitor.data.YDDataHelper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {

    /**
     * Returns the MD5 of the first signing certificate as 32 lowercase hex characters. Any
     * failure, including a missing or empty signature array, returns "".
     */
    public static String getSign(Context context) {
        String sign = "";
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            Signature[] signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            byte[] signature = signatures[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(signature);
            byte[] digest = messageDigest.digest();
            String sig = "";
            String temp = "";
            for (int i = 0; i < digest.length; i++) {
                temp = Integer.toHexString(digest[i] & 0xFF);
                // Pads single-digit bytes: 0x0A gives "a" and is stored as "0a", so each byte
                // always takes two characters.
                if (temp.length() == 1) {
                    sig += "0" + temp;
                } else {
                    sig += temp;
                }
            }
            sign = sig.toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        if (context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode as decimal text, or "" if the lookup fails.
            versionCode = packageInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Sorting with String.compareTo is case-sensitive, so capital letters sort before lowercase.
     * Keys ext, channelId and appID come out as "appID=A&channelId=C&ext=E". Values are appended
     * without URL encoding, and a null value becomes "null".
     */
    public static String mapToString(HashMap<String, Object> params) {
        // 1.先排序
        List<Map.Entry<String, Object>> listEntry = new ArrayList<Map.Entry<String, Object>>(params.entrySet());
        Collections.sort(listEntry, new Comparator<Map.Entry<String, Object>>() {

            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, Object> entry : listEntry) {
            sb.append(entry.getKey() + "=" + entry.getValue());

            sb.append("&");
        }
        // Drops the trailing "&". An empty map would give end index -1 and substring would throw;
        // every caller here adds keys first.
        return sb.toString().substring(0, sb.length() - 1);
    }

    public static String buildExt(Context context) {
        JSONObject extJSON = new JSONObject();
        try {
            extJSON.put("sdkVersion", "10001");
            extJSON.put("osVersion", DeviceUtils.getOSVersion());
            extJSON.put("manufacturer", DeviceUtils.getManufacturer());
            extJSON.put("brand", DeviceUtils.getBrand() + "|" + DeviceUtils.getModel());
            extJSON.put("androidId", DeviceUtils.getAndroidId(context));
            // If the OAID has not arrived yet, getIdfa gives null, and JSONObject.put with a null
            // value removes the key, so "oaid" is then absent.
            extJSON.put("oaid", DeviceUtils.getIdfa());
            extJSON.put("ua", DeviceUtils.getUa(context));
            // imei1 and imsi1 start as "" so those keys exist even with no SIM data. A list of
            // exactly two fills both the 1 and 2 keys; any other non-empty list fills only the
            // first, so three IMEIs report just imei1.
            extJSON.put("imei1","");
            extJSON.put("imsi1","");
            List<String> imeiList = SimInfoUtils.getImeiList(context);
            if (imeiList != null&&!imeiList.isEmpty()) {
                if (imeiList.size() == 2) {
                    extJSON.put("imei1", imeiList.get(0));
                    extJSON.put("imei2", imeiList.get(1));
                } else {
                    extJSON.put("imei1", imeiList.get(0));
                }
            }
            List<String> imsiList = SimInfoUtils.getImsiList(context);
            if (imsiList != null&&!imsiList.isEmpty()) {
                if (imsiList.size() == 2) {
                    extJSON.put("imsi1", imsiList.get(0));
                    extJSON.put("imsi2", imsiList.get(1));
                } else {
                    extJSON.put("imsi1", imsiList.get(0));
                }
            }
            extJSON.put("mac", DeviceUtils.getMacAddress(context));
            extJSON.put("platform", 2);
            extJSON.put("network", NetUtils.getReportNetworkValue(context));
            extJSON.put("apkSign", getSign(context));
            extJSON.put("packageName", getPackageName(context));
            // Read from YDDataHelper, which is why init sets the channel before calling buildExt.
            extJSON.put("channelId", YDDataHelper.sdkChannelId);
            extJSON.put("YDAccountUserId", "");
            extJSON.put("appVersion", getVersionName(context));
            extJSON.put("appVersionCode", getVersionCode(context));
        } catch (JSONException e) {
            // A JSONException leaves the JSON holding whatever keys were added before it.
            e.printStackTrace();
            Log.e("hz e:" , "" + e.getStackTrace() );
        }
        return extJSON.toString();
    }
}
