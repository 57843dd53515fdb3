/*
 * Connects the game to the Xiaomi game-center SDK for initialisation, login, payment, role
 * reporting, exit and activity lifecycle events, and mirrors login, role and payment events to the
 * LediDialogd/Operateed calls. SDK callbacks and the order-request worker thread never act
 * directly; they post integer codes to the shared handler, which does the follow-up work on the
 * handler's thread. State is shared through fields inherited from AbsPlatformSDK (m_serverId,
 * m_storePrice, m_order, sdkOpenid and others) and through static fields set in init. init must
 * run before recharge because it loads the price-to-product-code map that payment may need.
 */
package com.zalrilin.qile.sdk;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ledi.util.Operateed;
import com.qt.ld.LediDialogd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.permission.PermissionListener;
import com.zalrilin.qile.permission.PermissionsControl;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米SDK的具体实现类
 */
public class PlatformSDK extends AbsPlatformSDK {

    private static String TAG = PlatformSDK.class.getSimpleName();

    //后台支付链接地址
    public final static String payLink = HttpURL.BASE_URL + "/service/pay/xiaomi";
    //奇天游戏ID
    public static String app_gid;
    //奇天渠道ID
    public static String app_qid;

    /**
     * Loads the two ids and the price map first, then asks for storage and phone-state permission.
     * The listener is told initialisation succeeded whether the user grants or refuses.
     */
    @Override
    public void init(final InitListener listener) {
        super.init(listener);
        // Both ids stay null or empty if the config lacks them; every later LediDialogd/Operateed
        // call checks that both are non-empty and only logs otherwise.
        app_gid = ConfigPublic.getParam("app_gid");
        app_qid = ConfigPublic.getParam("app_qid");

        //读取配置的支付点
        readPayPoint();

        // Dialog texts: a help title, a message asking the user to allow storage and phone access
        // in Settings > Permissions, and cancel and settings buttons.
        PermissionsControl.TipInfo tipInfo = new PermissionsControl.TipInfo("帮助", "为了更好的体验游戏，请允许访问存储和电话权限，点击前往设置: \"设置\"-\"权限\"","取消","设置");//自定义权限提示
        PermissionsControl.requestPermission(GameActivity.gameActivity, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                LogUtil.i(TAG, "permissions用户允许访问存储和电话权限");
                listener.initSuccess();
                //奇天初始化quick
                if (!IsEmtry.isEmtry(app_gid) && !IsEmtry.isEmtry(app_qid)) {
                    // Runs only after permission is granted and only when both ids are present, so
                    // a refused permission skips this call.
                    LediDialogd.quick(GameActivity.gameActivity, app_gid, app_qid);
                    LogUtil.i(TAG, "执行了奇天初始化quick: gid = "+app_gid+" ,qid = "+app_qid);
                } else {
                    LogUtil.i(TAG, "请检查奇天参数");
                }
            }

            @Override
            public void permissionDenied(String[] permissions) {
                LogUtil.i(TAG, "permissions用户拒绝访问存储和电话权限");
                // Refusal does not block startup; the game continues without the permissions.
                listener.initSuccess();
            }
        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, true, tipInfo);
    }

    /**
     * Starts the Xiaomi login UI; the result code from the callback is turned into a handler
     * message, so account data is stored before message 0 is handled.
     */
    @Override
    public void login(boolean getHD) {
        super.login(getHD);
        MiCommplatform.getInstance().miLogin(GameActivity.gameActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {

                //returnCode : 0 登录成功
                switch (code) {
                    // Only code 0 carries account data. Every other code posts 1, 2, 3 or 4, and
                    // those reach the handler's default branch.
                    case -18006:
                        handler.sendEmptyMessage(3);
                        break;
                    case -102:
                        handler.sendEmptyMessage(1);
                        break;
                    case -12:
                        handler.sendEmptyMessage(2);
                        break;
                    case 0://0成功
                        LogUtil.i(TAG, "登录成功");
                        // Concatenating with an empty string turns the numeric uid into the openid
                        // string, for example uid 123456 becomes "123456".
                        sdkOpenid = "" + accountInfo.getUid();
                        sdkToken = accountInfo.getSessionId();
                        // This login returns no timestamp, so an empty string is stored with the
                        // openid and session token.
                        sdkTimeStamp = "";
                        handler.sendEmptyMessage(0);
                        break;
                    default:
                        handler.sendEmptyMessage(4);
                        break;
                }
            }
        });
    }

    /**
     * Asks the game server for an order id before opening Xiaomi payment; success posts message 10
     * and any failure posts message 11.
     */
    @Override
    public void recharge(String data) {
        super.recharge(data);

        // The dialog stays up until the HTTP call returns, because stopLoadingDialog is called
        // only after httpPost completes.
        LoadingDialog.showLoadingDialog(GameActivity.gameActivity);

        // The network request runs on a pooled thread, off the thread that owns the handler.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Request body has the shape {"serverid":…, "channel":…, "amount":…,
                    // "openid":…}, with the amount taken from the current store price string.
                    JSONObject param = new JSONObject();
                    param.put("serverid", m_serverId);
                    param.put("channel", m_channel);
                    param.put("amount", m_storePrice);
                    param.put("openid", sdkOpenid);
                    String body = param.toString();
                    String result = new HttpManager(GameActivity.gameActivity).httpPost(payLink, body, "json");
                    LogUtil.i(TAG, "获取cp订单结果result = "+result);
                    LoadingDialog.stopLoadingDialog();
                    if (IsEmtry.isEmtry(result)) {
                        handler.sendEmptyMessage(11);
                    } else {
                        JSONObject mResult = new JSONObject(result);
                        // A reply must have ret equal to 0 and a non-empty cpOrderId; a missing
                        // field throws JSONException, which is caught below and also ends in
                        // message 11.
                        int ret = mResult.getInt("ret");
                        m_order = mResult.getString("cpOrderId");
                        if (ret == 0 && !IsEmtry.isEmtry(m_order)) {
                            handler.sendEmptyMessage(10);
                        } else {
                            handler.sendEmptyMessage(11);
                        }
                    }
                } catch (JSONException e) {
                    // Reached by a malformed reply or a missing field. The dialog was already
                    // stopped once httpPost returned.
                    e.printStackTrace();
                    handler.sendEmptyMessage(11);
                }
            }
        });
    }

    /**
     * Shows the Xiaomi exit prompt; the process is ended only when the callback reports code
     * 10001.
     */
    @Override
    public void showPlatformExitView() {
        super.showPlatformExitView();
        MiCommplatform.getInstance().miAppExit(GameActivity.gameActivity, new OnExitListner() {

            @Override
            public void onExit(int code) {
                LogUtil.i(TAG, "执行了onExit， code = "+code);
                // Any other code returns without finishing the activity, so the game keeps
                // running.
                if (code == 10001) {
                    GameActivity.gameActivity.finish();
                    // 强制杀死应用程序进程
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Dispatches on the event code: 11 and 33 send role data to Xiaomi and call roleInfo1, 22 only
     * sends role data, 55 only reports a successful payment, and other codes do nothing.
     */
    @Override
    public void uploadGameData(int which) {
        super.uploadGameData(which);
        switch (which) {
            case 11://进入服务器
                sdkUpload();
                if (!IsEmtry.isEmtry(app_gid) && !IsEmtry.isEmtry(app_qid)) {
                    Operateed.roleInfo1(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_roleLevel, m_roleVip, m_roleCreateTime);
                    LogUtil.i(TAG, "执行了奇天进入服务器roleInfo1");
                } else {
                    LogUtil.i(TAG, "请检查奇天参数");
                }
                break;
            case 22:
                sdkUpload();
                break;
            case 33://升级
                sdkUpload();
                if (!IsEmtry.isEmtry(app_gid) && !IsEmtry.isEmtry(app_qid)) {
                    Operateed.roleInfo1(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_roleLevel, m_roleVip, m_roleCreateTime);
                    LogUtil.i(TAG, "执行了奇天角色升级roleInfo1");
                } else {
                    LogUtil.i(TAG, "请检查奇天参数");
                }
                break;
            case 55://支付成功
                if (!IsEmtry.isEmtry(app_gid) && !IsEmtry.isEmtry(app_qid)) {
                    // The price string is parsed twice: as an integer multiplied by 100, so "6"
                    // becomes 600, and as the raw string. A non-numeric price or gem count throws
                    // NumberFormatException here.
                    Operateed.Payment(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_order, "元宝", Integer.parseInt(m_change_gem), Integer.parseInt(m_storePrice) * 100, m_storePrice, m_extra, "success");
                    LogUtil.i(TAG, "执行了奇天支付成功Payment");
                } else {
                    LogUtil.i(TAG, "请检查奇天参数");
                }
                break;
        }
    }

    /**
     * Builds role data from the inherited role fields and submits it to Xiaomi.
     */
    private void sdkUpload() {
        RoleData data = new RoleData();
        data.setLevel(m_roleLevel);//角色等级
        data.setRoleId(m_roleId);//角色id
        data.setRoleName(m_roleName);//角色名称
        data.setServerId(m_serverId);//角色服务器id
        data.setServerName(m_serverName);//角色服务器名称
        // No separate zone values exist, so zone id and zone name reuse the server id and name.
        data.setZoneId(m_serverId);//角色分区id
        data.setZoneName(m_serverName);//角色分区名称

        MiCommplatform.getInstance().submitRoleData(GameActivity.gameActivity, data);
    }

    @Override
    public void onCreat() {
        super.onCreat();
        // Xiaomi's main-activity create and destroy hooks are called from onCreat and onDestroy.
        MiCommplatform.getInstance().onMainActivityCreate(GameActivity.gameActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is recorded only when both statistics id and key are configured; onPause
        // uses the same test, so start and end calls stay paired.
        if (!IsEmtry.isEmtry(PlatformApplication.app_stat_id)
                && !IsEmtry.isEmtry(PlatformApplication.app_stat_key)) {
            MiStatInterface.recordPageStart(GameActivity.gameActivity, "main page");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!IsEmtry.isEmtry(PlatformApplication.app_stat_id)
                && !IsEmtry.isEmtry(PlatformApplication.app_stat_key)) {
            MiStatInterface.recordPageEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public boolean showPlatformExit() {
        return true;
    }

    public static String payPoint;//当前计费点代码
    /**
     * Stays null if paypoint.json is missing or unparseable; message 10 checks for null before
     * looking a price up.
     */
    private static Map<String, String> pointMap;//计费点Map
    /**
     * Reads assets/paypoint.json as text; an IOException such as a missing file is printed and
     * leaves pointMap unchanged.
     */
    private void readPayPoint() {
        try {
            AssetManager am = GameActivity.gameActivity.getResources().getAssets();
            InputStream is = am.open("paypoint.json");
            IOUtil IO = new IOUtil();
            String content = IO.readInputStream(is);
            if (!IsEmtry.isEmtry(content)) {
                parseJSON(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces pointMap with a new map. Every value is read with getString, so a JSON
     * {"6":"code_a"} maps key "6" to "code_a". If parsing stops partway, the entries already
     * copied remain.
     */
    private void parseJSON(String content) {
        JSONObject json= null;
        try {
            json = new JSONObject(content);
            Iterator<String> keys = json.keys();
            pointMap = new HashMap<String, String>();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.getString(key);
                pointMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this object.
     * Login, order and payment results all arrive here as message codes.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int typeFlag = msg.what;
            switch (typeFlag) {
                // Saves the account from the login callback, then reports the login to Operateed
                // when both ids are present.
                case 0:
                    saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
                    if (!IsEmtry.isEmtry(app_gid) && !IsEmtry.isEmtry(app_qid)) {
                        Operateed.dologin(GameActivity.gameActivity, sdkOpenid, "");
                        LogUtil.i(TAG, "执行了奇天登录成功dologin："+"UID = " + sdkOpenid);
                    } else {
                        LogUtil.i(TAG, "请检查奇天参数");
                    }
                    break;
                // Code 5 is posted only for Xiaomi pay code 0.
                case 5:
                    paySuccess();
                    break;
                // Codes 6 and 7 both report the payment with status "fail", using the same price
                // conversion as uploadGameData case 55.
                case 6:
                    if (!IsEmtry.isEmtry(app_gid) && !IsEmtry.isEmtry(app_qid)) {
                        Operateed.Payment(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_order, "元宝", Integer.parseInt(m_change_gem), Integer.parseInt(m_storePrice) * 100, m_storePrice, m_extra, "fail");
                        LogUtil.i(TAG, "执行了奇天支付成功Payment");
                    } else {
                        LogUtil.i(TAG, "请检查奇天参数");
                    }
                    break;
                case 7:
                    if (!IsEmtry.isEmtry(app_gid) && !IsEmtry.isEmtry(app_qid)) {
                        Operateed.Payment(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_order, "元宝", Integer.parseInt(m_change_gem), Integer.parseInt(m_storePrice) * 100, m_storePrice, m_extra, "fail");
                        LogUtil.i(TAG, "执行了奇天支付成功Payment");
                    } else {
                        LogUtil.i(TAG, "请检查奇天参数");
                    }
                    break;
                case 10:
                    // Extra user info joins server id and channel, for example server "101" and
                    // channel "7" give "101-7".
                    m_extra = m_serverId + "-" + m_channel;
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    // In pay-point mode the store price string is the lookup key, so price "6"
                    // needs a "6" entry in paypoint.json. Otherwise only a toast is shown, and the
                    // payment call below still runs without order fields.
                    if ("paypoint".equals(PlatformApplication.app_pay_way)) {
                        if (pointMap != null && pointMap.containsKey(m_storePrice)) {
                            payPoint = pointMap.get(m_storePrice);
                            LogUtil.i(TAG, "当前计费点代码payPoint = "+payPoint);
                            miBuyInfo.setCpOrderId(m_order);//订单号唯一
                            miBuyInfo.setProductCode(payPoint);//此次购买的计费点code
                            miBuyInfo.setCount(1);
                            miBuyInfo.setCpUserInfo(m_extra);//【必填】为了安全，游戏开发商需要对自己的用户信息加密后在这个参数传入
                        } else {
                            MakeText.toast(GameActivity.gameActivity, "请检查游戏计费点代码设置");
                        }
                    } else {
                        // In amount mode the price string is parsed to an integer amount, which
                        // throws if it is not a whole number.
                        miBuyInfo.setCpOrderId(m_order);// 【必填 】游戏开发商订单号
                        miBuyInfo.setCpUserInfo(m_extra);// 【必填】为了安全，游戏开发商需要对自己的用户信息加密后在这个参数传入
                        miBuyInfo.setAmount(Integer.parseInt(m_storePrice));// [必填]本次消费的总价格
                    }
                    // Role details passed to Xiaomi with the purchase; the "serverName" entry
                    // carries the server id.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("balance",m_own_gem);// 【必填】用户余额
                    mBundle.putString("vip",m_roleVip);// 【必填】用户vip等级
                    mBundle.putString("lv",m_roleLevel);// 【必填】用户游戏角色等级
                    mBundle.putString("partyName",m_army_group_name);// 【必填】用户所在帮派
                    mBundle.putString("roleName",m_roleName);// 【必填】用户角色名称
                    mBundle.putString("roleId",m_roleId);// 【必填】用户角色id
                    mBundle.putString("serverName",m_serverId);//【必填】用户所在服务器id
                    miBuyInfo.setExtraInfo(mBundle);
                    MiCommplatform.getInstance().miUniPay(GameActivity.gameActivity, miBuyInfo, new OnPayProcessListener() {

                        @Override
                        public void finishPayProcess(int code) {
                            switch (code) {
                                // Pay code 0 posts 5, the two listed failure codes post 6 and 7,
                                // and the rest post 8 or 9, which reach the default branch.
                                case 0://支付成功
                                    handler.sendEmptyMessage(5);
                                    break;
                                case -18004:
                                    handler.sendEmptyMessage(6);
                                    break;
                                case -18003:
                                    handler.sendEmptyMessage(7);
                                    break;
                                case -18006:
                                    handler.sendEmptyMessage(8);
                                    break;
                                default:
                                    handler.sendEmptyMessage(9);
                                    break;
                            }
                        }
                    });
                    break;
                // Shows the order-request failure toast for an empty reply, a rejected order or a
                // JSON error.
                case 11:
                    MakeText.toast(GameActivity.gameActivity, "获取cp订单失败");
                    break;
                // Codes with no case, such as 1 to 4, 8 and 9, are ignored.
                default:
                    break;
            }
        }
    };
}
