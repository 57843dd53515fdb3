/*
 * Runs one runtime permission request at a time through static state. requestPermission answers at
 * once when everything is already granted. Otherwise it stores the activity, listener and tip
 * settings and asks the system. onRequestPermissionsResult, fed by the activity, reads them back
 * and chooses between granted, a settings tip and denied. A new request made before the result
 * arrives overwrites the stored listener.
 */
package com.zalrilin.qile.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 动态权限申请：结果由Activity的onRequestPermissionsResult转交到这里
 */
public class PermissionsControl {

	/**
	 * Results carrying any other request code are ignored.
	 */
	private static final int REQUEST_CODE = 1001;
	private static Activity mActivity;
	private static PermissionListener mListener;
	private static boolean mShowTip;
	private static TipInfo mTipInfo;

	public static class TipInfo {
		public String title;
		public String content;
		public String cancel;
		public String ensure;

		public TipInfo(String title, String content, String cancel, String ensure) {
			this.title = title;
			this.content = content;
			this.cancel = cancel;
			this.ensure = ensure;
		}
	}

	public static void requestPermission(Activity activity, PermissionListener listener, String[] permissions,
			boolean showTip, TipInfo tipInfo) {
		// When everything is already granted, the listener hears back synchronously and nothing is
		// stored.
		if (isGranted(activity, permissions)) {
			listener.permissionGranted(permissions);
			return;
		}
		mActivity = activity;
		mListener = listener;
		mShowTip = showTip;
		mTipInfo = tipInfo;
		activity.requestPermissions(permissions, REQUEST_CODE);
	}

	public static void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || mListener == null) {
			return;
		}
		final PermissionListener listener = mListener;
		// Clearing the listener first means a repeated result for the same request is ignored.
		mListener = null;
		// An empty result array, which the system gives when the request is interrupted, counts as
		// denied; otherwise every entry must be granted, so {0, -1} is denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			listener.permissionGranted(permissions);
		} else if (mShowTip) {
			new AlertDialog.Builder(mActivity).setTitle(mTipInfo.title).setMessage(mTipInfo.content).setCancelable(false)
					.setNegativeButton(mTipInfo.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.permissionDenied(permissions);
						}
					}).setPositiveButton(mTipInfo.ensure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The settings button opens this app's details page and still reports
							// denied, since nothing is granted yet.
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.parse("package:" + mActivity.getPackageName()));
							mActivity.startActivity(intent);
							listener.permissionDenied(permissions);
						}
					}).show();
		} else {
			listener.permissionDenied(permissions);
		}
	}

	private static boolean isGranted(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
