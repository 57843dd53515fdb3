/*
 * Shows toasts from any thread by posting them to the main looper.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MakeText {

	/** A short toast, shown on the main thread whichever thread calls it. */
	public static void toast(final Context context, final String text) {
		// Even a caller on the main thread is deferred to a later loop turn, so the toast appears
		// only after the current work returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
