/*
 * Posts one status-bar notification with title and text from resources; tapping it opens
 * GameActivity. The notification id is fixed, so each call replaces the previous notification
 * instead of adding another.
 */
package com.zalrilin.qile.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrilin.qile.R;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.util.LogUtil;

/**
 * 推送提醒：在状态栏显示通知，点击打开游戏
 */
public class PushContent {

	private static final String TAG = "PushContent";
	private static final String CHANNEL_ID = "twzw_push";
	private static final int NOTIFICATION_ID = 1;

	public static void getPushContent(Context context) {
		String title = context.getString(R.string.push_title);
		String content = context.getString(R.string.push_content);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 a notification needs a channel; creating it again with the same id keeps
			// the existing channel's settings.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, GameActivity.class);
		// NEW_TASK is needed because the context may not be an activity; SINGLE_TOP reuses a
		// GameActivity already on top instead of starting another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT updates an existing matching PendingIntent with this intent's extras
		// rather than keeping the old one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The app's own icon serves as the small icon, and autoCancel removes the notification
		// once it is tapped.
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(content)
				.setContentIntent(pendingIntent).setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
		LogUtil.i(TAG, "显示了推送通知: " + title);
	}
}
