/*
 * Loads channel settings from a properties asset and serves them by key. getInstance keeps one
 * object and rebinds its Context on every call. getSDKconfig must run before getParam returns
 * anything but "", and each load replaces the shared static table as a whole.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 渠道配置：读取assets中的properties文件
 */
public class ConfigPublic {

	private static final String TAG = "ConfigPublic";
	private static ConfigPublic instance;
	private static Properties properties = new Properties();
	private Context mContext;

	public static ConfigPublic getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigPublic();
		}
		// The latest caller's context wins, so getSDKconfig reads assets through whichever context
		// was passed last.
		instance.mContext = context;
		return instance;
	}

	/** Loads the properties asset fileName; a missing file leaves every param "". */
	public void getSDKconfig(String fileName) {
		Properties loaded = new Properties();
		try {
			InputStreamReader reader = new InputStreamReader(mContext.getAssets().open(fileName), "UTF-8");
			loaded.load(reader);
			reader.close();
		} catch (IOException e) {
			LogUtil.i(TAG, "读取配置文件失败: " + fileName);
		}
		// A failed read still replaces the previous table, so settings from an earlier successful
		// load are lost.
		properties = loaded;
	}

	public static String getParam(String key) {
		return properties.getProperty(key, "");
	}
}
