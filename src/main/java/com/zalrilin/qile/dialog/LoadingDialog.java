/*
 * Holds the current loading dialog in a static field, so code without a reference to it can still
 * close it.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.zalrilin.qile.R;

public class LoadingDialog {

	private static Dialog mDialog;

	/** Shows the modal loading dialog; called on the UI thread. */
	public static void showLoadingDialog(Activity activity) {
		mDialog = new Dialog(activity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.twzw_loading);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/** Closes the dialog from any thread; nothing happens when none shows. */
	public static void stopLoadingDialog() {
		// The field is cleared on the calling thread at once, so a second stop finds null, while
		// the dismiss itself is posted to the main thread.
		final Dialog dialog = mDialog;
		mDialog = null;
		if (dialog != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}
}
