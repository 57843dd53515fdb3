/*
 * Schedules and runs a periodic push-content fetch. registAlarmReceiver sets a repeating wake-up
 * alarm and calls sendSystem, which registers a runtime receiver for the minute tick and the same
 * alarm action. Every path ends in handlerAlarm, which runs PushContent.getPushContent on a pooled
 * thread. The static flags isRegister and isShowNotification last for the life of the process.
 */
package com.zalrilin.qile.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.zalrilin.qile.model.PushContent;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "AlarmReceiver";
	public static final String ALARM_NAME = "com.zalrilin.qile.service.Alarm";
	private static boolean isRegister = false;
	public static Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored statically so the preference helpers below can reach a Context, which they only
		// can once onReceive has run.
		mContext = context;
		LogUtil.i(TAG, "onReceive接收到广播 : " + intent.getAction());
		if (intent == null || intent.getAction() == null) {
			return;
		}

		// Boot and the alarm action both trigger a fetch; any other action is ignored.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			handlerAlarm(mContext);
		} else if (intent.getAction().equals(ALARM_NAME)) {
			handlerAlarm(mContext);
		}
	}

	public static void registAlarmReceiver(Context context) {
		LogUtil.i(TAG, "执行了registAlarmReceiver");
		Intent mIntent = new Intent();
		mIntent.setAction(ALARM_NAME);
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, 0);
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// First fires 20 minutes after now on the elapsed-realtime clock, waking the device, then
		// every 20 minutes (splitTime gives 1000*60*20 = 1,200,000 ms).
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + splitTime(),
				splitTime(), mPendingIntent);
		
		sendSystem(context);
	}

	public static void handlerAlarm(final Context mContext) {
		// The fetch runs on a pool thread, so the broadcast callback returns without waiting for
		// it.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			public void run() {
				PushContent.getPushContent(mContext);
			}
		});
	}

	private void setAlarmPreferences(String title, String content) {
		SharedPreferences preferences = mContext.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("title", title);
		editor.putString("content", content);
		editor.commit();
	}

	private String getAlarmPreferences(String key) {
		SharedPreferences preferences = mContext.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		// Returns an empty string when the key was never stored.
		return preferences.getString(key, "");
	}

	private static BroadcastReceiver systemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "动态接受广播intent = " + intent.getAction());

			// Fetches once on the first broadcast this receiver sees in the process, whatever the
			// time.
			if (isShowNotification != true) {
				handlerAlarm(context);
				isShowNotification = true;
			}

			Calendar calendar = Calendar.getInstance();
			// Uses the local 24-hour clock; TIME_TICK arrives once a minute, so 17:00 fetches but
			// 17:01 does not.
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			LogUtil.i(TAG, "动态接受广播执行了状态栏判断点：hour = "+hour+" ,min = "+min);
			// Fetch push content on the hour at 8, 12, 17 and 21 o'clock
			if (min == 0) {
				if (hour == 8) {
					handlerAlarm(context);
				} else if (hour == 12) {
					handlerAlarm(context);
				} else if (hour == 17) {
					handlerAlarm(context);
				} else if (hour == 21) {
					handlerAlarm(context);
				}
			}
		}
	};

	private static boolean isShowNotification = false;

	public static void sendSystem(Context context) {
		// The static flag keeps the runtime receiver from being registered twice in one process.
		if (isRegister != true) {
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(Intent.ACTION_TIME_TICK);
			mFilter.addAction(ALARM_NAME);
			context.registerReceiver(systemReceiver, mFilter);
			isRegister = true;
			LogUtil.i(TAG, "执行了registerReceiver");
		}
	}

	public static void destoryRegisterReceiver(Context context) {
		// Unregisters only when registered, since unregistering an unknown receiver throws
		// IllegalArgumentException.
		if (isRegister == true) {
			context.unregisterReceiver(systemReceiver);
			isRegister = false;
			LogUtil.i(TAG, "执行了destoryRegisterReceiver");
		}
	}
	
	public static long splitTime(){
		return 1000*60*20;
	}
}
