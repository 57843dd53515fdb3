/*
 * Sets up the app process: it loads public configuration into static fields that other code reads
 * and initializes the Xiaomi game-center SDK with the app id and key. When statistics credentials
 * are present, it also initializes Xiaomi statistics with HTTP request recording.
 * attachBaseContext installs MultiDex before onCreate runs.
 */
package com.zalrilin.qile.sdk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.util.List;


public class PlatformApplication extends Application {

	private static final String TAG = "PlatformApplication";
	public static String app_id;
	public static String app_key;
	public static String app_pay_way;
	public static String app_stat_id;
	public static String app_stat_key;
	public static String app_stat_channel;
	public static MiAppInfo appInfo;

	@Override
	public void onCreate() {
		super.onCreate();

		// Loads the properties file first; the getParam reads that follow take their values from
		// it.
		ConfigPublic.getInstance(this).getSDKconfig("twzw_public.properties");
		app_id = ConfigPublic.getParam("app_id");
		app_key = ConfigPublic.getParam("app_key");
		app_pay_way = ConfigPublic.getParam("app_pay_way");
		app_stat_id = ConfigPublic.getParam("app_stat_id");
		app_stat_key = ConfigPublic.getParam("app_stat_key");
		app_stat_channel = ConfigPublic.getParam("app_stat_channel");

		// An empty pay-way setting falls back to "money".
		if (IsEmtry.isEmtry(app_pay_way)) {
			app_pay_way = "money";
		}

		appInfo = new MiAppInfo();
		appInfo.setAppId(app_id);
		appInfo.setAppKey(app_key);
		// Sets the SDK to landscape orientation.
		appInfo.setOrientation(ScreenOrientation.horizontal);

		MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {

			@Override
			public void finishInitProcess(List<String> remainPermission, int sdkUse) {
				// Only logs completion; the remaining permissions and sdkUse are not used here.
				Log.i("Demo", "Init success");

			}

			@Override
			public void onMiSplashEnd() {

			}

		});

		// Statistics start only when both the stat id and key are set; a missing channel alone
		// falls back to "default channel".
		if (!IsEmtry.isEmtry(app_stat_id) && !IsEmtry.isEmtry(app_stat_key)) {
			if (IsEmtry.isEmtry(app_stat_channel)) {
				app_stat_channel = "default channel";
			}
			MiStatInterface.initialize(getApplicationContext(), app_stat_id, app_stat_key, app_stat_channel);
			MiStatInterface.setUploadPolicy(3, 0L);
			MiStatInterface.enableLog();
			MiStatInterface.enableExceptionCatcher(true);
			URLStatsRecorder.enableAutoRecord();
			URLStatsRecorder.setEventFilter(new HttpEventFilter() {

				@Override
				public HttpEvent onEvent(HttpEvent event) {
					// Logs each recorded HTTP event and returns it unchanged, so the filter drops
					// nothing.
					LogUtil.d("MI_STAT", event.getUrl() + " result =" + event.toString());
					return event;
				}

			});

		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs here, before onCreate, so that classes in secondary dex files can be loaded.
		MultiDex.install(this);
	}

}
