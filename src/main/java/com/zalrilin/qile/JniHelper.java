/*
 * Connects the game's native code with the Java activity. A static block loads the "game" native
 * library. Each static method passes its call straight to the activity held in
 * GameActivity.gameActivity and returns that method's result unchanged. The native declarations
 * let Java call into the library. None of the forwarding methods keep state or check arguments, so
 * the activity field must refer to a live instance before any of them runs. The string keys and
 * the two public static fields at the end are shared values that other code reads and writes.
 */
package com.zalrilin.qile;

import com.zalrilin.qile.activity.GameActivity;

/**
 * Touching a non-final static member or calling any method here initializes the class, which runs
 * the static block below. That loads the library before any native method can be bound.
 */
public class JniHelper {

	static {
		// 游戏的原生库
		System.loadLibrary("game");
	}

	public static boolean showExitGameAlert() {
		// The boolean comes from the activity alone, with no fallback here. If the activity field
		// is null, this throws NullPointerException instead of returning false.
		return GameActivity.gameActivity.showExitGameAlert();
	}

	public static void DownloadSurplusPack() {
		GameActivity.gameActivity.DownloadSurplusPack();
	}
	
    //游戏内可调用的函数
    public static void shareGame(String gameID, String title, String desctription, String shareURL, String imageUrl) {
    	// All five strings go through in the same order without checks, so null or empty values
    	// reach the activity as given.
    	GameActivity.gameActivity.shareGame(gameID, title, desctription, shareURL, imageUrl);
    }
    
    //平台登录
    public static void PlatformLoginServer(String url)
    {
    	
    	GameActivity.gameActivity.PlatformLoginServer(url);
    }
    
    //更新用户昵称
    public static void PlatformUpdateNickName(int player_id, String player_name){
    	GameActivity.gameActivity.PlatformUpdateNickName(player_id, player_name);
    }
    
    
    public static void PlatformRechargeResult( boolean success, String pay_key){
    	// The success flag and pay_key are handed over together. This layer neither stores nor
    	// checks them.
    	GameActivity.gameActivity.PlatformRechargeResult(success, pay_key);
    }

    public static void rechargeResultCallback(int state, String desc, int resId) {
		// state, desc and resId pass through untouched. What each state code means is decided in
		// the activity's method.
		GameActivity.gameActivity.rechargeResultCallback(state, desc, resId);
	}
    
    //平台类型
    public static boolean userSDK() {
    	// The value is read again from the activity on every call and is not cached here, so it
    	// can change between calls.
    	return GameActivity.gameActivity.userSDK();
    }
    
    public static String getToken() {
    	return GameActivity.gameActivity.getToken();
    }
    
    public static String getOpenID() {
    	return GameActivity.gameActivity.getOpenID();
    }
    
    public static String getTimeStamp() {
    	return GameActivity.gameActivity.getTimeStamp();
    }
	
    public static void PlatformExitGame() {
    	GameActivity.gameActivity.PlatformExitGame();
    }
    
	public static void PlatformLogin(boolean getHD) {
		GameActivity.gameActivity.PlatformLogin(getHD);
	}
	
	public static void rechargeFixedGem(String data) {
		GameActivity.gameActivity.rechargeFixedGem(data);
	}

	
	public static void PlatformLevelUp(int level){
		GameActivity.gameActivity.PlatformLevelUp(level);
	}
	
    public static void updateVersion(String version) {
    	GameActivity.gameActivity.updateVersion(version);
	}
    
    public static int getCurrentVersionCode() {
		return GameActivity.gameActivity.getCurrentVersionCode();
	}

	public static int getPlatformVersionCode() {
		return GameActivity.gameActivity.getPlatformVersionCode();
	}

	public static String getPlatformVersionName() {
		return GameActivity.gameActivity.getPlatformVersionName();
	}
	
	public static String GetDeviceMac(){
		return GameActivity.gameActivity.GetDeviceMac();
	}

	public static boolean isNetworkAvailable() {
		return GameActivity.gameActivity.isNetworkAvailable();
	}

	public static boolean isWifiAvailable() {
		return GameActivity.gameActivity.isWifiAvailable();
	}
	
	public static String getDiffResourcePath() {
		return GameActivity.gameActivity.getDiffResourcePath();
	}

	public static void clearPlatformLoginInfo() {
		GameActivity.gameActivity.clearPlatformLoginInfo();
	}
	
	public static void changeAccount() {
		GameActivity.gameActivity.changeAccount();
	}
	
	//KOTcrash
	public static void KOTCrash(String data) {
		GameActivity.gameActivity.KOTCrash(data);
	}
	
	public static void gameGC() {
		GameActivity.gameActivity.gameGC();
	}
	
	public static void playVideo(String path) {
		GameActivity.gameActivity.playVideo(path);
	}
	
	public static void openWebView(String htmlData, int x , int y, int width, int height) {
		GameActivity.gameActivity.openWebView(htmlData, x, y, width, height);
	}
	
	public static void removeWebView() {
		GameActivity.gameActivity.removeWebView();
	}
	
	public static void openURL(String url) {
		GameActivity.gameActivity.openURL(url);
	}
	
	public static void gameStartFinish() {
		GameActivity.gameActivity.gameStartFinish();
	}
	
	public static String getApplicationName() {
		return GameActivity.gameActivity.getApplicationName();
	}
	
	public static String cppCallOther(String method, String param) {
		// A general channel: the method and param strings and the reply all travel as plain
		// strings. The activity decides which method names it handles and what it returns for the
		// rest.
		return GameActivity.gameActivity.cppCallOther(method, param);
	}
	
	//fb , operator
	public static void openSDKFacebook() {
		GameActivity.gameActivity.openSDKFacebook();
	}

	public static void openSDKOperat() {
		GameActivity.gameActivity.openSDKOperat();
	}

    //native 静态方法
    public native static void applicationDidEnterBackground();
    public native static void applicationWillEnterForeground();
    public native static void returnLogin();
    public native static void playVideoCallback();
    public native static void shareGameCallback();
    /**
     * The parameter list and its order must match the native implementation. Any change to this
     * signature makes the JNI binding fail with UnsatisfiedLinkError on first call.
     */
    public native static void saveLoginInfo(String accString, String tokenString, String openIdString, boolean loginSuccess);//C++登录
    public native static void reloadConfig();
    //fb , operator
    public native static void isOpenSDKFacebook(int openSDKFacebook);
    public native static void isOpenSDKOperat(int openSDKOperat);
    
    /**
     * This is the only native method here that returns a value. It relies on the static block
     * having loaded the library first.
     */
    public native static int getGameLibVersion();
    
    /**
     * Lookups must use the string values, not the field names, because several differ. For
     * example, the role level is stored under PLAYER_LV and the VIP level under VIP_LV.
     */
    public static String PARAMS_KEY_GAME = "allParams";
    public static String PARAMS_KEY_SERVER_ID = "SERVER_ID"; //区服编号
    public static String PARAMS_KEY_SERVER_NAME = "SERVER_NAME"; //区服名称？ 
    public static String PARAMS_KEY_ROLE_NAME = "ROLE_NAME"; //游戏角色名称 
    public static String PARAMS_KEY_ROLE_LEVEL = "PLAYER_LV"; //游戏角色等级
    public static String PARAMS_KEY_ROLE_ID = "PLAYER_ID"; //游戏角色ID
    public static String PARAMS_KEY_ARMY_GROUP_NAME = "ARMY_GROUP_NAME"; //用户所属的军团名称
    public static String PARAMS_KEY_STORE_ID = "STORE_PRICE"; //充值价格
    public static String PARAMS_KEY_STORE_NAME = "STORE_NAME"; //充值名称
    public static String PARAMS_KEY_STORE_PRICE = "STORE_PRICE"; //充值价格
    public static String PARAMS_KEY_OPENT_ID = "OPENT_ID"; //open id
    public static String PARAMS_KEY_CHARGE_GEM = "CHARGE_GEM"; //此次应得的绑定元宝
    public static String PARAMS_KEY_ADDITIONAL_GEM = "ADDITIONAL_GEM"; //额外赠送的绑定元宝
    public static String PARAMS_KEY_OWN_GEM = "OWN_GEM"; //目前角色拥有的元宝
    public static String PARAMS_KEY_OWN_MONEY = "OWN_MONEY"; //目前角色拥有的铜钱
    public static String PARAMS_KEY_ROLE_VIP = "VIP_LV"; //vip等级
    public static String PARAMS_KEY_CHANNEL = "CHANNEL"; //渠道号

	/**
	 * Starts at 0. Nothing in this class writes it, so it holds whatever other code last assigned.
	 */
	public static int static_runningVersion = 0;
	/**
	 * Starts as the empty string. Like the field above, only code outside this class changes it.
	 */
	public static String static_downloadResourcePath = "";
}
