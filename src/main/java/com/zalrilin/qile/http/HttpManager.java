/*
 * Performs a blocking POST on the caller's thread and returns the reply text without ever
 * throwing. Failures show up only as "" and a log line, so a caller cannot tell an error from an
 * empty reply.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {

	private static final String TAG = "HttpManager";
	private Context mContext;

	public HttpManager(Context context) {
		mContext = context;
	}

	/**
	 * POSTs body to url, as JSON when type is "json" and form-encoded otherwise. Returns the reply
	 * on HTTP 200, and "" on any other status or an I/O error.
	 */
	public String httpPost(String url, String body, String type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			// Any type other than exactly "json", including null or "JSON", sends form encoding.
			conn.setRequestProperty("Content-Type", "json".equals(type)
					? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, "请求失败: " + url + " code = " + conn.getResponseCode());
				return "";
			}
			// readInputStream closes the response stream after decoding it as UTF-8.
			return new IOUtil().readInputStream(conn.getInputStream());
		} catch (IOException e) {
			LogUtil.i(TAG, "请求异常: " + url + " " + e);
			return "";
		} finally {
			if (conn != null) {
				// disconnect runs after the normal return and after both "" returns.
				conn.disconnect();
			}
		}
	}
}
