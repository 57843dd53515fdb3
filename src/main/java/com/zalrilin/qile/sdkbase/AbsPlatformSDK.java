/*
 * Gives every channel SDK default behaviour and the shared state that GameActivity reads and
 * writes directly: login values from the platform and role and payment values from the game. Each
 * hook here only logs, so a subclass overrides the hooks its platform needs; showPlatformExit
 * returning false means no exit view is offered. setGameParams fills the role fields from the
 * game's JSON, and saveLoginInfo stores login results and passes them on to the game.
 */
package com.zalrilin.qile.sdkbase;

import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK的基类：保存登录信息和游戏传来的角色参数
 */
public abstract class AbsPlatformSDK {

	private static final String TAG = "AbsPlatformSDK";

	/**
	 * The login values start as "" and return to "" when GameActivity clears them.
	 */
	public String sdkOpenid = "";
	public String sdkToken = "";
	public String sdkTimeStamp = "";

	/**
	 * Role and payment fields hold strings even for numbers; GameActivity also writes the role id,
	 * name, level and creation time directly.
	 */
	public String m_serverId = "";
	public String m_serverName = "";
	public String m_roleName = "";
	public String m_roleId = "";
	public String m_roleLevel = "";
	public String m_roleVip = "";
	public String m_roleCreateTime = "";
	public String m_army_group_name = "";
	public String m_channel = "";
	public String m_storePrice = "";
	public String m_change_gem = "";
	public String m_own_gem = "";
	public String m_order = "";
	public String m_extra = "";

	public void init(InitListener listener) {
		LogUtil.i(TAG, "执行了init");
	}

	public void login(boolean getHD) {
		LogUtil.i(TAG, "执行了login, getHD = " + getHD);
	}

	public void recharge(String data) {
		LogUtil.i(TAG, "执行了recharge, data = " + data);
		// The recharge JSON is parsed into the same fields as the game params, so a purchase also
		// updates any server and role data it carries.
		setGameParams(data);
	}

	public void showPlatformExitView() {
		LogUtil.i(TAG, "执行了showPlatformExitView");
	}

	public boolean showPlatformExit() {
		return false;
	}

	public void uploadGameData(int which) {
		LogUtil.i(TAG, "执行了uploadGameData, which = " + which);
	}

	public void onCreat() {
		LogUtil.i(TAG, "执行了onCreat");
	}

	public void onResume() {
		LogUtil.i(TAG, "执行了onResume");
	}

	public void onPause() {
		LogUtil.i(TAG, "执行了onPause");
	}

	public void onDestroy() {
		LogUtil.i(TAG, "执行了onDestroy");
	}

	/** 读取游戏传来的参数：缺少的键保持原值，解析失败时不做任何修改 */
	public void setGameParams(String data) {
		try {
			// optString with the current value as its default keeps a field when its key is
			// missing, and stores a numeric value such as 600 as "600"; m_roleCreateTime, m_order
			// and m_extra are never touched here.
			JSONObject json = new JSONObject(data);
			m_serverId = json.optString(JniHelper.PARAMS_KEY_SERVER_ID, m_serverId);
			m_serverName = json.optString(JniHelper.PARAMS_KEY_SERVER_NAME, m_serverName);
			m_roleName = json.optString(JniHelper.PARAMS_KEY_ROLE_NAME, m_roleName);
			m_roleId = json.optString(JniHelper.PARAMS_KEY_ROLE_ID, m_roleId);
			m_roleLevel = json.optString(JniHelper.PARAMS_KEY_ROLE_LEVEL, m_roleLevel);
			m_roleVip = json.optString(JniHelper.PARAMS_KEY_ROLE_VIP, m_roleVip);
			m_army_group_name = json.optString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME, m_army_group_name);
			m_storePrice = json.optString(JniHelper.PARAMS_KEY_STORE_PRICE, m_storePrice);
			m_change_gem = json.optString(JniHelper.PARAMS_KEY_CHARGE_GEM, m_change_gem);
			m_own_gem = json.optString(JniHelper.PARAMS_KEY_OWN_GEM, m_own_gem);
			m_channel = json.optString(JniHelper.PARAMS_KEY_CHANNEL, m_channel);
		} catch (JSONException e) {
			LogUtil.i(TAG, "游戏参数解析失败: " + data);
		}
	}

	public void saveLoginInfo(String openid, String token, String timeStamp) {
		sdkOpenid = openid;
		sdkToken = token;
		sdkTimeStamp = timeStamp;
		// The game receives the openid and token through JniHelper; the timestamp is kept only in
		// its field.
		JniHelper.saveLoginInfo(openid, token, openid, true);
	}

	public void paySuccess() {
		// A paid order is reported with code 55 through the overridable uploadGameData.
		uploadGameData(55);
	}
}
