/*
 * Reports game events (activation, registration, login, role creation, order submission and
 * payment result) to remote endpoints as signed request bodies. init must run first: it stores the
 * app id, secret key and channel, asks MiitHelper for the OAID, and builds the device JSON kept in
 * ExtInfo. Each event method then fills a HashMap and flattens it with PackageUtils.mapToString
 * into sorted key=value text. It signs that text with SignUtils.getSign16 keyed by openKey and
 * sends it, plus "&sign=", through HttpResponse. Every request shares initSDKListener, which only
 * logs the server reply.
 */
package com.bravitor.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bravitor.net.HttpResponse;
import com.bravitor.net.HttpResponseHandler;
import com.bravitor.util.MiitHelper;
import com.bravitor.util.PackageUtils;
import com.bravitor.util.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class YDDataHelper {

    /**
     * Set only by the MiitHelper callback, so it stays null until that callback runs;
     * DeviceUtils.getIdfa reads it from here.
     */
    private static String oaid;
    private static String appid;
    private static String openKey;
    /**
     * Public because PackageUtils.buildExt copies it into the ext JSON, so it has to hold its
     * value before buildExt runs.
     */
    public static String sdkChannelId;
    /**
     * Nothing in this class reassigns it, so login and register send it as an empty value,
     * "userName=".
     */
    private static String userName = "";
    /**
     * Device JSON built once in init and attached as "ext" to every event except the payment
     * result.
     */
    private static String ExtInfo = "";

    public static String getOaid() {
        return oaid;
    }

    /**
     * Same steps as the String overload, except the channel becomes text by string concatenation,
     * so a null channel is stored as the text "null".
     */
    public static void init(Context context, String appId, String openKey, YDChannel channel) {

        // A null context or appId stops init before any field is set; openKey is not checked.
        if (context == null) {
            Log.e("hz", "YDData初始化失败，init方法的context参数不能为null");
            return;
        }
        if (appId == null) {
            Log.e("hz", "YDData初始化失败，init方法的appId参数不能为空");
            return;
        }

        // A failure here is only printed, so init still goes on to request the OAID.
        try {
            JLibrary.InitEntry(context.getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        YDDataHelper.appid = appId;
        YDDataHelper.openKey = openKey;
        YDDataHelper.sdkChannelId = channel + "";

        // The callback may fire after init has returned; each call overwrites the static oaid.
        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String oaid) {
                Log.e("hz","OnIdsAvalid oaid : " + oaid);
                YDDataHelper.oaid = oaid;
            }
        });
        miitHelper.getDeviceIds(context.getApplicationContext());

        // Must follow the sdkChannelId assignment because buildExt copies that field; the oaid it
        // copies is whatever the field holds at this moment.
        ExtInfo = PackageUtils.buildExt(context);

    }

    /**
     * Stores the channel string as given, null included; otherwise identical to the YDChannel
     * overload.
     */
    public static void init(Context context, String appId, String openKey, String channel) {

        if (context == null) {
            Log.e("hz", "YDData初始化失败，init方法的context参数不能为null");
            return;
        }
        if (appId == null) {
            Log.e("hz", "YDData初始化失败，init方法的appId参数不能为空");
            return;
        }

        try {
            JLibrary.InitEntry(context.getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        YDDataHelper.appid = appId;
        YDDataHelper.openKey = openKey;
        YDDataHelper.sdkChannelId = channel;

        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String oaid) {
                Log.e("hz","OnIdsAvalid oaid : " + oaid);
                YDDataHelper.oaid = oaid;
            }
        });
        miitHelper.getDeviceIds(context.getApplicationContext());

        ExtInfo = PackageUtils.buildExt(context);
    }

    /**
     * The body is "appID=…&channelId=…&ext={…}&sign=" followed by 40 hex characters. If called
     * before init, appID is sent as "null", and the null openKey makes getSign16 return "", so the
     * sign is empty. Any exception is reduced to a single log line.
     */
    public static void onEventActive() {

        try {
            String url = "https://user.sdk-report.example/api/v3/device/log/active";

            HashMap<String, Object> params = new HashMap<>();
            params.put("appID", appid);
            params.put("channelId", sdkChannelId);
            params.put("ext",ExtInfo);
            // The hex signature contains only 0-9 and a-f, which URL encoding leaves unchanged.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), openKey));

            Log.e("hz", "Device info: " + PackageUtils.mapToString(params));
            Log.e("hz", "ACTIVE");
            HttpResponse.sendHttpRequest(url, PackageUtils.mapToString(params)+"&sign="+sign, initSDKListener);
        }catch (Exception e){
            Log.e("hz", "active error!");
        }
    }

    public static void onEventCreateRole(String openId, String zoneId, String roleId) {
        try {
            String url = "https://user.sdk-report.example/api/v3/device/log/role";

            HashMap<String, Object> params = new HashMap<>();
            params.put("appID", appid);
            params.put("channelId", sdkChannelId);
            params.put("openId", openId);
            params.put("zoneId", zoneId);
            params.put("roleId", roleId);
            params.put("ext",ExtInfo);
            // The signature covers the raw zoneId and roleId, and the next two lines then replace
            // them with UTF-8 URL-encoded forms. So zoneId "s 1" is signed as "zoneId=s 1" but
            // sent as "zoneId=s+1".
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), openKey));

            // A null zoneId or roleId throws here, so the catch logs the error and no request is
            // sent.
            params.put("zoneId",URLEncoder.encode(params.get("zoneId").toString(), "UTF-8"));
            params.put("roleId",URLEncoder.encode(params.get("roleId").toString(), "UTF-8"));

            Log.e("hz", "CREATE_ROLE");
            HttpResponse.sendHttpRequest(url, PackageUtils.mapToString(params)+"&sign="+sign, initSDKListener);
        }catch (Exception e){
            Log.e("hz", "createRole error!");
        }
    }

    /**
     * Sends the same fields as onEventRegister; only the URL and log tag differ.
     */
    public static void onEventLogin(String openId) {

        try {
            String url = "https://user.sdk-report.example/api/v3/device/log/login";

            HashMap<String, Object> params = new HashMap<>();
            params.put("appID", appid);
            params.put("channelId", sdkChannelId);
            params.put("openId", openId);
            params.put("userName", userName);
            params.put("ext",ExtInfo);
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), openKey));

            Log.e("hz", "LOGIN");
            HttpResponse.sendHttpRequest(url, PackageUtils.mapToString(params)+"&sign="+sign, initSDKListener);
        }catch (Exception e){
            Log.e("hz", "login error!");
        }
    }

    /**
     * Sends the same fields as onEventLogin; only the URL and log tag differ.
     */
    public static void onEventRegister(String openId) {

        try {
            String url = "https://user.sdk-report.example/api/v3/device/log/register";

            HashMap<String, Object> params = new HashMap<>();
            params.put("appID", appid);
            params.put("channelId", sdkChannelId);
            params.put("openId", openId);
            params.put("userName", userName);
            params.put("ext",ExtInfo);
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), openKey));

            Log.e("hz", "REGISTER");
            HttpResponse.sendHttpRequest(url, PackageUtils.mapToString(params)+"&sign="+sign, initSDKListener);
        }catch (Exception e){
            Log.e("hz", "regist error!");
        }
    }

    /**
     * 支付结果上报
     * @param openId 用户id
     * @param orderNo 支付单号
     * @param amount 金额
     */
    public static void onEventPurchase(String openId, String orderNo, int amount) {
        // Unlike the other events, this one sends no channelId or ext and always reports result
        // "1". The sorted body is "amount=…&appID=…&openId=…&orderNo=…&result=1", because "amount"
        // sorts before "appID" ('m' < 'p').
        try {
            String url = "https://pay.sdk-report.example/api/v3/device/log/order/result";

            HashMap<String, Object> params = new HashMap<>();
            params.put("appID", appid);
            params.put("orderNo", orderNo);
            params.put("result", "1");
            params.put("openId", openId);
            // The int is boxed and appended as decimal text, so 600 is sent as "amount=600".
            params.put("amount", amount);
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), openKey));

            Log.e("hz", "PAY_RESULT");
            HttpResponse.sendHttpRequest(url, PackageUtils.mapToString(params)+"&sign="+sign, initSDKListener);
        }catch (Exception e){
            Log.e("hz", "payResult error!");
        }
    }

    /**
     * 支付订单提交结果上报
     * @param openId 用户id
     * @param orderNo 支付单号
     * @param amount 金额
     */
    public static void onEventPaySubmit(String openId, String orderNo, int amount) {
        // Sends productNo as an empty value and includes ext, but no channelId.
        try {
            String url = "https://pay.sdk-report.example/api/v3/device/log/order/submit";

            HashMap<String, Object> params = new HashMap<>();
            params.put("appID", appid);
            params.put("orderNo", orderNo);
            params.put("amount", amount);
            params.put("productNo", "");
            params.put("openId", openId);
            params.put("ext",ExtInfo);
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), openKey));

            Log.e("hz", "PAY_SUBMIT");
            HttpResponse.sendHttpRequest(url, PackageUtils.mapToString(params)+"&sign="+sign, initSDKListener);
        }catch (Exception e){
            Log.e("hz", "paySubmit error!");
        }
    }

    /**
     * Static fields are initialized when the class loads, so this handler exists before any event
     * method can use it.
     */
    private static HttpResponseHandler initSDKListener = new HttpResponseHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            // Expects JSON with an integer statusCode and a string message. Code 200 logs the
            // message as success and any other code logs it as an error. Unparsable JSON or a
            // missing key falls into the catch.
            try {
                JSONObject json = new JSONObject(response);
                int errCode = json.getInt("statusCode");
                if (errCode == 200) {
                    Log.e("hz", "message:"+json.getString("message"));
                } else {
                    Log.e("hz", "errString:"+json.getString("message"));
                }
            } catch (Exception e) {
                String caus = e != null ? e.getMessage() : "";
                Log.e("hz", "YDData error, caused by " + caus);
            }
        }

        // Only the numeric code is logged; the event is not resent.
        @Override
        public void onFailure(int errorCode) {
            Log.e("hz", "YDData errorCode:"+errorCode);
        }

    };


}
